package wristband;

/**
 * The watch's version as it reports it: the version number and the raw version in hex.
 */
public class WristbandVersion {
    private String versionNumber;
    private String versionHex;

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
}
