package com.iqiyi.video.download.filedownload.verify;

/**
 * A check of a downloaded file against the value the server gave for it (a hash, for example).
 */
public interface BaseVerification {
    /**
     * @param path  the downloaded file
     * @param value the expected value
     * @return true when the file matches
     */
    boolean verify(String path, String value);
}
