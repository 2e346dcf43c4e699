// The local server replacement's search routes.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Search results, suggestions, the hot list, default keywords and episode search. */
final class SearchHandlers {

    /** Where the next page of a keyword's results lives; the app adds the keyword itself. */
    static final String SEARCH_URL = "https://openapi.m.media.example/audio_views_search/3.0/search";

    /** Albums on one page of the card search (audio_views_search/3.0/search). */
    static final int PAGE_SIZE = 10;

    /** Albums recommended under the empty state of a keyword that matches nothing. */
    static final int RECOMMENDED = 5;

    /** The search card block of an album with its play and episode buttons (HMSearchEpisodeInfoCardViewHolder). */
    static final int EPISODE_BLOCK_TYPE = 249;

    /** Episode buttons under one tab of the episode panel. */
    static final int EPISODE_TAB = 50;

    /** The tag filter's group (filter_tags is "group=tag"). */
    static final String TAG_GROUP = "tag";

    /** The hot list's tabs that the app keeps: the hot tab over all albums, then one per channel. */
    static final String HOT_TAB = "热搜";
    static final Map<String, String> CHANNEL_TABS = new LinkedHashMap<>();

    static {
        CHANNEL_TABS.put("Movies", "电影");
        CHANNEL_TABS.put("Series", "电视剧");
        CHANNEL_TABS.put("Cartoons", "动漫");
        CHANNEL_TABS.put("Variety", "综艺");
        CHANNEL_TABS.put("Kids", "少儿");
    }

    /** The hot query type of the children's tab, the one tab that child mode keeps. */
    static final int CHILD_HOT_TYPE = 11;

    /** The search history uploaded by each user ({@code pu}): query to its time in seconds. */
    private static final Map<String, Map<String, Long>> HISTORY = new LinkedHashMap<>();

    private SearchHandlers() {
    }

    static void register(LocalServer server) {
        server.route("/audio_views_search/3.0/search", SearchHandlers::search);
        server.route("/openapi/realtime/search", SearchHandlers::realtimeSearch);
        // The suggestion hosts are asked at their root ("/?if=mobile&key=...").
        server.route("/", call -> "/".equals(call.path) && "mobile".equals(call.param("if")) ? suggest(call) : null);
        // The hot list shares /q with the home search bar's default keywords (HomeHandlers).
        server.route("/q", call -> "hotList".equals(call.param("if")) ? hotList(call) : HomeHandlers.defaultQuery(call));
        server.route("/3.0/card_view_v2", call -> "player_tabs".equals(call.param("page")) ? episodes(call) : null);
        server.route("/beagle", SearchHandlers::history);
    }

    /** The albums whose titles hold the keyword, most watched first. */
    static List<JsonObject> matches(Catalogue catalogue, String keyword) {
        List<JsonObject> albums = catalogue.search(keyword);
        albums.sort(byHot());
        return albums;
    }

    static Comparator<JsonObject> byHot() {
        return Comparator.comparingInt((JsonObject a) -> a.get("hot").getAsInt()).reversed();
    }

    /**
     * The card search: a tag card over the matching albums' tags, the first album's episode card
     * when it has more than one episode, and a card of the albums ({@code filter_tags} keeps those
     * with the tag); paged by {@code page}. A keyword that
     * matches nothing answers the empty state ({@code no_search_result} 1) over the most watched
     * albums.
     */
    static JsonObject search(LocalServer.Call call) {
        Catalogue catalogue = call.server.catalogue();
        String keyword = call.param("keyword");
        List<JsonObject> found = matches(catalogue, keyword);
        JsonObject kv = new JsonObject();
        kv.addProperty("qc_word", keyword == null ? "" : keyword);
        if (found.isEmpty()) {
            List<JsonObject> hot = new ArrayList<>(catalogue.albums());
            hot.sort(byHot());
            kv.addProperty("no_search_result", "1");
            JsonArray cards = new JsonArray();
            cards.add(albumCard(LocalServer.page(hot, 1, RECOMMENDED), 0));
            return searchPage(keyword, kv, cards, null);
        }
        String filter = call.param("filter_tags");
        String tag = filter != null && filter.startsWith(TAG_GROUP + "=") ? filter.substring(TAG_GROUP.length() + 1) : "";
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject album : found) {
            if (tag.isEmpty() || tags(album).contains(tag)) {
                shown.add(album);
            }
        }
        int page = call.intParam("page", 1);
        String next = page * PAGE_SIZE < shown.size() ? SEARCH_URL + "?page=" + (page + 1) : null;
        JsonArray cards = new JsonArray();
        if (page == 1) {
            cards.add(tagCard(found));
            if (!shown.isEmpty() && catalogue.episodes(shown.get(0)).size() > 1) {
                cards.add(episodeCard(shown.get(0)));
            }
        }
        cards.add(albumCard(LocalServer.page(shown, page, PAGE_SIZE), (page - 1) * PAGE_SIZE));
        return searchPage(keyword, kv, cards, next);
    }

    static Set<String> tags(JsonObject album) {
        Set<String> tags = new LinkedHashSet<>();
        for (JsonElement t : album.getAsJsonArray("tags")) {
            tags.add(t.getAsString());
        }
        return tags;
    }

    private static JsonObject searchPage(String keyword, JsonObject kv, JsonArray cards, String next) {
        JsonObject base = new JsonObject();
        base.addProperty("page_name", keyword == null ? "" : keyword);
        if (next != null) {
            base.addProperty("next_url", next);
        }
        base.addProperty("has_next", next != null ? 1 : 0);
        JsonObject page = new JsonObject();
        page.addProperty("code", "0");
        page.add("base", base);
        page.add("kv_pair", kv);
        page.add("cards", cards);
        return page;
    }

    /** The filter card: "all" and each tag of the matching albums. */
    private static JsonObject tagCard(List<JsonObject> albums) {
        Set<String> tags = new LinkedHashSet<>();
        for (JsonObject album : albums) {
            tags.addAll(tags(album));
        }
        JsonArray leaves = new JsonArray();
        leaves.add(leaf("", "All"));
        for (String t : tags) {
            leaves.add(leaf(t, t));
        }
        JsonObject group = new JsonObject();
        group.addProperty("subId", TAG_GROUP);
        group.addProperty("subName", "Tags");
        group.add("items", leaves);
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonObject kv = new JsonObject();
        kv.addProperty("append_para", "search_type=1");
        JsonObject card = new JsonObject();
        card.addProperty("card_type", 13);
        card.addProperty("card_class", "card_r1_c1_search_filter_star");
        card.add("kv_pair", kv);
        card.add("tag_tree", groups);
        return card;
    }

    private static JsonObject leaf(String id, String name) {
        JsonObject leaf = new JsonObject();
        leaf.addProperty("leafId", id);
        leaf.addProperty("leafName", name);
        return leaf;
    }

    /**
     * The card of the best match that has episodes to choose from (card_rN_c1_base with one
     * block of type 249): its picture and title, its play button (the block's own click) and its
     * episode button (action 337 with the album's id), which opens the episode panel.
     */
    private static JsonObject episodeCard(JsonObject album) {
        JsonObject block = CardPages.block(album);
        block.addProperty("block_type", EPISODE_BLOCK_TYPE);
        JsonObject play = new JsonObject();
        play.addProperty("text", "Play");
        play.add("actions", block.getAsJsonObject("actions").deepCopy());
        JsonObject data = new JsonObject();
        data.addProperty("album_id", album.get("id").getAsString());
        JsonArray buttons = new JsonArray();
        buttons.add(play);
        buttons.add(CardPages.button("Episodes", 337, data));
        block.add("buttons", buttons);
        JsonArray blocks = new JsonArray();
        blocks.add(block);
        JsonObject card = new JsonObject();
        card.addProperty("card_type", 3);
        card.addProperty("card_class", "card_rN_c1_base");
        card.addProperty("total_num", 1);
        card.add("blocks", blocks);
        return card;
    }

    /** The albums as one search card of album blocks, each numbered for voice selection from {@code from} + 1. */
    private static JsonObject albumCard(List<JsonObject> albums, int from) {
        JsonArray blocks = new JsonArray();
        for (JsonObject album : albums) {
            JsonObject block = CardPages.block(album);
            JsonObject data = block.getAsJsonObject("actions").getAsJsonObject("click_event").getAsJsonObject("data");
            JsonObject other = new JsonObject();
            other.addProperty("p_order", String.valueOf(from + blocks.size() + 1));
            other.addProperty("text", album.get("title").getAsString());
            other.addProperty("album_id", data.get("album_id").getAsString());
            other.addProperty("tv_id", data.has("tv_id") ? data.get("tv_id").getAsString() : "");
            block.add("other", other);
            blocks.add(block);
        }
        JsonObject card = new JsonObject();
        card.addProperty("card_type", 121);
        card.addProperty("card_class", "search_intent_album");
        card.addProperty("total_num", blocks.size());
        card.add("blocks", blocks);
        return card;
    }

    /** The Volley search of SearchActivityNew: code 100000 and the matching albums as videos. */
    static JsonObject realtimeSearch(LocalServer.Call call) {
        Catalogue catalogue = call.server.catalogue();
        List<JsonObject> found = matches(catalogue, call.param("key"));
        JsonArray data = new JsonArray();
        for (JsonObject album : LocalServer.page(found, call.intParam("page_num", 1), call.intParam("page_size", 30))) {
            List<JsonObject> episodes = catalogue.episodes(album);
            JsonObject video = new JsonObject();
            video.addProperty("id", album.get("id").getAsString());
            video.addProperty("a_id", album.get("id").getAsString());
            video.addProperty("tv_id", episodes.isEmpty() ? "" : episodes.get(0).get("tvId").getAsString());
            video.addProperty("title", album.get("title").getAsString());
            video.addProperty("short_title", album.get("title").getAsString());
            video.addProperty("img", album.get("picture").getAsString());
            video.addProperty("is_vip", album.get("vip").getAsBoolean() ? "1" : "0");
            video.addProperty("p_type", episodes.size() > 1 ? "2" : "1");
            video.addProperty("total_num", String.valueOf(episodes.size()));
            video.addProperty("update_num", String.valueOf(episodes.size()));
            video.addProperty("play_count", album.get("hot").getAsString());
            data.add(video);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "100000");
        answer.add("data", data);
        return answer;
    }

    /** Suggestions for the typed text ({@code key}): the titles that hold it, at most {@code rltnum}. */
    static JsonObject suggest(LocalServer.Call call) {
        Catalogue catalogue = call.server.catalogue();
        JsonArray data = new JsonArray();
        for (JsonObject album : LocalServer.page(matches(catalogue, call.param("key")), 1, call.intParam("rltnum", 20))) {
            List<JsonObject> episodes = catalogue.episodes(album);
            JsonObject node = new JsonObject();
            node.addProperty("name", album.get("title").getAsString());
            node.addProperty("aid", album.get("id").getAsLong());
            if (!episodes.isEmpty()) {
                node.addProperty("vid", episodes.get(0).get("tvId").getAsLong());
            }
            node.addProperty("year", album.get("year").getAsInt());
            data.add(node);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "A00000");
        answer.add("data", data);
        return answer;
    }

    /**
     * The hot list: the hot tab over all albums, then a tab per channel, each ranked by the
     * albums' "hot" count, at most {@code pagesize} a tab.
     */
    static JsonObject hotList(LocalServer.Call call) {
        Catalogue catalogue = call.server.catalogue();
        int size = call.intParam("pagesize", 10);
        JsonArray tabs = new JsonArray();
        tabs.add(hotTab(HOT_TAB, 1, catalogue.albums(), size));
        for (JsonObject channel : catalogue.channels()) {
            String name = CHANNEL_TABS.get(channel.get("name").getAsString());
            List<JsonObject> albums = catalogue.albumsOfChannel(channel.get("id").getAsLong());
            if (name != null && !albums.isEmpty()) {
                int type = "Kids".equals(channel.get("name").getAsString()) ? CHILD_HOT_TYPE : 100 + channel.get("id").getAsInt();
                tabs.add(hotTab(name, type, albums, size));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("cache_expired_sec", 600);
        answer.add("hot_query", tabs);
        return answer;
    }

    private static JsonObject hotTab(String name, int type, List<JsonObject> albums, int size) {
        List<JsonObject> ranked = new ArrayList<>(albums);
        ranked.sort(byHot());
        JsonArray infos = new JsonArray();
        for (JsonObject album : LocalServer.page(ranked, 1, size)) {
            JsonObject info = new JsonObject();
            info.addProperty("query", album.get("title").getAsString());
            info.addProperty("qipu_id", album.get("id").getAsLong());
            info.addProperty("order", infos.size() + 1);
            infos.add(info);
        }
        JsonObject tab = new JsonObject();
        tab.addProperty("name", name);
        tab.addProperty("hot_query_type", type);
        tab.add("hot_query_info", infos);
        return tab;
    }

    /**
     * The episode panel of an album ({@code album_id}): one card of episode buttons that play
     * them, and its tabs of at most {@link #EPISODE_TAB} episodes ("1-50", ...).
     */
    static JsonObject episodes(LocalServer.Call call) {
        Catalogue catalogue = call.server.catalogue();
        JsonObject album = catalogue.album(call.longParam("album_id", -1));
        if (album == null) {
            return null;
        }
        List<JsonObject> episodes = catalogue.episodes(album);
        JsonArray blocks = new JsonArray();
        JsonArray tabs = new JsonArray();
        for (int i = 0; i < episodes.size(); i++) {
            String tvId = episodes.get(i).get("tvId").getAsString();
            JsonObject button = new JsonObject();
            button.addProperty("text", String.valueOf(i + 1));
            JsonArray buttons = new JsonArray();
            buttons.add(button);
            JsonObject meta = new JsonObject();
            meta.addProperty("text", episodes.get(i).get("title").getAsString());
            JsonArray metas = new JsonArray();
            metas.add(meta);
            JsonObject data = new JsonObject();
            data.addProperty("album_id", album.get("id").getAsString());
            data.addProperty("tv_id", tvId);
            JsonObject click = new JsonObject();
            click.addProperty("action_type", 301);
            click.add("data", data);
            JsonObject actions = new JsonObject();
            actions.add("click_event", click);
            JsonObject block = new JsonObject();
            block.addProperty("block_id", tvId);
            block.add("buttons", buttons);
            block.add("metas", metas);
            block.add("actions", actions);
            blocks.add(block);
            if (i % EPISODE_TAB == 0) {
                JsonObject tab = new JsonObject();
                tab.addProperty("block", (i + 1) + "-" + Math.min(episodes.size(), i + EPISODE_TAB));
                tab.add("ids", new JsonArray());
                tabs.add(tab);
            }
            tabs.get(tabs.size() - 1).getAsJsonObject().getAsJsonArray("ids").add(tvId);
        }
        JsonObject floatData = new JsonObject();
        floatData.add("blocks", tabs);
        JsonObject index = new JsonObject();
        index.add("float", floatData);
        JsonObject card = new JsonObject();
        card.addProperty("card_type", 3);
        card.addProperty("card_class", "card_r1_cN_ratio_132");
        card.add("index", index);
        card.add("blocks", blocks);
        JsonArray cards = new JsonArray();
        cards.add(card);
        JsonObject base = new JsonObject();
        base.addProperty("page_name", album.get("title").getAsString());
        JsonObject page = new JsonObject();
        page.addProperty("code", "0");
        page.add("base", base);
        page.add("cards", cards);
        return page;
    }

    /**
     * The cloud search history of a user ({@code pu}): {@code if=delivery_query} posts
     * {"data":[{"q","op","t"}]} (op 1 adds, 2 deletes, 3 clears; t in seconds),
     * {@code if=history_query} gives the list back, newest first.
     */
    static JsonObject history(LocalServer.Call call) {
        String user = call.param("pu") == null ? "" : call.param("pu");
        JsonObject status = new JsonObject();
        JsonObject answer = new JsonObject();
        answer.add("status", status);
        synchronized (HISTORY) {
            Map<String, Long> queries = HISTORY.computeIfAbsent(System.identityHashCode(call.server) + "/" + user, u -> new LinkedHashMap<>());
            if ("delivery_query".equals(call.param("if"))) {
                JsonObject body = JsonParser.parseString(new String(call.body, StandardCharsets.UTF_8)).getAsJsonObject();
                for (JsonElement e : body.getAsJsonArray("data")) {
                    JsonObject op = e.getAsJsonObject();
                    int kind = op.get("op").getAsInt();
                    String q = op.has("q") ? op.get("q").getAsString() : "";
                    if (kind == 1) {
                        queries.remove(q);
                        queries.put(q, op.get("t").getAsLong());
                    } else if (kind == 2) {
                        queries.remove(q);
                    } else if (kind == 3) {
                        queries.clear();
                    }
                }
            } else if ("history_query".equals(call.param("if"))) {
                List<Map.Entry<String, Long>> entries = new ArrayList<>(queries.entrySet());
                entries.sort(Map.Entry.<String, Long>comparingByValue().reversed());
                JsonArray list = new JsonArray();
                long latest = 0;
                for (Map.Entry<String, Long> entry : entries) {
                    JsonObject item = new JsonObject();
                    item.addProperty("query", entry.getKey());
                    item.addProperty("timestamp_sec", entry.getValue());
                    list.add(item);
                    latest = Math.max(latest, entry.getValue());
                }
                JsonObject data = new JsonObject();
                data.addProperty("latest_timestamp_sec", latest);
                data.add("query_list", list);
                answer.add("data", data);
            } else {
                return null;
            }
        }
        status.addProperty("code", 0);
        return answer;
    }
}
