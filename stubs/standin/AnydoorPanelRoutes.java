/*
 * Stand-in server routes for the anydoor panel (app list, blue messages, toggle, config, banner); part of StandInServer.
 * The panel's managers reach these through the anydoor.server setting; they match on the placeholder URLs' paths.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.imageio.ImageIO;

final class AnydoorPanelRoutes {

    /** The recommended apps this server offers: appId, package, name, "r,g,b" colour, description. */
    private static final String[][] APPS = {
            {"PA02500000000_01_LJS", "com.example.invest", "云帆投资", "253,140,43", "网络投融资平台"},
            {"PA02100000000_01_PACP", "com.example.lottery", "幸运星", "226,78,13", "彩票资讯与购彩"},
            {"PA01300000000_01_CZYH", "com.example.bank", "青柚钱庄", "56,47,85", "在线开户，简单理财"},
            {"PA02700000000_01_YQB", "com.example.wallet", "随心付", "15,126,197", "移动支付工具"},
    };

    /** The blue-bar messages: text, "r,g,b" start and end colours. */
    private static final String[][] MESSAGES = {
            {"今日推荐：新游戏上线", "30,136,229", "21,101,192"},
            {"充值满100送20", "67,160,71", "46,125,50"},
    };

    private AnydoorPanelRoutes() {
    }

    /** Builds a reply body from the request; null means the reply was already sent. */
    private interface Body {
        JSONObject build(HttpExchange exchange, Map<String, String> params, String base) throws Exception;
    }

    static void install(HttpServer server) {
        route(server, "/maam/getAppLoadingList.do", (exchange, params, base) -> {
            JSONArray data = new JSONArray();
            for (String[] app : APPS) {
                if (app[0].equals(params.get("appId"))) {
                    continue;
                }
                data.put(new JSONObject().put("appId", app[0]).put("androidPkg", app[1]).put("appName", app[2])
                        .put("bgColor", app[3]).put("description", app[4]).put("androidIsShow", "Y")
                        .put("androidUrl", base + "/maam/apk/" + app[1] + ".apk")
                        .put("displayIndex", String.valueOf(data.length() + 1)).put("appSize", "1M"));
            }
            return new JSONObject().put("dataVersion", version(data)).put("data", data);
        });
        // A recommended app's APK: the build's own (target/resources.ap_), read on each request.
        route(server, "/maam/apk/", (exchange, params, base) -> {
            String name = exchange.getRequestURI().getPath().substring("/maam/apk/".length());
            for (String[] app : APPS) {
                if (name.equals(app[1] + ".apk")) {
                    StandInServer.reply(exchange, 200, "application/vnd.android.package-archive",
                            Files.readAllBytes(Paths.get("target/resources.ap_")));
                    return null;
                }
            }
            StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
            return null;
        });
        route(server, "/maam/blueopr/getBlueOperationMsg.do", (exchange, params, base) -> {
            JSONArray data = new JSONArray();
            for (int i = 0; i < MESSAGES.length; i++) {
                data.put(new JSONObject().put("id", "msg" + i).put("index", String.valueOf(i))
                        .put("content", MESSAGES[i][0]).put("startColor", MESSAGES[i][1])
                        .put("endColor", MESSAGES[i][2]).put("url", base + "/maam/page?title=msg" + i));
            }
            return new JSONObject().put("dataVersion", version(data)).put("data", data);
        });
        route(server, "/maam/isOpen.do", (exchange, params, base) ->
                new JSONObject().put("isOpen", String.valueOf("y".equalsIgnoreCase(params.get("enable")))));
        route(server, "/maam/getGenericCfg.do", (exchange, params, base) -> {
            if (!"initialConfig".equals(params.get("command"))) {
                StandInServer.json(exchange, "{\"code\":\"1\",\"message\":\"unknown command\"}");
                return null;
            }
            return new JSONObject().put("maskColor", "38,50,56").put("maskRatio", "80")
                    .put("msgCenterSwitch", "Y").put("msgCenterUrl", base + "/maam/page?title=msgcenter")
                    .put("messageCount", 20).put("messageTimeLimit", 600)
                    .put("appSign", "appId:" + params.get("appId"));
        });
        route(server, "/maam/banneropr/getSdkOperateBanner.do", (exchange, params, base) -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long now = System.currentTimeMillis();
            String day = new SimpleDateFormat("yyyyMMdd").format(new Date(now));
            JSONObject data = new JSONObject().put("bannerName", "banner" + day).put("imgType", "png")
                    .put("imgUrl", base + "/maam/banneropr/banner.png?w=320&h=80")
                    .put("linkUrl", base + "/maam/page?title=banner").put("isEffective", "Y")
                    .put("loginType", "N").put("displayDuration", 5)
                    .put("startTime", format.format(new Date(now - 3600_000L)))
                    .put("endTime", format.format(new Date(now + 24 * 3600_000L)));
            return new JSONObject().put("dataVersion", day).put("data", data);
        });
        route(server, "/maam/banneropr/banner.png", (exchange, params, base) -> {
            StandInServer.reply(exchange, 200, "image/png",
                    png(number(params.get("w"), 320), number(params.get("h"), 80), 0xF57C00));
            return null;
        });
        route(server, "/maam/page", (exchange, params, base) -> {
            StandInServer.reply(exchange, 200, "text/html; charset=utf-8",
                    ("<html><body><h1>" + params.get("title") + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            return null;
        });
    }

    /** Replies {code "0", body} with the built body, or 500 with the error. */
    private static void route(HttpServer server, String path, Body body) {
        server.createContext(path, exchange -> {
            try {
                JSONObject built = body.build(exchange, StandInServer.params(exchange),
                        "http://" + exchange.getRequestHeaders().getFirst("Host"));
                if (built != null) {
                    StandInServer.json(exchange, new JSONObject().put("code", "0").put("message", "ok")
                            .put("body", built).toString());
                }
            } catch (Exception e) {
                StandInServer.reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private static String version(JSONArray data) {
        return Integer.toHexString(data.toString().hashCode());
    }

    private static int number(String value, int fallback) {
        try {
            return Math.max(1, Math.min(1024, Integer.parseInt(value)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A solid-colour PNG of the given size. */
    private static byte[] png(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
