/*
 * Gson fills countryCode from the country_code key; without that key getCountryCode returns null.
 */
package dji.internal.logics.countrycode;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a country code lookup by position or IP address.
 */
public class CountryCodeResponse {
    @SerializedName("country_code")
    private CountryCode countryCode;

    public CountryCode getCountryCode() {
        return countryCode;
    }
}
