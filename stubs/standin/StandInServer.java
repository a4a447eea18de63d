package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in of the app's backend server and of the Qiniu upload host (neither can be had here).
 * A small HTTP server on the JDK's com.sun.net.httpserver: every app route is a form POST that
 * answers JSON with "code" 0 on success and a "message"; the Qiniu form upload is a multipart
 * POST at "/". Data is seeded from standin/seed.json ("{server}" there becomes this server's
 * address); users, SMS codes, menu clicks, feedback and uploads are kept in memory. A GET serves
 * an uploaded file at "/<key>" and the seed's pictures at "/media/<name>" from standin/media/.
 *
 * Run alone: java standin.StandInServer [port]   (default port 61)
 */
public class StandInServer {
    private static final String SCOPE = "littlezebra";

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final byte[] secretKey = new byte[20];
    private JsonObject seed;

    private final Map<String, Map<String, String>> usersByPhone = new HashMap<String, Map<String, String>>();
    private final Map<String, Map<String, String>> usersById = new HashMap<String, Map<String, String>>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, Set<String>> clickedMenus = new HashMap<String, Set<String>>();
    private final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 10001;

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        random.nextBytes(secretKey);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, "{\"code\":500,\"message\":\"服务器错误\"}");
                }
            }
        });
    }

    public void start() {
        http.start();
        String text;
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not readable", e);
        }
        seed = JsonParser.parseString(text.replace("{server}", "http://127.0.0.1:" + getPort())).getAsJsonObject();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code made for that phone and type ("0" register, "1" reset), or null. */
    public synchronized String getSmsCode(String phone, String type) {
        return smsCodes.get(phone + "|" + type);
    }

    /** The feedback received so far, each as the form it came with. */
    public synchronized List<Map<String, String>> getFeedbacks() {
        return new ArrayList<Map<String, String>>(feedbacks);
    }

    /** The bytes stored under an uploaded file key, or null. */
    public synchronized byte[] getUpload(String key) {
        return uploads.get(key);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod())) {
            serveFile(exchange, path.substring(1));
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "{\"code\":405,\"message\":\"只接受 POST\"}");
            return;
        }
        byte[] body = readAll(exchange.getRequestBody());
        if ("/".equals(path)) {
            qiniuUpload(exchange, body);
            return;
        }
        Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
        JsonObject answer;
        synchronized (this) {
            answer = route(path, form);
        }
        if (answer == null) {
            send(exchange, 404, "{\"code\":404,\"message\":\"没有这个接口\"}");
        } else {
            send(exchange, 200, gson.toJson(answer));
        }
    }

    private JsonObject route(String path, Map<String, String> form) {
        switch (path) {
            case "/app/common/openClient":
                return openClient(form);
            case "/app/common/videoList":
                return videoList(form);
            case "/app/common/videoDetail":
                return videoDetail(form);
            case "/app/common/tagList":
                JsonObject tags = ok("成功");
                tags.add("tagList", seed.get("tags"));
                return tags;
            case "/app/common/smsGenerate":
                return smsGenerate(form);
            case "/app/common/clickMenu":
                clicked(value(form, "deviceId")).add(value(form, "menuId"));
                return ok("成功");
            case "/app/common/userFeedBack":
                feedbacks.add(form);
                return ok("感谢您的反馈");
            case "/app/common/getQiniuToken":
                JsonObject token = ok("成功");
                token.addProperty("qiniuToken", uploadToken(value(form, "fileKey")));
                return token;
            case "/app/user/register":
                return register(form);
            case "/app/user/login":
                return login(form);
            case "/app/user/logout":
                return logout(form);
            case "/app/user/pwdModify":
                return modify(form, "password", "oldPassword", "newPassword", "原密码不正确");
            case "/app/user/parentPwdModify":
                return modify(form, "parentPassword", "oldParentPassword", "newParentPassword", "原安全锁密码不正确");
            case "/app/user/pwdReset":
                return reset(form, "password");
            case "/app/user/parentPwdReset":
                return reset(form, "parentPassword");
            case "/app/user/infoComplete":
                return saveInfo(form, new String[]{"childName", "childSex", "childBirthday", "tags"},
                        new String[]{"parentPassword", "iconUrl"});
            case "/app/user/infoModify":
                return saveInfo(form, new String[]{"childName", "childSex", "childBirthday", "tags", "parentName",
                        "parentIdentity", "address"}, new String[]{"iconUrl"});
            default:
                return null;
        }
    }

    private JsonObject openClient(Map<String, String> form) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "0000");
        answer.addProperty("message", "成功");
        answer.add("updateFlag", seed.get("updateFlag"));
        answer.add("updateUrl", seed.get("updateUrl"));
        answer.add("domain", seed.get("domain"));
        answer.add("dayTheme", seed.get("dayTheme"));
        answer.add("activityList", seed.get("activities"));
        answer.add("videoList", videosOfDay(0));
        Set<String> clicked = clicked(value(form, "deviceId"));
        JsonArray menus = new JsonArray();
        boolean anyDot = false;
        for (JsonElement element : seed.getAsJsonArray("menus")) {
            JsonObject menu = element.getAsJsonObject().deepCopy();
            int dot = clicked.contains(menu.get("menuId").getAsString()) ? 0 : menu.get("showReddot").getAsInt();
            menu.addProperty("showReddot", dot);
            anyDot |= dot == 1;
            menus.add(menu);
        }
        answer.add("menuList", menus);
        answer.addProperty("showReddot", anyDot ? "1" : "0");
        return answer;
    }

    private JsonObject videoList(Map<String, String> form) {
        int day;
        try {
            day = Integer.parseInt(value(form, "dayIndex"));
        } catch (NumberFormatException e) {
            day = -1;
        }
        if (day < 0 || day > 2) {
            return error(1, "没有这一天的视频");
        }
        JsonObject answer = ok("成功");
        answer.add("videoBaseVOList", videosOfDay(day));
        return answer;
    }

    private JsonObject videoDetail(Map<String, String> form) {
        for (JsonElement element : seed.getAsJsonArray("videos")) {
            if (element.getAsJsonObject().get("vid").getAsString().equals(value(form, "vid"))) {
                JsonObject answer = ok("成功");
                answer.add("video", element);
                return answer;
            }
        }
        return error(1, "视频不存在");
    }

    private JsonArray videosOfDay(int day) {
        JsonArray videos = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("videos")) {
            if (element.getAsJsonObject().get("day").getAsInt() == day) {
                videos.add(element);
            }
        }
        return videos;
    }

    private JsonObject smsGenerate(Map<String, String> form) {
        String phone = value(form, "phone");
        String type = value(form, "type");
        if (phone.length() != 11) {
            return error(1, "手机号码不正确");
        }
        if ("1".equals(type) && !usersByPhone.containsKey(phone)) {
            return error(2, "该手机号未注册");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone + "|" + type, code);
        System.out.println("[stand-in] SMS code for " + phone + " (type " + type + "): " + code);
        return ok("验证码已发送");
    }

    private boolean takeCode(String phone, String type, String code) {
        if (code.length() > 0 && code.equals(smsCodes.get(phone + "|" + type))) {
            smsCodes.remove(phone + "|" + type);
            return true;
        }
        return false;
    }

    private JsonObject register(Map<String, String> form) {
        String phone = value(form, "phone");
        if (usersByPhone.containsKey(phone)) {
            return error(2, "该手机号已注册");
        }
        if (!takeCode(phone, "0", value(form, "verifyCode"))) {
            return error(1, "验证码不正确");
        }
        Map<String, String> user = new LinkedHashMap<String, String>();
        for (String key : new String[]{"id", "phone", "password", "parentPassword", "deviceId", "pushKey", "childName",
                "childSex", "childBirthday", "parentName", "parentIdentity", "address", "qqOpenid", "wxOpenid", "status",
                "iconUrl", "tags"}) {
            user.put(key, null);
        }
        user.put("id", String.valueOf(nextUserId++));
        user.put("phone", phone);
        user.put("password", value(form, "password"));
        user.put("status", "0");
        usersByPhone.put(phone, user);
        usersById.put(user.get("id"), user);
        JsonObject answer = ok("注册成功");
        answer.addProperty("uid", user.get("id"));
        return answer;
    }

    private JsonObject login(Map<String, String> form) {
        Map<String, String> user = usersByPhone.get(value(form, "account"));
        if (user == null || !user.get("password").equals(value(form, "password"))) {
            return error(1, "手机号或密码错误");
        }
        user.put("deviceId", value(form, "deviceId"));
        user.put("pushKey", value(form, "pushKey"));
        JsonObject answer = withUser(ok("登录成功"), user);
        answer.addProperty("infoComplete", "1".equals(user.get("status")) ? 1 : 0);
        return answer;
    }

    private JsonObject logout(Map<String, String> form) {
        Map<String, String> user = usersById.get(value(form, "uid"));
        if (user == null) {
            return error(1, "用户不存在");
        }
        user.put("deviceId", null);
        user.put("pushKey", null);
        return ok("已退出登录");
    }

    private JsonObject modify(Map<String, String> form, String field, String oldKey, String newKey, String wrongOld) {
        Map<String, String> user = usersById.get(value(form, "uid"));
        if (user == null) {
            return error(1, "用户不存在");
        }
        if (!value(form, oldKey).equals(user.get(field) == null ? "" : user.get(field))) {
            return error(2, wrongOld);
        }
        if (value(form, newKey).length() == 0) {
            return error(7777, "您有资料未填写");
        }
        user.put(field, value(form, newKey));
        return withUser(ok("修改成功"), user);
    }

    private JsonObject reset(Map<String, String> form, String field) {
        String phone = value(form, "phone");
        Map<String, String> user = usersByPhone.get(phone);
        if (user == null) {
            return error(2, "该手机号未注册");
        }
        if (!takeCode(phone, "1", value(form, "verifyCode"))) {
            return error(1, "验证码不正确");
        }
        if (value(form, field).length() == 0) {
            return error(7777, "您有资料未填写");
        }
        user.put(field, value(form, field));
        return withUser(ok("重置成功"), user);
    }

    private JsonObject saveInfo(Map<String, String> form, String[] required, String[] optional) {
        Map<String, String> user = usersById.get(value(form, "uid"));
        if (user == null) {
            return error(1, "用户不存在");
        }
        String birthday = toTimeStamp(value(form, "childBirthday"));
        for (String key : required) {
            if (value(form, key).length() == 0 || birthday == null) {
                return error(7777, "您有资料未填写");
            }
        }
        for (String key : required) {
            user.put(key, value(form, key));
        }
        // the app sends the sex as M / F and reads it back as 男 / 女
        String sex = value(form, "childSex");
        user.put("childSex", "M".equals(sex) ? "男" : "F".equals(sex) ? "女" : sex);
        user.put("childBirthday", birthday);
        for (String key : optional) {
            if (value(form, key).length() > 0) {
                user.put(key, value(form, key));
            }
        }
        user.put("status", "1");
        return withUser(ok("保存成功"), user);
    }

    /** "2015-3-8" becomes the milliseconds of that day's start here; a stamp stays; else null. */
    private static String toTimeStamp(String date) {
        if (date.matches("\\d{9,}")) {
            return date;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setLenient(false);
            return String.valueOf(format.parse(date).getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    private Set<String> clicked(String deviceId) {
        Set<String> set = clickedMenus.get(deviceId);
        if (set == null) {
            set = new HashSet<String>();
            clickedMenus.put(deviceId, set);
        }
        return set;
    }

    // ---- Qiniu: token "accessKey:sign:policy" signed here, checked on the form upload ----

    private String uploadToken(String fileKey) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", SCOPE + ":" + fileKey);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = base64(gson.toJson(policy).getBytes(StandardCharsets.UTF_8));
        return "standin:" + sign(encoded) + ":" + encoded;
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey, "HmacSHA1"));
            return base64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void qiniuUpload(HttpExchange exchange, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("X-Reqid", Long.toHexString(random.nextLong()));
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = contentType == null ? null : parseMultipart(body, contentType);
        if (parts == null || parts.get("token") == null || parts.get("file") == null) {
            send(exchange, 400, "{\"error\":\"invalid multipart format\"}");
            return;
        }
        String[] token = new String(parts.get("token"), StandardCharsets.UTF_8).split(":");
        String key = parts.get("key") == null ? null : new String(parts.get("key"), StandardCharsets.UTF_8);
        if (token.length != 3 || !sign(token[2]).equals(token[1])) {
            send(exchange, 401, "{\"error\":\"bad token\"}");
            return;
        }
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(token[2]),
                StandardCharsets.UTF_8)).getAsJsonObject();
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            send(exchange, 401, "{\"error\":\"expired token\"}");
            return;
        }
        if (key == null || !policy.get("scope").getAsString().equals(SCOPE + ":" + key)) {
            send(exchange, 403, "{\"error\":\"key doesn't match with scope\"}");
            return;
        }
        synchronized (this) {
            uploads.put(key, parts.get("file"));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("key", key);
        // The hash is the URL-safe Base64 of the file's plain SHA-1. Qiniu's own hash is its etag,
        // which puts a one-byte prefix before the SHA-1 (and above 4 MB hashes the SHA-1s of 4 MB
        // blocks), so it never equals the hash this server returns for the same file.
        answer.addProperty("hash", hash(parts.get("file")));
        send(exchange, 200, gson.toJson(answer));
    }

    /** GET media/<name> from standin/media/, else an uploaded key; 404 for anything else. */
    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] data = null;
        if (name.startsWith("media/")) {
            if (name.substring(6).matches("[\\w.-]+")) {
                try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
                    data = in == null ? null : readAll(in);
                }
            }
        } else {
            synchronized (this) {
                data = uploads.get(name);
            }
        }
        if (data == null) {
            send(exchange, 404, "{\"code\":404,\"message\":\"没有这个文件\"}");
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    private static String hash(byte[] data) {
        try {
            return base64(MessageDigest.getInstance("SHA-1").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parts of a multipart/form-data body by name, or null when it isn't one. */
    private static Map<String, byte[]> parseMultipart(byte[] body, String contentType) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            if (next < 0 || headerStart >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd < 0 || headerEnd > next) {
                return null;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                byte[] content = new byte[next - 2 - (headerEnd + 4)];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                parts.put(name, content);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- helpers ----

    private JsonObject ok(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("message", message);
        return answer;
    }

    private JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    private JsonObject withUser(JsonObject answer, Map<String, String> user) {
        answer.add("userInfo", gson.toJsonTree(user));
        return answer;
    }

    private static String value(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value.trim();
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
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

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 61);
        server.start();
        System.out.println("Stand-in server at http://127.0.0.1:" + server.getPort()
                + "  (the app's setting: -Dlittlezebra.server=http://127.0.0.1:" + server.getPort() + ")");
    }
}
