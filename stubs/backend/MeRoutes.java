/*
 * Stand-in for the backend's user-centre endpoints (part of the Backend stand-in): provider
 * sign-in (an account per platform and open id), user info, delete and restore account, redeem
 * codes, the wallet's received and consumed records, recharge orders, unlocked books and
 * chapters, and the inbox (activity messages and interactive notifications with read states).
 * Everything is kept in memory per user and computed from the requests; reset() empties it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class MeRoutes {

    /** The redeem codes the stand-in knows, with the bonus each gives once per user. */
    static final Map<String, Integer> CODES = Map.of("WELCOME100", 100, "READMORE50", 50);
    static final int BONUS_DAYS = 30;
    /** The app languages the stand-in serves content in (the config's APP_LANGUAGES). */
    static final List<String> LANGUAGES = List.of("en", "zh-TW", "ja", "ko");

    /** What a provider account adds to its user. */
    static final class Profile {
        String platform;
        String openUid;
        String nickName;
        String email;
        String avatar;
        boolean deleted;
    }

    /** One wallet record: type 1 received, 2 consumed. */
    static final class Rec {
        final int type;
        final String title;
        final String description;
        final int coins;
        final int bonus;
        final long time = System.currentTimeMillis();

        Rec(int type, String title, String description, int coins, int bonus) {
            this.type = type;
            this.title = title;
            this.description = description;
            this.coins = coins;
            this.bonus = bonus;
        }
    }

    /** One inbox entry: type 1 activity message, 2 interactive notification. */
    static final class Msg {
        final String id;
        final int type;
        final String title;
        final String content;
        final int contentType;
        final long time = System.currentTimeMillis();
        volatile boolean read;

        Msg(String id, int type, String title, String content, int contentType) {
            this.id = id;
            this.type = type;
            this.title = title;
            this.content = content;
            this.contentType = contentType;
        }
    }

    static final Map<String, Backend.User> ACCOUNTS = new ConcurrentHashMap<>();
    static final Map<String, Profile> PROFILES = new ConcurrentHashMap<>();
    static final Map<String, List<Rec>> RECORDS = new ConcurrentHashMap<>();
    static final Map<String, List<Msg>> INBOX = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger(50000);

    private MeRoutes() {
    }

    static void reset() {
        ACCOUNTS.clear();
        PROFILES.clear();
        RECORDS.clear();
        INBOX.clear();
        IDS.set(50000);
    }

    @SuppressWarnings("unchecked")
    static void register() {
        Backend.route("GET", "api/v1/configcenterapp/config/dictionary/client/initial", req -> {
            Map<String, Object> m = (Map<String, Object>) Backend.config(req);
            m.put("APP_LANGUAGES", LANGUAGES);
            return m;
        });
        Backend.route("POST", "api/v1/userapp/user/login", MeRoutes::login);
        Backend.route("GET", "api/v1/userapp/user/info", req -> userBean(req.user()));
        Backend.route("POST", "api/v1/userapp/user/unsubscribe", req -> {
            Backend.User u = req.user();
            Profile p = PROFILES.get(u.userId);
            if (p == null) {
                throw new Backend.Answer(200, 403, "a visitor has no account to delete");
            }
            p.deleted = true;
            Backend.USERS_BY_TOKEN.remove(u.accessToken);
            Backend.USERS_BY_REFRESH.remove(u.refreshToken);
            return true;
        });
        Backend.route("POST", "api/v1/userapp/user/restoreaccount", req -> {
            Profile p = PROFILES.get(String.valueOf(req.b("userId")));
            if (p == null || !p.deleted) {
                return false;
            }
            p.deleted = false;
            return true;
        });
        Backend.route("POST", "api/v1/userapp/redeemcode/exchange", MeRoutes::redeem);
        // wallet records, wrapping the flows that move coins
        wrap("POST", "api/v1/strategyapp/purchasebook/paychapterunlock/{type}", ReaderRoutes::unlock,
                req -> "Unlocked " + Backend.book(req.b("bookSkuId")).get("title").getAsString(),
                req -> "Chapter " + req.b("startOrder"));
        wrap("POST", "api/v1/userapp/taskcenter/claimrewards", Backend::claimReward, req -> "Rewarded video", req -> "Task reward");
        wrap("POST", "api/v1/userapp/taskcenter/signinad", Backend::checkIn, req -> "Check-in", req -> "Daily check-in");
        Backend.route("GET", "api/v1/userapp/wallet/record/list", req -> {
            List<Object> page = new ArrayList<>();
            int type = req.qi("recordType", 1);
            List<Rec> all = new ArrayList<>();
            for (Rec r : records(req.user())) {
                if (r.type == type) {
                    all.add(0, r);
                }
            }
            for (Rec r : page(all, req)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("title", r.title);
                m.put("description", r.description);
                m.put("createTime", r.time);
                m.put("coins", r.coins);
                m.put("bonus", r.bonus);
                List<Object> bonusList = new ArrayList<>();
                if (r.type == 1 && r.bonus > 0) {
                    // received bonus is valid for BONUS_DAYS days
                    bonusList.add(Map.of("description", r.description, "bonus", r.bonus,
                            "expireTime", r.time + BONUS_DAYS * 24L * 3600 * 1000));
                }
                m.put("bonusList", bonusList);
                page.add(m);
            }
            return pageBean(page, all.size(), req);
        });
        Backend.route("GET", "api/v1/orderapp/order/list", req -> {
            Backend.User u = req.user();
            List<String> ids = new ArrayList<>();
            Backend.ORDERS.forEach((id, user) -> {
                if (user.equals(u.userId)) {
                    ids.add(id);
                }
            });
            ids.sort((a, b) -> b.compareTo(a));
            List<Object> page = new ArrayList<>();
            for (String id : page(ids, req)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", id);
                m.put("title", "Order " + id);
                m.put("createTime", System.currentTimeMillis());
                m.put("status", 0);
                m.put("amount", "");
                page.add(m);
            }
            return pageBean(page, ids.size(), req);
        });
        // unlocked books and chapters
        Backend.route("GET", "api/v1/userapp/book/unlocked/list", req -> {
            Map<String, Integer> counts = new TreeMap<>();
            for (String key : req.user().unlocked) {
                counts.merge(key.substring(0, key.lastIndexOf(':')), 1, Integer::sum);
            }
            List<Object> list = new ArrayList<>();
            counts.forEach((sku, n) -> {
                JsonObject b = Backend.book(sku);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("bookSkuId", sku);
                m.put("bookTitle", b.get("title").getAsString());
                m.put("bookCover", Backend.coverUrl(req, b));
                m.put("isShort", false);
                m.put("unLockedChapterNum", n);
                m.put("unLockedOriginalChapterNum", n);
                m.put("unLockedSplitChapterNum", 0);
                list.add(m);
            });
            return list;
        });
        Backend.route("GET", "api/v1/userapp/book/chapter/unlocked/list", req -> {
            String sku = req.q("bookSkuId", "");
            JsonObject b = Backend.book(sku);
            JsonArray chapters = b.getAsJsonArray("chapters");
            List<Object> list = new ArrayList<>();
            for (int n = 1; n <= chapters.size(); n++) {
                if (req.user().unlocked.contains(sku + ":" + n)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("chapterId", Backend.chapterId(b, n));
                    m.put("chapterTitle", chapters.get(n - 1).getAsJsonObject().get("title").getAsString());
                    m.put("chapterOrder", n);
                    m.put("createTime", System.currentTimeMillis());
                    list.add(m);
                }
            }
            return list;
        });
        // inbox
        Backend.route("GET", "api/v1/pushmessageapp/useroutbox/userunreadmessagetotal", req -> {
            int messages = 0;
            int notifications = 0;
            Msg latest = null;
            for (Msg m : inbox(req.user())) {
                if (!m.read) {
                    if (m.type == 1) {
                        messages++;
                        latest = m;
                    } else {
                        notifications++;
                    }
                }
            }
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("totalUnreadCount", messages + notifications);
            t.put("unreadMessageCount", messages);
            t.put("unreadNotificationCount", notifications);
            t.put("latestUnreadMessage", latest == null ? null : message(latest));
            t.put("hasRead", messages + notifications == 0);
            return t;
        });
        Backend.route("GET", "api/v1/pushmessageapp/useroutbox/usermessage", req -> messages(req, 1));
        Backend.route("GET", "api/v1/pushmessageapp/notification/usernotificationlist", req -> messages(req, 2));
        Backend.route("POST", "api/v1/pushmessageapp/useroutbox/updatereadstate", req -> {
            int type = Backend.parseInt(req.b("type"), 1);
            boolean all = "true".equals(req.b("all"));
            String id = req.b("id");
            boolean found = false;
            for (Msg m : inbox(req.user())) {
                if (m.type == type && (all || m.id.equals(id))) {
                    m.read = true;
                    found = true;
                }
            }
            if (!found && !all) {
                throw new Backend.Answer(200, 404, "message not found");
            }
            return "ok";
        });
    }

    /** Signs in with a provider account; a deleted account answers userStatus -2 without tokens. */
    private static Object login(Backend.Req req) {
        String platform = req.b("platform");
        String openUid = req.b("openUid");
        if (platform == null || openUid == null || openUid.isEmpty()) {
            throw new Backend.Answer(200, 400, "missing platform account");
        }
        String deviceId = String.valueOf(req.header("x-deviceid"));
        Backend.User u = ACCOUNTS.computeIfAbsent(platform + ":" + openUid, k -> {
            Backend.User n = new Backend.User(String.valueOf(IDS.incrementAndGet()), deviceId);
            Profile p = new Profile();
            p.platform = platform;
            p.openUid = openUid;
            PROFILES.put(n.userId, p);
            return n;
        });
        Profile p = PROFILES.get(u.userId);
        if (req.b("nickName") != null) {
            p.nickName = req.b("nickName");
        }
        p.email = req.b("email");
        p.avatar = req.b("avatar");
        if (p.deleted) {
            Map<String, Object> m = userBean(u);
            m.put("userStatus", -2);
            m.put("accessToken", null);
            m.put("refreshToken", null);
            return m;
        }
        Backend.issueTokens(u);
        return userBean(u);
    }

    private static Map<String, Object> userBean(Backend.User u) {
        Map<String, Object> m = Backend.userBean(u);
        Profile p = PROFILES.get(u.userId);
        if (p != null) {
            m.put("nickName", p.nickName != null ? p.nickName : "Reader " + u.userId);
            m.put("avatar", p.avatar != null ? p.avatar : "");
            m.put("email", p.email);
            m.put("isAnonymous", false);
            m.put("loginType", p.platform);
            m.put("userStatus", p.deleted ? -2 : 0);
        }
        return m;
    }

    /** A known code gives its bonus once per user; an unknown or used code is refused (HTTP 400). */
    private static Object redeem(Backend.Req req) {
        Backend.User u = req.user();
        String code = req.b("code") == null ? "" : req.b("code").trim().toUpperCase();
        Integer bonus = CODES.get(code);
        if (bonus == null) {
            throw new Backend.Answer(400, -1, "Invalid redeem code");
        }
        if (!u.claimed.add("code:" + code)) {
            throw new Backend.Answer(400, 1001, "This code has already been redeemed");
        }
        synchronized (u) {
            u.bonus += bonus;
        }
        records(u).add(new Rec(1, "Redeem code", code, 0, bonus));
        inbox(u).add(new Msg(String.valueOf(IDS.incrementAndGet()), 1, "Redeem code " + code,
                bonus + " bonus added to your wallet", 0));
        return true;
    }

    /** Replaces a coin-moving endpoint with one that also records what it changed. */
    private static void wrap(String method, String path, Backend.Handler handler, Backend.Handler title, Backend.Handler description) {
        Backend.route(method, path, req -> {
            Backend.User u = req.user();
            int coins;
            int bonus;
            Object answer;
            synchronized (u) {
                coins = u.coins;
                bonus = u.bonus;
                answer = handler.handle(req);
                coins = u.coins - coins;
                bonus = u.bonus - bonus;
            }
            if (coins != 0 || bonus != 0) {
                int type = coins + bonus > 0 ? 1 : 2;
                records(u).add(new Rec(type, String.valueOf(title.handle(req)), String.valueOf(description.handle(req)),
                        Math.abs(coins), Math.abs(bonus)));
            }
            return answer;
        });
    }

    private static List<Rec> records(Backend.User u) {
        return RECORDS.computeIfAbsent(u.userId, k -> new CopyOnWriteArrayList<>());
    }

    /** A user's inbox, starting with a welcome message. */
    private static List<Msg> inbox(Backend.User u) {
        return INBOX.computeIfAbsent(u.userId, k -> {
            List<Msg> list = new CopyOnWriteArrayList<>();
            list.add(new Msg(String.valueOf(IDS.incrementAndGet()), 1, "Welcome, reader " + u.userId,
                    "Your wallet, unlocked chapters and messages are in the Me tab.", 0));
            return list;
        });
    }

    private static Map<String, Object> message(Msg m) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", m.id);
        o.put("title", m.title);
        o.put("content", m.content);
        o.put("type", m.type);
        o.put("contentType", m.contentType);
        o.put("isRead", m.read);
        o.put("createTime", m.time);
        return o;
    }

    private static Object messages(Backend.Req req, int type) {
        List<Msg> all = new ArrayList<>();
        for (Msg m : inbox(req.user())) {
            if (m.type == type) {
                all.add(0, m);
            }
        }
        List<Object> page = new ArrayList<>();
        for (Msg m : page(all, req)) {
            Map<String, Object> o = message(m);
            if (type == 2) {
                o.put("ctime", java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                        .withZone(java.time.ZoneOffset.UTC).format(java.time.Instant.ofEpochMilli(m.time)));
                o.put("sender", Map.of("id", "0", "name", "Reader", "avatar", "", "isVip", false));
            }
            page.add(o);
        }
        return pageBean(page, all.size(), req);
    }

    private static <T> List<T> page(List<T> all, Backend.Req req) {
        int size = Math.max(1, req.qi("pageSize", 20));
        int from = Math.max(0, req.qi("pageIndex", 1) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static Map<String, Object> pageBean(List<Object> page, int total, Backend.Req req) {
        int size = Math.max(1, req.qi("pageSize", 20));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data", page);
        m.put("hasNextPages", Math.max(1, req.qi("pageIndex", 1)) * size < total);
        return m;
    }
}
