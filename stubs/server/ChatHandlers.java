// The local server replacement's AI chat stand-in routes: a plain stand-in of the AI chat server, which is no AI; each reply is made from the message it answers.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A plain stand-in of the AI chat server; no AI: each reply is the character's name and the
 * message it answers. It keeps, in memory, the characters of the catalogue's {@code characters}
 * (id, name, intro, album, recommend, greeting, suggestions; {@code creator} marks one a user
 * made), each user's chats with their messages and settings. The user of a request is the
 * {@code userId} of the app's common parameters (or its {@code sessionId}); the websocket knows
 * only the session, which the http requests tie to the user.
 * <ul>
 * <li>{@code /v1/npc_square/home}: the square: the recommended characters, and the characters by
 * album, a page of albums at a time.</li>
 * <li>{@code /v1/chat/list}, {@code /v1/chat/delete}: the user's chats, the latest first.</li>
 * <li>{@code /v1/msg/init}: a character's role and the user's settings for it;
 * {@code /v1/user/settings/set} changes a setting; {@code /v1/msg/list}: a chat's messages, oldest
 * first, 20 at a time (the greeting while the chat is empty); {@code /v1/msg/reply}: a like or
 * dislike of a message.</li>
 * <li>{@code /v1/npc/inspiration/suggestion}: the character's suggestions;
 * {@code /v1/npc/create/role_query}: the characters a user made; {@code /v1/npc/text_2_audio}:
 * there is no voice here, so it fails.</li>
 * <li>{@code /apis/hma/ws}: redirects to the websocket ({@link ChatSocket}), where a question
 * (header type 0, message type 101) is echoed and answered, and a ping is answered.</li>
 * </ul>
 */
final class ChatHandlers {

    static final String OK = "A0000";

    /** One chat of a user with a character: its messages (response bodies), oldest first. */
    private static final class Chat {
        final List<JsonObject> messages = new ArrayList<>();
        final JsonObject settings = new JsonObject();
    }

    private final LocalServer server;
    private final Catalogue catalogue;
    /** Chats by user, by character id. */
    private final Map<String, Map<String, Chat>> chats = new ConcurrentHashMap<>();
    /** The user of each session. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
    private final ChatSocket socket;

    private ChatHandlers(LocalServer server) throws IOException {
        this.server = server;
        this.catalogue = server.catalogue();
        this.socket = new ChatSocket(this::onText);
    }

    static void register(LocalServer server) {
        ChatHandlers h;
        try {
            h = new ChatHandlers(server);
        } catch (IOException e) {
            throw new IllegalStateException("no port for the chat socket", e);
        }
        server.onStop(h.socket::stop);
        server.routePart("/fusion/3.0/common_switch", call -> questionsSwitch(call.server.catalogue()));
        server.route("/v1/npc_square/home", h::square);
        server.route("/v1/chat/list", h::chatList);
        server.route("/v1/chat/delete", h::deleteChat);
        server.route("/v1/msg/init", h::init);
        server.route("/v1/msg/list", h::messages);
        server.route("/v1/msg/reply", h::like);
        server.route("/v1/user/settings/set", h::setSetting);
        server.route("/v1/npc/inspiration/suggestion", h::suggestions);
        server.route("/v1/npc/create/role_query", h::roleQuery);
        server.route("/v1/npc/text_2_audio", call -> failure("A0001", "no voice here"));
        server.route("/apis/hma/ws", call -> URI.create("http://127.0.0.1:" + h.socket.port() + call.path
                + "?sessionId=" + (call.param("sessionId") == null ? "" : call.param("sessionId"))));
    }

    // ---- the http requests

    private Object square(LocalServer.Call call) {
        user(call);
        int page = Math.max(1, call.intParam("page", 1));
        int size = Math.max(1, call.intParam("size", 10));
        List<JsonObject> recommends = new ArrayList<>();
        Map<Long, JsonArray> byAlbum = new java.util.LinkedHashMap<>();
        for (JsonObject c : catalogue.list("characters")) {
            if (c.has("recommend") && c.get("recommend").getAsBoolean()) {
                recommends.add(c);
            }
            if (c.has("album")) {
                byAlbum.computeIfAbsent(c.get("album").getAsLong(), k -> new JsonArray()).add(role(c));
            }
        }
        List<JsonObject> albums = new ArrayList<>();
        for (Map.Entry<Long, JsonArray> e : byAlbum.entrySet()) {
            JsonObject album = new JsonObject();
            JsonObject a = catalogue.album(e.getKey());
            album.addProperty("albumTitle", a == null ? "" : a.get("title").getAsString());
            album.addProperty("albumId", String.valueOf(e.getKey()));
            for (JsonElement r : e.getValue()) {
                r.getAsJsonObject().addProperty("albumTitle", album.get("albumTitle").getAsString());
                r.getAsJsonObject().addProperty("albumId", album.get("albumId").getAsString());
            }
            album.add("roles", e.getValue());
            albums.add(album);
        }
        JsonObject data = new JsonObject();
        // the recommends count as one item of the total, as the app counts them
        int total = albums.size() + (recommends.isEmpty() ? 0 : 1);
        data.addProperty("total", total);
        data.addProperty("size", size);
        data.addProperty("current", page);
        data.addProperty("pages", Math.max(1, (albums.size() + size - 1) / size));
        JsonArray rec = new JsonArray();
        if (page == 1) {
            for (JsonObject c : recommends) {
                JsonObject r = role(c);
                r.addProperty("greeting", text(c, "greeting"));
                r.addProperty("albumTagText", albumTitle(c));
                r.add("greetingAudio", null);
                rec.add(r);
            }
        }
        data.add("recommends", rec);
        JsonArray list = new JsonArray();
        LocalServer.page(albums, page, size).forEach(list::add);
        data.add("albums", list);
        return ok(data);
    }

    private Object chatList(LocalServer.Call call) {
        String user = user(call);
        long before = call.longParam("earliestChatTimestamp", Long.MAX_VALUE);
        int limit = Math.max(1, call.intParam("limit", 10));
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, Chat> e : chatsOf(user).entrySet()) {
            List<JsonObject> messages = e.getValue().messages;
            JsonObject c = character(e.getKey());
            if (messages.isEmpty() || c == null) {
                continue;
            }
            JsonObject last = messages.get(messages.size() - 1);
            if (last.get("createdAt").getAsLong() >= before) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("botUserId", e.getKey());
            row.addProperty("botAvatar", text(c, "avatar"));
            row.addProperty("botName", text(c, "name"));
            row.addProperty("latestMsg", last.getAsJsonArray("cardData").get(0).getAsJsonObject().get("content").getAsString());
            row.addProperty("latestTimestamp", last.get("createdAt").getAsLong());
            rows.add(row);
        }
        rows.sort((a, b) -> Long.compare(b.get("latestTimestamp").getAsLong(), a.get("latestTimestamp").getAsLong()));
        JsonArray chat = new JsonArray();
        rows.stream().limit(limit).forEach(chat::add);
        JsonObject data = new JsonObject();
        data.add("chat", chat);
        return ok(data);
    }

    private Object deleteChat(LocalServer.Call call) {
        Chat removed = chatsOf(user(call)).remove(String.valueOf(call.param("botUserId")));
        return removed == null ? failure("A0404", "no such chat") : ok(new JsonObject());
    }

    private Object init(LocalServer.Call call) {
        String user = user(call);
        String npcId = String.valueOf(call.param("botUserId"));
        JsonObject c = character(npcId);
        if (c == null) {
            return failure("A0404", "no such character");
        }
        JsonObject data = new JsonObject();
        JsonArray bots = new JsonArray();
        JsonObject bot = new JsonObject();
        bot.addProperty("avatar", text(c, "avatar"));
        bot.addProperty("userId", npcId);
        bots.add(bot);
        data.add("botUsers", bots);
        data.add("roleConfig", roleConfig(c));
        JsonObject settings = new JsonObject();
        settings.addProperty("autoPlayAudioReply", "0");
        settings.addProperty("autoAudioToText", "0");
        for (Map.Entry<String, JsonElement> e : chat(user, npcId).settings.entrySet()) {
            settings.add(e.getKey(), e.getValue());
        }
        data.add("userSettings", settings);
        return ok(data);
    }

    private Object setSetting(LocalServer.Call call) {
        String name = call.param("settingName");
        if (name == null || name.isEmpty()) {
            return failure("A0400", "no setting");
        }
        chat(user(call), String.valueOf(call.param("botUserId"))).settings.addProperty(name,
                call.param("settingValue") == null ? "" : call.param("settingValue"));
        return ok(new JsonObject());
    }

    private Object messages(LocalServer.Call call) {
        String user = user(call);
        String npcId = String.valueOf(call.param("botUserId"));
        JsonObject c = character(npcId);
        if (c == null) {
            return failure("A0404", "no such character");
        }
        int limit = Math.max(1, call.intParam("limit", 20));
        long before = call.longParam("lastMsgCreatedAt", Long.MAX_VALUE);
        List<JsonObject> older = new ArrayList<>();
        synchronized (chat(user, npcId)) {
            for (JsonObject m : chat(user, npcId).messages) {
                if (m.get("createdAt").getAsLong() < before) {
                    older.add(m);
                }
            }
        }
        JsonArray list = new JsonArray();
        boolean more = older.size() > limit;
        older.subList(Math.max(0, older.size() - limit), older.size()).forEach(m -> list.add(m.deepCopy()));
        if (older.isEmpty() && before == Long.MAX_VALUE && !text(c, "greeting").isEmpty()) {
            // an empty chat starts with the character's greeting (an auto reply, not kept)
            list.add(body(npcId + "_greeting", "", 202, text(c, "greeting"), System.currentTimeMillis()));
        }
        JsonObject data = new JsonObject();
        data.add("msgList", list);
        data.add("roleConfig", roleConfig(c));
        data.addProperty("hasMore", more ? 1 : 0);
        return ok(data);
    }

    private Object like(LocalServer.Call call) {
        String msgId = String.valueOf(call.param("msgId"));
        for (Chat chat : chatsOf(user(call)).values()) {
            synchronized (chat) {
                for (JsonObject m : chat.messages) {
                    if (msgId.equals(m.get("msgId").getAsString())) {
                        m.addProperty("replyType", call.intParam("replyType", 0));
                        return ok(new JsonObject());
                    }
                }
            }
        }
        return failure("A0404", "no such message");
    }

    private Object suggestions(LocalServer.Call call) {
        user(call);
        JsonObject c = character(String.valueOf(call.param("botUserId")));
        if (c == null) {
            return failure("A0404", "no such character");
        }
        JsonArray list = new JsonArray();
        if (c.has("suggestions")) {
            for (JsonElement s : c.getAsJsonArray("suggestions")) {
                JsonObject one = new JsonObject();
                one.addProperty("text", s.getAsString());
                list.add(one);
            }
        }
        JsonObject data = new JsonObject();
        data.add("suggestion", list);
        return ok(data);
    }

    private Object roleQuery(LocalServer.Call call) {
        user(call);
        String target = String.valueOf(call.param("targetUserId"));
        int page = Math.max(1, call.intParam("page", 1));
        int size = Math.max(1, call.intParam("size", 10));
        List<JsonObject> made = new ArrayList<>();
        JsonObject creator = null;
        for (JsonObject c : catalogue.list("characters")) {
            JsonObject by = c.getAsJsonObject("creator");
            if (by != null && target.equals(by.get("uid").getAsString())) {
                made.add(c);
                creator = by;
            }
        }
        if (creator == null) {
            return failure("A0404", "no such creator");
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", made.size());
        data.addProperty("size", size);
        data.addProperty("current", page);
        data.addProperty("pages", Math.max(1, (made.size() + size - 1) / size));
        JsonObject kv = new JsonObject();
        kv.addProperty("creatorName", text(creator, "name"));
        kv.addProperty("creatorIconUrl", picture(text(creator, "icon")));
        data.add("kv", kv);
        JsonArray list = new JsonArray();
        for (JsonObject c : LocalServer.page(made, page, size)) {
            JsonObject r = role(c);
            r.addProperty("roleTag", 1);
            r.addProperty("albumName", albumTitle(c));
            r.addProperty("greeting", text(c, "greeting"));
            r.add("greetingAudio", null);
            r.addProperty("supportAudio", false);
            list.add(r);
        }
        data.add("data", list);
        return ok(data);
    }

    // ---- the websocket

    private void onText(ChatSocket.Connection connection, String text) throws IOException {
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        JsonObject header = message.getAsJsonObject("header");
        int type = header == null || !header.has("type") ? -1 : header.get("type").getAsInt();
        if (type == 1) {
            JsonObject pong = new JsonObject();
            JsonObject h = new JsonObject();
            h.addProperty("type", 1);
            pong.add("header", h);
            connection.send(pong.toString());
            return;
        }
        if (type != 0 || !message.has("body")) {
            return;
        }
        JsonObject body = message.getAsJsonObject("body");
        String npcId = header.has("destUid") ? header.get("destUid").getAsString() : "";
        JsonObject c = character(npcId);
        if (c == null || body.get("msgType").getAsInt() != 101) {
            return;
        }
        String session = connection.param("sessionId");
        String user = sessions.getOrDefault(session, session);
        String question = body.has("content") ? body.get("content").getAsString() : "";
        String msgId = body.has("msgId") ? body.get("msgId").getAsString() : "";
        long now = System.currentTimeMillis();
        JsonObject asked = body(msgId, "", 101, question, now);
        JsonObject answer = body("m" + ids.incrementAndGet(), msgId, 201,
                text(c, "name") + " heard you say: " + question, now + 1);
        Chat chat = chat(user, npcId);
        synchronized (chat) {
            chat.messages.add(asked);
            chat.messages.add(answer);
        }
        connection.send(frame(user, npcId, asked));
        connection.send(frame(user, npcId, answer));
    }

    private static String frame(String user, String npcId, JsonObject body) {
        JsonObject header = new JsonObject();
        header.addProperty("biz", 0);
        header.addProperty("type", 0);
        header.addProperty("destUid", user);
        header.addProperty("fromUid", npcId);
        header.addProperty("syn", false);
        header.addProperty("timestamp", System.currentTimeMillis());
        JsonObject frame = new JsonObject();
        frame.add("header", header);
        frame.add("body", body);
        return frame.toString();
    }

    /** A message as the app reads it: one text card, whole (not streamed). */
    private static JsonObject body(String msgId, String toMsgId, int msgType, String content, long createdAt) {
        JsonObject card = new JsonObject();
        card.addProperty("type", 1);
        card.addProperty("content", content);
        card.addProperty("finished", 1);
        card.addProperty("msgId", msgId);
        JsonArray cards = new JsonArray();
        cards.add(card);
        JsonObject body = new JsonObject();
        body.addProperty("msgId", msgId);
        body.addProperty("toMsgId", toMsgId);
        body.addProperty("msgType", msgType);
        body.addProperty("replyType", 0);
        body.addProperty("stream", 0);
        body.add("cardData", cards);
        body.addProperty("createdAt", createdAt);
        body.addProperty("model", "");
        body.addProperty("msg", "");
        return body;
    }

    // ---- helpers

    /** The user of the request (its userId, else its session), and ties the session to it. */
    private String user(LocalServer.Call call) {
        String session = call.param("sessionId") == null ? "" : call.param("sessionId");
        String user = call.param("userId");
        if (user == null || user.isEmpty()) {
            user = session;
        }
        if (!session.isEmpty()) {
            sessions.put(session, user);
        }
        return user;
    }

    private String picture(String path) {
        return path.startsWith("/") ? server.baseUrl() + path : path;
    }

    private Map<String, Chat> chatsOf(String user) {
        return chats.computeIfAbsent(user, k -> new ConcurrentHashMap<>());
    }

    private Chat chat(String user, String npcId) {
        return chatsOf(user).computeIfAbsent(npcId, k -> new Chat());
    }

    private JsonObject character(String id) {
        for (JsonObject c : catalogue.list("characters")) {
            if (c.get("id").getAsString().equals(id)) {
                return c;
            }
        }
        return null;
    }

    private String albumTitle(JsonObject c) {
        JsonObject a = c.has("album") ? catalogue.album(c.get("album").getAsLong()) : null;
        return a == null ? "" : a.get("title").getAsString();
    }

    private String avatar(JsonObject c) {
        if (c.has("avatar")) {
            return picture(text(c, "avatar"));
        }
        JsonObject a = c.has("album") ? catalogue.album(c.get("album").getAsLong()) : null;
        return a == null ? "" : picture(a.get("picture").getAsString());
    }

    /** A character as the square and the lists show it. */
    private JsonObject role(JsonObject c) {
        JsonObject r = new JsonObject();
        r.addProperty("roleId", c.get("id").getAsString());
        r.addProperty("name", text(c, "name"));
        r.addProperty("avatar", avatar(c));
        long count = 0;
        for (Map<String, Chat> of : chats.values()) {
            Chat chat = of.get(c.get("id").getAsString());
            count += chat == null ? 0 : chat.messages.size() / 2;
        }
        r.addProperty("chatCount", count);
        return r;
    }

    /** A character as its chat screen reads it. */
    private JsonObject roleConfig(JsonObject c) {
        JsonObject r = new JsonObject();
        r.addProperty("name", text(c, "name"));
        r.addProperty("avatar", avatar(c));
        r.addProperty("greeting", text(c, "greeting"));
        JsonArray suggestions = new JsonArray();
        if (c.has("suggestions")) {
            for (JsonElement s : c.getAsJsonArray("suggestions")) {
                JsonObject one = new JsonObject();
                one.addProperty("text", s.getAsString());
                suggestions.add(one);
            }
        }
        r.add("suggestions", suggestions);
        r.addProperty("supportAudio", 0);
        JsonArray cards = new JsonArray();
        JsonObject a = c.has("album") ? catalogue.album(c.get("album").getAsLong()) : null;
        if (a != null) {
            // the album's picture is a background to choose
            JsonObject card = new JsonObject();
            card.addProperty("card", "2");
            card.addProperty("backgroundImage", picture(a.get("picture").getAsString()));
            cards.add(card);
        }
        r.add("cardInfos", cards);
        JsonObject by = c.getAsJsonObject("creator");
        r.addProperty("official", by == null ? 1 : 0);
        r.addProperty("roleTag", 1);
        r.addProperty("creatorName", by == null ? "" : text(by, "name"));
        r.addProperty("creatorUserId", by == null ? "" : text(by, "uid"));
        r.addProperty("albumName", albumTitle(c));
        return r;
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", OK);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject failure(String code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    /**
     * The config switch that carries the AI question list: the catalogue's questions as the app's
     * switches store them, "question|answer" entries joined by "||".
     */
    static JsonObject questionsSwitch(Catalogue catalogue) {
        StringBuilder list = new StringBuilder();
        for (JsonObject q : catalogue.list("questions")) {
            list.append(list.length() == 0 ? "" : "||")
                    .append(q.get("question").getAsString()).append('|').append(q.get("answer").getAsString());
        }
        JsonObject voice = new JsonObject();
        voice.addProperty("valrovia_problem", list.toString());
        JsonObject switches = new JsonObject();
        switches.add("audio_android_voice", voice);
        JsonObject content = new JsonObject();
        content.add("switchs", switches);
        JsonObject answer = new JsonObject();
        answer.add("content", content);
        return answer;
    }
}
