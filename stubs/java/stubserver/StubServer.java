/* Stand-in for the app's servers (content, user and cartoon), for the start command and the
 * tests: a JDK HttpServer on the port of the setting ptu.server, serving stubs/data (the setting
 * ptu.data moves it). It keeps feedback, bound users and the requests in memory; /imageCartoon/ answers with a
 * posterized copy of the picture it gets. */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.thl.doutuframe.config.AppConfig;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class StubServer {
    public static JsonObject content;
    public static final List<Map<String, String>> advices = new CopyOnWriteArrayList<>();
    public static final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** The path and query of every request, in order. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    private static HttpServer server;
    private static Path data;

    /** Starts the server once per process; later calls reload the data file. */
    public static synchronized void start() throws IOException {
        data = Paths.get(System.getProperty("ptu.data", "stubs/data"));
        content = JsonParser.parseString(Files.readString(data.resolve("content.json"))).getAsJsonObject();
        advices.clear();
        users.clear();
        requests.clear();
        if (server != null) return;
        System.setProperty("java.awt.headless", "true");
        URI uri = URI.create(AppConfig.server);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", StubServer::handle);
        server.start();
    }

    private static void handle(HttpExchange ex) throws IOException {
        requests.add(ex.getRequestURI().toString());
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod()) && !path.startsWith("imageCartoon")) {
                q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            switch (path) {
                case "emoji/classes":
                    json(ex, content.get("classes"));
                    break;
                case "emoji/list":
                    String classId = q.getOrDefault("classId", "");
                    page(ex, q, e -> e.get("F_Type").getAsInt() == Integer.parseInt(q.get("type"))
                            && (classId.isEmpty() || classId.equals(text(e, "class")) || classId.equals(text(e, "set"))));
                    break;
                case "emoji/search":
                    page(ex, q, e -> e.get("F_Title").getAsString().contains(q.get("keyword")));
                    break;
                case "emoji/hotkeys":
                    JsonArray keys = new JsonArray();
                    for (JsonElement k : content.getAsJsonArray("hotKeys")) {
                        JsonObject o = new JsonObject();
                        o.add("F_KeyWord", k);
                        keys.add(o);
                    }
                    json(ex, model(true, keys));
                    break;
                case "advice":
                    advices.add(q);
                    json(ex, model(true, null));
                    break;
                case "user/login":
                    JsonObject device = new JsonObject();
                    device.addProperty("uid", "u" + Integer.toHexString(q.get("deviceId").hashCode()));
                    vip(ex, device);
                    break;
                case "user/bind":
                    JsonObject user = new JsonObject();
                    String uid = q.getOrDefault("uid", "");
                    user.addProperty("uid", uid);
                    user.addProperty("channel", q.get("channel"));
                    user.addProperty("nickname", q.getOrDefault("nickname", "").isEmpty()
                            ? "用户" + q.getOrDefault("mobile", "") : q.get("nickname"));
                    user.addProperty("avatar", q.get("avatar"));
                    users.put(uid, user);
                    vip(ex, user);
                    break;
                case "user/destroy":
                    users.remove(q.get("uid"));
                    vip(ex, null);
                    break;
                case "user/contact":
                case "user/gift":
                case "user/vip":
                case "user/share":
                case "app/version":
                    vip(ex, content.get(path.substring(path.indexOf('/') + 1)));
                    break;
                case "imageCartoon/":
                    cartoon(ex);
                    break;
                default:
                    Path file = data.resolve(path).normalize();
                    if (!file.startsWith(data) || !Files.isRegularFile(file)) {
                        send(ex, 404, "text/plain", new byte[0]);
                    } else {
                        String type = path.endsWith(".html") ? "text/html; charset=utf-8"
                                : path.endsWith(".gif") ? "image/gif" : "image/png";
                        send(ex, 200, type, Files.readAllBytes(file));
                    }
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The page of the emojis that match, as a content answer. */
    private static void page(HttpExchange ex, Map<String, String> q, Predicate<JsonObject> match) throws IOException {
        List<JsonElement> hits = new ArrayList<>();
        for (JsonElement e : content.getAsJsonArray("emojis")) if (match.test(e.getAsJsonObject())) hits.add(e);
        int page = Integer.parseInt(q.get("page")), size = Integer.parseInt(q.get("size"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(hits.size(), page * size); i++) out.add(hits.get(i));
        json(ex, model(true, out));
    }

    private static JsonObject model(boolean success, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.add("data", data);
        return o;
    }

    private static void vip(HttpExchange ex, JsonElement data) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "ok");
        o.add("data", data);
        json(ex, o);
    }

    /** Sends JSON; paths of the data folder ("img/...", "*.html") become URLs of this server. */
    private static void json(HttpExchange ex, JsonElement body) throws IOException {
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        String text = new Gson().toJson(body).replaceAll("\"(img/[^\"]*|[a-z]+\\.html)\"", "\"" + base + "$1\"");
        send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Four levels per colour channel. */
    private static void cartoon(HttpExchange ex) throws IOException {
        BufferedImage image = ImageIO.read(ex.getRequestBody());
        if (image == null) {
            send(ex, 400, "text/plain", new byte[0]);
            return;
        }
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y), v = 0;
                for (int shift = 16; shift >= 0; shift -= 8) v = v << 8 | ((rgb >> shift & 0xff) / 64 * 85);
                out.setRGB(x, y, v);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(out, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : null;
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }
}
