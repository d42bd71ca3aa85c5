/*
 * Stand-in for the reader's part of the app's backend (see Backend.java): the book merge the
 * reader opens a book with, the readers' contents (paychapters, for novels and short stories), the
 * books' last chapters (lastlist, for the downloads page's chapter totals),
 * chapter prices and discount options, and chapter unlocks with coins or by a watched rewarded ad
 * (a few a day, each after a cooldown), or by membership (type 2, free for a member's unlimited book;
 * membership is set by a test through Backend.memberUntil and Backend.UNLIMITED_BOOKS).
 * Answers are computed from the catalogue and the user's wallet and unlocks kept by Backend.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ReaderRoutes {

    /** Chapters a user may unlock by rewarded ad per day. */
    public static volatile int adUnlocksPerDay = 3;

    /** Rewarded ads to watch for one chapter's ad unlock. */
    public static volatile int adsPerChapter = 1;

    /** Seconds after an ad unlock before the next one. */
    static final int AD_COOLDOWN_SECONDS = 600;

    /** Ad unlocks used today, by user id. */
    private static final Map<String, Integer> AD_UNLOCKS = new ConcurrentHashMap<>();

    /** The time (epoch seconds) of the user's last ad unlock, by user id. */
    private static final Map<String, Long> LAST_AD_UNLOCK = new ConcurrentHashMap<>();

    private ReaderRoutes() {
    }

    static void reset() {
        AD_UNLOCKS.clear();
        LAST_AD_UNLOCK.clear();
        adUnlocksPerDay = 3;
        adsPerChapter = 1;
    }

    static void register() {
        Backend.route("GET", "api/v3/bookapp/book/getbookmerge", ReaderRoutes::bookMerge);
        Backend.route("GET", "api/v3/chapterapp/book/{bookSkuId}/paychapters/{type}", ReaderRoutes::contents);
        Backend.route("GET", "api/v1/strategyapp/bookprice/chapter", ReaderRoutes::price);
        Backend.route("GET", "api/v1/strategyapp/bookprice/discount", ReaderRoutes::discount);
        Backend.route("POST", "api/v1/strategyapp/purchasebook/paychapterunlock/{type}", ReaderRoutes::unlock);
        Backend.route("POST", "api/v3/chapterapp/book/chapter/lastlist", ReaderRoutes::lastList);
    }

    private static String sku(JsonObject b) {
        return b.get("bookSkuId").getAsString();
    }

    private static int size(JsonObject b) {
        return b.getAsJsonArray("chapters").size();
    }

    private static boolean open(Backend.User u, JsonObject b, int n) {
        return n <= Backend.freeChapters(b) || u.unlocked.contains(sku(b) + ":" + n);
    }

    /** The last chapter of each book asked for (bookSkuIds): its order and index count the book's chapters; the book is on sale. */
    private static Object lastList(Backend.Req req) {
        List<Object> list = new ArrayList<>();
        for (JsonElement sku : req.body.getAsJsonArray("bookSkuIds")) {
            JsonObject b = Backend.book(sku.getAsString());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("bookSkuId", sku(b));
            m.put("id", Backend.chapterId(b, size(b)));
            m.put("order", size(b));
            m.put("index", size(b));
            m.put("bookStatus", 1);
            list.add(m);
        }
        return list;
    }

    /** The book and the chapter to open, with its content when the user may read it. */
    private static Object bookMerge(Backend.Req req) throws Exception {
        String sku = req.q("bookSkuId", "");
        JsonObject b = Backend.book(sku.isEmpty() ? req.q("bookId", "") : sku);
        int n = Math.max(1, Math.min(size(b), req.qi("order", 1)));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("book", Backend.bookBean(req, b));
        m.put("chapterContent", chapter(req.user(), b, n));
        return m;
    }

    /** One chapter as ChapterInBookModel, encrypted as ChapterDecryptor reads it. */
    static Map<String, Object> chapter(Backend.User u, JsonObject b, int n) throws Exception {
        JsonObject ch = b.getAsJsonArray("chapters").get(n - 1).getAsJsonObject();
        String text = ch.get("text").getAsString();
        boolean readable = open(u, b, n);
        String key = Backend.md5(sku(b) + ":" + n).substring(0, 16);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", Backend.chapterId(b, n));
        c.put("order", n);
        c.put("index", n);
        c.put("title", ch.get("title").getAsString());
        c.put("originTitle", ch.get("title").getAsString());
        c.put("content", readable ? Backend.aesBase64(text, key) : "");
        c.put("freeContent", text.split("\n")[0]);
        c.put("isFree", n <= Backend.freeChapters(b));
        c.put("secret", readable ? Backend.aesBase64(key, Backend.cipherKey) : "");
        c.put("words", text.split("\\s+").length);
        c.put("updateTime", 0);
        return c;
    }

    /** The reader's contents: the book, its chapters with lock state, and the user's unlocks. */
    private static Object contents(Backend.Req req) throws Exception {
        Backend.User u = req.user();
        JsonObject b = Backend.book(req.vars.get("bookSkuId"));
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("book", Backend.bookBean(req, b));
        List<Object> chapters = new ArrayList<>();
        List<Object> unlocked = new ArrayList<>();
        for (int n = 1; n <= size(b); n++) {
            JsonObject ch = b.getAsJsonArray("chapters").get(n - 1).getAsJsonObject();
            boolean free = n <= Backend.freeChapters(b);
            boolean unlock = !free && open(u, b, n);
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", Backend.chapterId(b, n));
            c.put("bookSkuId", sku(b));
            c.put("order", n);
            c.put("index", n);
            c.put("title", ch.get("title").getAsString());
            c.put("originTitle", ch.get("title").getAsString());
            c.put("isFree", free);
            c.put("isUnlock", unlock);
            c.put("isPurchased", unlock);
            c.put("words", ch.get("text").getAsString().split("\\s+").length);
            chapters.add(c);
            if (unlock) {
                Map<String, Object> x = new LinkedHashMap<>();
                x.put("chapterOrder", n);
                x.put("chapterIndex", n);
                x.put("chapterTitle", ch.get("title").getAsString());
                x.put("secret", Backend.aesBase64(Backend.md5(sku(b) + ":" + n).substring(0, 16), Backend.cipherKey));
                x.put("purchasedKind", 1);
                unlocked.add(x);
            }
        }
        Map<String, Object> toc = new LinkedHashMap<>();
        toc.put("updateStamp", String.valueOf(size(b)));
        toc.put("chapters", chapters);
        toc.put("bookSkuId", sku(b));
        Map<String, Object> unlocks = new LinkedHashMap<>();
        unlocks.put("chapters", unlocked);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("bookProfile", profile);
        m.put("chapters", toc);
        m.put("unlockedChapters", unlocks);
        return m;
    }

    /** The price of count chapters from startOrder: only the locked ones cost coins. */
    static Map<String, Object> priceData(Backend.User u, JsonObject b, int start, int count) {
        int end = Math.min(size(b), start + Math.max(1, count) - 1);
        int locked = 0;
        int words = 0;
        for (int n = start; n <= end; n++) {
            if (!open(u, b, n)) {
                locked++;
            }
            words += b.getAsJsonArray("chapters").get(n - 1).getAsJsonObject().get("text").getAsString().split("\\s+").length;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("chapterNumber", start);
        m.put("chapterCount", end - start + 1);
        m.put("count", end - start + 1);
        m.put("price", b.get("chapterPrice").getAsInt() * locked);
        m.put("words", words);
        m.put("auc", adUnlock(u));
        return m;
    }

    /** The ad unlock settings: usable while the day's ad unlocks are not used up. */
    private static Map<String, Object> adUnlock(Backend.User u) {
        int used = AD_UNLOCKS.getOrDefault(u.userId + ":" + Backend.today(), 0);
        Map<String, Object> a = new LinkedHashMap<>();
        long now = System.currentTimeMillis() / 1000;
        long cooldownEnd = LAST_AD_UNLOCK.getOrDefault(u.userId, 0L) + AD_COOLDOWN_SECONDS;
        a.put("isUsable", used < adUnlocksPerDay);
        // aucn: ads to watch for one chapter; auct: chapters left today; aul: the day's limit;
        // auws: when they refill (the next day), and the stage wait: the cooldown's end (epoch seconds).
        a.put("aucn", adsPerChapter);
        a.put("auct", Math.max(0, adUnlocksPerDay - used));
        a.put("aul", adUnlocksPerDay);
        a.put("auws", used > 0 ? (Backend.today() + 1) * 24 * 3600 : 0);
        a.put("adUnlockStageWaitSeconds", cooldownEnd > now ? cooldownEnd : 0);
        a.put("adUnlockMode", 1);
        // The reader opens the recharge page when a chapter costs more than the wallet holds.
        a.put("isPullRechargePanel", true);
        return a;
    }

    private static Object price(Backend.Req req) {
        JsonObject b = Backend.book(req.q("bookSkuId", ""));
        int start = Math.max(1, Math.min(size(b), req.qi("startOrder", 1)));
        int count = req.q("isRemaining", "false").equals("true") ? size(b) - start + 1 : req.qi("count", 1);
        return priceData(req.user(), b, start, count);
    }

    private static Object discount(Backend.Req req) {
        Backend.User u = req.user();
        JsonObject b = Backend.book(req.q("bookSkuId", ""));
        List<Object> options = new ArrayList<>();
        for (int count : new int[] {1, 3, size(b)}) {
            options.add(priceData(u, b, 1, count));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", "d-" + sku(b));
        m.put("discountOptions", options);
        return m;
    }

    private static Map<String, Object> assets(Backend.User u) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("coins", u.coins);
        a.put("bonus", u.bonus);
        a.put("isUnlimited", Backend.member());
        a.put("unlimitedStatus", Backend.member() ? 2 : 0);
        a.put("unlimitedExpireTime", Backend.memberUntil);
        return a;
    }

    /**
     * Unlocks count chapters from startOrder: type 3 by a watched rewarded ad (one chapter, within
     * the day's limit), otherwise with coins (bonus first). Too few coins answer 602 with the
     * price and the user's assets.
     */
    static Object unlock(Backend.Req req) throws Exception {
        Backend.User u = req.user();
        JsonObject b = Backend.book(req.b("bookSkuId"));
        int start = Backend.parseInt(req.b("startOrder"), 0);
        boolean remaining = "true".equals(req.b("remaining"));
        int count = remaining ? size(b) - start + 1 : Math.max(1, Backend.parseInt(req.b("count"), 1));
        if (start < 1 || start > size(b)) {
            throw new Backend.Answer(200, 404, "chapter not found");
        }
        boolean byAd = "3".equals(req.vars.get("type"));
        int end = byAd ? start : Math.min(size(b), start + count - 1);
        synchronized (u) {
            List<Integer> locked = new ArrayList<>();
            for (int n = start; n <= end; n++) {
                if (!open(u, b, n)) {
                    locked.add(n);
                }
            }
            if (byAd) {
                String day = u.userId + ":" + Backend.today();
                long now = System.currentTimeMillis() / 1000;
                if (AD_UNLOCKS.getOrDefault(day, 0) >= adUnlocksPerDay) {
                    throw new Backend.Answer(200, 603, "no ad unlocks left today");
                }
                if (LAST_AD_UNLOCK.getOrDefault(u.userId, 0L) + AD_COOLDOWN_SECONDS > now) {
                    throw new Backend.Answer(200, 604, "wait before the next ad unlock");
                }
                AD_UNLOCKS.merge(day, 1, Integer::sum);
                LAST_AD_UNLOCK.put(u.userId, now);
            } else {
                // A member unlocks (type 2) a book that membership reads without coins.
                boolean byMembership = "2".equals(req.vars.get("type")) && Backend.member() && Backend.UNLIMITED_BOOKS.contains(sku(b));
                int price = byMembership ? 0 : b.get("chapterPrice").getAsInt() * locked.size();
                if (u.bonus + u.coins < price) {
                    Backend.Answer a = new Backend.Answer(200, 602, "not enough coins");
                    Map<String, Object> d = new LinkedHashMap<>();
                    d.put("priceData", priceData(u, b, start, end - start + 1));
                    d.put("userAsset", assets(u));
                    a.data = d;
                    throw a;
                }
                int fromBonus = Math.min(u.bonus, price);
                u.bonus -= fromBonus;
                u.coins -= price - fromBonus;
            }
            for (int n : locked) {
                u.unlocked.add(sku(b) + ":" + n);
            }
        }
        List<Object> list = new ArrayList<>();
        for (int n = start; n <= end; n++) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("order", n);
            c.put("index", n);
            c.put("secret", Backend.aesBase64(Backend.md5(sku(b) + ":" + n).substring(0, 16), Backend.cipherKey));
            c.put("purchasedKind", byAd ? 2 : 1);
            list.add(c);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", true);
        m.put("transactionId", "tx-" + u.userId + "-" + sku(b) + "-" + start);
        m.put("chapterList", list);
        m.put("userAsset", assets(u));
        m.put("auc", adUnlock(u));
        m.put("priceData", priceData(u, b, start, end - start + 1));
        return m;
    }
}
