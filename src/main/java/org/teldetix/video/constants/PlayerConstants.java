/*
 * Holds process-wide lookup tables, built once in a static initializer, that turn numeric
 * subtitle, audio-language and playback-speed codes into Chinese display labels and turn site keys
 * into numeric-string ids. It also offers an installed-app check. That check reaches the package
 * manager through the global player context and the logging PackageInfoFetcher, so
 * PlayerGlobalStatus.playerGlobalContext has to be set before the check can ever answer true. The
 * maps are plain public HashMaps, so any entry change made anywhere is seen by every reader in the
 * process.
 */
package org.teldetix.video.constants;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

public class PlayerConstants {
    
    public static final int GET_ALBUME_AFTER_PLAY = 256;
    
    /**
     * f4v的url鉴权参数
     */
    public static final String F4V_URL_AUTH=".php?";
    /**
     * 码流ts流的Url鉴权参数
     */
    public static final String TS_VIDEO_AUTH=".php?";
    
    /**
     * Keys run from -1 (none) through 1 to 103 without gaps; codes 8 to 17 are two-language
     * combinations. A code outside this range makes get return null, so callers need a fallback
     * label.
     */
    public static final Map<Integer, String> subtitleMap = new HashMap<Integer, String>();
    
    /**
     * Keys 1 to 7 and 18 to 103 match the subtitle codes for the same language. Codes 8 to 17, the
     * combined subtitle entries, are absent, so a lookup of 10 returns null.
     */
    public static final Map<Integer, String> languagesMap = new HashMap<Integer, String>();
    
    /**
     * Keys are the speed as a percentage of normal: 1.25x is stored under 125 and 0.75x under 75.
     * Only these six rates have labels; any other percentage yields null.
     */
    public static final Map<Integer, String> speedMap = new HashMap<Integer, String>();
    
    // site为1-22，
    public static final Map<String, String> siteMap = new HashMap<String, String>();
    static {
        // The static block runs once, when the class is first initialized, so every map is filled
        // before any static member can be read. HashMap iteration order does not follow this
        // insertion order.
        subtitleMap.put(-1, "无");
        subtitleMap.put(1, "简体中文");
        subtitleMap.put(2, "繁体中文");
        subtitleMap.put(3, "英文(美国)");
        subtitleMap.put(4, "韩文");
        subtitleMap.put(5, "日文");
        subtitleMap.put(6, "法文");
        subtitleMap.put(7, "俄文");
        subtitleMap.put(8, "简体中文-英文");
        subtitleMap.put(9, "简体中文-韩文");
        subtitleMap.put(10, "简体中文-日文");
        subtitleMap.put(11, "简体中文-法文");
        subtitleMap.put(12, "简体中文-俄文");
        subtitleMap.put(13, "繁体中文-英文");
        subtitleMap.put(14, "繁体中文-韩文");
        subtitleMap.put(15, "繁体中文-日文");
        subtitleMap.put(16, "繁体中文-法文");
        subtitleMap.put(17, "繁体中文-俄文");
        subtitleMap.put(18, "泰文");
        subtitleMap.put(19, "缅甸文");
        subtitleMap.put(20, "老挝文");
        subtitleMap.put(21, "马来文");
        subtitleMap.put(22, "高棉文");
        subtitleMap.put(23, "越南文");
        subtitleMap.put(24, "印尼文");
        subtitleMap.put(25, "菲律宾文");
        subtitleMap.put(26, "西班牙文");
        subtitleMap.put(27, "葡萄牙文");
        subtitleMap.put(28, "阿拉伯文");
        subtitleMap.put(29, "印地文");
        subtitleMap.put(30, "德文");
        subtitleMap.put(31, "繁中(香港)");
        subtitleMap.put(32, "泰米尔文");
        subtitleMap.put(33, "简中(新加坡)");
        subtitleMap.put(34, "繁中(澳门)");
        subtitleMap.put(35, "简中(武汉话)");
        subtitleMap.put(36, "简中(四川话)");
        subtitleMap.put(37, "简中(陕西话)");
        subtitleMap.put(38, "简中(闽南语)");
        subtitleMap.put(39, "简中(上海话)");
        subtitleMap.put(40, "简中(方言)");
        subtitleMap.put(41, "英文");
        subtitleMap.put(42, "英文(澳大利亚)");
        subtitleMap.put(43, "英文(爱尔兰)");
        subtitleMap.put(44, "英文(印度)");
        subtitleMap.put(45, "英文(南非)");
        subtitleMap.put(46, "其它英文");
        subtitleMap.put(47, "法文(加拿大)");
        subtitleMap.put(48, "法文(瑞士)");
        subtitleMap.put(49, "法文(卢森堡)");
        subtitleMap.put(50, "德文(奥地利)");
        subtitleMap.put(51, "德文(瑞士)");
        subtitleMap.put(52, "德文(列支敦士登)");
        subtitleMap.put(53, "德文(卢森堡)");
        subtitleMap.put(54, "南非文");
        subtitleMap.put(55, "阿尔巴尼亚文");
        subtitleMap.put(56, "亚美尼亚文");
        subtitleMap.put(57, "阿塞拜疆文");
        subtitleMap.put(58, "白俄罗斯文");
        subtitleMap.put(59, "波斯尼亚文");
        subtitleMap.put(60, "保加利亚文");
        subtitleMap.put(61, "加泰隆文");
        subtitleMap.put(62, "克罗地亚文");
        subtitleMap.put(63, "捷克文");
        subtitleMap.put(64, "丹麦文");
        subtitleMap.put(65, "荷兰文");
        subtitleMap.put(66, "爱沙尼亚文");
        subtitleMap.put(67, "法斯文");
        subtitleMap.put(68, "芬兰文");
        subtitleMap.put(69, "盖尔文");
        subtitleMap.put(70, "希腊文");
        subtitleMap.put(71, "古吉拉特文");
        subtitleMap.put(72, "希伯来文");
        subtitleMap.put(73, "冰岛文");
        subtitleMap.put(74, "意大利文");
        subtitleMap.put(75, "意大利文(瑞士)");
        subtitleMap.put(76, "拉脱维亚文");
        subtitleMap.put(77, "立陶宛文");
        subtitleMap.put(78, "马其顿文");
        subtitleMap.put(79, "蒙古文");
        subtitleMap.put(80, "挪威文");
        subtitleMap.put(81, "波兰文");
        subtitleMap.put(82, "旁遮普文");
        subtitleMap.put(83, "罗马尼亚文");
        subtitleMap.put(84, "塞尔维亚文");
        subtitleMap.put(85, "信德文");
        subtitleMap.put(86, "斯洛伐克文");
        subtitleMap.put(87, "斯洛文尼亚文");
        subtitleMap.put(88, "索马里文");
        subtitleMap.put(89, "斯瓦西里文");
        subtitleMap.put(90, "瑞典文");
        subtitleMap.put(91, "鞑靼文");
        subtitleMap.put(92, "土耳其文");
        subtitleMap.put(93, "乌克兰文");
        subtitleMap.put(94, "乌尔都文");
        subtitleMap.put(95, "威尔士文");
        subtitleMap.put(96, "意第绪文");
        subtitleMap.put(97, "约鲁巴文");
        subtitleMap.put(98, "匈牙利文");
        subtitleMap.put(99, "导演解说");
        subtitleMap.put(100, "演员解说");
        subtitleMap.put(101, "影评解说");
        subtitleMap.put(102, "其它解说");
        // 99 to 102 are commentary tracks and 103 is a catch-all; the language map repeats these
        // keys with its own labels.
        subtitleMap.put(103, "其它文字");
        // 语言
        languagesMap.put(1, "普通话");
        languagesMap.put(2, "粤语");
        languagesMap.put(3, "英语(美国)");
        languagesMap.put(4, "韩语");
        languagesMap.put(5, "日语");
        languagesMap.put(6, "法语");
        languagesMap.put(7, "俄语");
        // The jump from 7 to 18 is what keeps codes 8 to 17 out of this map.
        languagesMap.put(18, "泰语");
        languagesMap.put(19, "缅甸语");
        languagesMap.put(20, "老挝语");
        languagesMap.put(21, "马来语");
        languagesMap.put(22, "高棉语");
        languagesMap.put(23, "越南语");
        languagesMap.put(24, "印尼语");
        languagesMap.put(25, "菲律宾语");
        languagesMap.put(26, "西班牙语");
        languagesMap.put(27, "葡萄牙语");
        languagesMap.put(28, "阿拉伯语");
        languagesMap.put(29, "印地语");
        languagesMap.put(30, "德语");
        languagesMap.put(31, "粤语(香港)");
        languagesMap.put(32, "泰米尔语");
        languagesMap.put(33, "汉语(新加坡)");
        languagesMap.put(34, "粤语(澳门)");
        languagesMap.put(35, "武汉话");
        languagesMap.put(36, "四川话");
        languagesMap.put(37, "陕西话");
        languagesMap.put(38, "闽南语");
        languagesMap.put(39, "上海话");
        languagesMap.put(40, "汉语(方言)");
        languagesMap.put(41, "英语");
        languagesMap.put(42, "英语(澳大利亚)");
        languagesMap.put(43, "英语(爱尔兰)");
        languagesMap.put(44, "英语(印度)");
        languagesMap.put(45, "英语(南非)");
        languagesMap.put(46, "其它英语");
        languagesMap.put(47, "法语(加拿大)");
        languagesMap.put(48, "法语(瑞士)");
        languagesMap.put(49, "法语(卢森堡)");
        languagesMap.put(50, "德语(奥地利)");
        languagesMap.put(51, "德语(瑞士)");
        languagesMap.put(52, "德语(列支敦士登)");
        languagesMap.put(53, "德语(卢森堡)");
        languagesMap.put(54, "南非语");
        languagesMap.put(55, "阿尔巴尼亚语");
        languagesMap.put(56, "亚美尼亚语");
        languagesMap.put(57, "阿塞拜疆语");
        languagesMap.put(58, "白俄罗斯语");
        languagesMap.put(59, "波斯尼亚语");
        languagesMap.put(60, "保加利亚语");
        languagesMap.put(61, "加泰隆语");
        languagesMap.put(62, "克罗地亚语");
        languagesMap.put(63, "捷克语");
        languagesMap.put(64, "丹麦语");
        languagesMap.put(65, "荷兰语");
        languagesMap.put(66, "爱沙尼亚语");
        languagesMap.put(67, "法斯语");
        languagesMap.put(68, "芬兰语");
        languagesMap.put(69, "盖尔语");
        languagesMap.put(70, "希腊语");
        languagesMap.put(71, "古吉拉特语");
        languagesMap.put(72, "希伯来语");
        languagesMap.put(73, "冰岛语");
        languagesMap.put(74, "意大利语");
        languagesMap.put(75, "意大利语(瑞士)");
        languagesMap.put(76, "拉脱维亚语");
        languagesMap.put(77, "立陶宛语");
        languagesMap.put(78, "马其顿语");
        languagesMap.put(79, "蒙古语");
        languagesMap.put(80, "挪威语");
        languagesMap.put(81, "波兰语");
        languagesMap.put(82, "旁遮普语");
        languagesMap.put(83, "罗马尼亚语");
        languagesMap.put(84, "塞尔维亚语");
        languagesMap.put(85, "信德语");
        languagesMap.put(86, "斯洛伐克语");
        languagesMap.put(87, "斯洛文尼亚语");
        languagesMap.put(88, "索马里语");
        languagesMap.put(89, "斯瓦西里语");
        languagesMap.put(90, "瑞典语");
        languagesMap.put(91, "鞑靼语");
        languagesMap.put(92, "土耳其语");
        languagesMap.put(93, "乌克兰语");
        languagesMap.put(94, "乌尔都语");
        languagesMap.put(95, "威尔士语");
        languagesMap.put(96, "意第绪语");
        languagesMap.put(97, "约鲁巴语");
        languagesMap.put(98, "匈牙利语");
        languagesMap.put(99, "导演解说");
        languagesMap.put(100, "演员解说");
        languagesMap.put(101, "影评解说");
        languagesMap.put(102, "其它解说");
        languagesMap.put(103, "其它语言");
        // 倍速
        speedMap.put(75, "0.75倍速");
        // 100 is the only entry whose label is a word rather than a multiplier.
        speedMap.put(100, "正常速度");
        speedMap.put(125, "1.25倍速");
        speedMap.put(150, "1.5倍速");
        speedMap.put(200, "2倍速");
        speedMap.put(300, "3倍速");
        // site
        siteMap.put("pptv", "1");
        // Values are decimal strings "1" to "22", not ints, so callers that need a number must
        // parse them. Keys are matched case-sensitively.
        siteMap.put("sohu", "2");
        siteMap.put("youku", "3");
        siteMap.put("tudou", "4");
        siteMap.put("qq", "5");
        siteMap.put("letv", "6");
        siteMap.put("baidu", "7");
        siteMap.put("sina", "8");
        siteMap.put("imgo", "9");
        siteMap.put("m1905", "10");
        siteMap.put("kankan", "11");
        siteMap.put("funshion", "12");
        siteMap.put("wasu", "13");
        siteMap.put("cntv", "14");
        siteMap.put("ifeng", "15");
        siteMap.put("56", "16");
        // This key starts with a capital letter, so a lower-case lookup of the same name returns
        // null.
        siteMap.put("Baomihua", "17");
        siteMap.put("17173", "18");
        siteMap.put("ku6", "19");
        siteMap.put("cztv", "20");
        siteMap.put("bilibili", "21");
        siteMap.put("acfun", "22");
    }
    
    /**
     * 直播
     */
    public static final int LIVE_PLAY = 3;
    
    /**
     * Returns true when the package manager knows appName, and false otherwise. The GET_ACTIVITIES
     * flag asks for the package's activities as well, but the returned PackageInfo is discarded.
     */
    public static boolean checkInstalledApp(String appName) {
        try {
            PackageInfoFetcher.getPackageInfo(
                    PlayerGlobalStatus.playerGlobalContext.getPackageManager(), 
                    appName, PackageManager.GET_ACTIVITIES);
            // Reached only when the lookup threw nothing.
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is the package manager's answer for a package that is not
            // installed.
            return false;
        } catch (RuntimeException e) {
        	// Covers runtime failures such as a NullPointerException from an unset global context,
        	// so the caller sees false instead of a crash.
        	return false;
		}

    }
    /**
     * Adds a debug log line in front of each PackageManager.getPackageInfo call and passes
     * packageName and flags on unchanged. NameNotFoundException propagates to the caller, which
     * for checkInstalledApp turns it into false.
     */
    public static class PackageInfoFetcher {
    	public static PackageInfo getPackageInfo(PackageManager pm, String packageName, int flags) throws PackageManager.NameNotFoundException {
    		// The message string is built, and the current process name looked up, on every call
    		// before DebugLog receives it.
    		DebugLog.i("ApplicationPackageManager", "getPackageInfo ============: " + packageName + "  flags = " + flags + " processName: " + QyContext.getCurrentProcessName(QyContext.getAppContext()));
    		return pm.getPackageInfo(packageName, flags);
    	}
    }
    /**
     * Starts as null, so any reader must check for null before iterating.
     */
    public static List<String> installedAppNames = null;

}
