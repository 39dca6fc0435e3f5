package dji.midware.data.config.P3;

/**
 * The product on the other end of the link, as it reports itself; None while nothing is connected.
 */
public enum ProductType {
    None, KumquatX, KumquatS, Orange2, M200, M210, M210RTK, Pomato, Potato, Mammoth, Tomato, Inspire2, OSMO, Ronin
}
