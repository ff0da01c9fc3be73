package com.cylalia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import static com.cylalia.server.StubServer.*;

/**
 * What the stand-in server (see StubServer) tells from its data folder - app and firmware
 * versions, watch models, banners, discover content, music, apps, weather and offline maps,
 * the app's configuration - and the feedback users send with their images and logs.
 */
final class InfoRoutes {

    private final StubServer server;

    private InfoRoutes(StubServer server) {
        this.server = server;
    }

    static void install(StubServer s) {
        InfoRoutes i = new InfoRoutes(s);
        s.on("checkUpdateVersion", i::appVersion);
        s.on("updateFirmware", i::firmware);
        s.on("findByDevicePlanAndNumber", c -> deviceModel(s, null, c.need("max")));
        // the device models changed since the app's last fetch (all of them when it names no time)
        s.on("findByUpdateTime", c -> {
            List<JsonObject> models = MarketRoutes.catalogue(s, "devices");
            String since = c.str("updateTime", "");
            models.removeIf(e -> !since.isEmpty() && (e.has("updateTime") ? Store.s(e, "updateTime") : "").compareTo(since) < 0);
            return models;
        });
        s.on("findDeviceLogo", c -> i.where(MarketRoutes.catalogue(s, "device-logos"), "type", c.any("type")));
        s.on("upgrade", c -> Store.s((JsonObject) i.updateCustomDial(c), "id"));
        s.on("appConfig", c -> jsonFile(s, "config.json"));
        // feedback
        s.on("addFeedBack", i::addFeedback);
        s.on("queryFeedback", c -> MarketRoutes.list(i.paged(c, i.mine(c, "feedback"))));
        s.on("queryFeedbackInfo", i::feedbackInfo);
        s.on("uploadImage", c -> i.upload(c, "uploads"));
        s.on("uploadLogFile", c -> i.upload(c, "logs"));
        // listings of the data folder
        s.on("getBanners", c -> MarketRoutes.catalogue(s, "banners"));
        s.on("queryBanner", c -> i.paged(c, i.where(MarketRoutes.catalogue(s, "banners"), "deviceType", c.any("deviceType"))));
        s.on("queryNotify", c -> i.paged(c, MarketRoutes.catalogue(s, "notices")));
        s.on("queryMusic", i::music);
        // the applets for the watch: its type (deviceNo) and firmware code
        s.on("queryApps", c -> i.where(i.where(MarketRoutes.catalogue(s, "apps"), "deviceNo", c.str("deviceNo")), "firmwareCode", c.str("firmwareCode")));
        s.on("queryPalyingBanner", c -> i.where(MarketRoutes.catalogue(s, "playing"), "title", c.any("title")));
        s.on("queryPalyingList", c -> MarketRoutes.list(i.paged(c, i.where(MarketRoutes.catalogue(s, "playing"), "status", c.any("status")))));
        s.on("queryDiscoverIndex", c -> jsonFile(s, "discover-index.json"));
        s.on("queryDiscoverIndex2", c -> jsonFile(s, "discover-index.json"));
        s.on("queryDiscover", c -> MarketRoutes.list(i.paged(c, i.where(MarketRoutes.catalogue(s, "discover"), "tab", c.any("tab", "type")))));
        s.on("queryTab", c -> MarketRoutes.list(MarketRoutes.catalogue(s, "discover-tabs")));
        s.on("queryTabInfo", i::tabInfo);
        s.on("queryCourse", c -> i.pick(MarketRoutes.catalogue(s, "courses"), "id", c.any("id", "courseId")));
        s.on("queryBreath", c -> i.pick(MarketRoutes.catalogue(s, "breath"), "id", c.any("id")));
        s.on("querySleepMusicInfo", c -> i.pick(MarketRoutes.catalogue(s, "sleep-music"), "id", c.any("id")));
        s.on("queryAction", c -> i.pick(MarketRoutes.catalogue(s, "actions"), "id", c.any("id", "actionId")));
        s.on("queryActionList", c -> MarketRoutes.list(i.paged(c, i.where(MarketRoutes.catalogue(s, "actions"), "courseId", c.any("courseId", "planId")))));
        s.on("queryPlanInfo", c -> i.pick(MarketRoutes.catalogue(s, "plans"), "id", c.any("foundId")));
        s.on("queryHealthIntroduceInfo", c -> i.pick(MarketRoutes.catalogue(s, "health-intro"), "id", c.any("id")));
        // weather and maps
        s.on("getDayWeather", i::weather);
        s.on("getDayWeather1", i::weather);
        s.on("getOpenWeather", i::weather);
        s.on("getOfflineMap", c -> MarketRoutes.catalogue(s, "maps"));
        s.on("generateMapFile", i::mapFile);
        s.on("getAmzEmailCode", i::amazonEmailCode);
        s.on("verifyAmzEmailCode", i::verifyAmazonEmailCode);
        s.on("verifyAmzMac", i::verifyMac);
    }

    List<JsonObject> mine(Call c, String coll) {
        List<JsonObject> list = server.store.find(coll, Store.eq("uid", DataRoutes.uid(server.accounts.user(c))));
        list.sort(Comparator.comparingLong((JsonObject o) -> o.get("id").getAsLong()).reversed());
        return list;
    }

    List<JsonObject> paged(Call c, List<JsonObject> list) {
        return Store.page(list, c.page(), c.size());
    }

    /** The entries whose member equals the value (all of them when no value is asked). */
    List<JsonObject> where(List<JsonObject> list, String key, String value) {
        if (value != null) list.removeIf(e -> e.has(key) && !value.equals(Store.s(e, key)));
        return list;
    }

    JsonObject pick(List<JsonObject> list, String key, String value) {
        for (JsonObject e : list) {
            if (value == null || value.equals(Store.s(e, key))) return e;
        }
        throw new Fail(NOT_FOUND, "nothing under " + key + " " + value);
    }

    /** music/ entries of a music type whose title holds the keyword, a page of them. */
    Object music(Call c) {
        List<JsonObject> list = where(MarketRoutes.catalogue(server, "music"), "musicType", c.str("musicType"));
        String keyword = c.str("keyword");
        if (keyword != null && !keyword.isEmpty()) list.removeIf(e -> !String.valueOf(Store.s(e, "title")).contains(keyword));
        return MarketRoutes.list(paged(c, list));
    }

    /** Compares dotted version texts by their numbers ("1.10.0" > "1.9.2"). */
    static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).replaceAll("[^0-9.]", "").split("\\.");
        String[] y = String.valueOf(b).replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    /** The newest entry whose "version" is above the given one, or null when the given one is the newest. */
    static JsonObject newer(List<JsonObject> list, String current) {
        JsonObject best = null;
        for (JsonObject e : list) {
            String v = Store.s(e, "version");
            if (v != null && (current == null || compareVersions(v, current) > 0)
                    && (best == null || compareVersions(v, Store.s(best, "version")) > 0)) {
                best = e;
            }
        }
        return best;
    }

    /**
     * app/ holds the releases ({number: version code, content, app, platform, from, file}); answers
     * the newest for the app, platform and store asked (the app compares its number with its own).
     */
    Object appVersion(Call c) {
        List<JsonObject> list = MarketRoutes.catalogue(server, "app");
        for (String key : new String[]{"app", "platform", "from"}) {
            where(list, key, c.str(key));
        }
        list.removeIf(e -> !e.has("number"));
        list.sort(Comparator.comparingLong((JsonObject e) -> e.get("number").getAsLong()).reversed());
        if (list.isEmpty()) throw new Fail(NOT_FOUND, "no release");
        return list.get(0);
    }

    /**
     * firmware/ holds the releases per model ({devicePlan, number, version, file, description,
     * forceUpdate}); answers the newest for the model (the app sends plan and number as from and to).
     */
    Object firmware(Call c) {
        server.accounts.user(c);
        String plan = c.str("from"), number = c.str("to");
        List<JsonObject> list = MarketRoutes.catalogue(server, "firmware");
        list.removeIf(e -> (e.has("devicePlan") && !Store.s(e, "devicePlan").equals(plan))
                || (e.has("number") && !Store.s(e, "number").equals(number)));
        JsonObject n = newer(list, null);
        if (n == null) throw new Fail(NOT_FOUND, "no firmware for this watch");
        return n;
    }

    /** The model entry of devices/ for a device plan and number, or null. */
    static JsonObject deviceModel(StubServer server, String devicePlan, String number) {
        for (JsonObject e : MarketRoutes.catalogue(server, "devices")) {
            if ((devicePlan == null || devicePlan.equals(Store.s(e, "devicePlan")))
                    && (number == null || number.equals(Store.s(e, "number")))) {
                return e;
            }
        }
        return null;
    }

    /** A JSON file of the data folder (config.json: the app's remote configuration...), or an empty object. */
    /**
     * A discover page's items (page: the page's type, course: its id): the courses of that page,
     * else the list of the discover index's row of that type and id (breathing, meditation,
     * plans). "page" names the type here, so the page asked is currentPage.
     */
    Object tabInfo(Call c) throws IOException {
        String type = c.str("page");
        String id = c.any("course", "tab");
        List<JsonObject> items = where(MarketRoutes.catalogue(server, "courses"), "tab", id);
        JsonElement index = (JsonElement) jsonFile(server, "discover-index.json");
        if (items.isEmpty() && index.isJsonObject()) {
            for (java.util.Map.Entry<String, JsonElement> e : index.getAsJsonObject().entrySet()) {
                JsonObject row = e.getValue().isJsonObject() ? e.getValue().getAsJsonObject() : null;
                if (row != null && row.has("list") && String.valueOf(type).equals(Store.s(row, "type"))
                        && String.valueOf(id).equals(Store.s(row, "typeUnionId"))) {
                    row.getAsJsonArray("list").forEach(item -> items.add(item.getAsJsonObject()));
                }
            }
        }
        return MarketRoutes.list(Store.page(items, (int) c.num("currentPage", 1), c.size()));
    }

    static Object jsonFile(StubServer server, String name) throws IOException {
        Path f = server.dataDir.resolve(name);
        return Files.isRegularFile(f) ? com.google.gson.JsonParser.parseString(Files.readString(f)) : new JsonObject();
    }

    Object updateCustomDial(Call c) {
        long uid = DataRoutes.uid(server.accounts.user(c));
        String id = c.need("id");
        JsonObject d = server.store.one("customDial", o -> Store.eq("uid", uid).test(o) && Store.eq("id", id).test(o));
        if (d == null) throw new Fail(NOT_FOUND, "no such dial");
        for (String key : c.json().keySet()) {
            if (!"id".equals(key) && !"uid".equals(key)) d.add(key, c.json().get(key));
        }
        server.store.save("customDial");
        return d;
    }

    // ---- feedback ----

    Object addFeedback(Call c) {
        JsonObject u = server.accounts.user(c);
        JsonObject f = c.json().deepCopy();
        f.remove("id");
        f.addProperty("uid", DataRoutes.uid(u));
        f.addProperty("createTime", System.currentTimeMillis());
        f.add("lastTime", f.get("createTime")); // the thread's last activity, until a reply
        // the text: content of the app's feedback, problemDesc of the Amazon after-sales one
        String text = c.any("content", "problemDesc");
        if (text == null || text.trim().isEmpty()) throw new Fail(BAD_REQUEST, "content is missing");
        return server.store.insert("feedback", f);
    }

    Object feedbackInfo(Call c) {
        long uid = DataRoutes.uid(server.accounts.user(c));
        String id = c.need("id");
        JsonObject f = server.store.one("feedback", o -> Store.eq("uid", uid).test(o) && Store.eq("id", id).test(o));
        if (f == null) throw new Fail(NOT_FOUND, "no such feedback");
        return f;
    }

    /** Keeps the sent files in the data folder under <folder>/<uid>/ and answers their addresses. */
    Object upload(Call c, String folder) throws IOException {
        JsonObject u = server.accounts.user(c);
        if (c.files.isEmpty()) throw new Fail(BAD_REQUEST, "no file");
        Path dir = server.dataDir.resolve(folder).resolve(String.valueOf(DataRoutes.uid(u)));
        Files.createDirectories(dir);
        JsonArray urls = new JsonArray();
        for (Call.FilePart p : c.files) {
            Path f = dir.resolve(UUID.randomUUID().toString().substring(0, 8) + "-" + Path.of(p.fileName).getFileName());
            Files.write(f, p.bytes);
            urls.add(server.fileUrl(f));
        }
        return urls.size() == 1 ? urls.get(0) : urls;
    }

    // ---- weather and maps ----

    /** "lng,lat" as two numbers, or null. */
    static double[] lngLat(String location) {
        if (location == null || !location.contains(",")) return null;
        String[] p = location.split(",");
        try {
            return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** weather/ holds one report per place ({location: "lng,lat", ...}); answers the nearest to the asked place. */
    Object weather(Call c) {
        double[] at = lngLat(c.need("location"));
        if (at == null) throw new Fail(BAD_REQUEST, "location is not lng,lat");
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        for (JsonObject e : MarketRoutes.catalogue(server, "weather")) {
            double[] p = lngLat(Store.s(e, "location"));
            if (p == null) continue;
            double d = Math.hypot(p[0] - at[0], p[1] - at[1]);
            if (d < bestD) {
                bestD = d;
                best = e;
            }
        }
        if (best == null) throw new Fail(NOT_FOUND, "no weather for this place");
        return best;
    }

    /** maps/ holds map files with their bounds; answers the smallest one covering the asked area. */
    Object mapFile(Call c) {
        server.accounts.user(c);
        double minLng = Double.parseDouble(c.need("minLongitude")), minLat = Double.parseDouble(c.need("minLatitude"));
        double maxLng = Double.parseDouble(c.need("maxLongitude")), maxLat = Double.parseDouble(c.need("maxLatitude"));
        List<JsonObject> fit = new ArrayList<>();
        for (JsonObject m : MarketRoutes.catalogue(server, "maps")) {
            if (m.has("minLongitude") && m.get("minLongitude").getAsDouble() <= minLng && m.get("minLatitude").getAsDouble() <= minLat
                    && m.get("maxLongitude").getAsDouble() >= maxLng && m.get("maxLatitude").getAsDouble() >= maxLat) {
                fit.add(m);
            }
        }
        fit.sort(Comparator.comparingDouble(m -> (m.get("maxLongitude").getAsDouble() - m.get("minLongitude").getAsDouble())
                * (m.get("maxLatitude").getAsDouble() - m.get("minLatitude").getAsDouble())));
        if (fit.isEmpty()) throw new Fail(NOT_FOUND, "no map covers this area");
        return fit.get(0);
    }

    // ---- Amazon: email codes it issues itself, and the watch macs the data folder lists ----

    Object amazonEmailCode(Call c) {
        server.accounts.user(c);
        server.accounts.issueFor("amazon:" + c.need("email"));
        return null;
    }

    Object verifyAmazonEmailCode(Call c) {
        server.accounts.user(c);
        server.accounts.checkFor("amazon:" + c.need("email"), c.any("code", "verifyCode"));
        return true;
    }

    /** amazon/ of the data folder describes the watches sold there (each entry with its mac). */
    Object verifyMac(Call c) {
        String mac = c.need("mac").trim();
        for (JsonObject e : MarketRoutes.catalogue(server, "amazon")) {
            if (mac.equalsIgnoreCase(Store.s(e, "mac"))) return e;
        }
        throw new Fail(NOT_FOUND, "not a watch sold on Amazon");
    }
}
