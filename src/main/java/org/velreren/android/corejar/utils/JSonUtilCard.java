package org.velreren.android.corejar.utils;

import android.content.Context;

import com.velreren.baselib.utils.JsonUtil;

import hessian.ViewObject;
import hessian._A;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.card.model.item.CommentInfo;

/**
 * Turns a card reply (JSON text) into a ViewObject: the zones of albumIdList, the albums of
 * albumArray and the comments of commentInfoArray, keyed by their ids.
 */
public class JSonUtilCard {
    private static final String TAG = "JSonUtilCard";

    /** Null when the input is not JSON text. Text before the first '{' is dropped. */
    public static ViewObject paras(Context context, Object object) {
        if (!(object instanceof String)) {
            return null;
        }
        String json = (String) object;
        int start = json.indexOf('{');
        if (start < 0) {
            return null;
        }
        try {
            return parse(new JSONObject(json.substring(start)));
        } catch (JSONException e) {
            DebugLog.e(TAG, "paras: ", e);
            return null;
        }
    }

    public static ViewObject parasViewObject(Context context, Object object) {
        return paras(context, object);
    }

    public static ViewObject parsePlayerReflaction(Context context, Object object) {
        return paras(context, object);
    }

    private static ViewObject parse(JSONObject root) {
        ViewObject viewObject = new ViewObject();
        viewObject.event_id = JsonUtil.readString(root, "event_id", null);
        JSONArray zones = JsonUtil.readArray(root, "albumIdList");
        if (zones != null) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < zones.length(); i++) {
                JSONObject zone = zones.optJSONObject(i);
                if (zone != null) {
                    list.add(toMap(zone));
                }
            }
            viewObject.albumIdList = list;
        }
        JSONObject albums = JsonUtil.readObj(root, "albumArray");
        if (albums != null) {
            viewObject.albumArray = new HashMap<>();
            for (Iterator<String> it = albums.keys(); it.hasNext(); ) {
                String id = it.next();
                JSONObject album = albums.optJSONObject(id);
                if (album != null) {
                    viewObject.albumArray.put(id, parseAlbum(album));
                }
            }
        }
        JSONObject comments = JsonUtil.readObj(root, "commentInfoArray");
        if (comments != null) {
            viewObject.commentInfoArray = new HashMap<>();
            for (Iterator<String> it = comments.keys(); it.hasNext(); ) {
                String id = it.next();
                JSONObject comment = comments.optJSONObject(id);
                if (comment != null) {
                    viewObject.commentInfoArray.put(id, parseComment(comment));
                }
            }
        }
        return viewObject;
    }

    private static _A parseAlbum(JSONObject obj) {
        _A album = new _A();
        album._id = JsonUtil.readString(obj, "_id", "");
        album._t = JsonUtil.readString(obj, "_t", "");
        album.tv_id = JsonUtil.readString(obj, "tv_id", "");
        album.ctype = JsonUtil.readString(obj, "ctype", "");
        album._pc = JsonUtil.readInt(obj, "_pc", 0);
        album.load_img = JsonUtil.readString(obj, "load_img", "");
        JSONObject episode = JsonUtil.readObj(obj, "mT");
        if (episode != null) {
            album.mT = parseAlbum(episode);
        }
        return album;
    }

    private static CommentInfo parseComment(JSONObject obj) {
        CommentInfo info = new CommentInfo();
        info.contentId = JsonUtil.readString(obj, "contentId", "");
        info.content = JsonUtil.readString(obj, "content", "");
        info.addTime = JsonUtil.readInt(obj, "addTime", 0);
        info.title = JsonUtil.readString(obj, "title", "");
        info.type = JsonUtil.readString(obj, "type", "");
        info.status = JsonUtil.readString(obj, "status", "");
        info.location = JsonUtil.readString(obj, "location", "");
        return info;
    }

    /** Nested objects become maps and arrays lists, so a zone's "idlist" reads as a List of ids. */
    private static Map<String, Object> toMap(JSONObject obj) {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, toValue(obj.opt(key)));
        }
        return map;
    }

    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Object item = toValue(array.opt(i));
                // Ids may come as numbers; the zone readers expect strings.
                list.add(item instanceof Number ? String.valueOf(item) : item);
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
