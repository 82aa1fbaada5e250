/*
 * Stand-in server routes for the anydoor SDK (plugin list, personal centre, messages); part of StandInServer.
 * The SDK's managers reach these through the anydoor.server setting; they match on the placeholder URLs' paths.
 * The plugin list comes from anydoor_plugins.json beside this file.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

public final class AnydoorSdkRoutes {

    /** The plugin list's data file, relative to the project's root. */
    private static final String PLUGINS = "stubs/standin/anydoor_plugins.json";

    private AnydoorSdkRoutes() {
    }

    public static void install(HttpServer server) {
        server.createContext("/maam/getPluginList.do", exchange -> {
            try {
                Map<String, String> params = StandInServer.params(exchange);
                String appId = params.get("appId");
                if (appId == null || appId.isEmpty()) {
                    fail(exchange, "appId required");
                    return;
                }
                JSONObject file = plugins();
                JSONObject body = new JSONObject().put("appId", appId)
                        .put("dataVersion", file.getString("dataVersion")).put("data", file.getJSONArray("data"));
                StandInServer.json(exchange, new JSONObject().put("code", "0").put("body", body).toString());
            } catch (Exception e) {
                StandInServer.reply(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        // One entry per requested plugin that the list knows; a signed entry (logged in) gets its messages.
        server.createContext("/maam/getPluginMessage.do", exchange -> {
            try {
                Map<String, String> params = StandInServer.params(exchange);
                String ticket = params.get("ssoTicket");
                if (ticket == null || ticket.isEmpty() || params.get("pluginList") == null) {
                    fail(exchange, "ssoTicket and pluginList required");
                    return;
                }
                JSONArray requested = new JSONArray(params.get("pluginList"));
                JSONArray known = plugins().getJSONArray("data");
                JSONArray result = new JSONArray();
                for (int i = 0; i < requested.length(); i++) {
                    JSONObject entry = requested.getJSONObject(i);
                    JSONObject plugin = find(known, entry.optString("pluginUid"));
                    if (plugin == null) {
                        continue;
                    }
                    JSONObject ext = entry.optJSONObject("extParam");
                    boolean signed = ext != null && !ext.optString("signature").isEmpty();
                    JSONObject item = new JSONObject().put("pluginUid", plugin.getString("pluginUid"))
                            .put("resultCode", signed ? "0" : "1");
                    if (signed) {
                        item.put("bizData", new JSONObject().put("disTitle", plugin.optString("title"))
                                .put("disSubTitle", entry.optString("updateTime"))
                                .put("disMsgCount", String.valueOf(requested.length())));
                    }
                    result.put(item);
                }
                StandInServer.json(exchange, new JSONObject().put("code", "0").put("body", result).toString());
            } catch (Exception e) {
                StandInServer.reply(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        // The request's key is RSA-wrapped with a key this server does not hold, so no profile is sent.
        server.createContext("/pcenter/getuserInfo_center.do", exchange -> {
            Map<String, String> params = StandInServer.params(exchange);
            fail(exchange, params.get("access_k") == null ? "access_k required" : "access_k cannot be opened here");
        });
    }

    private static JSONObject plugins() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(PLUGINS)), StandardCharsets.UTF_8));
    }

    private static JSONObject find(JSONArray plugins, String uid) throws Exception {
        for (int i = 0; i < plugins.length(); i++) {
            if (plugins.getJSONObject(i).getString("pluginUid").equals(uid)) {
                return plugins.getJSONObject(i);
            }
        }
        return null;
    }

    private static void fail(HttpExchange exchange, String message) throws IOException {
        StandInServer.json(exchange, "{\"code\":\"1\",\"message\":\"" + message + "\"}");
    }
}
