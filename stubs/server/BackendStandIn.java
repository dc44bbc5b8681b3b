// Stand-in for the app's backend (every host it calls): a local HTTP server answering each API path from seed.json plus in-memory state.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendStandIn {
    interface H { Object on(Req r); }

    record Part(String name, String type, byte[] data) {}

    static final class Req {
        String path, uid;
        boolean json;
        final Map<String, String> p = new HashMap<>();
        final List<Part> files = new ArrayList<>();

        String q(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
    }

    static final class Err extends RuntimeException {
        final int code; final Object data;
        Err(int code, String msg, Object data) { super(msg); this.code = code; this.data = data; }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String WX = "/user/login/appLoginByWx";
    private final HttpServer server;
    private final JsonObject db, cfg;
    private final Map<String, H> routes = new HashMap<>();
    private final Set<String> open = Set.of("/user/sms/send", "/user/login/smsCodeLogin", WX, "/user/login/wxMiniSecondBindPhone");
    private final Map<String, String> tokens = new HashMap<>(), sms = new HashMap<>(), lastSms = new HashMap<>(), wxTemp = new HashMap<>();
    private final Map<String, Part> files = new ConcurrentHashMap<>();
    private final Random rnd = new Random();
    private final byte[] png;
    private int seq = 5000;

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    }

    public static BackendStandIn start() { return start(0); }

    public static BackendStandIn start(int port) {
        try { return new BackendStandIn(port); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    private BackendStandIn(int port) throws IOException {
        // All data lives in memory and is loaded from seed.json on each start, so every change is
        // lost when the process stops, unlike a backend with a database.
        db = JsonParser.parseString(dates(seed())).getAsJsonObject();
        cfg = db.getAsJsonObject("config");
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // Every /img/ request gets this same generated 64×64 PNG instead of the image the path
        // names.
        for (int i = 0; i < 64 * 64; i++) img.setRGB(i % 64, i / 64, 0xF4A261);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        png = b.toByteArray();
        routes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        System.out.println("[stand-in] backend at " + url());
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    /** The SMS code last sent to this phone (as printed to the log), or null. */
    public synchronized String lastSmsCode(String phone) { return lastSms.get(phone); }

    /** Logs the user with this phone in (created if new) without SMS; returns the token. */
    public synchronized String tokenFor(String phone) { return login(userByPhone(phone)); }

    // seed: stubs/server/seed.json under the working dir (the project dir), else stubs/server/seed.json on the class path
    private static String seed() throws IOException {
        Path f = Path.of("stubs/server/seed.json");
        if (Files.exists(f)) return Files.readString(f);
        try (InputStream in = BackendStandIn.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("seed.json not found");
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    // {d-3} → the date 3 days ago (yyyy-MM-dd), {m-1} → last month (yyyyMM)
    private static String dates(String s) {
        Matcher m = Pattern.compile("\\{([dm])([+-]\\d+)}").matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find()) {
            int n = Integer.parseInt(m.group(2));
            m.appendReplacement(b, m.group(1).equals("d") ? LocalDate.now().plusDays(n).toString()
                    : YearMonth.now().plusMonths(n).format(DateTimeFormatter.ofPattern("yyyyMM")));
        }
        return m.appendTail(b).toString();
    }

    // ---------------------------------------------------------------- transport

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI u = ex.getRequestURI(); // "//myAssets/x" parses as authority "myAssets" + path "/x"
            String raw = (u.getScheme() == null && u.getRawAuthority() != null ? "/" + u.getRawAuthority() : "") + Objects.toString(u.getRawPath(), "/");
            String path = URLDecoder.decode(raw.replaceAll("/{2,}", "/"), UTF_8);
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
            String page = s(cfg.getAsJsonObject("pages"), path);
            if (path.startsWith("/img/")) send(ex, "image/png", png);
            else if (path.startsWith("/files/") || path.startsWith("/oss/put/")) {
                String[] seg = path.split("/");
                Part f = seg.length > 2 ? files.get(seg[seg.length > 3 && seg[1].equals("oss") ? 3 : 2]) : null;
                if (f == null) ex.sendResponseHeaders(404, -1);
                else if (seg[1].equals("oss")) {
                    files.put(seg[3], new Part(f.name(), ct.isEmpty() ? f.type() : ct, body));
                    send(ex, "text/plain", new byte[0]);
                } else send(ex, f.type(), f.data());
            } else if (!page.isEmpty()) send(ex, "text/html;charset=utf-8",
                    ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + page + "</body></html>").getBytes(UTF_8));
            else send(ex, "application/json;charset=utf-8", api(path, ct, body, ex.getRequestHeaders().getFirst("token"),
                    ex.getRequestURI().getRawQuery()).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    private synchronized String api(String path, String ct, byte[] body, String token, String query) {
        Req r = new Req();
        r.path = path;
        r.json = ct.contains("json");
        int code = 200;
        String msg = "ok";
        Object data;
        try {
            form(r.p, query);
            if (r.json) { if (body.length > 0) flat(r.p, "", JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject()); }
            else if (ct.startsWith("multipart/")) multipart(r, ct, body);
            else form(r.p, new String(body, UTF_8));
            String key = path;
            if (path.startsWith(WX + "/")) { r.p.put("code", path.substring(WX.length() + 1)); key = WX; }
            H h = routes.get(key);
            if (h == null) throw new Err(404, "接口不存在", null);
            r.uid = token == null ? null : tokens.get(token);
            if (r.uid == null && !open.contains(key)) throw new Err(401, "登录已失效，请重新登录", null);
            data = h.on(r);
        } catch (RuntimeException e) {
            Err x = e instanceof Err ? (Err) e : new Err(500, "服务器错误: " + e, null);
            if (x != e) e.printStackTrace();
            code = x.code;
            msg = x.getMessage();
            // JSON-kind requests are not envelope-checked by the app, so their data keeps its shape
            data = x.data != null ? x.data : r.json ? (path.endsWith("Details") ? new JsonObject() : new JsonArray()) : null;
        }
        return GSON.toJson(o("code", code, "msg", msg, "data", data)).replace("{server}", url());
    }

    private static void form(Map<String, String> p, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private static void flat(Map<String, String> p, String pre, JsonObject o) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonObject()) flat(p, pre + e.getKey() + ".", e.getValue().getAsJsonObject());
            else if (e.getValue().isJsonPrimitive()) p.put(pre + e.getKey(), e.getValue().getAsString());
        }
    }

    private static void multipart(Req r, String ct, byte[] body) {
        String b = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(b))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = new String(part.substring(0, h).getBytes(ISO_8859_1), UTF_8), data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String name = attr(head, "[; ]name"), file = attr(head, "filename");
            Matcher t = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
            if (file != null) r.files.add(new Part(file, t.find() ? t.group(1).trim() : "application/octet-stream", data.getBytes(ISO_8859_1)));
            else if (name != null) r.p.put(name, new String(data.getBytes(ISO_8859_1), UTF_8));
        }
    }

    private static String attr(String head, String k) {
        Matcher m = Pattern.compile(k + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    // ---------------------------------------------------------------- helpers

    static Err err(String msg) { return new Err(400, msg, null); }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (src != null && src.has(k)) o.add(k, src.get(k));
        return o;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int n(JsonObject o, String k) { String v = s(o, k); return v.isEmpty() ? 0 : (int) Double.parseDouble(v); }

    static double d(String v) { try { return Double.parseDouble(v); } catch (NumberFormatException e) { return 0; } }

    static BigDecimal m(String v) { return v == null || v.isBlank() ? BigDecimal.ZERO : new BigDecimal(v.trim()); }

    static String f(BigDecimal b) { return b.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static BigDecimal sum(Collection<JsonObject> l, String k) { return l.stream().map(x -> m(s(x, k))).reduce(BigDecimal.ZERO, BigDecimal::add); }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    static String nowMin() { return now().substring(0, 16); }

    static List<JsonObject> objs(JsonElement a) {
        List<JsonObject> l = new ArrayList<>();
        if (a != null && a.isJsonArray()) for (JsonElement e : a.getAsJsonArray()) l.add(e.getAsJsonObject());
        return l;
    }

    static <T> JsonArray map(Collection<T> l, Function<T, ? extends JsonElement> f) {
        JsonArray a = new JsonArray();
        for (T t : l) a.add(f.apply(t));
        return a;
    }

    static List<JsonObject> desc(List<JsonObject> l, String k) {
        Collections.reverse(l); // lists grow in time order: ties come out newest first
        l.sort(Comparator.comparing((JsonObject x) -> s(x, k)).reversed());
        return l;
    }

    static <T> List<T> page(List<T> l, Req r) {
        long no = Math.max(1, ip(r, 1, "pageModel.pageNo", "pageNo")), size = Math.max(1, ip(r, 10, "pageModel.pageSize", "pageSize"));
        int from = (int) Math.min(l.size(), (no - 1) * size);
        return l.subList(from, (int) Math.min(l.size(), from + size));
    }

    static int ip(Req r, int def, String... keys) {
        for (String k : keys) if (!r.q(k).isEmpty()) return (int) d(r.q(k));
        return def;
    }

    static String req(Req r, String k, String msg) { if (r.q(k).isEmpty()) throw err(msg); return r.q(k); }

    static int num(Req r, String k) {
        int v = (int) d(r.q(k).isEmpty() ? "1" : r.q(k));
        if (v < 1) throw err("数量不正确");
        return v;
    }

    static BigDecimal amount(Req r, String k) {
        BigDecimal v;
        try { v = m(r.q(k)); } catch (NumberFormatException e) { throw err("请输入正确的金额"); }
        if (v.signum() <= 0) throw err("请输入正确的金额");
        return v;
    }

    JsonArray a(String k) { if (!db.has(k)) db.add(k, new JsonArray()); return db.getAsJsonArray(k); }

    List<JsonObject> all(String k) { return objs(a(k)); }

    List<JsonObject> where(String k, Predicate<JsonObject> f) { return all(k).stream().filter(f).collect(Collectors.toList()); }

    JsonObject first(String k, Predicate<JsonObject> f) { return all(k).stream().filter(f).findFirst().orElse(null); }

    JsonObject byId(String k, String id) { return first(k, x -> s(x, "id").equals(id)); }

    JsonObject need(String k, String id) { JsonObject x = byId(k, id); if (x == null) throw err("数据不存在"); return x; }

    JsonObject mineOr(String k, String id, Req r) {
        JsonObject x = byId(k, id);
        if (x == null || !r.uid.equals(s(x, "userId"))) throw err("数据不存在");
        return x;
    }

    static Predicate<JsonObject> mine(Req r) { return x -> r.uid.equals(s(x, "userId")); }

    String id(String prefix) { return prefix + (++seq); }

    String hex() { return UUID.randomUUID().toString().replace("-", ""); }

    String code6() { return String.format("%06d", rnd.nextInt(1000000)); }

    JsonObject user(String id) { return byId("users", id); }

    JsonObject me(Req r) { return user(r.uid); }

    String c(String k) { return s(cfg, k); }

    JsonObject ident(JsonObject u) {
        JsonObject i = first0(objs(cfg.get("identities")), x -> s(x, "identity").equals(s(u, "identity")));
        return i != null ? i : objs(cfg.get("identities")).get(0);
    }

    static JsonObject first0(List<JsonObject> l, Predicate<JsonObject> f) { return l.stream().filter(f).findFirst().orElse(null); }

    String idName(JsonObject u) { return s(ident(u), "identityName"); }

    // ---------------------------------------------------------------- domain helpers

    JsonObject userByPhone(String ph) {
        JsonObject u = first("users", x -> s(x, "phone").equals(ph));
        if (u != null) return u;
        u = o("id", id("U"), "phone", ph, "nickName", "用户" + ph.substring(Math.max(0, ph.length() - 4)), "avatar", c("defaultAvatar"),
                "vipPreId", String.valueOf(100000 + seq), "identity", "", "isCredentials", 0, "parentId", "", "createTime", now(),
                "wx", "", "isCompany", 0, "balance", "0.00", "consumptionMoney", "0.00", "integrals", new JsonArray());
        a("users").add(u);
        return u;
    }

    String login(JsonObject u) {
        String t = "TK" + hex();
        tokens.put(t, s(u, "id"));
        return t;
    }

    JsonObject checkSms(String phone, String code) {
        if (code.isEmpty() || !code.equals(sms.get(phone))) throw err("验证码错误");
        sms.remove(phone);
        return userByPhone(phone);
    }

    int integral(JsonObject u) { return objs(u.get("integrals")).stream().mapToInt(x -> n(x, "integralValue")).sum(); }

    JsonObject[] table(String id) {
        for (JsonObject st : all("stores"))
            for (JsonObject t : objs(st.get("tables"))) if (s(t, "id").equals(id)) return new JsonObject[]{st, t};
        return null;
    }

    int dist(Req r, JsonObject st) {
        double la = d(r.q("lat")), lo = d(r.q("lon"));
        if (la == 0 && lo == 0) return 0;
        double p1 = Math.toRadians(la), p2 = Math.toRadians(d(s(st, "lat"))), dl = Math.toRadians(d(s(st, "lon")) - lo);
        double h = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
        return (int) (12742000 * Math.asin(Math.sqrt(h)));
    }

    List<JsonObject> storesByDist(Req r) {
        List<JsonObject> l = all("stores");
        l.sort(Comparator.comparingInt(st -> dist(r, st)));
        return l;
    }

    JsonObject storeRow(JsonObject st, Req r) {
        JsonObject x = pick(st, "id", "storeName", "headImage", "startTime", "endTime", "type");
        x.addProperty("distance", dist(r, st));
        return x;
    }

    List<JsonObject> days(JsonObject st, Function<JsonObject, JsonElement> slot) {
        List<JsonObject> l = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            LocalDate day = LocalDate.now().plusDays(i);
            l.add(o("date", day.format(DateTimeFormatter.ofPattern("MM.dd")), "week", "周" + "一二三四五六日".charAt(day.getDayOfWeek().getValue() - 1),
                    "timeList", map(objs(st.get("periods")), p -> slot.apply(o("p", p, "day", day.format(DateTimeFormatter.BASIC_ISO_DATE))))));
        }
        return l;
    }

    JsonObject card(JsonObject g) {
        return o("id", s(g, "id"), "headImg", s(g, "headImg"), "name", s(g, "name"), "minimumPrice", minPrice(g), "sales", s(g, "sales"));
    }

    String minPrice(JsonObject g) { return f(objs(g.get("goodsSkuList")).stream().map(k -> m(s(k, "price"))).min(BigDecimal::compareTo).orElse(BigDecimal.ZERO)); }

    JsonObject[] sku(String skuId) {
        for (JsonObject g : all("goods"))
            for (JsonObject k : objs(g.get("goodsSkuList"))) if (s(k, "id").equals(skuId)) return new JsonObject[]{g, k};
        throw err("商品规格不存在");
    }

    BigDecimal postage(JsonObject sku) { return n(sku, "isFreePostage") == 1 ? BigDecimal.ZERO : m(s(sku, "postagePrice")); }

    JsonObject addr(JsonObject x) { return pick(x, "id", "name", "phone", "addressName", "address", "areaCode", "postCode"); }

    JsonObject defAddr(Req r) { return first("addresses", x -> r.uid.equals(s(x, "userId")) && x.get("def").getAsBoolean()); }

    JsonObject pickAddr(Req r, String k) {
        if (r.q(k).isEmpty()) throw err("请选择收货地址");
        return mineOr("addresses", r.q(k), r);
    }

    static JsonObject snap(String name, Object num, String info, String img, String total) {
        return o("name", name, "num", String.valueOf(num), "info", info, "headImg", img, "goodsTotalPrice", total);
    }

    JsonObject newOrder(String uid, int type, BigDecimal goods, BigDecimal post, JsonObject snap, JsonObject addr, String remarks, int delivery) {
        String total = f(goods.add(post));
        JsonObject o = o("id", "HP" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + (++seq), "userId", uid, "orderType", type,
                "orderState", 888, "overState", 0, "canRefund", 0, "deliveryMode", delivery, "createTime", now(), "remarks", remarks,
                "goodsRealMoney", f(goods), "postageMoney", f(post), "orderTotalMoney", total, "orderRealMoney", total, "goodsSnapshot", map(List.of(snap), x -> x));
        if (addr != null) {
            o.addProperty("receivingAddress", s(addr, "addressName") + s(addr, "address"));
            o.addProperty("receiverName", s(addr, "name"));
            o.addProperty("receiverPhone", s(addr, "phone"));
        }
        a("orders").add(o);
        return o;
    }

    JsonObject created(JsonObject o) {
        if (m(s(o, "orderRealMoney")).signum() == 0) paid(o);
        return pick(o, "id", "orderRealMoney");
    }

    void paid(JsonObject o) {
        int t = n(o, "orderType");
        o.addProperty("payTime", now());
        if (t == 803 || t == 807 || t == 809 && n(o, "deliveryMode") == 2) {
            o.addProperty("orderState", 4);
            o.addProperty("overState", 101);
            o.addProperty("verificationNumber", code6());
        } else o.addProperty("orderState", 1);
        JsonObject u = user(s(o, "userId"));
        if (t == 807) {
            JsonObject b = byId("batches", s(o, "batchId"));
            List<JsonObject> ms = objs(b.get("members"));
            ms.stream().filter(x -> s(x, "orderId").equals(s(o, "id"))).forEach(x -> x.addProperty("payState", 1));
            if (ms.stream().allMatch(x -> n(x, "payState") == 1)) b.addProperty("state", 204);
        }
        if (t == 809) {
            a("virtuals").add(o("id", id("V"), "userId", s(u, "id"), "type", "4", "pastTime", LocalDate.now().plusYears(1).toString(), "number", "1", "cardValue", "0", "state", "2"));
            a("virtuals").add(o("id", id("V"), "userId", s(u, "id"), "type", "5", "pastTime", LocalDate.now().plusYears(1).toString(), "number", "30", "cardValue", "0", "state", "2"));
            if (s(u, "identity").isEmpty()) u.addProperty("identity", "H");
        }
        JsonObject up = user(s(u, "parentId")), g = objs(o.get("goodsSnapshot")).get(0);
        BigDecimal money = m(s(o, "orderRealMoney"));
        if (up != null && money.signum() > 0)
            a("commissions").add(o("userId", s(up, "id"), "buyerId", s(u, "id"), "goodsName", s(g, "name"), "goodsHeadImg", s(g, "headImg"),
                    "payTime", nowMin(), "orderMoney", f(money), "commissionMoney", f(money.multiply(m(c("proportion"))).movePointLeft(2)),
                    "proportion", c("proportion"), "state", 1, "refundTime", "", "type", "1", "orderId", s(o, "id")));
    }

    void bill(String uid, String info, int type, BigDecimal money) {
        a("bills").add(o("userId", uid, "info", info, "createTime", nowMin(), "exchangeType", type, "commissionMoney", f(money)));
    }

    void debit(JsonObject u, BigDecimal amt, String info) {
        BigDecimal bal = m(s(u, "balance"));
        if (amt.compareTo(bal) > 0) throw err("余额不足");
        u.addProperty("balance", f(bal.subtract(amt)));
        bill(s(u, "id"), info, 0, amt);
    }

    JsonObject payJson() {
        // The prepay id, nonce and sign are random here, not obtained from WeChat Pay as a real
        // payment backend's are.
        return o("payJson", GSON.toJson(o("prepayid", "wx" + hex().substring(0, 26), "partnerid", c("partnerId"), "noncestr", hex(),
                "timestamp", String.valueOf(Instant.now().getEpochSecond()), "sign", hex().toUpperCase(), "package", "Sign=WXPay")));
    }

    JsonObject share(Req r, String title, String price, String img, String mini) {
        JsonObject u = me(r);
        return o("nickName", s(u, "nickName"), "avatar", s(u, "avatar"), "phone", s(u, "phone"), "title", title, "price", price,
                "shareImg", img, "qrCode", c("qrCode"), "miniUrl", mini + "&inviter=" + s(u, "vipPreId"), "gh", c("gh"));
    }

    // team: descendants of uid; isDirect "1" children only, "0" deeper only, "" all
    void team(String uid, int depth, String isDirect, List<JsonObject> out) {
        for (JsonObject u : where("users", x -> s(x, "parentId").equals(uid))) {
            if (isDirect.isEmpty() || isDirect.equals(depth == 1 ? "1" : "0")) out.add(u);
            team(s(u, "id"), depth + 1, isDirect, out);
        }
    }

    List<JsonObject> team(String uid, String isDirect) { List<JsonObject> l = new ArrayList<>(); team(uid, 1, isDirect, l); return l; }

    // own purchases that earned the upline a commission
    BigDecimal perf(String uid) { return sum(where("commissions", x -> s(x, "buyerId").equals(uid) && n(x, "state") != 3), "orderMoney"); }

    BigDecimal perfs(List<JsonObject> us) { return us.stream().map(u -> perf(s(u, "id"))).reduce(BigDecimal.ZERO, BigDecimal::add); }

    List<JsonObject> earned(String uid, String rankType) {
        String from = LocalDate.now().minusDays(rankType.equals("1") ? 7 : 30).toString();
        return where("commissions", x -> s(x, "userId").equals(uid) && n(x, "state") != 3 && (rankType.equals("0") || s(x, "payTime").compareTo(from) >= 0));
    }

    JsonObject rankRow(Req r, JsonObject u, String rt, String kind, String rownum) {
        String id = s(u, "id"), from = LocalDate.now().minusDays(rt.equals("1") ? 7 : 30).toString();
        List<JsonObject> e = earned(id, rt);
        long inv = where("users", x -> s(x, "parentId").equals(id) && (rt.equals("0") || s(x, "createTime").compareTo(from) >= 0)).size();
        JsonObject x = o("userId", id, "avatar", s(u, "avatar"), "nickName", s(u, "nickName"), "identityName", idName(u), "borderColor", s(ident(u), "borderColor"),
                "totalPerformance", f(sum(e, "orderMoney")), "sumCommission", f(sum(e, "commissionMoney")), "sumNum", String.valueOf(inv),
                "isAttention", id.equals(r.uid) ? "" : follows(r.uid, id) ? "2" : "1", "rownum", rownum);
        x.addProperty("v", kind.equals("Performance") ? s(x, "totalPerformance") : kind.equals("Commission") ? s(x, "sumCommission") : s(x, "sumNum"));
        return x;
    }

    List<JsonObject> board(Req r, String kind) {
        String rt = r.q("rankType").isEmpty() ? "2" : r.q("rankType");
        List<JsonObject> l = all("users").stream().map(u -> rankRow(r, u, rt, kind, "")).filter(x -> m(s(x, "v")).signum() > 0)
                .sorted(Comparator.comparing((JsonObject x) -> m(s(x, "v"))).reversed()).limit(100).collect(Collectors.toList());
        for (int i = 0; i < l.size(); i++) { l.get(i).addProperty("rownum", String.valueOf(i + 1)); l.get(i).remove("v"); }
        return l;
    }

    boolean follows(String a, String b) { return objs0("follows").stream().anyMatch(x -> x.get(0).getAsString().equals(a) && x.get(1).getAsString().equals(b)); }

    List<JsonArray> objs0(String k) { List<JsonArray> l = new ArrayList<>(); for (JsonElement e : a(k)) l.add(e.getAsJsonArray()); return l; }

    int btn(Req r, String uid) { return uid.equals(r.uid) ? 0 : follows(r.uid, uid) ? 2 : 1; }

    JsonObject userRow(Req r, String uid) {
        JsonObject u = user(uid);
        return o("id", uid, "avatar", s(u, "avatar"), "nickName", s(u, "nickName"), "attentionBtnDisplay", btn(r, uid));
    }

    JsonObject post(JsonObject p, Req r) {
        JsonObject u = user(s(p, "userId"));
        List<String> praise = new ArrayList<>();
        p.getAsJsonArray("praise").forEach(e -> praise.add(e.getAsString()));
        return o("id", s(p, "id"), "userId", s(p, "userId"), "avatar", s(u, "avatar"), "nickName", s(u, "nickName"), "time", s(p, "time"),
                "info", s(p, "info"), "img", p.get("img").toString(), "type", s(p, "type"), "commentNum", String.valueOf(where("comments", x -> s(x, "dynamicId").equals(s(p, "id"))).size()),
                "praiseNum", praise.size(), "praiseState", praise.contains(r.uid) ? 1 : 0);
    }

    JsonObject comment(JsonObject cm) {
        JsonObject u = user(s(cm, "userId"));
        return o("id", s(cm, "id"), "userId", s(cm, "userId"), "avatar", s(u, "avatar"), "nickName", s(u, "nickName"), "time", s(cm, "time"),
                "content", s(cm, "content"), "replyVOList", map(objs(cm.get("replies")), x -> o("userId", s(x, "userId"), "nickName", s(user(s(x, "userId")), "nickName"),
                        "atNickName", s(x, "atId").equals(s(cm, "userId")) ? "" : s(user(s(x, "atId")), "nickName"), "content", s(x, "content"))));
    }

    void visit(String owner, Req r, String title, String typeName) {
        if (owner.equals(r.uid)) return;
        boolean old = first("visits", x -> s(x, "ownerId").equals(owner) && s(x, "viewerId").equals(r.uid)) != null;
        a("visits").add(o("ownerId", owner, "viewerId", r.uid, "createTime", nowMin(), "title", title, "typeName", typeName, "tips", old ? "老朋友" : "新访客"));
    }

    String userPrice(JsonObject b) {
        return f(m(s(byId("foods", s(b, "foodsId")), "price")).divide(BigDecimal.valueOf(Math.max(1, n(b, "specifiedNum"))), 2, RoundingMode.HALF_UP));
    }

    JsonObject member(JsonObject b, String uid) { return first0(objs(b.get("members")), x -> s(x, "userId").equals(uid)); }

    JsonObject tableSnap(JsonObject b) {
        JsonObject[] t = table(s(b, "tableId"));
        return o("storeName", s(t[0], "storeName"), "storeAddress", s(t[0], "address"), "tablePlace", s(t[1], "place").equals("A") ? "大厅" : "包间",
                "tableSerial", s(t[1], "tableSerial"), "storeImages", t[0].get("images"), "storeTel", s(t[0], "tel"));
    }

    // groups: state 1 forming, 2 formed, 3 expired; organizer 105 discount buy, 106 free, 107 bought
    int groupState(JsonObject g) {
        return objs(g.get("members")).size() >= n(byId("groupGoods", s(g, "groupGoodsId")), "secondNum") ? 2 : s(g, "endTime").compareTo(now()) < 0 ? 3 : 1;
    }

    int organizerState(JsonObject g) {
        JsonObject o = byId("orders", s(g, "orderId"));
        if (o != null && n(o, "orderState") != 3) return 107;
        return groupState(g) == 2 ? 106 : 105;
    }

    String groupPrice(JsonObject g) {
        JsonObject gg = byId("groupGoods", s(g, "groupGoodsId"));
        int os = organizerState(g);
        if (os == 107) throw err("已购买");
        return os == 106 ? "0.00" : f(m(s(gg, "activityPrice")).multiply(m(s(gg, "firstDiscount"))).movePointLeft(1));
    }

    JsonObject myGroup(Req r) {
        JsonObject g = need("groups", r.q("batchNum"));
        if (!s(g, "organizerId").equals(r.uid)) throw err("仅团长可购买");
        return g;
    }

    JsonObject groupOrder(Req r, JsonObject g, String price, boolean freePost) {
        JsonObject gg = byId("groupGoods", s(g, "groupGoodsId"));
        JsonObject[] k = sku(s(gg, "skuId"));
        JsonObject o = newOrder(r.uid, 806, m(price), freePost ? BigDecimal.ZERO : postage(k[1]), snap(s(k[0], "name"), 1, s(k[1], "name"), s(k[0], "headImg"), price),
                pickAddr(r, "orderAddressId"), r.q("remarks"), 1);
        g.addProperty("orderId", s(o, "id"));
        return created(o);
    }

    List<JsonObject> myTables(String uid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject st : all("stores"))
            for (JsonObject t : objs(st.get("tables")))
                for (JsonElement e : t.getAsJsonArray("owners")) if (e.getAsString().equals(uid)) l.add(o("store", st, "table", t));
        return l;
    }

    List<JsonObject> trades(Predicate<String> table) { return where("trades", x -> table.test(s(x, "tableId"))); }

    static String digits(String v) { return v.replaceAll("\\D", ""); }

    List<String> storeTables(String storeId) {
        return objs(need("stores", storeId).get("tables")).stream().map(t -> s(t, "id")).collect(Collectors.toList());
    }

    JsonObject ownedTable(Req r) {
        return first0(myTables(r.uid), x -> s(x.getAsJsonObject("table"), "id").equals(r.q("tableId")));
    }

    // ---------------------------------------------------------------- routes

    void on(String path, H h) { routes.put(path, h); }

    private void routes() {
        // login
        on("/user/sms/send", r -> {
            String ph = r.q("phone");
            if (!ph.matches("1\\d{10}")) throw err("请输入正确的手机号");
            String code = code6();
            sms.put(ph, code);
            lastSms.put(ph, code);
            // The code is only printed, never sent as an SMS, so tests read it from the log or
            // from lastSmsCode.
            System.out.println("[stand-in] SMS code for " + ph + ": " + code);
            return null;
        });
        on("/user/login/smsCodeLogin", r -> login(checkSms(r.q("phone"), r.q("smsCode"))));
        on(WX, r -> {
            String code = req(r, "code", "微信授权失败");
            // The authorization code itself is stored as the account's WeChat identity. A real
            // WeChat login exchanges the single-use code with WeChat for the user's openid.
            JsonObject u = first("users", x -> s(x, "wx").equals(code));
            if (u != null) return login(u);
            String t = "TMP" + hex();
            wxTemp.put(t, code);
            throw new Err(629, "请绑定手机号", t);
        });
        on("/user/login/wxMiniSecondBindPhone", r -> {
            String code = wxTemp.get(r.q("temporaryCode"));
            if (code == null) throw err("授权已失效，请重新登录");
            JsonObject u = checkSms(r.q("phoneNumber"), r.q("smsCode"));
            if (!s(u, "wx").isEmpty() && !s(u, "wx").equals(code)) throw err("该手机号已绑定其他微信");
            u.addProperty("wx", code);
            wxTemp.remove(r.q("temporaryCode"));
            return login(u);
        });

        // personal centre
        on("/user/personalCenter/getUserBaseInfo", r -> {
            JsonObject u = me(r);
            return o("nickName", s(u, "nickName"), "vipPreId", s(u, "vipPreId"), "avatar", s(u, "avatar"), "balance", s(u, "balance"),
                    "totalIntegral", String.valueOf(integral(u)), "identityName", idName(u), "consumptionMoney", s(u, "consumptionMoney"), "isCredentials", n(u, "isCredentials"));
        });
        on("/user/personalCenter/listPartnerIntegral", r -> me(r).get("integrals"));
        on("/user/personalCenter/getUserWxInfo", r -> o("isBindWx", s(me(r), "wx").isEmpty() ? "0" : "1"));
        on("/user/personalCenter/cancelAccount", r -> {
            a("users").remove(me(r));
            tokens.values().removeIf(r.uid::equals);
            return null;
        });
        on("/user/personalCenter/getCustomerService", r -> o("customerServicePhone", c("customerServicePhone")));
        on("/user/personalCenter/getUserQR", r -> {
            JsonObject u = me(r);
            return o("avatar", s(u, "avatar"), "nickName", s(u, "nickName"), "vipId", s(u, "vipPreId"), "qrCode", c("qrCode") + "?vip=" + s(u, "vipPreId"));
        });
        on("/user/personalCenter/getUserLike", r -> map(all("goods").stream().sorted(Comparator.comparingInt((JsonObject g) -> n(g, "sales")).reversed())
                .limit(10).collect(Collectors.toList()), this::card));
        on("/user/personalCenter/getUserStoreOrder", r -> map(page(desc(where("reservations", mine(r)), "eatDateTime"), r), x -> {
            JsonObject st = byId("stores", s(x, "storeId"));
            return o("headImage", s(st, "headImage"), "storeName", s(st, "storeName"), "number", s(x, "number"), "eatDateTime", s(x, "eatDateTime"),
                    "inOrOut", s(x, "inOrOut"), "orderStatus", n(x, "orderStatus"));
        }));
        on("/user/personalCenter/bindWx", r -> {
            String code = req(r, "code", "微信授权失败");
            if (first("users", x -> s(x, "wx").equals(code) && !s(x, "id").equals(r.uid)) != null) throw err("该微信已绑定其他账号");
            me(r).addProperty("wx", code);
            return null;
        });
        on("/user/personalCenter/updateUserNickName", r -> { me(r).addProperty("nickName", req(r, "nickName", "请输入昵称")); return null; });
        on("/user/personalCenter/updateUserAvatar", r -> { me(r).addProperty("avatar", req(r, "avatar", "请上传头像")); return null; });
        on("/user/personalCenter/getUserCert", r -> {
            JsonObject u = me(r);
            if (n(u, "isCredentials") != 1) throw err("暂无授权证书");
            return o("realName", s(u, "realName"), "certNo", s(u, "certNo"), "time", s(u, "certTime"), "identity", s(u, "identity"));
        });

        // home, share centre, balance, cards
        on("/user/home/homePage", r -> {
            JsonObject u = me(r), st = storesByDist(r).get(0);
            long unpaid = all("batches").stream().filter(b -> n(b, "state") == 202 && member(b, r.uid) != null && n(member(b, r.uid), "payState") == 0).count();
            return o("bannerVOList", a("banners"), "noticeList", a("notices"), "homePageStoreVO", pick(st, "id", "storeName"), "haveOutstandingOrders", unpaid,
                    "isVisitor", s(u, "identity").isEmpty() ? "1" : "0", "identityName", idName(u), "nickname", s(u, "nickName"));
        });
        on("/user/share/getShareFirstPageData", r -> {
            JsonObject u = me(r);
            List<JsonObject> all = team(r.uid, ""), dir = team(r.uid, "1");
            String last = YearMonth.now().minusMonths(1).toString();
            return o("balance", s(u, "balance"), "teamCount", String.valueOf(all.size()), "directCount", String.valueOf(dir.size()),
                    "nonDirectCount", String.valueOf(all.size() - dir.size()), "commissionDate", c("commissionDate"), "suggestedWithdrawalDate", c("suggestedWithdrawalDate"),
                    "totalWithdraw", f(sum(where("withdrawals", x -> mine(r).test(x) && n(x, "state") == 2), "money")),
                    "thisMonthToBeReleased", f(sum(where("commissions", x -> mine(r).test(x) && n(x, "state") == 1), "commissionMoney")),
                    "lastMonthHasReleased", f(sum(where("commissions", x -> mine(r).test(x) && n(x, "state") == 2 && s(x, "payTime").startsWith(last)), "commissionMoney")),
                    "isCompany", n(u, "isCompany"), "directPerformance", f(perfs(dir)), "directPerformanceSupport", n(cfg, "directPerformanceSupport"),
                    "totalPerformance", f(perfs(all)), "teamPerformanceSupport", n(cfg, "teamPerformanceSupport"));
        });
        on("/user/share/queryPartnerSharePerformance", r -> {
            BigDecimal dir = perfs(team(r.uid, "1")), all = perfs(team(r.uid, ""));
            return o("totalPerformance", f(all), "directPerformance", f(dir), "indirectPerformance", f(all.subtract(dir)),
                    "totalIncome", f(sum(where("commissions", x -> mine(r).test(x) && n(x, "state") != 3), "commissionMoney")));
        });
        on("/user/share/queryIncomeExpenditureDetails", r -> {
            String type = r.q("exchangeType"), month = r.q("startTime").length() >= 7 ? r.q("startTime").substring(0, 7) : "";
            return map(page(desc(where("bills", x -> mine(r).test(x) && (type.isEmpty() || s(x, "exchangeType").equals(type)) && s(x, "createTime").startsWith(month)), "createTime"), r),
                    x -> pick(x, "info", "createTime", "exchangeType", "commissionMoney"));
        });
        on("/user/virtual/queryVirtualCouponByUserId", r -> o(
                "virtual", map(where("virtuals", x -> mine(r).test(x) && s(x, "state").equals(r.q("state"))), x -> pick(x, "id", "type", "pastTime", "number", "cardValue", "state")),
                "coupons", map(where("coupons", x -> mine(r).test(x) && s(x, "state").equals(r.q("state"))), x -> pick(x, "id", "verificationConfigId", "validTime", "number", "state"))));
        on("/user/virtual/queryCouponById", r -> o("verificationCodeData", o("data", c("qrCode") + "?coupon=" + s(mineOr("coupons", r.q("couponId"), r), "id"))));

        // virtual cards bound to tables
        on("/user/virtual/virtualDetail", r -> pick(mineOr("virtuals", r.q("virtualId"), r), "cardValue"));
        on("/user/virtual/getTable", r -> map(objs(need("stores", r.q("tableId")).get("tables")).stream()
                .filter(t -> first("virtuals", v -> s(v, "tableId").equals(s(t, "id"))) == null).collect(Collectors.toList()), t -> pick(t, "id", "tableName", "tableSerial")));
        on("/user/virtual/virtualBindTable", r -> {
            JsonObject v = mineOr("virtuals", r.q("virtualId"), r);
            if (!s(v, "state").equals("2") || n(v, "type") >= 4) throw err("该卡券不可绑定");
            if (table(r.q("tableId")) == null) throw err("请选择门店和桌号");
            if (first("virtuals", x -> s(x, "tableId").equals(r.q("tableId"))) != null) throw err("该桌已被绑定");
            v.addProperty("tableId", r.q("tableId"));
            v.addProperty("state", "3");
            return null;
        });

        // share data, files
        on("/share/getArticleShareData", r -> {
            JsonObject ar = need("articles", r.q("id")), u = me(r);
            return o("sharer", pick(u, "nickName", "avatar", "phone"), "title", s(ar, "title"), "info", s(ar, "info"), "qrCode", c("qrCode"),
                    "url", "pages/article/article?id=" + s(ar, "id") + "&inviter=" + s(u, "vipPreId"), "gh", c("gh"), "shareImg", s(ar, "headImg"));
        });
        on("/share/getHotPotMasterLevelUpShareData", r -> {
            JsonObject up = cfg.getAsJsonObject("upgrade");
            return share(r, s(up, "name"), s(up, "price"), s(up, "headImg"), "pages/upgrade/upgrade?from=app");
        });
        on("/share/getFoodsShareData", r -> {
            JsonObject x = need("foods", r.q("foodsId"));
            return share(r, s(x, "name"), s(x, "price"), s(x, "headImage"), "pages/food/detail?id=" + s(x, "id"));
        });
        on("/share/getMarketShareData", r -> {
            JsonObject x = need("goods", r.q("goodsId"));
            return share(r, s(x, "name"), minPrice(x), s(x, "headImg"), "pages/market/detail?id=" + s(x, "id"));
        });
        on("/share/getLegUpGroupShareData", r -> {
            JsonObject g = need("groups", r.q("batch")), gg = byId("groupGoods", s(g, "groupGoodsId")), x = need("goods", s(gg, "goodsId"));
            return share(r, s(x, "name"), s(gg, "activityPrice"), s(x, "headImg"), "pages/group/detail?batchNum=" + s(g, "id"));
        });
        on("/share/getTableTogetherShareData", r -> {
            JsonObject b = need("batches", r.q("batch")), x = byId("foods", s(b, "foodsId"));
            return share(r, s(x, "name"), userPrice(b), s(x, "headImage"), "pages/table/detail?batchId=" + s(b, "id"));
        });
        on("/user/share/queryAllShareDetailsPage", r -> map(page(desc(where("commissions", x -> mine(r).test(x)
                && (r.q("type").isEmpty() || s(x, "type").equals(r.q("type"))) && s(x, "state").equals(r.q("state"))), "payTime"), r), x -> {
            JsonObject b = user(s(x, "buyerId"));
            return o("goodsHeadImg", s(x, "goodsHeadImg"), "avatar", s(b, "avatar"), "goodsName", s(x, "goodsName"), "nickName", s(b, "nickName"),
                    "payTime", s(x, "payTime"), "orderMoney", s(x, "orderMoney"), "commissionMoney", s(x, "commissionMoney"), "proportion", s(x, "proportion"),
                    "refundTime", s(x, "refundTime"), "commissionTypeName", s(b, "parentId").equals(r.uid) ? "直推" : "间推");
        }));
        on("/file/uploadFileBatch", r -> {
            if (r.files.isEmpty()) throw err("请选择文件");
            return map(r.files, p -> {
                String id = id("f");
                files.put(id, p);
                return GSON.toJsonTree("{server}/files/" + id + "/" + URLEncoder.encode(p.name(), UTF_8));
            });
        });
        // Both the upload target and the file URL point back at this server, which keeps the PUT
        // body in the in-memory files map. Uploads are therefore lost when the process stops,
        // unlike with real object storage.
        on("/file/getUploadUrl", r -> {
            String name = req(r, "fileName", "请选择文件").replaceAll(".*/", ""), id = id("f");
            String type = Objects.toString(URLConnection.guessContentTypeFromName(name), name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream");
            files.put(id, new Part(name, type, new byte[0]));
            return o("url", "{server}/oss/put/" + id, "contentType", type, "filePath", "{server}/files/" + id + "/" + URLEncoder.encode(name, UTF_8));
        });

        // rank, team, withdrawal, market, pay
        for (String kind : new String[]{"Performance", "Commission", "Invite"}) {
            on("/user/rank/get" + kind + "RankPage", r -> board(r, kind));
            on("/user/rank/getMy" + kind + "Rank", r -> {
                JsonObject x = first0(board(r, kind), y -> s(y, "userId").equals(r.uid));
                if (x != null) return x;
                x = rankRow(r, me(r), r.q("rankType").isEmpty() ? "2" : r.q("rankType"), kind, "-1");
                x.remove("v");
                return x;
            });
        }
        on("/user/share/queryTeam", r -> map(page(desc(team(r.uid, r.q("isDirect")).stream().filter(u -> s(u, "phone").contains(r.q("keyword"))
                && (!r.p.containsKey("identity") || s(u, "identity").equals(r.q("identity")))).collect(Collectors.toList()), "createTime"), r), u -> {
            String id = s(u, "id"), ph = s(u, "phone");
            List<JsonObject> sub = team(id, "");
            return o("avatar", s(u, "avatar"), "nickName", s(u, "nickName"), "phone", ph.length() == 11 ? ph.substring(0, 3) + "****" + ph.substring(7) : ph,
                    "createTime", s(u, "createTime").substring(0, 10), "totalPerformance", f(perf(id).add(perfs(sub))), "inferiorsNum", String.valueOf(sub.size()),
                    "totalIncome", f(sum(where("commissions", x -> s(x, "userId").equals(id) && n(x, "state") == 2), "commissionMoney")),
                    "isDirect", s(u, "parentId").equals(r.uid) ? 1 : 0, "identityName", idName(u));
        }));
        on("/user/share/querySubordinateCountGroupByType", r -> {
            List<JsonObject> t = team(r.uid, r.q("isDirect"));
            return map(objs(cfg.get("identities")).stream().filter(i -> t.stream().anyMatch(u -> s(u, "identity").equals(s(i, "identity")))).collect(Collectors.toList()),
                    i -> o("identity", s(i, "identity"), "identityName", s(i, "identityName"), "sumCount", String.valueOf(t.stream().filter(u -> s(u, "identity").equals(s(i, "identity"))).count())));
        });
        on("/user/share/getTransferData", r -> o("maximumWithdrawalAmount", c("maximumWithdrawalAmount"), "balance", s(me(r), "balance"),
                "isBindWx", s(me(r), "wx").isEmpty() ? "0" : "1", "withdrawalTaxPoint", c("withdrawalTaxPoint")));
        on("/user/share/transfer", r -> {
            BigDecimal amt = amount(r, "transferFee");
            if (s(me(r), "wx").isEmpty()) throw err("请先绑定微信");
            if (amt.compareTo(BigDecimal.valueOf(2)) < 0 || amt.compareTo(m(c("maximumWithdrawalAmount"))) > 0)
                throw err("提现到微信仅支持2-" + c("maximumWithdrawalAmount") + "元");
            debit(me(r), amt, "提现");
            a("withdrawals").add(o("userId", r.uid, "money", f(amt), "state", 1, "reason", "", "way", "1", "createTime", nowMin()));
            return null;
        });
        on("/transfer/applicationTransfer", r -> {
            BigDecimal amt = amount(r, "money");
            String acc = req(r, "accountNumber", "请输入收款账号");
            debit(me(r), amt, "大额提现");
            a("withdrawals").add(o("userId", r.uid, "money", f(amt), "state", 1, "reason", "", "way", r.q("way"), "accountNumber", acc, "createTime", nowMin()));
            return null;
        });
        on("/transfer/queryUserTransferApplication", r -> o("records", map(page(desc(where("withdrawals", mine(r)), "createTime"), r), x -> pick(x, "money", "state", "reason"))));
        on("/market/queryMarketHeadPage", r -> o("bannerList", a("marketBanners"), "categoryList", map(all("categories"), x -> pick(x, "id", "name", "imgUrl")),
                "goodsDataList", map(all("categories"), x -> o("id", s(x, "id"), "name", s(x, "name"),
                        "goodsDataVOList", map(where("goods", g -> s(g, "categoryId").equals(s(x, "id"))).stream().limit(6).collect(Collectors.toList()), this::card)))));
        on("/market/queryGoodsList", r -> {
            List<JsonObject> l = where("goods", g -> (r.q("categoryId").isEmpty() || s(g, "categoryId").equals(r.q("categoryId"))) && s(g, "name").contains(r.q("search")))
                    .stream().map(this::card).collect(Collectors.toList());
            String field = r.q("pageModel.sortField"), way = r.q("pageModel.sortWay");
            if (!field.isEmpty() && !way.isEmpty()) {
                l.sort(Comparator.comparing((JsonObject g) -> m(s(g, field))));
                if (way.equals("desc")) Collections.reverse(l);
            }
            return map(page(l, r), x -> x);
        });
        on("/market/queryGoodsDetailedData", r -> {
            JsonObject g = need("goods", r.q("goodsId"));
            return o("id", s(g, "id"), "name", s(g, "name"), "headImg", s(g, "headImg"), "brand", s(g, "brand"), "minimumPrice", minPrice(g), "sales", s(g, "sales"),
                    "details", s(g, "details"), "goodsImgList", g.get("goodsImgList"), "goodsSkuList", g.get("goodsSkuList"));
        });
        on("/market/confirmOrderData", r -> {
            JsonObject[] k = sku(r.q("skuId"));
            JsonObject d = defAddr(r);
            return o("consumptionMoney", s(me(r), "consumptionMoney"), "skuAndGoodsInfoVO", o("name", s(k[1], "name"), "price", s(k[1], "price"),
                    "isFreePostage", n(k[1], "isFreePostage"), "postagePrice", s(k[1], "postagePrice"), "goodsInfoVO", pick(k[0], "headImg", "name")),
                    "orderAddressVO", d == null ? null : addr(d));
        });
        on("/market/submitOrder", r -> {
            JsonObject[] k = sku(r.q("skuId"));
            JsonObject ad = pickAddr(r, "orderAddressId");
            int num = num(r, "num");
            BigDecimal goods = m(s(k[1], "price")).multiply(BigDecimal.valueOf(num));
            JsonObject o = newOrder(r.uid, 801, goods, postage(k[1]), snap(s(k[0], "name"), num, s(k[1], "name"), s(k[0], "headImg"), f(goods)), ad, r.q("remarks"),
                    r.q("deliveryMode").equals("2") ? 2 : 1);
            o.addProperty("skuId", s(k[1], "id"));
            return created(o);
        });
        // No payment notification is ever handled here, so an order paid through WeChat stays
        // unpaid. Only balancePay and zero-total orders go through paid().
        on("/user/pay/wxPay", r -> {
            if (n(mineOr("orders", r.q("orderNo"), r), "orderState") != 888) throw err("订单状态异常");
            return payJson();
        });
        on("/user/pay/balancePay", r -> {
            JsonObject o = mineOr("orders", r.q("orderNo"), r);
            if (n(o, "orderState") != 888) throw err("订单状态异常");
            debit(me(r), m(s(o, "orderRealMoney")), "余额支付-" + s(objs(o.get("goodsSnapshot")).get(0), "name"));
            paid(o);
            return null;
        });
        on("/user/share/recharge", r -> {
            // The recharge record stays at state 0 and the balance never grows, because no payment
            // notification arrives to complete it.
            a("recharges").add(o("id", id("RC"), "userId", r.uid, "money", f(amount(r, "rechargeMoney")), "state", 0, "createTime", nowMin()));
            return payJson();
        });
        on("/user/share/queryTotalPartnerIncome", r -> o(
                "estimateIncome", f(sum(where("commissions", x -> mine(r).test(x) && n(x, "state") == 1), "commissionMoney")),
                "arrivalIncome", f(sum(where("commissions", x -> mine(r).test(x) && n(x, "state") == 2), "commissionMoney"))));

        // posts
        on("/openDam/queryRecommendPage", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : all("posts")) {
                JsonObject u = user(s(p, "userId"));
                l.add(o("headImg", s(p, "type").equals("2") ? c("videoCover") : p.getAsJsonArray("img").get(0).getAsString(), "title", s(p, "info"),
                        "nickName", s(u, "nickName"), "avatar", s(u, "avatar"), "width", n(p, "width"), "height", n(p, "height"),
                        "jumpType", s(p, "type").equals("2") ? 103 : 101, "jumpParam", s(p, "id"), "additional", "", "t", s(p, "time")));
            }
            for (JsonObject b : where("batches", b -> n(b, "state") == 201)) {
                JsonObject fd = byId("foods", s(b, "foodsId")), u = user(s(objs(b.get("members")).get(0), "userId"));
                l.add(o("headImg", s(fd, "headImage"), "title", s(fd, "name"), "nickName", s(u, "nickName"), "avatar", s(u, "avatar"), "width", 750, "height", 750,
                        "jumpType", 102, "jumpParam", s(b, "id"), "additional", GSON.toJson(o("userPrice", userPrice(b))), "t", s(b, "createTime")));
            }
            return map(page(desc(l, "t"), r), x -> { x.remove("t"); return x; });
        });
        on("/openDam/queryUserAttentionDynamicPage", r -> map(page(desc(where("posts", p -> follows(r.uid, s(p, "userId"))), "time"), r), p -> post(p, r)));
        on("/openDam/listDynamicVideo", r -> {
            List<JsonObject> l = desc(where("posts", p -> s(p, "type").equals("2") && (r.q("userId").isEmpty() || s(p, "userId").equals(r.q("userId")))), "time");
            l.sort(Comparator.comparing(p -> !s(p, "id").equals(r.q("id"))));
            return map(l, p -> post(p, r));
        });
        on("/openDam/queryDynamicById", r -> {
            JsonObject p = need("posts", r.q("id")), x = post(p, r);
            visit(s(p, "userId"), r, "《" + s(p, "info").substring(0, Math.min(10, s(p, "info").length())) + "》", "动态");
            x.addProperty("attentionBtnDisplay", btn(r, s(p, "userId")));
            return x;
        });
        on("/openDam/queryUserDetails", r -> {
            JsonObject u = need("users", r.q("userId"));
            String id = s(u, "id");
            visit(id, r, "《主页》", "主页");
            return o("userId", id, "avatar", s(u, "avatar"), "nickName", s(u, "nickName"), "vipIdentityId", "ID:" + s(u, "vipPreId"), "identityName", idName(u),
                    "dynamicNum", String.valueOf(where("posts", p -> s(p, "userId").equals(id)).size()),
                    "attentionNum", String.valueOf(objs0("follows").stream().filter(x -> x.get(0).getAsString().equals(id)).count()),
                    "fansNum", String.valueOf(objs0("follows").stream().filter(x -> x.get(1).getAsString().equals(id)).count()), "attentionBtnDisplay", btn(r, id));
        });
        on("/openDam/queryDynamicList", r -> {
            List<JsonObject> l = desc(where("posts", p -> s(p, "userId").equals(r.q("userId"))), "time");
            l.sort(Comparator.comparingInt((JsonObject p) -> n(p, "top")).reversed());
            return map(page(l, r), p -> post(p, r));
        });
        on("/openDam/queryUserAttentionPage", r -> map(page(objs0("follows").stream().filter(x -> x.get(0).getAsString().equals(r.q("userId")))
                .map(x -> x.get(1).getAsString()).collect(Collectors.toList()), r), id -> userRow(r, id)));
        on("/openDam/queryFansList", r -> map(page(objs0("follows").stream().filter(x -> x.get(1).getAsString().equals(r.q("userId")))
                .map(x -> x.get(0).getAsString()).collect(Collectors.toList()), r), id -> userRow(r, id)));
        on("/openDam/addOrCancelPraise", r -> {
            JsonArray pr = need("posts", r.q("dynamicId")).getAsJsonArray("praise");
            if (pr.remove(GSON.toJsonTree(r.uid))) return 0;
            pr.add(r.uid);
            return 1;
        });
        on("/openDam/addOrCancelAttention", r -> {
            String id = s(need("users", r.q("attentionId")), "id");
            if (id.equals(r.uid)) throw err("不能关注自己");
            JsonArray pair = map(List.of(r.uid, id), GSON::toJsonTree);
            if (a("follows").remove(pair)) return 0;
            a("follows").add(pair);
            return 1;
        });
        on("/openDam/removeDynamicById", r -> {
            JsonObject p = mineOr("posts", r.q("dynamicId"), r);
            a("posts").remove(p);
            where("comments", x -> s(x, "dynamicId").equals(s(p, "id"))).forEach(a("comments")::remove);
            return null;
        });
        on("/openDam/topDynamicById", r -> {
            JsonObject p = mineOr("posts", r.q("dynamicId"), r);
            where("posts", mine(r)).forEach(x -> x.addProperty("top", 0));
            p.addProperty("top", 1);
            return null;
        });
        on("/openDam/addDynamic", r -> {
            JsonArray img = new JsonArray();
            for (int i = 0; !r.q("imgList[" + i + "]").isEmpty(); i++) img.add(r.q("imgList[" + i + "]"));
            if (img.size() == 0) throw err("请选择图片或视频");
            a("posts").add(o("id", id("P"), "userId", r.uid, "info", req(r, "info", "请输入内容"), "img", img, "type", r.q("type").equals("2") ? "2" : "1",
                    "time", nowMin(), "top", 0, "praise", new JsonArray(), "width", 750, "height", 1000));
            return null;
        });
        on("/openDam/queryCommentPage", r -> map(page(where("comments", x -> s(x, "dynamicId").equals(r.q("id"))), r), this::comment));
        on("/openDam/addComment", r -> {
            JsonObject p = need("posts", r.q("dynamicId"));
            JsonObject cm = o("id", id("CM"), "dynamicId", s(p, "id"), "userId", r.uid, "content", req(r, "content", "请输入评论内容"), "time", nowMin(), "replies", new JsonArray());
            a("comments").add(cm);
            return comment(cm);
        });
        on("/openDam/addReply", r -> {
            JsonObject cm = need("comments", r.q("commentId"));
            cm.getAsJsonArray("replies").add(o("userId", r.uid, "atId", r.q("atId"), "content", req(r, "content", "请输入回复内容"), "time", nowMin()));
            return comment(cm);
        });
        on("/openDam/queryArticleList", r -> map(page(desc(all("articles"), "createTime"), r), x -> pick(x, "id", "title", "info", "hits", "shareNum", "headImg")));
        on("/openDam/queryArticleDetails", r -> {
            JsonObject x = need("articles", r.q("id"));
            x.addProperty("hits", String.valueOf(n(x, "hits") + 1));
            return pick(x, "title", "shareNum", "createTime", "context");
        });
        on("/openDam/queryOpenDamRecordsList", r -> {
            Map<String, List<JsonObject>> byDay = new TreeMap<>(Comparator.reverseOrder());
            for (JsonObject v : desc(where("visits", x -> s(x, "ownerId").equals(r.uid)), "createTime"))
                byDay.computeIfAbsent(s(v, "createTime").substring(0, 10), k -> new ArrayList<>()).add(v);
            String today = LocalDate.now().toString(), yesterday = LocalDate.now().minusDays(1).toString();
            return map(page(new ArrayList<>(byDay.entrySet()), r), e -> o("time", e.getKey().equals(today) ? "今天" : e.getKey().equals(yesterday) ? "昨天" : e.getKey(),
                    "recordsList", map(e.getValue(), v -> {
                        JsonObject u = user(s(v, "viewerId"));
                        return o("tips", s(v, "tips"), "sharerNickName", s(u, "nickName"), "sharerAvatar", s(u, "avatar"), "createTime", s(v, "createTime").substring(11),
                                "title", s(v, "title"), "typeName", s(v, "typeName"));
                    })));
        });

        // stores, reservations, upgrade package
        on("/user/fast/createHopPotMasterLevelUpOrder", r -> {
            JsonObject up = cfg.getAsJsonObject("upgrade");
            int mode = r.q("deliveryMode").equals("2") ? 2 : 1;
            return created(newOrder(r.uid, 809, m(s(up, "price")), BigDecimal.ZERO, snap(s(up, "name"), 1, s(up, "info"), s(up, "headImg"), s(up, "price")),
                    mode == 1 ? pickAddr(r, "addressId") : null, r.q("remarks"), mode));
        });
        on("/user/hotStore/listHotStore", r -> map(page(storesByDist(r), r), st -> storeRow(st, r)));
        on("/user/hotStore/listReserveHotStore", r -> map(page(storesByDist(r).stream().filter(st -> n(st, "canBeBooked") == 1).collect(Collectors.toList()), r), st -> storeRow(st, r)));
        on("/user/hotStore/getHostStoreById", r -> {
            JsonObject st = need("stores", r.q("id"));
            return o("distance", dist(r, st), "store", pick(st, "storeName", "headImage", "startTime", "endTime", "type", "canBeBooked", "tel", "images"),
                    "foodsList", map(where("foods", x -> x.getAsJsonArray("storeIds").contains(st.get("id"))), x -> pick(x, "id", "name", "headImage", "sales", "price")));
        });
        on("/user/hotStore/getOrderTableData", r -> {
            JsonObject st = need("stores", r.q("storeId"));
            return o("orderTableNum", st.get("orderTableNum"), "storeOrderTableDataTimeVO", days(st, x -> x.getAsJsonObject("p").get("periodStartTime")),
                    "tableSimpleVOList", map(objs(st.get("tables")), t -> pick(t, "id", "tableName", "tableSerial")));
        });
        on("/user/hotStore/getOrderTableDataNew", r -> {
            JsonObject st = need("stores", r.q("storeId"));
            return o("orderTableNum", st.get("orderTableNum"), "storeOrderTableDataTimeVO", days(st, x -> {
                JsonObject p = x.getAsJsonObject("p"), slot = pick(p, "periodStartTime", "periodEndTime", "periodName", "periodId");
                slot.addProperty("shopId", s(st, "shopId"));
                slot.addProperty("periodUuid", s(p, "periodId") + "-" + s(x, "day"));
                return slot;
            }));
        });
        on("/user/hotStore/getCanOrderTable", r -> {
            JsonObject st = first("stores", x -> s(x, "shopId").equals(r.q("shopIdenty")));
            if (st == null) throw err("门店不存在");
            long ms = (long) d(r.q("startTime"));
            String day = ms == 0 ? "" : Instant.ofEpochMilli(ms < 100000000000L ? ms * 1000 : ms).atZone(ZoneId.systemDefault()).toLocalDate().format(DateTimeFormatter.BASIC_ISO_DATE);
            String uuid = r.q("periodId") + "-" + day;
            return map(objs(st.get("tables")).stream().filter(t -> first("reservations", x -> s(x, "tableId").equals(s(t, "id")) && s(x, "periodUuid").equals(uuid)
                    && n(x, "orderStatus") != 9 && n(x, "orderStatus") != -3) == null).collect(Collectors.toList()), t -> pick(t, "id", "tableName", "place"));
        });
        on("/user/hotStore/addStoreOrder", r -> {
            JsonObject st = need("stores", r.q("shopId"));
            JsonObject[] t = table(r.q("tableId"));
            if (t == null || t[0] != st) throw err("请选择桌位");
            req(r, "number", "请选择就餐人数");
            req(r, "userName", "请输入姓名");
            if (r.q("userPhone").length() < 11) throw err("请输入正确的手机号");
            String uuid = req(r, "periodUuid", "请选择预约时间");
            if (first("reservations", x -> s(x, "tableId").equals(r.q("tableId")) && s(x, "periodUuid").equals(uuid) && n(x, "orderStatus") != 9 && n(x, "orderStatus") != -3) != null)
                throw err("该桌已被预订，请重新选择");
            JsonObject x = o("id", id("R"), "userId", r.uid, "storeId", s(st, "id"), "orderStatus", -2, "createTime", now());
            for (String k : new String[]{"eatDate", "eatDateTime", "eatTime", "periodName", "gender", "inOrOut", "number", "orderType", "remark", "tableId", "userName", "userPhone", "periodUuid"})
                x.addProperty(k, r.q(k));
            a("reservations").add(x);
            return o("bookingSuccessStoreVO", pick(st, "storeName", "address", "type"), "bookingSuccessBookingVO", pick(x, "number", "eatDateTime", "inOrOut", "userName", "userPhone"));
        });

        // double-brand store application
        on("/StoreDoubleController/insertOrUpdateStoreDoubleBrand", r -> {
            JsonObject x = o("userId", r.uid, "storeName", req(r, "storeName", "请输入门店名称"), "responsible", req(r, "responsible", "请输入负责人"),
                    "responsiblePhone", req(r, "responsiblePhone", "请输入负责人电话"), "state", 1, "updateTime", now());
            for (String k : new String[]{"address", "area", "businessLicenseFront", "startTime", "endTime", "headImage", "lat", "lon"}) x.addProperty(k, r.q(k));
            JsonArray img = new JsonArray();
            for (int i = 0; !r.q("images[" + i + "]").isEmpty(); i++) img.add(r.q("images[" + i + "]"));
            x.add("images", img);
            where("applications", mine(r)).forEach(a("applications")::remove);
            a("applications").add(x);
            return null;
        });

        // group buying, goods-order actions
        on("/user/group/queryLegUpList", r -> {
            List<String> states = List.of(r.q("state").split(","));
            return map(page(desc(where("groups", g -> member(g, r.uid) != null && states.contains(String.valueOf(groupState(g)))), "endTime"), r), g -> {
                JsonObject gg = byId("groupGoods", s(g, "groupGoodsId"));
                JsonObject[] k = sku(s(gg, "skuId"));
                return o("batchNum", s(g, "id"), "headImg", s(k[0], "headImg"), "goodsName", s(k[0], "name"), "skuName", s(k[1], "name"), "activityPrice", s(gg, "activityPrice"),
                        "state", groupState(g), "organizerState", s(g, "organizerId").equals(r.uid) ? organizerState(g) : 0);
            });
        });
        on("/user/group/queryGroupMarketList", r -> {
            List<JsonObject> l = all("groupGoods").stream().map(gg -> {
                JsonObject g = byId("goods", s(gg, "goodsId"));
                return o("id", s(gg, "id"), "headImg", s(g, "headImg"), "goodsName", s(g, "name"), "activityPrice", s(gg, "activityPrice"), "sales", s(gg, "sales"), "secondNum", s(gg, "secondNum"));
            }).collect(Collectors.toList());
            String field = r.q("sortField");
            if (!field.isEmpty() && !r.q("sortWay").isEmpty()) {
                l.sort(Comparator.comparing((JsonObject g) -> m(s(g, field))));
                if (r.q("sortWay").equals("desc")) Collections.reverse(l);
            }
            return map(page(l, r), x -> x);
        });
        on("/user/group/queryGroupMarketDetails", r -> {
            JsonObject gg = need("groupGoods", r.q("goodsId"));
            JsonObject[] k = sku(s(gg, "skuId"));
            return o("rule", s(gg, "rule"), "legUpGroupMarket", o("secondNum", s(gg, "secondNum"), "activityPrice", s(gg, "activityPrice")), "goodsSkuDetailsVO", o("name", s(k[0], "name"),
                    "brand", s(k[0], "brand"), "sales", s(gg, "sales"), "details", s(k[0], "details"), "headImg", s(k[0], "headImg"), "goodsImgList", k[0].get("goodsImgList"),
                    "goodsSkuVO", pick(k[1], "id", "name", "marketPrice", "isFreePostage", "postagePrice")));
        });
        on("/user/group/queryLegUpGroupDetails", r -> {
            JsonObject g = need("groups", r.q("batchNum")), gg = byId("groupGoods", s(g, "groupGoodsId"));
            JsonObject[] k = sku(s(gg, "skuId"));
            return o("id", s(g, "id"), "skuId", s(k[1], "id"), "state", groupState(g), "organizerState", s(g, "organizerId").equals(r.uid) ? organizerState(g) : 0,
                    "secondNum", n(gg, "secondNum"), "currentNum", objs(g.get("members")).size(), "price", s(gg, "activityPrice"), "endTime", s(g, "endTime"), "rule", s(gg, "rule"),
                    "goodsVO", o("id", s(k[0], "id"), "headImg", s(k[0], "headImg"), "goodsName", s(k[0], "name"), "skuName", s(k[1], "name"), "sales", s(gg, "sales"), "firstDiscount", s(gg, "firstDiscount")),
                    "userList", map(objs(g.get("members")), x -> {
                        JsonObject u = user(s(x, "userId"));
                        return o("avatar", s(u, "avatar"), "nickName", s(u, "nickName"), "joinTime", s(x, "joinTime"), "identity", n(x, "identity"));
                    }));
        });
        on("/user/group/confirmOrderData", r -> {
            JsonObject g = myGroup(r), gg = byId("groupGoods", s(g, "groupGoodsId")), d = defAddr(r);
            JsonObject[] k = sku(s(gg, "skuId"));
            String price = groupPrice(g);
            return o("legUpGroupGoodsVO", o("headImg", s(k[0], "headImg"), "goodsName", s(k[0], "name"), "skuName", s(k[1], "name"), "activityPrice", price,
                    "isFreePostage", organizerState(g) == 106 ? 1 : n(k[1], "isFreePostage"), "postagePrice", s(k[1], "postagePrice")), "orderAddressVO", d == null ? null : addr(d));
        });
        on("/user/group/createLegUpGroup", r -> {
            JsonObject gg = first("groupGoods", x -> s(x, "skuId").equals(r.q("skuId")));
            if (gg == null) throw err("该商品未参与拼团");
            String id = id("GB");
            a("groups").add(o("id", id, "groupGoodsId", s(gg, "id"), "organizerId", r.uid, "endTime", LocalDateTime.now().plusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                    "members", map(List.of(o("userId", r.uid, "identity", 1, "joinTime", nowMin())), x -> x)));
            return o("batchNum", id);
        });
        on("/user/group/organizerDiscountBuy", r -> {
            JsonObject g = myGroup(r);
            if (organizerState(g) != 105) throw err("当前状态不可购买");
            return groupOrder(r, g, groupPrice(g), false);
        });
        on("/user/group/organizerFreeReceive", r -> {
            JsonObject g = myGroup(r);
            if (organizerState(g) != 106) throw err("拼团未成功，不可免费领取");
            groupOrder(r, g, "0.00", true);
            return null;
        });
        on("/user/goodsOrder/cancelOrder", r -> {
            JsonObject o = mineOr("orders", r.q("orderId"), r);
            if (n(o, "orderState") != 888 || n(o, "orderType") == 807) throw err("该订单不可取消");
            o.addProperty("orderState", 3);
            return null;
        });
        on("/user/goodsOrder/confirmReceipt", r -> {
            JsonObject o = mineOr("orders", r.q("orderId"), r);
            if (n(o, "orderState") != 2) throw err("订单未发货");
            o.addProperty("orderState", 4);
            return null;
        });
        on("/user/goodsOrder/orderLogistics", r -> {
            JsonObject o = mineOr("orders", r.q("orderId"), r);
            if (!o.has("logistics")) throw err("暂无物流信息");
            return o.get("logistics");
        });

        // VIP
        on("/vipMarket/listVipGoods", r -> o("vipGoodsPage", o("records", map(page(where("vipGoods", x -> r.q("state").isEmpty() || s(x, "state").equals(r.q("state"))), r),
                x -> pick(x, "id", "headImage", "name", "price")))));
        on("/vipMarket/VipGoodsById", r -> {
            JsonObject x = need("vipGoods", r.q("id"));
            return o("vipGoodsVO", o("name", s(x, "name"), "price", s(x, "price"), "images", x.get("images"), "richText", s(x, "richText"), "vipGoodsNumberList", x.get("vipGoodsNumberList")));
        });
        on("/vipMarket/confirmOrderData", r -> {
            JsonObject x = need("vipGoods", r.q("id")), d = defAddr(r);
            return o("goodsBaseInfoVO", o("headImage", s(x, "headImage"), "name", s(x, "name"), "price", n(x, "price")),
                    "orderAddressVO", d == null ? null : o("id", s(d, "id"), "name", s(d, "name"), "phone", s(d, "phone"), "addressFullName", s(d, "addressName") + s(d, "address")));
        });
        on("/vipMarket/confirmOrder", r -> {
            JsonObject x = need("vipGoods", r.q("vipGoodsId")), u = me(r);
            pickAddr(r, "orderAddressId");
            int num = num(r, "num"), cost = n(x, "price") * num;
            if (cost > integral(u)) throw err("积分不足");
            for (JsonObject i : objs(u.get("integrals"))) {
                int take = Math.min(cost, n(i, "integralValue"));
                i.addProperty("integralValue", String.valueOf(n(i, "integralValue") - take));
                cost -= take;
            }
            for (int i = 0; i < num; i++)
                a("virtuals").add(o("id", id("V"), "userId", r.uid, "type", s(x, "cardType"), "pastTime", LocalDate.now().plusYears(1).toString(), "number", "1", "cardValue", s(x, "cardValue"), "state", "2"));
            return null;
        });

        // addresses
        on("/user/address/selectUserAddress", r -> map(where("addresses", mine(r)), this::addr));
        on("/user/address/queryDefaultByUserId", r -> { JsonObject d = defAddr(r); return d == null ? null : addr(d); });
        H save = r -> {
            JsonObject x = r.path.endsWith("addAddress") ? o("id", id("A"), "userId", r.uid, "def", false) : mineOr("addresses", r.q("id"), r);
            for (String k : new String[]{"name", "phone", "address"}) req(r, k, "请填写完整的收货信息");
            String area = s(cfg.getAsJsonObject("areas"), r.q("areaCode"));
            if (!area.isEmpty() || !r.q("areaCode").equals(s(x, "areaCode"))) x.addProperty("addressName", area);
            for (String k : new String[]{"name", "phone", "address", "areaCode", "postCode"}) x.addProperty(k, r.q(k));
            if (!a("addresses").contains(x)) a("addresses").add(x);
            // the app sends isDefault "0" for a checked "default" box
            if (r.q("isDefault").equals("0")) where("addresses", mine(r)).forEach(y -> y.addProperty("def", y == x));
            else x.addProperty("def", false);
            return null;
        };
        on("/user/address/addAddress", save);
        on("/user/address/updateAddress", save);
        on("/user/address/delAddress", r -> { a("addresses").remove(mineOr("addresses", r.q("id"), r)); return null; });
        on("/user/address/setDefaultAddress", r -> {
            JsonObject x = mineOr("addresses", r.q("addressId"), r);
            where("addresses", mine(r)).forEach(y -> y.addProperty("def", y == x));
            return null;
        });

        // orders
        on("/user/foodsOrder/orderList", r -> map(page(desc(where("orders", o -> mine(r).test(o) && List.of(803, 807, 809).contains(n(o, "orderType")) && switch (r.q("orderState")) {
            case "888" -> n(o, "orderState") == 888;
            case "1" -> n(o, "orderState") == 4 && n(o, "overState") == 101;
            case "0" -> n(o, "orderState") == 4 && n(o, "overState") != 101;
            default -> true;
        }), "createTime"), r), o -> pick(o, "id", "orderState", "orderType", "overState", "canRefund", "orderRealMoney", "deliveryMode", "goodsSnapshot")));
        on("/user/goodsOrder/orderList", r -> map(page(desc(where("orders", o -> mine(r).test(o) && List.of(801, 802, 806).contains(n(o, "orderType"))
                && (r.q("orderState").isEmpty() || s(o, "orderState").equals(r.q("orderState")))), "createTime"), r),
                o -> pick(o, "id", "orderState", "orderType", "canRefund", "deliveryMode", "orderRealMoney", "goodsSnapshot")));
        on("/user/foodsOrder/orderDetails", r -> {
            JsonObject o = mineOr("orders", r.q("orderId"), r), fd = byId("foods", s(o, "foodsId")), g = objs(o.get("goodsSnapshot")).get(0);
            JsonObject x = pick(o, "id", "createTime", "orderRealMoney", "remarks", "orderState", "orderType");
            x.add("foodsInfo", fd != null ? o("name", s(fd, "name"), "info", s(fd, "info"), "price", s(fd, "price"), "headImage", s(fd, "headImage"), "foodsDetailsVOList", fd.get("foodsDetailsList"))
                    : o("name", s(g, "name"), "info", s(g, "info"), "price", s(o, "orderRealMoney"), "headImage", s(g, "headImg"), "foodsDetailsVOList", new JsonArray()));
            JsonObject b = byId("batches", s(o, "batchId"));
            if (b != null) x.add("tableInfoVO", o("reserveTime", s(b, "reserveTime"), "currentNum", String.valueOf(objs(b.get("members")).size()),
                    "specifiedNum", s(b, "specifiedNum"), "snapshot", tableSnap(b)));
            if (o.has("verificationNumber")) x.add("verificationCodeVO", o("qrCode", c("qrCode") + "?order=" + s(o, "id"), "verificationNumber", s(o, "verificationNumber"),
                    "isValid", n(o, "overState") == 101 ? 1 : 0));
            return x;
        });
        on("/user/goodsOrder/orderDetails", r -> pick(mineOr("orders", r.q("orderId"), r), "id", "createTime", "orderState", "orderType", "deliveryMode", "receivingAddress",
                "receiverName", "receiverPhone", "goodsRealMoney", "orderRealMoney", "postageMoney", "orderTotalMoney", "canRefund", "goodsSnapshot"));

        // assets, store accounts
        on("/myAssets/assetIncome", r -> {
            List<String> ids = myTables(r.uid).stream().map(x -> s(x.getAsJsonObject("table"), "id")).collect(Collectors.toList());
            List<JsonObject> t = trades(ids::contains);
            return o("totalOrders", String.valueOf(t.size()), "totalAmount", f(sum(t, "amount")), "share", String.valueOf(ids.size()));
        });
        on("/myAssets/queryMyAssetsByUserId", r -> {
            Map<String, JsonArray> byStore = new LinkedHashMap<>();
            for (JsonObject x : myTables(r.uid))
                byStore.computeIfAbsent(s(x.getAsJsonObject("store"), "storeName"), k -> new JsonArray()).add(pick(x.getAsJsonObject("table"), "id", "tableSerial"));
            return map(page(new ArrayList<>(byStore.entrySet()), r), e -> o("storeName", e.getKey(), "tableUserSimpleVOList", e.getValue()));
        });
        on("/myAssets/detailReport", r -> {
            JsonObject own = ownedTable(r);
            if (own == null) throw err("无权查看该桌");
            int len = r.q("type").equals("3") ? 4 : r.q("type").equals("2") ? 6 : 8;
            Map<String, List<JsonObject>> g = new TreeMap<>(Comparator.reverseOrder());
            for (JsonObject t : trades(r.q("tableId")::equals)) {
                String k = digits(s(t, "paymentTime")).substring(0, len);
                if (k.startsWith(r.q("statisticsDate"))) g.computeIfAbsent(k, x -> new ArrayList<>()).add(t);
            }
            return o("records", map(page(new ArrayList<>(g.entrySet()), r), e -> o("storeName", s(own.getAsJsonObject("store"), "storeName"),
                    "tableSerial", s(own.getAsJsonObject("table"), "tableSerial"), "orderAmountCount", f(sum(e.getValue(), "amount")), "oderCount", String.valueOf(e.getValue().size()),
                    "statisticsDate", s(e.getValue().get(0), "paymentTime").substring(0, len == 8 ? 10 : len == 6 ? 7 : 4), "dateToDate", e.getKey())));
        });
        on("/myAssets/detailReportDetails", r -> {
            if (ownedTable(r) == null) throw err("无权查看该桌");
            return o("records", map(page(desc(trades(r.q("tableId")::equals).stream().filter(t -> digits(s(t, "paymentTime")).startsWith(r.q("dateToDate")))
                    .collect(Collectors.toList()), "paymentTime"), r), t -> o("tradeNo", s(t, "tradeNo"), "paymentTime", s(t, "paymentTime"), "dishTotalAmountYuan", s(t, "amount"))));
        });
        on("/storeExpenses/list", r -> {
            String from = r.q("startStatisticsDate"), to = r.q("endStatisticsDate");
            Map<String, JsonObject> rows = new TreeMap<>(Comparator.reverseOrder());
            for (String sid : myTables(r.uid).stream().map(x -> s(x.getAsJsonObject("store"), "id")).distinct().collect(Collectors.toList())) {
                List<String> tids = storeTables(sid);
                List<String> months = new ArrayList<>();
                trades(tids::contains).forEach(t -> months.add(digits(s(t, "paymentTime")).substring(0, 6)));
                where("expenses", x -> s(x, "storeId").equals(sid)).forEach(x -> months.add(s(x, "month")));
                for (String mo : months) {
                    if (!from.isEmpty() && mo.compareTo(from) < 0 || !to.isEmpty() && mo.compareTo(to) > 0) continue;
                    BigDecimal in = sum(trades(tids::contains).stream().filter(t -> digits(s(t, "paymentTime")).startsWith(mo)).collect(Collectors.toList()), "amount"),
                            out = sum(where("expenses", x -> s(x, "storeId").equals(sid) && s(x, "month").equals(mo)), "value");
                    rows.put(mo + sid, o("storeId", sid, "storeName", s(byId("stores", sid), "storeName"), "dateToDate", mo.substring(0, 4) + "." + mo.substring(4),
                            "statisticsDate", mo, "expenditure", f(out), "income", f(in), "profit", f(in.subtract(out))));
                }
            }
            return o("records", map(page(new ArrayList<>(rows.values()), r), x -> x));
        });
        on("/storeExpenses/queryDetails", r -> {
            String sid = r.q("storeId"), mo = r.q("statisticsDate");
            if (myTables(r.uid).stream().noneMatch(x -> s(x.getAsJsonObject("store"), "id").equals(sid))) throw err("无权查看该门店");
            Map<String, List<JsonObject>> days = new TreeMap<>();
            for (JsonObject t : trades(storeTables(sid)::contains))
                if (digits(s(t, "paymentTime")).startsWith(mo)) days.computeIfAbsent(s(t, "paymentTime").substring(0, 10), k -> new ArrayList<>()).add(t);
            return o("incomeList", map(days.entrySet(), e -> o("key", e.getKey(), "value", f(sum(e.getValue(), "amount")))),
                    "expenditureList", map(where("expenses", x -> s(x, "storeId").equals(sid) && s(x, "month").equals(mo)), x -> pick(x, "key", "value")));
        });

        // set meals and shared tables
        on("/user/food/foodList", r -> map(page(all("foods"), r), x -> pick(x, "id", "name", "headImage", "price")));
        on("/user/food/foodDetail", r -> pick(need("foods", r.q("id")), "name", "headImage", "price", "marketPrice", "sales", "richText", "foodsDetailsList"));
        on("/user/food/confirmFoodOrderData", r -> {
            JsonObject x = pick(need("foods", r.q("id")), "name", "headImage", "price", "marketPrice", "sales", "richText", "foodsDetailsList");
            x.addProperty("consumptionMoney", s(me(r), "consumptionMoney"));
            return x;
        });
        on("/user/food/createFoodOrder", r -> {
            JsonObject fd = need("foods", r.q("foodsId"));
            int num = num(r, "num");
            BigDecimal money = m(s(fd, "price")).multiply(BigDecimal.valueOf(num));
            JsonObject o = newOrder(r.uid, 803, money, BigDecimal.ZERO, snap(s(fd, "name"), num, s(fd, "info"), s(fd, "headImage"), f(money)), null, r.q("remarks"), 2);
            o.addProperty("foodsId", s(fd, "id"));
            return created(o);
        });
        on("/user/food/createTable", r -> {
            JsonObject fd = need("foods", r.q("goodsId")), st = need("stores", r.q("storeId"));
            JsonObject[] t = table(r.q("tableId"));
            if (t == null || t[0] != st) throw err("请选择桌号");
            int num = (int) d(r.q("specifiedNum"));
            if (num < 2) throw err("请选择拼桌人数");
            String id = id("B");
            a("batches").add(o("id", id, "foodsId", s(fd, "id"), "storeId", s(st, "id"), "tableId", r.q("tableId"), "specifiedNum", num,
                    "reserveTime", req(r, "reserveTime", "请选择时间"), "state", 201, "createTime", nowMin(), "remark", r.q("remark"),
                    "members", map(List.of(o("userId", r.uid, "identity", 1, "payState", 0, "joinTime", nowMin(), "orderId", "")), x -> x)));
            return id;
        });
        on("/user/food/tableList", r -> {
            List<JsonObject> l = all("batches");
            l.sort(Comparator.comparingInt(b -> dist(r, byId("stores", s(b, "storeId")))));
            return map(page(l, r), b -> {
                JsonObject fd = byId("foods", s(b, "foodsId")), u = user(s(objs(b.get("members")).get(0), "userId"));
                return o("id", s(b, "id"), "foodsName", s(fd, "name"), "foodsImg", s(fd, "headImage"), "nickName", s(u, "nickName"), "avatar", s(u, "avatar"),
                        "distance", dist(r, byId("stores", s(b, "storeId"))), "userPrice", userPrice(b), "currentNum", String.valueOf(objs(b.get("members")).size()),
                        "specifiedNum", s(b, "specifiedNum"), "state", n(b, "state"));
            });
        });
        on("/user/food/queryTableTogetherDetails", r -> {
            JsonObject b = need("batches", r.q("batchId")), fd = byId("foods", s(b, "foodsId")), mb = member(b, r.uid), u = me(r);
            JsonObject snap = tableSnap(b);
            snap.addProperty("foodsName", s(fd, "name"));
            snap.addProperty("foodsImage", s(fd, "headImage"));
            snap.addProperty("foodsPrice", s(fd, "price"));
            snap.add("foodsList", fd.get("foodsDetailsList"));
            return o("state", n(b, "state"), "specifiedNum", n(b, "specifiedNum"), "currentNum", objs(b.get("members")).size(),
                    "distance", dist(r, byId("stores", s(b, "storeId"))), "reserveTime", s(b, "reserveTime"), "rule", c("tableRule"),
                    "userStateVO", o("identity", mb == null ? 3 : n(mb, "identity"), "payState", n(mb, "payState"), "orderId", s(mb, "orderId"),
                            "payMoney", userPrice(b), "avatar", s(u, "avatar"), "nickName", s(u, "nickName")),
                    "tableUserList", map(objs(b.get("members")), x -> {
                        JsonObject y = user(s(x, "userId"));
                        return o("avatar", s(y, "avatar"), "nickName", s(y, "nickName"), "joinTime", s(x, "joinTime"), "identity", n(x, "identity"), "payState", n(x, "payState"));
                    }), "snapshot", snap);
        });
        on("/user/food/joinTable", r -> {
            JsonObject b = need("batches", r.q("batch"));
            if (n(b, "state") != 201) throw err("拼桌已结束");
            if (member(b, r.uid) != null) throw err("您已加入该拼桌");
            JsonArray ms = b.getAsJsonArray("members");
            ms.add(o("userId", r.uid, "identity", 2, "payState", 0, "joinTime", nowMin(), "orderId", ""));
            if (ms.size() >= n(b, "specifiedNum")) {
                b.addProperty("state", 202);
                JsonObject fd = byId("foods", s(b, "foodsId"));
                for (JsonObject x : objs(ms)) {
                    JsonObject o = newOrder(s(x, "userId"), 807, m(userPrice(b)), BigDecimal.ZERO, snap(s(fd, "name"), 1, s(fd, "info"), s(fd, "headImage"), userPrice(b)), null, "", 2);
                    o.addProperty("foodsId", s(fd, "id"));
                    o.addProperty("batchId", s(b, "id"));
                    x.addProperty("orderId", s(o, "id"));
                }
            }
            return null;
        });
        on("/user/food/cancelTable", r -> {
            JsonObject b = need("batches", r.q("batch")), mb = member(b, r.uid);
            if (mb == null) throw err("您未加入该拼桌");
            if (n(b, "state") != 201) throw err("当前状态不可取消");
            if (n(mb, "identity") == 1) b.addProperty("state", 203);
            else b.getAsJsonArray("members").remove(mb);
            return null;
        });
        on("/user/foodsOrder/userTableList", r -> map(page(desc(where("batches", b -> member(b, r.uid) != null && (n(b, "state") == 201 || n(b, "state") == 202)), "createTime"), r), b -> {
            JsonObject fd = byId("foods", s(b, "foodsId"));
            return o("batch", s(b, "id"), "payMoney", userPrice(b), "currentNum", String.valueOf(objs(b.get("members")).size()), "specifiedNum", s(b, "specifiedNum"),
                    "state", n(b, "state"), "snapshot", o("storeName", s(byId("stores", s(b, "storeId")), "storeName"), "foodsName", s(fd, "name"), "foodsImage", s(fd, "headImage")));
        }));
    }
}
