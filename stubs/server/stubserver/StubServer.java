// Stand-in for the app's backend (www.service-host.example, and the dev address 203.0.113.10,
// answered the same without ever contacting it) and for the draw feed
// (top.sports.sina.com.cn/ws/GetTopDataList.php) and the QQ open API's user info
// (graph.qq.com/user/get_user_info). Runs in-process on 127.0.0.1 and is reached through the JVM
// proxy properties that start() sets; answers are computed from the files in stubs/server/data and
// from what the app sent. Its https part on 127.0.0.1:443 answers for the Weibo and WeChat profile
// APIs (api.weibo.com/2/users/show.json, api.weixin.qq.com/sns/userinfo): the test JVM resolves
// those names to this machine through data/hosts and trusts data/stub.jks, the key it serves with
// (surefire's argLine).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    public static final String DATA_DIR = "stubs/server/data";

    /** One request as the server received it; params merge the query and a urlencoded form body. */
    public static class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params;

        Request(String method, String host, String path, Map<String, String> params) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
        }

        @Override
        public String toString() {
            return method + " " + host + path + " " + params;
        }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<Request>();

    private final HttpServer server;
    private final HttpsServer https;
    private final JSONObject db;
    private final JSONObject draws;
    private final JSONObject feed;
    private final Set<String> failing = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> garbled = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> emptied = Collections.synchronizedSet(new HashSet<String>());
    private final Map<String, String> signDays = new HashMap<String, String>();
    private final Map<String, String> pushBindings = new HashMap<String, String>();
    private final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();

    private StubServer() throws IOException, JSONException {
        db = readJson("backend.json");
        draws = readJson("draws.json");
        feed = readJson("feed.json");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server-https");
            t.setDaemon(true);
            return t;
        }));
        https.createContext("/", this::handle);
    }

    /** TLS with data/stub.jks, a self-signed key for the sign-in services' hosts (password stubpass). */
    private static SSLContext sslContext() throws IOException {
        try (InputStream in = new FileInputStream(new File(DATA_DIR, "stub.jks"))) {
            KeyStore ks = KeyStore.getInstance("JKS");
            ks.load(in, "stubpass".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "stubpass".toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Starts on a free loopback port and points the JVM's http proxy at it; https on 127.0.0.1:443. */
    public static StubServer start() {
        try {
            StubServer s = new StubServer();
            s.server.start();
            s.https.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(s.port()));
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public void stop() {
        server.stop(0);
        https.stop(0);
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public Request last(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equals(path)) {
                return requests.get(i);
            }
        }
        return null;
    }

    public int count(String path) {
        int n = 0;
        for (Request r : requests) {
            if (r.path.equals(path)) {
                n++;
            }
        }
        return n;
    }

    public synchronized void addUser(String id, String phone, String passwordMd5, String name) {
        try {
            db.getJSONObject("users").put(id, new JSONObject().put("phone", phone).put("password", passwordMd5)
                    .put("name", name).put("head", "").put("money", 0).put("coin", 0).put("score", 0));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Marks a WeChat order code paid, so /payok confirms it. */
    public synchronized void setPaid(String code) {
        try {
            db.getJSONObject("orders").put(code, "paid");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the latest version code /checkupdate knows for an appflag. */
    public synchronized void setLatestVersion(String appflag, int code) {
        try {
            db.getJSONObject("versions").put(appflag, new JSONObject().put("code", code).put("market", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers that path with HTTP 500 from now on. */
    public void fail(String path) {
        failing.add(path);
    }

    /** Answers that path with a body that is not valid JSON from now on. */
    public void garble(String path) {
        garbled.add(path);
    }

    /** Answers that path with an empty body (HTTP 200) from now on. */
    public void empty(String path) {
        emptied.add(path);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            }
            String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(uri.getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            requests.add(new Request(ex.getRequestMethod(), host, path, params));

            if (failing.contains(path)) {
                send(ex, 500, "text/plain", "stub failure".getBytes(StandardCharsets.UTF_8));
            } else if (garbled.contains(path)) {
                send(ex, 200, "application/json", "{\"data\":{\"results\":[<".getBytes(StandardCharsets.UTF_8));
            } else if (emptied.contains(path)) {
                send(ex, 200, "text/plain", new byte[0]);
            } else if (host.equals("top.sports.sina.com.cn") && path.equals("/ws/GetTopDataList.php")) {
                send(ex, 200, "application/javascript", ("var data =" + feed(params) + ";").getBytes(StandardCharsets.UTF_8));
            } else if (host.equals("graph.qq.com") && path.equals("/user/get_user_info")) {
                send(ex, 200, "application/json", qqUserInfo(params).getBytes(StandardCharsets.UTF_8));
            } else if (host.equals("api.weibo.com") && path.equals("/2/users/show.json")) {
                JSONObject wb = weiboUser(params);
                send(ex, wb.has("error_code") ? 400 : 200, "application/json", wb.toString().getBytes(StandardCharsets.UTF_8));
            } else if (host.equals("api.weixin.qq.com") && path.equals("/sns/userinfo")) {
                send(ex, 200, "application/json", weixinUserInfo(params).getBytes(StandardCharsets.UTF_8));
            } else if ((host.equals("www.service-host.example") || host.equals("203.0.113.10")) && path.startsWith("/img/")) {
                File f = new File(DATA_DIR + "/img", new File(path).getName());
                if (f.isFile()) {
                    send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
                } else {
                    send(ex, 404, "text/plain", new byte[0]);
                }
            } else if ((host.equals("www.service-host.example") || host.equals("203.0.113.10")) && path.startsWith("/apk/")) {
                // Downloads: the whole file from data/apk with its Content-Length, or chunked with
                // no length when the query has chunked.
                File f = new File(DATA_DIR + "/apk", new File(path).getName());
                if (f.isFile() && params.containsKey("chunked")) {
                    ex.sendResponseHeaders(200, 0);
                    ex.getResponseBody().write(Files.readAllBytes(f.toPath()));
                    ex.getResponseBody().close();
                } else if (f.isFile()) {
                    send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(f.toPath()));
                } else {
                    send(ex, 404, "text/plain", new byte[0]);
                }
            } else if (host.equals("www.service-host.example") || host.equals("203.0.113.10")) {
                String body = backend(path, params);
                if (body == null) {
                    send(ex, 404, "text/plain", ("no such endpoint " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, path.equals("/timesync") ? "text/plain" : "application/json",
                            body.getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(ex, 404, "text/plain", ("unknown host " + host).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private synchronized String backend(String path, Map<String, String> p) throws JSONException {
        String userid = p.containsKey("userid") ? p.get("userid") : "";
        JSONObject users = db.getJSONObject("users");
        JSONObject user = users.optJSONObject(userid);
        switch (path) {
            case "/tools":
                return ok(new JSONObject().put("results", pick(db.getJSONArray("tools"), "lotterykey", p.get("lotterykey"))));
            case "/banner":
                return ok(new JSONObject().put("results", pick(db.getJSONArray("banners"), "posflag", p.get("posflag"))));
            case "/pops": {
                JSONObject pop = db.getJSONObject("pops").optJSONObject(String.valueOf(p.get("lotterykey")));
                return ok(pop == null ? new JSONObject() : pop);
            }
            case "/checkupdate": {
                JSONObject v = db.getJSONObject("versions").optJSONObject(String.valueOf(p.get("appflag")));
                if (v == null) {
                    return err("1", "未知应用");
                }
                boolean isNew = v.getInt("code") > toInt(p.get("appcode"), 0);
                return ok(new JSONObject().put("new", isNew ? "1" : "0").put("market", v.optString("market")));
            }
            case "/userlogin": {
                if (!"phone".equals(p.get("idtype"))) {
                    return err("1", "不支持的登录方式");
                }
                for (String id : keys(users)) {
                    JSONObject u = users.getJSONObject(id);
                    if (u.optString("phone").equals(p.get("matchid"))) {
                        if (!u.optString("password").equalsIgnoreCase(String.valueOf(p.get("password")))) {
                            return err("3", "密码错误");
                        }
                        return ok(profile(id, u));
                    }
                }
                return err("2", "该手机号未注册");
            }
            case "/userloginthird": {
                if (userid.isEmpty()) {
                    return err("1", "缺少用户");
                }
                JSONObject u = user != null ? user : new JSONObject().put("money", 0).put("coin", 0).put("score", 0);
                for (String k : new String[]{"platform", "name", "sex", "head", "city", "uuid"}) {
                    u.put(k, p.containsKey(k) ? p.get(k) : "");
                }
                users.put(userid, u);
                return ok(profile(userid, u));
            }
            case "/weixintoken": {
                JSONObject w = db.getJSONObject("weixin").optJSONObject(String.valueOf(p.get("code")));
                if (w == null) {
                    return "{\"status\":\"1\",\"msg\":\"无效的code\",\"data\":{\"token\":\"\",\"openid\":\"\"}}";
                }
                return ok(new JSONObject().put("token", w.getString("token")).put("openid", w.getString("openid")));
            }
            case "/useraccount0":
                if (user == null) {
                    return err("2", "用户不存在");
                }
                return ok(profile(userid, user).put("account", new JSONObject().put("money", user.optDouble("money", 0))
                        .put("coin", user.optDouble("coin", 0)).put("score", user.optLong("score", 0))));
            case "/usermsgsunread": {
                if (user == null) {
                    return err("2", "用户不存在");
                }
                int n = 0;
                JSONArray msgs = db.getJSONArray("messages");
                for (int i = 0; i < msgs.length(); i++) {
                    JSONObject m = msgs.getJSONObject(i);
                    if (m.optString("userid").equals(userid) && !m.optBoolean("read")) {
                        n++;
                    }
                }
                return ok(new JSONObject().put("result", n));
            }
            case "/usersign": {
                if (user == null) {
                    return err("2", "用户不存在");
                }
                String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
                if (today.equals(signDays.get(userid))) {
                    return err("1", "今天已经签到过了");
                }
                signDays.put(userid, today);
                return ok(new JSONObject().put("score", addScore(user, "sign")));
            }
            case "/userscore": {
                if (user == null) {
                    return err("2", "用户不存在");
                }
                if (!db.getJSONObject("scores").has(String.valueOf(p.get("type")))) {
                    return err("1", "未知积分类型");
                }
                return ok(new JSONObject().put("score", addScore(user, p.get("type"))));
            }
            case "/feedback":
                if (p.get("content") == null || p.get("content").trim().isEmpty()) {
                    return err("1", "内容不能为空");
                }
                feedbacks.add(new HashMap<String, String>(p));
                return ok(new JSONObject().put("id", feedbacks.size()));
            case "/userbindpush":
                if (userid.isEmpty() || p.get("cid") == null || p.get("cid").isEmpty()) {
                    return err("1", "缺少用户或cid");
                }
                pushBindings.put(userid, p.get("cid"));
                return ok(new JSONObject());
            case "/userreport":
                reports.add(new HashMap<String, String>(p));
                return ok(new JSONObject());
            case "/payok":
                if (!"paid".equals(db.getJSONObject("orders").optString(String.valueOf(p.get("code"))))) {
                    return err("1", "订单未支付");
                }
                return ok(new JSONObject().put("code", p.get("code")));
            case "/v1/open":
            case "/v1/openone": {
                String key = p.containsKey("lotterykey") ? p.get("lotterykey") : "shuangseqiu";
                JSONArray all = draws.optJSONArray(key);
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (int i = 0; all != null && i < all.length(); i++) {
                    list.add(all.getJSONObject(i));
                }
                Collections.sort(list, (a, b) -> b.optString("issue").compareTo(a.optString("issue")));
                JSONArray entries = new JSONArray();
                int count = path.equals("/v1/open") ? toInt(p.get("count"), 30) : list.size();
                for (JSONObject d : list) {
                    if (entries.length() >= count) {
                        break;
                    }
                    if (path.equals("/v1/open") || d.optString("issue").equals(p.get("issue"))) {
                        entries.put(new JSONObject().put("issue", d.getString("issue")).put("date", d.optString("date"))
                                .put("nums", new JSONArray().put(new JSONObject().put("num", d.getString("red")))
                                        .put(new JSONObject().put("num", d.getString("blue")))));
                    }
                }
                return ok(new JSONObject().put("results", new JSONObject().put("entries", entries)));
            }
            case "/timesync":
                return String.valueOf(System.currentTimeMillis() / 1000);
            default:
                return null;
        }
    }

    /** The QQ profile of the openid, when the access token is the one given to it. */
    private synchronized String qqUserInfo(Map<String, String> p) throws JSONException {
        // Only openid and access_token are checked; oauth_consumer_key is never read, though the
        // QQ open API also rejects a request whose app id does not match the token.
        JSONObject u = db.getJSONObject("qq").optJSONObject(String.valueOf(p.get("openid")));
        if (u == null || !u.optString("token").equals(p.get("access_token"))) {
            return new JSONObject().put("ret", 100016).put("msg", "access token check failed").toString();
        }
        JSONObject info = new JSONObject(u.toString()).put("ret", 0).put("msg", "");
        info.remove("token");
        return info.toString();
    }

    /** The Weibo profile of the uid, when the access token is the one given to it. */
    private synchronized JSONObject weiboUser(Map<String, String> p) throws JSONException {
        // Only uid selects the user here; Weibo's users/show also accepts screen_name, but a
        // request carrying only that finds no user and gets the invalid-token error.
        String uid = String.valueOf(p.get("uid"));
        JSONObject u = db.getJSONObject("weibo").optJSONObject(uid);
        if (u == null || !u.optString("token").equals(p.get("access_token"))) {
            return new JSONObject().put("error", "invalid_access_token").put("error_code", 21332)
                    .put("request", "/2/users/show.json");
        }
        JSONObject info = new JSONObject(u.toString()).put("id", Long.parseLong(uid)).put("idstr", uid);
        info.remove("token");
        return info;
    }

    /** The WeChat profile of the openid, when the access token is the one /weixintoken gave with it. */
    private synchronized String weixinUserInfo(Map<String, String> p) throws JSONException {
        // lang is not read, so the profile comes back exactly as stored; WeChat's sns/userinfo
        // uses lang to choose the language of country, province and city.
        JSONObject codes = db.getJSONObject("weixin");
        for (String code : keys(codes)) {
            JSONObject w = codes.getJSONObject(code);
            if (w.optString("openid").equals(p.get("openid")) && w.optString("token").equals(p.get("access_token"))) {
                JSONObject info = new JSONObject(w.toString());
                info.remove("token");
                return info.toString();
            }
        }
        return new JSONObject().put("errcode", 40001).put("errmsg", "invalid credential, access_token is invalid or not latest").toString();
    }

    /** The feed's rows for a top_cat, one per stored entry, for a valid yyyyMMdd top_time. */
    private String feed(Map<String, String> p) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray stored = feed.optJSONArray(String.valueOf(p.get("top_cat")));
        String day = String.valueOf(p.get("top_time"));
        int max = toInt(p.get("top_show_num"), Integer.MAX_VALUE);
        for (int i = 0; stored != null && day.matches("\\d{8}") && i < stored.length() && i < max; i++) {
            rows.put(new JSONObject(stored.getJSONObject(i).toString()).put("top_time", day));
        }
        return new JSONObject().put("data", rows).toString();
    }

    private long addScore(JSONObject user, String type) throws JSONException {
        long score = user.optLong("score", 0) + db.getJSONObject("scores").getLong(type);
        user.put("score", score);
        return score;
    }

    private static JSONObject profile(String id, JSONObject u) throws JSONException {
        return new JSONObject().put("id", id).put("name", u.optString("name")).put("head", u.optString("head"));
    }

    /** Items whose field is absent or equal to the requested value; all of them when none is asked. */
    private static JSONArray pick(JSONArray items, String field, String value) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject it = items.getJSONObject(i);
            if (value == null || !it.has(field) || it.getString(field).equals(value)) {
                out.put(it);
            }
        }
        return out;
    }

    private static String ok(JSONObject data) throws JSONException {
        return new JSONObject().put("status", "0").put("msg", "").put("data", data).toString();
    }

    // Failures carry an empty data object too: the login screen shows msg only when data is present.
    private static String err(String status, String msg) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg).put("data", new JSONObject()).toString();
    }

    private static List<String> keys(JSONObject o) {
        List<String> keys = new ArrayList<String>();
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        Collections.sort(keys);
        return keys;
    }

    private static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static JSONObject readJson(String name) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(new File(DATA_DIR, name).toPath()), StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type.startsWith("image/") ? type : type + "; charset=utf-8");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }
}
