/*
 * One static map of string parameters shared across the whole process, starting empty.
 */
package app.download6;

import java.util.HashMap;
import java.util.Map;

public class ParamCache {
    public static Map<String, String> values = new HashMap<>();
}
