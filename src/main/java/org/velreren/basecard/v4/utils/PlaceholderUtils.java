/*
 * Replaces placeholders of the form $_key_ in a string with values from a map, scanning from left
 * to right and leaving unknown keys in place.
 */
package org.velreren.basecard.v4.utils;

import java.util.Map;

import org.velreren.basecard.common.utils.CardLog;

public class PlaceholderUtils {
    public static final String PLACEHOLDER_PREFIX = "$_";
    public static final String PLACEHOLDER_SUFFIX = "_";

    /**
     * 最终结果的数据存储在values中，占位符仅作为查询key。
     * Resolve $_..._ placeholders in the given text, replacing them with corresponding values.
     * @param value    the value with possible placeholders
     * @param values Map with property values for replacement
     * @return the resolved value
     */
    public static String resolvePlaceholders(String value, Map<String, String> values) {
        // With a null or empty map the input comes back as given, placeholders included.
        if ( values != null && !values.isEmpty() ) {
            StringBuilder sb = new StringBuilder(value);
            int startIndex = sb.indexOf(PLACEHOLDER_PREFIX);
            while (startIndex != -1) {
                // The key ends at the first underscore after the prefix, so a key cannot contain
                // "_". With no closing underscore the scan stops.
                int endIndex = sb.indexOf(PLACEHOLDER_SUFFIX, startIndex + PLACEHOLDER_PREFIX.length());
                if (endIndex != -1) {
                    String placeholder = sb.substring(startIndex + PLACEHOLDER_PREFIX.length(), endIndex);
                    int nextIndex = endIndex + PLACEHOLDER_SUFFIX.length();
                    try {
                        String propVal = values.get(placeholder);
                        if (propVal != null) {
                            sb.replace(startIndex, endIndex + PLACEHOLDER_SUFFIX.length(), propVal);
                            // Scanning resumes after the inserted text, so a value that itself
                            // contains $_..._ is not expanded again. For example, "a$_x_b" with
                            // x=1 becomes "a1b", and the search restarts at index 2.
                            nextIndex = startIndex + propVal.length();
                        }else {
                            // An unknown key is logged and kept, and the search continues after
                            // its closing underscore.
                            CardLog.w("Could not resolve placeholder '" + placeholder + "' in [" + value + "] ");
                        }
                    }
                    catch (Exception ex) {
                        CardLog.w("Could not resolve placeholder '" + placeholder + "' in [" + value + "]: " + ex);
                    }
                    startIndex = sb.indexOf(PLACEHOLDER_PREFIX, nextIndex);
                }
                else {
                    startIndex = -1;
                }
            }
            value = sb.toString();
        }
        return value;
    }


}
