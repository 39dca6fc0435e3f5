/*
 * The completion interface given to DataRequest.start and used by CommandBatch to chain requests.
 */
package dji.midware.interfaces;

import dji.midware.data.config.P3.Ccode;

/**
 * The one midware callback: the request's model on success, the result code on failure.
 */
public interface Callback {
    void onSuccess(Object model);

    void onFailure(Ccode ccode);
}
