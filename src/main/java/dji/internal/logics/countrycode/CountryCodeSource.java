/*
 * The declared order gives ordinals GPS 0, MCC 1, IP 2 and UNDEFINED 3.
 */
package dji.internal.logics.countrycode;

/**
 * Where a country code came from, in the order of trust: the aircraft's GPS position, the phone network (MCC), the
 * device's IP address.
 */
public enum CountryCodeSource {
    GPS,
    MCC,
    IP,
    UNDEFINED
}
