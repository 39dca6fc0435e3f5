package dji.internal.logics.countrycode;

/**
 * The server's answer to a country code lookup by position or IP address.
 */
public class CountryCodeResponse {
    private CountryCode countryCode;

    public CountryCode getCountryCode() {
        return countryCode;
    }
}
