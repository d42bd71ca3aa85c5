/*
 * Stand-in for the backend's web side: the pages the app opens in its web views (task centre,
 * recharge, VIP centre, FAQ), served under /web/ and driving the app through its JS bridges, the
 * page addresses given in the config's APP_URL, the task list, recharge orders (created for a
 * product of the page's list and left unpaid: billing answers unpaid here), the retention offer
 * for an unpaid order, the reach pops (the app update for an older version), the daily bonus, and
 * the ads platform strategy (unit ids per ad space), a short story's member products and the A/B
 * groups (control unless a test sets GROUPS). State is kept per user and cleared by reset().
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class WebRoutes {

    /** A recharge order: who made it, for which product, and its status (0 = waiting for payment). */
    public static final class Order {
        public final String id;
        public final String userId;
        public final String productId;
        public int status;
        public String purchaseToken;

        Order(String id, String userId, String productId) {
            this.id = id;
            this.userId = userId;
            this.productId = productId;
        }
    }

    /** The products the recharge page offers: id, Google product id, coins, product type (1 in-app, 2 subscription). */
    static final String[][] PRODUCTS = {
        {"p100", "coins_100", "100", "1"},
        {"p500", "coins_500", "500", "1"},
        {"vip_week", "vip_weekly", "0", "2"},
    };

    public static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    /** Behaviour events received, by the sending user's token ("" without one): event code and time. */
    public static final Map<String, List<String[]>> EVENTS = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger(500);
    /** The ad platform the ads platform answer names: 1 AdMob, 2 TopOn. */
    public static volatile int adPlatformType = 1;
    /** The A/B group each running experiment (by scene) puts its users in; a scene not named here gives its control group. */
    public static final Map<String, String> GROUPS = new ConcurrentHashMap<>();

    private WebRoutes() {
    }

    static void reset() {
        ORDERS.clear();
        EVENTS.clear();
        IDS.set(500);
        adPlatformType = 1;
        GROUPS.clear();
    }

    static void register() {
        Backend.route("GET", "api/v1/userapp/taskcenter/tasklist", WebRoutes::taskList);
        Backend.route("GET", "api/v1/orderapp/product/productlist", req -> products());
        Backend.route("POST", "api/v1/orderapp/order/create", WebRoutes::createOrder);
        Backend.route("GET", "api/v1/orderapp/order/{id}/status", req -> {
            Order o = order(req, req.vars.get("id"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("status", o.status);
            m.put("payFailReason", o.status == 0 ? "unpaid" : "");
            return m;
        });
        // A store receipt can't be verified here: it is kept and the order keeps waiting for payment.
        Backend.route("POST", "api/v1/orderapp/order/bindreceipt", req -> {
            Order o = order(req, req.body.has("orderId") ? req.body.get("orderId").getAsString() : "");
            o.purchaseToken = req.body.has("purchaseToken") ? req.body.get("purchaseToken").getAsString() : "";
            return Map.of("orderId", o.id, "status", o.status);
        });
        Backend.route("GET", "api/v2/strategyapp/adsplatform/unitid", WebRoutes::adsPlatform);
        Backend.route("POST", "api/v1/usereventapp/user/usereventsync", WebRoutes::events);
        Backend.route("POST", "api/v1/abtestplatformapp/abtest/getABGroupList", WebRoutes::abGroups);
        Backend.route("GET", "api/v1/pushmessageapp/ReachPopup/list", WebRoutes::reachPops);
        Backend.route("POST", "api/v1/userapp/subscribe/dailybonus", WebRoutes::dailyBonus);
        Backend.route("GET", "api/v2/orderapp/product/retention", WebRoutes::retention);
        Backend.route("GET", "api/v2/orderapp/product/shortbooklist", WebRoutes::memberProducts);
        Backend.route("GET", "api/v2/orderapp/product/adpopup", WebRoutes::adPopups);
    }

    private static Order order(Backend.Req req, String id) {
        Order o = ORDERS.get(id);
        if (o == null || !o.userId.equals(req.user().userId)) {
            throw new Backend.Answer(200, 404, "order not found");
        }
        return o;
    }

    /** The latest app version; an older x-appversion gets the app update entry (resource type 4) among the reach pops. */
    static final String LATEST_VERSION = "9.0.0";

    private static Object reachPops(Backend.Req req) {
        List<Object> reachs = new ArrayList<>();
        String v = req.header("x-appversion") == null ? "" : req.header("x-appversion");
        if (compareVersions(v, LATEST_VERSION) < 0) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("resourceType", 4);
            m.put("reachPosition", 6);
            m.put("updateStyle", 1);
            m.put("updateNote", "Version " + LATEST_VERSION + " is out");
            m.put("isForcedUpdate", false);
            reachs.add(m);
        }
        return Map.of("reachs", reachs);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Backend.parseInt(i < x.length ? x[i] : "0", 0) - Backend.parseInt(i < y.length ? y[i] : "0", 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** Once a day, before the day's check-in: the check-in bonus the user can claim today; else nothing. */
    private static Object dailyBonus(Backend.Req req) {
        Backend.User u = req.user();
        long today = Backend.today();
        if (u.claimed.contains("checkin:" + today) || !u.claimed.add("dailybonus:" + today)) {
            return null;
        }
        int days = u.claimed.contains("checkin:" + (today - 1)) ? u.checkInDays + 1 : 1;
        return List.of("Check in today for " + (5 + Math.min(days, 7)) + " bonus coins");
    }

    /**
     * The retention offer for the user's last unpaid order: the same product with a bonus, for an
     * hour, through the recharge page (kind 1 for a subscription, else coins); nothing without one.
     */
    private static Object retention(Backend.Req req) {
        Backend.User u = req.user();
        Order last = null;
        for (Order o : ORDERS.values()) {
            if (o.userId.equals(u.userId) && o.status == 0 && (last == null || o.id.compareTo(last.id) > 0)) {
                last = o;
            }
        }
        if (last == null) {
            return null;
        }
        String[] p = null;
        for (String[] x : PRODUCTS) {
            if (x[0].equals(last.productId)) {
                p = x;
            }
        }
        int coins = Integer.parseInt(p[2]);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("kind", p[3].equals("2") ? 1 : 0);
        m.put("productId", p[0]);
        m.put("productName", p[3].equals("2") ? "VIP week" : coins + " coins");
        m.put("templateId", "retain-" + p[0]);
        m.put("templateName", "Retention");
        m.put("title", "Before you go");
        m.put("coins", String.valueOf(coins));
        m.put("bonus", String.valueOf(coins / 5));
        m.put("bonusPercent", "20%");
        m.put("price", "$0.99");
        m.put("priceText", "Only <price>");
        m.put("endTime", System.currentTimeMillis() + 3600_000L);
        m.put("linkUrl", "http://" + host(req) + "/web/recharge?productId=" + p[0]);
        return m;
    }

    /** A short story's member products: the VIP week, bought on the VIP page (a book not in the catalogue is not found). */
    private static Object memberProducts(Backend.Req req) {
        String sku = Backend.book(req.q("bookSkuId", "")).get("bookSkuId").getAsString();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("productId", "vip_week");
        m.put("productName", "VIP week");
        m.put("productShortName", "Week");
        m.put("title", "Read every story");
        m.put("price", "$2.99");
        m.put("priceText", "$2.99");
        m.put("priceTextUnit", "Only <price>/week");
        m.put("isDefaultCheck", true);
        m.put("benefitText", List.of("Every story unlocked", "No ads"));
        m.put("linkUrl", "http://" + host(req) + "/web/vip?productId=vip_week&bookSkuId=" + sku);
        return List.of(m);
    }

    /**
     * The ad popups' config, each with the VIP week's card: the popup for an ad quota used up (type 7),
     * the offers shown when the reader's banner ad is closed (type 8) and on the ad page's "Remove ads" (type 9)
     * and the notice of an ad unlock's success (type 3).
     */
    private static Object adPopups(Backend.Req req) {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("productId", "vip_week");
        card.put("productName", "VIP week");
        card.put("price", "$2.99");
        card.put("priceText", "Only <price>/week");
        card.put("linkUrl", "http://" + host(req) + "/web/vip?productId=vip_week");
        List<Object> popups = new ArrayList<>();
        for (int type : new int[] {7, 8, 9, 3}) {
            popups.add(Map.of("popupType", type, "show", true, "productConfig", card));
        }
        return Map.of("popUpConfigs", popups);
    }

    /** The config's page addresses, on this server; "{language_code}" is filled in by the app. */
    static Map<String, Object> appUrls(Backend.Req req) {
        String base = "http://" + host(req) + "/web/";
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("rewards", base + "rewards?lang={language_code}");
        m.put("userCenter", base + "recharge?lang={language_code}");
        m.put("usercenter_B", base + "recharge?lang={language_code}");
        m.put("reader", base + "recharge?from=reader&lang={language_code}");
        m.put("reader_B", base + "recharge?from=reader&lang={language_code}");
        m.put("vipcenter", base + "vip?lang={language_code}");
        m.put("vipcenter_B", base + "vip?lang={language_code}");
        m.put("mysubscribe", base + "vip?manage=1&lang={language_code}");
        m.put("faqs", base + "faq");
        m.put("share", base + "share");
        m.put("deeplink", "");
        return m;
    }

    /**
     * The seven days of check-in (this week, Monday first, the days checked in so far marked) and
     * the ad task with today's state.
     */
    private static Object taskList(Backend.Req req) {
        Backend.User u = req.user();
        long today = System.currentTimeMillis() / (24L * 3600 * 1000);
        // 1970-01-01 was a Thursday: weekday 1..7 with Monday = 1.
        int weekday = (int) ((today + 3) % 7) + 1;
        List<Object> signInfos = new ArrayList<>();
        for (int d = 1; d <= 7; d++) {
            Map<String, Object> s = new LinkedHashMap<>();
            long day = today - weekday + d;
            s.put("isToday", d == weekday);
            s.put("checkInStatus", u.claimed.contains("checkin:" + day));
            s.put("reward", 5 + Math.min(d, 7));
            s.put("weekdays", d);
            signInfos.add(s);
        }
        Map<String, Object> signIn = new LinkedHashMap<>();
        signIn.put("taskType", 1);
        signIn.put("signInfos", signInfos);
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("taskType", 2);
        ad.put("taskId", "watch_ad");
        ad.put("reward", 10);
        ad.put("isComplete", u.claimed.contains("ad:" + today));
        ad.put("signInfos", List.of());
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("taskDetails", List.of(signIn, ad));
        return List.of(info);
    }

    private static Object products() {
        List<Object> list = new ArrayList<>();
        for (String[] p : PRODUCTS) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", p[0]);
            m.put("productId", p[1]);
            m.put("coins", Integer.parseInt(p[2]));
            m.put("productType", Integer.parseInt(p[3]));
            list.add(m);
        }
        return list;
    }

    /** An order for one of the page's products; it waits for a payment that billing never makes. */
    private static Object createOrder(Backend.Req req) {
        Backend.User u = req.user();
        String productId = req.b("productId");
        String[] product = null;
        for (String[] p : PRODUCTS) {
            if (p[0].equals(productId) || p[1].equals(productId)) {
                product = p;
            }
        }
        if (product == null) {
            throw new Backend.Answer(200, 404, "product not found");
        }
        Order o = new Order("ord" + IDS.incrementAndGet(), u.userId, product[0]);
        ORDERS.put(o.id, o);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.id);
        m.put("platformId", product[1]);
        m.put("basePlatformId", "");
        m.put("isOfferPeriod", false);
        return m;
    }

    /**
     * The ad platform strategy: the platform set (AdMob, type 1, unless TopOn, 2, is set) and one unit per
     * ad space (1 reader, 2 task centre and web pages, 3 the reader's banner (type 2) and native ad
     * (type 3)), each with its H5 fallback page.
     */
    private static Object adsPlatform(Backend.Req req) {
        String base = "http://" + host(req) + "/web/";
        List<Object> ads = new ArrayList<>();
        int[][] spaces = {{1, 1}, {2, 1}, {3, 2}, {3, 3}};
        for (int[] s : spaces) {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("adSpaceType", s[0]);
            a.put("adType", s[1]);
            a.put("adUnitid", "unit-" + s[0] + "-" + s[1]);
            a.put("h5Url", base + "ad?space=" + s[0]);
            a.put("h5UrlId", "h5-" + s[0]);
            a.put("h5ScanTime", 5);
            ads.add(a);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("adPlatformType", adPlatformType);
        m.put("ads", ads);
        m.put("expId", "exp1");
        m.put("strategyId", "s1");
        return m;
    }

    /** Keeps each reported event (its code and time) under the sender; an event without a code is refused. */
    private static Object events(Backend.Req req) {
        com.google.gson.JsonArray list = req.body.has("collectInfo") && req.body.get("collectInfo").isJsonArray()
                ? req.body.getAsJsonArray("collectInfo") : new com.google.gson.JsonArray();
        List<String[]> got = new ArrayList<>();
        for (com.google.gson.JsonElement e : list) {
            com.google.gson.JsonObject o = e.getAsJsonObject();
            if (!o.has("eventCode") || o.get("eventCode").isJsonNull()) {
                throw new Backend.Answer(200, 400, "event without code");
            }
            got.add(new String[] {o.get("eventCode").getAsString(), o.has("ctime") && !o.get("ctime").isJsonNull() ? o.get("ctime").getAsString() : ""});
        }
        String auth = req.header("authorization");
        EVENTS.computeIfAbsent(auth == null ? "" : auth.replaceFirst("(?i)^Bearer ", "").trim(),
                k -> new java.util.concurrent.CopyOnWriteArrayList<>()).addAll(got);
        return got.size();
    }

    /** The experiments this stand-in runs (by scene); their users are in the groups GROUPS names. */
    static final List<String> RUNNING_SCENES = List.of("split_chapter", "main_tab", "pay_url", "Task_Center_Member_Entrance", "short_coin_unlock");

    /** The groups of the experiments asked about that run here; the others are left out (the app keeps its defaults). */
    private static Object abGroups(Backend.Req req) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (req.body.has("ablist") && req.body.get("ablist").isJsonArray()) {
            for (com.google.gson.JsonElement e : req.body.getAsJsonArray("ablist")) {
                com.google.gson.JsonObject g = e.getAsJsonObject();
                if (!g.has("scene_id") || !RUNNING_SCENES.contains(g.get("scene_id").getAsString())) {
                    continue;
                }
                Map<String, Object> grp = new LinkedHashMap<>();
                grp.put("exp_id", g.get("exp_id").getAsString());
                grp.put("scene_id", g.has("scene_id") ? g.get("scene_id").getAsString() : "");
                grp.put("exp_grp_name", GROUPS.getOrDefault(g.get("scene_id").getAsString(), "Control-Group"));
                grp.put("user_id", req.body.has("user_id") && !req.body.get("user_id").isJsonNull() ? req.body.get("user_id").getAsString() : "");
                m.put(g.get("exp_id").getAsString(), grp);
            }
        }
        return m;
    }

    private static String host(Backend.Req req) {
        String host = req.header("host");
        return host != null ? host : "127.0.0.1";
    }

    // ---------------------------------------------------------------- pages

    /** Serves /web/NAME as a page; false when the path is no page. */
    static boolean sendPage(HttpExchange ex, Backend.Req req) throws IOException {
        if (!req.path.startsWith("web/")) {
            return false;
        }
        String name = req.path.substring("web/".length());
        String body;
        switch (name) {
            case "rewards":
                body = "<h1>Rewards</h1><ul id='tasks'></ul>"
                        + "<script>var token='';"
                        + "function onUser(e,u){token=u.token;load();}"
                        + "function load(){fetch('/api/v1/userapp/taskcenter/tasklist',{headers:{Authorization:token}})"
                        + ".then(r=>r.json()).then(j=>{var h='';j.data[0].taskDetails.forEach(t=>{"
                        + "if(t.taskType==1){t.signInfos.forEach(s=>{h+='<li>Day '+s.weekdays+' +'+s.reward+(s.checkInStatus?' done':'')+'</li>';});"
                        + "h+='<li><button onclick=\"ad(\\'signin\\',\\'checkin\\')\">Check in</button></li>';}"
                        + "else{h+='<li><button onclick=\"ad(\\'task\\',\\''+t.taskId+'\\')\">Watch an ad +'+t.reward+(t.isComplete?' done':'')+'</button></li>';}});"
                        + "document.getElementById('tasks').innerHTML=h;});}"
                        + "function ad(type,id){jsBridge_requestAd.postMessage(JSON.stringify({data:{type:type,taskId:id,categoryName:'task',callback:'onAd'}}));}"
                        + "function onAd(e,r){load();}window.pageDataInit=function(){if(token)load();};"
                        + "jsBridge_getUserInfo.postMessage(JSON.stringify({data:{callback:'onUser'}}));</script>";
                break;
            case "recharge":
            case "vip":
                StringBuilder list = new StringBuilder();
                for (String[] p : PRODUCTS) {
                    if ("vip".equals(name) == "2".equals(p[3])) {
                        list.append("<li><button onclick=\"pay('").append(p[0]).append("',").append(p[3]).append(")\">")
                                .append("2".equals(p[3]) ? "VIP weekly" : p[2] + " coins").append("</button></li>");
                    }
                }
                body = "<h1>" + ("vip".equals(name) ? "VIP" : "Recharge") + "</h1><ul>" + list + "</ul><p id='result'></p>"
                        + "<script>function pay(id,type){jsBridge_recharge.postMessage(JSON.stringify({data:{productId:id,"
                        + "paySourceId:'google',productType:type,callback:'onPay'}}));}"
                        + "function onPay(e,r){document.getElementById('result').textContent=r.result+' '+(r.msg||'');}</script>";
                break;
            case "faq":
                body = "<h1>Help</h1><p><a href='#' onclick=\"jsBridge_openPage.postMessage(JSON.stringify("
                        + "{data:{type:'wallet',params:{}}}))\">My wallet</a></p>";
                break;
            default:
                body = "<h1>" + name + "</h1><p><a href='#' onclick=\"jsBridge_openPage.postMessage(JSON.stringify("
                        + "{data:{type:'library',params:{}}}))\">Library</a></p>";
                break;
        }
        byte[] out = ("<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + name + "</title></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        return true;
    }
}
