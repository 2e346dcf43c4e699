/*
 * Checked exception that carries only a message string.
 */
package com.iqiyi.video.download.utils;

public class DownloadException extends Exception {
    public DownloadException(String message) {
        super(message);
    }
}
