// Stand-in for the WordPress server at www.newsportal.example, which can't be had here. It serves
// GET /wp-json/wp/v2/posts from a data file in WordPress's JSON shape (with _embed's featured
// media and terms), and the images under /wp-content/uploads/ from stubs/wordpress/uploads.
// It listens on 127.0.0.1:80 and, with TLS, on 127.0.0.1:443; the JVM reaches it through the
// hosts file and trust store that the build writes (see README.md).
package wordpress;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WordPress implements HttpHandler {
    public static final String SAMPLE = "stubs/wordpress/posts.json";
    private static final String SITE = "http://www.newsportal.example";
    private static final File UPLOADS = new File("stubs/wordpress/uploads");
    private static WordPress running;

    private final List<HttpServer> servers = new ArrayList<>();
    private final JsonObject categories;
    private final List<JsonObject> posts = new ArrayList<>();

    private WordPress(File data) throws IOException {
        JsonObject root;
        try (Reader reader = new InputStreamReader(new FileInputStream(data), StandardCharsets.UTF_8)) {
            root = new Gson().fromJson(reader, JsonObject.class);
        }
        categories = root.getAsJsonObject("categories");
        for (JsonElement post : root.getAsJsonArray("posts")) {
            posts.add(post.getAsJsonObject());
        }
        // Newest first, as WordPress orders posts by default.
        posts.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
    }

    /**
     * Serves the posts of the given data file, in place of any stand-in this JVM started before.
     */
    public static synchronized void start(String dataFile) throws Exception {
        if (running != null) {
            for (HttpServer server : running.servers) {
                server.stop(0);
            }
        }
        running = new WordPress(new File(dataFile));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", running);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            running.servers.add(server);
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("wordpress.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        // Robolectric puts Conscrypt first; the client's handshake only succeeds against it.
        SSLContext context = Security.getProvider("Conscrypt") != null
                ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/wp-json/wp/v2/posts")) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject post : posts) {
                if (!query.containsKey("categories") || inCategories(post, query.get("categories"))) {
                    found.add(post);
                }
            }
            // Any per_page is taken as given, unlike WordPress, which rejects values outside 1 to
            // 100 with a 400 error.
            int perPage = Integer.parseInt(query.getOrDefault("per_page", "10"));
            int page = Integer.parseInt(query.getOrDefault("page", "1"));
            int from = (page - 1) * perPage;
            if (page > 1 && from >= found.size()) {
                send(exchange, 400, "application/json", ("{\"code\":\"rest_post_invalid_page_number\","
                        + "\"message\":\"The page number requested is larger than the number of pages available.\","
                        + "\"data\":{\"status\":400}}").getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonArray body = new JsonArray();
            for (JsonObject post : found.subList(Math.min(from, found.size()), Math.min(from + perPage, found.size()))) {
                // Every post carries _embedded whether or not the request asks for _embed, unlike
                // WordPress, which embeds linked resources only when _embed is given.
                body.add(render(post));
            }
            // Only the body is sent, while WordPress also reports total posts and pages in
            // X-WP-Total and X-WP-TotalPages headers.
            send(exchange, 200, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/wp-content/uploads/") && new File(UPLOADS, path.substring(20)).isFile()) {
            // Every upload is sent as image/png whatever its real format, where a real server sets
            // the type from the file.
            send(exchange, 200, "image/png", Files.readAllBytes(new File(UPLOADS, path.substring(20)).toPath()));
        } else {
            send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A post in the shape of /wp-json/wp/v2/posts?_embed.
     */
    private JsonObject render(JsonObject post) {
        int id = post.get("id").getAsInt();
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("date", post.get("date").getAsString());
        out.addProperty("link", SITE + "/?p=" + id);
        out.add("title", rendered(post.get("title").getAsString()));
        out.add("content", rendered(post.get("content").getAsString()));
        out.add("categories", post.get("categories"));

        String image = SITE + "/wp-content/uploads/" + post.get("image").getAsString();
        JsonObject sizes = new JsonObject();
        sizes.add("medium", sourceUrl(image));
        sizes.add("thumbnail", sourceUrl(image));
        JsonObject details = new JsonObject();
        details.add("sizes", sizes);
        JsonObject media = sourceUrl(image);
        media.add("media_details", details);
        JsonArray featured = new JsonArray();
        featured.add(media);

        JsonArray terms = new JsonArray();
        for (JsonElement category : post.getAsJsonArray("categories")) {
            JsonObject term = new JsonObject();
            term.addProperty("id", category.getAsInt());
            term.add("name", categories.get(category.getAsString()));
            term.addProperty("taxonomy", "category");
            terms.add(term);
        }
        JsonArray wpTerm = new JsonArray();
        wpTerm.add(terms);
        // The second wp:term list is always empty here, where WordPress lists the post's tags.
        wpTerm.add(new JsonArray());

        JsonObject embedded = new JsonObject();
        embedded.add("wp:featuredmedia", featured);
        embedded.add("wp:term", wpTerm);
        out.add("_embedded", embedded);
        return out;
    }

    /**
     * True when the post is in one of the comma-separated category ids.
     */
    private static boolean inCategories(JsonObject post, String ids) {
        for (String id : ids.split(",")) {
            for (JsonElement category : post.getAsJsonArray("categories")) {
                if (category.getAsString().equals(id.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonObject rendered(String html) {
        JsonObject object = new JsonObject();
        object.addProperty("rendered", html);
        return object;
    }

    private static JsonObject sourceUrl(String url) {
        JsonObject object = new JsonObject();
        object.addProperty("source_url", url);
        return object;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
