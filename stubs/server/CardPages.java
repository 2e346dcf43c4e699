// The local server replacement's card pages: catalogue albums as the card Page JSON that the app's card pages read.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Builds the card {@code Page} of the app's card pages (HMBaseCardFragment and the second pages
 * read it with {@code GsonResponseConvert<Page>}): {@code code} "0", {@code base} with the page's
 * name and, while more albums remain, {@code next_url}; {@code cards} of rows of album blocks.
 */
public final class CardPages {

    /** Albums in one card: a home row (card_type 3, card_rN_c4) shows up to four blocks. */
    public static final int ROW = 4;

    /**
     * The play click's sub_type by the album's {@code kind}: a mini-drama opens the vertical
     * player, a short video the short-video feed, a creator's video the short-video player; an
     * album of no kind plays in the player.
     */
    static final Map<String, Integer> SUB_TYPES = Map.of("mini_drama", 5, "short_video", 4, "creator_video", 6);

    /** The content type of a mini-drama, which the player hands to the vertical player. */
    static final String MINI_DRAMA_CTYPE = "35";

    private CardPages() {
    }

    /**
     * The Page JSON of one page of albums.
     *
     * @param title   the page's name ({@code base.page_name})
     * @param albums  the catalogue albums of this page (as {@link Catalogue} gives them), in order;
     *                each becomes a block: its title, its picture, and a click event that opens the
     *                player (action 301 with album_id and the first episode's tv_id; the album's kind
     *                adds the sub_type, and a mini-drama's ctype)
     * @param nextUrl the absolute url of the next page, or null when this is the last page
     */
    public static JsonObject page(String title, List<JsonObject> albums, String nextUrl) {
        return page(title, albums, nextUrl, 0);
    }

    /**
     * The same, with each block numbered ({@code other.p_order}, which voice selection reads) from
     * {@code before} + 1: {@code before} is the count of albums on the earlier pages.
     */
    public static JsonObject page(String title, List<JsonObject> albums, String nextUrl, int before) {
        JsonObject base = new JsonObject();
        base.addProperty("page_name", title);
        if (nextUrl != null) {
            base.addProperty("next_url", nextUrl);
        }
        base.addProperty("has_next", nextUrl != null ? 1 : 0);
        JsonArray cards = new JsonArray();
        for (int from = 0; from < albums.size(); from += ROW) {
            JsonArray blocks = new JsonArray();
            for (JsonObject album : albums.subList(from, Math.min(albums.size(), from + ROW))) {
                JsonObject block = block(album);
                JsonObject other = new JsonObject();
                other.addProperty("p_order", String.valueOf(before + from + blocks.size() + 1));
                // What the voice collector reads of a card: its title and what it plays.
                JsonObject play = block.getAsJsonObject("actions").getAsJsonObject("click_event").getAsJsonObject("data");
                other.addProperty("text", album.get("title").getAsString());
                other.add("album_id", play.get("album_id"));
                other.add("tv_id", play.get("tv_id"));
                block.add("other", other);
                blocks.add(block);
            }
            JsonObject card = new JsonObject();
            card.addProperty("card_type", 3);
            card.addProperty("card_class", "card_rN_c4");
            card.addProperty("total_num", blocks.size());
            card.add("blocks", blocks);
            cards.add(card);
        }
        JsonObject page = new JsonObject();
        page.addProperty("code", "0");
        page.add("base", base);
        page.add("cards", cards);
        return page;
    }

    /** One album as a block: its title, its picture, and the click event that plays it. */
    public static JsonObject block(JsonObject album) {
        JsonObject image = new JsonObject();
        image.addProperty("url", album.get("picture").getAsString());
        image.addProperty("image_class", "image_v");
        JsonArray images = new JsonArray();
        images.add(image);

        JsonObject meta = new JsonObject();
        meta.addProperty("text", album.get("title").getAsString());
        JsonArray metas = new JsonArray();
        metas.add(meta);

        JsonObject data = new JsonObject();
        data.addProperty("album_id", album.get("id").getAsString());
        JsonArray episodes = album.getAsJsonArray("episodes");
        if (episodes != null && episodes.size() > 0) {
            data.addProperty("tv_id", episodes.get(0).getAsJsonObject().get("tvId").getAsString());
        }
        JsonObject click = new JsonObject();
        click.addProperty("action_type", 301);
        String kind = album.has("kind") ? album.get("kind").getAsString() : "";
        if (SUB_TYPES.containsKey(kind)) {
            click.addProperty("sub_type", SUB_TYPES.get(kind));
        }
        if ("mini_drama".equals(kind)) {
            data.addProperty("ctype", MINI_DRAMA_CTYPE);
        }
        click.add("data", data);
        JsonObject actions = new JsonObject();
        actions.add("click_event", click);

        JsonObject block = new JsonObject();
        block.addProperty("block_id", album.get("id").getAsString());
        block.add("images", images);
        block.add("metas", metas);
        block.add("actions", actions);
        return block;
    }

    /** A button: its text and its click event (of {@code actionType}, none when 0) with {@code data}. */
    static JsonObject button(String text, int actionType, JsonObject data) {
        JsonObject click = new JsonObject();
        if (actionType != 0) {
            click.addProperty("action_type", actionType);
        }
        click.add("data", data);
        JsonObject actions = new JsonObject();
        actions.add("click_event", click);
        JsonObject button = new JsonObject();
        button.addProperty("text", text);
        button.add("actions", actions);
        return button;
    }
}
