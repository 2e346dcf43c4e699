// A small working replacement of the app's content server: answers the app's requests on this machine from the catalogue in catalogue.json.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The server: the JDK's HTTP server on the loopback address. Each job area registers its routes
 * in a class of its own (HomeHandlers and the others in this folder); a route is chosen by the
 * end of the request's path, so the app's paths reach it unchanged whatever host they named.
 * Start it with {@code java -cp target/classes:$(cat target/classpath.txt) server.LocalServer [port]}
 * and point the app at the base that it prints (the system property {@code speaker.server.base}).
 */
public final class LocalServer {

    /** One request as the routes see it: the path, and the query and form parameters together. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;
        public final LocalServer server;

        Call(String method, String path, Map<String, String> params, byte[] body, LocalServer server) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
            this.server = server;
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public long longParam(String name, long fallback) {
            try {
                return Long.parseLong(params.get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** An answer: a JSON element, a string or bytes; a URI redirects there (307); null answers 404. */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    private final Catalogue catalogue;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, List<Route>> parts = new LinkedHashMap<>();
    private HttpServer http;
    private final List<Runnable> stopHooks = new ArrayList<>();
    /** The personal centre's state, which the subscribe cards of the second pages read. */
    PersonalHandlers personal;

    public LocalServer(Catalogue catalogue) {
        this.catalogue = catalogue;
        HomeHandlers.register(this);
        SecondPageHandlers.register(this);
        SearchHandlers.register(this);
        PlayHandlers.register(this);
        PlayerExtrasHandlers.register(this);
        AccountHandlers.register(this);
        PersonalHandlers.register(this);
        PayHandlers.register(this);
        VoiceHandlers.register(this);
        CastHandlers.register(this);
        ChatHandlers.register(this);
    }

    /** Starts a server on the loopback address (port 0: a free one) with the catalogue of the file. */
    public static LocalServer start(int port, File dataFile) throws IOException {
        LocalServer server = new LocalServer(Catalogue.load(dataFile));
        server.listen(port);
        return server;
    }

    /** The same with stubs/server/catalogue.json below the working folder. */
    public static LocalServer start(int port) throws IOException {
        return start(port, new File("stubs/server/catalogue.json"));
    }

    /** Starts a server on a free port and points the app's requests at it (StartApp and the tests). */
    public static LocalServer startForApp() throws IOException {
        LocalServer server = start(0);
        System.setProperty("speaker.server.base", server.baseUrl());
        return server;
    }

    public Catalogue catalogue() {
        return catalogue;
    }

    /** Adds a route for the paths that end with the given part. */
    public void route(String pathEnd, Route route) {
        List<Route> shared = parts.get(pathEnd);
        if (shared != null) {
            shared.add(route);
            return;
        }
        routes.put(pathEnd, route);
    }

    /**
     * Adds one area's part of an answer that several areas give together (the app's config
     * switches): from then on each route of that path end, added before or after, is a part, and
     * the answer is their JSON objects merged in the order they were added.
     */
    public void routePart(String pathEnd, Route part) {
        List<Route> shared = parts.get(pathEnd);
        if (shared == null) {
            shared = new ArrayList<>();
            Route earlier = routes.get(pathEnd);
            if (earlier != null) {
                shared.add(earlier);
            }
            parts.put(pathEnd, shared);
            final List<Route> all = shared;
            routes.put(pathEnd, call -> {
                JsonObject merged = new JsonObject();
                for (Route each : all) {
                    Object answer = each.answer(call);
                    if (answer instanceof JsonObject) {
                        merge(merged, (JsonObject) answer);
                    }
                }
                return merged;
            });
        }
        shared.add(part);
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement old = into.get(e.getKey());
            if (old instanceof JsonObject && e.getValue() instanceof JsonObject) {
                merge((JsonObject) old, (JsonObject) e.getValue());
            } else {
                into.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Runs when the server stops (a route's own listener, e.g. the chat socket, closes there). */
    public void onStop(Runnable hook) {
        stopHooks.add(hook);
    }

    public void stop() {
        stopHooks.forEach(Runnable::run);
        if (baseUrl().equals(System.getProperty("speaker.server.base"))) {
            System.clearProperty("speaker.server.base");
        }
        http.stop(0);
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> params = new LinkedHashMap<>();
        parseQuery(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        }
        Call call = new Call(exchange.getRequestMethod(), path, params, body, this);
        int status = 200;
        byte[] out;
        String contentType = "application/json; charset=utf-8";
        try {
            Object answer = null;
            Route route = find(path);
            if (route != null) {
                answer = route.answer(call);
            }
            if (answer == null) {
                status = 404;
                out = new byte[0];
            } else if (answer instanceof java.net.URI) {
                status = 307;
                exchange.getResponseHeaders().set("Location", answer.toString());
                out = new byte[0];
            } else if (answer instanceof byte[]) {
                out = (byte[]) answer;
                contentType = "application/octet-stream";
            } else {
                out = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[local-server] " + call.method + " " + path + " " + params + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Route find(String path) {
        Route best = null;
        int bestLength = -1;
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            if (path.endsWith(e.getKey()) && e.getKey().length() > bestLength) {
                best = e.getValue();
                bestLength = e.getKey().length();
            }
        }
        return best;
    }

    static void parseQuery(String query, Map<String, String> into) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/catalogue.json");
        LocalServer server = start(port, data);
        System.out.println("Serving " + data + " at " + server.baseUrl());
        System.out.println("Start the app with -Dspeaker.server.base=" + server.baseUrl());
    }

    /** The paging of lists: the items of page {@code page} (from 1) of {@code size} each. */
    public static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
