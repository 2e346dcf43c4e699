/*
 * Reads and writes the user's hardware-decode preference, an int kept under one key in a named
 * shared-preferences file. Both the read and the write are gated by whether the PridaViaManager
 * singleton reports the decode type as switchable. Soft-decode-only is answered separately, from
 * hardware support alone.
 */
package org.teldetix.video.tools;

import com.iqiyi.video.qyplayersdk.util.SharedPrefUtil;

import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.context.QyContext;

public class DecodeTypeConfig {

    /**
     * 是否硬解码
     */
    public static boolean isHardwareDecodeEnabled() {

        if(!PridaViaManager.getInstance().isDecodeTypeSwitchable()){
            return false;
        }

        int isHardwareDecode = SharedPrefUtil
                .getIntFromSp
                        (QyContext.getAppContext(),
                                "USER_DECODE_TYPE", -1, "default_sharePreference");

        // The stored default is -1, so a preference that was never set counts as enabled. Only an
        // explicit 0, written by setHardwareDecodeEnabled(false), turns it off.
        return isHardwareDecode != 0;
    }


    public static boolean isSoftDecodeOnly() {

        return !PridaViaManager.getInstance().isHardwareDecodeSupported();
    }

    /**
     * 是否允许硬解
     */
    public static void setHardwareDecodeEnabled(boolean enable) {
        if(!PridaViaManager.getInstance().isDecodeTypeSwitchable()){
            return;
        }

        SharedPrefUtil
                .putInt(QyContext.getAppContext(),
                        "USER_DECODE_TYPE", enable?1:0, "default_sharePreference");
    }
}
