package com.cylalia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.cylalia.server.StubServer.*;

/**
 * The user's own data on the stand-in server (see StubServer): health records (steps, sleep,
 * heart, blood pressure, SpO2, temperature, glucose, sport) uploaded and fetched again, medals,
 * weight and weight plans, menstrual history, health reports, QR codes, sport tracks, and the
 * binding of a watch to the account.
 */
final class DataRoutes {

    /** Every collection that holds records of one user (deleted with the account). */
    static final String[] USER_COLLECTIONS = {"health", "medal", "weight", "weightPlan", "menstrual", "report",
            "qrcode", "track", "device", "macClick", "points", "order", "feedback", "redeemed", "dialInstall", "themeInstall",
            "customDial", "exchange", "sn"};

    private final StubServer server;

    private DataRoutes(StubServer server) {
        this.server = server;
    }

    static void install(StubServer s) {
        DataRoutes d = new DataRoutes(s);
        for (String kind : new String[]{"Step", "Sleep", "Heart", "Blood", "Oxygen", "Temp", "Glucose", "Sport"}) {
            String k = kind.toLowerCase();
            s.on("upload" + kind + "Data", c -> d.uploadHealth(c, k));
            s.on("update" + kind + "Data", c -> d.fetchHealth(c, k));
        }
        s.on("uploadMedal", c -> d.replaceAll(c, "medal"));
        s.on("downloadMedal", c -> d.mine(c, "medal"));
        s.on("uploadWeight", c -> ((JsonObject) d.add(c, "weight")).get("id"));
        s.on("downloadWeight", d::downloadWeight);
        s.on("deleteWeight", c -> d.remove(c, "weight", "id"));
        s.on("uploadWeightPlan", c -> ((JsonObject) d.add(c, "weightPlan")).get("id"));
        s.on("downloadWeightPlan", d::downloadWeightPlans);
        s.on("endWeightPlan", d::endWeightPlan);
        s.on("uploadMensturalHistory", c -> d.add(c, "menstrual"));
        // The app reads this answer as the signed-in user (the token comes in "time").
        s.on("getMensturalHistory", c -> s.accounts.currentUser(c));
        s.on("uploadHealthReport", c -> d.add(c, "report"));
        s.on("queryHealthReport", d::reportPage);
        s.on("uploadQrCode", d::uploadQrCode);
        s.on("updateQrCode", d::queryQrCodes);
        s.on("clearQrCode", d::clearQrCodes);
        s.on("uploadTracks", c -> Store.s((JsonObject) d.add(c, "track"), "id"));
        s.on("sportTracksFindTracks", d::findTracks);
        s.on("sportTracksLikes", c -> d.like(c, true));
        s.on("sportTracksNoLikes", c -> d.like(c, false));
        s.on("uploadMacClicks", c -> d.add(c, "macClick"));
        s.on("bindDevice", d::bind);
        s.on("unbindDevice", d::unbind);
        s.on("snCheck", d::snCheck);
        s.on("requestDeviceAuth", d::deviceAuth);
        s.on("getAuthInfo", d::authInfo);
    }

    JsonObject user(Call c) {
        return server.accounts.user(c);
    }

    static long uid(JsonObject user) {
        return user.get("id").getAsLong();
    }

    /** The request body as a list of records (an array, or an object's list/data array, or the object itself). */
    static JsonArray records(Call c) {
        JsonElement body = c.body();
        if (body == null || body.isJsonNull()) return new JsonArray();
        if (body.isJsonArray()) return body.getAsJsonArray();
        JsonObject o = body.getAsJsonObject();
        for (String key : new String[]{"list", "data", "dataList"}) {
            if (o.has(key) && o.get(key).isJsonArray()) return o.getAsJsonArray(key);
        }
        JsonArray one = new JsonArray();
        one.add(o);
        return one;
    }

    List<JsonObject> sorted(JsonObject user, String coll) {
        List<JsonObject> list = server.store.find(coll, Store.eq("uid", uid(user)));
        list.sort(Comparator.comparingLong((JsonObject o) -> o.get("id").getAsLong()).reversed());
        return list;
    }

    /** One page of a list, for the page and size the request names. */
    List<JsonObject> paged(Call c, List<JsonObject> list) {
        return Store.page(list, c.page(), c.size());
    }

    /** One page of the user's health reports, with their count and whether it is the last page. */
    Object reportPage(Call c) {
        List<JsonObject> all = sorted(user(c), "report");
        JsonArray list = new JsonArray();
        paged(c, all).forEach(list::add);
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("totalCount", all.size());
        page.addProperty("full", c.page() * c.size() >= all.size());
        return page;
    }

    // ---- health records ----

    /** Stores the day records of one kind; a record for a day already stored replaces it. */
    Object uploadHealth(Call c, String kind) {
        JsonObject u = user(c);
        long uid = uid(u);
        int n = 0;
        for (JsonElement e : records(c)) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            String day = Store.s(r, "dateTime");
            if (day == null) throw new Fail(BAD_REQUEST, "a record has no dateTime");
            server.store.delete("health", o -> Store.eq("uid", uid).test(o) && kind.equals(Store.s(o, "kind"))
                    && day.equals(Store.s(o, "dateTime")));
            r.remove("id");
            r.addProperty("uid", uid);
            r.addProperty("kind", kind);
            r.addProperty("uploadTime", System.currentTimeMillis());
            r.addProperty("updateTime", java.time.LocalDateTime.now().format(TIME));
            server.store.insert("health", r);
            n++;
        }
        return true;
    }

    static final java.time.format.DateTimeFormatter TIME = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * The records of one kind stored since a time (the app sends the updateTime of its last sync,
     * or its registration time, as date).
     */
    Object fetchHealth(Call c, String kind) {
        long uid = uid(user(c));
        String from = c.str("date", "");
        List<JsonObject> list = server.store.find("health", o -> Store.eq("uid", uid).test(o)
                && kind.equals(Store.s(o, "kind")) && Store.s(o, "updateTime").compareTo(from) >= 0);
        list.sort(Comparator.comparing(o -> Store.s(o, "dateTime")));
        return list;
    }

    // ---- other records of the user ----

    Object add(Call c, String coll) {
        long uid = uid(user(c));
        JsonArray saved = new JsonArray();
        for (JsonElement e : records(c)) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.remove("id");
            r.addProperty("uid", uid);
            r.addProperty("createTime", System.currentTimeMillis());
            saved.add(server.store.insert(coll, r));
        }
        return saved.size() == 1 ? saved.get(0) : saved;
    }

    /** The user's whole set is replaced by the one sent (medals: the app sends all it holds). */
    Object replaceAll(Call c, String coll) {
        long uid = uid(user(c));
        server.store.delete(coll, Store.eq("uid", uid));
        return add(c, coll);
    }

    Object mine(Call c, String coll) {
        return sorted(user(c), coll);
    }

    /** The user's records whose time member (ms) lies in [startTime, endTime] (ms, or seconds). */
    Object between(Call c, String coll, String timeKey) {
        JsonObject u = user(c);
        long from = millis(c.num("startTime", 0));
        long to = c.str("endTime") == null ? Long.MAX_VALUE : millis(c.num("endTime", 0));
        List<JsonObject> list = server.store.find(coll, o -> Store.eq("uid", uid(u)).test(o)
                && o.has(timeKey) && o.get(timeKey).getAsLong() >= from && o.get(timeKey).getAsLong() <= to);
        list.sort(Comparator.comparingLong(o -> o.get(timeKey).getAsLong()));
        return list;
    }

    /** Weights as the app keeps them: sId, timestamp in seconds, weight in kg (sent in grams, ms). */
    Object downloadWeight(Call c) {
        JsonArray out = new JsonArray();
        for (Object o : (List<?>) between(c, "weight", "recordTime")) {
            JsonObject r = (JsonObject) o, w = new JsonObject();
            w.add("sId", r.get("id"));
            w.addProperty("timestamp", r.get("recordTime").getAsLong() / 1000);
            w.addProperty("weight", r.get("weight").getAsDouble() / 1000.0);
            out.add(w);
        }
        return out;
    }

    /** Weight plans as the app keeps them (sent with times in ms, weights in grams, planTime in weeks). */
    Object downloadWeightPlans(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject r : sorted(user(c), "weightPlan")) {
            JsonObject p = r.deepCopy();
            p.add("sId", r.get("id"));
            for (String key : new String[]{"startTime", "endTime"}) {
                if (r.has(key)) p.addProperty(key, r.get(key).getAsLong() / 1000);
            }
            for (String key : new String[]{"weight", "targetWeight"}) {
                if (r.has(key)) p.addProperty(key, r.get(key).getAsDouble() / 1000.0);
            }
            if (r.has("planTime")) p.addProperty("planTime", r.get("planTime").getAsLong() * 7);
            out.add(p);
        }
        return out;
    }

    /** A time in seconds (below 10^11) as milliseconds. */
    static long millis(long t) {
        return t < 100_000_000_000L ? t * 1000 : t;
    }

    Object remove(Call c, String coll, String idKey) {
        long uid = uid(user(c));
        String id = c.need(idKey);
        if (server.store.delete(coll, o -> Store.eq("uid", uid).test(o) && Store.eq("id", id).test(o)) == 0) {
            throw new Fail(NOT_FOUND, "no such record");
        }
        return null;
    }

    Object endWeightPlan(Call c) {
        long uid = uid(user(c));
        String planId = c.need("planId");
        JsonObject plan = server.store.one("weightPlan", o -> Store.eq("uid", uid).test(o) && Store.eq("id", planId).test(o));
        if (plan == null) throw new Fail(NOT_FOUND, "no such plan");
        plan.addProperty("endTime", System.currentTimeMillis());
        plan.addProperty("ended", true);
        server.store.save("weightPlan");
        return plan;
    }

    /**
     * Keeps an uploaded QR code and answers it rendered (ZXing) for the watch at the size the app
     * asks, its watch model's: buffer is the Base64 of a bitmap of one bit a pixel (1 dark), rows
     * from the top, each row from the left in whole bytes, high bit first; checkSum is the sum of
     * those bytes, unsigned, modulo 65536, in decimal.
     */
    Object uploadQrCode(Call c) throws WriterException {
        JsonObject code = (JsonObject) add(c, "qrcode");
        int width = (int) c.num("width", 80);
        int height = (int) c.num("height", width);
        BitMatrix matrix = new QRCodeWriter().encode(c.need("qrCodeText"), BarcodeFormat.QR_CODE, width, height,
                Map.of(EncodeHintType.CHARACTER_SET, "UTF-8", EncodeHintType.MARGIN, 1));
        int rowBytes = (width + 7) / 8;
        byte[] bitmap = new byte[rowBytes * height];
        int sum = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    bitmap[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        for (byte b : bitmap) {
            sum += b & 0xFF;
        }
        JsonObject answer = code.deepCopy();
        answer.addProperty("width", width);
        answer.addProperty("height", height);
        answer.addProperty("buffer", Base64.getEncoder().encodeToString(bitmap));
        answer.addProperty("checkSum", String.valueOf(sum & 0xFFFF));
        return answer;
    }

    /** The user's QR codes of a type (all when no type is given). */
    Object queryQrCodes(Call c) {
        long uid = uid(user(c));
        String type = c.str("type");
        return server.store.find("qrcode", o -> Store.eq("uid", uid).test(o) && (type == null || type.equals(Store.s(o, "type"))));
    }

    Object clearQrCodes(Call c) {
        long uid = uid(user(c));
        String type = c.str("type");
        return server.store.delete("qrcode", o -> Store.eq("uid", uid).test(o) && (type == null || type.equals(Store.s(o, "type"))));
    }

    // ---- sport tracks (shared with other users) ----

    Object findTracks(Call c) {
        JsonObject me = user(c);
        String keyword = c.str("keyword");
        String sportType = c.str("sportType");
        String prop = c.str("prop", "id");
        boolean asc = "ASC".equalsIgnoreCase(c.str("order"));
        List<JsonObject> list = server.store.find("track", o -> (keyword == null || keyword.isEmpty()
                || String.valueOf(Store.s(o, "title")).contains(keyword) || String.valueOf(Store.s(o, "location")).contains(keyword))
                && (sportType == null || sportType.equals(Store.s(o, "sportType"))));
        Comparator<JsonObject> by = Comparator.comparingDouble(o -> o.has(prop) && o.get(prop).isJsonPrimitive()
                && o.get(prop).getAsJsonPrimitive().isNumber() ? o.get(prop).getAsDouble() : 0);
        list.sort(asc ? by : by.reversed());
        JsonArray out = new JsonArray();
        JsonObject page = new JsonObject();
        page.addProperty("total", list.size());
        page.add("list", out);
        for (JsonObject t : paged(c, list)) {
            JsonObject v = t.deepCopy();
            JsonArray likes = t.has("likedBy") ? t.getAsJsonArray("likedBy") : new JsonArray();
            v.remove("likedBy");
            v.addProperty("likes", likes.size());
            v.addProperty("liked", likes.contains(me.get("id")));
            out.add(v);
        }
        return page;
    }

    Object like(Call c, boolean like) {
        JsonObject me = user(c);
        JsonObject t = server.store.one("track", Store.eq("id", c.need("trackId")));
        if (t == null) throw new Fail(NOT_FOUND, "no such track");
        JsonArray likes = t.has("likedBy") ? t.getAsJsonArray("likedBy") : new JsonArray();
        likes.remove(me.get("id"));
        if (like) likes.add(me.get("id"));
        t.add("likedBy", likes);
        server.store.save("track");
        return likes.size();
    }

    // ---- the watch ----

    /**
     * Binds a watch (devicePlan, number, uuid, mac, version) to the account; one watch, one account.
     * Answers the watch's adapter data: its model entry from the data folder's devices/ when there
     * is one, else what the request told.
     */
    Object bind(Call c) throws Exception {
        JsonObject u = user(c);
        String mac = c.need("mac");
        JsonObject other = server.store.one("device", o -> mac.equalsIgnoreCase(Store.s(o, "mac")));
        if (other != null && other.get("uid").getAsLong() != uid(u)) throw new Fail(USER_EXISTS, "the watch is bound to another account");
        server.store.delete("device", Store.eq("uid", uid(u)));
        JsonObject d = new JsonObject();
        for (String key : new String[]{"devicePlan", "number", "uuid", "mac", "version", "thirdNumber"}) {
            d.addProperty(key, c.str(key));
        }
        d.addProperty("uid", uid(u));
        d.addProperty("sessionKey", UUID.randomUUID().toString().replace("-", ""));
        d.addProperty("bindTime", System.currentTimeMillis());
        server.store.insert("device", d);
        JsonObject device = new JsonObject();
        device.addProperty("uid", uid(u));
        device.addProperty("deviceCode", c.str("devicePlan"));
        device.addProperty("firmwareType", c.str("number"));
        device.addProperty("mac", mac);
        device.addProperty("deviceVersion", c.str("version"));
        u.add("device", device);
        server.store.save(Accounts.USERS);
        JsonObject model = InfoRoutes.deviceModel(server, c.str("devicePlan"), c.str("number"));
        if (model == null) {
            model = new JsonObject();
            model.addProperty("devicePlan", c.str("devicePlan"));
            model.addProperty("number", c.str("number"));
        }
        model.addProperty("sessionKey", Store.s(d, "sessionKey"));
        return model;
    }

    Object unbind(Call c) {
        JsonObject u = user(c);
        int n = server.store.delete("device", Store.eq("uid", uid(u)));
        u.remove("device");
        server.store.save(Accounts.USERS);
        if (n == 0) throw new Fail(NOT_FOUND, "no watch is bound");
        return null;
    }

    /** The binding of the user's watch with the given mac (the app sends it as verificationCode). */
    Object authInfo(Call c) {
        long uid = uid(user(c));
        String mac = c.any("mac", "verificationCode");
        JsonObject d = server.store.one("device", o -> Store.eq("uid", uid).test(o) && (mac == null || mac.equalsIgnoreCase(Store.s(o, "mac"))));
        if (d == null) throw new Fail(NOT_FOUND, "no watch with this mac is bound");
        return d;
    }

    /** A serial number is accepted once, for the first account that checks it with that model. */
    Object snCheck(Call c) {
        JsonObject u = user(c);
        String sn = c.need("sn");
        JsonObject known = server.store.one("sn", Store.eq("sn", sn));
        if (known == null) {
            known = new JsonObject();
            known.addProperty("sn", sn);
            known.addProperty("devicePlan", c.str("devicePlan"));
            known.addProperty("number", c.str("number"));
            known.addProperty("uid", uid(u));
            server.store.insert("sn", known);
        } else if (known.get("uid").getAsLong() != uid(u)) {
            throw new Fail(USER_EXISTS, "serial number already in use");
        } else if (!String.valueOf(c.str("devicePlan")).equals(Store.s(known, "devicePlan"))) {
            throw new Fail(BAD_REQUEST, "serial number belongs to another model");
        }
        return true;
    }

    /**
     * The answer the watch checks when it is bound: HMAC-SHA256 (hex) of mac, nonce, number and
     * time under this server's own secret (kept in the data folder).
     */
    Object deviceAuth(Call c) throws Exception {
        user(c);
        Path secretFile = server.dataDir.resolve("device-secret.txt");
        if (!Files.exists(secretFile)) {
            Files.writeString(secretFile, UUID.randomUUID().toString());
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(Files.readString(secretFile).trim().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String text = c.need("mac") + "|" + c.str("nonce", "") + "|" + c.str("number", "") + "|" + c.str("time", "");
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
