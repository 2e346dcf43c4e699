package org.teldetix.video.qimo;

/**
 * An APK to download: its address, file name and MD5 sum (empty when unknown).
 */
public class ApkInfo {
    public String url = "";
    public String name = "";
    public String md5 = "";
}
