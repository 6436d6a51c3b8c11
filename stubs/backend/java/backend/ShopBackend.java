/*
 * A small working replacement for the shop backend that the app's biz classes call, which can't be had
 * here; written from its callers (the biz classes' requests and the screens' handleMessage).
 * An HTTP server on 127.0.0.1 that the app reaches through the JVM's proxy setting (http.proxyHost /
 * http.proxyPort), so it sees absolute URIs and dispatches on the path alone; it serves files only.
 * The API answers over TLS alone, as the app calls it (https URLs): https.proxyHost / https.proxyPort
 * point at tunnelPort(), whose CONNECT carries the bytes to a TLS server with a self-signed
 * certificate for the API hosts, made by the JDK's keytool. State lives in memory,
 * seeded from stubs/backend/data.json (read from the project root). Here: staff login and profile,
 * the app version check and apk download, the cash desk (pay links, receipts), the service orders
 * (ShoperServiceOrder/...), uploaded files and generated pictures; GoodsApi answers the goods orders.
 * Payment is a billing stand-in: nothing is paid unless a test calls markPaid(id).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopBackend {
    /** Host the list replies put before an order's picture path (the app's own image host). */
    public static final String IMG_HOST = "http://img.example";
    public static final String APK_PATH = "/apk/EinwinEmp.apk";
    static final String[] OPEN = {"EstablishedState", "WaitDistributionState"};
    static final String[] CLOSED = {"FinishedState", "ClosedStateService", "CancelService"};

    /** The parsed seed, changed in place: users, serviceOrders, receipts, appVersion. */
    public final JSONObject data;
    private final Set<String> paid = new HashSet<>();
    private final Map<String, String> sessions = new HashMap<>(); // sessionKey -> userId
    private final Map<String, byte[]> files = new HashMap<>();    // uploaded files by path
    private JSONObject goodsSeed;                                  // read only, to know its pictures
    private final HttpServer server;
    private HttpsServer tls;
    private ServerSocket tunnel;
    private static SSLContext ssl;
    private int seq = 1000;

    private ShopBackend(HttpServer server) throws IOException {
        this.server = server;
        data = JSON.parseObject(Files.readString(Path.of("stubs/backend/data.json")));
        Path goods = Path.of("stubs/backend/goods.json");
        if (Files.exists(goods)) goodsSeed = JSON.parseObject(Files.readString(goods));
    }

    public static ShopBackend start(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ShopBackend b = new ShopBackend(s);
            s.createContext("/", b::exchange);
            s.start();
            b.tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            b.tls.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            b.tls.createContext("/", b::exchange);
            b.tls.start();
            b.tunnel = new ServerSocket(port == 0 ? 0 : port + 1, 50, s.getAddress().getAddress());
            daemon(() -> {
                while (!b.tunnel.isClosed()) {
                    try { Socket c = b.tunnel.accept(); daemon(() -> b.connect(c)); } catch (IOException e) { }
                }
            });
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    /** The port that https.proxyPort names: a proxy that only tunnels (CONNECT) to the TLS server. */
    public int tunnelPort() { return tunnel.getLocalPort(); }

    public void stop() {
        server.stop(0);
        tls.stop(0);
        try { tunnel.close(); } catch (IOException e) { }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    /** One CONNECT: reads its head up to the blank line, answers 200, then carries the bytes both ways. */
    private void connect(Socket client) {
        try (Socket c = client; Socket s = new Socket("127.0.0.1", tls.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            for (int n = 0, b; n < 4 && (b = in.read()) >= 0; ) n = b == '\r' || b == '\n' ? n + 1 : 0;
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> { try { in.transferTo(s.getOutputStream()); s.shutdownOutput(); } catch (IOException e) { } });
            s.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException e) {
        }
    }

    /** The TLS server's key and self-signed certificate for the API hosts, made once by keytool. */
    private static synchronized SSLContext sslContext() throws IOException {
        try {
            if (ssl == null) {
                Path store = Files.createTempDirectory("backend").resolve("tls.p12");
                char[] pass = "backend".toCharArray();
                Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                        "-genkeypair", "-keystore", store.toString(), "-storetype", "PKCS12", "-storepass", "backend",
                        "-alias", "api", "-keyalg", "EC", "-validity", "3650", "-dname", "CN=api.example",
                        "-ext", "SAN=dns:api.example,dns:api.service.example,dns:api.shopservice.example")
                        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                if (p.waitFor() != 0) throw new IOException("keytool failed");
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = Files.newInputStream(store)) { keys.load(in, pass); }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
                kmf.init(keys, pass);
                SSLContext c = SSLContext.getInstance("TLS");
                c.init(kmf.getKeyManagers(), null, null);
                ssl = c;
            }
            return ssl;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** The test's own call: marks a service order, goods order or receipt paid, by id or number. */
    public synchronized void markPaid(String id) { paid.add(id); }

    /** True when any of the given ids / numbers of one order has been marked paid. */
    public synchronized boolean isPaid(String... ids) {
        for (String id : ids) if (id != null && paid.contains(id)) return true;
        return false;
    }

    public synchronized void setAppVersion(String version) { data.put("appVersion", version); }

    public static void main(String[] args) throws Exception {
        ShopBackend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("ShopBackend on 127.0.0.1:" + b.port() + " (http), tunnel to TLS on " + b.tunnelPort());
        Thread.currentThread().join();
    }

    // ---- helpers, also for GoodsApi ----

    public static JSONObject reply(String code, String msg, Object value) {
        JSONObject r = new JSONObject();
        r.put("resultCode", code);
        r.put("resultMsg", msg);
        r.put("resultValue", value);
        return r;
    }

    /** A field read by name, ignoring case (fastjson writes "PageIndex" of a getter as "pageIndex"). */
    public static String str(JSONObject o, String key) {
        if (o == null) return null;
        if (o.containsKey(key)) return o.getString(key);
        for (String k : o.keySet()) if (k.equalsIgnoreCase(key)) return o.getString(k);
        return null;
    }

    static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    static int num(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return dflt; }
    }

    public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    public synchronized int nextSeq() { return ++seq; }

    /** The request's parameter object: {"appParam": {...}} gives the inner object. */
    static JSONObject param(String body) {
        JSONObject o = empty(body) ? new JSONObject() : JSON.parseObject(body);
        JSONObject p = o.getJSONObject("appParam");
        return p != null ? p : o;
    }

    public synchronized JSONObject user(String userId) {
        return find(data.getJSONArray("users"), u -> u.getString("userId").equals(userId));
    }

    public synchronized JSONObject userBySession(String sessionKey) {
        String id = sessionKey == null ? null : sessions.get(sessionKey);
        return id == null ? null : user(id);
    }

    /** The logged-in user when the request's sessionKey is live and (if given) matches its userId. */
    JSONObject sessionUser(JSONObject p) {
        JSONObject u = userBySession(str(p, "sessionKey"));
        String uid = str(p, "userId");
        return u == null || (!empty(uid) && !uid.equals(u.getString("userId"))) ? null : u;
    }

    public static JSONObject find(JSONArray a, Predicate<JSONObject> f) {
        for (int i = 0; i < a.size(); i++) if (f.test(a.getJSONObject(i))) return a.getJSONObject(i);
        return null;
    }

    /** Page pageNo (from 1) of size pageSize; past the end an empty list. */
    public static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    static String money(double d) { return String.format("%.2f", d); }

    // ---- dispatch ----

    private void exchange(HttpExchange ex) throws IOException {
        byte[] raw = ex.getRequestBody().readAllBytes();
        String path = ex.getRequestURI().getPath();
        String ctype = ex.getRequestHeaders().getFirst("Content-Type");
        try {
            JSONObject r;
            synchronized (this) {
                String body = new String(raw, StandardCharsets.UTF_8);
                r = ex instanceof HttpsExchange ? GoodsApi.handle(this, path, body) : null;
                if (r == null && ex instanceof HttpsExchange) r = own(path, body, ctype, raw, ex.getRequestURI().getRawQuery());
            }
            if (r != null) {
                send(ex, 200, "application/json;charset=utf-8", JSON.toJSONString(r).getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(ex.getRequestMethod())) {
                getFile(ex, path);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=utf-8", JSON.toJSONString(reply("0", "服务器错误: " + e, null)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private JSONObject own(String path, String body, String ctype, byte[] raw, String query) throws Exception {
        switch (path) {
            case "/ShopEmployeeUser/UserLogin": return login(param(body));
            case "/ShopEmployeeUser/UserInfo": return userInfo(param(body));
            case "/ShopEmployeeUser/AlterUserInfo": return alterUserInfo(param(body));
            case "/ShopEmployeeUser/UploadPortraitImg": return upload(ctype, raw, query);
            case "/api/AppVersion/CheckAppVersion": return checkVersion(query);
            case "/ShopReceipt/GeneratePayUrl": return generatePayUrl(param(body));
            case "/ShopReceipt/ReceiptOrderQuery": return receiptQuery(param(body));
            case "/ShopReceipt/GetReceiptRecords": return receiptRecords(param(body));
            case "/ShopReceipt/RemoveReceiptRecord": return removeReceipt(param(body));
        }
        String prefix = "/ShoperServiceOrder/";
        return path.startsWith(prefix) ? service(path.substring(prefix.length()), param(body)) : null;
    }

    // ---- users ----

    private JSONObject login(JSONObject p) {
        String name = str(p, "userName"), pwd = str(p, "password");
        JSONObject u = find(data.getJSONArray("users"), x -> x.getString("accountNo").equals(name));
        if (u == null || pwd == null || !u.getString("password").equalsIgnoreCase(pwd)) return reply("-1", "用户名或密码错误", null);
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, u.getString("userId"));
        JSONObject v = new JSONObject();
        v.put("orgId", u.getString("orgId"));
        v.put("userId", u.getString("userId"));
        v.put("orgName", u.getString("orgName"));
        v.put("sessionKey", key);
        return reply("1", "登录成功", v);
    }

    private static JSONObject profile(JSONObject u) {
        JSONObject v = new JSONObject();
        for (String k : new String[]{"userId", "accountNo", "name", "gender", "tel", "orgId", "orgName", "portraitUrl"}) v.put(k, u.getString(k));
        return v;
    }

    private JSONObject userInfo(JSONObject p) {
        JSONObject u = sessionUser(p);
        return u == null ? reply("0", "登录已失效，请重新登录", null) : reply("1", "获取成功", profile(u));
    }

    private JSONObject alterUserInfo(JSONObject p) {
        JSONObject u = sessionUser(p);
        if (u == null) return reply("0", "登录已失效，请重新登录", null);
        for (String k : new String[]{"name", "gender", "tel", "portraitUrl"}) if (str(p, k) != null) u.put(k, str(p, k));
        return reply("1", "修改成功", profile(u));
    }

    /** multipart/form-data: the part "appParam" (JSON) and the file part "portraitImg". */
    private JSONObject upload(String ctype, byte[] raw, String query) throws Exception {
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> names = new HashMap<>();
        if (ctype != null && ctype.contains("boundary=")) {
            String boundary = "--" + ctype.substring(ctype.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
            String all = new String(raw, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), content = part.substring(h + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!m.find()) continue;
                parts.put(m.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                java.util.regex.Matcher f = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (f.find()) names.put(m.group(1), f.group(1));
            }
        }
        String json = parts.containsKey("appParam") ? new String(parts.get("appParam"), StandardCharsets.UTF_8) : queryParam(query, "appParam");
        JSONObject u = json == null ? null : sessionUser(param(json));
        if (u == null) return reply("0", "登录已失效，请重新登录", null);
        byte[] img = parts.get("portraitImg");
        if (img == null || img.length == 0) return reply("0", "没有收到图片", null);
        String name = names.getOrDefault("portraitImg", "portrait.jpg");
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String path = "/portrait/" + u.getString("userId") + "_" + nextSeq() + ext;
        files.put(path, img);
        JSONObject file = new JSONObject();
        file.put("name", name);
        file.put("path", path);
        JSONObject v = new JSONObject();
        v.put("fileList", new JSONArray(Collections.singletonList(file)));
        v.put("success_num", "1");
        return reply("1", "上传成功", v);
    }

    static String queryParam(String rawQuery, String name) throws Exception {
        if (rawQuery == null) return null;
        for (String kv : rawQuery.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0 && kv.substring(0, i).equals(name))
                return URLDecoder.decode(kv.substring(i + 1).replace("+", "%2B"), "UTF-8"); // Base64 keeps its '+'
        }
        return null;
    }

    /** GET ?appParam=Base64 of {callSource, ip, sessionKey, userId, param: {appName, type}}. */
    private JSONObject checkVersion(String query) throws Exception {
        String b64 = queryParam(query, "appParam");
        JSONObject p = null;
        try { p = JSON.parseObject(new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8)); } catch (Exception ignored) { }
        JSONObject param = p == null ? null : p.getJSONObject("param");
        if (param == null || empty(param.getString("appName"))) return reply("0", "参数错误", null);
        JSONObject v = new JSONObject();
        v.put("Version", data.getString("appVersion"));
        v.put("Url", "http://files.example" + APK_PATH);
        return reply("1", "获取成功", v);
    }

    // ---- cash desk: pay links and receipts ----

    private boolean receiptPaid(JSONObject r) { return isPaid(r.getString("Id"), r.getString("ReceiptCode")); }

    private JSONObject generatePayUrl(JSONObject p) {
        JSONObject u = sessionUser(p);
        if (u == null) return reply("0", "登录已失效，请重新登录", null);
        JSONObject w = p.getJSONObject("wechat");
        int fee = w == null ? 0 : num(str(w, "totalFee"), 0);
        if (fee <= 0) return reply("0", "应收金额有误", null);
        int n = nextSeq();
        JSONObject r = new JSONObject();
        r.put("Id", "R" + n);
        r.put("ReceiptCode", "SK" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + n);
        r.put("userId", u.getString("userId"));
        r.put("orgId", u.getString("orgId"));
        r.put("TotalFee", fee);
        r.put("PayType", "微信扫码支付");
        r.put("Note", str(w, "remark"));
        r.put("CreatedOn", now());
        data.getJSONArray("receipts").add(r);
        JSONObject v = new JSONObject();
        v.put("receiptId", r.getString("Id"));
        v.put("receiptCode", r.getString("ReceiptCode"));
        v.put("payUrl", "http://pay.example/qr?order=" + r.getString("ReceiptCode") + "&amount=" + money(fee / 100.0));
        return reply("1", "生成成功", v);
    }

    private JSONObject receiptQuery(JSONObject p) {
        JSONObject u = sessionUser(p);
        if (u == null) return reply("0", "登录已失效，请重新登录", null);
        String code = str(p, "receiptCode");
        JSONObject r = find(data.getJSONArray("receipts"), x -> x.getString("ReceiptCode").equals(code) || x.getString("Id").equals(code));
        if (r == null) return reply("0", "收款单不存在", null);
        JSONObject v = new JSONObject();
        v.put("receiptCode", r.getString("ReceiptCode"));
        v.put("isPay", receiptPaid(r));
        v.put("totalFee", r.getIntValue("TotalFee"));
        v.put("payType", r.getString("PayType"));
        return reply("1", receiptPaid(r) ? "已付款" : "未付款", v);
    }

    private JSONObject receiptRecords(JSONObject p) {
        JSONObject u = sessionUser(p);
        if (u == null) return reply("0", "登录已失效，请重新登录", null);
        JSONObject s = p.getJSONObject("search");
        String org = str(s, "OrganizationId"), code = str(s, "ReceiptCode");
        List<JSONObject> all = new ArrayList<>();
        for (Object o : data.getJSONArray("receipts")) {
            JSONObject r = (JSONObject) o;
            if (r.getString("userId").equals(u.getString("userId")) && (empty(org) || org.equals(r.getString("orgId")))
                    && (empty(code) || r.getString("ReceiptCode").contains(code))) all.add(r);
        }
        Collections.reverse(all); // newest added first among equal times
        all.sort(Comparator.comparing((JSONObject r) -> r.getString("CreatedOn")).reversed());
        JSONArray out = new JSONArray();
        for (JSONObject r : page(all, num(str(s, "PageIndex"), 1), num(str(s, "PageSize"), 20))) {
            JSONObject o = new JSONObject();
            o.put("Id", r.getString("Id"));
            o.put("ReceiptCode", r.getString("ReceiptCode"));
            o.put("ReceiptStatus", receiptPaid(r) ? "已付款" : "未付款");
            o.put("Organization", u.getString("orgName"));
            o.put("TotalFee", r.getIntValue("TotalFee"));
            o.put("Cashier", u.getString("name"));
            o.put("PayType", r.getString("PayType"));
            o.put("ReceiptDate", r.getString("CreatedOn").substring(0, 10));
            o.put("Note", r.getString("Note"));
            o.put("CreatedOn", r.getString("CreatedOn"));
            out.add(o);
        }
        return reply("1", "获取成功", out);
    }

    private JSONObject removeReceipt(JSONObject p) {
        JSONObject u = sessionUser(p);
        if (u == null) return reply("0", "登录已失效，请重新登录", null);
        String id = str(p, "orderId");
        JSONObject r = find(data.getJSONArray("receipts"), x -> x.getString("Id").equals(id) && x.getString("userId").equals(u.getString("userId")));
        if (r == null) return reply("0", "记录不存在", null);
        if (receiptPaid(r)) return reply("0", "已付款的记录不能删除", null);
        data.getJSONArray("receipts").remove(r);
        return reply("1", "删除成功", null);
    }

    // ---- service orders ----

    static String label(String status) {
        switch (status) {
            case "EstablishedState": return "待响应";
            case "WaitDistributionState": return "待服务";
            case "FinishedState": return "已完成";
            case "ClosedStateService": return "已关闭";
            case "CancelService": return "已取消";
            default: return status;
        }
    }

    static boolean statusMatch(String want, String status) {
        if (empty(want) || want.equals("All")) return List.of(OPEN).contains(status);
        if (want.equals("History")) return List.of(CLOSED).contains(status);
        if (want.equals("Search")) return true; // SearchServiceActivity always sends "Search": every status
        return want.equals(status);
    }

    private boolean orderPaid(JSONObject o) { return isPaid(o.getString("orderId"), o.getString("orderNum")); }

    /** The row the lists show (ServiceListItemObject). */
    static JSONObject item(JSONObject o) {
        JSONObject v = new JSONObject();
        for (String k : new String[]{"orderId", "orderNum", "title", "price", "orderTime", "provinceName", "cityName", "districtName", "communityName", "address"})
            v.put(k, o.getString(k));
        v.put("imgUrl", empty(o.getString("imgUrl")) ? "" : IMG_HOST + o.getString("imgUrl"));
        v.put("orderStatus", label(o.getString("status")));
        return v;
    }

    /** The detail screens' object; imgUrl absolute or as a path on the host the screen prepends. */
    static JSONObject detail(JSONObject o, JSONObject u, boolean imgPath) {
        JSONObject v = new JSONObject();
        for (String k : new String[]{"orderId", "orderNum", "title", "price", "payMethod", "orderTime", "preServiceTime", "consignee", "telPhone",
                "provinceName", "cityName", "districtName", "communityName", "address", "note", "invoice", "dispatchingNum",
                "operatingName", "operatingPhone", "receivingType", "orderFee", "servicePay", "materialPay"})
            v.put(k, o.getString(k) == null ? "" : o.getString(k));
        String img = o.getString("imgUrl");
        v.put("imgUrl", empty(img) ? "" : imgPath ? img : IMG_HOST + img);
        v.put("orderStatus", label(o.getString("status")));
        v.put("orderStatusCode", o.getString("status"));
        v.put("isOperation", List.of(OPEN).contains(o.getString("status")) && o.getString("userId").equals(u.getString("userId")) ? "1" : "0");
        v.put("operations", o.getJSONArray("operations"));
        return v;
    }

    private static void addOperation(JSONObject o, String operation, String userName, String note) {
        JSONObject op = new JSONObject();
        op.put("operation", operation);
        op.put("userName", userName);
        op.put("time", now());
        op.put("note", note == null ? "" : note);
        o.getJSONArray("operations").add(op);
    }

    private List<JSONObject> orders(JSONObject u, JSONObject p, String keyword) {
        boolean everyone = "1".equals(str(p, "isAll"));
        String want = str(p, "orderStatus");
        List<JSONObject> all = new ArrayList<>();
        for (Object x : data.getJSONArray("serviceOrders")) {
            JSONObject o = (JSONObject) x;
            if (!(everyone ? o.getString("orgId").equals(u.getString("orgId")) : o.getString("userId").equals(u.getString("userId")))) continue;
            if (!statusMatch(want, o.getString("status"))) continue;
            if (!empty(keyword) && !matches(o, keyword.trim())) continue;
            all.add(o);
        }
        Comparator<JSONObject> byTime = Comparator.comparing(o -> o.getString("orderTime"));
        all.sort("0".equals(str(p, "sortBy")) ? byTime : byTime.reversed()); // "1" (the default) newest first
        return page(all, num(str(p, "pageNo"), 1), num(str(p, "pageSize"), 20));
    }

    static boolean matches(JSONObject o, String kw) {
        for (String k : new String[]{"orderNum", "title", "consignee", "telPhone", "provinceName", "cityName", "districtName", "communityName", "address", "note"})
            if (o.getString(k) != null && o.getString(k).contains(kw)) return true;
        return label(o.getString("status")).equals(kw);
    }

    private JSONObject service(String op, JSONObject p) {
        JSONObject u = user(str(p, "userId"));
        if (u == null) return reply("0", "用户不存在", null);
        if (op.equals("GetServiceOrderCount")) {
            int n = 0;
            for (Object x : data.getJSONArray("serviceOrders")) {
                JSONObject o = (JSONObject) x;
                if (o.getString("userId").equals(u.getString("userId")) && List.of(OPEN).contains(o.getString("status"))) n++;
            }
            return reply("1", "获取成功", String.valueOf(n));
        }
        if (op.equals("GetServiceOrderList") || op.equals("SearchServiceList")) {
            String kw = op.equals("SearchServiceList") ? str(p, "keyWord") : null;
            if (op.equals("SearchServiceList") && empty(kw)) return reply("0", "请输入搜索关键字", null);
            JSONArray out = new JSONArray();
            for (JSONObject o : orders(u, p, kw)) out.add(item(o));
            return reply("1", "获取成功", out);
        }
        String id = str(p, "orderId");
        JSONObject o = find(data.getJSONArray("serviceOrders"), x -> x.getString("orderId").equals(id) || x.getString("orderNum").equals(id));
        if (o == null || !o.getString("orgId").equals(u.getString("orgId"))) return reply("0", "订单不存在", null);
        String st = o.getString("status");
        boolean mine = o.getString("userId").equals(u.getString("userId"));
        switch (op) {
            case "GetRespondService": return reply("1", "获取成功", detail(o, u, false));
            case "GetAwaitService": return reply("1", "获取成功", detail(o, u, true));   // screen prepends http://mall.example
            case "GetHistoryService": return reply("1", "获取成功", detail(o, u, true)); // screen prepends http://images.example
            case "AcceptService":
                if (!mine) return reply("0", "无权操作该订单", null);
                if (!st.equals("EstablishedState")) return reply("0", "订单状态已变更，不能接单", null);
                o.put("status", "WaitDistributionState");
                addOperation(o, "待服务", u.getString("name"), str(p, "note"));
                return reply("1", "接单成功", item(o));
            case "RejectService":
                if (!mine) return reply("0", "无权操作该订单", null);
                if (!List.of(OPEN).contains(st)) return reply("0", "订单状态已变更，不能拒绝", null);
                if (empty(str(p, "note"))) return reply("0", "请填写拒绝理由", null);
                o.put("status", "ClosedStateService");
                addOperation(o, "已关闭", u.getString("name"), str(p, "note"));
                return reply("1", "拒绝服务成功", item(o));
            case "CashService":
            case "QRCodeService": {
                if (!mine) return reply("0", "无权操作该订单", null);
                if (!st.equals("WaitDistributionState")) return reply("0", "订单状态已变更，不能收款", null);
                double due;
                try { due = Double.parseDouble(str(p, "spareMoney")); } catch (Exception e) { return reply("0", "应付金额有误", null); }
                JSONObject bill = new JSONObject();
                for (String k : new String[]{"servicePay", "materialPay", "invoice", "dispatchingNum", "operatingName", "operatingPhone", "note"})
                    bill.put(k, str(p, k));
                bill.put("orderFee", money(due));
                if (op.equals("CashService")) {
                    finish(o, u, bill, "现金支付");
                    return reply("1", "现金收款成功", item(o));
                }
                if (due <= 0) return reply("0", "应付金额为0.00元，不能使用扫码收款", null);
                o.put("bill", bill);
                String amount = "&amount=" + money(due);
                JSONArray codes = new JSONArray();
                codes.add(JSON.parseObject("{\"Key\":\"WeChatQRCode\"}").fluentPut("Value", "http://pay.example/qr?order=" + o.getString("orderNum") + amount));
                codes.add(JSON.parseObject("{\"Key\":\"AppQRCode\"}").fluentPut("Value", "http://pay.example/app?order=" + o.getString("orderNum") + amount));
                JSONObject qr = new JSONObject();
                qr.put("businessCode", o.getString("orderNum"));
                qr.put("codeParameter", codes);
                JSONObject v = new JSONObject();
                v.put("QRCodesString", Base64.getEncoder().encodeToString(qr.toJSONString().getBytes(StandardCharsets.UTF_8)));
                return reply("1", "生成收款码成功", v);
            }
            case "ResultQRCodeService": {
                JSONObject v = new JSONObject();
                if (!orderPaid(o)) {
                    v.put("payType", "");
                    return reply("0", "未支付", v);
                }
                if (st.equals("WaitDistributionState") && o.getJSONObject("bill") != null) finish(o, u, o.getJSONObject("bill"), "微信扫码支付");
                v.put("payType", empty(o.getString("receivingType")) ? "微信扫码支付" : o.getString("receivingType"));
                v.put("orderFee", o.getString("orderFee"));
                return reply("1", "支付成功", v);
            }
            default: return null;
        }
    }

    private static void finish(JSONObject o, JSONObject u, JSONObject bill, String receivingType) {
        for (String k : new String[]{"servicePay", "materialPay", "invoice", "dispatchingNum", "operatingName", "operatingPhone", "orderFee"})
            if (bill.getString(k) != null) o.put(k, bill.getString(k));
        o.put("receivingType", receivingType);
        o.put("status", "FinishedState");
        o.remove("bill");
        addOperation(o, "已完成", u.getString("name"), bill.getString("note"));
    }

    // ---- files and pictures ----

    private void getFile(HttpExchange ex, String path) throws IOException {
        byte[] f;
        synchronized (this) { f = files.get(path); }
        if (f != null) { send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", f); return; }
        if (path.equals(APK_PATH)) { apk(ex); return; }
        if (!knownImage(path)) { send(ex, 404, "text/plain", "not found".getBytes()); return; }
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x404040 | (path.hashCode() & 0xBFBFBF)));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(24, 24, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    /** A picture is known when the data names it (as a path or a URL on any host). */
    private synchronized boolean knownImage(String path) {
        return !path.equals("/") && (names(data, path) || (goodsSeed != null && names(goodsSeed, path)));
    }

    private static boolean names(Object node, String path) {
        if (node instanceof Map) { for (Object v : ((Map<?, ?>) node).values()) if (names(v, path)) return true; return false; }
        if (node instanceof List) { for (Object v : (List<?>) node) if (names(v, path)) return true; return false; }
        if (!(node instanceof String)) return false;
        String s = (String) node;
        if (s.startsWith("http://") || s.startsWith("https://")) { int i = s.indexOf('/', s.indexOf("//") + 2); s = i < 0 ? "/" : s.substring(i); }
        return s.equals(path);
    }

    /** The update download: some bytes (not a real apk), resumable with a Range header. */
    private void apk(HttpExchange ex) throws IOException {
        byte[] all = new byte[48 * 1024];
        byte[] head = "PK\u0003\u0004 stand-in update package".getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(head, 0, all, 0, head.length);
        for (int i = head.length; i < all.length; i++) all[i] = (byte) (i * 31);
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) from = Math.min(all.length, num(range.substring(6).split("-")[0], 0));
        byte[] part = java.util.Arrays.copyOfRange(all, from, all.length);
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (from > 0) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
        ex.sendResponseHeaders(from > 0 ? 206 : 200, part.length == 0 ? -1 : part.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(part); }
    }
}
