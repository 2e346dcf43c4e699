package org.velreren.video.qyskin;

/**
 * A downloaded theme skin: its id, zip file, checksum, download url and whether it is free.
 */
public class QYSkin {
    private String skinId;
    private String skinPath;
    private String skinCrc;
    private String downloadUrl;
    private boolean free = true;

    public String getSkinId() {
        return skinId;
    }

    public void setSkinId(String skinId) {
        this.skinId = skinId;
    }

    public String getSkinPath() {
        return skinPath;
    }

    public void setSkinPath(String skinPath) {
        this.skinPath = skinPath;
    }

    public String getSkinCrc() {
        return skinCrc;
    }

    public void setSkinCrc(String skinCrc) {
        this.skinCrc = skinCrc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /** False for a VIP-only skin. */
    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }
}
