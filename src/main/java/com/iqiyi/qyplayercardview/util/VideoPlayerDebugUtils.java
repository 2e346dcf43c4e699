/*
 * Holds three string constants used as debug log tags; nothing else is defined here.
 */
package com.iqiyi.qyplayercardview.util;

public class VideoPlayerDebugUtils {
    public static final String TAG_PREAD_SHOW_TIME = "-PreAd-ShowTime";
    public static final String TAG_PREAD_SHOW_TOAST = "-PreAd-ShowToast";
    public static final String TAG_PREAD = "-PreAd";
}
