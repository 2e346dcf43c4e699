/*
 * Reads a location string from the GPS singleton, which it gets with the app context, either from
 * its cache or through getGPSLocationStr. It turns that string into a two-slot array or into one
 * "a,b" string. The array methods split the raw text on commas. The string methods call the array
 * methods and rejoin the parts only when there are exactly two.
 */
package org.velreren.android.coreplayer.utils;

import android.text.TextUtils;

import org.velreren.android.gps.GpsLocByBaiduSDK;
import org.velreren.context.QyContext;

public class PlayerGpsLocationUtils {
    /**
     * 百度GPS 从缓存取经纬度
     * @param defaultValue 传给百度SDK的参数
     * @return [经度, 纬度]
     */
    public static String[] getGPSInfoCache(String defaultValue){
        GpsLocByBaiduSDK gps = GpsLocByBaiduSDK.getInstance(QyContext.sAppContext);
        String cacheInfo = gps.getGPSLocationCache(defaultValue);
        // When the returned text is empty, the method returns this fresh two-slot array, whose
        // entries are both null.
        String[] result = new String[2];
        if(!TextUtils.isEmpty(cacheInfo)){
            result = cacheInfo.split(",");
        }
        return result;
    }


    /**
     * 获取缓存的经纬度，格式为 "经度,纬度"
     */
    public static String getLongitudeAndLatitudeCache(String defaultValue){
        String[] location = getGPSInfoCache(defaultValue);
        StringBuilder sbLoc = new StringBuilder();
        // A string such as "116.3,39.9" splits into two parts and is rebuilt unchanged; text with
        // three comma-separated parts fails the length check and gives an empty string.
        if(location != null && location.length == 2) {
            sbLoc.append(location[0]).append(",").append(location[1]);
        }
        return sbLoc.toString();
    }

    /**
     * 百度SDK GPS
     * @param defaultValue 传给百度SDK的参数
     * @return [经度, 纬度]
     */
    public static String[] getGPSInfoByBaidu(String defaultValue){
        GpsLocByBaiduSDK gps = GpsLocByBaiduSDK.getInstance(QyContext.sAppContext);
        // Same split as getGPSInfoCache, but the text comes from getGPSLocationStr instead of the
        // cache call.
        String cacheInfo = gps.getGPSLocationStr(defaultValue);
        String[] result = new String[2];
        if(!TextUtils.isEmpty(cacheInfo)){
            result = cacheInfo.split(",");
        }
        return result;
    }

    public static String getLongitudeAndLatitudeByBaidu(String defaultValue){
        String[] location = getGPSInfoByBaidu(defaultValue);
        StringBuilder sbLoc = new StringBuilder();
        if(location != null && location.length == 2) {
            sbLoc.append(location[0]).append(",").append(location[1]);
        }
        return sbLoc.toString();
    }

}
