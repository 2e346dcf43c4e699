// The local server replacement's catalogue: the channels, albums and episodes (and the other lists) of its data file.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The data file read once. Albums and episodes stay JSON objects; the routes read the fields
 * that they need (album: id, title, channel, year, description, picture, vip, hot, upcoming,
 * tags, episodes, and a kind for a mini-drama, short video or creator's video; episode: tvId,
 * title, duration, url, comments).
 */
public final class Catalogue {

    public final JsonObject data;

    private Catalogue(JsonObject data) {
        this.data = data;
    }

    public static Catalogue load(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new Catalogue(JsonParser.parseString(text).getAsJsonObject());
    }

    /** A top-level list of the file, or an empty one. */
    public List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = data.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                out.add(item.getAsJsonObject());
            }
        }
        return out;
    }

    public List<JsonObject> channels() {
        return list("channels");
    }

    public JsonObject channel(long id) {
        for (JsonObject c : channels()) {
            if (c.get("id").getAsLong() == id) {
                return c;
            }
        }
        return null;
    }

    public List<JsonObject> albums() {
        return list("albums");
    }

    public List<JsonObject> albumsOfChannel(long channelId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : albums()) {
            if (a.get("channel").getAsLong() == channelId) {
                out.add(a);
            }
        }
        return out;
    }

    public JsonObject album(long id) {
        for (JsonObject a : albums()) {
            if (a.get("id").getAsLong() == id) {
                return a;
            }
        }
        return null;
    }

    public List<JsonObject> episodes(JsonObject album) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : album.getAsJsonArray("episodes")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The episode of a tv id, or null. */
    public JsonObject episode(long tvId) {
        JsonObject album = albumOfEpisode(tvId);
        if (album == null) {
            return null;
        }
        for (JsonObject e : episodes(album)) {
            if (e.get("tvId").getAsLong() == tvId) {
                return e;
            }
        }
        return null;
    }

    /** The album that holds a tv id, or null. */
    public JsonObject albumOfEpisode(long tvId) {
        for (JsonObject a : albums()) {
            JsonArray eps = a.getAsJsonArray("episodes");
            for (JsonElement e : eps) {
                if (e.getAsJsonObject().get("tvId").getAsLong() == tvId) {
                    return a;
                }
            }
        }
        return null;
    }

    /** The albums whose title holds the text, ignoring case. */
    public List<JsonObject> search(String text) {
        List<JsonObject> out = new ArrayList<>();
        if (text == null || text.trim().isEmpty()) {
            return out;
        }
        String needle = text.trim().toLowerCase();
        for (JsonObject a : albums()) {
            if (a.get("title").getAsString().toLowerCase().contains(needle)) {
                out.add(a);
            }
        }
        return out;
    }
}
