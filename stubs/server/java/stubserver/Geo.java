/*
 * Stand-in for the address services: Dadata suggestions (suggest/address), the Yandex geocoder
 * (1.x) and Google's reverse geocoder (geocode/json?latlng=), all answered from the seed addresses.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

final class Geo {

    /** Address levels, coarse to fine. */
    private static final String[] KINDS = {"country", "province", "locality", "street", "house"};

    /** One place at one level (a region, a city, a street or a house) with the seed addresses in it. */
    private static final class Obj {
        final int level;
        final JsonObject a;
        final List<JsonObject> members = new ArrayList<>();

        Obj(int level, JsonObject a) {
            this.level = level;
            this.a = a;
        }

        String part(int lvl) {
            switch (lvl) {
                case 0: return s(a, "country");
                case 1: return s(a, "region");
                case 2: return s(a, "city_type") + " " + s(a, "city");
                case 3: return s(a, "street_type") + " " + s(a, "street");
                default: return "д " + s(a, "house");
            }
        }

        /** Every word of the chain from a level down to this one, for matching a query's words. */
        List<String> words(int from) {
            StringBuilder sb = new StringBuilder();
            for (int i = Math.min(from, level); i <= level; i++) sb.append(part(i)).append(' ');
            if (level == 4) sb.append(s(a, "postal_code"));
            return tokens(sb.toString());
        }

        double lat() {
            return members.stream().mapToDouble(m -> m.get("lat").getAsDouble()).average().orElse(0);
        }

        double lon() {
            return members.stream().mapToDouble(m -> m.get("lon").getAsDouble()).average().orElse(0);
        }
    }

    private final List<JsonObject> addresses = new ArrayList<>();
    private final List<Obj> objects = new ArrayList<>();

    Geo(JsonArray seedAddresses) {
        Map<String, Obj> byKey = new LinkedHashMap<>();
        for (JsonElement e : seedAddresses) {
            JsonObject a = e.getAsJsonObject();
            addresses.add(a);
            StringBuilder key = new StringBuilder();
            for (int lvl = 0; lvl < KINDS.length; lvl++) {
                Obj probe = new Obj(lvl, a);
                key.append('|').append(probe.part(lvl));
                Obj o = byKey.computeIfAbsent(key.toString(), k -> probe);
                o.members.add(a);
            }
        }
        objects.addAll(byKey.values());
    }

    // ---------------------------------------------------------------- Dadata

    /** suggest/address: the query's words against the addresses, within locations and bounds. */
    Res dadata(Req r) {
        // No API token is read here, so unauthorized requests still get suggestions; the real
        // Dadata service rejects a request without a valid Authorization token.
        if (!r.path.endsWith("/address")) return Res.error(404, "detail", "Нет такого метода");
        JsonObject q = r.json();
        List<String> words = tokens(s(q, "query"));
        // The count is used as given with no upper cap; Dadata limits suggestions to 20 per
        // request.
        int count = q.has("count") ? q.get("count").getAsInt() : 10;
        int from = boundLevel(q.getAsJsonObject("from_bound"), 1);
        List<JsonObject> locations = new ArrayList<>();
        if (q.has("locations")) for (JsonElement e : q.getAsJsonArray("locations")) locations.add(e.getAsJsonObject());
        boolean restrict = q.has("restrict_value") && q.get("restrict_value").getAsBoolean() && !locations.isEmpty();

        int shownFrom = restrict ? locationLevel(locations) + 1 : 1;
        List<Obj> found = match(words, from, shownFrom, null);
        found.removeIf(o -> !locations.isEmpty() && locations.stream().noneMatch(l -> inLocation(o.a, l)));
        JsonArray suggestions = new JsonArray();
        for (Obj o : found) {
            if (suggestions.size() >= count) break;
            suggestions.add(suggestion(o, restrict ? shownFrom : 2));
        }
        JsonObject res = new JsonObject();
        res.add("suggestions", suggestions);
        return Res.ok(res);
    }

    private static int boundLevel(JsonObject bound, int dflt) {
        String v = bound == null ? "" : s(bound, "value");
        switch (v) {
            case "region": return 1;
            case "city": case "settlement": return 2;
            case "street": return 3;
            case "house": return 4;
            default: return dflt;
        }
    }

    private static boolean inLocation(JsonObject a, JsonObject loc) {
        String city = s(loc, "city"), region = s(loc, "region");
        return (city.isEmpty() || city.equalsIgnoreCase(s(a, "city")))
                && (region.isEmpty() || s(a, "region").toLowerCase(Locale.ROOT).contains(region.toLowerCase(Locale.ROOT)));
    }

    private static int locationLevel(List<JsonObject> locations) {
        return locations.stream().anyMatch(l -> !s(l, "city").isEmpty()) ? 2 : 1;
    }

    private static JsonObject suggestion(Obj o, int valueFrom) {
        JsonObject a = o.a;
        List<String> shown = new ArrayList<>(), full = new ArrayList<>();
        if (o.level == 4) full.add(s(a, "postal_code"));
        for (int i = 1; i <= o.level; i++) {
            full.add(o.part(i));
            if (i >= Math.min(valueFrom, o.level)) shown.add(o.part(i));
        }
        JsonObject d = new JsonObject();
        d.addProperty("country", s(a, "country"));
        d.addProperty("region_with_type", s(a, "region"));
        // The area, settlement and block fields are always null in this stub, even where Dadata
        // would fill them for an address that has them.
        d.add("area_with_type", null);
        d.addProperty("city_with_type", o.level >= 2 ? o.part(2) : null);
        d.addProperty("city", o.level >= 2 ? s(a, "city") : null);
        d.add("settlement_with_type", null);
        d.addProperty("street_with_type", o.level >= 3 ? o.part(3) : null);
        d.addProperty("street", o.level >= 3 ? s(a, "street") : null);
        d.addProperty("house_type", o.level == 4 ? "д" : null);
        d.addProperty("house", o.level == 4 ? s(a, "house") : null);
        d.add("block", null);
        d.addProperty("house_fias_id", o.level == 4 ? s(a, "fias_id") : null);
        d.addProperty("postal_code", o.level == 4 ? s(a, "postal_code") : null);
        d.addProperty("geo_lat", fmt(o.lat()));
        d.addProperty("geo_lon", fmt(o.lon()));
        JsonObject sug = new JsonObject();
        sug.addProperty("value", String.join(", ", shown));
        sug.addProperty("unrestricted_value", String.join(", ", full));
        sug.add("data", d);
        return sug;
    }

    // ---------------------------------------------------------------- Yandex

    /** 1.x geocode: the coarsest object holding all the query's words, inside bbox when rspn=1. */
    Res yandex(Req r) {
        // Only the geocode, results, rspn and bbox parameters are read, so the response is always
        // JSON and apikey and lang are ignored; the real geocoder answers in XML unless
        // format=json is given. A "lon,lat" geocode is matched as words against place names, not
        // reverse-geocoded as Yandex does.
        if (!r.path.equals("/1.x") && !r.path.equals("/1.x/")) return Res.error(404, "detail", "Нет такого метода");
        double[] box = null;
        if ("1".equals(r.q("rspn")) && r.q("bbox") != null) {
            String[] c = r.q("bbox").split("[~,]");
            box = new double[]{Double.parseDouble(c[0]), Double.parseDouble(c[1]),
                    Double.parseDouble(c[2]), Double.parseDouble(c[3])};
        }
        int results = r.q("results") == null ? 10 : Integer.parseInt(r.q("results"));
        List<Obj> found = match(tokens(r.q("geocode") == null ? "" : r.q("geocode")), 0, 0, box);
        JsonArray members = new JsonArray();
        for (Obj o : found) {
            if (members.size() >= results) break;
            JsonObject m = new JsonObject();
            m.add("GeoObject", geoObject(o));
            members.add(m);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("request", r.q("geocode"));
        meta.addProperty("found", String.valueOf(found.size()));
        meta.addProperty("results", String.valueOf(results));
        JsonObject coll = new JsonObject();
        coll.add("metaDataProperty", wrap("GeocoderResponseMetaData", meta));
        coll.add("featureMember", members);
        return Res.ok(wrap("response", wrap("GeoObjectCollection", coll)));
    }

    private static JsonObject geoObject(Obj o) {
        JsonArray comps = new JsonArray();
        List<String> names = new ArrayList<>();
        for (int i = 0; i <= o.level; i++) {
            String name = i == 2 ? s(o.a, "city") : i == 4 ? s(o.a, "house") : o.part(i);
            JsonObject c = new JsonObject();
            c.addProperty("kind", KINDS[i]);
            c.addProperty("name", name);
            comps.add(c);
            names.add(name);
        }
        JsonObject addr = new JsonObject();
        // The country code is fixed to RU whatever the seed address's country is.
        addr.addProperty("country_code", "RU");
        addr.addProperty("formatted", String.join(", ", names));
        addr.add("Components", comps);
        JsonObject gm = new JsonObject();
        gm.addProperty("kind", KINDS[o.level]);
        gm.addProperty("text", String.join(", ", names));
        gm.addProperty("precision", o.level == 4 ? "exact" : "other");
        gm.add("Address", addr);
        double minLat = 90, minLon = 180, maxLat = -90, maxLon = -180;
        for (JsonObject m : o.members) {
            double la = m.get("lat").getAsDouble(), lo = m.get("lon").getAsDouble();
            minLat = Math.min(minLat, la); maxLat = Math.max(maxLat, la);
            minLon = Math.min(minLon, lo); maxLon = Math.max(maxLon, lo);
        }
        double pad = 0.005;
        JsonObject env = new JsonObject();
        env.addProperty("lowerCorner", fmt(minLon - pad) + " " + fmt(minLat - pad));
        env.addProperty("upperCorner", fmt(maxLon + pad) + " " + fmt(maxLat + pad));
        JsonObject g = new JsonObject();
        g.add("metaDataProperty", wrap("GeocoderMetaData", gm));
        g.addProperty("name", names.get(names.size() - 1));
        g.addProperty("description", String.join(", ", names.subList(0, names.size() - 1)));
        g.add("boundedBy", wrap("Envelope", env));
        JsonObject p = new JsonObject();
        p.addProperty("pos", fmt(o.lon()) + " " + fmt(o.lat()));
        g.add("Point", p);
        return g;
    }

    // ---------------------------------------------------------------- Google

    /** geocode/json?latlng=: the nearest seed address within 3 km, in Google's JSON shape. */
    Res google(Req r) {
        JsonObject res = new JsonObject();
        JsonArray results = new JsonArray();
        String ll = r.q("latlng");
        if (ll != null) {
            String[] p = ll.split(",");
            double lat = Double.parseDouble(p[0].trim()), lon = Double.parseDouble(p[1].trim());
            // At most one result is returned: the single nearest seed address within 3 km, always
            // typed street_address with location_type ROOFTOP. Google returns several results at
            // different levels (address, route, locality and so on). The API key is never checked.
            addresses.stream().min(Comparator.comparingDouble(a -> km(lat, lon, a)))
                    .filter(a -> km(lat, lon, a) <= 3).ifPresent(a -> results.add(googleResult(a)));
        }
        res.add("results", results);
        // With no latlng parameter this stub still answers ZERO_RESULTS, where Google reports
        // INVALID_REQUEST.
        res.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        return Res.ok(res);
    }

    private static JsonObject googleResult(JsonObject a) {
        JsonArray comps = new JsonArray();
        comps.add(component(s(a, "house"), s(a, "house"), "street_number"));
        comps.add(component(s(a, "street_type_full") + " " + s(a, "street"), s(a, "street_type") + ". " + s(a, "street"), "route"));
        comps.add(component(s(a, "city"), s(a, "city"), "locality", "political"));
        comps.add(component(s(a, "region"), s(a, "region"), "administrative_area_level_1", "political"));
        comps.add(component(s(a, "country"), "RU", "country", "political"));
        comps.add(component(s(a, "postal_code"), s(a, "postal_code"), "postal_code"));
        JsonObject loc = new JsonObject();
        loc.add("lat", a.get("lat"));
        loc.add("lng", a.get("lon"));
        JsonObject geometry = new JsonObject();
        geometry.add("location", loc);
        geometry.addProperty("location_type", "ROOFTOP");
        JsonObject res = new JsonObject();
        res.add("address_components", comps);
        res.addProperty("formatted_address", s(a, "street_type") + ". " + s(a, "street") + ", " + s(a, "house") + ", "
                + s(a, "city") + ", " + s(a, "region") + ", " + s(a, "country") + ", " + s(a, "postal_code"));
        res.add("geometry", geometry);
        res.addProperty("place_id", s(a, "fias_id"));
        JsonArray types = new JsonArray();
        types.add("street_address");
        res.add("types", types);
        return res;
    }

    private static JsonObject component(String longName, String shortName, String... types) {
        JsonObject c = new JsonObject();
        c.addProperty("long_name", longName);
        c.addProperty("short_name", shortName);
        JsonArray t = new JsonArray();
        for (String x : types) t.add(x);
        c.add("types", t);
        return c;
    }

    // ---------------------------------------------------------------- matching

    /**
     * Objects from the given level down whose words (from wordsFrom down) hold every query word as
     * a word's start, in the box (min lon, min lat, max lon, max lat) when given; coarse levels
     * first, then those whose words equal the query's words.
     */
    private List<Obj> match(List<String> query, int fromLevel, int wordsFrom, double[] box) {
        List<Obj> res = new ArrayList<>();
        if (query.isEmpty()) return res;
        for (Obj o : objects) {
            if (o.level < fromLevel) continue;
            if (box != null && (o.lon() < box[0] || o.lat() < box[1] || o.lon() > box[2] || o.lat() > box[3])) continue;
            List<String> w = o.words(wordsFrom);
            if (query.stream().allMatch(t -> w.stream().anyMatch(x -> x.startsWith(t)))) res.add(o);
        }
        res.sort(Comparator.comparingInt((Obj o) -> o.level)
                .thenComparing(o -> !o.words(wordsFrom).containsAll(query)));
        return res;
    }

    private static String fmt(double v) {
        return String.format(Locale.ROOT, "%.6f", v);
    }

    static List<String> tokens(String s) {
        List<String> res = new ArrayList<>();
        for (String t : s.toLowerCase(Locale.ROOT).replace('ё', 'е').split("[^\\p{L}\\p{N}]+"))
            if (!t.isEmpty()) res.add(t);
        return res;
    }

    static double km(double lat, double lon, JsonObject a) {
        return km(lat, lon, a.get("lat").getAsDouble(), a.get("lon").getAsDouble());
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    static String s(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }
}
