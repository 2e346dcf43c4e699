/*
 * Keeps static filter lists of package names, manufacturers and domains, and two device checks.
 * isAvailable reports whether DeviceInfoHelper supports the device. isManufacturerBlacklisted
 * fetches a blacklist string from BiDataCenter through the given context and compares the current
 * manufacturer against it, logging the list whenever one is present. Neither check reads the
 * static lists.
 */
package app.stats.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import bi.datacenter.BiDataCenter;

import utils.BiLogger;
import utils.DeviceInfoHelper;

public class AppFilter {

    public static String [] videoAppPackages = {"com.velreren.video","com.qvod.player",
            "com.youku.phone","tv.pps.mobile","com.baidu.video",
            "com.pplive.androidphone","com.sohu.sohuvideo","com.storm.smart",
            "com.tencent.qqlive","com.letv.android.client","com.tudou.android",
            "com.funshion.video.mobile","com.qihoo.video","com.telecom.video",
            "com.xunlei.kankan","com.kascend.video","com.ku6.client.ui","uc.ucplayer",
            "com.meilishuo","com.jm.android.jumei","com.lingan.seeyou","com.baidu.baiducamera",
            "com.cubic.autohome","com.DreamFactory.ChineseChess","com.meitu.meiyancamera","com.mogujie",
            "com.mt.mttt","com.mt.mtxx.mtxx","com.rumtel.mobiletv","com.tencent.token",
            "com.wpd.game.popstarstyle","com.yinhan.hunter.n91d","com.zbx.ct.app.lolbox","pinkdiary.xiaoxiaotu.com",
            "my.beautyCamera", "com.tencent.mtt", "com.baidu.browser.apps", "com.UCMobile","com.oupeng.mini.android"};

    public static final String[] manufacturerList = {"huawei"};

    public static final String[] domainList = {"google.com", "baidu.com", "so.com", "sogou.com", "youku.com",
                                    "tudou.com", "letv.com", "sohu.com", "qq.com"};

    public static boolean isAvailable(){
        return DeviceInfoHelper.isSupported();
    }

    /**
     * Returns true when the lowercased Build.MANUFACTURER appears anywhere inside the lowercased
     * blacklist. The list is matched as plain text and is not split into entries. For example,
     * list "abc,xyz" with manufacturer "ABC" gives true, and manufacturer "xy" also gives true. An
     * empty list or an empty manufacturer gives false.
     */
    public static boolean isManufacturerBlacklisted(Context context){
        String onlineBlackList;
        String factory = Build.MANUFACTURER;
        onlineBlackList = BiDataCenter.getBlackList(context);
        if(!TextUtils.isEmpty(onlineBlackList)){
            BiLogger.logObject("tv.pps.bi.whitelist", "onlineBlackList = " +onlineBlackList);
        }
        if(TextUtils.isEmpty(onlineBlackList) || TextUtils.isEmpty(factory)){
            BiLogger.logObject("tv.pps.bi.whitelist", "onlineBlackList or factory == null,not in online blacklist");
            return false;
        }
        if(onlineBlackList.toLowerCase().contains(factory.toLowerCase())){
            return true;
        }else {
            return false;
        }
    }




}
