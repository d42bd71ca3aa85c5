/*
 * Stand-in for the backend's bookstore endpoints: the home page with its channel tabs and node
 * shelves, node and tag book lists, search, genres (categories and their filters), rankings and the
 * book profile. Everything is computed from the books of catalogue.json (the novels, or the short
 * stories when a request asks isShort=true) and from the views this stand-in counts (one per book
 * profile asked for), which reset() clears.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

final class StoreRoutes {

    /** Views per bookSkuId: one for each profile the app asks for. */
    static final Map<String, Integer> VIEWS = new ConcurrentHashMap<>();

    /** Genre channels (1 female, 2 male): groups of tags; a book is in a channel when it has one of them. */
    private static final String[][][] CHANNELS = {
        {{"1", "Female"}, {"love", "Love", "Romance", "Village"}, {"suspense", "Suspense", "Mystery"}},
        {{"2", "Male"}, {"adventure", "Adventure", "Fantasy", "Sea"}, {"suspense", "Suspense", "Mystery"}},
    };

    /** Rankings: id and name; their order is worked out in ranked(). */
    private static final String[][] RANKINGS = {{"views", "Most read"}, {"words", "Longest"}, {"new", "New"}};

    private static JsonObject catalogue;

    private StoreRoutes() {
    }

    static void reset() {
        VIEWS.clear();
    }

    /** Whether the request being answered lists short stories (isShort=true) or novels. */
    private static final ThreadLocal<Boolean> SHORTS = ThreadLocal.withInitial(() -> false);

    private static void route(String method, String path, Backend.Handler handler) {
        Backend.route(method, path, req -> {
            SHORTS.set(Boolean.parseBoolean(req.q("isShort", "false")));
            return handler.handle(req);
        });
    }

    static void register() {
        catalogue = load();
        route("GET", "api/v3/bookapp/home/homepage", StoreRoutes::homePage);
        route("GET", "api/v3/bookapp/home/nodelist/novel", req -> nodeList(req, req.q("nodeId", "rec")));
        route("GET", "api/v3/bookapp/home/nodebooklist", StoreRoutes::nodeBooks);
        route("GET", "api/v3/bookapp/book/taglist", StoreRoutes::tagList);
        route("GET", "api/v3/bookapp/book/tagbooklist", req ->
                paged(req, filter(b -> tagIds(b).contains(req.q("tagId", ""))), "data"));
        route("GET", "api/v3/bookapp/search/show", req -> searchShow(req, List.of()));
        route("GET", "api/v3/bookapp/search/page", StoreRoutes::search);
        route("GET", "api/v3/bookapp/categories/taglist", StoreRoutes::genres);
        route("GET", "api/v1/configcenterapp/config/category/initial", req -> filterRules());
        route("GET", "api/v3/bookapp/categories/searchbooks", StoreRoutes::genreBooks);
        route("GET", "api/v3/bookapp/ranking/page", StoreRoutes::rankPage);
        route("GET", "api/v3/bookapp/ranking/item", req -> map("item", rankItem(req, req.q("itemId", ""))));
        route("GET", "api/v3/bookapp/book/{bookSkuId}/profile", StoreRoutes::profile);
    }

    // ---------------------------------------------------------------- home and nodes

    static Object homePage(Backend.Req req) {
        List<Object> tabs = new ArrayList<>();
        tabs.add(map("id", "rec", "name", "Recommended", "isHot", false, "resourceType", 0));
        tabs.add(map("id", "pop", "name", "Popular", "isHot", true, "resourceType", 0));
        List<Object> words = new ArrayList<>();
        for (String w : hotWords()) {
            words.add(map("searchId", "w-" + w.toLowerCase(Locale.ROOT), "keyWord", w));
        }
        return map("homeResult", tabs, "nodeResult", nodeList(req, "rec"), "wordScroll", words);
    }

    /** The shelves of a channel tab; only the first page has any. */
    static Object nodeList(Backend.Req req, String tab) {
        List<Object> blocks = new ArrayList<>();
        if (req.qi("pageIndex", 1) <= 1 && "rec".equals(tab)) {
            List<Object> banners = new ArrayList<>();
            for (JsonObject b : books()) {
                banners.add(map("name", s(b, "title"), "picSrc", cover(req, b), "clickUrl",
                        "brirevik:///book?bookId=" + s(b, "bookId") + "&bookSkuId=" + s(b, "bookSkuId")));
            }
            blocks.add(block("banner", "Featured", 1, "banners", banners));
            blocks.add(block("entries", "Explore", 2, "banners", List.of(
                    map("name", "Genres", "picSrc", "", "clickUrl", "brirevik:///genres"),
                    map("name", "Rankings", "picSrc", "", "clickUrl", "brirevik:///rank"))));
            blocks.add(block("picks", "Editor's picks", 3, "books", beans(req, books())));
            List<Object> children = new ArrayList<>();
            for (String tag : allTags()) {
                children.add(map("id", "tag:" + id(tag), "name", tag, "style", "8",
                        "books", beans(req, filter(b -> tagIds(b).contains(id(tag))))));
            }
            blocks.add(block("genre", "By genre", 8, "childNodes", children));
            blocks.add(block("tags", "Tags", 7, "tags", tagBeans(allTags())));
            blocks.add(block("more", "You may also like", 9, "books", beans(req, page(books(), 1, 2))));
        } else if (req.qi("pageIndex", 1) <= 1 && "pop".equals(tab)) {
            blocks.add(block("views", "Most read", 4, "books", beans(req, ranked("views", books()))));
            blocks.add(block("new", "New", 6, "books", beans(req, ranked("new", books()))));
        }
        return map("data", blocks, "hasNextPages", false);
    }

    private static Map<String, Object> block(String id, String name, int style, String key, Object value) {
        Map<String, Object> m = map("id", id, "name", name, "style", style, "isAuto", false, "isListen", false,
                "banners", List.of(), "books", List.of(), "childNodes", List.of(), "tags", List.of());
        m.put(key, value);
        return m;
    }

    /** One page of a node's books: a tag node ("tag:x"), a ranking id, or all books. */
    static Object nodeBooks(Backend.Req req) {
        String nodeId = req.q("nodeId", "");
        List<JsonObject> list = nodeId.startsWith("tag:")
                ? filter(b -> tagIds(b).contains(nodeId.substring(4)))
                : ranked(nodeId, books());
        return paged(req, list, "data");
    }

    private static Object tagList(Backend.Req req) {
        List<Object> tags = new ArrayList<>();
        for (String tag : allTags()) {
            tags.add(map("id", id(tag), "name", tag));
        }
        int size = Math.max(1, req.qi("pageSize", 20));
        int index = Math.max(1, req.qi("pageIndex", 1));
        int from = Math.min(tags.size(), (index - 1) * size);
        int to = Math.min(tags.size(), from + size);
        return map("data", tags.subList(from, to), "hasNextPages", to < tags.size());
    }

    // ---------------------------------------------------------------- search

    /** Books whose title, author or a tag contains the keyword (any case), paged. */
    private static Object search(Backend.Req req) {
        String keyword = req.q("keyword", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = keyword.isEmpty() ? List.of() : filter(b ->
                s(b, "title").toLowerCase(Locale.ROOT).contains(keyword)
                        || s(b, "author").toLowerCase(Locale.ROOT).contains(keyword)
                        || tagIds(b).stream().anyMatch(t -> t.contains(keyword)));
        Map<String, Object> m = searchShow(req, found);
        m.putAll(paged(req, found, "data"));
        return m;
    }

    /** Hot words, and as trending the books a search did not find, most read first. */
    private static Map<String, Object> searchShow(Backend.Req req, List<JsonObject> found) {
        List<Object> hot = new ArrayList<>();
        for (String w : hotWords()) {
            hot.add(map("keyword", w, "id", "w-" + w.toLowerCase(Locale.ROOT)));
        }
        List<JsonObject> rest = new ArrayList<>(ranked("views", books()));
        rest.removeAll(found);
        return map("hotSearch", hot, "treadingSearch", beans(req, rest));
    }

    /** The tags of the most read books, then the most read titles' first words. */
    private static List<String> hotWords() {
        Set<String> words = new LinkedHashSet<>();
        for (JsonObject b : ranked("views", books())) {
            b.getAsJsonArray("tags").forEach(t -> words.add(t.getAsString()));
        }
        return new ArrayList<>(words);
    }

    // ---------------------------------------------------------------- genres

    private static Object genres(Backend.Req req) {
        List<Object> channels = new ArrayList<>();
        for (int c = 0; c < CHANNELS.length; c++) {
            List<Object> groups = new ArrayList<>();
            for (int g = 1; g < CHANNELS[c].length; g++) {
                List<Object> tags = new ArrayList<>();
                for (int t = 2; t < CHANNELS[c][g].length; t++) {
                    String tag = CHANNELS[c][g][t];
                    tags.add(map("id", id(tag), "name", tag, "type", 2, "badge", 0));
                }
                groups.add(map("id", CHANNELS[c][g][0], "name", CHANNELS[c][g][1], "position", g - 1,
                        "selected", g == 1, "tags", tags));
            }
            channels.add(map("channel", CHANNELS[c][0][0], "name", CHANNELS[c][0][1], "position", c, "list", groups));
        }
        return map("list", channels);
    }

    private static Object filterRules() {
        return map(
                "wordCount", List.of(rule("All", ""), rule("Under 60 words", "0-60"), rule("60 words or more", "60-")),
                "status", List.of(rule("All", ""), rule("Ongoing", "1"), rule("Completed", "2")),
                "sortBy", List.of(rule("Popular", "views"), rule("New", "new"), rule("Longest", "words")));
    }

    private static Map<String, Object> rule(String name, String value) {
        return map("displayName", name, "value", value, "isSelected", false);
    }

    /**
     * Books of the channel (female/male), the group (initialCategory), the tag (initialTag) and all
     * additionalTags (comma separated ids), of the status and the word range, in the order asked.
     */
    private static Object genreBooks(Backend.Req req) {
        String channel = req.q("channel", "");
        Set<String> channelTags = new LinkedHashSet<>();
        Set<String> groupTags = new LinkedHashSet<>();
        String group = req.q("initialCategory", "");
        for (String[][] c : CHANNELS) {
            boolean inChannel = channel.isEmpty() || c[0][1].equalsIgnoreCase(channel) || c[0][0].equals(channel);
            for (int g = 1; g < c.length; g++) {
                for (int t = 2; t < c[g].length; t++) {
                    if (inChannel) {
                        channelTags.add(id(c[g][t]));
                    }
                    if (inChannel && c[g][0].equals(group)) {
                        groupTags.add(id(c[g][t]));
                    }
                }
            }
        }
        String tag = req.q("initialTag", "");
        List<String> extra = new ArrayList<>();
        for (String t : req.q("additionalTags", "").split(",")) {
            if (!t.isBlank()) {
                extra.add(t.trim());
            }
        }
        String status = req.q("status", "");
        String words = req.q("words", "");
        List<JsonObject> list = filter(b -> {
            List<String> ids = tagIds(b);
            boolean completed = b.has("completed") && b.get("completed").getAsBoolean();
            return ids.stream().anyMatch(channelTags::contains)
                    && (group.isEmpty() || ids.stream().anyMatch(groupTags::contains))
                    && (tag.isEmpty() || ids.contains(tag))
                    && ids.containsAll(extra)
                    && (status.isEmpty() || status.equals(completed ? "2" : "1"))
                    && inRange(words(b), words);
        });
        // The other tags of the books found, to narrow the list further.
        Set<String> others = new LinkedHashSet<>();
        for (JsonObject b : list) {
            b.getAsJsonArray("tags").forEach(t -> others.add(t.getAsString()));
        }
        others.removeIf(t -> id(t).equals(tag));
        List<Object> all = new ArrayList<>();
        for (String t : others) {
            all.add(map("tagId", id(t), "tagName", t, "isSelected", extra.contains(id(t))));
        }
        return map("allTags", all, "pagedResult", paged(req, ranked(req.q("order", "views"), list), "data"));
    }

    private static boolean inRange(int words, String range) {
        if (range.isEmpty() || !range.contains("-")) {
            return true;
        }
        String[] p = range.split("-", -1);
        int low = p[0].isEmpty() ? 0 : Integer.parseInt(p[0]);
        int high = p[1].isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(p[1]);
        return words >= low && words < high;
    }

    // ---------------------------------------------------------------- rankings

    /** One page per channel, each listing the rankings; item is the first ranking's books. */
    private static Object rankPage(Backend.Req req) {
        List<Object> pages = new ArrayList<>();
        for (int c = 0; c < CHANNELS.length; c++) {
            List<Object> nodes = new ArrayList<>();
            for (int r = 0; r < RANKINGS.length; r++) {
                String itemId = CHANNELS[c][0][0] + ":" + RANKINGS[r][0];
                nodes.add(map("index", r, "desc", RANKINGS[r][1], "nodeId", itemId, "nodeName", RANKINGS[r][1],
                        "rankAlgo", r, "items", List.of(map("index", 0, "itemId", itemId, "itemName", RANKINGS[r][1], "itemType", "book"))));
            }
            pages.add(map("index", c, "pageId", CHANNELS[c][0][0], "pageName", CHANNELS[c][0][1], "nodes", nodes));
        }
        String first = req.q("nodeId", CHANNELS[0][0][0] + ":" + RANKINGS[0][0]);
        return map("pages", pages, "item", rankItem(req, first.contains(":") ? first : CHANNELS[0][0][0] + ":" + RANKINGS[0][0]));
    }

    /** The books of one channel's ranking ("1:views"), ranked. */
    private static Object rankItem(Backend.Req req, String itemId) {
        String[] p = itemId.split(":", 2);
        Set<String> tags = new LinkedHashSet<>();
        for (String[][] c : CHANNELS) {
            if (c[0][0].equals(p[0])) {
                for (int g = 1; g < c.length; g++) {
                    for (int t = 2; t < c[g].length; t++) {
                        tags.add(id(c[g][t]));
                    }
                }
            }
        }
        String name = p.length > 1 ? p[1] : "";
        for (String[] r : RANKINGS) {
            if (r[0].equals(name)) {
                name = r[1];
            }
        }
        List<Object> list = beans(req, ranked(p.length > 1 ? p[1] : "views",
                filter(b -> tagIds(b).stream().anyMatch(tags::contains))));
        for (int i = 0; i < list.size(); i++) {
            ((Map<String, Object>) list.get(i)).put("index", i + 1);
        }
        return map("itemId", itemId, "itemName", name, "books", list);
    }

    // ---------------------------------------------------------------- recommendations and profile

    /** Books like the given one (shared tags first, then most read), without it. */
    static Object recommend(Backend.Req req) {
        String sku = req.q("bookSkuId", "");
        List<String> mine = new ArrayList<>();
        for (JsonObject b : books()) {
            if (s(b, "bookSkuId").equals(sku)) {
                mine = tagIds(b);
            }
        }
        List<String> tags = mine;
        List<JsonObject> list = filter(b -> !s(b, "bookSkuId").equals(sku));
        list = new ArrayList<>(ranked("views", list));
        list.sort(Comparator.comparing((JsonObject b) -> tagIds(b).stream().noneMatch(tags::contains)));
        List<Object> beans = beans(req, list);
        for (Object o : beans) {
            ((Map<String, Object>) o).put("recommendSource", req.vars.get("sceneid"));
        }
        return map("bookInfoList", beans, "data", beans, "recommendSource", req.vars.get("sceneid"), "isHasNextPages", false);
    }

    /**
     * The book's profile (counts a view); with order=1 also its first chapter, encrypted as the
     * chapter endpoint does.
     */
    private static Object profile(Backend.Req req) throws Exception {
        String sku = req.vars.get("bookSkuId");
        JsonObject b = null;
        for (JsonElement e : catalogue.getAsJsonArray("books")) {
            JsonObject x = e.getAsJsonObject();
            if (s(x, "bookSkuId").equals(sku) || s(x, "bookId").equals(sku)) {
                b = x;
            }
        }
        if (b == null) {
            throw new Backend.Answer(200, 404, "book not found");
        }
        VIEWS.merge(s(b, "bookSkuId"), 1, Integer::sum);
        Map<String, Object> m = map("book", bean(req, b));
        if (req.qi("order", 0) == 1) {
            JsonObject ch = b.getAsJsonArray("chapters").get(0).getAsJsonObject();
            String text = s(ch, "text");
            String key = Backend.md5(s(b, "bookSkuId") + ":1").substring(0, 16);
            m.put("chapterContent", map("id", s(b, "bookId") + "-c1", "title", s(ch, "title"),
                    "originTitle", s(ch, "title"), "content", Backend.aesBase64(text, key),
                    "freeContent", text.split("\n")[0], "secret", Backend.aesBase64(key, Backend.cipherKey),
                    "words", text.split("\\s+").length));
        }
        return m;
    }

    // ---------------------------------------------------------------- helpers

    private static List<Object> beans(Backend.Req req, List<JsonObject> list) {
        List<Object> out = new ArrayList<>();
        for (JsonObject b : list) {
            out.add(bean(req, b));
        }
        return out;
    }

    private static Map<String, Object> bean(Backend.Req req, JsonObject b) {
        List<String> tags = new ArrayList<>();
        b.getAsJsonArray("tags").forEach(t -> tags.add(t.getAsString()));
        int chapters = b.getAsJsonArray("chapters").size();
        Map<String, Object> m = map("bookId", s(b, "bookId"), "bookSkuId", s(b, "bookSkuId"), "title", s(b, "title"),
                "cover", cover(req, b), "authorName", s(b, "author"), "description", s(b, "description"),
                "briefDisplay", s(b, "description"), "recommendations", s(b, "description"));
        m.put("author", map("authorId", "a-" + id(s(b, "author")), "authorName", s(b, "author"), "photo", ""));
        m.put("tags", tagBeans(tags));
        m.put("views", VIEWS.getOrDefault(s(b, "bookSkuId"), 0));
        m.put("view", VIEWS.getOrDefault(s(b, "bookSkuId"), 0));
        m.put("chapterCount", chapters);
        m.put("words", words(b));
        m.put("completed", b.has("completed") && b.get("completed").getAsBoolean());
        m.put("score", String.format(Locale.ROOT, "%.1f", 8 + Math.min(2, chapters / 2.0)));
        m.put("payType", 1);
        m.put("resourceType", 0);
        m.put("isShort", b.has("short") && b.get("short").getAsBoolean());
        m.put("languageCode", b.has("languageCode") ? s(b, "languageCode") : "en");
        m.put("bookStatus", 1);
        m.put("key", s(b, "bookSkuId"));
        return m;
    }

    private static List<Object> tagBeans(List<String> tags) {
        List<Object> out = new ArrayList<>();
        for (String t : tags) {
            out.add(map("tagId", id(t), "tagName", t));
        }
        return out;
    }

    /** The list in a ranking's order: "views" (most read), "words" (longest), "new" (last added first). */
    private static List<JsonObject> ranked(String order, List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>(list);
        if (order.endsWith("new")) {
            Collections.reverse(out);
        } else if (order.endsWith("words")) {
            out.sort(Comparator.comparingInt(StoreRoutes::words).reversed());
        } else if (order.endsWith("views")) {
            out.sort(Comparator.comparingInt((JsonObject b) -> VIEWS.getOrDefault(s(b, "bookSkuId"), 0)).reversed());
        }
        return out;
    }

    private static Map<String, Object> paged(Backend.Req req, List<?> list, String key) {
        int size = Math.max(1, req.qi("pageSize", 10));
        int index = Math.max(1, req.qi("pageIndex", 1));
        List<Object> out = new ArrayList<>();
        for (Object o : page(list, index, size)) {
            out.add(o instanceof JsonObject ? bean(req, (JsonObject) o) : o);
        }
        return map(key, out, "hasNextPages", index * size < list.size());
    }

    private static <T> List<T> page(List<T> list, int index, int size) {
        int from = Math.min(list.size(), (index - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    private static List<JsonObject> filter(Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : books()) {
            if (p.test(b)) {
                out.add(b);
            }
        }
        return out;
    }

    private static List<String> allTags() {
        Set<String> tags = new LinkedHashSet<>();
        books().forEach(b -> b.getAsJsonArray("tags").forEach(t -> tags.add(t.getAsString())));
        return new ArrayList<>(tags);
    }

    private static List<String> tagIds(JsonObject b) {
        List<String> ids = new ArrayList<>();
        b.getAsJsonArray("tags").forEach(t -> ids.add(id(t.getAsString())));
        return ids;
    }

    private static int words(JsonObject b) {
        int n = 0;
        for (JsonElement c : b.getAsJsonArray("chapters")) {
            n += s(c.getAsJsonObject(), "text").split("\\s+").length;
        }
        return n;
    }

    private static String id(String name) {
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String cover(Backend.Req req, JsonObject b) {
        String host = req.header("host");
        return "http://" + (host != null ? host : "127.0.0.1") + "/covers/" + s(b, "bookSkuId") + ".png";
    }

    /** The catalogue's novels, or its short stories when the request asks for them. */
    private static List<JsonObject> books() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("books")) {
            JsonObject b = e.getAsJsonObject();
            if ((b.has("short") && b.get("short").getAsBoolean()) == SHORTS.get()) {
                list.add(b);
            }
        }
        return list;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The same catalogue.json that Backend reads. */
    private static JsonObject load() {
        try {
            String configured = System.getProperty("backend.catalogue");
            File file = new File(configured != null ? configured : "stubs/backend/catalogue.json");
            if (file.isFile()) {
                return JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
            }
            try (InputStream in = StoreRoutes.class.getResourceAsStream("catalogue.json");
                 Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new IllegalStateException("catalogue.json not readable", e);
        }
    }
}
