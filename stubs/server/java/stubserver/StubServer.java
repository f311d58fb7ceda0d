/*
 * The app's replacement server: a stand-in for the app's backend, which can't be had here.
 * Core: HTTP routing, the {success, message, code, data} envelope, tokens, data loading,
 * paging, placeholder images, the captcha image, the simple web pages and main().
 * The actions live in UserActions, StadiumActions, OrderActions and EventActions.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class StubServer {

    /** One server action: returns the envelope's data, or a {@link Raw} answer. */
    interface Action {
        Object run(Req r) throws Exception;
    }

    /** A refusal: answered as HTTP 200 with success false, this code and this message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A non-envelope answer (image, plain text). */
    static final class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        static Raw text(String s) {
            return new Raw("text/plain;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    static final String CODE_OK = "200", CODE_BAD = "400", CODE_LOGIN = "401", CODE_NONE = "404";
    static final ZoneId ZONE = ZoneId.systemDefault();
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Hefei city centre, used when a request carries no position (or 0.0 / 0.0). */
    static final double CENTRE_LNG = 117.292508, CENTRE_LAT = 31.876102;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    final Random random = new Random();
    private int seq = 1000;
    private final JSONObject data;

    // State kept while the server runs.
    final Map<String, JSONObject> users = new LinkedHashMap<>();     // by user id
    final Map<String, String> tokens = new HashMap<>();              // token -> user id
    final Map<String, String> captchas = new HashMap<>();            // mobile -> last image code issued
    final Map<String, String> liveCaptchas = new HashMap<>();        // mobile -> image code not yet used
    final Map<String, String> smsCodes = new HashMap<>();            // mobile -> last SMS code issued
    final Map<String, Long> smsTimes = new HashMap<>();              // mobile -> issue time, until used
    final Map<String, String> checkIns = new HashMap<>();            // user id -> last check-in day
    final List<JSONObject> orders = new ArrayList<>();
    final List<JSONObject> pointLogs = new ArrayList<>();
    final List<JSONObject> exchanges = new ArrayList<>();
    final List<JSONObject> coupons = new ArrayList<>();
    final List<JSONObject> collects = new ArrayList<>();
    final List<JSONObject> registrations = new ArrayList<>();
    final List<JSONObject> messages = new ArrayList<>();
    final List<JSONObject> subsidies = new ArrayList<>();

    private StubServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(
                System.getProperty("stubserver.data", "stubs/server/data.json"))), StandardCharsets.UTF_8));
        for (Object o : data.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            UserActions.addUser(this, u.getString("mobile"), u.getString("password"), u.getString("username"),
                    u.getString("id"), u.getIntValue("integral"));
        }
        UserActions.register(this);
        StadiumActions.register(this);
        OrderActions.register(this);
        EventActions.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    // ---------------------------------------------------------------- public API (tests, main)

    /** Starts a server on the port (0 = a free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server can't start: " + e, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code issued to the mobile (the SMS gateway can't be had, so it is kept here). */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The last captcha (image code) issued for the mobile. */
    public synchronized String captcha(String mobile) {
        return captchas.get(mobile);
    }

    /** The live data (data.json); a test may change it, e.g. data().getJSONObject("appVersion"). */
    public JSONObject data() {
        return data;
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[stubserver] listening on " + s.baseUrl() + " (the app reads it from -Dgx.server.url)");
    }

    // ---------------------------------------------------------------- routing

    void on(String name, Action a) {
        actions.put(name, a);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String[] parts = path.replaceAll("^/+|/+$", "").split("/");
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "localhost:" + port());
        try {
            Object res;
            if (parts[0].equals("img") && parts.length == 2) {
                res = image(parts[1]);
            } else if (parts[0].equals("page") && parts.length >= 2) {
                res = page(parts[1], parts.length > 2 ? parts[2] : "");
            } else {
                Action a = actions.get(parts[0]);
                if (a == null) {
                    send(ex, 404, "application/json;charset=UTF-8", envelope(false, CODE_NONE, "接口不存在", null, base));
                    return;
                }
                Req r = new Req(this, ex, parts);
                synchronized (this) {
                    res = a.run(r);
                }
            }
            if (res == null) {
                send(ex, 404, "application/json;charset=UTF-8", envelope(false, CODE_NONE, "页面不存在", null, base));
            } else if (res instanceof Raw) {
                send(ex, 200, ((Raw) res).type, ((Raw) res).body);
            } else {
                send(ex, 200, "application/json;charset=UTF-8", envelope(true, CODE_OK, "操作成功", res, base));
            }
        } catch (Fail f) {
            send(ex, 200, "application/json;charset=UTF-8", envelope(false, f.code, f.getMessage(), null, base));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json;charset=UTF-8", envelope(false, "500", "服务器繁忙，请稍后再试", null, base));
        }
    }

    /** The envelope; "{base}" in the data (image and page URLs) becomes the address the client used. */
    private static byte[] envelope(boolean ok, String code, String message, Object data, String base) {
        JSONObject o = o("success", ok, "code", code, "message", message, "data", data,
                "timestamp", String.valueOf(System.currentTimeMillis()));
        String s = JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect);
        return s.replace("{base}", base).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
        ex.close();
    }

    /** One request: path segments after the action name, query + JSON body parameters, the token. */
    static final class Req {
        final StubServer s;
        final String method;
        final String[] path;
        final Map<String, String> query = new HashMap<>();
        final JSONObject body;
        final String token;

        Req(StubServer s, HttpExchange ex, String[] parts) throws IOException {
            this.s = s;
            method = ex.getRequestMethod();
            path = parts;
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String kv : raw.split("&")) {
                    if (kv.isEmpty()) continue;
                    int i = kv.indexOf('=');
                    query.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
                }
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            body = text.startsWith("{") ? JSON.parseObject(text) : new JSONObject();
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            token = auth == null ? "" : auth.replaceFirst("(?i)^Bearer\\s*", "").trim();
        }

        private static String dec(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        /** Path segment i after the action name. */
        String seg(int i) {
            if (path.length <= i + 1) throw new Fail(CODE_BAD, "参数错误");
            return path[i + 1];
        }

        /** A parameter from the query, else from the JSON body; null when absent. */
        String p(String k) {
            String v = query.get(k);
            return v != null ? v : body.getString(k);
        }

        /** A parameter that must be present and non-empty. */
        String need(String k) {
            String v = p(k);
            if (v == null || v.trim().isEmpty()) throw new Fail(CODE_BAD, "参数错误：缺少" + k);
            return v.trim();
        }

        boolean has(String k) {
            String v = p(k);
            return v != null && !v.isEmpty();
        }

        int i(String k, int def) {
            try {
                return has(k) ? Integer.parseInt(p(k).trim()) : def;
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String k, double def) {
            try {
                return has(k) ? Double.parseDouble(p(k).trim()) : def;
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The token's user, or null. */
        JSONObject userOrNull() {
            String id = s.tokens.get(token);
            return id == null ? null : s.users.get(id);
        }

        /** The token's user; refuses when the token is unknown. */
        JSONObject user() {
            JSONObject u = userOrNull();
            if (u == null) throw new Fail(CODE_LOGIN, "请先登录");
            return u;
        }

        /** The request position; 0.0/absent means no fix, and the city centre is used. */
        double[] position() {
            double lng = d("longitude", 0), lat = d("latitude", 0);
            return lng == 0 && lat == 0 ? new double[]{CENTRE_LNG, CENTRE_LAT} : new double[]{lng, lat};
        }
    }

    // ---------------------------------------------------------------- helpers for the actions

    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /** The data list under key (data.json). */
    JSONArray arr(String key) {
        JSONArray a = data.getJSONArray(key);
        return a != null ? a : new JSONArray();
    }

    /** The data objects under key that pass the test. */
    List<JSONObject> list(String key, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : arr(key)) if (test.test((JSONObject) o)) out.add((JSONObject) o);
        return out;
    }

    /** The data object under key with this id, or null. */
    JSONObject findOrNull(String key, String id) {
        for (Object o : arr(key)) if (id != null && id.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        return null;
    }

    /** The data object under key with this id, or a refusal with the message. */
    JSONObject find(String key, String id, String missing) {
        JSONObject o = findOrNull(key, id);
        if (o == null) throw new Fail(CODE_NONE, missing);
        return o;
    }

    static <T> List<T> filter(List<T> all, Predicate<T> test) {
        List<T> out = new ArrayList<>();
        for (T t : all) if (test.test(t)) out.add(t);
        return out;
    }

    /** A user's own records, newest first (records are kept in the order they were made). */
    static List<JSONObject> mine(List<JSONObject> all, JSONObject user) {
        List<JSONObject> out = filter(all, x -> user.getString("id").equals(x.getString("userId")));
        Collections.reverse(out);
        return out;
    }

    /**
     * A page of the list: data = {dataList, totalCount, pageNo, pageSize, pageCount, recordsTotal}.
     * Paging rule: pages are numbered from 1 and pageNo 0 is read as 1, so 0 and 1 both give the
     * first page and n > 1 gives the n-th. The home screen asks pageNo=1 and gets the first page;
     * list screens ask 0, then 1, 2, ...: their second request repeats the first page (the app's
     * adapters drop rows already shown) and pageNo 2 brings the next rows, so every row is reached.
     */
    static JSONObject page(List<?> all, Req r, int defSize) {
        int size = Math.max(1, r.i("pageSize", defSize));
        int no = Math.max(1, r.i("pageNo", 1));
        int from = Math.min(all.size(), (no - 1) * size);
        List<?> rows = all.subList(from, Math.min(all.size(), from + size));
        int count = (all.size() + size - 1) / size;
        return o("dataList", new ArrayList<>(rows), "totalCount", all.size(), "recordsTotal", all.size(),
                "pageNo", no, "pageSize", size, "pageCount", count);
    }

    /** Distance in metres between two points (lng/lat degrees), rounded to the metre. */
    static double distance(double lng1, double lat1, double lng2, double lat2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.rint(2 * r * Math.asin(Math.sqrt(a)));
    }

    String newId(String prefix) {
        return prefix + (++seq);
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String today() {
        return LocalDate.now(ZONE).format(DAY);
    }

    static String now() {
        return LocalDateTime.now(ZONE).format(TIME);
    }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    /** A message for the user's message list. */
    void message(JSONObject user, String title, String content) {
        messages.add(o("id", newId("msg"), "userId", user.getString("id"), "title", title, "content", content,
                "channelText", title, "createdTime", System.currentTimeMillis(), "createdTimeText", now()));
    }

    // ---------------------------------------------------------------- images and pages

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A placeholder image: a solid colour picked from the name, e.g. /img/st01a.png. */
    private synchronized Raw image(String file) throws IOException {
        String name = file.replaceAll("\\.png$", "");
        byte[] b = images.get(name);
        if (b == null) {
            BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
            g.fillRect(0, 0, 240, 160);
            g.dispose();
            images.put(name, b = png(img));
        }
        return new Raw("image/png", b);
    }

    /** The captcha PNG showing the code (java.awt, headless). */
    byte[] captchaImage(String code) throws IOException {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEF3FA));
        g.fillRect(0, 0, 100, 40);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(0xffffff)));
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(random.nextInt(0x80), random.nextInt(0x80), random.nextInt(0x80)));
            g.drawString(code.substring(i, i + 1), 10 + i * 22, 29 + random.nextInt(6) - 3);
        }
        g.dispose();
        return png(img);
    }

    /** Text for HTML: &, < and > escaped; null gives "". */
    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * The simple web pages the app opens in a web view (coupon home, Alipay mini home, credit pay...).
     * The id names the item: credit_pay a stadium item's venueId, event_video an eventMedia id,
     * event_grade an event id; null (answered 404) when there is no such item.
     */
    private Raw page(String name, String id) {
        StringBuilder body = new StringBuilder();
        String title;
        switch (name) {
            case "coupon_home":
                title = "积分兑换领券";
                for (Object o : arr("products")) {
                    JSONObject p = (JSONObject) o;
                    if (p.getBooleanValue("online")) body.append("<li>").append(p.getString("productName"))
                            .append(" — ").append(p.getIntValue("integral")).append(" 积分</li>");
                }
                break;
            case "full_cut_coupon_home":
                title = "场馆满减券";
                for (Object o : arr("stadiumCoupons")) {
                    JSONObject c = (JSONObject) o;
                    JSONObject v = find("vouchers", c.getString("voucherTplId"), "");
                    body.append("<li>").append(find("stadiums", c.getString("stadiumId"), "").getString("stadiumName"))
                            .append("：").append(v.getString("voucherName")).append("</li>");
                }
                break;
            case "ali_mini_home":
                title = "合肥体育 · 支付宝小程序";
                body.append("<li>在支付宝中搜索“合肥体育”，预订场馆更方便。</li>");
                break;
            case "credit_pay": {
                List<JSONObject> items = list("stadiumItems", i -> id.equals(i.getString("venueId")));
                JSONObject st = items.isEmpty() ? null : findOrNull("stadiums", items.get(0).getString("stadiumId"));
                if (st == null) return null;
                title = "信用付";
                body.append("<li>").append(esc(st.getString("stadiumName"))).append("（")
                        .append(esc(items.get(0).getString("stadiumItemName"))).append("）：先享后付，离场后自动扣款。</li>");
                break;
            }
            case "event_video": {
                JSONObject m = findOrNull("eventMedia", id);
                if (m == null || m.getIntValue("mvType") != 1) return null;
                JSONObject e = findOrNull("events", m.getString("matchId"));
                title = "赛事视频";
                body.append("<li>").append(esc(m.getString("title"))).append("</li>");
                if (e != null) body.append("<li>所属赛事：").append(esc(e.getString("matchName"))).append("</li>");
                break;
            }
            case "event_grade": {
                JSONObject e = findOrNull("events", id);
                if (e == null) return null;
                JSONObject v = EventActions.view(e);
                int state = v.getIntValue("state");
                title = "成绩查询";
                body.append("<li>").append(esc(e.getString("matchName"))).append("：")
                        .append(state == 4 ? "比赛已结束" : state == 3 ? "比赛进行中" : state > 0 ? "报名已截止"
                                : System.currentTimeMillis() < v.getLongValue("upStartTime") ? "报名未开始" : "报名中")
                        .append("</li><li>").append(state == 4 ? "成绩正在整理，公布后可在此查询。" : "成绩将在赛后公布。")
                        .append("</li>");
                break;
            }
            default:
                return null;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h3>" + title + "</h3><ul>" + body + "</ul></body></html>";
        return new Raw("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
