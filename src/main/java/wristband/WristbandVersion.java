package wristband;

/**
 * The watch's version as it reports it: the version number and the raw version in hex.
 */
public class WristbandVersion {
    private String versionNumber;
    private String versionHex;
    private boolean extContacts;

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getVersionHex() {
        return versionHex;
    }

    public void setVersionHex(String versionHex) {
        this.versionHex = versionHex;
    }

    /** Whether the watch keeps an extended contact list, which the app can sync. */
    public boolean isExtContacts() {
        return extContacts;
    }

    public void setExtContacts(boolean extContacts) {
        this.extContacts = extContacts;
    }
}
