/*
 * Keeps, for each operation name, the set of placeholder texts a counter view shows before it has
 * a count, and formats or bumps such counts for display. Callers must register placeholders with
 * addOperationDefaultText before calling updateText, because updateText does nothing for an
 * operation with no registered texts. getFormattedCountText turns raw counts into w notation,
 * where 10000 is "1w". updateText increments a shown count by one and turns a placeholder into
 * "1".
 */
package org.teldetix.video.utils;

import android.text.TextUtils;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.velreren.android.corejar.debug.DebugLog;

public class PlayerOperationTextHelper {
    private static final String TAG = "PlayerOperationTextHelper";
    public static final String OPERATION_SHARE = "share";

    private static final int COUNT_THRESHOLD = 9990000;

    /**
     * Static and shared by all callers; entries are only ever added, never removed.
     */
    private static final Map<String, Set<String>> OPERATION_DEFAULT_TEXT_MAP = new HashMap<>();


    /**
     * An empty operation or text is ignored, and a repeated text for the same operation is kept
     * once by the set.
     */
    public static void addOperationDefaultText(String operation, String defaultText) {
        if (TextUtils.isEmpty(operation) || TextUtils.isEmpty(defaultText)) {
            // Do nothing, return now
            return;
        }
        Set<String> defaultTextSet = OPERATION_DEFAULT_TEXT_MAP.get(operation);
        if (defaultTextSet == null) {
            defaultTextSet = new HashSet<>();
        }
        defaultTextSet.add(defaultText);
        OPERATION_DEFAULT_TEXT_MAP.put(operation, defaultTextSet);
    }

    /**
     * Non-numeric text is returned as is. Counts 1 to 9999 stay as given, 10000 becomes "1w",
     * larger counts up to 9990000 are divided by 10000 and cut, not rounded, to one decimal, and
     * anything above shows "999w+". Zero and negative counts reach the warning branch and are
     * returned unchanged.
     */
    public static String getFormattedCountText(String count) {
        if (TextUtils.isEmpty(count)) {
            return "";
        }

        if (!StringUtils.isNumber(count)) {
            return count;
        }

        final int countInt = StringUtils.parseInt(count);

        // 0 < countInt <= 9999, show as 1 - 9999
        if (countInt > 0 && countInt <= 9999) {

            return count;

        } else if (countInt == 10000) { // 10000, 显示 1w

            return "1w";

        } else if (countInt > 10000 && countInt <= 9990000) { // 10000< countInt <=9990000 1w - 999w
            // Example: 12345 gives "1.2345", which is cut to "1.2w"; 120000 gives "12.0", whose
            // trailing zero is dropped to give "12w". Float.toString always puts a digit after the
            // dot here, so dotIndex + 2 stays in range.
            String formattedCount = String.valueOf(countInt / 10000.f);

            int dotIndex = formattedCount.indexOf(".");
            // keep one digit of the float part. example 12.345w -> 12.3w
            String s = formattedCount.substring(0, dotIndex + 2);
            if (s.endsWith("0")) {//12.0w ->12w
                return s.substring(0, dotIndex) + "w";
            }
            return s + "w";
        } else if (countInt > 9990000) {

            return "999w+";

        } else {
            DebugLog.w(TAG, "count is less than 0");
        }

        return count;
    }

    private static String getUpdatedCount(String curDisplayCount) {

        if (!StringUtils.isNumber(curDisplayCount)) {
            // Do nothing, return now
            return curDisplayCount;
        }
        // Only 1 to 9998 are incremented, and 9999 becomes "1w"; 0, negatives and larger numbers
        // come back unchanged.
        int curCount = StringUtils.toInt(curDisplayCount, -1);
        if (curCount > 0 && curCount < 9999) {
            return String.valueOf(curCount + 1);
        } else if (curCount == 9999){ // show 1w
            return "1w";
        }
        return curDisplayCount;
    }

    /**
     * An operation with no registered texts never counts as showing a default.
     */
    public static boolean isShowDefaultText(String operation, String curDisplayText) {
        Set<String> defaultTextSet = OPERATION_DEFAULT_TEXT_MAP.get(operation);
        return defaultTextSet != null && defaultTextSet.contains(curDisplayText);
    }

    /**
     * A view showing a registered placeholder switches to "1"; otherwise its number is bumped by
     * getUpdatedCount, so "41" becomes "42".
     */
    public static void updateText(String operation, TextView view) {
        if (view == null) {
            return;
        }
        Set<String> defaultTextSet = OPERATION_DEFAULT_TEXT_MAP.get(operation);
        if (defaultTextSet == null || defaultTextSet.isEmpty()) {
            // Do nothing, return now
            return;
        }
        final String curDisplayText = view.getText().toString();
        final String newDisplayText;

        if (isShowDefaultText(operation, curDisplayText)) {
            DebugLog.i(TAG, "Share view is showing default text");
            newDisplayText = "1";
        } else {
            String updatedCount = getUpdatedCount(curDisplayText);
            DebugLog.i(TAG, "Share view is showing share count, updatedCount=", updatedCount);
            newDisplayText = updatedCount;
        }
        view.setText(newDisplayText);
    }


}
