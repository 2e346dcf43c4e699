/*
 * Thin helpers: format delegates to the base StringUtils, and isNullString treats null, an empty
 * string and "null" in any letter case as null.
 */
package strings;

import com.velreren.baselib.utils.StringUtils;

import java.util.LinkedHashMap;

public class StringUtils2 {

    public static String format(String text, LinkedHashMap<String, String> data) {
        return StringUtils.format(text, data);
    }

    public static boolean isNullString(String param) {
        return param == null || "".equals(param) || "null".equals(param) || (param.length() == 4 && param.toLowerCase().equals("null"));
    }
}
