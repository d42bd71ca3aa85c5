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
        // The short-story store (isShort=true): one shelf of short stories; the novel store as before.
        Backend.route("GET", "api/v3/bookapp/home/homepage", req -> shorts(req)
                ? Map.of("homeResult", List.of(Map.of("id", "shorts", "name", "Recommended")), "nodeResult", shortNodes(req))
                : StoreRoutes.homePage(req));
        Backend.route("GET", "api/v3/bookapp/home/nodelist/novel", req -> shorts(req)
                ? shortNodes(req) : StoreRoutes.nodeList(req, req.q("nodeId", "rec")));
        Backend.route("GET", "api/v3/bookapp/home/nodebooklist", req -> shorts(req)
                ? Map.of("books", req.qi("pageIndex", 1) <= 1 ? shortBeans(req) : List.of(), "hasNextPages", false)
                : StoreRoutes.nodeBooks(req));
        Backend.route("GET", "api/v3/bookapp/book/recommend/{sceneid}", ShortsRoutes::recommend);
        Backend.route("GET", "api/v3/bookapp/author/books", ShortsRoutes::authorBooks);
        Backend.route("GET", "api/v1/configcenterapp/audiotimbre/list", ShortsRoutes::voices);
    }

    private static boolean shorts(Backend.Req req) {
        return Boolean.parseBoolean(req.q("isShort", "false"));
    }

    private static List<Object> shortBeans(Backend.Req req) {
        List<Object> list = new ArrayList<>();
        for (JsonObject b : Backend.books()) {
            if (Backend.isShort(b)) {
                list.add(Backend.bookBean(req, b));
            }
        }
        return list;
    }

    /** The short-story shelves of the first page (style 22, the short-story list). */
    private static Map<String, Object> shortNodes(Backend.Req req) {
        List<Object> data = new ArrayList<>();
        if (req.qi("pageIndex", 1) <= 1) {
            Map<String, Object> node = new LinkedHashMap<>();
            node.put("id", "shorts");
            node.put("name", "Short stories");
            node.put("style", 22);
            node.put("books", shortBeans(req));
            node.put("childNodes", List.of());
            data.add(node);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data", data);
        m.put("hasNextPages", false);
        return m;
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
        if (!shorts) {
            return StoreRoutes.recommend(req);
        }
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
