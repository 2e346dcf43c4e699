/*
 * Keeps a process-wide list of at most ten recent filter tag strings, ordered oldest first.
 * addTagQuery moves an existing name to the end with a fresh time. getTagQuery drops entries older
 * than one hour and joins the rest newest first with ";". onCreate restores the list from
 * SharedPreferences as JSON and onDestroy writes it back. onCreate restores only while the list is
 * still null, so it must run before the first addTagQuery for saved tags to be loaded.
 */
package com.velreren.video.speaker.categorylib.base;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class FilterTagHolder {
    /**
     * When the list is full, the oldest entry at index 0 is evicted to make room.
     */
    private static final int MAX_SIZE = 10;
    private static final String SP_KEY_TAG_QUERYS = "SP_KEY_TAG_QUERYS";
    private static List<FilterTag> TAG_QUERY_PARAMS;

    public static synchronized void addTagQuery(String filterTagQuery) {
        if (TAG_QUERY_PARAMS == null) {
            TAG_QUERY_PARAMS = new CopyOnWriteArrayList<>();
        }
        //找到已经存在的并且去掉，然后加入到末尾
        int i;
        // Exact, case-sensitive match on name; filterTagQuery must not be null because equals is
        // called on it.
        for (i = 0; i < TAG_QUERY_PARAMS.size(); i++) {
            if (filterTagQuery.equals(TAG_QUERY_PARAMS.get(i).name)) {
                break;
            }
        }
        if (i < TAG_QUERY_PARAMS.size()) {
            TAG_QUERY_PARAMS.remove(i);
        }
        // Example: with ten distinct tags, adding a new name removes index 0 and appends, leaving
        // ten. Re-adding an existing name first drops it to nine, so nothing else is evicted.
        if (TAG_QUERY_PARAMS.size() >= MAX_SIZE) {
            TAG_QUERY_PARAMS.remove(0);
        }
        // Re-adding a tag resets its time, so its one-hour expiry starts again.
        TAG_QUERY_PARAMS.add(new FilterTag(filterTagQuery, System.currentTimeMillis()));
    }

    /**
     * Parses a JSON array and converts each element to cls with Gson. A null string yields an
     * empty list, and a syntax error is logged and returns the elements read so far.
     */
    private static <T> List<T> getObjectList(String jsonString, Class<T> cls) {
        List<T> list = new CopyOnWriteArrayList<>();
        try {
            Gson gson = new Gson();
            JsonArray arry = gson.fromJson(jsonString, JsonArray.class);

            if (arry != null) {
                for (JsonElement jsonElement : arry) {
                    list.add(gson.fromJson(jsonElement, cls));
                }
            }
        } catch (JsonSyntaxException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return list;
    }

    public synchronized static String getTagQuery() {
        //去掉过期的
        if (TAG_QUERY_PARAMS == null || TAG_QUERY_PARAMS.size() == 0) {
            // An empty string means no tags are held.
            return "";
        }
        long curTime = System.currentTimeMillis();
        while (TAG_QUERY_PARAMS.size() > 0) {
            try {
                FilterTag item = TAG_QUERY_PARAMS.get(0);
                // 60 * 60 * 1000 = 3,600,000 ms, one hour. Because additions append with the
                // current time, entries run oldest to newest, so the scan stops at the first entry
                // still within the hour.
                if (item.addTime + 60 * 60 * 1000 < curTime) {
                    TAG_QUERY_PARAMS.remove(0);
                } else {
                    break;
                }
            } catch (ClassCastException | ArrayIndexOutOfBoundsException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        StringBuilder result = new StringBuilder();
        // Walks from the end so the newest tag comes first; for example, a list of a, b, c gives
        // "c;b;a".
        for (int i = TAG_QUERY_PARAMS.size() - 1; i >= 0; i--) {
            FilterTag tag = TAG_QUERY_PARAMS.get(i);
            if (result.length() > 0) {
                result.append(";");
            }
            result.append(tag.name);
        }
        return result.toString();
    }

    public static void onCreate() {
        if (TAG_QUERY_PARAMS == null) {
            String restoreString = SharedPreferencesFactory.get(QyContext.getAppContext(), SP_KEY_TAG_QUERYS, null);
            TAG_QUERY_PARAMS = getObjectList(restoreString, FilterTag.class);
            if (TAG_QUERY_PARAMS == null) {
                TAG_QUERY_PARAMS = new CopyOnWriteArrayList<>();
            }
        }
    }

    public static void onDestroy() {
        if (TAG_QUERY_PARAMS == null) {
            return;
        }
        // Gson writes each FilterTag's name and addTime; onCreate reads the same shape back
        // through getObjectList.
        String restoreString = new Gson().toJson(TAG_QUERY_PARAMS);
        SharedPreferencesFactory.set(QyContext.getAppContext(), SP_KEY_TAG_QUERYS, restoreString);
    }
}
