/*
 * Keeps the latest PlayerError2 and records whether any error set so far had 15 as the leading
 * segment of its code string. It repeats the dash-splitting helpers found in PlayerErrorMessages.
 */
package app.player2;

import org.velreren.basecore.utils.ExceptionUtils;

import com.velreren.baselib.utils.StringUtils2;

public class PlayerErrorHolder {

    private PlayerError2 error;
    private boolean code15 = false;
    private boolean ignored = false;

    /**
     * Parses the first of at most three dash segments. "15-2-abc" gives 15, and null or "" gives
     * -1. "x-1" gives -1 after the exception is printed. "-100-0" also gives -1, because its first
     * segment is empty.
     */
    public static int parseCode(String code) {
        String codeStr = splitSegment(code, 0, 3);
        if (StringUtils2.isNotEmpty(codeStr)) {
            try {
                return Integer.valueOf(codeStr);
            } catch (NumberFormatException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        return -1;
    }

    /***
     * 通过segment 索引号 分割字符串
     */
    private static String splitSegment(String code, int num, int max) {
        String ret = "";
        if (!StringUtils2.isEmpty(code)) {
            // A limit of 3 keeps later dashes in the last piece: "1-2-3-4" splits into "1", "2"
            // and "3-4".
            String[] arr = code.split("-", max);
            if (arr.length > num) {
                ret = arr[num];
            }
        }
        return ret;
    }

    /**
     * code15 is only ever set to true. A later non-15 or null error does not clear it.
     */
    public void setError(PlayerError2 error) {
        this.error = error;
        if (this.error != null) {
            int code = parseCode(this.error.toCodeString());
            if (code == 15) {
                this.code15 = true;
            }
        }
    }

    public boolean isCode15() {
        return code15;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }
}
