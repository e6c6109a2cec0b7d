// Stand-in for the app's content server behind RequestClient.API_URL (it can't be had here).
package contentserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves, on loopback, from a data file read at each request: GET /apps/{app} (the app's config),
 * GET /categories/{category}?sortby=views (the videos of that category, most viewed first) and
 * GET /thumbs/{file} (the images in thumbs/ beside the data file). "{base}" in the data stands for
 * this server's address.
 */
public class ContentServer {

    private final HttpServer server;
    private final File data;

    public ContentServer(File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceAll("/+", "/").split("/");
        String query = exchange.getRequestURI().getQuery();
        byte[] body = null;
        String type = "application/json";
        if (path.length == 3 && "GET".equals(exchange.getRequestMethod())) {
            if (path[1].equals("apps")) {
                JsonElement app = read().getAsJsonObject("apps").get(path[2]);
                body = app == null ? null : json(app);
            } else if (path[1].equals("categories")) {
                body = json(category(path[2], query != null && query.contains("sortby=views")));
            } else if (path[1].equals("thumbs")) {
                File image = new File(new File(data.getParentFile(), "thumbs"), path[2]);
                body = image.isFile() ? Files.readAllBytes(image.toPath()) : null;
                type = "image/png";
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private JsonArray category(String category, boolean byViews) throws IOException {
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement video : read().getAsJsonArray("videos")) {
            if (category.equals(video.getAsJsonObject().get("category").getAsString())) {
                videos.add(video.getAsJsonObject());
            }
        }
        if (byViews) {
            Collections.sort(videos, Comparator.comparingLong(
                    (JsonObject video) -> video.get("views").getAsLong()).reversed());
        }
        JsonArray result = new JsonArray();
        for (JsonObject video : videos) {
            result.add(video);
        }
        return result;
    }

    private JsonObject read() throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(data), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    private byte[] json(JsonElement element) {
        return new Gson().toJson(element).replace("{base}", getUrl()).getBytes(StandardCharsets.UTF_8);
    }
}
