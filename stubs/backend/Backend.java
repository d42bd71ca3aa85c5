/*
 * Stand-in for the app's backend: a small HTTP server on 127.0.0.1 (a free port) that answers the
 * endpoints of the app's Retrofit services (data/network/api) in the app's envelope
 * {"code","msg","data","requestId"}. Books come from catalogue.json next to this file, covers are
 * plain placeholder images drawn here, and users, tokens, wallets and unlocks are kept in memory.
 * Coins change only through the app's own flows (rewards, check-in, unlocking); orders stay unpaid.
 * The app settings (open screen switch, hot start interval) and the open screen book also come from
 * catalogue.json. Endpoints without a handler answer success with empty data. reset() puts the
 * stand-in back in its initial state for the next test.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class Backend {

    /** One endpoint: computes the answer's data from the request, or throws Answer for an error. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** An error answer: HTTP status plus the envelope's code and msg. */
    public static final class Answer extends RuntimeException {
        final int status;
        final int code;
        /** Data sent along with the error (e.g. the price and assets of a refused unlock). */
        public Object data;

        public Answer(int status, int code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    /** A parsed request: path variables, query, JSON body, headers and the user of the token. */
    public static final class Req {
        public String method;
        public String path;
        public final Map<String, String> vars = new HashMap<>();
        public final Map<String, String> query = new HashMap<>();
        public JsonObject body = new JsonObject();
        public final Map<String, String> headers = new HashMap<>();

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public String q(String name, String def) {
            String v = query.get(name);
            return v == null ? def : v;
        }

        public int qi(String name, int def) {
            try {
                return Integer.parseInt(q(name, String.valueOf(def)));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public String b(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        /** The user the bearer token belongs to; HTTP 401 when there is none. */
        public User user() {
            String auth = header("authorization");
            User u = auth == null ? null : USERS_BY_TOKEN.get(auth.replaceFirst("(?i)^Bearer ", "").trim());
            if (u == null) {
                throw new Answer(401, 401, "token expired");
            }
            return u;
        }
    }

    /** A user of the app: a tourist per device id, with a wallet and unlocked chapters. */
    public static final class User {
        public final String userId;
        public final String deviceId;
        public String accessToken;
        public String refreshToken;
        public int coins;
        public int bonus;
        public int checkInDays;
        public final Set<String> unlocked = ConcurrentHashMap.newKeySet();
        public final Set<String> claimed = ConcurrentHashMap.newKeySet();
        public final boolean isNew;

        User(String userId, String deviceId) {
            this.userId = userId;
            this.deviceId = deviceId;
            this.isNew = true;
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final List<Route> ROUTES = new CopyOnWriteArrayList<>();
    static final Map<String, User> USERS_BY_TOKEN = new ConcurrentHashMap<>();
    static final Map<String, User> USERS_BY_REFRESH = new ConcurrentHashMap<>();
    static final Map<String, User> USERS_BY_DEVICE = new ConcurrentHashMap<>();
    static final Map<String, String> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger(10000);
    private static final int TOKEN_SECONDS = 7 * 24 * 3600;

    /** The app's cipher key (AppConstants.cipherIv), used for the chapter secrets. */
    public static String cipherKey = appCipherKey();

    /** Test-only: every user's membership (unlimited reading) ends at this time, epoch ms; 0: no membership. */
    public static volatile long memberUntil;
    /** Test-only: the books that membership reads (payType 16), by sku. */
    public static final Set<String> UNLIMITED_BOOKS = ConcurrentHashMap.newKeySet();

    static JsonObject catalogue;
    /** The app settings served as ANDROID_APP_CONFIG (from the catalogue's appConfig). */
    private static JsonObject appConfig;
    private static HttpServer server;
    private static String baseUrl;

    private Backend() {
    }

    /** Starts the server once on 127.0.0.1 on a free port and returns its base URL (ends in /). */
    public static synchronized String start() {
        if (server != null) {
            return baseUrl;
        }
        try {
            // Covers are drawn without a display.
            if (System.getProperty("java.awt.headless") == null) {
                System.setProperty("java.awt.headless", "true");
            }
            loadState();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", Backend::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            return baseUrl;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            baseUrl = null;
        }
    }

    /**
     * Puts the stand-in back in its initial state: no users, tokens or orders, the catalogue and
     * app settings as loaded from catalogue.json, and only the built-in endpoints (handlers added
     * with route are dropped). The server keeps running on the same base URL.
     */
    public static synchronized void reset() {
        USERS_BY_TOKEN.clear();
        USERS_BY_REFRESH.clear();
        USERS_BY_DEVICE.clear();
        ORDERS.clear();
        memberUntil = 0;
        UNLIMITED_BOOKS.clear();
        StoreRoutes.reset();
        IDS.set(10000);
        MeRoutes.reset();
        ShelfRoutes.reset();
        ReaderRoutes.reset();
        WebRoutes.reset();
        try {
            loadState();
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not reload its catalogue", e);
        }
    }

    private static void loadState() throws IOException {
        catalogue = loadCatalogue();
        appConfig = catalogue.has("appConfig") ? catalogue.getAsJsonObject("appConfig").deepCopy() : new JsonObject();
        ROUTES.clear();
        registerRoutes();
    }

    public static String baseUrl() {
        return baseUrl;
    }

    /** Adds or replaces the handler of one endpoint; path segments in braces are variables. */
    public static void route(String method, String path, Handler handler) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{([^}/]+)}").matcher(p);
        StringBuilder regex = new StringBuilder();
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(p.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(p.substring(last)));
        ROUTES.removeIf(r -> r.method.equals(method) && r.pattern.pattern().equals(regex.toString()));
        ROUTES.add(0, new Route(method, Pattern.compile(regex.toString()), names, handler));
    }

    // ---------------------------------------------------------------- endpoints

    private static void registerRoutes() {
        // users
        route("POST", "api/v1/userapp/user/tourist/login", Backend::touristLogin);
        route("POST", "api/v1/userapp/user/token/refresh", Backend::refreshToken);
        route("GET", "api/v1/userapp/user/info", req -> userBean(req.user()));
        route("POST", "api/v1/userapp/user/logout", req -> {
            User u = req.user();
            USERS_BY_TOKEN.remove(u.accessToken);
            return true;
        });
        route("GET", "api/v1/userapp/wallet/balance", req -> wallet(req.user()));
        // startup
        route("GET", "api/v1/configcenterapp/config/dictionary/client/initial", Backend::config);
        route("GET", "api/v1/configcenterapp/config/splitchapterwhitelist", Backend::splitWhiteList);
        route("GET", "api/v3/bookapp/openscreenconfig/page", Backend::splashConfig);
        // bookstore
        route("GET", "api/v3/bookapp/home/homepage", Backend::homePage);
        route("GET", "api/v3/bookapp/home/nodebooklist", req -> nodeBooks(req));
        route("GET", "api/v3/bookapp/home/nodelist/novel", req -> nodeBooks(req));
        route("GET", "api/v3/bookapp/book/{bookSkuId}/profile", Backend::bookProfile);
        // chapters
        route("GET", "api/v3/chapterapp/book/{bookSkuId}/chapter/content/one", Backend::chapterContent);
        route("POST", "api/v3/chapterapp/book/{bookSkuId}/paychapter/contentview", Backend::chapterContent);
        route("POST", "api/v1/strategyapp/purchasebook/paychapterunlock/{type}", Backend::unlockChapter);
        ReaderRoutes.register();
        // rewards and check-in
        route("GET", "api/v1/userapp/taskcenter/taskstatus", req -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("isReward", !req.user().claimed.contains("ad:" + today()));
            return m;
        });
        route("POST", "api/v1/userapp/taskcenter/claimrewards", Backend::claimReward);
        route("POST", "api/v1/userapp/taskcenter/signinad", Backend::checkIn);
        // recharge: orders are created and stay unpaid
        route("POST", "api/v1/orderapp/order/create", req -> {
            String id = "order" + IDS.incrementAndGet();
            ORDERS.put(id, req.user().userId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("orderId", id);
            return m;
        });
        route("GET", "api/v1/orderapp/order/{id}/status", req -> {
            if (!ORDERS.containsKey(req.vars.get("id"))) {
                throw new Answer(200, 404, "order not found");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("status", 0);
            m.put("payFailReason", "unpaid");
            return m;
        });
        MeRoutes.register();
        StoreRoutes.register();
        ShelfRoutes.register();
        ShortsRoutes.register();
        WebRoutes.register();
    }

    private static Object touristLogin(Req req) {
        String deviceId = req.header("x-deviceid");
        if (deviceId == null || deviceId.isEmpty()) {
            throw new Answer(200, 400, "missing device id");
        }
        User u = USERS_BY_DEVICE.computeIfAbsent(deviceId, d -> new User(String.valueOf(IDS.incrementAndGet()), d));
        issueTokens(u);
        return userBean(u);
    }

    private static Object refreshToken(Req req) {
        String refresh = req.b("refreshToken");
        User u = refresh == null ? null : USERS_BY_REFRESH.get(refresh);
        if (u == null) {
            throw new Answer(401, 401, "refresh token invalid");
        }
        issueTokens(u);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("accessToken", u.accessToken);
        m.put("refreshToken", u.refreshToken);
        m.put("expiredTime", TOKEN_SECONDS);
        return m;
    }

    static void issueTokens(User u) {
        if (u.accessToken != null) {
            USERS_BY_TOKEN.remove(u.accessToken);
        }
        if (u.refreshToken != null) {
            USERS_BY_REFRESH.remove(u.refreshToken);
        }
        u.accessToken = "at-" + UUID.randomUUID();
        u.refreshToken = "rt-" + UUID.randomUUID();
        USERS_BY_TOKEN.put(u.accessToken, u);
        USERS_BY_REFRESH.put(u.refreshToken, u);
    }

    static Map<String, Object> userBean(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", u.userId);
        m.put("nickName", "Guest " + u.userId);
        m.put("avatar", "");
        m.put("accessToken", u.accessToken);
        m.put("refreshToken", u.refreshToken);
        m.put("expiredTime", TOKEN_SECONDS);
        m.put("balanceCoins", u.coins);
        m.put("balanceVouchers", u.bonus);
        m.put("isAnonymous", true);
        m.put("isNewUser", u.isNew);
        m.put("isPayUser", false);
        m.put("loginType", "tourist");
        m.put("unlimitedStatus", member() ? 2 : 1);
        m.put("isUnlimited", member());
        m.put("unlimitedExpireTime", memberUntil);
        m.put("serverTime", System.currentTimeMillis());
        return m;
    }

    static boolean member() {
        return memberUntil > System.currentTimeMillis();
    }

    private static Map<String, Object> wallet(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("coins", u.coins);
        m.put("bonus", u.bonus);
        return m;
    }

    static Object config(Req req) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("languageCode", req.header("x-languagecode"));
        m.put("serverTime", System.currentTimeMillis());
        m.put("chapterUnlockPrice", 0);
        // The API domain list the app probes and fails over to: only this server.
        Map<String, Object> domains = new LinkedHashMap<>();
        String host = req.header("host");
        domains.put("api", List.of(host != null ? host : "127.0.0.1"));
        m.put("BACKUP_DOMAINS", domains);
        // Open screen switch and the seconds in the background after which the hot start
        // splash shows.
        m.put("ANDROID_APP_CONFIG", appConfig);
        m.put("APP_URL", WebRoutes.appUrls(req));
        // The help centre's page (the readers' menus and the Me tab open it).
        m.put("HELP_CENTER", Map.of("url", WebRoutes.appUrls(req).get("faqs")));
        m.put("PULL_DAILY_BONUS", Map.of("isPull_enable", true));
        return m;
    }

    private static Object splitWhiteList(Req req) {
        List<String> skus = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("books")) {
            JsonObject b = e.getAsJsonObject();
            if (b.has("split") && b.get("split").getAsBoolean()) {
                skus.add(b.get("bookSkuId").getAsString());
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("bookSkuIds", skus);
        return m;
    }

    /**
     * The open screen recommendation: the catalogue's openScreen book (else the first book), as
     * type 1 with its cover and a deep link to it, valid for a day. Without an openScreen entry
     * the answer is type 0 with no link, which the splash does not show.
     */
    private static Object splashConfig(Req req) {
        JsonObject open = catalogue.has("openScreen") ? catalogue.getAsJsonObject("openScreen") : null;
        JsonObject b = open != null && open.has("bookSkuId") ? book(open.get("bookSkuId").getAsString()) : books().get(0);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("bookImg", coverUrl(req, b));
        m.put("deeplink", open == null ? "" : "brirevik://book?bookId=" + b.get("bookId").getAsString()
                + "&bookSkuId=" + b.get("bookSkuId").getAsString());
        m.put("expireTime", System.currentTimeMillis() + 24L * 3600 * 1000);
        m.put("openScreenConfigName", open != null && open.has("name") ? open.get("name").getAsString() : b.get("title").getAsString());
        m.put("openScreenType", open == null ? 0 : 1);
        return m;
    }

    private static Object homePage(Req req) {
        List<Object> tabs = new ArrayList<>();
        Map<String, Object> tab = new LinkedHashMap<>();
        tab.put("id", "node1");
        tab.put("name", "Recommended");
        tabs.add(tab);
        Map<String, Object> nodeResult = new LinkedHashMap<>();
        nodeResult.put("data", List.of(node(req, "node1", "Recommended")));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("homeResult", tabs);
        m.put("nodeResult", nodeResult);
        return m;
    }

    private static Object nodeBooks(Req req) {
        String nodeId = req.q("nodeId", "node1");
        int pageIndex = req.qi("pageIndex", 1);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data", pageIndex <= 1 ? List.of(node(req, nodeId, "Recommended")) : List.of());
        m.put("books", pageIndex <= 1 ? bookBeans(req) : List.of());
        m.put("pageIndex", pageIndex);
        m.put("total", books().size());
        return m;
    }

    private static Map<String, Object> node(Req req, String id, String name) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("id", id);
        n.put("name", name);
        n.put("style", Boolean.parseBoolean(req.q("isShort", "false")) ? "22" : "1");
        n.put("books", bookBeans(req));
        n.put("childNodes", List.of());
        return n;
    }

    private static List<Object> bookBeans(Req req) {
        List<Object> list = new ArrayList<>();
        for (JsonObject b : books()) {
            if (isShort(b) == Boolean.parseBoolean(req.q("isShort", "false"))) {
                list.add(bookBean(req, b));
            }
        }
        return list;
    }

    static Map<String, Object> bookBean(Req req, JsonObject b) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("bookId", b.get("bookId").getAsString());
        m.put("bookSkuId", b.get("bookSkuId").getAsString());
        m.put("title", b.get("title").getAsString());
        m.put("authorName", b.get("author").getAsString());
        m.put("author", Map.of("authorId", b.get("author").getAsString(), "authorName", b.get("author").getAsString()));
        m.put("description", b.get("description").getAsString());
        m.put("cover", coverUrl(req, b));
        List<Object> tags = new ArrayList<>();
        for (JsonElement t : b.getAsJsonArray("tags")) {
            Map<String, Object> tag = new LinkedHashMap<>();
            tag.put("name", t.getAsString());
            tag.put("tagName", t.getAsString());
            tags.add(tag);
        }
        m.put("tags", tags);
        m.put("chapterCount", b.getAsJsonArray("chapters").size());
        m.put("resourceType", 0);
        m.put("bookStatus", 1);
        m.put("payType", UNLIMITED_BOOKS.contains(b.get("bookSkuId").getAsString()) ? 16 : 1);
        m.put("isShort", isShort(b));
        m.put("languageCode", b.has("languageCode") ? b.get("languageCode").getAsString() : "en");
        m.put("classicSentencesCom", b.has("classicSentences") ? b.get("classicSentences").getAsString() : "");
        return m;
    }

    private static Object bookProfile(Req req) {
        JsonObject b = book(req.vars.get("bookSkuId"));
        Map<String, Object> m = bookBean(req, b);
        List<Object> chapters = new ArrayList<>();
        int n = 0;
        for (JsonElement e : b.getAsJsonArray("chapters")) {
            n++;
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", chapterId(b, n));
            c.put("order", n);
            c.put("index", n);
            c.put("title", e.getAsJsonObject().get("title").getAsString());
            c.put("isFree", n <= freeChapters(b));
            chapters.add(c);
        }
        m.put("chapters", chapters);
        return m;
    }

    /**
     * Chapters by number (query orders=1&orders=2, or the body's orders),
     * each encrypted as app.bookcopy.ChapterDecryptor reads it. A paid chapter the user has not
     * unlocked comes without content and secret.
     */
    public static Object chapterContent(Req req) throws Exception {
        JsonObject b = book(req.vars.get("bookSkuId"));
        User u = req.user();
        List<Integer> numbers = chapterNumbers(req, b);
        List<Object> list = new ArrayList<>();
        for (int n : numbers) {
            JsonObject ch = b.getAsJsonArray("chapters").get(n - 1).getAsJsonObject();
            String text = ch.get("text").getAsString();
            boolean free = n <= freeChapters(b);
            boolean open = free || u.unlocked.contains(b.get("bookSkuId").getAsString() + ":" + n);
            String key = md5(b.get("bookSkuId").getAsString() + ":" + n).substring(0, 16);
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", chapterId(b, n));
            c.put("order", n);
            c.put("index", n);
            c.put("title", ch.get("title").getAsString());
            c.put("originTitle", ch.get("title").getAsString());
            c.put("content", open ? aesBase64(text, key) : "");
            c.put("freeContent", text.split("\n")[0]);
            c.put("isFree", free);
            c.put("secret", open ? aesBase64(key, cipherKey) : "");
            c.put("words", text.split("\\s+").length);
            c.put("updateTime", 0);
            list.add(c);
        }
        return list;
    }

    private static List<Integer> chapterNumbers(Req req, JsonObject b) {
        int count = b.getAsJsonArray("chapters").size();
        List<String> raw = new ArrayList<>();
        for (String name : new String[]{"orders", "chapterIndexes", "chapterIds", "chapterIndex", "chapterNumber"}) {
            String v = req.query.get(name);
            if (v != null) {
                raw.add(v);
            }
            JsonElement e = req.body.get(name);
            if (e != null && e.isJsonArray()) {
                e.getAsJsonArray().forEach(x -> raw.add(x.getAsString()));
            } else if (e != null && e.isJsonPrimitive()) {
                raw.add(e.getAsString());
            }
        }
        Set<Integer> numbers = new LinkedHashSet<>();
        for (String r : raw) {
            for (String s : r.split("[,\\s]+")) {
                try {
                    int n = Integer.parseInt(s.trim());
                    if (n >= 1 && n <= count) {
                        numbers.add(n);
                    }
                } catch (NumberFormatException ignored) {
                    // not a chapter number
                }
            }
        }
        if (numbers.isEmpty()) {
            numbers.add(1);
        }
        return new ArrayList<>(numbers);
    }

    /**
     * Unlocks count paid chapters from startOrder with the user's coins (bonus first); 601 when
     * they don't suffice. Chapters already free or unlocked cost nothing.
     */
    static Object unlockChapter(Req req) {
        User u = req.user();
        String sku = req.b("bookSkuId");
        JsonObject b = book(sku);
        int size = b.getAsJsonArray("chapters").size();
        int start = parseInt(req.b("startOrder"), 0);
        int count = Math.max(1, parseInt(req.b("count"), 1));
        if (start < 1 || start > size) {
            throw new Answer(200, 404, "chapter not found");
        }
        int end = Math.min(size, start + count - 1);
        synchronized (u) {
            List<String> keys = new ArrayList<>();
            for (int n = start; n <= end; n++) {
                String key = sku + ":" + n;
                if (n > freeChapters(b) && !u.unlocked.contains(key)) {
                    keys.add(key);
                }
            }
            int price = b.get("chapterPrice").getAsInt() * keys.size();
            if (u.bonus + u.coins < price) {
                throw new Answer(200, 601, "not enough coins");
            }
            int fromBonus = Math.min(u.bonus, price);
            u.bonus -= fromBonus;
            u.coins -= price - fromBonus;
            u.unlocked.addAll(keys);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", true);
        m.put("coins", u.coins);
        m.put("bonus", u.bonus);
        m.put("index", start);
        m.put("transactionId", "tx" + IDS.incrementAndGet());
        return m;
    }

    /** A watched rewarded ad: once a day, 10 bonus coins. */
    static Object claimReward(Req req) {
        User u = req.user();
        boolean first = u.claimed.add("ad:" + today());
        if (first) {
            synchronized (u) {
                u.bonus += 10;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("reward", first ? 10 : 0);
        m.put("isReward", first);
        return m;
    }

    /** The daily check-in: once a day, 5 bonus coins plus one per day in a row (up to 7). */
    static Object checkIn(Req req) {
        User u = req.user();
        int bonus = 0;
        if (u.claimed.add("checkin:" + today())) {
            synchronized (u) {
                u.checkInDays = u.claimed.contains("checkin:" + (today() - 1)) ? u.checkInDays + 1 : 1;
                bonus = 5 + Math.min(u.checkInDays, 7);
                u.bonus += bonus;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("adBonus", bonus);
        return m;
    }

    // ---------------------------------------------------------------- serving

    private static void serve(HttpExchange ex) throws IOException {
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            req.path = path.startsWith("/") ? path.substring(1) : path;
            ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            parseQuery(ex.getRequestURI().getRawQuery(), req.query);
            byte[] in = ex.getRequestBody().readAllBytes();
            if (in.length > 0) {
                try {
                    JsonElement e = JsonParser.parseString(new String(in, StandardCharsets.UTF_8));
                    if (e.isJsonObject()) {
                        req.body = e.getAsJsonObject();
                    }
                } catch (RuntimeException ignored) {
                    // not a JSON body
                }
            }
            if (WebRoutes.sendPage(ex, req)) {
                return;
            }
            if (AudioRoutes.sendVoice(ex, req)) {
                return;
            }
            if (req.path.startsWith("covers/")) {
                sendCover(ex, req.path.substring("covers/".length()));
                return;
            }
            Route route = null;
            for (Route r : ROUTES) {
                Matcher m = r.pattern.matcher(req.path);
                if (r.method.equalsIgnoreCase(req.method) && m.matches()) {
                    for (int i = 0; i < r.names.size(); i++) {
                        req.vars.put(r.names.get(i), URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8));
                    }
                    route = r;
                    break;
                }
            }
            Object data = route == null ? null : route.handler.handle(req);
            send(ex, 200, envelope(200, "success", data));
        } catch (Answer a) {
            send(ex, a.status, envelope(a.code, a.getMessage(), a.data));
        } catch (Exception e) {
            send(ex, 500, envelope(500, String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    private static String envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        m.put("requestId", UUID.randomUUID().toString());
        return GSON.toJson(m);
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A plain placeholder cover: the book's colour with a lighter band, drawn on request. */
    private static void sendCover(HttpExchange ex, String name) throws IOException {
        String sku = name.replaceFirst("\\.png$", "");
        JsonObject b = null;
        for (JsonObject x : books()) {
            if (x.get("bookSkuId").getAsString().equals(sku)) {
                b = x;
            }
        }
        Color color = b == null ? Color.GRAY : Color.decode(b.get("color").getAsString());
        BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 120, 160);
        g.setColor(color.brighter());
        g.fillRect(0, 60, 120, 40);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        byte[] out = bytes.toByteArray();
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(b == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject loadCatalogue() throws IOException {
        String configured = System.getProperty("backend.catalogue");
        File file = new File(configured != null ? configured : "stubs/backend/catalogue.json");
        if (file.isFile()) {
            return JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
        }
        try (InputStream in = Backend.class.getResourceAsStream("catalogue.json")) {
            if (in == null) {
                throw new IOException("catalogue.json not found (set -Dbackend.catalogue)");
            }
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r).getAsJsonObject();
            }
        }
    }

    static List<JsonObject> books() {
        List<JsonObject> list = new ArrayList<>();
        catalogue.getAsJsonArray("books").forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    static JsonObject book(String sku) {
        for (JsonObject b : books()) {
            if (b.get("bookSkuId").getAsString().equals(sku) || b.get("bookId").getAsString().equals(sku)) {
                return b;
            }
        }
        throw new Answer(200, 404, "book not found");
    }

    /** A short story (catalogue "short"): listed only when the request asks isShort=true. */
    static boolean isShort(JsonObject b) {
        return b.has("short") && b.get("short").getAsBoolean();
    }

    static int freeChapters(JsonObject b) {
        return b.get("freeChapters").getAsInt();
    }

    static String chapterId(JsonObject b, int n) {
        return b.get("bookId").getAsString() + "-c" + n;
    }

    static String coverUrl(Req req, JsonObject b) {
        String host = req.header("host");
        return "http://" + (host != null ? host : "127.0.0.1") + "/covers/" + b.get("bookSkuId").getAsString() + ".png";
    }

    static long today() {
        return System.currentTimeMillis() / (24L * 3600 * 1000);
    }

    static int parseInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.merge(k, v, (a, c) -> a + "," + c);
        }
    }

    /** AES/ECB/PKCS5 with a 16-character key, Base64 encoded (the app's CryptoUtil format). */
    static String aesBase64(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's cipher key from AppConstants.cipherIv when the app is on the class path. */
    private static String appCipherKey() {
        try {
            return (String) Class.forName("com.brirevik.android.app.common.util.AppConstants")
                    .getField("cipherIv").get(null);
        } catch (ReflectiveOperationException | LinkageError e) {
            return System.getProperty("backend.cipherKey", "6162638182835657");
        }
    }
}
