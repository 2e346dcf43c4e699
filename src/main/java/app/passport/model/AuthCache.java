/*
 * Keeps two process-wide static collections of AuthCache entries: a list per string key and one
 * flat list.
 */
package app.passport.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthCache {
    public static Map<String, List<AuthCache>> cacheByKey = new HashMap<>();
    public static List<AuthCache> cacheList = new ArrayList<>();
}
