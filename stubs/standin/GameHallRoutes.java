/*
 * Stand-in server routes for the game hall's own server (the hall page, server info, the host white
 * list, the domain report, the step sync, the device report, the lottery logout and the
 * registration page); part of StandInServer. Replies are computed from the request.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class GameHallRoutes {

    private static final Set<String> KNOWN_DEVICES = ConcurrentHashMap.newKeySet();

    private GameHallRoutes() {
    }

    static void install(HttpServer server) {
        server.createContext("/gamehall/", GameHallRoutes::gameHall);
        server.createContext("/caipiao/logout", exchange -> page(exchange, "已退出"));
        server.createContext("/gamecenter/registration", exchange -> page(exchange, "注册"));
    }

    private static void gameHall(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = StandInServer.params(exchange);
        if (path.endsWith("/serverinfo")) {
            StandInServer.json(exchange, "{\"timeStamp\":\"" + System.currentTimeMillis() / 1000
                    + "\",\"hosts\":[\"127.0.0.1\"],\"params\":[\"act\"],\"rules\":[{\"act\":\"index\"}],\"android_load_flag\":0}");
        } else if (path.endsWith("/whitelist")) {
            StandInServer.json(exchange, "{\"host_list\":[\"127.0.0.1\",\"localhost\"]}");
        } else if (path.endsWith("/stepsync")) {
            boolean valid = params.containsKey("date") && params.getOrDefault("steps", "").matches("\\d+");
            StandInServer.json(exchange, "{\"head\":{\"rspCode\":\"" + (valid ? "0" : "1") + "\"}}");
        } else if (path.endsWith("/UploadDeviceInfoRequest")) {
            // A device reported for the first time is welcomed once.
            boolean first = KNOWN_DEVICES.add(params.getOrDefault("deviceId", ""));
            StandInServer.json(exchange, "{\"head\":{\"rspCode\":\"0\"},\"body\":{\"show_flag\":\""
                    + (first ? "1" : "0") + "\",\"show_msg\":\"" + (first ? "欢迎 " + params.get("account") : "")
                    + "\"}}");
        } else if ("domaincollect".equals(params.get("st"))) {
            StandInServer.json(exchange, "{\"code\":\"" + (params.containsKey("domain") ? "0" : "1") + "\"}");
        } else {
            page(exchange, "游戏大厅");
        }
    }

    private static void page(HttpExchange exchange, String title) throws IOException {
        StandInServer.reply(exchange, 200, "text/html; charset=utf-8",
                ("<html><head><title>" + title + "</title></head><body>" + title + "</body></html>")
                        .getBytes(StandardCharsets.UTF_8));
    }
}
