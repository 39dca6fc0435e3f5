/*
 * Read-only holder: code has only a getter and stays null until filled.
 */
package dji.internal.logics.countrycode;

/**
 * A country code as the server gives it (two letters).
 */
public class CountryCode {
    private String code;

    public String getCode() {
        return code;
    }
}
