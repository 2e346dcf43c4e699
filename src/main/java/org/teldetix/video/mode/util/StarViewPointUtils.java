/*
 * Turns a JSON response into a StarViewPoint whose map links each slice key to its list of time
 * ranges. parseStarViewPoint checks the text, prepares the target object and finds the data
 * object. parseStarViewPointsSlice then walks the svp array and fills the map. Any exception is
 * caught and printed only in debug builds, so callers get back whatever was filled before the
 * failure.
 */
package org.teldetix.video.mode.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.teldetix.video.mode.StarViewPoint;
import org.teldetix.video.mode.ViewPoint;
import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

public class StarViewPointUtils {

    /**
     * Throws so that the class is used only through its static methods.
     */
    public StarViewPointUtils() {
        throw new UnsupportedOperationException("StarViewPointUtils can't be initialized");
    }

    public static StarViewPoint parseStarViewPoint(StarViewPoint starViewPoint, String jsonStr) {
        // Null or empty text returns the argument untouched, which may be null, and its existing
        // map is kept.
        if (TextUtils.isEmpty(jsonStr)) {
            return starViewPoint;
        }

        try {
            if (starViewPoint == null) {
                starViewPoint = new StarViewPoint();
            } else {
                // A passed-in object gets a fresh map, so entries from an earlier parse are
                // dropped rather than merged.
                starViewPoint.starViewPointsMap = new LinkedHashMap<>();
            }

            JSONObject json = new JSONObject(jsonStr);
            if (!json.has("data")) {
                return starViewPoint;
            }

            JSONObject jsonData = json.getJSONObject("data");
            if (jsonData == null) {
                return starViewPoint;
            }

            parseStarViewPointsSlice(starViewPoint, jsonData.optJSONArray("svp"));
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
        return starViewPoint;
    }


    public static StarViewPoint parseStarViewPointsSlice(StarViewPoint starViewPoint, JSONArray viewPointsSlice) {
        if (viewPointsSlice == null) {
            return starViewPoint;
        }

        try {
            for (int i = 0; i < viewPointsSlice.length(); i++) {
                JSONObject sliceItem = viewPointsSlice.getJSONObject(i);
                if (sliceItem == null) {
                    continue;
                }
                List<ViewPoint> viewPointsList = new ArrayList<>();
                if (sliceItem.has("vl")) {
                    JSONArray listArray = sliceItem.getJSONArray("vl");
                    if (listArray != null){
                        // Each vl entry becomes one ViewPoint with integer ep and sp. A missing or
                        // non-numeric value makes parseInt throw, and the outer catch then stops
                        // the whole loop, so later slices are not added.
                        for (int j = 0; j < listArray.length(); j++) {
                            ViewPoint viewPoint = new ViewPoint();
                            JSONObject viewPointsJson = listArray.getJSONObject(j);
                            viewPoint.setEp(Integer.parseInt(viewPointsJson.optString("ep")));
                            viewPoint.setSp(Integer.parseInt(viewPointsJson.optString("sp")));
                            viewPointsList.add(viewPoint);
                        }
                    }
                }
                if (sliceItem.has("sl")) {
                    // Keys come from sl. A slice without sl is parsed and dropped, and a slice
                    // with sl but no vl maps to an empty list. A repeated sl replaces the earlier
                    // list but keeps its first position in the LinkedHashMap.
                    starViewPoint.starViewPointsMap.put(sliceItem.getString("sl"), viewPointsList);
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
        return starViewPoint;
    }
}
