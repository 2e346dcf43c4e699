/*
 * Parses a cache file name of the form urlMd5_e<expire>_s<start> into its parts and records the
 * absolute path. Example: abc_e200_s100 gives urlMd5 abc, expireTime 200 and startTime 100. A name
 * missing these markers can throw an index exception, which is caught. Fields not yet parsed keep
 * their defaults: empty urlMd5, expireTime Long.MAX_VALUE, startTime 0.
 */
package com.velreren.video.qysplashscreen.ad;

import java.io.File;

import org.velreren.android.corejar.debug.DebugLog;

import com.velreren.baselib.utils.StringUtils2;

public class CupidAdsFileInfo {
    public String urlMd5 = "";
    public String filePath = "";
    public long expireTime = Long.MAX_VALUE;
    public long startTime;

    public CupidAdsFileInfo(File file) {
        String fileName = file.getName();
        try {
            int startIndex = fileName.lastIndexOf("_s");
            startTime = StringUtils2.toLong(fileName.substring(startIndex + 2), 0L);
            int expireIndex = fileName.lastIndexOf("_e");
            expireTime = StringUtils2.toLong(fileName.substring(expireIndex + 2, startIndex), Long.MAX_VALUE);
            urlMd5 = fileName.substring(0, expireIndex);
        } catch (IndexOutOfBoundsException e){
            DebugLog.v("CupidAdsFileInfo", "file name invalid :", fileName);
        }finally {
            DebugLog.v("CupidAdsFileInfo", "urlMD5 = ", urlMd5, " startTime = ", startTime, " expire = ", expireTime);
        }

        filePath = file.getAbsolutePath();
    }
}
