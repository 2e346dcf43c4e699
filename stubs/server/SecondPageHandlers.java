// The local server replacement's second page routes.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

/**
 * Category, subscription, VIP centre, rank and category library pages, each computed from the
 * catalogue:
 * <ul>
 * <li>{@code /3.0/category_sub}: a second page of albums, by {@code page_st} ({@code preheating}:
 * the upcoming albums, as subscribe cards; a channel id: that channel's albums), {@code category_id}
 * or {@code tag}; paged by {@code page}.</li>
 * <li>{@code /3.0/vip_home}: the VIP albums (the VIP centre).</li>
 * <li>{@code /3.0/com_rank_list_tab} and {@code /3.0/com_sec_rank_list}: the rank tags (a top tag
 * per channel, a sub tag per album tag plus "Hot") and one tag's list, most watched ({@code hot})
 * first, paged by {@code pg_num} and {@code web_pg_size}.</li>
 * <li>{@code /3.0/category_lib}: the category library's filter card (card_type 13) from the
 * albums' channels, tags and years, with the url of its content; {@code /3.0/categorylib_content}:
 * the albums that the chosen filters ({@code filter}, joined by "~", or {@code filter_tags},
 * joined by ",") leave, paged by {@code pg_num}.</li>
 * </ul>
 * Anything else answers 404.
 */
final class SecondPageHandlers {

    static final String HOST = "https://openapi.m.video-service.example/audio_views_category/3.0/";

    /** Albums on one page of a second page or of the category library's content. */
    static final int PAGE_SIZE = 4;

    static final String HOT_TAG = "hot";

    /** The v3 card pages' block of a picture and its title (Block1Model); the galroto pages read it as a content block. */
    static final int ALBUM_BLOCK_TYPE = 1;

    /** The subscribe card's block of an upcoming album (HMNewFilmSubscribeBlockViewHolder). */
    static final int SUBSCRIBE_BLOCK_TYPE = 4314;

    /** Filter leaf ids: the group's prefix and the value; an empty value is the group's "All". */
    static final String CHANNEL = "channel_";
    static final String TAG = "tag_";
    static final String YEAR = "year_";

    private SecondPageHandlers() {
    }

    static void register(LocalServer server) {
        server.route("/3.0/category_sub", SecondPageHandlers::secondPage);
        server.route("/3.0/vip_home", SecondPageHandlers::vipHome);
        server.route("/3.0/com_rank_list_tab", call -> rankTags(call.server.catalogue()));
        server.route("/3.0/com_sec_rank_list", SecondPageHandlers::rankList);
        server.route("/3.0/category_lib", SecondPageHandlers::categoryLib);
        server.route("/3.0/categorylib_content", SecondPageHandlers::categoryContent);
    }

    /** The albums of a second page: the upcoming ones, a channel's or a tag's. */
    static JsonObject secondPage(LocalServer.Call call) {
        Catalogue catalogue = call.server.catalogue();
        String pageSt = call.param("page_st");
        String tag = call.param("tag");
        String query;
        String title;
        List<JsonObject> albums = new ArrayList<>();
        if ("preheating".equals(pageSt)) {
            query = "page_st=preheating";
            title = "Coming soon";
            for (JsonObject album : catalogue.albums()) {
                if (album.get("upcoming").getAsBoolean()) {
                    albums.add(album);
                }
            }
        } else if (tag != null) {
            query = "tag=" + tag;
            title = tag;
            albums = withTag(catalogue.albums(), tag);
        } else {
            long channelId = call.longParam("category_id", call.longParam("page_st", -1));
            JsonObject channel = catalogue.channel(channelId);
            if (channel == null) {
                return null;
            }
            query = "category_id=" + channelId;
            title = channel.get("name").getAsString();
            albums = catalogue.albumsOfChannel(channelId);
        }
        if (albums.isEmpty()) {
            return null;
        }
        int page = call.intParam("page", 1);
        String next = page * PAGE_SIZE < albums.size() ? HOST + "category_sub?" + query + "&page=" + (page + 1) : null;
        JsonObject answer = asV3Blocks(CardPages.page(title, LocalServer.page(albums, page, PAGE_SIZE), next));
        return "preheating".equals(pageSt) ? asSubscribeBlocks(call, answer) : answer;
    }

    /**
     * The upcoming albums' blocks as the subscribe card (block_type 4314): the release year and
     * the title, and the two buttons that the app shows by the user's state, each with the
     * album's id (qipu_id): "unsub" (subscribe) and "sub" (subscribed: cancel); the default one
     * is "sub" when the asking user (or device) subscribed to the album, else "unsub".
     */
    private static JsonObject asSubscribeBlocks(LocalServer.Call call, JsonObject page) {
        Catalogue catalogue = call.server.catalogue();
        for (JsonElement card : page.getAsJsonArray("cards")) {
            for (JsonElement element : card.getAsJsonObject().getAsJsonArray("blocks")) {
                JsonObject block = element.getAsJsonObject();
                JsonObject album = catalogue.album(block.get("block_id").getAsLong());
                block.addProperty("block_type", SUBSCRIBE_BLOCK_TYPE);
                JsonObject release = new JsonObject();
                release.addProperty("text", album.get("year").getAsString());
                block.getAsJsonArray("metas").set(0, release);
                JsonObject title = new JsonObject();
                title.addProperty("text", album.get("title").getAsString());
                block.getAsJsonArray("metas").add(title);
                boolean subscribed = call.server.personal.subscribed(call, album.get("id").getAsLong());
                JsonArray buttons = new JsonArray();
                buttons.add(subscribeButton(album, "unsub", "Subscribe", !subscribed));
                buttons.add(subscribeButton(album, "sub", "Subscribed", subscribed));
                block.add("buttons", buttons);
            }
        }
        return page;
    }

    private static JsonObject subscribeButton(JsonObject album, String key, String text, boolean isDefault) {
        JsonObject data = new JsonObject();
        data.addProperty("qipu_id", album.get("id").getAsString());
        JsonObject button = CardPages.button(text, 0, data);
        button.addProperty("event_key", key);
        button.addProperty("is_default", isDefault ? "1" : "0");
        return button;
    }

    /** The VIP centre: the albums for members, most watched first. */
    static JsonObject vipHome(LocalServer.Call call) {
        List<JsonObject> albums = new ArrayList<>();
        for (JsonObject album : byHot(call.server.catalogue().albums())) {
            if (album.get("vip").getAsBoolean()) {
                albums.add(album);
            }
        }
        JsonObject page = CardPages.page("VIP", albums, null);
        page.getAsJsonObject("base").addProperty("page_t", "vip_home");
        page.getAsJsonObject("base").addProperty("page_st", "suggest");
        return page;
    }

    /** A top tag per channel (by its id) with a sub tag for its most watched and one per album tag. */
    static JsonObject rankTags(Catalogue catalogue) {
        JsonArray groups = new JsonArray();
        for (JsonObject channel : catalogue.channels()) {
            long channelId = channel.get("id").getAsLong();
            List<JsonObject> albums = catalogue.albumsOfChannel(channelId);
            if (albums.isEmpty()) {
                continue;
            }
            String name = channel.get("name").getAsString();
            JsonArray tags = new JsonArray();
            tags.add(rankTag(channelId, HOT_TAG, "Hot", groups.size() == 0));
            for (String tag : tagsOf(albums)) {
                tags.add(rankTag(channelId, tag, tag, false));
            }
            JsonObject group = new JsonObject();
            group.addProperty("id", String.valueOf(channelId));
            group.addProperty("cid", channelId);
            group.addProperty("channel", name);
            group.addProperty("title", name);
            group.addProperty("shortTitle", name);
            group.addProperty("tagName", name);
            group.add("tagList", tags);
            groups.add(group);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("tagGroupList", groups);
        return answer;
    }

    private static JsonObject rankTag(long channelId, String tagId, String name, boolean isDefault) {
        JsonObject tag = new JsonObject();
        tag.addProperty("cid", channelId);
        tag.addProperty("tagId", tagId);
        tag.addProperty("id", tagId);
        tag.addProperty("tagName", name);
        tag.addProperty("title", name);
        tag.addProperty("isDefault", isDefault ? 1 : 0);
        return tag;
    }

    /**
     * One rank list: the channel's albums ({@code category_id}) with the tag ({@code tag}; "hot":
     * all), most watched first, page {@code pg_num} of {@code web_pg_size}. A page past the end
     * has no content.
     */
    static JsonObject rankList(LocalServer.Call call) {
        Catalogue catalogue = call.server.catalogue();
        long channelId = call.longParam("category_id", -1);
        String tag = call.param("tag");
        if (catalogue.channel(channelId) == null || tag == null) {
            return null;
        }
        List<JsonObject> albums = catalogue.albumsOfChannel(channelId);
        if (!HOT_TAG.equals(tag)) {
            albums = withTag(albums, tag);
            if (albums.isEmpty()) {
                return null;
            }
        }
        albums = byHot(albums);
        int page = Math.max(1, call.intParam("pg_num", 1));
        int size = Math.max(1, call.intParam("web_pg_size", 20));
        JsonObject data = new JsonObject();
        data.addProperty("subCardTitle", "By views: " + albums.size() + " titles");
        List<JsonObject> onPage = LocalServer.page(albums, page, size);
        if (!onPage.isEmpty()) {
            JsonArray content = new JsonArray();
            int order = (page - 1) * size;
            for (JsonObject album : onPage) {
                order++;
                JsonObject rank = new JsonObject();
                rank.addProperty("id", album.get("id").getAsString());
                rank.addProperty("album_id", album.get("id").getAsString());
                rank.addProperty("tv_id", firstTvId(album));
                rank.addProperty("title", album.get("title").getAsString());
                rank.addProperty("desc", album.get("description").getAsString());
                rank.addProperty("img_url", album.get("picture").getAsString());
                rank.addProperty("item_tags", String.join(" / ", tagsOf(List.of(album))));
                rank.addProperty("rank_order", String.valueOf(order));
                rank.addProperty("index_type", "1");
                rank.addProperty("main_index", String.valueOf(album.get("hot").getAsInt()));
                JsonObject item = new JsonObject();
                item.add("rank", rank);
                content.add(item);
            }
            data.add("content", content);
        }
        JsonObject node = new JsonObject();
        node.add("data", data);
        JsonArray nodes = new JsonArray();
        nodes.add(node);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("cardNodeList", nodes);
        return answer;
    }

    /**
     * The category library's first page: a filter card (card_type 13) whose groups are the
     * channels (when the page is not for one channel, {@code from_cid}), the tags and the years of
     * the albums, each led by its "All" leaf, and the url of the filtered content.
     */
    static JsonObject categoryLib(LocalServer.Call call) {
        Catalogue catalogue = call.server.catalogue();
        String cid = call.param("from_cid");
        List<JsonObject> albums = catalogue.albums();
        String contentUrl = HOST + "categorylib_content?card_v=3.0";
        String title = "All titles";
        JsonArray groups = new JsonArray();
        if (cid != null && !cid.isEmpty()) {
            JsonObject channel = catalogue.channel(call.longParam("from_cid", -1));
            if (channel == null) {
                return null;
            }
            albums = catalogue.albumsOfChannel(channel.get("id").getAsLong());
            contentUrl += "&from_cid=" + cid;
            title = channel.get("name").getAsString();
        } else {
            List<String[]> channels = new ArrayList<>();
            for (JsonObject channel : catalogue.channels()) {
                channels.add(new String[] {channel.get("id").getAsString(), channel.get("name").getAsString()});
            }
            groups.add(filterGroup(groups.size() + 1, CHANNEL, "Channel", channels));
        }
        List<String[]> tags = new ArrayList<>();
        for (String tag : tagsOf(albums)) {
            tags.add(new String[] {tag, tag});
        }
        groups.add(filterGroup(groups.size() + 1, TAG, "Type", tags));
        List<String[]> years = new ArrayList<>();
        Set<Integer> yearSet = new TreeSet<>(Comparator.reverseOrder());
        for (JsonObject album : albums) {
            yearSet.add(album.get("year").getAsInt());
        }
        for (Integer year : yearSet) {
            years.add(new String[] {String.valueOf(year), String.valueOf(year)});
        }
        groups.add(filterGroup(groups.size() + 1, YEAR, "Year", years));

        JsonObject filterCard = new JsonObject();
        filterCard.addProperty("id", "category_filter");
        filterCard.addProperty("card_type", 13);
        filterCard.add("tag_tree", groups);
        JsonObject statistics = new JsonObject();
        statistics.addProperty("block", "category_filter");
        filterCard.add("statistics", statistics);
        JsonObject page = CardPages.page(title, new ArrayList<>(), null);
        page.getAsJsonObject("base").addProperty("page_t", "category_lib");
        page.getAsJsonObject("base").addProperty("page_st", cid == null ? "" : cid);
        page.getAsJsonArray("cards").add(filterCard);
        JsonObject other = new JsonObject();
        other.addProperty("page_url", contentUrl);
        page.add("kv_pair", other);
        return page;
    }

    /** A filter row (from 1) of leaves; each leaf's show_order is "row_column". */
    private static JsonObject filterGroup(int row, String prefix, String name, List<String[]> values) {
        JsonArray leaves = new JsonArray();
        leaves.add(filterLeaf(row + "_1", prefix, "", "All", true));
        for (String[] value : values) {
            leaves.add(filterLeaf(row + "_" + (leaves.size() + 1), prefix, value[0], value[1], false));
        }
        JsonObject group = new JsonObject();
        group.addProperty("subId", prefix);
        group.addProperty("subName", name);
        group.add("items", leaves);
        return group;
    }

    private static JsonObject filterLeaf(String order, String prefix, String value, String name, boolean selected) {
        JsonObject leaf = new JsonObject();
        leaf.addProperty("show_order", order);
        leaf.addProperty("leafId", prefix + value);
        leaf.addProperty("leafName", name);
        leaf.addProperty("leafParams", prefix + value);
        leaf.addProperty("defaultSelected", selected ? 1 : 0);
        return leaf;
    }

    /**
     * The albums of the library's channel ({@code from_cid}) that every chosen filter leaf allows,
     * page {@code pg_num} (or {@code page}); an empty page when none is left.
     */
    static JsonObject categoryContent(LocalServer.Call call) {
        Catalogue catalogue = call.server.catalogue();
        List<JsonObject> albums = catalogue.albums();
        String cid = call.param("from_cid");
        if (cid != null && !cid.isEmpty()) {
            if (catalogue.channel(call.longParam("from_cid", -1)) == null) {
                return null;
            }
            albums = catalogue.albumsOfChannel(call.longParam("from_cid", -1));
        }
        Set<String> chosen = new LinkedHashSet<>();
        for (String leaf : ((call.param("filter") == null ? "" : call.param("filter")) + "~"
                + (call.param("filter_tags") == null ? "" : call.param("filter_tags"))).split("[~,]")) {
            if (leaf.indexOf('_') >= 0 && leaf.indexOf('_') < leaf.length() - 1) {
                chosen.add(leaf);
            }
        }
        for (String leaf : chosen) {
            if (leaf.startsWith(CHANNEL)) {
                String channel = leaf.substring(CHANNEL.length());
                albums = matching(albums, a -> a.get("channel").getAsString().equals(channel));
            } else if (leaf.startsWith(TAG)) {
                albums = withTag(albums, leaf.substring(TAG.length()));
            } else if (leaf.startsWith(YEAR)) {
                String year = leaf.substring(YEAR.length());
                albums = matching(albums, a -> a.get("year").getAsString().equals(year));
            }
        }
        albums = byHot(albums);
        int page = call.intParam("pg_num", call.intParam("page", 1));
        String next = null;
        if (page * PAGE_SIZE < albums.size()) {
            next = HOST + "categorylib_content?card_v=3.0" + (cid == null ? "" : "&from_cid=" + cid)
                    + (chosen.isEmpty() ? "" : "&filter=" + String.join("~", chosen)) + "&pg_num=" + (page + 1);
        }
        return asV3Blocks(CardPages.page("Category library", LocalServer.page(albums, page, PAGE_SIZE), next));
    }

    /**
     * Readies the album blocks of the page for the v3 card pages as well: each gets the block type
     * that they build it by, and its click event's data also under "eventData", which their Event
     * reads into its typed data (the raw "data" map stays).
     */
    private static JsonObject asV3Blocks(JsonObject page) {
        for (JsonElement card : page.getAsJsonArray("cards")) {
            for (JsonElement element : card.getAsJsonObject().getAsJsonArray("blocks")) {
                JsonObject block = element.getAsJsonObject();
                block.addProperty("block_type", ALBUM_BLOCK_TYPE);
                JsonObject click = block.getAsJsonObject("actions").getAsJsonObject("click_event");
                click.add("eventData", click.get("data"));
            }
        }
        return page;
    }

    private static List<JsonObject> matching(List<JsonObject> albums, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject album : albums) {
            if (test.test(album)) {
                out.add(album);
            }
        }
        return out;
    }

    private static List<JsonObject> withTag(List<JsonObject> albums, String tag) {
        return matching(albums, a -> tagsOf(List.of(a)).contains(tag));
    }

    /** The tags of the albums, in the order they first appear. */
    private static Set<String> tagsOf(List<JsonObject> albums) {
        Set<String> tags = new LinkedHashSet<>();
        for (JsonObject album : albums) {
            JsonArray list = album.getAsJsonArray("tags");
            if (list != null) {
                for (JsonElement tag : list) {
                    tags.add(tag.getAsString());
                }
            }
        }
        return tags;
    }

    /** Most watched first. */
    private static List<JsonObject> byHot(List<JsonObject> albums) {
        List<JsonObject> out = new ArrayList<>(albums);
        out.sort(Comparator.comparingInt((JsonObject a) -> a.get("hot").getAsInt()).reversed());
        return out;
    }

    private static String firstTvId(JsonObject album) {
        JsonArray episodes = album.getAsJsonArray("episodes");
        return episodes == null || episodes.size() == 0 ? "" : episodes.get(0).getAsJsonObject().get("tvId").getAsString();
    }
}
