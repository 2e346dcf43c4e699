// The local server replacement's cast and update routes.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

/**
 * The cast m3u8 address and the app update's version and file: the cast's dash request
 * ({@code /dash} with {@code vt_prot=dlna}: the episode's media address at each cast bit rate, the
 * asked one selected; a VIP-only album answers the boss code that the user's membership does not
 * cover it), the update switch on the config switches ({@code app_upgrade_info} from the
 * catalogue's {@code version}: its name, description, file and kind) and the update file itself.
 */
final class CastHandlers {

    /** The bit rates a cast is offered at (none of them a VIP-only rate). */
    static final int[] CAST_RATES = {300, 500, 600};

    /** The boss code of an episode that needs a VIP membership the user does not have. */
    static final String NOT_VIP = "Q00503";

    /**
     * The upgrade type of each kind of the catalogue's version ({@code forced} when it names none):
     * an optional update (which the app's check on each resume passes over), the forced update's
     * install dialog, or the stop-service dialog (shown whatever the version; its button closes the
     * app).
     */
    static final Map<String, Integer> UPGRADE_TYPES = Map.of("optional", 1, "forced", 2, "stop_service", -1);

    private CastHandlers() {
    }

    static void register(LocalServer server) {
        server.route("/dash", call -> "dlna".equals(call.param("vt_prot")) ? dash(call) : null);
        // The update's part of the config switches, which the other areas answer their parts of.
        server.routePart("/fusion/3.0/common_switch", CastHandlers::upgradeSwitch);
        JsonObject version = server.catalogue().data.getAsJsonObject("version");
        if (version != null && version.has("file")) {
            server.route(version.get("file").getAsString(), call -> updateFile(call.server.catalogue()));
        }
    }

    static JsonObject dash(LocalServer.Call call) {
        Catalogue catalogue = call.server.catalogue();
        long tvId = call.longParam("tvid", -1);
        JsonObject album = catalogue.albumOfEpisode(tvId);
        JsonObject answer = new JsonObject();
        if (album == null) {
            answer.addProperty("code", "A00001");
            return answer;
        }
        JsonObject episode = catalogue.episode(tvId);
        int duration = episode.get("duration").getAsInt();
        JsonObject data = new JsonObject();
        answer.addProperty("code", "A00000");
        answer.add("data", data);
        if (PlayHandlers.isVip(album)) {
            data.addProperty("st", 110);
            JsonObject boss = new JsonObject();
            boss.addProperty("code", NOT_VIP);
            data.add("boss_ts", boss);
            return answer;
        }
        int asked = call.intParam("bid", CAST_RATES[0]);
        boolean known = false;
        for (int rate : CAST_RATES) {
            known |= rate == asked;
        }
        String address = call.server.baseUrl() + episode.get("url").getAsString();
        JsonArray videos = new JsonArray();
        for (int rate : CAST_RATES) {
            JsonObject v = new JsonObject();
            v.addProperty("bid", rate);
            v.addProperty("dr", -1);
            v.addProperty("vid", tvId + "_" + rate);
            v.addProperty("s", 0);
            v.addProperty("_selected", String.valueOf(known ? rate == asked : rate == CAST_RATES[0]));
            v.addProperty("duration", duration);
            v.addProperty("url", address);
            v.addProperty("mp4Url", address);
            videos.add(v);
        }
        JsonObject program = new JsonObject();
        program.add("video", videos);
        data.addProperty("st", 200);
        data.add("program", program);
        JsonObject p = new JsonObject();
        p.addProperty("bt", 0);
        p.addProperty("et", duration);
        data.add("p", p);
        return answer;
    }

    /**
     * The update's switch: type, message, target version and the file's address (the app shows the
     * dialog when the target version is newer than its own).
     */
    static JsonObject upgradeSwitch(LocalServer.Call call) {
        JsonObject version = call.server.catalogue().data.getAsJsonObject("version");
        JsonObject voice = new JsonObject();
        if (version != null) {
            JsonObject info = new JsonObject();
            info.addProperty("type", UPGRADE_TYPES.get(version.has("kind") ? version.get("kind").getAsString() : "forced"));
            info.addProperty("msg", version.get("description").getAsString());
            info.addProperty("target_version", version.get("name").getAsString());
            info.addProperty("url", call.server.baseUrl() + version.get("file").getAsString());
            info.addProperty("notify_times", 1);
            voice.addProperty("app_upgrade_info", info.toString());
        }
        JsonObject switchs = new JsonObject();
        switchs.add("audio_android_voice", voice);
        JsonObject content = new JsonObject();
        content.add("switchs", switchs);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("content", content);
        return answer;
    }

    /** The update file: 64 KiB, each block of 16 bytes the MD5 of the version's name and code and the block's number. */
    static byte[] updateFile(Catalogue catalogue) throws Exception {
        JsonObject version = catalogue.data.getAsJsonObject("version");
        String seed = version.get("name").getAsString() + "/" + version.get("code").getAsString();
        byte[] out = new byte[64 * 1024];
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        for (int block = 0; block < out.length / 16; block++) {
            byte[] digest = md5.digest((seed + "#" + block).getBytes(StandardCharsets.UTF_8));
            System.arraycopy(digest, 0, out, block * 16, 16);
        }
        return out;
    }
}
