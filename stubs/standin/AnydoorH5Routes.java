/*
 * Stand-in server routes for the anydoor H5 container (ads, buoys, offline-cache manifest); part of StandInServer.
 * The plugin pages are the files under stubs/standin/h5/<pluginId>/, served online under /h5/<pluginId>/.
 * The cache manifest lists each page bundle asked for with the checksum of every file, and the bundle's
 * zip is built from the same files on each request, so every checksum is computed from what is served.
 * The ad and buoy lists come from stubs/standin/h5/pluginads.json, their links pointed at this server.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class AnydoorH5Routes {

    static final File ROOT = new File("stubs/standin/h5");
    private static final String PAGES = "/h5/";
    private static final String PACKAGES = "/dmz/aopcore_dmz/pkg/";

    private interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    private AnydoorH5Routes() {
    }

    static void install(HttpServer server) {
        route(server, "/lottery/api/v2/getBannerListByAppId.do", e -> list(e, "ads"));
        route(server, "/maam/buoy/getBuoyList.do", e -> list(e, "buoys"));
        route(server, "/dmz/aopcore_dmz/manifest.mf", AnydoorH5Routes::manifest);
        route(server, PACKAGES, AnydoorH5Routes::bundleZip);
        route(server, PAGES, AnydoorH5Routes::page);
    }

    private static void route(HttpServer server, String path, Handler handler) {
        server.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                StandInServer.reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private static String server(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    /** {"body":{"data":[...]}}: the configured ads or buoys, their "{server}" links made this server's. */
    private static void list(HttpExchange exchange, String key) throws Exception {
        StandInServer.params(exchange);
        String config = new String(Files.readAllBytes(new File(ROOT, "pluginads.json").toPath()), StandardCharsets.UTF_8);
        JsonArray data = JsonParser.parseString(config.replace("{server}", server(exchange)))
                .getAsJsonObject().getAsJsonArray(key);
        JsonObject body = new JsonObject();
        body.add("data", data);
        JsonObject reply = new JsonObject();
        reply.add("body", body);
        json(exchange, reply);
    }

    /**
     * Answers a FetchManifest: per plugin asked for, 21 (no update) when its bundle is unknown or its
     * version is the one sent, else 0 with the files, the zip's checksum and where to download it.
     */
    private static void manifest(HttpExchange exchange) throws Exception {
        JsonObject request = JsonParser.parseString(
                new String(StandInServer.body(exchange), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray plugins = new JsonArray();
        for (JsonElement element : request.getAsJsonArray("plugins")) {
            String id = element.getAsJsonObject().get("pluginId").getAsString();
            JsonElement sent = element.getAsJsonObject().get("pluginVersion");
            JsonObject plugin = new JsonObject();
            plugin.addProperty("id", id);
            File bundle = new File(ROOT, id);
            if (id.contains("..") || !bundle.isDirectory()) {
                plugin.addProperty("resultCode", 21);
                plugins.add(plugin);
                continue;
            }
            byte[] zip = zip(bundle);
            // The client reads versions as integers: the newest file's time, in seconds.
            long newest = 0;
            for (String path : files(bundle)) {
                newest = Math.max(newest, new File(bundle, path).lastModified());
            }
            String version = String.valueOf(newest / 1000);
            plugin.addProperty("version", version);
            if (sent != null && version.equals(sent.getAsString())) {
                plugin.addProperty("resultCode", 21);
                plugins.add(plugin);
                continue;
            }
            JsonArray files = new JsonArray();
            for (String path : files(bundle)) {
                JsonObject file = new JsonObject();
                file.addProperty("path", path);
                file.addProperty("checksum", shortMd5(Files.readAllBytes(new File(bundle, path).toPath())));
                files.add(file);
            }
            JsonObject configs = new JsonObject();
            configs.addProperty("root", server(exchange) + PAGES + id + "/");
            configs.addProperty("type", 0);
            plugin.addProperty("resultCode", 0);
            plugin.addProperty("description", id + " page bundle");
            plugin.addProperty("size", zip.length);
            plugin.addProperty("checksum", shortMd5(zip));
            plugin.addProperty("downloadURL", server(exchange) + PACKAGES + id + ".zip");
            plugin.addProperty("increment", false);
            plugin.add("files", files);
            plugin.add("configs", configs);
            plugins.add(plugin);
        }
        JsonObject reply = new JsonObject();
        reply.add("appId", request.get("appId"));
        reply.add("appVersion", request.get("appVersion"));
        reply.addProperty("resultCode", 0);
        reply.add("plugins", plugins);
        json(exchange, reply);
    }

    private static void bundleZip(HttpExchange exchange) throws Exception {
        String name = exchange.getRequestURI().getPath().substring(PACKAGES.length());
        File bundle = new File(ROOT, name.replaceAll("\\.zip$", ""));
        if (name.contains("/") || name.contains("..") || !bundle.isDirectory()) {
            StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        StandInServer.reply(exchange, 200, "application/zip", zip(bundle));
    }

    private static void page(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath().substring(PAGES.length());
        File file = new File(ROOT, path);
        if (path.contains("..") || !file.isFile()) {
            StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String type = Files.probeContentType(file.toPath());
        StandInServer.reply(exchange, 200, type == null ? "application/octet-stream" : type,
                Files.readAllBytes(file.toPath()));
    }

    /** The bundle's files as paths relative to it, sorted, so the zip comes out the same each time. */
    private static List<String> files(File bundle) throws IOException {
        List<String> paths = new ArrayList<>();
        try (java.util.stream.Stream<java.nio.file.Path> walk = Files.walk(bundle.toPath())) {
            walk.filter(Files::isRegularFile)
                    .forEach(p -> paths.add(bundle.toPath().relativize(p).toString().replace(File.separatorChar, '/')));
        }
        Collections.sort(paths);
        return paths;
    }

    private static byte[] zip(File bundle) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String path : files(bundle)) {
                ZipEntry entry = new ZipEntry(path);
                entry.setTime(new File(bundle, path).lastModified());
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(new File(bundle, path).toPath()));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** The checksum the cache compares: the middle 16 hex digits of the MD5. */
    static String shortMd5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.substring(8, 24);
    }

    private static void json(HttpExchange exchange, JsonObject reply) throws IOException {
        StandInServer.reply(exchange, 200, "application/json;charset=UTF-8",
                reply.toString().getBytes(StandardCharsets.UTF_8));
    }
}
