/*
 * DJIWhiteListManager.setLicenseEnabled reads this id and sends it as the count field of its
 * request.
 */
package dji.internal.logics.whitelist.licenses;

/**
 * A fly-zone white-list licence on the aircraft, by its id.
 */
public class WhiteListLicense {

    private int licenseId;

    public int getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(int licenseId) {
        this.licenseId = licenseId;
    }
}
