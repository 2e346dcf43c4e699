// The local server replacement's voice routes.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The voice keyword upload ({@code aivoice/voice/uploadkeyword}: the album that the keyword
 * {@code key_word} names, in {@code data}, or no {@code data}) and the voice search ({@code /mv},
 * {@code key}: {@code voice_info} with {@code action_type} 0 and the named album's id as
 * {@code album_info.videodocinfos.qipu_id}, which the app plays, else {@code action_type} 2, which
 * the app searches), and the voice action sets ({@code aivoice/voice/fetchActionSet}).
 */
final class VoiceHandlers {

    private VoiceHandlers() {
    }

    static void register(LocalServer server) {
        server.route("/aivoice/voice/uploadkeyword", call -> uploadKeyword(call.server.catalogue(), call.param("key_word")));
        server.route("/mv", call -> "mobile".equals(call.param("if")) ? voiceSearch(call.server.catalogue(), call.param("key")) : null);
        server.route("/aivoice/voice/fetchActionSet", call -> actionSet(call.server.catalogue()));
    }

    /**
     * The commands whose utterances the home page collects (page name, command, command uri path):
     * the tab titles (home_category) and the visible cards (home_play_num).
     */
    static final String[][] ACTIONS = {
            {"HomePage", "home_category", "homepage"},
            {"HomePage", "home_play_num", "homepage"},
    };

    /**
     * The action set ({@code code} "20000", {@code data.action_set}): each command's uri up to its
     * parameter; home_category maps each channel's name to its id, the other commands' values come
     * from the page (the visible cards).
     */
    static JsonObject actionSet(Catalogue catalogue) {
        JsonArray set = new JsonArray();
        for (String[] a : ACTIONS) {
            JsonObject content = new JsonObject();
            if ("home_category".equals(a[1])) {
                for (JsonObject channel : catalogue.channels()) {
                    content.addProperty(channel.get("name").getAsString(), channel.get("id").getAsString());
                }
            }
            JsonObject action = new JsonObject();
            action.addProperty("page_name", a[0]);
            action.addProperty("action_cmd", a[1]);
            action.addProperty("action_uri", "iqiyi://com.velreren.video.speaker/" + a[2] + "?command=" + a[1] + "&param=");
            action.add("action_content", content);
            action.add("action_key", new JsonArray());
            action.add("action_suffixes", new JsonArray());
            set.add(action);
        }
        JsonObject data = new JsonObject();
        data.add("action_set", set);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "20000");
        answer.add("data", data);
        return answer;
    }

    /** The album whose title is the keyword (ignoring case), else the only album whose title holds it. */
    static JsonObject named(Catalogue catalogue, String keyword) {
        List<JsonObject> matches = catalogue.search(keyword);
        for (JsonObject album : matches) {
            if (album.get("title").getAsString().equalsIgnoreCase(keyword.trim())) {
                return album;
            }
        }
        return matches.size() == 1 ? matches.get(0) : null;
    }

    static JsonObject uploadKeyword(Catalogue catalogue, String keyword) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "A00000");
        JsonObject album = keyword == null ? null : named(catalogue, keyword);
        if (album != null) {
            JsonObject data = new JsonObject();
            data.addProperty("album_id", album.get("id").getAsString());
            data.addProperty("title", album.get("title").getAsString());
            data.addProperty("channel", album.get("channel").getAsInt());
            answer.add("data", data);
        }
        return answer;
    }

    static JsonObject voiceSearch(Catalogue catalogue, String keyword) {
        JsonObject info = new JsonObject();
        JsonObject album = keyword == null ? null : named(catalogue, keyword);
        if (album != null) {
            JsonObject docs = new JsonObject();
            docs.addProperty("qipu_id", album.get("id").getAsLong());
            JsonObject albumInfo = new JsonObject();
            albumInfo.add("videodocinfos", docs);
            info.addProperty("action_type", 0);
            info.add("album_info", albumInfo);
        } else {
            info.addProperty("action_type", 2);
        }
        JsonObject answer = new JsonObject();
        answer.add("voice_info", info);
        return answer;
    }
}
