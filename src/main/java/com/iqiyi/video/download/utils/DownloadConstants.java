/*
 * Holds no members; the final modifier stops subclassing.
 */
package com.iqiyi.video.download.utils;

public final class DownloadConstants {
}
