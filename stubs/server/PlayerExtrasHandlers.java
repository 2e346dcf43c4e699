// The local server replacement's player extras routes.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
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
        server.route("/fusion/3.0/common_switch", call -> commonSwitch(call.server.catalogue()));
        // EXPLORE: bullet_content on the play info (to go into PlayHandlers)
        server.route("/video/3.0/v_play", call -> withBullets(PlayHandlers.playInfo(call.server.catalogue(), call)));
        server.route("/video/3.0/v_play_sys", call -> withBullets(PlayHandlers.playInfo(call.server.catalogue(), call)));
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

    static JsonObject withBullets(JsonObject info) {
        if (info.has("video")) {
            info.getAsJsonObject("video").addProperty("bullet_content", 1);
        }
        return info;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
