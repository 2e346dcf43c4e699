/*
 * Decides whether a biz type may be reported. The fixed blacklist is checked first, then fixed
 * accepted ranges and -999, then a comma-separated list from OnlineSwitch.getQosType().
 * isExtendedBizType separately marks every value from 1000 upward.
 */
package download.report;

import android.text.TextUtils;

import com.velreren.baselib.utils.NumberUtils;

import org.velreren.android.corejar.debug.DebugLog;

public class BizTypeManager {

    /*黑名单*/
    private static int[] blackList = {-1, 11, 10, 19};

    public static boolean isValidBizType(int bizType) {
        //black list check
        for (int i = 0; i < blackList.length; i++) {
            if (blackList[i] == bizType) {
                DebugLog.log("BizTypeManager", "black list biz type:" + bizType);
                return false;
            }
        }

        //白名单
        if (bizType >= 1000 && bizType <= 1100) {
            return true;
        }

        if (bizType >= 1 && bizType <= 100) {
            return true;
        }

        if (bizType >= 2000 && bizType <= 2100) {
            return true;
        }

        if (bizType == -999) {
            return true;
        }

        //在线开关命中
        String hitBizTypes = OnlineSwitch.getQosType();
        if (!TextUtils.isEmpty(hitBizTypes)) {
            String[] bizTypeArray = hitBizTypes.split(",");
            for (String type : bizTypeArray) {
                int typeValue = NumberUtils.parseInt(type);
                if (typeValue == bizType) {
                    DebugLog.log("BizTypeManager", "hit online biztype:" + bizType);
                    return true;
                }
            }
        }

        DebugLog.log("BizTypeManager", "illegal biz type:" + bizType);
        return false;
    }

    /**
     * 扩展使用的BizType
     */
    public static boolean isExtendedBizType(int bizType) {
        // Covers 1000..1100 and 2000..2100 but also any larger value, so 5000 counts as extended
        // even when isValidBizType rejects it.
        return bizType >= 1000;
    }
}
