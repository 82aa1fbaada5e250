/*
 * Stand-in server routes for the game centre (GC), the points server (WLT) and the single-account
 * login (YZT); part of StandInServer. Replies are computed from the request: signatures are
 * checked with the requests' sign key, users come from the posted credentials (the WLT password
 * AES-decrypted with the app's key, a registration password RSA-decrypted with the private key of
 * the raw wlt_app_sign certificate, held here in wlt_app_sign.p12), captcha images are drawn here.
 * Sign-in is a plain stand-in; every payment, exchange and recharge answers unpaid.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pingan.gamecenter.crypto.AesCipher;
import com.pingan.gamecenter.http.ApiServiceClientManager;
import com.pingan.jkframe.util.DigestUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

final class GameCenterRoutes {

    /** The key both request bases sign with. */
    static final String SIGN_KEY = "YOUR_SIGN_KEY";

    private static final String OK = "0000";

    private static final Gson GSON = new Gson();

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Captcha codes by the id handed out with the image (cookie or YZT image id). */
    private static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<>();

    /** Registration SMS codes by phone number. */
    private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();

    private static final Set<String> REGISTERED = ConcurrentHashMap.newKeySet();

    /** YZT login assertions, by assertion, holding the user name. */
    private static final Map<String, String> ASSERTIONS = new ConcurrentHashMap<>();

    private static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>();

    private static final AtomicInteger LOGIN_LOG_IDS = new AtomicInteger();

    private GameCenterRoutes() {
    }

    static void install(HttpServer server) {
        server.createContext("/gamecenter/", GameCenterRoutes::gameCentre);
        server.createContext("/wanlitong/", GameCenterRoutes::wanLiTong);
        server.createContext("/yizhangtong/", GameCenterRoutes::yiZhangTong);
    }

    private static String name(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    // ---- game centre: {head:{rspCode,rspDescription},body} ----

    private static void gameCentre(HttpExchange exchange) throws IOException {
        String name = name(exchange);
        if (exchange.getRequestURI().getPath().startsWith("/gamecenter/upload/")) {
            byte[] image = UPLOADS.get(name);
            StandInServer.reply(exchange, image == null ? 404 : 200, "image/png",
                    image == null ? new byte[0] : image);
            return;
        }
        if ("GameValidateImageRequest".equals(name)) {
            String id = newId();
            exchange.getResponseHeaders().add("Set-Cookie", "captcha=" + id + "; Path=/");
            StandInServer.reply(exchange, 200, "image/png", captcha(id));
            return;
        }
        Map<String, String> params = isMultipart(exchange) ? multipart(exchange) : StandInServer.params(exchange);
        if (!isMultipart(exchange) && !signed(params)) {
            gc(exchange, "1001", "签名错误", null);
            return;
        }
        JsonObject body = new JsonObject();
        switch (name) {
            case "GameWanLiTongLogin2Request": {
                String password = new AesCipher(ApiServiceClientManager.AES_KEY).encryptString(params.get("loginPwd"));
                String code = CAPTCHAS.remove(cookie(params.get("cookies"), "captcha"));
                login(exchange, params.get("userID"), password, code, params.get("validCode"));
                return;
            }
            case "GameYiZhangTongLoginRequest":
                login(exchange, params.get("userID"), params.get("loginPwd"),
                        CAPTCHAS.remove(String.valueOf(params.get("imageId"))), params.get("validCode"));
                return;
            case "GameRegistrationRequest": {
                String phone = params.get("phoneNum");
                String code = SMS_CODES.get(String.valueOf(phone));
                if (code == null || !code.equals(params.get("code"))) {
                    gc(exchange, "1003", "短信验证码错误", null);
                    return;
                }
                REGISTERED.add(phone);
                SMS_CODES.remove(phone);
                login(exchange, phone, rsaDecrypt(params.get("password")), "", "");
                return;
            }
            case "GameLoginLogRequest":
            case "GameUpdateLoginLogRequest":
                body.addProperty("loginLogId", params.containsKey("loginLogId")
                        ? Integer.parseInt(params.get("loginLogId")) : LOGIN_LOG_IDS.incrementAndGet());
                break;
            case "GameExchangeRateRequest":
                body = rates();
                break;
            case "GameSmsPayExchangeRateRequest":
                body.addProperty("rnbChangeTelSmsRate", 10);
                break;
            case "GameExchangeInfoRequest":
                body.add("exchange_rate", rates());
                body.addProperty("fee_rate", 0);
                body.addProperty("game_coin_name", "coin");
                body.addProperty("game_useful_coin", 0);
                body.addProperty("max_exchange_wltpoint", 0);
                break;
            case "GamePayInfoRequest": {
                // Nothing is held: no points, no balance, no coupons; the order is due in full.
                body.addProperty("pointAmount", 0);
                body.addProperty("tdAmount", Long.parseLong(params.get("count")) / 100.0);
                body.addProperty("availAmount", 0);
                body.addProperty("pointsLeft", 0);
                body.add("couponList", new com.google.gson.JsonArray());
                body.addProperty("tdAmountComment", "");
                break;
            }
            case "GamePayRequest":
            case "GameRechargeInpouringRequest": {
                if (!"1".equals(params.get("alipayFlag")) && "GamePayRequest".equals(name)) {
                    gc(exchange, "2001", "余额不足", null);
                    return;
                }
                // Left to Alipay, whose stand-in answers unpaid.
                double amount = Double.parseDouble(params.get("amount"));
                body.addProperty("orderId", "P" + newId());
                body.addProperty("payAmount", Math.round(amount * 100));
                body.addProperty("amount", amount);
                body.addProperty("channelId", 1);
                break;
            }
            case "GameExchangeRequest":
                gc(exchange, "2001", "积分不足", null);
                return;
            case "GameSmsPayRequest":
                gc(exchange, "2002", "短信支付不可用", null);
                return;
            case "GameFileUploadRequest": {
                Map<String, String> icons = new LinkedHashMap<>();
                icons.put("big", upload(exchange, params.get("avatar")));
                body.add("iconList", GSON.toJsonTree(icons));
                break;
            }
            case "GameImageUploadRequest":
            case "GameIntegralWallRequest": {
                String url = upload(exchange, params.containsKey("feedbackImg")
                        ? params.get("feedbackImg") : params.get("integralwallImg"));
                body.addProperty("pic", url);
                body.addProperty("sendpic", url);
                break;
            }
            default:
                StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
                return;
        }
        gc(exchange, OK, "成功", body);
    }

    private static JsonObject rates() {
        JsonObject rate = new JsonObject();
        rate.addProperty("rNBChangeTDRate", 100);
        rate.addProperty("tDChangeGameRate", 1);
        rate.addProperty("tDChangeWLTRate", 10);
        return rate;
    }

    /**
     * A stand-in sign-in: any user name with a non-empty password, once the captcha matches. The
     * user's ids and token are derived from the name.
     */
    private static void login(HttpExchange exchange, String userName, String password, String expectedCode,
            String code) throws IOException {
        if (expectedCode == null || !expectedCode.equalsIgnoreCase(code)) {
            gc(exchange, "1111", "验证码错误", null);
            return;
        }
        if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
            gc(exchange, "1002", "用户名或密码错误", null);
            return;
        }
        JsonObject user = new JsonObject();
        user.addProperty("userId", DigestUtil.md5(userName).substring(0, 12));
        user.addProperty("token", DigestUtil.sha1(userName + ":" + password));
        user.addProperty("name", userName);
        user.addProperty("parterUserName", userName);
        user.add("iconList", new JsonObject());
        JsonObject data = new JsonObject();
        data.addProperty("statusCode", OK);
        data.add("result", member(userName));
        JsonObject body = new JsonObject();
        body.add("user_info", user);
        body.add("data", data);
        gc(exchange, OK, "成功", body);
    }

    private static JsonObject member(String userName) {
        JsonObject member = new JsonObject();
        member.addProperty("memberId", "M" + DigestUtil.md5(userName).substring(0, 10));
        member.addProperty("loginId", "L" + DigestUtil.md5(userName).substring(10, 20));
        member.addProperty("name", userName);
        return member;
    }

    private static void gc(HttpExchange exchange, String code, String message, JsonObject body) throws IOException {
        JsonObject head = new JsonObject();
        head.addProperty("msgVersion", "1.0");
        head.addProperty("rspCode", code);
        head.addProperty("rspDescription", message);
        head.addProperty("reqTime", System.currentTimeMillis());
        JsonObject reply = new JsonObject();
        reply.add("head", head);
        if (body != null) {
            reply.add("body", body);
        }
        StandInServer.json(exchange, reply.toString());
    }

    // ---- points server and single-account login: {statusCode,message,result} ----

    private static void wanLiTong(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        if (!signed(params)) {
            wlt(exchange, "1001", "签名错误", null);
            return;
        }
        switch (name(exchange)) {
            case "WanLiTongCheckUserRequest":
                wlt(exchange, OK, "成功", GSON.toJsonTree(REGISTERED.contains(params.get("id"))));
                return;
            case "WanLiTongRegistrationSmsRequest": {
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                SMS_CODES.put(String.valueOf(params.get("phoneNum")), code);
                // No SMS goes out from here: the code is shown on the server's console.
                System.out.println("stand-in SMS to " + params.get("phoneNum") + ": " + code);
                wlt(exchange, OK, "成功", GSON.toJsonTree("right"));
                return;
            }
            case "WanLiTongLoginRequest": {
                String password = rsaDecrypt(params.get("psw"));
                if (!CAPTCHAS.containsValue(String.valueOf(params.get("validCode")))) {
                    wlt(exchange, "1111", "验证码错误", null);
                } else if (password == null || password.isEmpty()) {
                    wlt(exchange, "1002", "用户名或密码错误", null);
                } else {
                    CAPTCHAS.values().remove(params.get("validCode"));
                    wlt(exchange, OK, "成功", member(params.get("uname")));
                }
                return;
            }
            default:
                StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static void yiZhangTong(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        switch (name(exchange)) {
            case "YiZhangTongValidateImageRequest": {
                String id = newId();
                String image = Base64.getEncoder().encodeToString(captcha(id));
                StandInServer.json(exchange, "{\"id\":\"" + id + "\",\"img\":\"data:image/png;base64," + image + "\"}");
                return;
            }
            case "YiZhangTongServerTimeRequest":
                if (signed(params)) {
                    wlt(exchange, OK, "成功", GSON.toJsonTree(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
                } else {
                    wlt(exchange, "1001", "签名错误", null);
                }
                return;
            case "YiZhangTongSignatureRequest":
                if (signed(params)) {
                    wlt(exchange, OK, "成功", GSON.toJsonTree(DigestUtil.sha1(params.get("token") + SIGN_KEY)));
                } else {
                    wlt(exchange, "1001", "签名错误", null);
                }
                return;
            case "YiZhangTongAppLoginRequest": {
                String token = "appId=" + params.get("appId") + "&userID=" + params.get("userID")
                        + "&timestamp=" + params.get("timestamp");
                String code = params.get("validCode");
                boolean ok = DigestUtil.sha1(token + SIGN_KEY).equals(params.get("signature"))
                        && code != null && CAPTCHAS.values().remove(code)
                        && params.get("loginPwd") != null && !params.get("loginPwd").isEmpty();
                JsonObject reply = new JsonObject();
                reply.addProperty("status", ok ? "success" : "fail");
                if (ok) {
                    String assertion = newId();
                    ASSERTIONS.put(assertion, params.get("userID"));
                    JsonObject data = new JsonObject();
                    data.addProperty("appId", params.get("appId"));
                    data.addProperty("assert", assertion);
                    reply.add("data", data);
                }
                StandInServer.json(exchange, reply.toString());
                return;
            }
            case "YiZhangTongLoginCallbackRequest": {
                String userName = ASSERTIONS.remove(String.valueOf(params.get("assert")));
                if (userName == null) {
                    wlt(exchange, "1004", "登录已失效", null);
                } else {
                    wlt(exchange, OK, "成功", member(userName));
                }
                return;
            }
            default:
                StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static void wlt(HttpExchange exchange, String code, String message, com.google.gson.JsonElement result)
            throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("statusCode", code);
        reply.addProperty("message", message);
        if (result != null) {
            reply.add("result", result);
        }
        StandInServer.json(exchange, reply.toString());
    }

    // ---- helpers ----

    /**
     * Checks the sign param: the md5 or sha1 (after authType) of the other params' name+value
     * pairs sorted by name, then the sign key. A request without authType is not signed.
     */
    static boolean signed(Map<String, String> params) {
        String authType = params.get("authType");
        if (authType == null) {
            return true;
        }
        StringBuilder source = new StringBuilder();
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(param.getKey())) {
                source.append(param.getKey()).append(param.getValue());
            }
        }
        source.append(SIGN_KEY);
        String expected = "md5".equals(authType) ? DigestUtil.md5(source.toString()) : DigestUtil.sha1(source.toString());
        return expected.equals(params.get("sign"));
    }

    private static String newId() {
        return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
    }

    private static String cookie(String cookies, String name) {
        if (cookies != null) {
            for (String part : cookies.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(name)) {
                    return pair[1];
                }
            }
        }
        return "";
    }

    /**
     * A new four-digit code under the given id, drawn as seven-segment digits in a PNG.
     */
    static byte[] captcha(String id) throws IOException {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        CAPTCHAS.put(id, code);
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] bars = {{2, 0, 8, 2}, {10, 2, 2, 8}, {10, 12, 2, 8}, {2, 20, 8, 2}, {0, 12, 2, 8}, {0, 2, 2, 8}, {2, 10, 8, 2}};
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, 0xF0F0F0);
            }
        }
        for (int i = 0; i < 4; i++) {
            int mask = segments[code.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((mask & (1 << s)) != 0) {
                    for (int x = 0; x < bars[s][2]; x++) {
                        for (int y = 0; y < bars[s][3]; y++) {
                            image.setRGB(6 + i * 18 + bars[s][0] + x, 4 + bars[s][1] + y, 0x203080);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Registration passwords come RSA-encrypted with the wlt_app_sign certificate. */
    private static String rsaDecrypt(String base64) {
        if (base64 == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(System.getProperty("standin.dir", "stubs/standin") + "/wlt_app_sign.p12")) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, "standin".toCharArray());
            PrivateKey key = (PrivateKey) store.getKey("wlt_app_sign", "standin".toCharArray());
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isMultipart(HttpExchange exchange) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        return type != null && type.startsWith("multipart/form-data");
    }

    /**
     * A multipart body's parts: text parts by value, file parts by an upload id whose bytes are
     * kept for upload().
     */
    private static Map<String, String> multipart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim();
        String body = new String(StandInServer.body(exchange), StandardCharsets.ISO_8859_1);
        Map<String, String> params = new HashMap<>();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4, part.length() - 2);
            if (part.substring(0, headerEnd).contains("filename=")) {
                String id = newId();
                UPLOADS.put(id, value.getBytes(StandardCharsets.ISO_8859_1));
                value = id;
            } else {
                value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
            params.put(name, value);
        }
        return params;
    }

    private static String upload(HttpExchange exchange, String id) {
        return "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/gamecenter/upload/" + id;
    }
}
