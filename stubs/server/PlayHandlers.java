// The local server replacement's play routes.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Play info, the episode lists and the player's address requests, computed from the catalogue:
 * the play info of an episode (the big core's {@code v_play} and the system core's
 * {@code v_play_sys}), the address of an episode at a bit rate ({@code v_play_addr}) and the
 * album's episode cards of the player's panel ({@code player_tabs}).
 */
final class PlayHandlers {

    /** The bit rates the system core can play; each episode is offered at all of them. */
    static final int[] RATES = {4, 8, 16};

    /**
     * The error code of an address that needs a VIP membership the user does not have (the app's
     * error table, assets/player_error_code_msg.json, sends it to the purchase mask).
     */
    static final String VIP_REQUIRED = "Q00320";

    private PlayHandlers() {
    }

    static void register(LocalServer server) {
        // The play info carries the danmaku flag, and the panel page the vertical player's
        // play_like card (PlayerExtrasHandlers builds both).
        server.route("/video/3.0/v_play", call -> PlayerExtrasHandlers.withBullets(playInfo(call.server.catalogue(), call)));
        server.route("/video/3.0/v_play_sys", call -> PlayerExtrasHandlers.withBullets(playInfo(call.server.catalogue(), call)));
        server.route("/video/3.0/v_play_addr", call -> playAddress(call.server.catalogue(), call));
        server.route("/services/content_buy.action", call -> contentBuy(call.server.catalogue(), call));
        server.route("/audio_views_plt/3.0/player_tabs", call -> PlayerExtrasHandlers.withPlayLike(call.server.catalogue(),
                playerTabs(call.server.catalogue(), call.longParam("album_id", -1), call.longParam("tv_id", -1)),
                call.longParam("album_id", -1), call.intParam("play_like_num", 0)));
        server.route("/audio_views_category/3.0/ug_play_rec", call -> playRecommendations(call.server.catalogue(),
                call.longParam("album_id", -1)));
    }

    /**
     * The half-screen list's recommendations of an album (the player shows the first card's blocks):
     * the other albums of its channel, in one card; an unknown album has none.
     */
    static JsonObject playRecommendations(Catalogue catalogue, long albumId) {
        JsonObject album = catalogue.album(albumId);
        JsonArray blocks = new JsonArray();
        if (album != null) {
            for (JsonObject other : catalogue.albumsOfChannel(album.get("channel").getAsLong())) {
                if (other.get("id").getAsLong() != albumId) {
                    blocks.add(CardPages.block(other));
                }
            }
        }
        JsonObject card = new JsonObject();
        card.addProperty("card_type", 3);
        card.add("blocks", blocks);
        JsonArray cards = new JsonArray();
        cards.add(card);
        JsonObject base = new JsonObject();
        base.addProperty("page_name", "ug_play_rec");
        JsonObject page = new JsonObject();
        page.addProperty("code", "0");
        page.add("base", base);
        page.add("cards", cards);
        return page;
    }

    /** The episode asked for: its tv id when the album holds it, else the album's first. */
    static JsonObject episodeOf(Catalogue catalogue, JsonObject album, long tvId) {
        List<JsonObject> episodes = catalogue.episodes(album);
        for (JsonObject e : episodes) {
            if (e.get("tvId").getAsLong() == tvId) {
                return e;
            }
        }
        return episodes.isEmpty() ? null : episodes.get(0);
    }

    /** The album of the request: by its album id, else the one that holds its tv id. */
    static JsonObject albumOf(Catalogue catalogue, LocalServer.Call call) {
        JsonObject album = catalogue.album(call.longParam("album_id", -1));
        return album != null ? album : catalogue.albumOfEpisode(call.longParam("tv_id", -1));
    }

    static boolean isVip(JsonObject album) {
        return album.has("vip") && album.get("vip").getAsBoolean();
    }

    /**
     * An unknown album or episode answers the error code A00001 and no album or video; the address
     * request that follows answers the same error, which the player shows.
     */
    static JsonObject playInfo(Catalogue catalogue, LocalServer.Call call) {
        JsonObject album = albumOf(catalogue, call);
        JsonObject episode = album == null ? null : episodeOf(catalogue, album, call.longParam("tv_id", -1));
        JsonObject answer = new JsonObject();
        if (episode == null) {
            answer.addProperty("code", "A00001");
            answer.addProperty("msg", "no such album");
            return answer;
        }
        List<JsonObject> episodes = catalogue.episodes(album);
        long tvId = episode.get("tvId").getAsLong();
        int duration = episode.get("duration").getAsInt();
        answer.addProperty("code", 0);
        answer.addProperty("play_aid", album.get("id").getAsString());
        answer.addProperty("play_tvid", String.valueOf(tvId));
        answer.addProperty("play_pid", "");

        JsonObject a = new JsonObject();
        a.addProperty("_t", album.get("title").getAsString());
        a.addProperty("_cid", album.get("channel").getAsInt());
        a.addProperty("_tvs", episodes.size());
        a.addProperty("ctype", 0);
        // _pc > 0 marks an album that needs a payment (VIP).
        a.addProperty("_pc", isVip(album) ? 2 : 0);
        a.addProperty("t_pc", isVip(album) ? 2 : 0);
        a.addProperty("year", album.get("year").getAsString());
        a.addProperty("desc", album.get("description").getAsString());
        a.addProperty("_img", call.server.baseUrl() + album.get("picture").getAsString());
        a.addProperty("_dn", String.valueOf(duration));
        answer.add("album", a);

        JsonObject v = new JsonObject();
        v.addProperty("_n", episode.get("title").getAsString());
        v.addProperty("_od", episodes.indexOf(episode) + 1);
        v.addProperty("_dn", String.valueOf(duration));
        // The start point and the end point of the feature (no opening or end credits to skip).
        v.addProperty("s_t", "0");
        v.addProperty("e_t", "0");
        v.addProperty("_img", call.server.baseUrl() + album.get("picture").getAsString());
        v.addProperty("desc", album.get("description").getAsString());
        JsonArray vipTypes = new JsonArray();
        if (isVip(album)) {
            vipTypes.add(1);
        }
        v.add("vip_type", vipTypes);
        JsonObject rates = new JsonObject();
        for (int rate : RATES) {
            JsonObject r = new JsonObject();
            r.addProperty("vid", tvId + "_" + rate);
            rates.add(String.valueOf(rate), r);
        }
        v.add("ts_res", rates);
        answer.add("video", v);
        return answer;
    }

    /**
     * The play address of an episode at a rate (the url of its media file on this server), or, for a
     * VIP-only album, the error that the user's membership does not cover it (no user here has one).
     */
    static Object playAddress(Catalogue catalogue, LocalServer.Call call) {
        long tvId = call.longParam("tvid", -1);
        JsonObject album = catalogue.albumOfEpisode(tvId);
        JsonObject episode = album == null ? null : catalogue.episode(tvId);
        if (episode == null || isVip(album)) {
            JsonObject code = new JsonObject();
            code.addProperty("code", episode == null ? "A00001" : VIP_REQUIRED);
            JsonObject error = new JsonObject();
            error.addProperty("server_json", code.toString());
            return error;
        }
        return call.server.baseUrl() + episode.get("url").getAsString();
    }

    /**
     * How a paid album can be had: by a VIP membership, one offer a package of the catalogue (the pay
     * server's stand-in sells them). A free or unknown album has no offers.
     */
    static JsonObject contentBuy(Catalogue catalogue, LocalServer.Call call) {
        JsonObject album = catalogue.album(call.longParam("aid", -1));
        if (album == null) {
            album = catalogue.albumOfEpisode(call.longParam("tvid", -1));
        }
        JsonObject answer = new JsonObject();
        if (album == null || !isVip(album)) {
            answer.addProperty("code", "A00001");
            answer.addProperty("msg", "nothing to buy");
            return answer;
        }
        JsonArray offers = new JsonArray();
        for (JsonObject p : catalogue.list("packages")) {
            JsonObject offer = new JsonObject();
            offer.addProperty("code", p.get("id").getAsString());
            offer.addProperty("name", p.get("name").getAsString());
            offer.addProperty("type", 1);
            offer.addProperty("price", p.get("price").getAsInt());
            offer.addProperty("originPrice", p.get("price").getAsInt());
            offer.addProperty("period", p.get("months").getAsString());
            offer.addProperty("periodUnit", "month");
            offers.add(offer);
        }
        JsonObject data = new JsonObject();
        data.addProperty("vipContentType", "0");
        data.addProperty("contentChannel", album.get("channel").getAsInt());
        data.addProperty("vipType", 1);
        data.add("buyData", offers);
        answer.addProperty("code", "A00000");
        answer.addProperty("msg", "");
        answer.add("data", data);
        return answer;
    }

    /**
     * The player's panel page of an album: its detail card (title, description) and its episodes as
     * the collection card, keyed by tv id and ordered by episode number.
     */
    static JsonObject playerTabs(Catalogue catalogue, long albumId, long tvId) {
        JsonObject album = catalogue.album(albumId);
        if (album == null) {
            album = catalogue.albumOfEpisode(tvId);
        }
        JsonObject page = new JsonObject();
        if (album == null) {
            page.addProperty("code", 1);
            return page;
        }
        page.addProperty("code", 0);
        JsonObject base = new JsonObject();
        base.addProperty("page_name", "player_tabs");
        page.add("base", base);
        JsonArray cards = new JsonArray();

        JsonObject detail = new JsonObject();
        detail.addProperty("id", "P:0100040-1");
        detail.addProperty("internal_name", "play_detail");
        JsonArray detailItems = new JsonArray();
        detailItems.add(metaItem(album.get("title").getAsString(), 0));
        detailItems.add(metaItem(album.get("description").getAsString(), 25));
        detail.add("items", detailItems);
        cards.add(detail);

        JsonObject collection = new JsonObject();
        collection.addProperty("id", "P:0100041-1");
        collection.addProperty("internal_name", "play_collection");
        JsonObject data = new JsonObject();
        List<JsonObject> episodes = catalogue.episodes(album);
        for (int i = 0; i < episodes.size(); i++) {
            JsonObject e = episodes.get(i);
            String title = e.get("title").getAsString();
            JsonObject item = metaItem(title, 0);
            item.addProperty("_id", e.get("tvId").getAsString());
            item.addProperty("txt", String.valueOf(i + 1));
            item.addProperty("show_order", i + 1);
            JsonObject eventData = new JsonObject();
            eventData.addProperty("album_id", album.get("id").getAsString());
            eventData.addProperty("tv_id", e.get("tvId").getAsString());
            JsonObject click = new JsonObject();
            click.addProperty("type", 1);
            click.add("data", eventData);
            item.add("click_event", click);
            JsonObject other = new JsonObject();
            other.addProperty("_t", title);
            other.addProperty("_cid", album.get("channel").getAsString());
            other.addProperty("_blk", "0");
            other.addProperty("_dn", e.get("duration").getAsString());
            item.add("other", other);
            if (isVip(album)) {
                JsonObject mark = new JsonObject();
                mark.addProperty("n", "VIP");
                JsonObject marks = new JsonObject();
                marks.add("tr", mark);
                item.add("marks", marks);
            }
            data.add(e.get("tvId").getAsString(), item);
        }
        collection.add("data", data);
        cards.add(collection);
        page.add("cards", cards);
        return page;
    }

    private static JsonObject metaItem(String text, int extraType) {
        JsonObject meta = new JsonObject();
        meta.addProperty("text", text);
        meta.addProperty("extra_type", extraType);
        JsonArray metas = new JsonArray();
        metas.add(meta);
        JsonObject item = new JsonObject();
        item.add("meta", metas);
        return item;
    }
}
