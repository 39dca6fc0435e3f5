package dji.thirdparty.afinal.http;

/**
 * Stands in for afinal's AjaxCallBack (afinal is not served by Maven Central): the result of a FinalHttp request,
 * delivered on the main thread.
 */
public abstract class AjaxCallBack<T> {

    public void onStart(boolean isStarted) {
    }

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /** @param errorNo the HTTP status, or 0 when no answer came */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
