// The local server replacement's personal centre routes.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The personal centre: records, collections, subscriptions, purchased and orders, each kept in
 * memory per owner and computed from what the app sent and the catalogue. The owner of a request
 * is the user signed in with the cookie ({@code auth}, {@code authcookie}, {@code psp_cki}) or, when
 * nobody is signed in, the device ({@code ckuid}, {@code qyid}, {@code deviceId}).
 * <ul>
 * <li>{@code /3.0/my_center_mixer}: the centre's nodes: {@code lrcd} (the owner's records, newest
 * first), {@code collect}, {@code mySubscribe} ({@code onlines}: subscribed albums that are out,
 * {@code unlines}: those still upcoming), {@code knowledge} (purchased courses: none).</li>
 * <li>{@code /apis/mbd/[v2/]upload.action}, {@code delete.action}, {@code /apis/mbd/v3/download.action}:
 * the play records sync.</li>
 * <li>{@code /apis/mbd/[n]reg/list.action}, {@code /apis/watchlater/savebatch.action},
 * {@code deletebatch.action}, {@code delAll.action}: the collection list.</li>
 * <li>{@code /subscribe/add.htm}, {@code cancel.htm}, {@code countAndState.htm}: subscriptions.</li>
 * <li>{@code /3.0/knowledge_subscribe}: the purchased page (a card Page); {@code getUserOrders}:
 * the orders. Nothing is paid here, so both are empty.</li>
 * </ul>
 */
final class PersonalHandlers {

    static final String OK = "A00000";

    /** Play records by owner, by tv id, the latest play last. */
    private final Map<String, LinkedHashMap<Long, JsonObject>> records = new ConcurrentHashMap<>();
    /** Collections by owner, by "subType_subKey", the latest last. */
    private final Map<String, LinkedHashMap<String, JsonObject>> collections = new ConcurrentHashMap<>();
    /** Subscribed album ids by owner. */
    private final Map<String, LinkedHashSet<Long>> subscriptions = new ConcurrentHashMap<>();

    private PersonalHandlers() {
    }

    static void register(LocalServer server) {
        PersonalHandlers h = new PersonalHandlers();
        server.personal = h;
        server.route("/3.0/my_center_mixer", h::mixer);
        server.route("/apis/mbd/upload.action", h::upload);
        server.route("/apis/mbd/v2/upload.action", h::upload);
        server.route("/apis/mbd/delete.action", h::deleteRecords);
        server.route("/apis/mbd/v2/delete.action", h::deleteRecords);
        server.route("/apis/mbd/download.action", h::download);
        server.route("/apis/mbd/v3/download.action", h::download);
        for (String reg : new String[]{"/apis/mbd/reg/", "/apis/mbd/nreg/"}) {
            server.route(reg + "list.action", h::collectionList);
            server.route(reg + "deletebatch.action", h::deleteCollections);
            server.route(reg + "delAll.action", h::clearCollections);
        }
        server.route("/apis/watchlater/savebatch.action", h::saveCollections);
        server.route("/subscribe/add.htm", call -> h.subscribe(call, true));
        server.route("/subscribe/cancel.htm", call -> h.subscribe(call, false));
        server.route("/subscribe/countAndState.htm", h::subscribeState);
        server.route("/3.0/knowledge_subscribe", call -> CardPages.page("Purchased", new ArrayList<>(), null));
        server.route("/dataApi/orders/getUserOrders", PersonalHandlers::orders);
    }

    /** The signed-in user (of the cookie), else the device. */
    private static String owner(LocalServer.Call call, String cookieParam, String deviceParam) {
        String cookie = call.param(cookieParam);
        String uid = AccountHandlers.uidOf(cookie);
        return cookie != null && !cookie.isEmpty() ? "user:" + (uid != null ? uid : cookie) : "device:" + call.param(deviceParam);
    }

    private static JsonObject code(String code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        return answer;
    }

    // ---- the centre

    JsonObject mixer(LocalServer.Call call) {
        Catalogue catalogue = call.server.catalogue();
        String nodes = String.valueOf(call.param("reqDataNodes"));
        String owner = owner(call, "psp_cki", "qyid");
        JsonObject data = new JsonObject();
        if (nodes.contains("lrcd") && owner.startsWith("user:")) {
            JsonObject lrcd = new JsonObject();
            lrcd.add("data", recordList(call, owner));
            data.add("lrcd", lrcd);
        }
        if (nodes.contains("collect")) {
            JsonArray videos = new JsonArray();
            for (JsonObject c : newestFirst(collectionsOf(owner))) {
                videos.add(collectVideo(call, catalogue, c));
            }
            JsonObject inner = new JsonObject();
            inner.add("video", videos);
            JsonObject collect = new JsonObject();
            collect.add("data", inner);
            data.add("collect", collect);
        }
        if (nodes.contains("mySubscribe")) {
            data.add("mySubscribe", subscribed(call, catalogue, subscriptionsOf(owner(call, "psp_cki", "qyid"))));
        }
        if (nodes.contains("knowledge")) {
            JsonObject knowledge = new JsonObject();
            knowledge.add("data", new JsonArray());
            data.add("knowledge", knowledge);
        }
        JsonObject answer = code("0");
        answer.add("data", data);
        return answer;
    }

    // ---- play records

    private LinkedHashMap<Long, JsonObject> recordsOf(String owner) {
        return records.computeIfAbsent(owner, k -> new LinkedHashMap<>());
    }

    /** upload_records: [{tvId|rid, videoPlayTime, addtime, terminalId}]; the play position in seconds. */
    JsonObject upload(LocalServer.Call call) {
        String owner = owner(call, "auth", "ckuid");
        String text = call.param("upload_records");
        if (text == null || text.isEmpty()) {
            return code(OK);
        }
        LinkedHashMap<Long, JsonObject> mine = recordsOf(owner);
        synchronized (mine) {
            for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) {
                JsonObject r = e.getAsJsonObject();
                String id = r.has("rid") ? r.get("rid").getAsString() : r.has("tvId") ? r.get("tvId").getAsString() : "";
                long tvId;
                try {
                    tvId = Long.parseLong(id);
                } catch (NumberFormatException ex) {
                    continue;
                }
                if (call.server.catalogue().episode(tvId) == null) {
                    continue;
                }
                JsonObject record = new JsonObject();
                record.addProperty("tvId", tvId);
                record.addProperty("playTime", number(r, "videoPlayTime"));
                record.addProperty("addTime", number(r, "addtime"));
                record.addProperty("terminalId", number(r, "terminalId"));
                mine.remove(tvId);
                mine.put(tvId, record);
            }
        }
        return code(OK);
    }

    private static long number(JsonObject o, String name) {
        try {
            return o.has(name) ? Long.parseLong(o.get(name).getAsString()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** del_records: "tvId_flag" or "type_tvId" items; empty 1 or 100 clears them all. */
    JsonObject deleteRecords(LocalServer.Call call) {
        LinkedHashMap<Long, JsonObject> mine = recordsOf(owner(call, "auth", "ckuid"));
        int empty = call.intParam("empty", 0);
        synchronized (mine) {
            if (empty == 1 || empty == 100) {
                mine.clear();
            }
            String del = call.param("del_records");
            if (del != null) {
                for (String item : del.split(",")) {
                    for (String part : item.split("_")) {
                        try {
                            mine.remove(Long.parseLong(part));
                        } catch (NumberFormatException e) {
                            // not an id
                        }
                    }
                }
            }
        }
        return code(OK);
    }

    /** One page of the owner's records, newest first, in page_num and page_size. */
    JsonObject download(LocalServer.Call call) {
        JsonArray all = recordList(call, owner(call, "auth", "ckuid"));
        int size = Math.max(1, call.intParam("page_size", 30));
        int page = Math.max(1, call.intParam("page_num", 1));
        JsonArray records = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            records.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("end", page * size >= all.size() ? "1" : "0");
        data.add("record", records);
        JsonObject answer = code(OK);
        answer.add("data", data);
        return answer;
    }

    /** The owner's records as the history parser reads them (type 1, the video under "v"). */
    private JsonArray recordList(LocalServer.Call call, String owner) {
        Catalogue catalogue = call.server.catalogue();
        LinkedHashMap<Long, JsonObject> mine = recordsOf(owner);
        List<JsonObject> list;
        synchronized (mine) {
            list = new ArrayList<>(mine.values());
        }
        Collections.reverse(list);
        JsonArray out = new JsonArray();
        for (JsonObject r : list) {
            long tvId = r.get("tvId").getAsLong();
            JsonObject album = catalogue.albumOfEpisode(tvId);
            JsonObject episode = catalogue.episode(tvId);
            JsonObject v = new JsonObject();
            v.addProperty("id", String.valueOf(tvId));
            v.addProperty("videoName", episode.get("title").getAsString());
            v.addProperty("playtime", r.get("playTime").getAsLong());
            v.addProperty("duration", episode.get("duration").getAsLong());
            v.addProperty("albumId", album.get("id").getAsString());
            v.addProperty("albumName", album.get("title").getAsString());
            v.addProperty("channelId", album.get("channel").getAsInt());
            v.addProperty("image", call.server.baseUrl() + album.get("picture").getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("type", 1);
            item.addProperty("addtime", r.get("addTime").getAsLong());
            item.addProperty("tid", r.get("terminalId").getAsLong());
            item.add("v", v);
            out.add(item);
        }
        return out;
    }

    // ---- collections

    private LinkedHashMap<String, JsonObject> collectionsOf(String owner) {
        return collections.computeIfAbsent(owner, k -> new LinkedHashMap<>());
    }

    private static List<JsonObject> newestFirst(Map<String, JsonObject> items) {
        List<JsonObject> list;
        synchronized (items) {
            list = new ArrayList<>(items.values());
        }
        Collections.reverse(list);
        return list;
    }

    /** The album and episode of a collection key: subType 1 names an album, else an episode. */
    private static JsonObject[] target(Catalogue catalogue, int subType, String subKey) {
        long id;
        try {
            id = Long.parseLong(subKey);
        } catch (NumberFormatException e) {
            return null;
        }
        JsonObject album = subType == 1 ? catalogue.album(id) : catalogue.albumOfEpisode(id);
        if (album == null) {
            return null;
        }
        JsonObject episode = subType == 1 ? catalogue.episodes(album).get(0) : catalogue.episode(id);
        return new JsonObject[]{album, episode};
    }

    /** qidanKey: "subType@subKey[@cid]" items, comma separated. */
    JsonObject saveCollections(LocalServer.Call call) {
        LinkedHashMap<String, JsonObject> mine = collectionsOf(owner(call, "authcookie", "ckuid"));
        String keys = call.param("qidanKey");
        if (keys != null) {
            synchronized (mine) {
                for (String key : keys.split(",")) {
                    String[] parts = key.split("@");
                    if (parts.length < 2 || target(call.server.catalogue(), toInt(parts[0]), parts[1]) == null) {
                        continue;
                    }
                    JsonObject c = new JsonObject();
                    c.addProperty("subType", toInt(parts[0]));
                    c.addProperty("subKey", parts[1]);
                    c.addProperty("addTime", System.currentTimeMillis() / 1000);
                    mine.remove(parts[0] + "_" + parts[1]);
                    mine.put(parts[0] + "_" + parts[1], c);
                }
            }
        }
        return code(OK);
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** qidanKey: "subType@subKey" items, comma separated. */
    JsonObject deleteCollections(LocalServer.Call call) {
        LinkedHashMap<String, JsonObject> mine = collectionsOf(owner(call, "authcookie", "ckuid"));
        String keys = call.param("qidanKey");
        if (keys != null) {
            synchronized (mine) {
                for (String key : keys.split(",")) {
                    mine.remove(key.replace('@', '_'));
                }
            }
        }
        return code(OK);
    }

    JsonObject clearCollections(LocalServer.Call call) {
        LinkedHashMap<String, JsonObject> mine = collectionsOf(owner(call, "authcookie", "ckuid"));
        synchronized (mine) {
            mine.clear();
        }
        return code(OK);
    }

    /** The owner's collection, newest first, as the collection task's list (data.data). */
    JsonObject collectionList(LocalServer.Call call) {
        Catalogue catalogue = call.server.catalogue();
        JsonArray items = new JsonArray();
        for (JsonObject c : newestFirst(collectionsOf(owner(call, "authcookie", "ckuid")))) {
            int subType = c.get("subType").getAsInt();
            JsonObject[] t = target(catalogue, subType, c.get("subKey").getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("subType", subType);
            item.addProperty(subType == 1 ? "albumIdQipu" : "tvIdQipu", c.get("subKey").getAsString());
            item.addProperty("albumId", t[0].get("id").getAsString());
            item.addProperty("tvId", t[1].get("tvId").getAsString());
            item.addProperty("albumName", t[0].get("title").getAsString());
            item.addProperty("videoName", t[subType == 1 ? 0 : 1].get("title").getAsString());
            item.addProperty("channelId", t[0].get("channel").getAsInt());
            item.addProperty("videoDuration", t[1].get("duration").getAsString());
            item.addProperty("albumImageUrl", call.server.baseUrl() + t[0].get("picture").getAsString());
            item.addProperty("addtime", c.get("addTime").getAsLong());
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("data", items);
        JsonObject answer = code(OK);
        answer.add("data", data);
        return answer;
    }

    /** One collection as the centre's parser reads a video ("video" of collect.data). */
    private static JsonObject collectVideo(LocalServer.Call call, Catalogue catalogue, JsonObject c) {
        int subType = c.get("subType").getAsInt();
        JsonObject[] t = target(catalogue, subType, c.get("subKey").getAsString());
        JsonObject video = new JsonObject();
        video.addProperty("subType", subType);
        video.addProperty("subKey", c.get("subKey").getAsString());
        video.addProperty("albumId", t[0].get("id").getAsLong());
        video.addProperty("tvid", t[1].get("tvId").getAsLong());
        video.addProperty("title", t[0].get("title").getAsString());
        video.addProperty("image", call.server.baseUrl() + t[0].get("picture").getAsString());
        video.addProperty("channelId", t[0].get("channel").getAsInt());
        video.addProperty("duration", t[1].get("duration").getAsInt());
        video.addProperty("addTime", c.get("addTime").getAsLong());
        return video;
    }

    // ---- subscriptions

    private Set<Long> subscriptionsOf(String owner) {
        return subscriptions.computeIfAbsent(owner, k -> new LinkedHashSet<>());
    }

    /** How many subscribe to an album: the owners whose subscriptions hold it. */
    private long count(long albumId) {
        long n = 0;
        for (Set<Long> s : subscriptions.values()) {
            synchronized (s) {
                n += s.contains(albumId) ? 1 : 0;
            }
        }
        return n;
    }

    /** Whether the owner of a card page's request subscribed to the album. */
    boolean subscribed(LocalServer.Call call, long albumId) {
        Set<Long> mine = subscriptionsOf(owner(call, "psp_cki", "qyid"));
        synchronized (mine) {
            return mine.contains(albumId);
        }
    }

    /** subKeys: album ids, comma separated; only upcoming albums can be subscribed to. */
    JsonObject subscribe(LocalServer.Call call, boolean add) {
        Set<Long> mine = subscriptionsOf(owner(call, "authcookie", "deviceId"));
        JsonObject data = new JsonObject();
        for (String key : String.valueOf(call.param("subKeys")).split(",")) {
            long albumId;
            try {
                albumId = Long.parseLong(key);
            } catch (NumberFormatException e) {
                continue;
            }
            JsonObject album = call.server.catalogue().album(albumId);
            if (album == null || (add && !album.get("upcoming").getAsBoolean())) {
                return code("E00001");
            }
            synchronized (mine) {
                if (add) {
                    mine.add(albumId);
                } else {
                    mine.remove(albumId);
                }
            }
            data.addProperty(key, count(albumId));
        }
        JsonObject answer = code(OK);
        answer.add("data", data);
        return answer;
    }

    /** The count and this owner's state (1: subscribed) of each album of subKeys. */
    JsonObject subscribeState(LocalServer.Call call) {
        Set<Long> mine = subscriptionsOf(owner(call, "authcookie", "deviceId"));
        JsonObject data = new JsonObject();
        for (String key : String.valueOf(call.param("subKeys")).split(",")) {
            long albumId;
            try {
                albumId = Long.parseLong(key);
            } catch (NumberFormatException e) {
                continue;
            }
            JsonObject state = new JsonObject();
            state.addProperty("count", count(albumId));
            synchronized (mine) {
                state.addProperty("state", mine.contains(albumId) ? 1 : 0);
            }
            data.add(key, state);
        }
        JsonObject answer = code(OK);
        answer.add("data", data);
        return answer;
    }

    /** The centre's subscription node: subscribed albums that are out (onlines) and upcoming (unlines). */
    private static JsonObject subscribed(LocalServer.Call call, Catalogue catalogue, Set<Long> mine) {
        List<JsonObject> onlines = new ArrayList<>();
        List<JsonObject> unlines = new ArrayList<>();
        List<Long> ids;
        synchronized (mine) {
            ids = new ArrayList<>(mine);
        }
        Collections.reverse(ids);
        for (long id : ids) {
            JsonObject album = catalogue.album(id);
            if (album == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", String.valueOf(id));
            item.addProperty("aid", String.valueOf(id));
            item.addProperty("tvId", catalogue.episodes(album).get(0).get("tvId").getAsString());
            item.addProperty("title", album.get("title").getAsString());
            item.addProperty("pubTime", String.valueOf(album.get("year").getAsInt()));
            item.addProperty("image", call.server.baseUrl() + album.get("picture").getAsString());
            (album.get("upcoming").getAsBoolean() ? unlines : onlines).add(item);
        }
        // subscribeIsOn picks the kind (0 upcoming, 1 out, 2 both); each list is the page
        // subscribePageNum of subscribeRows rows, at most subscribeLimit when that is sent. The
        // totals count all of the owner's albums.
        int isOn = call.intParam("subscribeIsOn", 2);
        JsonObject node = new JsonObject();
        node.add("onlines", page(call, isOn == 0 ? new ArrayList<>() : onlines));
        node.add("unlines", page(call, isOn == 1 ? new ArrayList<>() : unlines));
        node.addProperty("onlineTotal", onlines.size());
        node.addProperty("unlineTotal", unlines.size());
        return node;
    }

    private static JsonArray page(LocalServer.Call call, List<JsonObject> all) {
        List<JsonObject> page = LocalServer.page(all, call.intParam("subscribePageNum", 1), call.intParam("subscribeRows", 20));
        int limit = call.intParam("subscribeLimit", -1);
        JsonArray answer = new JsonArray();
        (limit > 0 ? LocalServer.page(page, 1, limit) : page).forEach(answer::add);
        return answer;
    }

    // ---- orders

    /** The user's orders: none, since nothing is paid here. */
    static JsonObject orders(LocalServer.Call call) {
        JsonObject data = new JsonObject();
        data.addProperty("hasNext", false);
        data.addProperty("pageNo", call.intParam("pageNo", 1));
        data.addProperty("pageSize", call.intParam("pageSize", 10));
        data.addProperty("total", 0);
        data.add("data", new JsonArray());
        JsonObject answer = code(OK);
        answer.add("data", data);
        return answer;
    }
}
