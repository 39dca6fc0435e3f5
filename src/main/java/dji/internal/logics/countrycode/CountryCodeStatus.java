/*
 * Two states only; UNVERIFIED is declared first, ordinal 0.
 */
package dji.internal.logics.countrycode;

/**
 * Whether a source's country code was confirmed.
 */
public enum CountryCodeStatus {
    UNVERIFIED,
    VERIFIED
}
