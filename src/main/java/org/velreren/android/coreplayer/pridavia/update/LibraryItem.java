package org.velreren.android.coreplayer.pridavia.update;

import android.text.TextUtils;

/**
 * One zip of player-core libraries from the kernel config: kernel and zip ids, version, checksums,
 * size in bytes and download address.
 */
public class LibraryItem {
    public String kernelId = "";
    public String zipId = "";
    public String version = "";
    public String crcValue = "";
    public String md5Value = "";
    public long fileSize;
    public String downloadUrl = "";

    /** Identifies the zip's content: the same zip under another kernel gets the same key. */
    public String generateUniqueKey() {
        return zipId + "_" + version + "_" + crcValue + "_" + fileSize;
    }

    /** An item can be stored and checked only with an id, a version, a CRC and a size. */
    public boolean isValidate() {
        return !TextUtils.isEmpty(zipId) && !TextUtils.isEmpty(version)
                && !TextUtils.isEmpty(crcValue) && fileSize > 0;
    }

    public String describe() {
        return "LibraryItem{kernelId=" + kernelId + ", zipId=" + zipId + ", version=" + version
                + ", crc=" + crcValue + ", size=" + fileSize + ", url=" + downloadUrl + "}";
    }

    @Override
    public String toString() {
        return describe();
    }
}
