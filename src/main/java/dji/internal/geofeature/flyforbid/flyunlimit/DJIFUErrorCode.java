/*
 * Appends the code right after the localized failure text with no separator, e.g. code 12 yields
 * the text then 12.
 */
package dji.internal.geofeature.flyforbid.flyunlimit;

import android.content.Context;

import com.dji.api.R;

/**
 * The message shown for an error code of the unlock server.
 */
public class DJIFUErrorCode {

    public static String getServerErrorPrompt(Context context, int code) {
        return context.getString(R.string.nfz_unlimit_fail_toast_txt) + code;
    }
}
