/*
 * Each model constant carries a fixed, readable display string.
 */
package dji.common.product;

/** The model of the connected product, with its display name. */
public enum Model {
    PHANTOM_4("Phantom 4"),
    MATRICE_210("Matrice 210"),
    MATRICE_210_RTK("Matrice 210 RTK"),
    UNKNOWN_AIRCRAFT("Unknown Aircraft");

    private final String displayName;

    Model(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns the literal from the constant's declaration, for example "Matrice 210 RTK" for
     * MATRICE_210_RTK.
     */
    public String getDisplayName() {
        return displayName;
    }
}
