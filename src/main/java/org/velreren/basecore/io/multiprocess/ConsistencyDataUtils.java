package org.velreren.basecore.io.multiprocess;

import android.content.Context;
import android.text.TextUtils;

/**
 * Values that every process of the app sees alike (kept in ConsistencyDataOperator's table).
 */
public class ConsistencyDataUtils {

    public static String getValueSync(Context context, String key, String defValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defValue;
        }
        return ConsistencyDataOperator.getInstance(context).getValue(key, defValue);
    }

    public static void setValue(Context context, String key, String value) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        ConsistencyDataOperator.getInstance(context).setValue(key, value);
    }
}
