/*
 * Stand-in for the app's backend (https://api.delivery-service.example/api/mobile/ and
 * /api/auth/social/convert-token/): every call of data/remote/Service.java that the app makes,
 * computed from the seed (places, polygons, menus, users, promos, pages) and the request.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

final class Backend {

    private static final ZoneId MSK = ZoneId.of("Europe/Moscow");
    private static final DateTimeFormatter CREATED = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter REVIEW = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ");
    private static final String[] STATUS = {"Новый", "Уточнён", "Готовится", "Доставляется", "Выполнен", "Отменён"};
    private static final String[] PAYMENT = {"Наличными курьеру", "Картой курьеру", "Картой онлайн"};
    private static final int PAGE = 10;
    /** Keys of an order request (or seed order) that are not the delivery's. */
    private static final List<String> NOT_DELIVERY = Arrays.asList("id", "user", "institution", "status", "created",
            "rating", "freeorder", "payment_type");

    private final StubServer stub;
    private final JsonObject seed;
    private final Map<Integer, JsonObject> places = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> dishes = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> dishPlace = new HashMap<>();
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final List<JsonObject> reviews = new ArrayList<>();
    private final List<JsonObject> addresses = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    /** Social access token -> identity ("backend:token"); identity -> user id once it has a phone. */
    private final Map<String, String> socialSessions = new HashMap<>();
    private final Map<String, Integer> socialUsers = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, byte[]> media = new HashMap<>();
    final JsonObject devices = new JsonObject();
    private int nextUser = 1, nextOrder = 1001, nextAddress = 1, nextReview = 1;
    private String[] args;
    private String[] p;

    Backend(StubServer stub, JsonObject seed) {
        this.stub = stub;
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("places")) {
            JsonObject pl = e.getAsJsonObject();
            places.put(i(pl, "id"), pl);
            for (JsonElement d : pl.getAsJsonArray("dishes")) {
                dishes.put(i(d.getAsJsonObject(), "id"), d.getAsJsonObject());
                dishPlace.put(i(d.getAsJsonObject(), "id"), pl);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(i(u, "id"), u);
            nextUser = Math.max(nextUser, i(u, "id") + 1);
            if (u.has("addresses")) for (JsonElement a : u.remove("addresses").getAsJsonArray()) {
                a.getAsJsonObject().addProperty("user", i(u, "id"));
                saveAddress(a.getAsJsonObject(), a.getAsJsonObject());
            }
        }
        for (JsonElement e : seed.getAsJsonArray("reviews")) {
            JsonObject rv = e.getAsJsonObject();
            rv.addProperty("id", nextReview++);
            reviews.add(rv);
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject so = e.getAsJsonObject();
            nextOrder = i(so, "id");
            JsonObject o = newOrder(users.get(i(so, "user")), so);
            if (o == null) throw new IllegalStateException("seed order " + so + " is not valid");
            o.addProperty("created", s(so, "created"));
            if (i(so, "status") == 4) o.addProperty("credited", true);
            setStatus(o, i(so, "status"));
            if (so.has("rating")) o.addProperty("rating", i(so, "rating"));
        }
        nextOrder = Math.max(nextOrder, 1001);
    }

    // ---------------------------------------------------------------- routing

    Res handle(Req r) {
        String[] s = r.segments();
        if (s.length == 4 && String.join("/", s).equals("api/auth/social/convert-token")) return convertToken(r);
        if (s.length < 3 || !s[0].equals("api") || !s[1].equals("mobile")) return notFound();
        p = Arrays.copyOfRange(s, 2, s.length);
        if (at(r, "GET", "categories/topcategories")) return topCategories(r);
        if (at(r, "GET", "categories/specializations/*")) return byTop("specializations", args[0]);
        if (at(r, "GET", "configurations/stickers/*")) return stickers(args[0]);
        if (at(r, "GET", "configurations/default-delivery-coefficient")) return coefficient();
        if (at(r, "GET", "configurations/pack")) return Res.ok(seed.get("configurations"));
        if (at(r, "POST", "configurations/check-coordinates")) return checkCoordinates(r);
        if (at(r, "GET", "contentpages")) return contentPages(r);
        if (at(r, "GET", "contentpages/about-company")) return Res.ok(seed.get("about_company"));
        if (at(r, "GET", "contentpages/detail/*")) return contentPage(args[0]);
        if (at(r, "GET", "institution/topcategory/*")) return institutions(r, args[0]);
        if (at(r, "GET", "institution/detail/*")) return institution(r, args[0]);
        if (at(r, "GET", "institution/detail/*/polygons")) return tariffs(r, args[0]);
        if (at(r, "GET", "institution/detail/*/categories")) return menuCategories(args[0]);
        if (at(r, "GET", "assortment/institution/*")) return assortment(r, args[0], true);
        if (at(r, "GET", "assortment/search-in-institution/*")) return assortment(r, args[0], false);
        if (at(r, "GET", "comments/institution/*")) return comments(r, args[0]);
        if (at(r, "GET", "search/maxordercost/*")) return maxOrderCost(r, args[0]);
        if (at(r, "GET", "search/institution/assortment/*")) return placesWithDishes(r, args[0]);
        if (at(r, "GET", "search/promo/*/*")) return promo(args[0], args[1]);
        if (at(r, "POST", "authorizations/send-code")) return sendCode(r);
        if (at(r, "POST", "authorizations/get-token")) return getToken(r);
        if (at(r, "POST", "authorizations/bearer-and-phone")) return bearerAndPhone(r);
        if (at(r, "GET", "authorizations/applications")) return applications();
        if (at(r, "POST", "device/register/gcm")) return registerDevice(r);

        JsonObject u = user(r);
        if (at(r, "GET", "authorizations/logout")) {
            tokens.values().removeIf(id -> u != null && id == i(u, "id"));
            return Res.ok(new JsonObject());
        }
        if (u == null) return Res.error(401, "detail", "Учетные данные не были предоставлены.");
        if (at(r, "GET", "profile")) return Res.ok(profileJson(u));
        if (at(r, "PATCH", "profile")) return updateProfile(r, u);
        if (at(r, "GET", "profile/share-promocode")) return sharePromocode(u);
        if (at(r, "POST", "profile/appendpromocode")) return appendPromocode(r, u);
        if (at(r, "GET", "profile/address")) return addresses(r, u);
        if (at(r, "POST", "profile/address")) return addressWrite(r, u, null);
        if (at(r, "PUT", "profile/address/*")) return addressWrite(r, u, args[0]);
        if (at(r, "DELETE", "profile/address/*")) return addressDelete(u, args[0]);
        if (at(r, "POST", "order/points_availability")) return pointsAvailability(r, u);
        if (at(r, "POST", "order/create")) return createOrder(r, u);
        if (at(r, "GET", "order/list")) return orderList(r, u);
        if (at(r, "POST", "comments/create")) return postComment(r, u);
        if (at(r, "GET", "search/order-repeat")) return orderRepeat(r, u);
        JsonObject o = p.length == 3 && p[0].equals("order") ? findOrder(p[2]) : null;
        if (o != null && i(o, "user") != i(u, "id")) o = null;
        if (p.length == 3 && p[0].equals("order") && o == null) return Res.error(404, "detail", "Заказ не найден.");
        if (at(r, "GET", "order/detail/*")) return Res.ok(orderJson(o));
        if (at(r, "PUT", "order/cancel/*")) return cancelOrder(o);
        if (at(r, "PUT", "order/payment/*")) return updatePayment(r, o);
        if (at(r, "GET", "order/delivery/*")) return Res.ok(delivery(o));
        if (at(r, "PATCH", "order/delivery/*")) return updateDelivery(r, o);
        if (at(r, "PUT", "order/promo/*")) return applyPromo(r, o);
        return notFound();
    }

    private boolean at(Req r, String method, String pattern) {
        String[] pat = pattern.split("/");
        if (!r.method.equals(method) || pat.length != p.length) return false;
        List<String> a = new ArrayList<>();
        for (int k = 0; k < pat.length; k++) {
            if (pat[k].equals("*")) a.add(p[k]);
            else if (!pat[k].equals(p[k])) return false;
        }
        args = a.toArray(new String[0]);
        return true;
    }

    private static Res notFound() {
        return Res.error(404, "detail", "Не найдено.");
    }

    // ---------------------------------------------------------------- catalogue

    private Res topCategories(Req r) {
        JsonArray res = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("top_categories"))
            if (words(s(e.getAsJsonObject(), "name"), r.q("search"))) res.add(e);
        return Res.ok(res);
    }

    private JsonObject topCategory(int id) {
        for (JsonElement e : seed.getAsJsonArray("top_categories"))
            if (i(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        return null;
    }

    /** Specializations (filters' categories) of a top category: {id, name}. */
    private Res byTop(String key, String top) {
        JsonArray res = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            JsonObject x = e.getAsJsonObject();
            if (String.valueOf(i(x, "top_category")).equals(top)) res.add(idName(x));
        }
        return Res.ok(res);
    }

    /** Stickers that the places of the top category carry. */
    private Res stickers(String top) {
        JsonArray res = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("stickers")) {
            int id = i(e.getAsJsonObject(), "id");
            boolean used = places.values().stream().anyMatch(pl -> String.valueOf(i(pl, "top_category")).equals(top)
                    && ids(pl.getAsJsonArray("stickers"), "id").contains(id));
            if (used) res.add(idName(e.getAsJsonObject()));
        }
        return Res.ok(res);
    }

    /** The setting that delivery costs more today (e.g. bad weather) for every place. */
    private Res coefficient() {
        JsonObject o = new JsonObject();
        o.addProperty("coefficient_increased", bool(configurations(), "coefficient_increased"));
        return Res.ok(o);
    }

    JsonObject configurations() {
        return seed.getAsJsonObject("configurations");
    }

    /** The delivery zone (seed polygon) that holds the point. */
    private Res checkCoordinates(Req r) {
        JsonObject b = r.json();
        JsonObject poly = polygonAt(d(b, "latitude"), d(b, "longitude"));
        JsonObject o = new JsonObject();
        o.addProperty("found", poly != null);
        o.addProperty("comment", poly == null ? "К сожалению, мы не доставляем по этому адресу" : "");
        if (poly == null) {
            o.add("polygon", JsonNull.INSTANCE);
        } else {
            JsonObject pj = new JsonObject();
            pj.addProperty("id", String.valueOf(i(poly, "id")));
            pj.addProperty("name", s(poly, "name"));
            o.add("polygon", pj);
        }
        return Res.ok(o);
    }

    JsonObject polygonAt(double lat, double lon) {
        for (JsonElement e : seed.getAsJsonArray("polygons")) {
            JsonArray pts = e.getAsJsonObject().getAsJsonArray("points");
            boolean in = false;
            for (int a = 0, b = pts.size() - 1; a < pts.size(); b = a++) {
                double la = pts.get(a).getAsJsonArray().get(0).getAsDouble(), lo = pts.get(a).getAsJsonArray().get(1).getAsDouble();
                double lb = pts.get(b).getAsJsonArray().get(0).getAsDouble(), ob = pts.get(b).getAsJsonArray().get(1).getAsDouble();
                if ((lo > lon) != (ob > lon) && lat < (lb - la) * (lon - lo) / (ob - lo) + la) in = !in;
            }
            if (in) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject polygon(int id) {
        for (JsonElement e : seed.getAsJsonArray("polygons"))
            if (i(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        return null;
    }

    private Res contentPages(Req r) {
        String now = LocalDateTime.now(MSK).format(SECONDS);
        List<JsonElement> res = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("content_pages")) {
            JsonObject c = e.getAsJsonObject();
            if (r.q("page_type") != null && !r.q("page_type").equals(String.valueOf(i(c, "page_type")))) continue;
            if (r.q("top_category") != null && !r.q("top_category").equals(s(c, "top_category"))) continue;
            if (r.q("institution") != null && !r.q("institution").equals(s(c, "institution"))) continue;
            if (!words(s(c, "title") + " " + s(c, "content"), r.q("search"))) continue;
            if (!s(c, "duration_end").isEmpty() && s(c, "duration_end").compareTo(now) < 0) continue;
            res.add(contentJson(c));
        }
        return page(r, res, PAGE, false);
    }

    private Res contentPage(String id) {
        for (JsonElement e : seed.getAsJsonArray("content_pages"))
            if (s(e.getAsJsonObject(), "id").equals(id)) return Res.ok(contentJson(e.getAsJsonObject()));
        return notFound();
    }

    private JsonObject contentJson(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.addProperty("page_type_string", i(c, "page_type") == 0 ? "Новость" : "Акция");
        o.add("top_category", c.has("top_category") ? topCategory(i(c, "top_category")) : JsonNull.INSTANCE);
        JsonObject pl = c.has("institution") ? places.get(i(c, "institution")) : null;
        o.addProperty("institution", pl == null ? null : String.valueOf(i(pl, "id")));
        o.addProperty("institution_name", pl == null ? null : s(pl, "name"));
        return o;
    }

    // ---------------------------------------------------------------- places

    private List<JsonObject> tariffsOf(JsonObject pl) {
        List<JsonObject> res = new ArrayList<>();
        for (JsonElement e : pl.getAsJsonArray("tariffs")) res.add(e.getAsJsonObject());
        return res;
    }

    /** The place's tariff for pickup, for the polygon, or (no polygon) its first delivery tariff. */
    private JsonObject tariff(JsonObject pl, boolean pickup, String polygon) {
        for (JsonObject t : tariffsOf(pl)) {
            if (bool(t, "pickup_only") != pickup) continue;
            if (pickup || polygon == null || s(t, "polygon").equals(polygon)) return t;
        }
        return null;
    }

    /** Places of a top category with the tariff they answer with, after the request's filters. */
    private List<JsonObject[]> findPlaces(Req r, String top, boolean pickup) {
        List<JsonObject[]> res = new ArrayList<>();
        String polygon = r.q("polygon");
        for (JsonObject pl : places.values()) {
            if (!String.valueOf(i(pl, "top_category")).equals(top)) continue;
            JsonObject t = tariff(pl, pickup, polygon);
            if (t == null) continue;
            if (r.q("min_cost") != null && d(pl, "min_order_cost") > Double.parseDouble(r.q("min_cost"))) continue;
            if (r.flag("online") && !bool(pl, "accept_online")) continue;
            if (r.flag("card") && !bool(pl, "accept_card")) continue;
            if (!anyOf(r.qs("sticker"), ids(pl.getAsJsonArray("stickers"), "id"))) continue;
            if (!anyOf(r.qs("specialization"), ids(pl.getAsJsonArray("specializations"), null))) continue;
            if (!anyOf(r.qs("category"), ids(pl.getAsJsonArray("specializations"), null))) continue;
            if (!words(s(pl, "name") + " " + s(pl, "short_name") + " " + String.join(" ", specNames(pl)), r.q("search"))) continue;
            res.add(new JsonObject[]{pl, t});
        }
        String loc = r.q("location");
        if ("distance".equals(r.q("ordering")) && loc != null) {
            double la = Double.parseDouble(loc.split(",")[0]), lo = Double.parseDouble(loc.split(",")[1]);
            res.sort(Comparator.comparingDouble(x -> Geo.km(la, lo, d(x[0], "latitude"), d(x[0], "longitude"))));
        }
        return res;
    }

    private Res institutions(Req r, String top) {
        JsonArray res = new JsonArray();
        for (JsonObject[] x : findPlaces(r, top, pickupOnly(r))) res.add(itemJson(x[0], x[1]));
        return Res.ok(res);
    }

    private static boolean pickupOnly(Req r) {
        return "true".equalsIgnoreCase(r.q("pickup_only")) || r.flag("pickup");
    }

    private Res institution(Req r, String id) {
        JsonObject pl = places.get(toInt(id));
        if (pl == null) return notFound();
        JsonObject t = tariff(pl, pickupOnly(r), r.q("polygon"));
        if (t == null) t = tariff(pl, false, null);
        if (t == null) t = tariff(pl, true, null);
        return Res.ok(itemJson(pl, t));
    }

    /** polygons/: the place's tariffs; with today=True a page of them (TariffsController). */
    private Res tariffs(Req r, String id) {
        JsonObject pl = places.get(toInt(id));
        if (pl == null) return notFound();
        List<JsonElement> res = new ArrayList<>();
        for (JsonObject t : tariffsOf(pl)) {
            JsonObject o = new JsonObject();
            o.addProperty("polygon_id", s(t, "polygon"));
            o.addProperty("polygon", s(polygon(i(t, "polygon")), "name"));
            o.add("time_start", t.get("time_start"));
            o.add("time_end", t.get("time_end"));
            o.addProperty("cost", d(t, "cost"));
            o.add("free_delivery_cost", t.has("free_delivery_cost") ? t.get("free_delivery_cost") : JsonNull.INSTANCE);
            o.addProperty("pickup_only", bool(t, "pickup_only"));
            res.add(o);
        }
        if (r.q("today") != null) return page(r, res, 100, false);
        JsonArray a = new JsonArray();
        res.forEach(a::add);
        return Res.ok(a);
    }

    private JsonObject itemJson(JsonObject pl, JsonObject t) {
        JsonObject o = new JsonObject();
        o.add("institution", institutionJson(pl));
        o.addProperty("cost", i(t, "cost"));
        o.add("free_delivery_cost", t.has("free_delivery_cost") ? t.get("free_delivery_cost") : JsonNull.INSTANCE);
        o.add("time_start", t.get("time_start"));
        o.add("time_end", t.get("time_end"));
        o.addProperty("coefficient_increased", bool(t, "coefficient_increased"));
        o.add("delivery_limits", t.has("delivery_limits") ? t.get("delivery_limits") : new JsonArray());
        return o;
    }

    private JsonObject institutionJson(JsonObject pl) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "short_name", "latitude", "longitude", "min_order_cost",
                "min_order_cost_with_points", "visa", "master", "logo", "address", "description", "worktime",
                "background", "sends_cutlery", "accept_online", "accept_card", "pickup_discount", "point_cost",
                "deliverytime", "free_order_only"})
            if (pl.has(k)) o.add(k, pl.get(k));
        List<JsonObject> rv = filter(reviews, x -> i(x, "place") == i(pl, "id"));
        o.addProperty("rating", (int) Math.round(rv.stream().mapToInt(x -> i(x, "rating")).average().orElse(0)));
        o.addProperty("comment_count", String.valueOf(rv.size()));
        JsonArray st = new JsonArray();
        for (JsonElement e : pl.getAsJsonArray("stickers")) {
            JsonObject x = new JsonObject();
            x.addProperty("sticker", stickerName(i(e.getAsJsonObject(), "id")));
            x.addProperty("prime", bool(e.getAsJsonObject(), "prime"));
            st.add(x);
        }
        o.add("stickers", st);
        JsonArray sp = new JsonArray();
        specNames(pl).forEach(sp::add);
        o.add("specializations", sp);
        JsonArray g = new JsonArray();
        if (pl.has("gallery")) for (JsonElement e : pl.getAsJsonArray("gallery")) {
            JsonObject x = new JsonObject();
            x.add("image", e);
            g.add(x);
        }
        o.add("gallery", g);
        o.addProperty("top_category_slug", s(topCategory(i(pl, "top_category")), "codename"));
        o.addProperty("point_assortment", filter(menu(pl), x -> i(x, "currency") == 1).size());
        return o;
    }

    private List<String> specNames(JsonObject pl) {
        List<String> res = new ArrayList<>();
        List<Integer> mine = ids(pl.getAsJsonArray("specializations"), null);
        for (JsonElement e : seed.getAsJsonArray("specializations"))
            if (mine.contains(i(e.getAsJsonObject(), "id"))) res.add(s(e.getAsJsonObject(), "name"));
        return res;
    }

    private String stickerName(int id) {
        for (JsonElement e : seed.getAsJsonArray("stickers"))
            if (i(e.getAsJsonObject(), "id") == id) return s(e.getAsJsonObject(), "name");
        return null;
    }

    private Res maxOrderCost(Req r, String top) {
        JsonObject o = new JsonObject();
        o.addProperty("max_order_cost", (int) findPlaces(r, top, false).stream()
                .mapToDouble(x -> d(x[0], "min_order_cost")).max().orElse(0));
        return Res.ok(o);
    }

    // ---------------------------------------------------------------- menus

    private List<JsonObject> menu(JsonObject pl) {
        List<JsonObject> res = new ArrayList<>();
        for (JsonElement e : pl.getAsJsonArray("dishes")) res.add(e.getAsJsonObject());
        return res;
    }

    /** Menu categories that hold dishes paid in money, with their sub-categories in childs. */
    private Res menuCategories(String id) {
        JsonObject pl = places.get(toInt(id));
        if (pl == null) return notFound();
        return Res.ok(categories(pl, pl.getAsJsonArray("categories")));
    }

    private JsonArray categories(JsonObject pl, JsonArray cats) {
        JsonArray res = new JsonArray();
        for (JsonElement e : cats) {
            JsonObject c = e.getAsJsonObject();
            JsonArray childs = categories(pl, c.has("childs") ? c.getAsJsonArray("childs") : new JsonArray());
            boolean own = menu(pl).stream().anyMatch(x -> i(x, "category") == i(c, "id") && i(x, "currency") == 0);
            if (!own && childs.size() == 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", i(c, "id"));
            o.addProperty("name", s(c, "name"));
            o.add("image", c.get("image"));
            o.add("childs", childs);
            res.add(o);
        }
        return res;
    }

    /** The category and every category under it, found in the place's tree. */
    private List<Integer> categoryTree(JsonArray cats, int id, boolean inside) {
        List<Integer> res = new ArrayList<>();
        for (JsonElement e : cats) {
            JsonObject c = e.getAsJsonObject();
            boolean in = inside || i(c, "id") == id;
            if (in) res.add(i(c, "id"));
            if (c.has("childs")) res.addAll(categoryTree(c.getAsJsonArray("childs"), id, in));
        }
        return res;
    }

    private String categoryName(JsonArray cats, int id) {
        for (JsonElement e : cats) {
            JsonObject c = e.getAsJsonObject();
            if (i(c, "id") == id) return s(c, "name");
            String n = c.has("childs") ? categoryName(c.getAsJsonArray("childs"), id) : null;
            if (n != null) return n;
        }
        return null;
    }

    /** Dishes of a place after the request's filters (category, search, sticker, currency, mode). */
    private List<JsonObject> findDishes(Req r, JsonObject pl) {
        String polygon = r.q("polygon");
        boolean pickup = r.flag("pickup");
        if (!pickup && polygon != null && tariff(pl, false, polygon) == null) return new ArrayList<>();
        if (!anyOf(r.qs("category"), ids(pl.getAsJsonArray("specializations"), null))) return new ArrayList<>();
        String cat = r.q("child_category") != null ? r.q("child_category") : r.q("parent_category");
        List<Integer> cats = cat == null ? null : categoryTree(pl.getAsJsonArray("categories"), toInt(cat), false);
        return filter(menu(pl), x -> (cats == null || cats.contains(i(x, "category")))
                && words(s(x, "name") + " " + s(x, "description"), r.q("search"))
                && anyOf(r.qs("sticker"), ids(x.getAsJsonArray("stickers"), null))
                && (r.q("currency") == null || r.q("currency").equals(String.valueOf(i(x, "currency"))))
                && !(r.flag("delivery") && bool(x, "for_pickup")));
    }

    private Res assortment(Req r, String id, boolean filters) {
        JsonObject pl = places.get(toInt(id));
        if (pl == null) return notFound();
        List<JsonElement> res = new ArrayList<>();
        for (JsonObject x : findDishes(r, pl)) res.add(dishJson(x));
        return page(r, res, PAGE, filters);
    }

    /** search/institution/assortment: places of the top category that have matching dishes. */
    private Res placesWithDishes(Req r, String top) {
        List<JsonElement> res = new ArrayList<>();
        for (JsonObject pl : places.values()) {
            if (!String.valueOf(i(pl, "top_category")).equals(top) || findDishes(r, pl).isEmpty()) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "name", "short_name", "latitude", "longitude", "point_cost", "logo"})
                o.add(k, pl.get(k));
            res.add(o);
        }
        return page(r, res, PAGE, true);
    }

    JsonObject dishJson(JsonObject x) {
        JsonObject pl = dishPlace.get(i(x, "id"));
        JsonObject pr = new JsonObject();
        pr.addProperty("id", i(x, "id"));
        pr.add("name", x.get("name"));
        pr.add("description", x.get("description"));
        pr.add("characterstics", x.has("characterstics") ? x.get("characterstics") : new JsonArray());
        pr.add("image", x.get("image"));
        pr.addProperty("category", categoryName(pl.getAsJsonArray("categories"), i(x, "category")));
        pr.addProperty("special_product", bool(x, "special_product"));
        JsonObject o = new JsonObject();
        o.addProperty("id", i(x, "id"));
        o.add("product", pr);
        o.addProperty("price", d(x, "price"));
        o.addProperty("currency", i(x, "currency"));
        o.addProperty("currency_string", i(x, "currency") == 1 ? "баллов" : "руб.");
        double old = d(x, "old_price");
        o.addProperty("old_price", old);
        o.addProperty("discount_percent", old > d(x, "price") ? Math.round((old - d(x, "price")) * 100 / old) / 100.0 : 0); // a fraction, shown times 100
        JsonArray st = new JsonArray();
        for (int sid : ids(x.getAsJsonArray("stickers"), null)) {
            JsonObject si = new JsonObject();
            si.addProperty("sticker", stickerName(sid));
            si.addProperty("prime", false);
            st.add(si);
        }
        o.add("stickers", st);
        o.addProperty("institution_id", String.valueOf(i(pl, "id")));
        o.add("institution_short_name", pl.get("short_name"));
        o.addProperty("for_pickup", bool(x, "for_pickup"));
        o.addProperty("top_category_code_name", s(topCategory(i(pl, "top_category")), "codename"));
        o.addProperty("hide_plus_button", false);
        o.addProperty("point_cost", i(pl, "point_cost"));
        return o;
    }

    private Res comments(Req r, String id) {
        List<JsonElement> res = new ArrayList<>();
        List<JsonObject> rv = filter(reviews, x -> String.valueOf(i(x, "place")).equals(id));
        rv.sort(Comparator.comparing((JsonObject x) -> s(x, "created")).reversed());
        for (JsonObject x : rv) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(i(x, "id")));
            o.addProperty("rating", i(x, "rating"));
            o.add("comment", x.get("comment"));
            o.addProperty("created", LocalDateTime.parse(s(x, "created")).atZone(MSK).format(REVIEW));
            o.add("answer", x.get("answer"));
            JsonObject u = users.get(i(x, "user"));
            o.add("user", u == null ? JsonNull.INSTANCE : profileJson(u));
            o.add("operator", x.has("answer") ? seed.get("operator") : JsonNull.INSTANCE);
            res.add(o);
        }
        return page(r, res, PAGE, false);
    }

    // ---------------------------------------------------------------- sign-in

    /** send-code: checks the hash (SHA-256 of key+timestamp+phone+NATIVE_KEY, hex, Base64). */
    private Res sendCode(Req r) {
        JsonObject b = r.json();
        String phone = s(b, "phone");
        String key = System.getenv("NATIVE_KEY") == null ? "" : System.getenv("NATIVE_KEY");
        if (!phone.matches("\\+7\\d{10}")) return Res.error(400, "phone", "Введите номер телефона полностью");
        if (!hash(s(b, "key") + s(b, "timestamp") + phone + key).equals(s(b, "hash")))
            return Res.error(400, "hash", "Запрос не подписан");
        String code = String.format("%04d", StubServer.randomInt(10000));
        smsCodes.put(phone, code);
        System.out.println("[stub] SMS to " + phone + ": code " + code);
        JsonObject o = new JsonObject();
        o.addProperty("phone", phone);
        return Res.ok(o);
    }

    static String hash(String text) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte x : h) hex.append(String.format("%02x", x));
            return Base64.getEncoder().encodeToString(hex.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** get-token: the phone's last code signs in (and joins a social sign-in given as Bearer). */
    private Res getToken(Req r) {
        JsonObject b = r.json();
        String phone = s(b, "phone"), code = smsCodes.get(phone);
        if (code == null || !code.equals(s(b, "code"))) return Res.error(400, "code", "Неверный код");
        smsCodes.remove(phone);
        JsonObject u = userByPhone(phone, true);
        String identity = socialSessions.get(bearer(r));
        if (identity != null) {
            JsonObject soc = users.get(socialUsers.get(identity));
            if (soc != null && soc != u && !soc.has("phone")) {
                for (String k : new String[]{"first_name", "last_name", "birthday", "image"})
                    if (!u.has(k) && soc.has(k)) u.add(k, soc.get(k));
                users.remove(i(soc, "id"));
            }
            socialUsers.put(identity, i(u, "id"));
        }
        return Res.ok(tokenJson(u));
    }

    private JsonObject tokenJson(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("token", u == null ? null : issueToken(u));
        o.addProperty("user_id", u == null ? null : String.valueOf(i(u, "id")));
        return o;
    }

    String issueToken(JsonObject u) {
        for (Map.Entry<String, Integer> e : tokens.entrySet()) if (e.getValue() == i(u, "id")) return e.getKey();
        String t = StubServer.randomHex(20);
        tokens.put(t, i(u, "id"));
        return t;
    }

    JsonObject userByPhone(String phone, boolean create) {
        for (JsonObject u : users.values()) if (phone.equals(s(u, "phone"))) return u;
        if (!create) return null;
        JsonObject u = newUser();
        u.addProperty("phone", phone);
        return u;
    }

    private JsonObject newUser() {
        JsonObject u = new JsonObject();
        int id = nextUser++;
        u.addProperty("id", id);
        u.addProperty("points", i(configurations().getAsJsonObject("pointsystem"), "signup_mobile"));
        u.addProperty("promo_code", "FRIEND" + id);
        u.addProperty("is_promo_activated", false);
        users.put(id, u);
        return u;
    }

    private JsonObject user(Req r) {
        for (String v : r.header("Authorization")) {
            // The keyword must be exactly "Token " and an unknown key just counts as no user,
            // whereas DRF's TokenAuthentication matches the keyword in any letter case and answers
            // 401 for an unknown key.
            Integer id = v.startsWith("Token ") ? tokens.get(v.substring(6).trim()) : null;
            if (id != null && users.containsKey(id)) return users.get(id);
        }
        return null;
    }

    private static String bearer(Req r) {
        for (String v : r.header("Authorization")) if (v.startsWith("Bearer ")) return v.substring(7).trim();
        return "";
    }

    private Res applications() {
        JsonArray a = new JsonArray();
        a.add(seed.get("oauth_application"));
        return Res.ok(a);
    }

    /** convert-token: a VK / Facebook token (as the SDK gave it) or a Google access token. */
    private Res convertToken(Req r) {
        JsonObject b = r.json(), app = seed.getAsJsonObject("oauth_application");
        if (!s(b, "client_id").equals(s(app, "client_id")) || !s(b, "client_secret").equals(s(app, "client_secret")))
            return Res.error(401, "error", "invalid_client");
        if (!"convert_token".equals(s(b, "grant_type"))) return Res.error(400, "error", "unsupported_grant_type");
        String backend = s(b, "backend"), token = s(b, "token"), identity;
        if (backend.equals("google-oauth2")) {
            // A Google token counts only when this stub has put it in googleTokens;
            // python-social-auth, which convert-token runs on, asks Google for the account behind
            // the token.
            String email = stub.googleTokens.get(token);
            if (email == null) return Res.error(400, "error", "invalid_grant");
            identity = backend + ":" + email;
        } else if ((backend.equals("vk-oauth2") || backend.equals("facebook")) && !token.isEmpty()) {
            identity = backend + ":" + token;
        } else {
            return Res.error(400, "error", "invalid_backend");
        }
        if (!socialUsers.containsKey(identity)) socialUsers.put(identity, i(newUser(), "id"));
        String access = StubServer.randomHex(15);
        socialSessions.put(access, identity);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        // The session stays valid here however long it is used, unlike an OAuth toolkit access
        // token, which is refused once these seconds have passed.
        o.addProperty("expires_in", 36000);
        // The refresh token is not stored anywhere, so it cannot be exchanged for a new access
        // token as an OAuth toolkit allows.
        o.addProperty("refresh_token", StubServer.randomHex(15));
        o.addProperty("scope", "read write");
        o.addProperty("token_type", "Bearer");
        return Res.ok(o);
    }

    /** bearer-and-phone: the token of the social user when it has a phone; token null otherwise. */
    private Res bearerAndPhone(Req r) {
        String identity = socialSessions.get(bearer(r));
        if (identity == null) return Res.error(401, "detail", "Недействительный токен.");
        JsonObject u = users.get(socialUsers.get(identity));
        JsonObject o = tokenJson(u != null && u.has("phone") ? u : null);
        if (u != null) o.addProperty("user_id", String.valueOf(i(u, "id")));
        return Res.ok(o);
    }

    private Res registerDevice(Req r) {
        JsonObject b = r.json();
        if (s(b, "registration_id").isEmpty()) return Res.error(400, "registration_id", "Обязательное поле.");
        JsonObject u = user(r);
        if (u != null) b.addProperty("user", i(u, "id"));
        devices.add(s(b, "registration_id"), b);
        return Res.json(201, b);
    }

    // ---------------------------------------------------------------- profile

    JsonObject profileJson(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"first_name", "last_name", "patronymic", "birthday", "phone", "image",
                "promo_code", "is_promo_activated", "points"})
            o.add(k, u.has(k) ? u.get(k) : JsonNull.INSTANCE);
        return o;
    }

    private Res updateProfile(Req r, JsonObject u) {
        String type = r.header("Content-Type").isEmpty() ? "" : r.header("Content-Type").get(0);
        if (type.startsWith("multipart/")) {
            byte[] img = part(r.body, type.replaceFirst(".*boundary=", ""), "avatar");
            if (img == null) return Res.error(400, "avatar", "Файл не получен.");
            String path = "/media/avatars/" + i(u, "id") + "-" + StubServer.randomHex(4) + ".jpg";
            media.put(path, img);
            u.addProperty("image", "https://" + StubServer.API + path);
            return Res.ok(profileJson(u));
        }
        JsonObject b = r.json();
        if (b.has("birthday") && !s(b, "birthday").matches("\\d{2}-\\d{2}-\\d{4}"))
            return Res.error(400, "birthday", "Неправильный формат даты.");
        for (String k : new String[]{"first_name", "last_name", "patronymic", "birthday"})
            if (b.has(k) && !b.get(k).isJsonNull()) u.add(k, b.get(k));
        return Res.ok(profileJson(u));
    }

    /** The content of the named part of a multipart body. */
    private static byte[] part(byte[] body, String boundary, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String p : text.split("--" + java.util.regex.Pattern.quote(boundary.replace("\"", "")))) {
            int head = p.indexOf("\r\n\r\n");
            if (head < 0 || !p.substring(0, head).contains("name=\"" + name + "\"")) continue;
            String content = p.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    Res media(String path) {
        byte[] b = media.get(path);
        return b != null ? new Res(200, "image/jpeg", b) : Res.png(StubServer.png(0x808080 ^ (path.hashCode() & 0x7f7f7f)));
    }

    private Res sharePromocode(JsonObject u) {
        JsonObject o = new JsonObject(), ps = configurations().getAsJsonObject("pointsystem");
        o.addProperty("text", s(seed, "share_text").replace("{code}", s(u, "promo_code"))
                .replace("{points}", String.valueOf(i(ps, "signup_promo"))));
        return Res.ok(o);
    }

    /** A friend's code: both get points by the point rules, once per user. */
    private Res appendPromocode(Req r, JsonObject u) {
        String code = s(r.json(), "promo_code");
        JsonObject ps = configurations().getAsJsonObject("pointsystem");
        JsonObject friend = users.values().stream().filter(x -> code.equalsIgnoreCase(s(x, "promo_code")))
                .findFirst().orElse(null);
        if (friend == null) return Res.error(400, "promo_code", "Промокод не найден");
        if (friend == u) return Res.error(400, "promo_code", "Нельзя ввести свой промокод");
        if (bool(u, "is_promo_activated")) return Res.error(400, "promo_code", "Промокод друга уже введён");
        u.addProperty("is_promo_activated", true);
        u.addProperty("points", i(u, "points") + i(ps, "signup_promo"));
        friend.addProperty("points", i(friend, "points") + i(ps, "invited_user"));
        JsonObject o = new JsonObject();
        o.addProperty("total_points", i(u, "points"));
        return Res.ok(o);
    }

    private Res addresses(Req r, JsonObject u) {
        List<JsonElement> res = new ArrayList<>();
        for (JsonObject a : addresses) if (i(a, "user") == i(u, "id")) res.add(addressJson(a));
        return page(r, res, PAGE, false);
    }

    private Res addressWrite(Req r, JsonObject u, String id) {
        JsonObject b = r.json();
        if (s(b, "street").isEmpty() || s(b, "building").isEmpty())
            return Res.error(400, "street", "Укажите улицу и дом");
        JsonObject a = id == null ? new JsonObject() : ownAddress(u, id);
        if (a == null) return notFound();
        a.addProperty("user", i(u, "id"));
        saveAddress(a, b);
        return Res.json(id == null ? 201 : 200, addressJson(a));
    }

    private void saveAddress(JsonObject a, JsonObject b) {
        for (String k : new String[]{"name", "locality", "street", "building", "village", "floor", "entrance", "room",
                "intercom", "comment", "latitude", "longitude"})
            a.add(k, b.has(k) ? b.get(k) : JsonNull.INSTANCE);
        if (!a.has("id")) {
            a.addProperty("id", String.valueOf(nextAddress++));
            addresses.add(a);
        }
        List<String> parts = new ArrayList<>();
        for (String k : new String[]{"locality", "street", "building"}) if (!s(a, k).isEmpty()) parts.add(s(a, k));
        a.addProperty("address_str", String.join(", ", parts));
    }

    private JsonObject ownAddress(JsonObject u, String id) {
        return addresses.stream().filter(a -> s(a, "id").equals(id) && i(a, "user") == i(u, "id")).findFirst().orElse(null);
    }

    private static JsonObject addressJson(JsonObject a) {
        JsonObject o = a.deepCopy();
        o.remove("user");
        return o;
    }

    private Res addressDelete(JsonObject u, String id) {
        JsonObject a = ownAddress(u, id);
        if (a == null) return notFound();
        addresses.remove(a);
        return Res.empty(204);
    }

    // ---------------------------------------------------------------- orders

    private Res pointsAvailability(Req r, JsonObject u) {
        int need = 0;
        for (JsonElement e : array(r.json(), "items")) {
            JsonObject dish = dishes.get(toInt(s(e.getAsJsonObject(), "assortment")));
            if (dish != null && i(dish, "currency") == 1) need += (int) d(dish, "price") * i(e.getAsJsonObject(), "amount");
        }
        JsonObject o = new JsonObject();
        o.addProperty("points", i(u, "points"));
        o.addProperty("total_points", need);
        return Res.ok(o);
    }

    private Res createOrder(Req r, JsonObject u) {
        JsonObject b = r.json();
        String error = validate(u, b);
        if (error != null) return Res.error(400, error.substring(0, error.indexOf(':')), error.substring(error.indexOf(':') + 1));
        return Res.json(201, orderJson(newOrder(u, b)));
    }

    /** "field:message" when the order can't be made, null when it can. */
    private String validate(JsonObject u, JsonObject b) {
        JsonArray items = array(b, "items");
        String text = freeText(b);
        if (items.size() == 0 && text == null) return "items:Корзина пуста";
        JsonObject pl = placeOf(b);
        if (pl == null && items.size() > 0) return "institution:Заведение не найдено";
        if (pl == null) return deliveryType(b) == 0 && !polygonOf(b).isEmpty() ? null
                : "polygon:Свободный заказ доставляется только по адресу в зоне доставки";
        int points = 0;
        double money = 0;
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject(), dish = dishes.get(toInt(s(it, "assortment")));
            if (dish == null || dishPlace.get(i(dish, "id")) != pl) return "items:Блюда нет в меню этого заведения";
            if (i(it, "amount") <= 0) return "items:Неверное количество";
            if (deliveryType(b) == 0 && bool(dish, "for_pickup")) return "items:" + s(dish, "name") + " — только самовывоз";
            if (i(dish, "currency") == 1) points += (int) d(dish, "price") * i(it, "amount");
            else money += d(dish, "price") * i(it, "amount");
        }
        if (points > i(u, "points")) return "points:Недостаточно баллов";
        double min = d(pl, points > 0 ? "min_order_cost_with_points" : "min_order_cost");
        if (items.size() > 0 && money < min) return "items:Минимальная сумма заказа " + (int) min + " руб.";
        if (deliveryType(b) == 1 ? tariff(pl, true, null) == null : tariff(pl, false, polygonOf(b)) == null)
            return "polygon:Заведение не доставляет по этому адресу";
        return null;
    }

    private JsonObject placeOf(JsonObject b) {
        if (b.has("institution")) return places.get(toInt(s(b, "institution")));
        JsonArray items = array(b, "items");
        return items.size() == 0 ? null : dishPlace.get(toInt(s(items.get(0).getAsJsonObject(), "assortment")));
    }

    private static int deliveryType(JsonObject b) {
        return b.has("delivery_type") ? i(b, "delivery_type") : bool(b, "pickup") ? 1 : 0;
    }

    /** The polygon given, else the one holding the address's point. */
    private String polygonOf(JsonObject b) {
        if (!s(b, "polygon").isEmpty()) return s(b, "polygon");
        JsonObject poly = b.has("latitude") ? polygonAt(d(b, "latitude"), d(b, "longitude")) : null;
        return poly == null ? "" : String.valueOf(i(poly, "id"));
    }

    private static String freeText(JsonObject b) {
        JsonElement f = b.get("freeorder");
        if (f == null || f.isJsonNull()) return null;
        String t = f.isJsonObject() ? s(f.getAsJsonObject(), "text") : f.getAsString();
        return t.isEmpty() ? null : t;
    }

    private JsonObject newOrder(JsonObject u, JsonObject b) {
        if (u == null || validate(u, b) != null) return null;
        JsonObject o = new JsonObject(), pl = placeOf(b);
        String id = String.valueOf(nextOrder++);
        o.addProperty("id", id);
        o.addProperty("user", i(u, "id"));
        o.addProperty("institution", pl == null ? 0 : i(pl, "id"));
        o.add("items", array(b, "items").deepCopy());
        o.addProperty("status", 0);
        o.addProperty("rating", 0);
        o.addProperty("created", LocalDateTime.now(MSK).format(CREATED));
        o.addProperty("polygon", deliveryType(b) == 1 ? "" : polygonOf(b));
        o.addProperty("freeorder", freeText(b));
        JsonObject delivery = new JsonObject();
        for (Map.Entry<String, JsonElement> e : b.entrySet())
            if (e.getValue().isJsonPrimitive() && !NOT_DELIVERY.contains(e.getKey())) delivery.add(e.getKey(), e.getValue());
        delivery.addProperty("delivery_type", deliveryType(b));
        o.add("delivery", delivery);
        JsonObject pay = new JsonObject();
        pay.addProperty("payment_type", b.has("payment_type") ? i(b, "payment_type") : 0);
        pay.addProperty("status", 0);
        o.add("payment", pay);
        int spent = sums(o).get("points_spent").getAsInt();
        u.addProperty("points", i(u, "points") - spent);
        orders.put(id, o);
        return o;
    }

    JsonObject findOrder(String id) {
        return orders.get(id);
    }

    JsonObject order(String id) {
        JsonObject o = orders.get(id);
        if (o == null) throw new IllegalArgumentException("no order " + id);
        return o;
    }

    /** Status change; delivered (4) credits the order's points once, cancelled (5) refunds spent points. */
    void setStatus(JsonObject o, int status) {
        JsonObject u = users.get(i(o, "user")), sum = sums(o);
        if (status == 4 && !bool(o, "credited")) {
            o.addProperty("credited", true);
            u.addProperty("points", i(u, "points") + (int) d(sum, "total_points"));
        }
        if (status == 5 && i(o, "status") != 5) u.addProperty("points", i(u, "points") + i(sum, "points_spent"));
        o.addProperty("status", status);
    }

    /** Line items and sums from the menu prices, the tariff and the place's rules. */
    private JsonObject sums(JsonObject o) {
        JsonObject pl = places.get(i(o, "institution")), res = new JsonObject();
        JsonArray items = new JsonArray();
        double money = 0, old = 0;
        int spent = 0;
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("items")) lines.add(e.getAsJsonObject());
        if (o.has("promo")) {
            JsonObject line = new JsonObject();
            line.addProperty("assortment", s(promoById(s(o, "promo")), "assortment"));
            line.addProperty("amount", 1);
            line.addProperty("free", true);
            lines.add(line);
        }
        for (JsonObject it : lines) {
            JsonObject dish = dishes.get(toInt(s(it, "assortment"))), dj = dishJson(dish);
            int amount = i(it, "amount");
            double price = bool(it, "free") ? 0 : d(dish, "price"), oldPrice = Math.max(d(dish, "old_price"), price);
            JsonObject line = new JsonObject();
            line.addProperty("amount", amount);
            line.addProperty("cost", price * amount);
            line.add("product", dj.get("product"));
            line.add("currency", dj.get("currency"));
            line.add("currency_string", dj.get("currency_string"));
            line.add("discount_percent", dj.get("discount_percent"));
            line.addProperty("old_price", oldPrice);
            line.addProperty("total_old_cost", oldPrice * amount);
            items.add(line);
            if (i(dish, "currency") == 1) {
                spent += (int) price * amount;
            } else {
                money += price * amount;
                old += oldPrice * amount;
            }
        }
        boolean pickup = i(o.getAsJsonObject("delivery"), "delivery_type") == 1;
        double discount = pickup ? Math.round(money * i(pl, "pickup_discount")) / 100.0 : 0;
        double delivery = pickup ? 0 : pl == null ? d(seed, "free_order_cost")
                : deliveryCost(tariff(pl, false, s(o, "polygon")), money);
        res.add("items", items);
        res.addProperty("product_cost", money);
        res.addProperty("total_old_cost", old);
        res.addProperty("product_discount", old - money);
        res.addProperty("discount", discount);
        res.addProperty("product_cost_with_discount", money - discount);
        res.addProperty("delivery_cost", delivery);
        res.addProperty("total_cost", money - discount + delivery);
        res.addProperty("total_points", i(pl, "point_cost") > 0 ? Math.floor(money / i(pl, "point_cost")) : 0);
        res.addProperty("points_spent", spent);
        return res;
    }

    /** As InstitutionItem.getDeliveryCost, unless the sum is over the free-delivery threshold. */
    static double deliveryCost(JsonObject t, double total) {
        if (t == null) return 0;
        if (t.has("free_delivery_cost") && !t.get("free_delivery_cost").isJsonNull() && d(t, "free_delivery_cost") < total)
            return 0;
        JsonArray limits = array(t, "delivery_limits");
        if (limits.size() == 0) return d(t, "cost");
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : limits) l.add(e.getAsJsonObject());
        l.sort(Comparator.comparingDouble(x -> d(x, "limit")));
        for (int k = 0; k < l.size(); k++)
            if (d(l.get(k), "limit") > total) return d(l.get(k == 0 ? l.size() - 1 : k - 1), "cost");
        return d(l.get(l.size() - 1), "cost");
    }

    /**
     * The order's delivery block; an order made without a time carries the time it will arrive: its creation
     * time plus the upper end of the place's delivery time ("45-60 мин"), an hour when it has no place.
     */
    private JsonObject delivery(JsonObject o) {
        JsonObject delivery = o.getAsJsonObject("delivery");
        if (!s(delivery, "deliver_by_time").isEmpty()) return delivery;
        JsonObject pl = places.get(i(o, "institution"));
        int minutes = 60;
        if (pl != null) for (String n : s(pl, "deliverytime").split("\\D+")) if (!n.isEmpty()) minutes = Integer.parseInt(n);
        JsonObject res = delivery.deepCopy();
        res.addProperty("deliver_by_time", LocalDateTime.parse(s(o, "created"), CREATED).plusMinutes(minutes)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        return res;
    }

    JsonObject orderJson(JsonObject o) {
        JsonObject res = sums(o), pl = places.get(i(o, "institution"));
        res.addProperty("id", s(o, "id"));
        res.addProperty("status", i(o, "status"));
        res.addProperty("status_string", STATUS[i(o, "status")]);
        res.add("created", o.get("created"));
        JsonObject delivery = o.getAsJsonObject("delivery");
        // "" when none was asked for: the history then asks to rate a delivered order
        res.addProperty("delivery_time", s(delivery, "deliver_by_time"));
        res.add("rating", o.get("rating"));
        res.add("delivery_type", delivery.get("delivery_type"));
        res.add("delivery", delivery(o));
        JsonObject pay = o.getAsJsonObject("payment").deepCopy();
        int type = i(pay, "payment_type");
        pay.addProperty("payment_type_string", type >= 0 && type < PAYMENT.length ? PAYMENT[type] : "");
        pay.addProperty("status_string", i(pay, "status") == 1 ? "Оплачен" : "Не оплачен");
        pay.addProperty("merchant_link", type == 2 ? "https://" + StubServer.PAY + "/pay/" + s(o, "id") + "/" : null);
        res.add("payment", pay);
        JsonObject inst = new JsonObject();
        if (pl != null) {
            for (String k : new String[]{"id", "short_name", "address", "latitude", "longitude", "pickup_discount", "point_cost"})
                inst.add(k, pl.get(k));
            inst.addProperty("top_category_slug", s(topCategory(i(pl, "top_category")), "codename"));
            inst.addProperty("institution_type", s(topCategory(i(pl, "top_category")), "codename"));
        }
        res.add("institution", pl == null ? JsonNull.INSTANCE : inst);
        if (o.has("freeorder") && !o.get("freeorder").isJsonNull()) {
            JsonObject f = new JsonObject();
            f.addProperty("id", toInt(s(o, "id")));
            f.addProperty("order", toInt(s(o, "id")));
            f.add("text", o.get("freeorder"));
            f.addProperty("status", i(o, "status"));
            f.addProperty("status_string", STATUS[i(o, "status")]);
            res.add("freeorder", f);
        }
        return res;
    }

    private Res orderList(Req r, JsonObject u) {
        List<JsonElement> res = new ArrayList<>();
        List<JsonObject> mine = filter(new ArrayList<>(orders.values()), o -> i(o, "user") == i(u, "id"));
        mine.sort(Comparator.comparing((JsonObject o) -> s(o, "created")).reversed());
        for (JsonObject o : mine) res.add(orderJson(o));
        return page(r, res, PAGE, false);
    }

    private Res cancelOrder(JsonObject o) {
        if (i(o, "status") > 1 || i(o.getAsJsonObject("payment"), "status") == 1)
            return Res.error(400, "detail", "Заказ уже нельзя отменить");
        setStatus(o, 5);
        return Res.ok(delivery(o));
    }

    private Res updatePayment(Req r, JsonObject o) {
        int type = i(r.json(), "payment_type");
        JsonObject pl = places.get(i(o, "institution"));
        if (type < 0 || type > 2) return Res.error(400, "payment_type", "Выберите способ оплаты");
        if (type == 2 && pl != null && !bool(pl, "accept_online")) return Res.error(400, "payment_type", "Заведение не принимает оплату онлайн");
        if (type == 1 && pl != null && !bool(pl, "accept_card")) return Res.error(400, "payment_type", "Заведение не принимает карты");
        o.getAsJsonObject("payment").addProperty("payment_type", type);
        return Res.ok(orderJson(o).get("payment"));
    }

    private Res updateDelivery(Req r, JsonObject o) {
        if (i(o, "status") > 1) return Res.error(400, "detail", "Заказ уже нельзя изменить");
        JsonObject b = r.json(), delivery = o.getAsJsonObject("delivery"), merged = delivery.deepCopy();
        b.entrySet().forEach(e -> merged.add(e.getKey(), e.getValue()));
        JsonObject probe = merged.deepCopy();
        probe.add("items", o.get("items"));
        probe.addProperty("institution", i(o, "institution"));
        if (!b.has("polygon") && !b.has("latitude")) probe.addProperty("polygon", s(o, "polygon"));
        String error = validate(users.get(i(o, "user")), probe);
        if (error != null && error.startsWith("polygon:")) return Res.error(400, "polygon", error.substring(8));
        o.add("delivery", merged);
        o.addProperty("polygon", deliveryType(merged) == 1 ? "" : polygonOf(probe));
        return Res.ok(merged);
    }

    private JsonObject promoByCode(String code) {
        for (JsonElement e : seed.getAsJsonArray("promos"))
            if (s(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject promoById(String id) {
        for (JsonElement e : seed.getAsJsonArray("promos"))
            if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** search/promo/{code}/{institution}/: the promo code when it holds for that place. */
    private Res promo(String code, String institution) {
        JsonObject pr = promoByCode(code);
        if (pr == null || (pr.has("institution") && !s(pr, "institution").equals(institution))) return notFound();
        return Res.ok(promoJson(pr));
    }

    private JsonObject promoJson(JsonObject pr) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s(pr, "id"));
        o.add("code", pr.get("code"));
        o.add("date_start", pr.get("date_start"));
        o.add("date_end", pr.get("date_end"));
        o.addProperty("order_sum", d(pr, "order_sum"));
        if (pr.has("assortment")) {
            JsonObject dj = dishJson(dishes.get(i(pr, "assortment"))), pl = dishPlace.get(i(pr, "assortment"));
            JsonObject a = new JsonObject();
            a.addProperty("id", s(dj, "id"));
            for (String k : new String[]{"currency", "currency_string", "price", "product", "stickers"}) a.add(k, dj.get(k));
            JsonObject inst = new JsonObject();
            for (String k : new String[]{"id", "short_name", "latitude", "longitude", "point_cost"}) inst.add(k, pl.get(k));
            inst.addProperty("institution_type", s(topCategory(i(pl, "top_category")), "codename"));
            a.add("institution", inst);
            o.add("assortment", a);
        }
        return o;
    }

    /** order/promo/{id}/: the promo's gift joins the order at price 0 when its rules hold. */
    private Res applyPromo(Req r, JsonObject o) {
        JsonObject pr = promoById(s(r.json(), "promo"));
        String now = LocalDateTime.now(MSK).format(SECONDS);
        if (pr == null) return Res.error(400, "promo", "Промокод не найден");
        if (o.has("promo")) return Res.error(400, "promo", "К заказу уже применён промокод");
        if (pr.has("institution") && i(pr, "institution") != i(o, "institution"))
            return Res.error(400, "promo", "Промокод действует в другом заведении");
        if (now.compareTo(s(pr, "date_start")) < 0 || now.compareTo(s(pr, "date_end")) > 0)
            return Res.error(400, "promo", "Срок действия промокода истёк");
        if (d(sums(o), "product_cost") < d(pr, "order_sum"))
            return Res.error(400, "promo", "Сумма заказа меньше " + (int) d(pr, "order_sum") + " руб.");
        o.addProperty("promo", s(pr, "id"));
        return Res.ok(new JsonObject());
    }

    private Res orderRepeat(Req r, JsonObject u) {
        JsonObject o = r.q("order") == null ? null : findOrder(r.q("order"));
        if (o == null || i(o, "user") != i(u, "id")) return Res.error(404, "detail", "Заказ не найден.");
        JsonArray res = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject dish = dishes.get(toInt(s(e.getAsJsonObject(), "assortment")));
            for (int k = 0; dish != null && k < i(e.getAsJsonObject(), "amount"); k++) res.add(dishJson(dish));
        }
        return Res.ok(res);
    }

    /** comments/create: a rating of the user's own delivered order, once. */
    private Res postComment(Req r, JsonObject u) {
        JsonObject b = r.json(), o = findOrder(s(b, "order"));
        if (o == null || i(o, "user") != i(u, "id")) return Res.error(400, "order", "Заказ не найден");
        if (i(o, "status") != 4) return Res.error(400, "order", "Оценить можно только доставленный заказ");
        if (i(o, "rating") > 0) return Res.error(400, "order", "Заказ уже оценён");
        int rating = b.has("rating") && !b.get("rating").isJsonNull() ? i(b, "rating") : 0;
        if (rating < 1 || rating > 5) return Res.error(400, "rating", "Поставьте оценку от 1 до 5");
        JsonObject rv = new JsonObject();
        rv.addProperty("id", nextReview++);
        rv.addProperty("place", i(o, "institution"));
        rv.addProperty("user", i(u, "id"));
        rv.addProperty("rating", rating);
        rv.add("comment", b.get("comment"));
        rv.addProperty("created", LocalDateTime.now(MSK).format(SECONDS));
        reviews.add(rv);
        o.addProperty("rating", rating);
        JsonObject res = new JsonObject();
        res.addProperty("id", s(rv, "id"));
        res.addProperty("rating", rating);
        res.add("comment", rv.get("comment"));
        res.addProperty("created", ZonedDateTime.now(MSK).format(REVIEW));
        res.add("user", profileJson(u));
        return Res.json(201, res);
    }

    // ---------------------------------------------------------------- paging and JSON helpers

    /** A DRF page: offset/limit or an opaque cursor, next/previous as full URLs. */
    private static Res page(Req r, List<JsonElement> all, int size, boolean offsetStyle) {
        int from, limit;
        if (offsetStyle) {
            from = r.q("offset") == null ? 0 : toInt(r.q("offset"));
            // A limit of zero or one that does not parse (toInt gives -1) ends up as one item per
            // page through Math.max below, while DRF's LimitOffsetPagination falls back to the
            // default limit for it.
            limit = r.q("limit") == null ? size : toInt(r.q("limit"));
        } else {
            // Only an offset is carried, as unpadded URL-safe Base64 of "o=N"; DRF's
            // CursorPagination encodes o, r and p in standard Base64 and pages by the ordering
            // field's position. Decoded text that is not "o=" and a number gives -1, which is
            // clamped to the first page, where DRF answers 404 for an invalid cursor.
            from = r.q("cursor") == null ? 0 : toInt(new String(Base64.getUrlDecoder().decode(r.q("cursor")),
                    StandardCharsets.UTF_8).replace("o=", ""));
            limit = r.q("page_size") == null ? size : toInt(r.q("page_size"));
        }
        from = Math.max(0, Math.min(from, all.size()));
        int to = Math.min(all.size(), from + Math.max(1, limit));
        JsonObject o = new JsonObject();
        // count is sent for cursor pages too, which DRF's CursorPagination leaves out of its
        // response.
        o.addProperty("count", all.size());
        o.addProperty("next", to < all.size() ? link(r, offsetStyle, to) : null);
        // For offset pages the link back to the start carries offset=0, where DRF's
        // LimitOffsetPagination removes the offset parameter instead.
        o.addProperty("previous", from > 0 ? link(r, offsetStyle, Math.max(0, from - limit)) : null);
        JsonArray res = new JsonArray();
        all.subList(from, to).forEach(res::add);
        o.add("results", res);
        return Res.ok(o);
    }

    private static String link(Req r, boolean offsetStyle, int at) {
        return offsetStyle ? r.urlWith("offset", String.valueOf(at))
                : r.urlWith("cursor", Base64.getUrlEncoder().withoutPadding().encodeToString(("o=" + at).getBytes(StandardCharsets.UTF_8)));
    }

    /** Every word of the query starts a word of the text (no query: true). */
    private static boolean words(String text, String query) {
        if (query == null) return true;
        List<String> w = Geo.tokens(text);
        return Geo.tokens(query).stream().allMatch(t -> w.stream().anyMatch(x -> x.startsWith(t)));
    }

    /** No wanted ids, or one of them is present. */
    private static boolean anyOf(List<String> wanted, List<Integer> present) {
        List<String> w = filter(wanted, x -> !x.isEmpty());
        return w.isEmpty() || w.stream().anyMatch(x -> present.contains(toInt(x)));
    }

    private static List<Integer> ids(JsonArray a, String key) {
        List<Integer> res = new ArrayList<>();
        if (a != null) for (JsonElement e : a) res.add(key == null ? e.getAsInt() : i(e.getAsJsonObject(), key));
        return res;
    }

    private static JsonObject idName(JsonObject x) {
        JsonObject o = new JsonObject();
        o.add("id", x.get("id"));
        o.add("name", x.get("name"));
        return o;
    }

    private static <T> List<T> filter(List<T> list, Predicate<T> p) {
        List<T> res = new ArrayList<>();
        for (T x : list) if (p.test(x)) res.add(x);
        return res;
    }

    private static JsonArray array(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    static String s(JsonObject o, String k) {
        return Geo.s(o, k);
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsJsonPrimitive().isNumber() ? e.getAsInt() : toInt(e.getAsString());
    }

    static double d(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() || (e.getAsJsonPrimitive().isString() && e.getAsString().isEmpty()) ? 0 : e.getAsDouble();
    }

    static boolean bool(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || !e.isJsonPrimitive()) return false;
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isBoolean() ? p.getAsBoolean() : p.isNumber() ? p.getAsInt() != 0 : "true".equalsIgnoreCase(p.getAsString());
    }

    static int toInt(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
