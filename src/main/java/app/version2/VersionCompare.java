/*
 * Orders plugin versions. Dotted version strings are compared segment by segment, and when they
 * are equal the gray version decides. compare passes the plugins' version and gray fields to
 * compareWithChannel, which calls compareVersionStrings, which in turn calls compareSegment for
 * each segment. A positive result means the first argument ranks higher.
 */
package app.version2;

import android.text.TextUtils;

import plugin.model.PluginInfo;

/**
 * 首版更新版本比较器
 */
public class VersionCompare {


    //比较新的更新视为高版本(放)
    public static int compare(PluginInfo oldPlugin,PluginInfo newPlugin) {
        return compareWithChannel(oldPlugin.pluginVersion,oldPlugin.pluginGrayVersion,newPlugin.pluginVersion,newPlugin.pluginGrayVersion);
    }

    /**
     * 比较两个版本，版本号格式为 "xxx.xxx.xxx"，version1较高返回正数,较低返回负数,相等返回0；
     * version1为空返回-1，version2为空返回1
     *
     * @param version1 旧版本号
     * @param version2 新版本号
     * @return 返回比较结果
     */
    public static int compareVersionStrings(String version1, String version2) {
        // Equal strings, including two nulls, return 0 before the empty checks, so those checks
        // only ever see one empty side.
        if (TextUtils.equals(version1,version2)) {
            return 0;
        }
        if(TextUtils.isEmpty(version1)){
            return -1;
        }
        if(TextUtils.isEmpty(version2)){
            return 1;
        }
        // Splits on literal dots; "1.2.10" against "1.2.9" compares 1, then 2, then 10-9 = 1, so
        // the first ranks higher.
        String[] arr1 = version1.split("\\.");
        String[] arr2 = version2.split("\\.");
        int index = 0;
        int minLen = Math.min(arr1.length, arr2.length);
        int diff = 0;
        while (index < minLen
                && (diff = compareSegment(arr1[index], arr2[index])) == 0
                ) {
            ++index;
        }
        // When all shared segments match, the longer string wins; "1.2" against "1.2.0" gives 2-3
        // = -1.
        return diff != 0 ? diff : arr1.length - arr2.length;
    }


    /**
     * 比较版本的同时要比较是否是灰度测试
     *
     * @param version1      旧版本号
     * @param greyVersion1  旧灰度版本号
     * @param version2      新版本号
     * @param greyVersion2  新灰度版本号
     * @return 返回比较结果，0说明版本号相同且灰度版本号同为空或同不为空
     */
    private static int compareWithChannel(String version1, String greyVersion1,
                                          String version2, String greyVersion2) {
        int result = compareVersionStrings(version1,version2);
        if(result != 0){
            return result;
        }
        // 版本号相同时，没有灰度版本号的一方视为较高版本
        if(TextUtils.isEmpty(greyVersion1) && !TextUtils.isEmpty(greyVersion2)){
            return 1;
        }
        if(!TextUtils.isEmpty(greyVersion1) && TextUtils.isEmpty(greyVersion2)){
            return -1;
        }

        // Also 0 when both gray values are set but differ, because their contents are never
        // compared.
        return 0;
    }


    // 按数字比较版本号的一段，无法解析为数字时按字符串比较
    static private int compareSegment(String segment, String otherSegment) {
        int result;
        try {
            // Returns the numeric difference, not only its sign, so "10" against "3" gives 7. A
            // segment that is not a number, such as "1a", falls back to String.compareTo.
            result = Integer.parseInt(segment) - Integer.parseInt(otherSegment);
        } catch (NumberFormatException e) {
            result = segment.compareTo(otherSegment);
        }
        return result;
    }
}
