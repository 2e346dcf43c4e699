// The local server replacement's player extras routes.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;

/** Danmaku, the radio station, the vertical player and the short-video feed. */
final class PlayerExtrasHandlers {

    /** A bullet file: {@code <tv id>_<part length in seconds>_<part number from 1>.z}. */
    private static final Pattern BULLET_FILE = Pattern.compile("(\\d+)_(\\d+)_(\\d+)\\.z$");

    private PlayerExtrasHandlers() {
    }

    static void register(LocalServer server) {
        server.route(".z", call -> bulletFile(call.server.catalogue(), call.path));
        server.route("/audio_views_feed/3.0/feed_plt_bi", call -> feed(call.server, call));
        server.route("/audio_views_feed/3.0/feed_plt_suike", call -> feed(call.server, call));
        server.routePart("/fusion/3.0/common_switch", call -> commonSwitch(call.server.catalogue()));
    }

    /**
     * The switches of the app: the catalogue's {@code switches} as the voice app's block
     * ({@code player_danmaku} turns the danmaku feature on).
     */
    static JsonObject commonSwitch(Catalogue catalogue) {
        JsonObject switches = new JsonObject();
        JsonElement own = catalogue.data.get("switches");
        switches.add("audio_android_voice", own != null ? own : new JsonObject());
        JsonObject content = new JsonObject();
        content.add("switchs", switches);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("content", content);
        return answer;
    }

    /**
     * One part of an episode's bullet comments, deflated XML: a bulletInfo record per catalogue
     * comment whose time falls in the part (its text, its time in seconds, plain white text). An
     * episode without comments has an empty list; an unknown tv id has no file.
     */
    static byte[] bulletFile(Catalogue catalogue, String path) throws IOException {
        Matcher m = BULLET_FILE.matcher(path);
        JsonObject episode = m.find() ? catalogue.episode(Long.parseLong(m.group(1))) : null;
        if (episode == null) {
            return null;
        }
        int length = Integer.parseInt(m.group(2));
        int part = Integer.parseInt(m.group(3));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><danmu><data><entry><list>");
        int n = 0;
        JsonElement comments = episode.get("comments");
        if (comments != null) {
            for (JsonElement c : comments.getAsJsonArray()) {
                int time = c.getAsJsonObject().get("time").getAsInt();
                if (time < (part - 1) * length || time >= part * length) {
                    continue;
                }
                xml.append("<bulletInfo><contentId>").append(m.group(1)).append('_').append(++n)
                        .append("</contentId><contentType>0</contentType><showTime>").append(time)
                        .append("</showTime><color>ffffff</color><content>")
                        .append(escape(c.getAsJsonObject().get("text").getAsString()))
                        .append("</content></bulletInfo>");
            }
        }
        xml.append("</list></entry></data></danmu>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
            deflater.write(xml.toString().getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /** Every catalogue episode shows its bullet comments ({@code bullet_content} 1), if it has any. */
    static JsonObject withBullets(JsonObject info) {
        if (info.has("video")) {
            info.getAsJsonObject("video").addProperty("bullet_content", 1);
        }
        return info;
    }

    /**
     * The short-video feed: every catalogue episode as a short video, starting from the one asked
     * for (feed_id, which the session then keeps for the later pages), {@code page_size} from
     * {@code offset} on. An unknown feed id answers a feed that starts at the first episode.
     */
    static JsonObject feed(LocalServer server, LocalServer.Call call) {
        Catalogue catalogue = server.catalogue();
        String session = call.param("session");
        String start = session != null && !session.isEmpty() ? session : call.param("feed_id");
        List<JsonObject[]> all = new ArrayList<>();
        for (JsonObject album : catalogue.albums()) {
            for (JsonObject episode : catalogue.episodes(album)) {
                all.add(new JsonObject[]{album, episode});
            }
        }
        int first = 0;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i)[1].get("tvId").getAsString().equals(start)) {
                first = i;
            }
        }
        List<JsonObject[]> ordered = new ArrayList<>(all.subList(first, all.size()));
        ordered.addAll(all.subList(0, first));
        int size = Math.max(1, call.intParam("page_size", 20));
        int offset = Math.max(0, call.intParam("offset", 0));
        JsonArray videos = new JsonArray();
        for (JsonObject[] pair : LocalServer.page(ordered, offset / size + 1, size)) {
            JsonObject album = pair[0];
            JsonObject episode = pair[1];
            JsonObject video = new JsonObject();
            video.addProperty("feedId", episode.get("tvId").getAsString());
            video.addProperty("aId", album.get("id").getAsString());
            video.addProperty("feedTitle", episode.get("title").getAsString());
            video.addProperty("description", album.get("description").getAsString());
            video.addProperty("longAlbumId", album.get("id").getAsLong());
            video.addProperty("longFeedTitle", album.get("title").getAsString());
            video.addProperty("videoImg", server.baseUrl() + album.get("picture").getAsString());
            videos.add(video);
        }
        JsonObject data = new JsonObject();
        data.addProperty("session", ordered.isEmpty() ? "" : ordered.get(0)[1].get("tvId").getAsString());
        data.addProperty("offset", offset + videos.size());
        data.addProperty("hasNext", offset + videos.size() < ordered.size() ? 1 : 0);
        data.add("videoList", videos);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("data", data);
        return answer;
    }

    /**
     * Adds the play_like card to an album's panel page when likes are asked for: up to that many
     * other albums of its channel, in catalogue order, each by its first episode.
     */
    static JsonObject withPlayLike(Catalogue catalogue, JsonObject page, long albumId, int likes) {
        JsonObject album = catalogue.album(albumId);
        if (likes <= 0 || album == null || !page.has("cards")) {
            return page;
        }
        JsonArray items = new JsonArray();
        for (JsonObject other : catalogue.albumsOfChannel(album.get("channel").getAsLong())) {
            List<JsonObject> episodes = catalogue.episodes(other);
            if (other == album || episodes.isEmpty() || items.size() >= likes) {
                continue;
            }
            JsonObject data = new JsonObject();
            data.addProperty("album_id", other.get("id").getAsString());
            data.addProperty("tv_id", episodes.get(0).get("tvId").getAsString());
            JsonObject click = new JsonObject();
            click.addProperty("type", 1);
            click.add("data", data);
            JsonObject meta = new JsonObject();
            meta.addProperty("text", other.get("title").getAsString());
            JsonArray metas = new JsonArray();
            metas.add(meta);
            JsonObject item = new JsonObject();
            item.add("meta", metas);
            item.add("click_event", click);
            items.add(item);
        }
        JsonObject card = new JsonObject();
        card.addProperty("id", "P:0100042-1");
        card.addProperty("internal_name", "play_like");
        card.add("items", items);
        page.getAsJsonArray("cards").add(card);
        return page;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
