// The local server replacement's home routes.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The home page: the top menu from the channels, and each channel's card pages (the first card
 * with the channel's title bar and its "more" button).
 */
final class HomeHandlers {

    /** Where a channel's card page lives; the app's server setting sends it to this server. */
    static final String CHANNEL_PAGE_URL = "https://openapi.m.video-service.example/audio_views_category/3.0/channel_page";

    /**
     * Albums on one card page. The first screen of a channel loads two pages at once, so the
     * 10 albums of Movies take three pages and the last one comes when the list is scrolled.
     */
    static final int PAGE_SIZE = 4;

    private HomeHandlers() {
    }

    static void register(LocalServer server) {
        server.route("/3.0/home_top_menu", call -> topMenu(call.server.catalogue()));
        server.route("/3.0/channel_page", call -> channelPage(call.server.catalogue(),
                call.longParam("channel_id", -1), call.intParam("page", 1)));
    }

    /** The first page's url of a channel (the url that its menu item carries). */
    static String channelPageUrl(long channelId) {
        return CHANNEL_PAGE_URL + "?channel_id=" + channelId;
    }

    /** One card with an item per channel: its id, its name and its page's url; the first is the default. */
    static JsonObject topMenu(Catalogue catalogue) {
        JsonArray items = new JsonArray();
        for (JsonObject channel : catalogue.channels()) {
            JsonObject data = new JsonObject();
            data.addProperty("url", channelPageUrl(channel.get("id").getAsLong()));
            JsonObject click = new JsonObject();
            click.addProperty("txt", channel.get("name").getAsString());
            click.add("data", data);
            JsonObject item = new JsonObject();
            item.addProperty("_id", channel.get("id").getAsLong());
            item.addProperty("is_default", items.size() == 0 ? 1 : 0);
            item.add("click_event", click);
            items.add(item);
        }
        JsonObject card = new JsonObject();
        card.add("items", items);
        JsonArray cards = new JsonArray();
        cards.add(card);
        JsonObject menu = new JsonObject();
        menu.add("cards", cards);
        return menu;
    }

    /** Page {@code page} (from 1) of a channel's albums, with the next page's url while more remain. */
    static JsonObject channelPage(Catalogue catalogue, long channelId, int page) {
        JsonObject channel = catalogue.channel(channelId);
        if (channel == null) {
            return null;
        }
        List<JsonObject> albums = catalogue.albumsOfChannel(channelId);
        String next = page * PAGE_SIZE < albums.size() ? channelPageUrl(channelId) + "&page=" + (page + 1) : null;
        String name = channel.get("name").getAsString();
        JsonObject answer = CardPages.page(name, LocalServer.page(albums, page, PAGE_SIZE), next, (page - 1) * PAGE_SIZE);
        if (page == 1 && answer.getAsJsonArray("cards").size() > 0) {
            answer.getAsJsonArray("cards").get(0).getAsJsonObject().add("top_banner", titleBar(channelId, name));
        }
        return answer;
    }

    /**
     * The title bar of a channel's first card: a block (any type but the banner's 0 and 989) with
     * the channel's name and the "more" button, whose click (action 302) opens the channel's
     * second page.
     */
    static JsonObject titleBar(long channelId, String name) {
        JsonObject title = new JsonObject();
        title.addProperty("text", name);
        JsonArray metas = new JsonArray();
        metas.add(title);
        JsonObject data = new JsonObject();
        data.addProperty("page_name", name);
        data.addProperty("url", SecondPageHandlers.HOST + "category_sub?page_st=" + channelId + "&card_v=3.0");
        JsonArray buttons = new JsonArray();
        buttons.add(CardPages.button("More", 302, data));
        JsonObject block = new JsonObject();
        block.addProperty("block_type", 1);
        block.add("metas", metas);
        block.add("buttons", buttons);
        JsonArray blocks = new JsonArray();
        blocks.add(block);
        JsonObject bar = new JsonObject();
        bar.add("l_blocks", blocks);
        return bar;
    }

    /**
     * The default keywords of the home search bar ({@code if=defaultQuery}): the titles of the
     * channel's albums, most watched first (all albums for a channel the catalogue lacks), at most
     * {@code pagesize}. The path {@code /q} is shared with the search routes: SearchHandlers' route
     * hands this one to here.
     */
    static JsonObject defaultQuery(LocalServer.Call call) {
        if (!"defaultQuery".equals(call.param("if"))) {
            return null;
        }
        Catalogue catalogue = call.server.catalogue();
        long channelId = call.longParam("channel", -1);
        List<JsonObject> albums = catalogue.channel(channelId) != null
                ? catalogue.albumsOfChannel(channelId) : new ArrayList<>(catalogue.albums());
        albums.sort(Comparator.comparingInt((JsonObject a) -> a.get("hot").getAsInt()).reversed());
        JsonArray keys = new JsonArray();
        for (JsonObject album : LocalServer.page(albums, 1, call.intParam("pagesize", 15))) {
            JsonObject key = new JsonObject();
            key.addProperty("query", album.get("title").getAsString());
            key.addProperty("display_query", album.get("title").getAsString());
            key.addProperty("qipu_id", album.get("id").getAsLong());
            keys.add(key);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", keys);
        return answer;
    }
}
