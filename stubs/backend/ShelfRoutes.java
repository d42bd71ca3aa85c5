/*
 * Stand-in for the backend's bookshelf and comment endpoints (BookshelfService, CommentService):
 * each user's shelf as the app syncs it (with the time of its last change, for the incremental
 * pull), the books recommended over an empty shelf (the catalogue's books not on it), and the
 * comments, replies and likes of books, chapters and paragraphs as users post them. Part of the
 * Backend stand-in; reset() empties it.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

final class ShelfRoutes {

    /** One comment or reply. */
    static final class Comment {
        String id;
        String bookId;
        String bookSkuId;
        String chapterId = "";
        String paragraphId = "";
        String parentId = "";
        String content;
        String userId;
        String userName;
        String replyToId;
        long createTime;
        final Set<String> likedBy = ConcurrentHashMap.newKeySet();
    }

    /** userId -> bookId -> the entry as last synced, with its "modified" time. */
    static final Map<String, Map<String, JsonObject>> SHELVES = new ConcurrentHashMap<>();
    /** userId -> the time of the last change to the shelf (deletes included). */
    static final Map<String, Long> SHELF_MODIFIED = new ConcurrentHashMap<>();
    static final List<Comment> COMMENTS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger COMMENT_IDS = new AtomicInteger(500);
    private static final AtomicLong CLOCK = new AtomicLong();

    private ShelfRoutes() {
    }

    static void reset() {
        SHELVES.clear();
        SHELF_MODIFIED.clear();
        COMMENTS.clear();
        COMMENT_IDS.set(500);
    }

    static void register() {
        Backend.route("POST", "api/v1/bookshelfapp/bookshelf/sync", ShelfRoutes::sync);
        Backend.route("GET", "api/v1/bookshelfapp/bookshelf/book", ShelfRoutes::shelfBooks);
        Backend.route("GET", "api/v1/bookshelfapp/bookshelf/need/pull", req -> {
            long last = modified(req.user().userId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("lastTimestamp", last);
            m.put("isNeedPull", last > parseLong(req.q("lastTimestamp", "0")));
            return m;
        });
        Backend.route("DELETE", "api/v1/bookshelfapp/bookshelf/del", ShelfRoutes::delete);

        Backend.route("GET", "api/v1/bookcommentapp/{bookId}/comments", ShelfRoutes::commentList);
        Backend.route("GET", "api/v1/bookcommentapp/comment/{id}", req -> commentBean(comment(req.vars.get("id")), 0));
        Backend.route("POST", "api/v1/bookcommentapp/{bookId}/comment/{id}/like", req -> {
            Comment c = comment(req.vars.get("id"));
            c.likedBy.add(req.user().userId);
            return String.valueOf(c.likedBy.size());
        });
        Backend.route("DELETE", "api/v1/bookcommentapp/{bookId}/comment/{id}/like", req -> {
            Comment c = comment(req.vars.get("id"));
            c.likedBy.remove(req.user().userId);
            return String.valueOf(c.likedBy.size());
        });
        Backend.route("GET", "api/v1/bookcommentapp/{bookId}/comment/like", req -> {
            String userId = req.user().userId;
            List<String> ids = new ArrayList<>();
            for (Comment c : COMMENTS) {
                if (sameBook(c, req.vars.get("bookId")) && c.likedBy.contains(userId)) {
                    ids.add(c.id);
                }
            }
            return ids;
        });
        Backend.route("GET", "api/v1/bookcommentapp/{bookId}/paragraphCount/comments", ShelfRoutes::paragraphCounts);
        Backend.route("POST", "api/v1/bookcommentapp/comment", ShelfRoutes::post);
    }

    // ---------------------------------------------------------------- bookshelf

    private static long now() {
        // Strictly increasing, so two changes within one millisecond still order.
        return CLOCK.updateAndGet(prev -> Math.max(prev + 1, System.currentTimeMillis()));
    }

    private static long modified(String userId) {
        return SHELF_MODIFIED.getOrDefault(userId, 0L);
    }

    private static Map<String, JsonObject> shelf(String userId) {
        return SHELVES.computeIfAbsent(userId, k -> new ConcurrentHashMap<>());
    }

    /** Adds or updates the books of the body on the user's shelf; answers the shelf's new time. */
    private static Object sync(Backend.Req req) {
        String userId = req.user().userId;
        JsonElement books = req.body.get("books");
        if (books == null || !books.isJsonArray() || books.getAsJsonArray().size() == 0) {
            throw new Backend.Answer(200, 400, "no books to sync");
        }
        Map<String, JsonObject> shelf = shelf(userId);
        long time = now();
        for (JsonElement e : books.getAsJsonArray()) {
            JsonObject in = e.getAsJsonObject();
            if (!in.has("bookId") || in.get("bookId").isJsonNull()) {
                continue;
            }
            String bookId = in.get("bookId").getAsString();
            JsonObject entry = shelf.containsKey(bookId) ? shelf.get(bookId) : new JsonObject();
            for (Map.Entry<String, JsonElement> f : in.entrySet()) {
                entry.add(f.getKey(), f.getValue());
            }
            if (!entry.has("addTime") || entry.get("addTime").isJsonNull()) {
                entry.addProperty("addTime", String.valueOf(time));
            }
            entry.addProperty("modified", time);
            shelf.put(bookId, entry);
        }
        SHELF_MODIFIED.put(userId, time);
        return time;
    }

    /** Removes the body's bookIds from the user's shelf; answers the shelf's new time. */
    private static Object delete(Backend.Req req) {
        String userId = req.user().userId;
        JsonElement ids = req.body.get("bookIds");
        if (ids == null || !ids.isJsonArray()) {
            throw new Backend.Answer(200, 400, "no books to delete");
        }
        Map<String, JsonObject> shelf = shelf(userId);
        for (JsonElement id : ids.getAsJsonArray()) {
            shelf.remove(id.getAsString());
        }
        long time = now();
        SHELF_MODIFIED.put(userId, time);
        return time;
    }

    /**
     * One page (pageIndex from 1) of the books changed after lastTimestamp, most recently read
     * first, with the catalogue's books that are not on the shelf as the top recommendation.
     */
    private static Object shelfBooks(Backend.Req req) {
        String userId = req.user().userId;
        long since = parseLong(req.q("lastTimestamp", "0"));
        int pageIndex = Math.max(1, req.qi("pageIndex", 1));
        int pageSize = Math.max(1, req.qi("pageSize", 30));
        Map<String, JsonObject> shelf = shelf(userId);
        List<JsonObject> changed = new ArrayList<>();
        for (JsonObject e : shelf.values()) {
            if (e.get("modified").getAsLong() > since) {
                changed.add(e);
            }
        }
        changed.sort(Comparator.comparingLong((JsonObject e) -> parseLong(str(e, "lastReadTime"))).reversed());
        int from = Math.min(changed.size(), (pageIndex - 1) * pageSize);
        int to = Math.min(changed.size(), from + pageSize);
        List<Object> books = new ArrayList<>();
        for (JsonObject e : changed.subList(from, to)) {
            JsonObject b = e.deepCopy();
            b.remove("modified");
            JsonObject cat = catalogueBook(str(e, "bookSkuId"), str(e, "bookId"));
            if (cat != null) {
                b.addProperty("chapterCount", cat.getAsJsonArray("chapters").size());
                if (!b.has("bookTitle") || b.get("bookTitle").isJsonNull()) {
                    b.addProperty("bookTitle", cat.get("title").getAsString());
                }
            }
            b.addProperty("bookStatus", 1);
            books.add(b);
        }
        List<Object> recommend = new ArrayList<>();
        for (JsonObject b : Backend.books()) {
            if (!shelf.containsKey(b.get("bookId").getAsString())) {
                Map<String, Object> info = Backend.bookBean(req, b);
                info.put("key", b.get("bookSkuId").getAsString());
                info.put("briefDisplay", b.get("description").getAsString());
                recommend.add(info);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("books", books);
        m.put("hasPrevPages", to < changed.size());
        m.put("lastModified", modified(userId));
        m.put("topRecommendBooks", recommend);
        m.put("recommendBooks", new ArrayList<>());
        m.put("banner", new ArrayList<>());
        return m;
    }

    private static JsonObject catalogueBook(String sku, String bookId) {
        for (JsonObject b : Backend.books()) {
            if (b.get("bookSkuId").getAsString().equals(sku) || b.get("bookId").getAsString().equals(bookId)) {
                return b;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- comments

    private static boolean sameBook(Comment c, String book) {
        return book != null && (book.equals(c.bookId) || book.equals(c.bookSkuId));
    }

    private static Comment comment(String id) {
        for (Comment c : COMMENTS) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        throw new Backend.Answer(200, 404, "comment not found");
    }

    private static List<Comment> replies(Comment parent) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : COMMENTS) {
            if (parent.id.equals(c.parentId)) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingLong(c -> c.createTime));
        return list;
    }

    private static Map<String, Object> user(String id, String name) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", id);
        u.put("name", name);
        u.put("avatar", "");
        return u;
    }

    private static Map<String, Object> commentBean(Comment c, int showReplies) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("bookId", c.bookId);
        m.put("bookSkuId", c.bookSkuId);
        m.put("chapterId", c.chapterId);
        m.put("paragraphId", c.paragraphId);
        m.put("parentId", c.parentId);
        m.put("content", c.content);
        m.put("user", user(c.userId, c.userName));
        m.put("likes", c.likedBy.size());
        List<Comment> replies = replies(c);
        m.put("total", replies.size());
        List<Object> shown = new ArrayList<>();
        for (Comment r : replies.subList(0, Math.min(showReplies, replies.size()))) {
            Map<String, Object> rb = new LinkedHashMap<>();
            rb.put("id", r.id);
            rb.put("content", r.content);
            rb.put("user", user(r.userId, r.userName));
            rb.put("parentId", r.parentId);
            rb.put("createTime", r.createTime);
            rb.put("likes", r.likedBy.size());
            shown.add(rb);
        }
        m.put("replies", shown);
        if (c.replyToId != null) {
            Comment to = null;
            for (Comment x : COMMENTS) {
                if (x.id.equals(c.replyToId)) {
                    to = x;
                }
            }
            if (to != null) {
                Map<String, Object> rt = new LinkedHashMap<>();
                rt.put("id", to.id);
                rt.put("user", user(to.userId, to.userName));
                m.put("replyTo", rt);
            }
        }
        m.put("ctime", java.time.Instant.ofEpochMilli(c.createTime).toString());
        m.put("createTime", c.createTime);
        return m;
    }

    /**
     * A page (offset counts pages from 1) of a book's comments: top-level ones of the book, the
     * chapter or the paragraph, or the replies of parentId; sort 2 newest first, otherwise most
     * liked first.
     */
    private static Object commentList(Backend.Req req) {
        String book = req.vars.get("bookId");
        String parentId = req.q("parentId", "");
        String chapterId = req.q("chapterId", "");
        String paragraphId = req.q("paragraphId", "");
        int page = Math.max(1, req.qi("offset", 1));
        int limit = Math.max(1, req.qi("limit", 20));
        List<Comment> found = new ArrayList<>();
        for (Comment c : COMMENTS) {
            boolean match = parentId.isEmpty()
                    ? c.parentId.isEmpty() && sameBook(c, book) && c.chapterId.equals(chapterId)
                        && c.paragraphId.equals(paragraphId)
                    : parentId.equals(c.parentId);
            if (match) {
                found.add(c);
            }
        }
        if (req.qi("sort", 1) == 2 || !parentId.isEmpty()) {
            found.sort(Comparator.comparingLong((Comment c) -> c.createTime).reversed());
        } else {
            found.sort(Comparator.comparingInt((Comment c) -> c.likedBy.size()).reversed()
                    .thenComparing(Comparator.comparingLong((Comment c) -> c.createTime).reversed()));
        }
        int from = Math.min(found.size(), (page - 1) * limit);
        int to = Math.min(found.size(), from + limit);
        List<Object> list = new ArrayList<>();
        for (Comment c : found.subList(from, to)) {
            list.add(commentBean(c, req.qi("showRepliesNumber", 0)));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", list);
        m.put("total", found.size());
        return m;
    }

    private static Object paragraphCounts(Backend.Req req) {
        String chapterId = req.q("chapterId", "");
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Comment c : COMMENTS) {
            if (sameBook(c, req.vars.get("bookId")) && c.chapterId.equals(chapterId)
                    && !c.paragraphId.isEmpty() && c.parentId.isEmpty()) {
                counts.merge(c.paragraphId, 1, Integer::sum);
            }
        }
        List<Object> list = new ArrayList<>();
        counts.forEach((p, n) -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("paragraphId", p);
            m.put("commentCount", n);
            list.add(m);
        });
        return list;
    }

    /** Posts a comment or a reply (parentId) by the token's user; answers the new comment's id. */
    private static Object post(Backend.Req req) {
        Backend.User u = req.user();
        String content = req.b("content");
        if (content == null || content.trim().isEmpty()) {
            throw new Backend.Answer(200, 400, "content is empty");
        }
        Comment c = new Comment();
        c.content = content.trim();
        c.parentId = nz(req.b("parentId"));
        if (!c.parentId.isEmpty()) {
            Comment parent = comment(c.parentId);
            c.bookId = parent.bookId;
            c.bookSkuId = parent.bookSkuId;
            c.chapterId = parent.chapterId;
            c.paragraphId = parent.paragraphId;
        } else {
            JsonObject cat = catalogueBook(nz(req.b("bookSkuId")), nz(req.b("bookId")));
            if (cat == null) {
                throw new Backend.Answer(200, 404, "book not found");
            }
            c.bookId = cat.get("bookId").getAsString();
            c.bookSkuId = cat.get("bookSkuId").getAsString();
            c.chapterId = nz(req.b("chapterId"));
            c.paragraphId = nz(req.b("paragraphId"));
        }
        JsonElement replyTo = req.body.get("replyTo");
        if (replyTo != null && replyTo.isJsonObject() && replyTo.getAsJsonObject().has("id")) {
            c.replyToId = replyTo.getAsJsonObject().get("id").getAsString();
        }
        c.userId = u.userId;
        String name = null;
        JsonElement info = req.body.get("userInfo");
        if (info != null && info.isJsonObject() && info.getAsJsonObject().has("name")
                && !info.getAsJsonObject().get("name").isJsonNull()) {
            name = info.getAsJsonObject().get("name").getAsString();
        }
        c.userName = name == null || name.isEmpty() ? "Reader " + u.userId : name;
        c.createTime = now();
        c.id = "cm" + COMMENT_IDS.incrementAndGet();
        COMMENTS.add(c);
        return c.id;
    }

    // ---------------------------------------------------------------- helpers

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long parseLong(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
