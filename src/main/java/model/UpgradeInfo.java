package model;

/**
 * An app upgrade offer from the cloud switches: its kind, texts, target version and download
 * addresses.
 */
public class UpgradeInfo {

    public int type;
    public String msg;
    public String targetVersion;
    public String url;
    public String backupUrl;
    public int notifyTimes;
    public String title;
    public String buttonMsg1;
    public String buttonMsg2;

    /** What names the downloaded package: the address and the version it brings. */
    public String getDownloadKey() {
        return url + "_" + targetVersion;
    }
}
