/*
 * Checks only the length, not the letters: US returns US, USA or null returns null, and any two
 * characters such as 1a pass unchanged.
 */
package dji.internal.logics.countrycode;

import android.content.Context;
import android.text.TextUtils;

/**
 * Turns a country code found from the IP address into the code to set on an air link that does not take IP codes
 * as they are: the code itself when it is a two-letter code, else null (give up).
 */
public class CountryCodeResolver {

    public String resolve(String countryCode, Context context) {
        if (TextUtils.isEmpty(countryCode) || countryCode.length() != 2) {
            return null;
        }
        return countryCode;
    }
}
