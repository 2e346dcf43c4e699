package com.iqiyi.video.qyplayersdk.util;

import android.text.TextUtils;

import org.json.JSONObject;
import org.teldetix.video.data.PlayErrorMessageMgr;

/**
 * Reads what an error code's entry in the error message table says about jumping away from the
 * error: the jump type (1 buy VIP, 2 VIP denied, 3/4 concurrent-login screens, 6 cloud ticket,
 * 8 help instead of retry, 9 feedback, 0 none) and whether the child-sensitive skip button is
 * shown.
 *
 * <p>The table's {@code jump} value is either the type itself ("8") or a JSON object
 * ({"type":8,"child_sensitive":1}). Codes without an entry, or with an empty or unreadable
 * value, give type 0 and no button.
 */
public final class PlayErrorJumpUtils {

    private PlayErrorJumpUtils() {
    }

    public static int getJumpType(String errorCode) {
        String jump = jumpValue(errorCode);
        if (TextUtils.isEmpty(jump)) {
            return 0;
        }
        jump = jump.trim();
        try {
            return Integer.parseInt(jump);
        } catch (NumberFormatException notANumber) {
            JSONObject obj = parse(jump);
            return obj != null ? obj.optInt("type", 0) : 0;
        }
    }

    public static boolean needShowChildSensitiveBtn(String errorCode) {
        JSONObject obj = parse(jumpValue(errorCode));
        return obj != null && (obj.optInt("child_sensitive", 0) == 1 || obj.optBoolean("child_sensitive", false));
    }

    private static String jumpValue(String errorCode) {
        if (TextUtils.isEmpty(errorCode)) {
            return "";
        }
        return PlayErrorMessageMgr.getInstance().getJumpValueByV4ErrorCode(errorCode);
    }

    private static JSONObject parse(String value) {
        if (TextUtils.isEmpty(value) || !value.trim().startsWith("{")) {
            return null;
        }
        try {
            return new JSONObject(value.trim());
        } catch (Exception e) {
            return null;
        }
    }
}
