// Stand-in for the app's servers (https://accountappapi.mall.example, https://apiv1.mall.example, the chat at
// wss://hzservice.mall.example/chat and Taobao's open platform https://eco.taobao.com/router/rest; the first two also
// over http, for the image and page links of the seed data); not part of the app.
// It answers from in-memory state seeded from seed.json and is reached through the JVM's proxy settings (StubRunner).
//
// Shopping-account verification (ADD_ACCOUNT, then CHECK_RESULT polled every 3 s): the first poll answers pending
// (ErrorCode 2600), then the account name entered decides the outcome:
//   contains "bad"     -> refused (ErrorCode 3000, "账号或密码错误，验证未通过")
//   contains "captcha" -> ErrorCode 4000 with Data.Img (a base64 PNG data URI) until SUBMIT_CODE gets the answer,
//                         printed as "[stub captcha] <account>: <answer>" (GET_IMG makes a new one)
//   contains "sms"     -> ErrorCode 2502 until SUBMIT_CODE gets the SMS code, printed as "[stub sms] <mobile>: <code>"
//   anything else      -> success; the account is listed as hanging (Status 2) with a hang-log entry.
package com.tordavel.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

public final class StubServer {
    static final String IMG = "http://accountappapi.mall.example/img/";
    static final String TOP_KEY = "YOUR_TBK_APP_KEY", TOP_SECRET = "YOUR_TBK_APP_SECRET";
    static final long WRITE_MS = 30 * 60 * 1000L, REVIEW_MS = 3 * 24 * 3600 * 1000L;
    private static StubServer instance;

    /** The one stand-in of this JVM, started on free loopback ports on the first call. */
    public static synchronized StubServer get() {
        if (instance == null) {
            instance = new StubServer();
            instance.start();
        }
        return instance;
    }

    private final MockWebServer http = new MockWebServer(), https = new MockWebServer();
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, Route> routes = new HashMap<>();
    private String seedText;
    // state (reset() rebuilds it from the seed)
    private Seed seed;
    private long nextId, seedTime;
    private final Map<String, User> signs = new HashMap<>();
    private final Set<String> tokens = new HashSet<>(), resetChecked = new HashSet<>();
    private final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>();
    private final Map<String, Check> checks = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> uploadTypes = new HashMap<>();
    private final List<Room> rooms = new ArrayList<>();

    public int httpPort() { return http.getPort(); }

    public int httpsPort() { return https.getPort(); }

    private void start() {
        try {
            seedText = new String(read("seed.json"), StandardCharsets.UTF_8);
            reset();
            routes();
            http.setDispatcher(new Dispatcher() {
                @Override public MockResponse dispatch(RecordedRequest r) { return serve(r, false); }
            });
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(new java.io.ByteArrayInputStream(read("stub.p12")), "changeit".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            // Sets up the JDK's TLS classes now: once Robolectric puts Conscrypt first among the providers, their set-up fails.
            ctx.createSSLEngine();
            https.useHttps(ctx.getSocketFactory(), true);
            https.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
            https.setDispatcher(new Dispatcher() {
                @Override public MockResponse peek() {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }

                @Override public MockResponse dispatch(RecordedRequest r) {
                    if ("CONNECT".equals(r.getMethod())) return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                    return serve(r, true);
                }
            });
            InetAddress lo = InetAddress.getByName("127.0.0.1");
            http.start(lo, 0);
            https.start(lo, 0);
            say("[stub] http/ws proxy on 127.0.0.1:" + http.getPort() + ", https proxy on 127.0.0.1:" + https.getPort());
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** Reads a file of stubs/host from the test class path, or from the folder when run from the repo. */
    private static byte[] read(String name) throws Exception {
        InputStream in = StubServer.class.getResourceAsStream("/" + name);
        if (in == null) in = new FileInputStream(new File("stubs/host", name));
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = i.read(b)) > 0; ) out.write(b, 0, n);
            return out.toByteArray();
        }
    }

    private static void say(String line) {
        System.out.println(line);
        System.out.flush();
    }

    // ------------------------------------------------------------------ tester API

    /** The last SMS code the stand-in sent to this phone, or null. */
    public synchronized String lastCode(String mobile) { return lastCodes.get(mobile); }

    /** Back to the seed state: users, products, orders, codes, signs and chats as in seed.json. */
    public synchronized void reset() {
        for (Room r : rooms) for (WebSocket ws : r.sockets) ws.close(1001, null);
        rooms.clear();
        seed = gson.fromJson(seedText, Seed.class);
        seedTime = System.currentTimeMillis();
        nextId = 100000;
        for (Product p : seed.taskProducts) p.startAt = seedTime + p.StartsInSeconds * 1000;
        for (User u : seed.users) {
            if (u.TaobaoUserName != null && u.TaobaoAccountNumber == null) u.TaobaoAccountNumber = Aes.enc(u.TaobaoUserName, "YOUR_TB_INFO_KEY");
        }
        signs.clear(); tokens.clear(); resetChecked.clear(); codes.clear(); lastCodes.clear(); checks.clear();
        uploads.clear(); uploadTypes.clear();
    }

    /** Taobao authorization review passed: State 2 -> 3. False when that user is not waiting for review. */
    public synchronized boolean passTaobaoReview(String mobile) {
        User u = byMobile(mobile);
        if (u == null || u.State != 2) return false;
        u.State = 3;
        u.TaobaoDescription = "";
        return true;
    }

    /** Taobao authorization review refused: State 2 -> 4, TaobaoDescription = why. */
    public synchronized boolean refuseTaobaoReview(String mobile, String why) {
        User u = byMobile(mobile);
        if (u == null || u.State != 2) return false;
        u.State = 4;
        u.TaobaoDescription = why;
        return true;
    }

    /** A customer-service agent writes to that user (Type 1); unread until the app sends Readed. */
    public synchronized boolean pushAgentMessage(String mobile, String text) {
        User u = byMobile(mobile);
        if (u == null) return false;
        Room r = room(u);
        Msg m = msg(r, 1, "客服", "Customers", "U" + u.UserId, text);
        broadcast(r, frame("SendMessage", r, one(msgJson(r, m))));
        broadcast(r, roomFrame(r));
        return true;
    }

    // ------------------------------------------------------------------ plumbing

    interface Handler { Object handle(Call c) throws Exception; }

    static final class Route {
        final String method; final boolean user; final Handler h;
        Route(String method, boolean user, Handler h) { this.method = method; this.user = user; this.h = h; }
    }

    static class No extends RuntimeException {
        final String code;
        No(String code, String msg) { super(msg); this.code = code; }
    }

    static No no(String msg) { return new No("1000", msg); }

    /** One request: its parameters (query, form or multipart fields), uploaded files and user. */
    static final class Call {
        String method, path;
        HttpUrl url;
        User u;
        final Map<String, String> p = new HashMap<>(), fileTypes = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }

        long l(String k) { try { return Long.parseLong(s(k)); } catch (NumberFormatException e) { return 0; } }

        int i(String k) { return (int) l(k); }
    }

    private void on(String method, String path, boolean user, Handler h) { routes.put(path, new Route(method, user, h)); }

    private synchronized MockResponse serve(RecordedRequest r, boolean tls) {
        Call c = new Call();
        try {
            String target = r.getRequestLine().split(" ")[1];
            c.url = HttpUrl.parse(target.startsWith("/") ? (tls ? "https://" : "http://") + r.getHeader("Host") + target : target);
            c.method = r.getMethod();
            c.path = c.url.encodedPath();
            for (String k : c.url.queryParameterNames()) c.p.put(k, c.url.queryParameter(k));
            body(r, c);
            String host = c.url.host();
            if (tls && "eco.taobao.com".equals(host)) return top(c);
            if ("stub.admin".equals(host)) return admin(c);
            if ("hzservice.mall.example".equals(host) && "/chat".equals(c.path)) return chat(c);
            if (!host.equals("accountappapi.mall.example") && !host.equals("apiv1.mall.example")) return text(404, "no such host");
            if (c.path.startsWith("/img/")) return image(c.path.substring(5));
            if (c.path.startsWith("/news/") && c.path.endsWith(".html")) return newsPage(c.path.substring(6, c.path.length() - 5));
            if ("/user/order/login".equals(c.path)) return orderPage(signs.get(c.s("sign")));
            Route route = routes.get(c.path);
            if (route == null) return json(404, env(false, "404", "接口不存在", null));
            if (!route.method.equals(c.method)) say("[stub] " + c.method + " " + c.path + " (expected " + route.method + ")");
            c.u = signs.get(r.getHeader("sign"));
            if (route.user && c.u == null) throw new No("2000", "请先登录");
            Object data = route.h.handle(c);
            return json(200, env(true, "0", "", data == null ? null : data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data)));
        } catch (No e) {
            return json(200, env(false, e.code, e.getMessage(), e instanceof NoData ? ((NoData) e).data : null));
        } catch (Exception e) {
            e.printStackTrace();
            return json(500, env(false, "500", "服务器错误：" + e, null));
        }
    }

    private static void body(RecordedRequest r, Call c) throws Exception {
        String type = r.getHeader("Content-Type");
        if (type == null || r.getBodySize() <= 0) return;
        byte[] bytes = r.getBody().clone().readByteArray();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(bytes, StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                c.p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } else if (type.startsWith("multipart/")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : new String(bytes, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) continue;
                String head = part.substring(0, end), content = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
                String name = attr(head, "name"), file = attr(head, "filename");
                if (name == null) continue;
                byte[] raw = content.getBytes(StandardCharsets.ISO_8859_1);
                if (file == null) {
                    c.p.put(name, new String(raw, StandardCharsets.UTF_8));
                } else {
                    c.files.put(name, raw);
                    int t = head.toLowerCase().indexOf("content-type:");
                    c.fileTypes.put(name, t < 0 ? "image/jpeg" : head.substring(t + 13).split("\r\n")[0].trim());
                }
            }
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static JsonObject env(boolean ok, String code, String msg, JsonElement data) {
        JsonObject j = new JsonObject();
        j.addProperty("Status", ok);
        j.addProperty("ErrorCode", code);
        j.addProperty("ErrorMessage", msg);
        if (data != null) j.add("Data", data);
        return j;
    }

    private static MockResponse json(int status, JsonElement j) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json; charset=utf-8").setBody(j.toString());
    }

    private static MockResponse text(int status, String s) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "text/plain; charset=utf-8").setBody(s);
    }

    private static MockResponse html(String s) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody("<html><meta charset=\"utf-8\"><body>" + s + "</body></html>");
    }

    // ------------------------------------------------------------------ state helpers

    private long id() { return ++nextId; }

    private static String now() { return fmt(System.currentTimeMillis()); }

    private static String fmt(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }

    private User byMobile(String mobile) {
        for (User u : seed.users) if (u.Mobile.equals(mobile)) return u;
        return null;
    }

    private static String mobile(String m) {
        if (!m.matches("1\\d{10}")) throw no("请输入正确的手机号");
        return m;
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    /** "Sends" an SMS code: kept for the check and for lastCode(), and printed. */
    private void send(String purpose, String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + mobile, code);
        lastCodes.put(mobile, code);
        say("[stub sms] " + mobile + ": " + code);
    }

    private void check(String purpose, String mobile, String code) {
        if (code.isEmpty()) throw no("请输入验证码");
        if (!code.equals(codes.get(purpose + ":" + mobile))) throw no("验证码错误");
        codes.remove(purpose + ":" + mobile);
    }

    private static String dec(String cipher, String key) {
        String plain = Aes.dec(cipher, key);
        return plain == null ? "" : plain;
    }

    private static JsonObject obj(String k, Object v) {
        JsonObject j = new JsonObject();
        if (v instanceof Number) j.addProperty(k, (Number) v); else j.addProperty(k, String.valueOf(v));
        return j;
    }

    private static JsonArray names(List<String> list) {
        JsonArray a = new JsonArray();
        for (String s : list) a.add(obj("Name", s));
        return a;
    }

    private static JsonArray one(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    /** Page pageIndex (from 1) of pageSize rows; pageIndex 0 is read as the first page. */
    private static <T> List<T> page(List<T> list, Call c, int defSize) {
        int size = c.i("pageSize") > 0 ? c.i("pageSize") : defSize, from = (Math.max(1, c.i("pageIndex")) - 1) * size;
        return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + size));
    }

    private JsonArray tree(List<?> list) { return gson.toJsonTree(list).getAsJsonArray(); }

    private static BigDecimal money(String s) {
        try { return new BigDecimal(s == null ? "0" : s.trim()); } catch (NumberFormatException e) { return null; }
    }

    private static String money(BigDecimal m) { return m.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString(); }

    private Product product(long id) {
        for (Product p : seed.taskProducts) if (p.ProductId == id) return p;
        throw no("商品不存在");
    }

    private Free free(long id) {
        for (Free f : seed.freeProducts) if (f.TryProductId == id) return f;
        throw no("商品不存在");
    }

    /** A state-0 order whose write deadline has passed is given up (-1) and its slot returned. */
    private Order live(Order o) {
        if (o.State == 0 && o.GetAt > 0 && System.currentTimeMillis() > o.GetAt + WRITE_MS) {
            o.State = -1;
            product(o.ProductId).Count++;
        }
        return o;
    }

    private Order order(User u, long orderId) {
        for (Order o : u.Orders) if (o.OrderId == orderId) return live(o);
        throw no("订单不存在");
    }

    private Order orderFor(User u, long productId) {
        for (Order o : u.Orders) if (o.ProductId == productId) return live(o);
        return null;
    }

    // ------------------------------------------------------------------ JSON of the beans

    private static JsonObject userInfo(User u) throws Exception {
        JsonObject j = new JsonObject();
        j.addProperty("UserId", u.UserId);
        j.addProperty("Name", u.Name == null ? "" : URLEncoder.encode(u.Name, "UTF-8"));
        j.addProperty("Mobile", u.Mobile);
        j.addProperty("Icon", u.Icon);
        j.addProperty("TaobaoAccountNumber", u.TaobaoAccountNumber);
        j.addProperty("TaobaoUserName", u.TaobaoUserName);
        j.addProperty("State", u.State);
        j.addProperty("TaobaoDescription", u.TaobaoDescription);
        j.addProperty("Money", u.Money);
        j.addProperty("WithdrawFreezeMoney", u.WithdrawFreezeMoney);
        j.addProperty("AccumulatedIncomeMoney", u.AccumulatedIncomeMoney);
        j.addProperty("IsAutoApplyTry", u.IsAutoApplyTry);
        j.addProperty("IsExistTags", !u.Tags.isEmpty());
        j.addProperty("RegisterTime", u.RegisterTime);
        return j;
    }

    private JsonObject productJson(Product p) {
        JsonObject j = gson.toJsonTree(p).getAsJsonObject();
        j.remove("StartsInSeconds");
        long now = System.currentTimeMillis();
        boolean started = p.startAt <= now;
        j.addProperty("NextAssignTime", !started || p.Count > 0 ? fmt(p.startAt) : "名额已抢完");
        j.addProperty("NextAssignLastTime", started ? 0 : (p.startAt - now) / 1000);
        j.addProperty("IsExecuting", started && p.Count > 0);
        return j;
    }

    private JsonObject orderJson(User u, Order o) {
        Product p = product(o.ProductId);
        long now = System.currentTimeMillis();
        JsonObject j = new JsonObject();
        j.addProperty("OrderId", o.OrderId);
        j.addProperty("ProductId", o.ProductId);
        j.addProperty("UserId", u.UserId);
        j.addProperty("Title", p.Title);
        j.addProperty("Money", p.Money);
        j.addProperty("ServiceMoney", p.ServiceMoney);
        j.addProperty("ShopName", o.ShopName);
        j.addProperty("OrderNumber", o.OrderNumber);
        j.addProperty("EditNum", o.EditNum);
        j.addProperty("State", o.State);
        j.addProperty("IsShop", o.IsShop);
        j.addProperty("WriteLastTime", o.State == 0 ? Math.max(0, o.GetAt + WRITE_MS - now) / 1000 : 0);
        j.addProperty("WaitSuccessLastTime", o.State == 1 ? Math.max(0, o.SubmitAt + REVIEW_MS - now) / 1000 : 0);
        j.addProperty("Created", o.Created);
        if (o.GetAt > 0) {
            j.addProperty("StartTime", fmt(o.GetAt));
            j.addProperty("EndTime", fmt(o.GetAt + WRITE_MS));
        }
        j.add("ImageUrls", gson.toJsonTree(p.ImageUrls));
        return j;
    }

    private JsonObject freeJson(User u, Free f) {
        JsonObject j = gson.toJsonTree(f).getAsJsonObject();
        FreeApply a = null;
        if (u != null) for (FreeApply x : u.FreeApplies) if (x.TryProductId == f.TryProductId) a = x;
        j.addProperty("State", f.State != 0 || (a != null && a.State == 2) ? 2 : a != null ? 1 : 0);
        boolean fav = false;
        if (u != null) for (Fav x : u.Favourites) fav |= x.TryProductId == f.TryProductId;
        j.addProperty("IsCollection", fav);
        return j;
    }

    private JsonObject freeRow(long orderId, Free f, String created, String collected) {
        JsonObject j = new JsonObject();
        j.addProperty("OrderId", orderId);
        j.addProperty("TryProductId", f.TryProductId);
        j.addProperty("Title", f.Title);
        j.addProperty("Created", created);
        j.addProperty("CollectionTime", collected);
        j.add("Images", gson.toJsonTree(f.Images));
        return j;
    }

    private JsonArray applies(User u, Call c, int state) {
        List<JsonObject> rows = new ArrayList<>();
        for (int i = u.FreeApplies.size() - 1; i >= 0; i--) {
            FreeApply a = u.FreeApplies.get(i);
            Free f = free(a.TryProductId);
            int s = f.State != 0 && a.State == 0 ? 2 : a.State;
            if (s == state) rows.add(freeRow(a.OrderId, f, a.Created, null));
        }
        return tree(page(rows, c, 10));
    }

    private JsonObject address(Address a) {
        JsonObject j = gson.toJsonTree(a).getAsJsonObject();
        StringBuilder sb = new StringBuilder();
        for (String s : new String[]{a.Province, a.City, a.Area, a.Street, a.Address}) if (s != null) sb.append(s);
        j.addProperty("DetailAddress", sb.toString());
        return j;
    }

    private Address addressOf(User u, long id) {
        for (Address a : u.Addresses) if (a.AddressId == id) return a;
        throw no("地址不存在");
    }

    private void fillAddress(Address a, Call c) {
        if (c.s("Name").isEmpty() || c.s("Mobile").isEmpty() || c.s("Address").isEmpty()) throw no("请填写完整的收货信息");
        a.Name = c.s("Name"); a.Mobile = c.s("Mobile"); a.Province = c.s("Province"); a.City = c.s("City");
        a.Area = c.s("Area"); a.Street = c.s("Street"); a.Address = c.s("Address");
    }

    private WAccount wAccount(User u, long id) {
        for (WAccount w : u.WithdrawAccounts) if (w.WithdrawAccountId == id) return w;
        throw no("提现账号不存在");
    }

    private void fillWAccount(WAccount w, Call c) {
        if (c.s("AccountNumber").isEmpty() || c.s("Name").isEmpty()) throw no("请填写账号和真实姓名");
        w.AccountNumber = c.s("AccountNumber"); w.Name = c.s("Name"); w.OpenId = c.s("OpenId");
        w.AccountType = c.i("AccountType") == 0 ? 1 : c.i("AccountType");
    }

    // ------------------------------------------------------------------ endpoints (REFERENCE §5.2 and the contract)

    private void routes() {
        // sign in / sign up / password reset
        on("POST", "/account/login", false, c -> {
            User u = byMobile(c.s("Account"));
            if (u == null) throw no("账号不存在");
            if (!u.Password.equals(dec(c.s("Password"), "YOUR_USER_LOGIN_KEY"))) throw no("密码错误");
            String sign = hex(16);
            signs.put(sign, u);
            return obj("Sign", sign);
        });
        on("POST", "/account/accesstoken", false, c -> {
            String t = hex(16);
            tokens.add(t);
            return obj("Token", t);
        });
        on("POST", "/account/register/sendcode", false, c -> {
            String m = mobile(c.s("Mobile"));
            if (!tokens.contains(c.s("Token"))) throw no("注册凭证已失效，请重试");
            if (byMobile(m) != null) throw no("该手机号已注册");
            if (dec(c.s("Password"), "YOUR_SIGN_UP_KEY").isEmpty()) throw no("请设置密码");
            send("register", m);
            return null;
        });
        on("POST", "/account/register", false, c -> {
            String m = mobile(c.s("Mobile")), pw = dec(c.s("Password"), "YOUR_SIGN_UP_KEY");
            if (!tokens.contains(c.s("Token"))) throw no("注册凭证已失效，请重试");
            if (byMobile(m) != null) throw no("该手机号已注册");
            if (pw.isEmpty()) throw no("请设置密码");
            check("register", m, c.s("Code"));
            User u = new User();
            u.UserId = id(); u.Mobile = m; u.Password = pw; u.RegisterTime = now();
            seed.users.add(u);
            return null;
        });
        on("POST", "/account/resetpassword/sendcode", false, c -> {
            if (byMobile(mobile(c.s("Mobile"))) == null) throw no("该手机号未注册");
            send("reset", c.s("Mobile"));
            return null;
        });
        on("POST", "/account/resetpassword/checkcode", false, c -> {
            check("reset", c.s("Mobile"), c.s("Code"));
            resetChecked.add(c.s("Mobile"));
            return null;
        });
        on("POST", "/account/resetpassword", false, c -> {
            User u = byMobile(c.s("Mobile"));
            String pw = dec(c.s("Password"), "YOUR_ACCOUNT_KEY");
            if (u == null || !resetChecked.contains(u.Mobile)) throw no("请先验证手机号");
            if (pw.isEmpty()) throw no("请输入新密码");
            resetChecked.remove(u.Mobile);
            u.Password = pw;
            return null;
        });

        // the user
        on("GET", "/find/current/user", true, c -> userInfo(c.u));
        on("POST", "/user/change/name/v1000", true, c -> {
            if (c.s("Name").isEmpty()) throw no("昵称不能为空");
            c.u.Name = c.s("Name");
            return null;
        });
        on("POST", "/user/send/update/mobile/code/v1000", true, c -> {
            send("old", c.u.Mobile);
            return null;
        });
        on("POST", "/user/send/update/mobile/check/v1000", true, c -> {
            check("old", c.u.Mobile, c.s("Code"));
            c.u.mobileChecked = true;
            return null;
        });
        on("POST", "/user/update/send/new/mobile/code/v1000", true, c -> {
            if (!c.u.mobileChecked) throw no("请先验证原手机号");
            if (byMobile(mobile(c.s("Mobile"))) != null) throw no("该手机号已被绑定");
            send("new", c.s("Mobile"));
            return null;
        });
        on("POST", "/user/mobile/update/v1000", true, c -> {
            if (!c.u.mobileChecked) throw no("请先验证原手机号");
            if (byMobile(mobile(c.s("Mobile"))) != null) throw no("该手机号已被绑定");
            check("new", c.s("Mobile"), c.s("Code"));
            c.u.Mobile = c.s("Mobile");
            c.u.mobileChecked = false;
            return null;
        });
        on("POST", "/user/settings/auto/try/product/v1000", true, c -> {
            c.u.IsAutoApplyTry = Boolean.parseBoolean(c.s("Enable"));
            return null;
        });
        on("GET", "/find/settings/try/product/tag/v1000", true, c -> {
            JsonObject j = new JsonObject();
            j.add("AllTags", names(seed.tags));
            j.add("UserTags", names(c.u.Tags));
            return j;
        });
        on("POST", "/settings/try/product/tag/save/v1000", true, c -> {
            List<String> tags = new ArrayList<>();
            for (String t : c.s("Tags").split(",")) if (seed.tags.contains(t.trim()) && !tags.contains(t.trim())) tags.add(t.trim());
            c.u.Tags = tags;
            return null;
        });

        // bound shopping accounts and their verification
        on("GET", "/wangxin/user/list", true, c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Account a : c.u.Accounts) rows.add(accountJson(a));
            return tree(page(rows, c, 10));
        });
        on("GET", "/wangxin/user/log", true, c -> {
            Account a = null;
            for (Account x : c.u.Accounts) if (x.Id == c.l("Id")) a = x;
            if (a == null) throw no("账号不存在");
            List<JsonObject> rows = new ArrayList<>();
            for (int i = a.Logs.size() - 1; i >= 0; i--) {
                JsonObject j = accountJson(a);
                j.addProperty("Created", a.Logs.get(i).Created);
                j.addProperty("StatusName", a.Logs.get(i).StatusName);
                rows.add(j);
            }
            return tree(page(rows, c, 10));
        });
        on("POST", "/wangxin/user/add", true, c -> {
            String account = c.s("Account");
            // Here the password only has to decrypt to non-empty text under this key. Its value is
            // never compared with anything, so it cannot cause a refusal. The outcome that
            // verify() later gives depends on the account name alone.
            if (account.isEmpty() || dec(c.s("Password"), "YOUR_ACCOUNT_KEY").isEmpty()) throw no("请输入账号和密码");
            for (Account a : c.u.Accounts) if (a.Account.equals(account) && a.AppType == c.i("AppType")) throw no("该账号已绑定");
            Check k = new Check();
            k.id = String.valueOf(id()); k.user = c.u; k.account = account; k.appType = c.i("AppType");
            checks.put(k.id, k);
            return obj("Id", k.id);
        });
        on("GET", "/wangxin/user/result", true, c -> {
            Check k = checks.get(c.s("Id"));
            if (k == null || k.user != c.u) throw no("验证任务不存在");
            return verify(k);
        });
        on("GET", "/wangxin/img/test", true, c -> {
            Check k = checkOf(c);
            if (!"captcha".equals(k.phase)) throw no("当前无需图片验证码");
            return obj("Img", captcha(k));
        });
        on("POST", "/wangxin/user/submit/code", true, c -> {
            Check k = checkOf(c);
            if (!"sms".equals(k.phase) && !"captcha".equals(k.phase)) throw no("当前无需验证码");
            if (c.s("Code").isEmpty()) throw no("请输入验证码");
            if (!c.s("Code").equalsIgnoreCase(k.answer)) throw no("验证码错误");
            k.phase = "ok";
            return obj("Id", k.id);
        });
        on("GET", "/wangxin/user/get/jindong/code", true, c -> {
            Check k = checkOf(c);
            if (c.s("Code").isEmpty()) throw no("请输入地域码");
            k.region = c.s("Code");
            return obj("Id", k.id);
        });

        // trial products
        on("GET", "/api/product/list", false, c -> {
            List<JsonObject> rows = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (Product p : seed.taskProducts)
                if (p.startAt <= now && p.Count > 0 && p.Title.toLowerCase().contains(c.s("Title").toLowerCase())) rows.add(productJson(p));
            return tree(page(rows, c, 10));
        });
        on("GET", "/api/product/warmup/list", false, c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Product p : seed.taskProducts) if (p.startAt > System.currentTimeMillis()) rows.add(productJson(p));
            return tree(page(rows, c, 10));
        });
        on("GET", "/t/product/search/keyword/list/v1000", false, c -> names(seed.keywords));
        on("GET", "/api/product/detail", false, c -> {
            Product p = product(c.l("ProductId"));
            JsonObject j = productJson(p);
            User u = c.u;
            Order o = u == null ? null : orderFor(u, p.ProductId);
            j.addProperty("IsApply", o != null);
            if (o != null) {
                JsonObject oj = orderJson(u, o);
                j.addProperty("OrderId", o.OrderId);
                j.addProperty("OrderState", o.State);
                j.addProperty("OrderGetTime", o.GetAt > 0 ? fmt(o.GetAt) : o.Created);
                j.addProperty("OrderWriteStartTime", oj.has("StartTime") ? oj.get("StartTime").getAsString() : "");
                j.addProperty("OrderWriteEndTime", oj.has("EndTime") ? oj.get("EndTime").getAsString() : "");
                j.add("WriteLastTime", oj.get("WriteLastTime"));
                j.add("WaitSuccessLastTime", oj.get("WaitSuccessLastTime"));
                j.addProperty("EditNum", o.EditNum);
                j.addProperty("WriteShopName", o.ShopName);
                j.addProperty("WriteOrderNumber", o.OrderNumber);
            }
            return j;
        });
        on("GET", "/t/product/detail/v1000", false, c -> freeJson(c.u, free(c.l("TryProductId"))));
        on("GET", "/t/product/list/v1000", false, c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Free f : seed.freeProducts) rows.add(freeJson(c.u, f));
            return tree(page(rows, c, 10));
        });

        // the user's trials and orders
        on("GET", "/user/t/product/apply/list/v1000", true, c -> applies(c.u, c, 0));
        on("GET", "/user/t/product/executing/list/v1000", true, c -> applies(c.u, c, 1));
        on("GET", "/user/t/product/end/list/v1000", true, c -> applies(c.u, c, 2));
        on("GET", "/user/t/product/collection/list/v1000", true, c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (int i = c.u.Favourites.size() - 1; i >= 0; i--) {
                Fav f = c.u.Favourites.get(i);
                rows.add(freeRow(0, free(f.TryProductId), null, f.CollectionTime));
            }
            return tree(page(rows, c, 10));
        });
        on("GET", "/user/t/product/collection/add/v1000", true, c -> {
            Free f = free(c.l("TryProductId"));
            for (Fav x : c.u.Favourites) if (x.TryProductId == f.TryProductId) return null;
            Fav fav = new Fav();
            fav.TryProductId = f.TryProductId; fav.CollectionTime = now();
            c.u.Favourites.add(fav);
            return null;
        });
        on("GET", "/user/t/product/collection/delete/v1000", true, c -> {
            for (Iterator<Fav> it = c.u.Favourites.iterator(); it.hasNext(); ) if (it.next().TryProductId == c.l("TryProductId")) it.remove();
            return null;
        });
        on("GET", "/user/t/product/apply/v1000", true, c -> {
            Free f = free(c.l("TryProductId"));
            if (f.State != 0) throw no("活动已结束");
            for (FreeApply a : c.u.FreeApplies) if (a.TryProductId == f.TryProductId) throw no("您已报名");
            if (c.u.Addresses.isEmpty()) throw no("您还没有填写收货地址");
            FreeApply a = new FreeApply();
            a.OrderId = id(); a.TryProductId = f.TryProductId; a.Created = now();
            c.u.FreeApplies.add(a);
            return null;
        });
        on("GET", "/api/user/product/apply", true, c -> {
            Product p = product(c.l("ProductId"));
            if (orderFor(c.u, p.ProductId) != null) throw no("您已抢过该商品");
            if (p.startAt > System.currentTimeMillis()) throw no("活动尚未开始");
            if (p.Count <= 0) throw no("名额已抢完");
            p.Count--;
            Order o = new Order();
            o.OrderId = id(); o.ProductId = p.ProductId; o.GetAt = System.currentTimeMillis(); o.Created = fmt(o.GetAt);
            c.u.Orders.add(o);
            return null;
        });
        on("GET", "/api/user/product/check/shop", true, c -> {
            if (!product(c.l("ProductId")).TaskShopName.equals(c.s("ShopName"))) throw no("店铺名称不正确");
            return null;
        });
        on("GET", "/api/user/product/order/number", true, c -> {
            Product p = product(c.l("ProductId"));
            Order o = orderFor(c.u, p.ProductId);
            if (o == null || (o.State != 0 && o.State != 1)) throw no("订单不存在或已失效");
            if (p.OrderType == 3 && !p.TaskShopName.equals(c.s("ShopName"))) throw no("店铺名称不正确");
            if (c.s("OrderNumber").isEmpty()) throw no("请输入订单号");
            if (o.State == 1) {
                if (o.EditNum > 0) throw no("订单号只能修改一次");
                o.EditNum++;
            } else {
                o.State = 1;
                o.SubmitAt = System.currentTimeMillis();
            }
            o.OrderNumber = c.s("OrderNumber");
            o.ShopName = c.s("ShopName");
            return null;
        });
        on("GET", "/api/user/order/list", true, c -> {
            int tab = c.i("State");
            List<JsonObject> rows = new ArrayList<>();
            for (int i = c.u.Orders.size() - 1; i >= 0; i--) {
                Order o = live(c.u.Orders.get(i));
                if (tab == 0 || (tab == 4 ? o.State < 0 : o.State == tab - 1)) rows.add(orderJson(c.u, o));
            }
            return tree(page(rows, c, 10));
        });
        on("GET", "/api/user/order/delete", true, c -> {
            Order o = order(c.u, c.l("OrderId"));
            if (!o.IsShop && (o.State == 0 || o.State == 1)) throw no("进行中的订单不能删除");
            c.u.Orders.remove(o);
            return null;
        });
        on("GET", "/api/user/order/cancel", true, c -> {
            Order o = order(c.u, c.l("OrderId"));
            if (o.State != 0) throw no("当前订单不能放弃");
            o.State = -3;
            product(o.ProductId).Count++;
            return null;
        });
        on("GET", "/api/user/order/detail", true, c -> orderJson(c.u, order(c.u, c.l("OrderId"))));

        // Taobao authorization
        on("POST", "/user/taobao/account/v1000", true, c -> {
            if (c.u.State == 2 || c.u.State == 3) throw no("淘宝账号已提交，无需重复提交");
            if (c.s("AccountNumber").isEmpty() || c.s("Password").isEmpty()) throw no("请输入淘宝账号和密码");
            c.u.TaobaoAccountNumber = Aes.enc(c.s("AccountNumber"), "YOUR_TB_INFO_KEY");
            c.u.TaobaoUserName = c.s("UserName").isEmpty() ? c.s("AccountNumber") : c.s("UserName");
            c.u.TaobaoPassword = c.s("Password");
            c.u.TaobaoDescription = "";
            c.u.State = 0;
            send("taobao", c.u.Mobile);
            return null;
        });
        on("POST", "/user/taobao/code/v1000", true, c -> {
            if (c.u.State != 0) throw no("请先提交淘宝账号");
            check("taobao", c.u.Mobile, c.s("Code"));
            c.u.State = 2;
            return null;
        });
        on("POST", "/user/taobao/cancel/v1000", true, c -> {
            c.u.State = -1;
            c.u.TaobaoAccountNumber = c.u.TaobaoUserName = c.u.TaobaoPassword = null;
            c.u.TaobaoDescription = "";
            return null;
        });

        // addresses
        on("POST", "/user/address/list/v1000", true, c -> {
            JsonArray a = new JsonArray();
            for (Address x : c.u.Addresses) a.add(address(x));
            return a;
        });
        on("POST", "/user/address/add/v1000", true, c -> {
            Address a = new Address();
            fillAddress(a, c);
            a.AddressId = id();
            a.IsDefault = c.u.Addresses.isEmpty();
            c.u.Addresses.add(a);
            return null;
        });
        on("POST", "/user/address/edit/v1000", true, c -> {
            fillAddress(addressOf(c.u, c.l("AddressId")), c);
            return null;
        });
        on("POST", "/user/address/remove/v1000", true, c -> {
            Address a = addressOf(c.u, c.l("AddressId"));
            c.u.Addresses.remove(a);
            if (a.IsDefault && !c.u.Addresses.isEmpty()) c.u.Addresses.get(0).IsDefault = true;
            return null;
        });
        on("POST", "/user/address/set/default/v1000", true, c -> {
            Address a = addressOf(c.u, c.l("AddressId"));
            for (Address x : c.u.Addresses) x.IsDefault = x == a;
            return null;
        });

        // circle (the list is on http://apiv1.mall.example)
        on("GET", "/find/space/message/list/v1000", false, c -> tree(page(seed.circle, c, 10)));
        on("POST", "/space/add/message/v1000", true, c -> {
            if (c.s("Content").isEmpty()) throw no("请输入内容");
            Circle m = new Circle();
            m.UserName = c.u.Name == null || c.u.Name.isEmpty() ? c.u.Mobile.substring(0, 3) + "****" + c.u.Mobile.substring(7) : c.u.Name;
            m.Content = c.s("Content");
            m.Created = now();
            long n = id();
            for (Map.Entry<String, byte[]> f : c.files.entrySet()) {
                String type = c.fileTypes.get(f.getKey());
                String name = "up" + n + "_" + f.getKey() + (type.contains("png") ? ".png" : type.contains("gif") ? ".gif" : ".jpg");
                uploads.put(name, f.getValue());
                uploadTypes.put(name, type);
                m.ImageUrls.add(IMG + name);
            }
            seed.circle.add(0, m);
            return null;
        });

        // wallet
        on("POST", "/withdraw/account/list", true, c -> {
            JsonObject j = new JsonObject();
            j.add("Items", tree(c.u.WithdrawAccounts));
            return j;
        });
        on("POST", "/withdraw/account/create/send/code", true, c -> {
            send("wbind", c.u.Mobile);
            return null;
        });
        on("POST", "/withdraw/account/edit/send/code", true, c -> {
            send("wedit", c.u.Mobile);
            return null;
        });
        on("POST", "/withdraw/account/create", true, c -> {
            WAccount w = new WAccount();
            fillWAccount(w, c);
            check("wbind", c.u.Mobile, c.s("Code"));
            w.WithdrawAccountId = (int) id();
            c.u.WithdrawAccounts.add(w);
            return null;
        });
        on("POST", "/withdraw/account/edit", true, c -> {
            WAccount w = wAccount(c.u, c.l("withdrawAccountId"));
            if (w.IsDisabledEdit) throw no("该账号已用于提现，不能修改");
            fillWAccount(new WAccount(), c);
            check("wedit", c.u.Mobile, c.s("Code"));
            fillWAccount(w, c);
            return null;
        });
        on("POST", "/withdraw/account/set/default", true, c -> {
            WAccount w = wAccount(c.u, c.l("withdrawAccountId"));
            c.u.WithdrawAccounts.remove(w);
            c.u.WithdrawAccounts.add(0, w);
            return null;
        });
        on("GET", "/find/withdraw/account/default", true, c -> c.u.WithdrawAccounts.isEmpty() ? null : c.u.WithdrawAccounts.get(0));
        on("POST", "/withdraw/apply/check", true, c -> {
            withdrawable(c);
            return null;
        });
        on("POST", "/withdraw/apply", true, c -> {
            BigDecimal m = withdrawable(c);
            WAccount w = wAccount(c.u, c.l("withdrawAccountId"));
            w.IsDisabledEdit = true;
            c.u.Money = money(money(c.u.Money).subtract(m));
            Bill b = new Bill();
            // A withdrawal takes effect at once in this stub. It lowers Money and adds a "-amount"
            // bill, but no payout is made and WithdrawFreezeMoney is left untouched.
            b.Remark = "提现"; b.Money = "-" + money(m); b.Created = now();
            c.u.Bills.add(0, b);
            return null;
        });
        on("POST", "/finance/money/list", true, c -> tree(page(c.u.Bills, c, 15)));
        on("GET", "/find/current/user/point/v1000", true, c -> {
            JsonObject j = new JsonObject();
            j.addProperty("Money", money(c.u.Money));
            j.addProperty("ServiceMoney", money(c.u.WithdrawFreezeMoney));
            j.addProperty("AccumulatedServiceMoney", money(c.u.AccumulatedIncomeMoney));
            BigDecimal out = BigDecimal.ZERO;
            for (Bill b : c.u.Bills) if ("提现".equals(b.Remark)) out = out.add(money(b.Money).negate());
            j.addProperty("AccumulatedWithdrawMoney", out);
            return j;
        });

        // news and Taobao goods pictures
        on("GET", "/news/list", false, c -> tree(page(seed.news, c, 10)));
        on("GET", "/taobao/details/pic", false, c -> {
            JsonArray a = new JsonArray();
            for (JsonObject k : seed.coupons) {
                if (!k.get("item_url").getAsString().equals(c.s("item_url"))) continue;
                for (JsonElement img : k.getAsJsonObject("small_images").getAsJsonArray("string")) a.add(obj("Img", img.getAsString()));
            }
            return a;
        });
    }

    private BigDecimal withdrawable(Call c) {
        BigDecimal m = money(c.s("Money"));
        if (m == null || m.signum() <= 0) throw no("请输入正确的提现金额");
        if (m.compareTo(money(c.u.Money)) > 0) throw no("余额不足");
        wAccount(c.u, c.l("withdrawAccountId"));
        return m;
    }

    private JsonObject accountJson(Account a) {
        JsonObject j = gson.toJsonTree(a).getAsJsonObject();
        j.remove("Logs");
        return j;
    }

    private Check checkOf(Call c) {
        Check found = null;
        for (Check k : checks.values())
            if (k.user == c.u && k.account.equals(c.s("Account")) && (found == null || Long.parseLong(k.id) > Long.parseLong(found.id))) found = k;
        if (found == null) throw no("验证任务不存在");
        return found;
    }

    /** One CHECK_RESULT poll of a verification task (see the rules at the top of this file). */
    private Object verify(Check k) {
        if (k.phase == null) {
            String a = k.account.toLowerCase();
            k.phase = a.contains("bad") ? "bad" : a.contains("captcha") ? "captcha" : a.contains("sms") ? "sms" : "ok";
            if ("sms".equals(k.phase)) {
                // Here the account verification's SMS code is only printed and kept as the answer,
                // never delivered to a phone. Later codes sent to the same mobile change
                // lastCode(), but not k.answer.
                send("account", k.user.Mobile);
                k.answer = codes.get("account:" + k.user.Mobile);
            }
            if ("captcha".equals(k.phase)) captcha(k);
            throw new No("2600", "正在验证账号…");
        }
        if ("bad".equals(k.phase)) throw new No("3000", "账号或密码错误，验证未通过");
        if ("sms".equals(k.phase)) throw new No("2502", "请输入发送到手机的短信验证码");
        if ("captcha".equals(k.phase)) throw new NoData("4000", "请输入图片验证码", obj("Img", k.img));
        if (!k.done) {
            k.done = true;
            Account a = new Account();
            a.Id = id(); a.Account = k.account; a.AppType = k.appType; a.Status = 2; a.StatusName = "挂机中"; a.Created = now();
            Log log = new Log();
            log.Created = a.Created; log.StatusName = "开始挂机";
            a.Logs.add(log);
            k.user.Accounts.add(a);
        }
        return obj("Img", "");
    }

    /** A refusal that still carries Data (the captcha). */
    static final class NoData extends No {
        final JsonObject data;
        NoData(String code, String msg, JsonObject data) { super(code, msg); this.data = data; }
    }

    private String captcha(Check k) {
        k.answer = String.format("%04d", random.nextInt(10000));
        // The captcha picture is one flat 120x40 colour with no characters drawn on it, unlike a
        // real captcha, which shows the code it asks for. The four-digit answer can only be
        // learned from the printed "[stub captcha]" line or from k.answer. Each call, including
        // the one GET_IMG makes, replaces both the answer and the image.
        k.img = "data:image/png;base64," + Base64.getEncoder().encodeToString(png(120, 40, 0xE8E0C8));
        say("[stub captcha] " + k.account + ": " + k.answer);
        return k.img;
    }

    // ------------------------------------------------------------------ pages, images, admin

    private MockResponse image(String name) {
        // Pictures posted to the circle are kept only in memory, under names such as
        // "up100123_<field>.jpg". They are served back from here until reset() clears them.
        if (uploads.containsKey(name)) return new MockResponse().setHeader("Content-Type", uploadTypes.get(name)).setBody(new Buffer().write(uploads.get(name)));
        if (!name.endsWith(".png")) return text(404, "no such image");
        int[] colours = {0x4E79A7, 0xF28E2B, 0xE15759, 0x76B7B2, 0x59A14F, 0xEDC948, 0xB07AA1, 0xFF9DA7};
        // The seed's image links get no real picture. Any .png name that was not uploaded gets a
        // generated 200x200 square of one colour, chosen among eight by the name's hash. The same
        // name always gives the same colour, and a name that does not end in .png gets a 404.
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png(200, 200, colours[Math.abs(name.hashCode() % colours.length)])));
    }

    private MockResponse newsPage(String id) {
        for (JsonObject n : seed.news)
            if (n.get("Id").getAsString().equals(id)) return html("<h3>" + n.get("Title").getAsString() + "</h3><p>" + n.get("Description").getAsString() + "</p>");
        return text(404, "no such page");
    }

    private MockResponse orderPage(User u) {
        if (u == null) return html("<p>请先登录</p>");
        StringBuilder sb = new StringBuilder("<h3>我的订单</h3>");
        for (Order o : u.Orders) {
            Product p = product(o.ProductId);
            sb.append("<p><a href=\"http://free.shop.example/product/detail/").append(p.ProductId).append("\">").append(p.Title).append("</a></p>");
        }
        return html(sb.toString());
    }

    /** The tester API over HTTP: http://stub.admin/sms?mobile=.., /taobao/review?mobile=..&pass=1|0&why=.., /chat/push?mobile=..&text=.., /reset */
    private MockResponse admin(Call c) {
        switch (c.path) {
            case "/sms":
                String code = lastCode(c.s("mobile"));
                return code == null ? text(404, "no code sent to " + c.s("mobile")) : text(200, code);
            case "/taobao/review":
                // A submitted Taobao account never leaves State 2 by itself here. Only this call,
                // or passTaobaoReview and refuseTaobaoReview, moves it to 3 or 4.
                boolean done = "1".equals(c.s("pass")) ? passTaobaoReview(c.s("mobile")) : refuseTaobaoReview(c.s("mobile"), c.s("why"));
                return done ? text(200, "ok") : text(409, "that user is not waiting for review");
            case "/chat/push":
                return pushAgentMessage(c.s("mobile"), c.s("text")) ? text(200, "ok") : text(404, "no such user");
            case "/reset":
                reset();
                return text(200, "ok");
            default:
                return text(404, "use /sms, /taobao/review, /chat/push or /reset");
        }
    }

    // ------------------------------------------------------------------ Taobao TOP (eco.taobao.com/router/rest)

    private MockResponse top(Call c) {
        if (!"/router/rest".equals(c.path)) return text(404, "not found");
        Map<String, String> p = c.p;
        if (!p.containsKey("app_key")) return topError(28, "Missing App Key");
        if (!TOP_KEY.equals(p.get("app_key"))) return topError(29, "Invalid App Key");
        if (!p.containsKey("sign")) return topError(26, "Missing Signature");
        // Only an MD5 signature is accepted, whatever sign_method says. The timestamp, v and
        // format parameters are neither required nor checked, whereas TOP also takes HMAC
        // signatures and rejects a request without a timestamp. Both the signature over all
        // parameters and the one that skips empty values pass.
        if (!p.get("sign").equals(topSign(p, false)) && !p.get("sign").equals(topSign(p, true))) return topError(25, "Invalid signature");
        // Only taobao.tbk.dg.item.coupon.get is served. Any other method name that the real TOP
        // router would run gets error 22 here.
        if (!"taobao.tbk.dg.item.coupon.get".equals(p.get("method"))) return topError(22, "Invalid method");
        if (!p.containsKey("adzone_id")) return topError(40, "Missing required arguments:adzone_id");
        String q = c.s("q").toLowerCase();
        List<JsonObject> hits = new ArrayList<>();
        // The search is a plain case-insensitive substring match on the titles of the seed
        // coupons, not TOP's own goods search. An empty q therefore matches every coupon, and no
        // filter parameter other than q changes the hits.
        for (JsonObject k : seed.coupons) if (k.get("title").getAsString().toLowerCase().contains(q)) hits.add(k);
        int size = c.i("page_size") > 0 ? Math.min(100, c.i("page_size")) : 20, from = (Math.max(1, c.i("page_no")) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(hits.size(), from + size); i++) list.add(hits.get(i));
        JsonObject results = new JsonObject(), resp = new JsonObject(), root = new JsonObject();
        results.add("tbk_coupon", list);
        // As TOP does, a page with no goods carries no results at all.
        if (list.size() > 0) resp.add("results", results);
        resp.addProperty("total_results", hits.size());
        resp.addProperty("request_id", hex(6));
        root.add("tbk_dg_item_coupon_get_response", resp);
        return json(200, root);
    }

    /** Uppercase hex MD5(secret + sorted key+value pairs without sign + secret); skipEmpty leaves out empty values. */
    private static String topSign(Map<String, String> p, boolean skipEmpty) {
        StringBuilder sb = new StringBuilder(TOP_SECRET);
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet())
            if (!"sign".equals(e.getKey()) && !(skipEmpty && e.getValue().isEmpty())) sb.append(e.getKey()).append(e.getValue());
        sb.append(TOP_SECRET);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private MockResponse topError(int code, String msg) {
        JsonObject e = new JsonObject(), root = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("msg", msg);
        e.addProperty("request_id", hex(6));
        root.add("error_response", e);
        return json(200, root);
    }

    // ------------------------------------------------------------------ chat WebSocket (REFERENCE §5.5)

    private Room room(User u) {
        for (Room r : rooms) if (r.user == u) return r;
        Room r = new Room();
        r.id = "R" + u.UserId;
        r.user = u;
        rooms.add(r);
        return r;
    }

    private MockResponse chat(Call c) {
        User u = signs.get(c.s("sign"));
        final Room r;
        if (u != null) {
            r = room(u);
        } else {
            r = new Room();
            r.id = "G" + id();
        }
        final long[] anchor = {0};
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override public void onOpen(WebSocket ws, Response response) {
                synchronized (StubServer.this) {
                    r.sockets.add(ws);
                    ws.send(roomFrame(r).toString());
                }
            }

            @Override public void onMessage(WebSocket ws, String text) {
                synchronized (StubServer.this) {
                    try {
                        chatFrame(r, ws, new JsonParser().parse(text).getAsJsonObject(), anchor);
                    } catch (RuntimeException e) {
                        say("[stub] bad chat frame " + text + ": " + e);
                    }
                }
            }

            @Override public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
                gone(ws);
            }

            @Override public void onFailure(WebSocket ws, Throwable t, Response response) { gone(ws); }

            private void gone(WebSocket ws) {
                synchronized (StubServer.this) {
                    r.sockets.remove(ws);
                }
            }
        });
    }

    private void chatFrame(Room r, WebSocket ws, JsonObject in, long[] anchor) {
        String cmd = in.has("CommandType") ? in.get("CommandType").getAsString() : "SendMessage";
        if ("SendMessage".equals(cmd)) {
            String text = in.has("Content") ? in.get("Content").getAsString() : "";
            if (text.isEmpty()) return;
            User u = r.user;
            String name = u == null ? "游客" : u.Name == null || u.Name.isEmpty() ? u.Mobile : u.Name;
            Msg m = msg(r, 0, name, u == null ? r.id : "U" + u.UserId, "Customers", text);
            broadcast(r, frame("SendMessage", r, one(msgJson(r, m))));
        } else if ("ChatLog".equals(cmd)) {
            JsonObject v = in.has("CommandValue") ? new JsonParser().parse(in.get("CommandValue").getAsString()).getAsJsonObject() : new JsonObject();
            int page = v.has("PageNumber") ? Math.max(1, v.get("PageNumber").getAsInt()) : 1;
            int size = v.has("PageSize") && v.get("PageSize").getAsInt() > 0 ? v.get("PageSize").getAsInt() : 10;
            if (v.has("positionId")) anchor[0] = v.get("positionId").getAsLong();
            List<Msg> older = new ArrayList<>();
            for (int i = r.msgs.size() - 1; i >= 0; i--) if (anchor[0] <= 0 || r.msgs.get(i).MessageId <= anchor[0]) older.add(r.msgs.get(i));
            JsonArray a = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(older.size(), page * size); i++) a.add(msgJson(r, older.get(i)));
            ws.send(frame("ChatLog", r, a).toString());
        } else if ("Readed".equals(cmd)) {
            for (Msg m : r.msgs) if (m.Type == 1) m.read = true;
            broadcast(r, roomFrame(r));
        } else if ("GetChatRoomOnly".equals(cmd)) {
            ws.send(roomFrame(r).toString());
        }
    }

    private Msg msg(Room r, int type, String name, String from, String to, String text) {
        Msg m = new Msg();
        m.MessageId = id(); m.Type = type; m.UserName = name; m.SenderId = from; m.ReceiverId = to; m.Content = text; m.Created = now();
        r.msgs.add(m);
        return m;
    }

    private JsonObject msgJson(Room r, Msg m) {
        JsonObject j = gson.toJsonTree(m).getAsJsonObject();
        j.addProperty("RoomId", r.id);
        j.addProperty("MessageType", "CustomerMessage");
        return j;
    }

    private static JsonObject frame(String cmd, Room r, JsonElement content) {
        JsonObject j = new JsonObject();
        j.addProperty("CommandType", cmd);
        j.addProperty("RoomId", r.id);
        j.addProperty("ReceiverId", r.user == null ? r.id : "U" + r.user.UserId);
        j.addProperty("MessageType", "CustomerMessage");
        j.addProperty("Created", now());
        j.add("Content", content);
        return j;
    }

    private static JsonObject roomFrame(Room r) {
        int unread = 0;
        for (Msg m : r.msgs) if (m.Type == 1 && !m.read) unread++;
        JsonObject c = new JsonObject();
        c.addProperty("RoomId", r.id);
        c.addProperty("RoomName", "客服");
        c.addProperty("MessageType", "CustomerMessage");
        c.addProperty("NotReadMessageCount", unread);
        return frame("GetChatRoomOnly", r, c);
    }

    private static void broadcast(Room r, JsonObject frame) {
        for (WebSocket ws : r.sockets) ws.send(frame.toString());
    }

    // ------------------------------------------------------------------ AES (contract: AES/ECB/PKCS5Padding, key = MD5(key))

    static final class Aes {
        private static Cipher cipher(int mode, String key) throws Exception {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
            return c;
        }

        static String enc(String plain, String key) {
            try {
                return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** null when the text is not a cipher of this key. */
        static String dec(String cipher, String key) {
            try {
                return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(cipher)), StandardCharsets.UTF_8);
            } catch (Exception e) {
                return null;
            }
        }
    }

    // ------------------------------------------------------------------ a solid-colour PNG

    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) raw.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
            Deflater d = new Deflater();
            d.setInput(raw.toByteArray());
            d.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            while (!d.finished()) z.write(b, 0, d.deflate(b));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long v = crc.getValue();
        out.write(new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
    }

    // ------------------------------------------------------------------ the data (field names are the JSON keys)

    static final class Seed {
        List<User> users = new ArrayList<>();
        List<String> tags = new ArrayList<>(), keywords = new ArrayList<>();
        List<Product> taskProducts = new ArrayList<>();
        List<Free> freeProducts = new ArrayList<>();
        List<JsonObject> coupons = new ArrayList<>(), news = new ArrayList<>();
        List<Circle> circle = new ArrayList<>();
    }

    static final class User {
        long UserId;
        String Mobile, Password, Name, Icon, TaobaoAccountNumber, TaobaoPassword, TaobaoUserName, TaobaoDescription = "", RegisterTime;
        String Money = "0.00", WithdrawFreezeMoney = "0.00", AccumulatedIncomeMoney = "0.00";
        int State = -1;
        boolean IsAutoApplyTry;
        List<String> Tags = new ArrayList<>();
        List<Address> Addresses = new ArrayList<>();
        List<Fav> Favourites = new ArrayList<>();
        List<FreeApply> FreeApplies = new ArrayList<>();
        List<Order> Orders = new ArrayList<>();
        List<Account> Accounts = new ArrayList<>();
        List<WAccount> WithdrawAccounts = new ArrayList<>();
        List<Bill> Bills = new ArrayList<>();
        transient boolean mobileChecked;
    }

    static final class Product {
        long ProductId, StartsInSeconds;
        String Title, TaskShopName = "", TaskPlatformName = "", TaskSearchKeyword = "", TaoPassword = "", TaskImageUrl, Description;
        List<String> ImageUrls = new ArrayList<>();
        double Money, ServiceMoney;
        int OrderType, Count;
        transient long startAt;
    }

    static final class Order {
        long OrderId, ProductId, GetAt, SubmitAt;
        int State, EditNum;
        boolean IsShop;
        String ShopName = "", OrderNumber = "", Created;
    }

    static final class Free {
        long TryProductId;
        String Title, Description;
        List<String> Images = new ArrayList<>();
        int State;
    }

    static final class Fav { long TryProductId; String CollectionTime; }

    static final class FreeApply { long OrderId, TryProductId; int State; String Created; }

    static final class Address {
        long AddressId;
        String Name, Mobile, Province, City, Area, Street, Address;
        boolean IsDefault;
    }

    static final class Account {
        long Id;
        String Account, Money = "0.00", StatusName, Created;
        int AppType, Status;
        List<Log> Logs = new ArrayList<>();
    }

    static final class Log { String Created, StatusName; }

    static final class Check {
        String id, account, phase, answer, img, region;
        User user;
        int appType;
        boolean done;
    }

    static final class WAccount {
        int WithdrawAccountId, AccountType;
        String AccountNumber, Name, OpenId;
        boolean IsDisabledEdit;
    }

    static final class Bill { String Remark, Money, Created; }

    static final class Circle {
        String UserName, Content, Created;
        List<String> ImageUrls = new ArrayList<>();
    }

    static final class Msg {
        long MessageId;
        String UserName, Content, Created, SenderId, ReceiverId;
        int Type;
        transient boolean read;
    }

    static final class Room {
        String id;
        User user;
        final List<Msg> msgs = new ArrayList<>();
        final List<WebSocket> sockets = new ArrayList<>();
    }
}
