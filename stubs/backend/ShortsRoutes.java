/*
 * Stand-in for the backend's endpoints of the short stories and audiobooks: the recommended books
 * after a book (the short reader's next stories), an author's books, the audiobook voices and the
 * short-story member products. Answers come from catalogue.json (books with "short": true are the
 * short stories) and the request.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShortsRoutes {

    private ShortsRoutes() {
    }

    static void register() {
        Backend.route("GET", "api/v3/bookapp/book/recommend/{sceneid}", ShortsRoutes::recommend);
        Backend.route("GET", "api/v3/bookapp/author/books", ShortsRoutes::authorBooks);
        Backend.route("GET", "api/v3/chapterapp/book/{bookSkuId}/paychapters/{type}", ShortsRoutes::readerResult);
        Backend.route("GET", "api/v1/configcenterapp/audiotimbre/list", ShortsRoutes::voices);
    }

    /**
     * The books recommended after bookSkuId: the other books of its kind (short or long, or as
     * isShort asks), in catalogue order starting after it, so the reader's next story is the one
     * that follows in the catalogue.
     */
    private static Object recommend(Backend.Req req) {
        String sku = req.q("bookSkuId", "");
        JsonObject current = null;
        for (JsonObject b : Backend.books()) {
            if (b.get("bookSkuId").getAsString().equals(sku)) {
                current = b;
            }
        }
        boolean shorts = req.query.containsKey("isShort")
                ? Boolean.parseBoolean(req.q("isShort", "false")) : current != null && Backend.isShort(current);
        List<JsonObject> kind = new ArrayList<>();
        for (JsonObject b : Backend.books()) {
            if (Backend.isShort(b) == shorts) {
                kind.add(b);
            }
        }
        int at = current == null ? -1 : kind.indexOf(current);
        List<Object> list = new ArrayList<>();
        for (int i = at < 0 ? 0 : 1; i < kind.size(); i++) {
            list.add(Backend.bookBean(req, kind.get((Math.max(at, 0) + i) % kind.size())));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("bookInfoList", list);
        m.put("data", list);
        m.put("recommendSource", "standin:" + req.vars.get("sceneid"));
        m.put("isHasNextPages", false);
        return m;
    }

    /**
     * A book's contents for the readers and the audio player (ReaderResult): the profile, every
     * chapter with whether it is free or unlocked by the user, and the user's unlocked chapters.
     */
    private static Object readerResult(Backend.Req req) {
        JsonObject b = Backend.book(req.vars.get("bookSkuId"));
        Backend.User u = req.user();
        String sku = b.get("bookSkuId").getAsString();
        List<Object> chapters = new ArrayList<>();
        List<Object> unlocked = new ArrayList<>();
        int n = 0;
        for (JsonElement e : b.getAsJsonArray("chapters")) {
            n++;
            boolean free = n <= Backend.freeChapters(b);
            boolean open = u.unlocked.contains(sku + ":" + n);
            String title = e.getAsJsonObject().get("title").getAsString();
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", Backend.chapterId(b, n));
            c.put("bookSkuId", sku);
            c.put("order", n);
            c.put("index", n);
            c.put("title", title);
            c.put("originTitle", title);
            c.put("isFree", free);
            c.put("isUnlock", free || open);
            c.put("isPurchased", open);
            c.put("words", e.getAsJsonObject().get("text").getAsString().split("\\s+").length);
            chapters.add(c);
            if (open) {
                Map<String, Object> x = new LinkedHashMap<>();
                x.put("chapterOrder", n);
                x.put("chapterIndex", n);
                x.put("chapterTitle", title);
                x.put("purchasedKind", 1);
                unlocked.add(x);
            }
        }
        Map<String, Object> book = Backend.bookBean(req, b);
        Map<String, Object> author = new LinkedHashMap<>();
        author.put("authorId", b.get("author").getAsString());
        author.put("authorName", b.get("author").getAsString());
        book.put("author", author);
        book.put("chapterCount", n);
        book.put("languageCode", b.has("languageCode") ? b.get("languageCode").getAsString() : "en");
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("book", book);
        Map<String, Object> toc = new LinkedHashMap<>();
        toc.put("bookSkuId", sku);
        toc.put("updateStamp", String.valueOf(n));
        toc.put("chapters", chapters);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("bookProfile", profile);
        m.put("chapters", toc);
        m.put("unlockedChapters", Map.of("chapters", unlocked));
        return m;
    }

    /**
     * The downloadable voices (catalogue "voices"), each an offline (SHERPA) model; the preview
     * and model addresses point at this server.
     */
    private static Object voices(Backend.Req req) {
        String host = req.header("host");
        List<Object> list = new ArrayList<>();
        if (Backend.catalogue.has("voices")) {
            for (JsonElement e : Backend.catalogue.getAsJsonArray("voices")) {
                JsonObject v = e.getAsJsonObject().deepCopy();
                String id = v.get("timbreId").getAsString();
                v.addProperty("engineType", "SHERPA");
                v.addProperty("audioUrl", "http://" + host + "/voices/" + id + ".mp3");
                v.addProperty("modelDir", id);
                v.addProperty("dataDir", id + "-data");
                list.add(v);
            }
        }
        return list;
    }

    /** An author's books (authorId is the author's name in the catalogue), one page. */
    private static Object authorBooks(Backend.Req req) {
        String author = req.q("authorId", "");
        int pageSize = Math.max(1, req.qi("pageSize", 20));
        int pageIndex = Math.max(1, req.qi("pageIndex", 1));
        List<Object> all = new ArrayList<>();
        for (JsonObject b : Backend.books()) {
            if (b.get("author").getAsString().equals(author)
                    && (!req.query.containsKey("isShort") || Backend.isShort(b) == Boolean.parseBoolean(req.q("isShort", "")))) {
                all.add(Backend.bookBean(req, b));
            }
        }
        int from = Math.min(all.size(), (pageIndex - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("authorId", author);
        a.put("authorName", author);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data", new ArrayList<>(all.subList(from, to)));
        m.put("author", a);
        m.put("hasNextPages", to < all.size());
        return m;
    }
}
