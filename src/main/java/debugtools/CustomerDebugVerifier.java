/*
 * Turns customer debug mode off when a resume finds it on and past its expiry. In that case the
 * stored flag is always cleared. Global debug logging, the DLAN mode state and network debug are
 * also reset to off, except when the build is channel key two and SystemPropertyUtils reports an
 * OS debug build. Failures are rethrown in debug mode and printed otherwise.
 */
package debugtools;

import android.content.Context;

import com.baidu.duershow.SystemPropertyUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.net.NetDebugConfig;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.speaker.util.SpeakerConfigUtils;

import player.module.DlanModeSender;

/**
 * 用于开启了用户调试模式的超过指定时间进行自动关闭用户调试模式
 */
public class CustomerDebugVerifier {

    public static void verifyOnResume(Context context) {
        try {
            DebugLog.i("CustomerDebugUtils",
                    "verifyCustomerDebugWhenOnResume, isCustomerDebugOn() = " + SpeakerConfigUtils
                            .isCustomerDebugOn2() + ", isCustomerDebugOnExpired() = "
                            + SpeakerConfigUtils.isCustomerDebugOnExpired2());
            if (SpeakerConfigUtils.isCustomerDebugOn2() && SpeakerConfigUtils
                    .isCustomerDebugOnExpired2()) {
                SpeakerConfigUtils.setCustomerDebugOn(false);
                if (BuildConfigUtils.isChannelKeyTwo() && SystemPropertyUtils.isDuerOSDebug()) {
                    // 百度OS调试包不退出调试模式
                    return;
                } else {
                    // 恢复非 debug
                    DebugLog.setIsDebug(false);
                    // DebugLog.isDebug() is read after being set to false, so both receivers get
                    // false.
                    DlanModeSender.sendDlanState(DebugLog.isDebug());
                    NetDebugConfig.setDebug(DebugLog.isDebug());
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }
}
