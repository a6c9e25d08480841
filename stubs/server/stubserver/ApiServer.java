/*
 * Stand-in for the shop's API server, which can't be had here: a small HTTP server
 * (com.sun.net.httpserver) that answers every HostSet path from the product catalogue and data
 * files in stubs/data, computing each answer from the request. Pictures it hands out are all
 * stubs/data/picture.png. Start it alone with
 *   mvn -q test-compile exec:java -Dexec.mainClass=stubserver.ApiServer -Dexec.classpathScope=test
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class ApiServer {

    /**
     * The running HttpServer is kept in the system properties: each Robolectric sandbox loads this
     * class anew, and all of them share one server on the one address.
     */
    private static final String RUNNING = "stubserver.running";

    private final String base;
    private final Path data;
    private final JsonObject catalog;
    private final List<JsonObject> products = new ArrayList<>();
    private final Map<String, Integer> searchedKeys = new HashMap<>();
    private final Map<String, Integer> recommendTaps = new HashMap<>();

    private ApiServer(String base, Path data) throws IOException {
        this.base = base;
        this.data = data;
        catalog = read("catalog.json").getAsJsonObject();
        for (JsonElement product : catalog.getAsJsonArray("products")) {
            products.add(product.getAsJsonObject());
        }
    }

    /** Starts the server at baseUrl, unless it runs already, with the data under stubs/data. */
    public static synchronized void start(String baseUrl) throws IOException {
        if (!System.getProperties().containsKey(RUNNING)) {
            URI uri = URI.create(baseUrl);
            ApiServer server = new ApiServer(baseUrl, Paths.get(System.getProperty("stub.data", "stubs/data")));
            HttpServer http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            http.createContext("/", server::handle);
            http.start();
            System.getProperties().put(RUNNING, http);
        }
    }

    /** Stops the server; the next start begins afresh. */
    public static synchronized void stop() {
        Object http = System.getProperties().remove(RUNNING);
        if (http != null) {
            ((HttpServer) http).stop(0);
        }
    }

    public static void main(String[] args) throws IOException {
        String baseUrl = args.length > 0 ? args[0] : "http://127.0.0.1:18080/";
        start(baseUrl);
        System.out.println("stub API server on " + baseUrl);
    }

    private JsonElement read(String name) throws IOException {
        String text = new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{base}", base));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("pic/")) {
            body = Files.readAllBytes(data.resolve("picture.png"));
            type = "image/png";
        } else if (path.startsWith("page/")) {
            body = ("<html><body><h1>" + path.substring(5) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            JsonObject reply = new JsonObject();
            try {
                JsonArray args = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
                reply.add("data", answer(path, args.size() > 0 ? args.get(0) : null));
                reply.addProperty("status", 1);
            } catch (RuntimeException e) {
                reply = new JsonObject();
                reply.addProperty("status", 0);
                reply.addProperty("msg", e instanceof IllegalArgumentException ? e.getMessage() : "bad request: " + e);
            }
            body = reply.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JsonElement answer(String path, JsonElement arg) {
        switch (path) {
            case "search/findHotWord": return hotWords();
            case "search/suggest": return suggest(arg.getAsJsonObject());
            case "search/searchOnFilter": return search(arg.getAsJsonObject());
            case "search/countSearchRecommend": {
                String key = arg.getAsJsonObject().get("backstage_category_id").getAsString();
                JsonObject count = new JsonObject();
                count.addProperty("count", recommendTaps.merge(key, 1, Integer::sum));
                return count;
            }
            case "product/findProductSaleActivity": return saleActivities(arg.getAsJsonArray());
            case "index/findIndexData201901": return home();
            case "promotion/findPromotionNews": return news(arg.getAsJsonObject());
            default: throw new IllegalArgumentException("unknown path: " + path);
        }
    }

    /** The keys searched most so far, filled up with brand names to 10. */
    private JsonObject hotWords() {
        Set<String> words = searchedKeys.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .map(Map.Entry::getKey).limit(10).collect(Collectors.toCollection(LinkedHashSet::new));
        for (JsonElement brand : catalog.getAsJsonArray("brands")) {
            if (words.size() < 10) {
                words.add(name(brand));
            }
        }
        JsonArray terms = new JsonArray();
        for (String word : words) {
            JsonObject term = new JsonObject();
            term.addProperty("name", word);
            terms.add(term);
        }
        JsonObject result = new JsonObject();
        result.add("terms", terms);
        return result;
    }

    /** Type 1: category names; type 2: product and brand names; those holding the words. */
    private JsonObject suggest(JsonObject args) {
        String words = args.get("words").getAsString().toLowerCase(Locale.ROOT);
        List<String> names = new ArrayList<>();
        if (args.get("type").getAsInt() == 1) {
            catalog.getAsJsonArray("categories").forEach(c -> names.add(name(c)));
        } else {
            products.forEach(p -> names.add(name(p)));
            catalog.getAsJsonArray("brands").forEach(b -> names.add(name(b)));
        }
        JsonObject result = new JsonObject();
        result.add("list", new Gson().toJsonTree(names.stream()
                .filter(n -> n.toLowerCase(Locale.ROOT).contains(words)).limit(10).collect(Collectors.toList())));
        return result;
    }

    private JsonObject search(JsonObject args) {
        String key = args.has("key") && !args.get("key").isJsonNull() ? args.get("key").getAsString().trim() : "";
        int startRow = args.get("start_row").getAsInt();
        if (!key.isEmpty() && startRow == 0) {
            searchedKeys.merge(key, 1, Integer::sum);
        }
        List<String> words = new ArrayList<>();
        for (String word : key.toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        Predicate<JsonObject> filters = filters(args.getAsJsonArray("filter"));
        List<JsonObject> matches = match(words, true, filters);
        JsonArray searchKeyList = new JsonArray();
        if (matches.isEmpty() && words.size() > 1) {
            // Nothing holds the whole key: the results of those words that match alone.
            List<String> found = words.stream().filter(w -> !match(List.of(w), true, filters).isEmpty()).collect(Collectors.toList());
            found.forEach(searchKeyList::add);
            matches = match(found, false, filters);
        }
        int order = args.has("order") ? args.get("order").getAsInt() : 0;
        Comparator<JsonObject> sort = order == 1 ? Comparator.comparing((JsonObject p) -> p.get("sales").getAsInt()).reversed()
                : order == 2 ? Comparator.comparing((JsonObject p) -> p.get("price").getAsInt())
                : order == 3 ? Comparator.comparing((JsonObject p) -> p.get("price").getAsInt()).reversed()
                : order == 4 ? Comparator.comparing((JsonObject p) -> p.get("created").getAsString()).reversed()
                : (a, b) -> 0;
        matches.sort(sort);

        JsonObject result = new JsonObject();
        JsonArray list = new JsonArray();
        int pageSize = args.get("page_size").getAsInt();
        for (JsonObject product : matches.subList(Math.min(startRow, matches.size()), Math.min(startRow + pageSize, matches.size()))) {
            JsonObject item = new JsonObject();
            item.add("id", product.get("id"));
            item.add("name", product.get("name"));
            item.addProperty("firstPic", base + "pic/product" + product.get("id") + ".png");
            item.add("price", product.get("price"));
            list.add(item);
        }
        result.add("list", list);
        JsonObject pager = new JsonObject();
        pager.addProperty("total", matches.size());
        result.add("pager", pager);
        result.add("brandList", grouped(matches, "brands", "brand"));
        result.add("supplierList", grouped(matches, "suppliers", "supplier"));
        result.add("priceList", priceBands(matches));
        JsonArray recommend = new JsonArray();
        for (JsonElement category : catalog.getAsJsonArray("categories")) {
            int id = category.getAsJsonObject().get("id").getAsInt();
            if (matches.stream().anyMatch(p -> p.get("category").getAsInt() == id)) {
                recommend.add(filter(category.getAsJsonObject()));
            }
        }
        result.add("recommendList", recommend);
        for (JsonElement brand : catalog.getAsJsonArray("brands")) {
            if (words.contains(name(brand).toLowerCase(Locale.ROOT))) {
                JsonObject item = new JsonObject();
                item.add("id", brand.getAsJsonObject().get("id"));
                item.addProperty("name", name(brand));
                item.addProperty("firstPic", base + "pic/brand" + brand.getAsJsonObject().get("id") + ".png");
                result.add("brand", item);
            }
        }
        result.add("searchKeyList", searchKeyList);
        return result;
    }

    /** The products whose name, brand or category hold every word (all) or any word (!all). */
    private List<JsonObject> match(List<String> words, boolean all, Predicate<JsonObject> filters) {
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject product : products) {
            String text = (name(product) + " " + nameOf("brands", product.get("brand").getAsInt())
                    + " " + nameOf("categories", product.get("category").getAsInt())).toLowerCase(Locale.ROOT);
            Predicate<String> holds = text::contains;
            if ((all ? words.stream().allMatch(holds) : words.stream().anyMatch(holds)) && filters.test(product)) {
                matches.add(product);
            }
        }
        return matches;
    }

    /** Type 1 brand ids, 2 supplier ids, 3 price "min,max" in fen, 4 category ids. */
    private static Predicate<JsonObject> filters(JsonArray filters) {
        Predicate<JsonObject> all = p -> true;
        if (filters == null) {
            return all;
        }
        for (JsonElement element : filters) {
            int type = element.getAsJsonObject().get("type").getAsInt();
            List<String> values = new ArrayList<>();
            element.getAsJsonObject().getAsJsonArray("value").forEach(v -> values.add(v.getAsString()));
            if (type == 3) {
                String[] range = (values.get(0) + ",").split(",", -1);
                long min = range[0].isEmpty() ? Long.MIN_VALUE : Long.parseLong(range[0]);
                long max = range[1].isEmpty() || range[1].equals("-1") ? Long.MAX_VALUE : Long.parseLong(range[1]);
                all = all.and(p -> p.get("price").getAsLong() >= min && p.get("price").getAsLong() <= max);
            } else {
                String field = type == 1 ? "brand" : type == 2 ? "supplier" : type == 4 ? "category" : null;
                if (field == null) {
                    throw new IllegalArgumentException("unknown filter type: " + type);
                }
                all = all.and(p -> values.contains(p.get(field).getAsString()));
            }
        }
        return all;
    }

    /** The matches' brands or suppliers, grouped under their initial letter. */
    private JsonArray grouped(List<JsonObject> matches, String set, String field) {
        Map<String, JsonArray> groups = new TreeMap<>();
        for (JsonElement entry : catalog.getAsJsonArray(set)) {
            int id = entry.getAsJsonObject().get("id").getAsInt();
            if (matches.stream().anyMatch(p -> p.get(field).getAsInt() == id)) {
                groups.computeIfAbsent(name(entry).substring(0, 1).toUpperCase(Locale.ROOT), k -> new JsonArray())
                        .add(filter(entry.getAsJsonObject()));
            }
        }
        JsonArray result = new JsonArray();
        groups.forEach((initial, list) -> {
            JsonObject group = new JsonObject();
            group.addProperty("name", initial);
            group.add("list", list);
            result.add(group);
        });
        return result;
    }

    /** Up to four bands at the matches' price quartiles (whole ten yuan); the last one open. */
    private static JsonArray priceBands(List<JsonObject> matches) {
        List<Integer> prices = matches.stream().map(p -> p.get("price").getAsInt()).sorted().collect(Collectors.toList());
        Set<Integer> edges = new LinkedHashSet<>();
        edges.add(0);
        for (int quarter = 1; quarter < 4 && !prices.isEmpty(); quarter++) {
            int edge = prices.get(prices.size() * quarter / 4) / 1000 * 1000;
            if (edge > 0) {
                edges.add(edge);
            }
        }
        JsonArray bands = new JsonArray();
        List<Integer> list = new ArrayList<>(edges);
        for (int i = 0; i < list.size() && !prices.isEmpty(); i++) {
            JsonObject band = new JsonObject();
            band.addProperty("value1", list.get(i));
            band.addProperty("value2", i + 1 < list.size() ? list.get(i + 1) : 0);
            bands.add(band);
        }
        return bands;
    }

    private JsonObject saleActivities(JsonArray ids) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            for (JsonObject product : products) {
                if (product.get("id").getAsInt() == id.getAsInt() && product.has("discountTip")) {
                    JsonObject sale = new JsonObject();
                    sale.add("discountTip", product.get("discountTip"));
                    JsonArray sales = new JsonArray();
                    sales.add(sale);
                    JsonObject activity = new JsonObject();
                    activity.add("id", product.get("id"));
                    activity.add("productSaleList", sales);
                    list.add(activity);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("productSaleActivityList", list);
        return result;
    }

    /** The home data, each group's endTime its hours to run counted from now. */
    private JsonElement home() {
        try {
            JsonObject home = read("home.json").getAsJsonObject();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            for (JsonElement group : home.getAsJsonObject("groupInfo").getAsJsonArray("groupList")) {
                long hours = group.getAsJsonObject().get("hours").getAsLong();
                group.getAsJsonObject().addProperty("endTime", format.format(new Date(System.currentTimeMillis() + hours * 3600_000L)));
            }
            return home;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** That page of the news with the tag, all news without one. */
    private JsonObject news(JsonObject args) {
        List<JsonElement> news = new ArrayList<>();
        try {
            for (JsonElement item : read("news.json").getAsJsonArray()) {
                if (!args.has("promotion_tag") || args.get("promotion_tag").equals(item.getAsJsonObject().get("tag"))) {
                    news.add(item);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        int start = Math.min(args.get("start_row").getAsInt(), news.size());
        JsonArray page = new JsonArray();
        news.subList(start, Math.min(start + args.get("page_size").getAsInt(), news.size())).forEach(page::add);
        JsonObject result = new JsonObject();
        result.add("promotionNewsList", page);
        JsonObject pager = new JsonObject();
        pager.addProperty("total", news.size());
        result.add("pager", pager);
        return result;
    }

    private String nameOf(String set, int id) {
        for (JsonElement entry : catalog.getAsJsonArray(set)) {
            if (entry.getAsJsonObject().get("id").getAsInt() == id) {
                return name(entry);
            }
        }
        return "";
    }

    private static String name(JsonElement entry) {
        return entry.getAsJsonObject().get("name").getAsString();
    }

    /** A brand, supplier or category as the app's Filter: id (a string) and name. */
    private static JsonObject filter(JsonObject entry) {
        JsonObject filter = new JsonObject();
        filter.addProperty("id", entry.get("id").getAsString());
        filter.add("name", entry.get("name"));
        return filter;
    }
}
