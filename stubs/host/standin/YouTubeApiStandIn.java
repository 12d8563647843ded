/*
 * Stand-in for the YouTube Data API v3, which no machine here reaches: a small HTTP server on
 * localhost serving the two resources the app reads, "channels" and "playlistItems" (part=snippet),
 * from the data file youtube-data.json (stubs/data), plus one plain thumbnail image. It pages
 * playlists by maxResults and pageToken as the API does; ids it does not hold give no items, and a
 * request it can't serve gets an HTTP error. start() points the app at it through the system
 * property youtube.api.url, which AppElements.BASE_URL reads.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Serves the app's channel and playlist requests from a loopback HTTP server. start() binds a port
 * once, reuses it after stop(), and publishes the base URL in the youtube.api.url property.
 * handle() routes each request by path to channels() or playlistItems(), which build list
 * responses from DATA, loaded once with the class. Any IllegalArgumentException they throw becomes
 * a 400 error body.
 */
public final class YouTubeApiStandIn {
    private static final String PATH = "/youtube/v3/";
    private static final JsonObject DATA = new Gson().fromJson(new InputStreamReader(
            YouTubeApiStandIn.class.getResourceAsStream("/youtube-data.json"), StandardCharsets.UTF_8), JsonObject.class);
    private static HttpServer server;
    private static int port;

    private YouTubeApiStandIn() {
    }

    /** Starts the server (again on the same port after stop()) and returns the API's base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            port = server.getAddress().getPort();
            server.createContext("/", YouTubeApiStandIn::handle);
            server.start();
        }
        String url = "http://127.0.0.1:" + port + PATH;
        System.setProperty("youtube.api.url", url);
        return url;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        try {
            if (path.equals("/thumb.png")) {
                send(exchange, 200, "image/png", thumbnail());
            } else if (!"GET".equals(exchange.getRequestMethod()) || !"snippet".equals(query.get("part"))
                    || query.get("key") == null) {
                // A part other than exactly "snippet" (for example part=snippet,id) gets this 400
                // here, unlike the YouTube Data API, which accepts a comma-separated list of
                // parts.
                error(exchange, 400, "part=snippet and key are required");
            } else if (path.equals(PATH + "channels") && query.containsKey("id")) {
                send(exchange, 200, "application/json", channels(query.get("id")).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(PATH + "playlistItems") && query.containsKey("playlistId")) {
                send(exchange, 200, "application/json", playlistItems(query).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                error(exchange, 404, "no such resource: " + path);
            }
        } catch (IllegalArgumentException e) {
            error(exchange, 400, e.getMessage());
        }
    }

    private static JsonObject channels(String ids) {
        JsonArray items = new JsonArray();
        for (String id : ids.split(",")) {
            for (JsonElement channel : DATA.getAsJsonArray("channels")) {
                JsonObject entry = channel.getAsJsonObject();
                if (entry.get("id").getAsString().equals(id)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("kind", "youtube#channel");
                    item.addProperty("id", id);
                    item.add("snippet", snippet(entry));
                    items.add(item);
                }
            }
        }
        JsonObject response = listResponse("youtube#channelListResponse", items.size(), items.size());
        response.add("items", items);
        return response;
    }

    private static JsonObject playlistItems(Map<String, String> query) {
        String playlistId = query.get("playlistId");
        int maxResults = parseInt(query.getOrDefault("maxResults", "5"), "maxResults");
        if (maxResults < 0 || maxResults > 50) {
            throw new IllegalArgumentException("maxResults must be between 0 and 50");
        }
        String token = query.get("pageToken");
        int start = token == null ? 0 : parseInt(token.startsWith("P") ? token.substring(1) : "-", "pageToken");
        JsonArray videos = DATA.getAsJsonObject("playlists").has(playlistId)
                ? DATA.getAsJsonObject("playlists").getAsJsonArray(playlistId) : new JsonArray();
        // videos is empty for an unknown playlistId, so such a request gets an empty page here,
        // unlike the YouTube Data API, which answers 404 playlistNotFound.
        if (start < 0 || (start > 0 && start >= videos.size())) {
            throw new IllegalArgumentException("invalid pageToken");
        }
        int end = Math.min(videos.size(), start + maxResults);
        JsonArray items = new JsonArray();
        for (int position = start; position < end; position++) {
            JsonObject entry = videos.get(position).getAsJsonObject();
            JsonObject snippet = snippet(entry);
            snippet.addProperty("playlistId", playlistId);
            snippet.addProperty("position", position);
            JsonObject resourceId = new JsonObject();
            resourceId.addProperty("kind", "youtube#video");
            resourceId.addProperty("videoId", entry.get("videoId").getAsString());
            snippet.add("resourceId", resourceId);
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#playlistItem");
            item.addProperty("id", playlistId + "." + position);
            item.add("snippet", snippet);
            items.add(item);
        }
        JsonObject response = listResponse("youtube#playlistItemListResponse", videos.size(), maxResults);
        if (end < videos.size()) {
            // Tokens are "P" plus the next start index (P5 after a first page of five), unlike the
            // API's opaque tokens.
            response.addProperty("nextPageToken", "P" + end);
        }
        if (start > 0) {
            response.addProperty("prevPageToken", "P" + Math.max(0, start - maxResults));
        }
        response.add("items", items);
        return response;
    }

    // Title, description and date from the data file; thumbnails unless the entry has none.
    private static JsonObject snippet(JsonObject entry) {
        JsonObject snippet = new JsonObject();
        snippet.addProperty("publishedAt", entry.get("publishedAt").getAsString());
        snippet.addProperty("title", entry.get("title").getAsString());
        snippet.addProperty("description", entry.has("description") ? entry.get("description").getAsString() : "");
        if (!entry.has("noThumbnails")) {
            JsonObject high = new JsonObject();
            // Only a "high" thumbnail is given here, unlike the API, which also lists default and
            // medium sizes.
            high.addProperty("url", "http://127.0.0.1:" + port + "/thumb.png");
            JsonObject thumbnails = new JsonObject();
            thumbnails.add("high", high);
            snippet.add("thumbnails", thumbnails);
        }
        return snippet;
    }

    private static JsonObject listResponse(String kind, int totalResults, int resultsPerPage) {
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", totalResults);
        pageInfo.addProperty("resultsPerPage", resultsPerPage);
        JsonObject response = new JsonObject();
        response.addProperty("kind", kind);
        response.add("pageInfo", pageInfo);
        return response;
    }

    private static int parseInt(String value, String name) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("invalid " + name);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
                query.putIfAbsent(name, equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static byte[] thumbnail() throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(194, 120, 64));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        send(exchange, code, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
