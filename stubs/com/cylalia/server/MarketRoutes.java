package com.cylalia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import static com.cylalia.server.StubServer.*;

/**
 * The market of the stand-in server (see StubServer): watch faces, themes and clock dials listed
 * from its data folder and downloaded from there, custom dials users upload, orders and payments
 * (no payment service here: every order stays unpaid), VIP and tickets that only paid orders give,
 * points and their store, and redeem codes the data folder issues.
 */
final class MarketRoutes {

    private final StubServer server;

    private MarketRoutes(StubServer server) {
        this.server = server;
    }

    // ---- the data folder's catalogues ----

    /**
     * The entries of a catalogue folder: each <name>.json there is one entry, and each other file
     * without such a description is an entry of its own (fileName, fileSize). An entry without an
     * id gets a number made from its name (the app's ids are numbers); no is the name. A member
     * naming a file of the folder becomes that file's download address.
     */
    static List<JsonObject> catalogue(StubServer server, String folder) {
        Path dir = server.dataDir.resolve(folder);
        List<JsonObject> out = new ArrayList<>();
        if (!Files.isDirectory(dir)) return out;
        try (Stream<Path> files = Files.list(dir)) {
            List<Path> all = new ArrayList<>();
            files.sorted().forEach(all::add);
            for (Path f : all) {
                String name = f.getFileName().toString();
                String base = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
                JsonObject e;
                if (name.endsWith(".json")) {
                    e = JsonParser.parseString(Files.readString(f)).getAsJsonObject();
                    for (String key : new ArrayList<>(e.keySet())) {
                        JsonElement v = e.get(key);
                        if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && !v.getAsString().isEmpty()
                                && Files.isRegularFile(dir.resolve(v.getAsString()))) {
                            e.addProperty(key, server.fileUrl(dir.resolve(v.getAsString())));
                        }
                    }
                } else if (Files.isRegularFile(f) && !Files.exists(dir.resolve(base + ".json")) && !described(all, name)) {
                    e = new JsonObject();
                    e.addProperty("name", base);
                    e.addProperty("file", server.fileUrl(f));
                    e.addProperty("fileName", name);
                    e.addProperty("fileSize", Files.size(f));
                } else {
                    continue;
                }
                if (!e.has("id")) e.addProperty("id", base.matches("\\d{1,9}") ? Long.parseLong(base) : numberOf(base));
                if (!e.has("no")) e.addProperty("no", base);
                if (!e.has("createTime")) e.addProperty("createTime", Files.getLastModifiedTime(f).toMillis());
                out.add(e);
            }
        } catch (IOException ex) {
            throw new java.io.UncheckedIOException(ex);
        }
        return out;
    }

    /** A stable positive number for a name. */
    static long numberOf(String name) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(name.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return crc.getValue() & 0x7fffffff;
    }

    /** Whether a description in the folder names this file. */
    private static boolean described(List<Path> all, String fileName) throws IOException {
        for (Path p : all) {
            if (p.toString().endsWith(".json") && Files.readString(p).contains("\"" + fileName + "\"")) return true;
        }
        return false;
    }

    /** Entries fitting the watch model the request names (entries naming no model fit every watch). */
    static List<JsonObject> forModel(List<JsonObject> list, Call c) {
        String plan = c.any("devicePlan", "dm", "deviceNo");
        String number = c.any("number", "ds", "firmwareCode");
        list.removeIf(e -> (plan != null && e.has("devicePlan") && !plan.equals(Store.s(e, "devicePlan")))
                || (number != null && e.has("number") && !number.equals(Store.s(e, "number"))));
        return list;
    }

    static List<JsonObject> gamesOfTab(List<JsonObject> games, String tab) {
        games.removeIf(g -> tab != null && g.has("tab") && !tab.equals(Store.s(g, "tab")));
        return games;
    }

    static boolean flag(JsonObject e, String key) {
        return e.has(key) && e.get(key).getAsBoolean();
    }

    /** An entry's price: its amount (as the app's beans name it). */
    static double price(JsonObject e) {
        return e.has("amount") ? e.get("amount").getAsDouble() : 0;
    }

    static void install(StubServer s) {
        MarketRoutes m = new MarketRoutes(s);
        s.on("queryDialfaceNew", c -> m.faces(c, "new"));
        s.on("queryDialfaceNew2", c -> m.faces(c, "new"));
        s.on("queryDialfaceHot", c -> m.faces(c, "hot"));
        s.on("queryDialfaceHot2", c -> m.faces(c, "hot"));
        s.on("queryDialfaceDynamic", c -> m.faces(c, "dynamic"));
        s.on("queryDialfaceDynamic2", c -> m.faces(c, "dynamic"));
        s.on("queryDialfacePay", c -> m.faces(c, "pay"));
        s.on("queryDialfacePay2", c -> m.faces(c, "pay"));
        s.on("queryThemeDialface", m::themeFaces);
        s.on("queryAdapterDialface", c -> m.faces(c, "all").get("list"));
        s.on("queryDialface", c -> m.faces(c, "all"));
        s.on("queryMyWatchFaces", m::myFaces);
        s.on("payMyWatchFaces", c -> m.order(c, "watchFace", c.any("watchFaceNo", "watchFaceId")));
        s.on("dialInstallSucceedUpload", c -> m.installed(c, "dialInstall"));
        s.on("themeSkinInstallUpload", c -> m.installed(c, "themeInstall"));
        s.on("queryTheme", m::themes);
        s.on("queryThemeMine", m::myThemes);
        s.on("requestThemeHome", c -> m.themeHome(c, c.str("page"), c.str("size")));
        s.on("requestWatchFaceIndex", m::faceIndex);
        s.on("getClockDials", c -> m.paged(c, forModel(catalogue(s, "clockdials"), c)));
        s.on("findClockDialGroup", c -> m.groups(c));
        s.on("findClockDialByGroupId", c -> m.groupDials(c));
        s.on("createDialface", m::createCustom);
        s.on("uploadClockDial", m::createCustom);
        s.on("queryDialfaceCustomData", c -> m.paged(c, s.store.find("customDial", Store.eq("uid", DataRoutes.uid(m.user(c))))));
        // orders and payment: the order is kept, no payment service answers, so it stays unpaid
        s.on("addOrder", c -> m.order(c, "vip", c.str("membershipCardId")));
        s.on("addOrderNew", c -> m.payClass(c, m.classOrder(c)));
        s.on("addOrderWx", c -> m.order(c, "vip", c.str("membershipCardId")));
        s.on("payWXCreate", c -> m.order(c, "watchFace", c.any("watchFaceId", "watchFaceNo")));
        s.on("payAliCreate", c -> m.order(c, "watchFace", c.any("watchFaceId", "watchFaceNo")));
        s.on("payTicketCreate", c -> m.ticketOrder(c));
        s.on("syncState", m::payState);
        s.on("syncStateNew", m::payState);
        s.on("paySyncState", m::payStatus);
        s.on("payMyOrders", c -> m.paged(c, m.faceOrders(c)));
        s.on("queryGameOrder", c -> list(m.paged(c, m.mine(c, "order"))));
        s.on("verifyAmzOrder", m::verifyAmzOrder);
        s.on("queryVip", m::vip);
        s.on("queryNewVipConfig", c -> InfoRoutes.jsonFile(s, "vip.json"));
        s.on("queryReplay", c -> m.mine(c, "feedback").stream().filter(f -> f.has("reply")).count());
        s.on("queryTicket", m::tickets);
        s.on("getGames", c -> m.paged(c, gamesOfTab(catalogue(s, "games"), c.str("tab"))));
        s.on("getGameInfo", m::gameInfo);
        // points
        s.on("pointComplete", m::pointComplete);
        s.on("pointReceive", m::pointReceive);
        s.on("queryIntegralHomePage", m::pointsHome);
        s.on("queryIntegralStore", c -> m.pointsPage(c, catalogue(s, "points-store")));
        s.on("queryIntegralMineCard", c -> m.pointsPage(c, m.mine(c, "exchange")));
        s.on("queryIntegralLog", c -> {
            List<JsonObject> log = m.mine(c, "points");
            log.removeIf(p -> !p.get("received").getAsBoolean()); // a task's points count once received
            return m.pointsPage(c, log);
        });
        s.on("integralExchange", m::exchange);
        s.on("getRedeemCodeResult", m::redeem);
    }

    JsonObject user(Call c) {
        return server.accounts.user(c);
    }

    List<JsonObject> mine(Call c, String coll) {
        List<JsonObject> list = server.store.find(coll, Store.eq("uid", DataRoutes.uid(user(c))));
        list.sort(Comparator.comparingLong((JsonObject o) -> o.get("id").getAsLong()).reversed());
        return list;
    }

    List<JsonObject> paged(Call c, List<JsonObject> list) {
        return Store.page(list, c.page(), c.size());
    }

    /** A list as the app's list beans hold it: {list: [...]}. */
    static JsonObject list(List<JsonObject> items) {
        JsonObject o = new JsonObject();
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        o.add("list", a);
        return o;
    }

    // ---- watch faces and themes ----

    /** How often each face was installed (the install reports users send). */
    private long installs(Object faceId) {
        return server.store.find("dialInstall", Store.eq("watchFaceNo", faceId)).size();
    }

    /** The face listing of one kind, for the watch model asked, newest or most installed first. */
    JsonObject faces(Call c, String kind) {
        JsonObject me = server.accounts.userOrNull(c);
        List<JsonObject> list = forModel(catalogue(server, "watchfaces"), c);
        switch (kind) {
            case "pay": list.removeIf(e -> price(e) <= 0); break;
            case "dynamic": list.removeIf(e -> !flag(e, "dynamic")); break;
            case "theme": {
                String theme = c.any("themeId", "page", "id");
                list.removeIf(e -> theme != null && !theme.equals(Store.s(e, "theme")));
                break;
            }
            default: break;
        }
        if ("hot".equals(kind)) {
            list.sort(Comparator.comparingLong((JsonObject e) -> installs(Store.s(e, "id"))).reversed());
        } else {
            list.sort(Comparator.comparingLong((JsonObject e) -> e.get("createTime").getAsLong()).reversed());
        }
        for (JsonObject e : list) {
            e.addProperty("downloads", installs(Store.s(e, "id")));
            e.addProperty("free", price(e) <= 0);
            e.addProperty("buyed", me != null && owns(me, Store.s(e, "id")));
        }
        return list("theme".equals(kind) ? list : paged(c, list));
    }

    /** A face is the user's when it is free, or paid for (never, here), or given by a redeem code. */
    boolean owns(JsonObject user, String faceId) {
        for (JsonObject e : catalogue(server, "watchfaces")) {
            if (faceId.equals(Store.s(e, "id")) && price(e) <= 0) return true;
        }
        long uid = DataRoutes.uid(user);
        return server.store.one("order", o -> Store.eq("uid", uid).test(o) && faceId.equals(Store.s(o, "itemId"))
                && o.get("status").getAsInt() == 1) != null
                || server.store.one("redeemed", o -> Store.eq("uid", uid).test(o) && faceId.equals(Store.s(o, "watchFaceNo"))) != null;
    }

    /** The faces the user installed (recent first), as the install reports recorded them. */
    Object myFaces(Call c) {
        List<JsonObject> installs = mine(c, "dialInstall");
        List<JsonObject> faces = catalogue(server, "watchfaces");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : installs) {
            for (JsonObject f : faces) {
                if (Store.s(f, "id").equals(Store.s(i, "watchFaceNo")) && !out.contains(f)) out.add(f);
            }
        }
        return list(paged(c, out));
    }

    Object installed(Call c, String coll) {
        JsonObject u = user(c);
        JsonObject r = c.json().deepCopy();
        if (!r.has("watchFaceNo")) r.addProperty("watchFaceNo", c.any("watchFaceId", "themeSkinId"));
        r.remove("id");
        r.addProperty("uid", DataRoutes.uid(u));
        r.addProperty("createTime", System.currentTimeMillis());
        return server.store.insert(coll, r);
    }

    /** One theme with all its faces (DialfacePresenter sends the theme id as page, the watch type as offset). */
    Object themeFaces(Call c) {
        String id = c.str("page");
        for (JsonObject t : catalogue(server, "themes")) {
            if (id == null || id.equals(Store.s(t, "id"))) {
                t.add("watchFaces", faces(c, "theme").get("list"));
                return t;
            }
        }
        throw new Fail(NOT_FOUND, "no such theme");
    }

    /** The theme market: banners and the themes (categories) fitting the watch. */
    Object themes(Call c) {
        JsonObject o = new JsonObject();
        o.add("banners", server.gson.toJsonTree(catalogue(server, "banners")));
        // One category (ThemeCategory) holding the themes (theme skins) that fit the watch.
        JsonObject category = new JsonObject();
        category.add("themeSkins", server.gson.toJsonTree(forModel(catalogue(server, "themes"), c)));
        JsonArray categories = new JsonArray();
        categories.add(category);
        o.add("category", categories);
        return o;
    }

    Object myThemes(Call c) {
        JsonObject u = user(c);
        List<JsonObject> themes = forModel(catalogue(server, "themes"), c);
        themes.removeIf(t -> price(t) > 0 && !owns(u, Store.s(t, "id")));
        return list(themes);
    }

    /** Themes fitting the watch (the app sends its watch type and firmware code), each with its faces. */
    List<JsonObject> themeHome(Call c, String devicePlan, String number) {
        List<JsonObject> themes = catalogue(server, "themes");
        themes.removeIf(e -> (devicePlan != null && e.has("devicePlan") && !devicePlan.equals(Store.s(e, "devicePlan")))
                || (number != null && e.has("number") && !number.equals(Store.s(e, "number"))));
        List<JsonObject> faces = catalogue(server, "watchfaces");
        for (JsonObject t : themes) {
            JsonArray list = new JsonArray();
            for (JsonObject f : faces) {
                if (Store.s(t, "id").equals(Store.s(f, "theme"))) list.add(f);
            }
            t.add("watchFaces", list);
        }
        return themes;
    }

    Object faceIndex(Call c) {
        JsonObject o = new JsonObject();
        JsonArray banners = new JsonArray();
        catalogue(server, "banners").forEach(banners::add);
        o.add("banners", banners);
        o.add("themes", server.gson.toJsonTree(paged(c, themeHome(c, null, null))));
        JsonObject u = server.accounts.userOrNull(c);
        o.addProperty("watchFaceCouponCount", u == null ? 0 : tickets(u).size());
        return o;
    }

    /** Clock dial groups: the distinct groups of the clock dials fitting the watch number. */
    Object groups(Call c) {
        List<String> seen = new ArrayList<>();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : forModel(catalogue(server, "clockdials"), c)) {
            String g = Store.s(d, "groupId");
            if (g != null && !seen.contains(g)) {
                seen.add(g);
                JsonObject group = new JsonObject();
                group.addProperty("id", Long.parseLong(g));
                group.addProperty("cnName", Store.s(d, "groupCnName"));
                group.addProperty("enName", Store.s(d, "groupEnName"));
                out.add(group);
            }
        }
        return out;
    }

    Object groupDials(Call c) {
        String g = c.any("groupId", "drawingNumber", "id");
        List<JsonObject> list = catalogue(server, "clockdials");
        list.removeIf(d -> g != null && !g.equals(Store.s(d, "groupId")));
        return list;
    }

    /** A custom dial: its files are kept in the data folder under custom/<uid>/ and listed for the user. */
    Object createCustom(Call c) throws IOException {
        JsonObject u = user(c);
        if (c.files.isEmpty()) throw new Fail(BAD_REQUEST, "no file");
        JsonObject r = new JsonObject();
        r.addProperty("uid", DataRoutes.uid(u));
        r.addProperty("name", c.str("name", c.files.get(0).fileName));
        for (String key : new String[]{"devicePlan", "number", "type", "title"}) {
            if (c.str(key) != null) r.addProperty(key, c.str(key));
        }
        JsonArray urls = new JsonArray();
        Path dir = server.dataDir.resolve("custom").resolve(String.valueOf(DataRoutes.uid(u)));
        Files.createDirectories(dir);
        for (Call.FilePart p : c.files) {
            Path f = dir.resolve(UUID.randomUUID().toString().substring(0, 8) + "-" + Path.of(p.fileName).getFileName());
            Files.write(f, p.bytes);
            urls.add(server.fileUrl(f));
        }
        r.add("files", urls);
        r.addProperty("file", urls.get(0).getAsString());
        r.addProperty("createTime", System.currentTimeMillis());
        return server.store.insert("customDial", r);
    }

    // ---- orders, payment, VIP ----

    /** Records an unpaid order for an item and answers its payment parameters (none can be paid here). */
    Object order(Call c, String type, String itemId) {
        return order(c, type, itemId, null);
    }

    /** An order; a VIP order names the membership it gives (appMember, gameMember, watchFaceMember). */
    Object order(Call c, String type, String itemId, String member) {
        JsonObject u = user(c);
        JsonObject o = new JsonObject();
        o.addProperty("uid", DataRoutes.uid(u));
        o.addProperty("type", type);
        if (member != null) o.addProperty("member", member);
        o.addProperty("itemId", itemId);
        o.addProperty("payType", c.str("payType"));
        o.addProperty("amount", priceOf(type, itemId));
        o.addProperty("outTradeNo", "T" + System.currentTimeMillis() + (int) (Math.random() * 1000));
        o.addProperty("status", 0);
        o.addProperty("createTime", System.currentTimeMillis());
        server.store.insert("order", o);
        JsonObject pay = new JsonObject();
        pay.addProperty("outTradeNo", Store.s(o, "outTradeNo"));
        pay.addProperty("orderInfo", "");
        pay.addProperty("success", false);
        return pay;
    }

    /**
     * The order of a class order request: a game membership (pay type 4, OrderType
     * WATCH_GAME_MEMBER) is a VIP order of its plan (vip.json), any other the class (game) it names.
     */
    Object classOrder(Call c) {
        if ("4".equals(c.str("payType"))) return order(c, "vip", c.str("id"), "gameMember");
        return order(c, "class", c.any("classId", "courseId", "id"));
    }

    /**
     * An order of a paid class, for the payment method asked for: that channel's parameter (its
     * key in payParam: 1 wxPay, 2 alipay, 4 paypal, 5 dukPay, 6 point) is the order number; no
     * payment service takes it here, so the order stays unpaid.
     */
    Object payClass(Call c, Object order) {
        String no = Store.s((JsonObject) order, "outTradeNo");
        int method = (int) c.num("payMethod", 0);
        JsonObject param = new JsonObject();
        if (method == 1) {
            JsonObject wx = new JsonObject();
            wx.addProperty("outTradeNo", no);
            param.add("wxPay", wx);
        } else if (method == 2) {
            param.addProperty("alipay", no);
        } else if (method == 4) {
            param.addProperty("paypal", no);
        } else if (method == 5) {
            param.addProperty("dukPay", no);
        } else if (method == 6) {
            param.addProperty("point", no);
        }
        JsonObject o = new JsonObject();
        o.addProperty("payMethod", method);
        o.add("payParam", param);
        o.addProperty("outTradeNo", no);
        return o;
    }

    /** A ticket (coupon) order: kept unpaid; answers how many tickets the user holds (paid ones). */
    Object ticketOrder(Call c) {
        order(c, "ticket", c.any("watchFaceId", "ticketId"));
        JsonObject o = new JsonObject();
        o.addProperty("couponCount", tickets(user(c)).size());
        return o;
    }

    /** What the data folder asks for an item (the client's amount is not trusted), 0 when not listed. */
    private double priceOf(String type, String itemId) {
        if ("vip".equals(type)) {
            // the plans queryNewVipConfig offers (vip.json), at their cardDiscountAmount
            for (JsonElement e : vipPlans()) {
                if (itemId != null && itemId.equals(Store.s(e.getAsJsonObject(), "id"))) return e.getAsJsonObject().get("cardDiscountAmount").getAsDouble();
            }
            return 0;
        }
        String folder = "watchFace".equals(type) || "ticket".equals(type) ? "watchfaces" : "games";
        for (JsonObject e : catalogue(server, folder)) {
            if (itemId != null && itemId.equals(Store.s(e, "id"))) return price(e);
        }
        return 0;
    }

    private JsonArray vipPlans() {
        try {
            Object plans = InfoRoutes.jsonFile(server, "vip.json");
            return plans instanceof JsonArray ? (JsonArray) plans : new JsonArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The state of an order: 0, unpaid (no payment service confirms anything here). */
    Object payState(Call c) {
        JsonObject u = user(c);
        String no = c.need("outTradeNo");
        JsonObject o = server.store.one("order", x -> Store.eq("outTradeNo", no).test(x) && Store.eq("uid", DataRoutes.uid(u)).test(x));
        if (o == null) throw new Fail(NOT_FOUND, "no such order");
        JsonObject state = new JsonObject();
        state.addProperty("outTradeNo", no);
        state.addProperty("status", o.get("status").getAsInt());
        return state;
    }

    /** The state of a face order as the dial pay screens read it: "SUCCESS" when paid, else "UNPAID". */
    Object payStatus(Call c) {
        JsonObject state = (JsonObject) payState(c);
        state.addProperty("status", paidWord(state.get("status").getAsInt()));
        return state;
    }

    private static String paidWord(int status) {
        return status == 1 ? "SUCCESS" : "UNPAID";
    }

    /** The user's watch-face orders as the order list reads them: the pay state in words, with the face. */
    List<JsonObject> faceOrders(Call c) {
        List<JsonObject> faces = catalogue(server, "watchfaces");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : mine(c, "order")) {
            if (!"watchFace".equals(Store.s(o, "type"))) continue;
            JsonObject v = o.deepCopy();
            v.addProperty("payStatus", paidWord(o.get("status").getAsInt()));
            String faceId = Store.s(o, "itemId");
            for (JsonObject f : faces) {
                if (faceId != null && faceId.equals(Store.s(f, "id"))) v.add("watchFace", f);
            }
            out.add(v);
        }
        return out;
    }

    /** Amazon orders can't be checked with Amazon from here: refused. */
    Object verifyAmzOrder(Call c) {
        user(c);
        throw new Fail(BAD_REQUEST, "Amazon orders can't be verified by this server");
    }

    /**
     * Memberships (app, game, watch face) come only from paid VIP orders of that kind; none is paid
     * here, so no one is a member.
     */
    Object vip(Call c) {
        long uid = DataRoutes.uid(user(c));
        JsonObject total = new JsonObject();
        for (String kind : new String[]{"appMember", "gameMember", "watchFaceMember"}) {
            JsonObject paid = server.store.one("order", o -> Store.eq("uid", uid).test(o) && "vip".equals(Store.s(o, "type"))
                    && kind.equals(Store.s(o, "member")) && o.get("status").getAsInt() == 1);
            JsonObject r = new JsonObject();
            r.addProperty("membershipType", paid == null ? 0 : 1);
            r.addProperty("vipValidityTime", paid != null && paid.has("endTime") ? paid.get("endTime").getAsLong() : 0);
            r.addProperty("endTime", paid == null ? "" : Store.s(paid, "endTime"));
            total.add(kind, r);
        }
        return total;
    }

    private List<JsonObject> tickets(JsonObject u) {
        long uid = DataRoutes.uid(u);
        return server.store.find("order", o -> Store.eq("uid", uid).test(o) && "ticket".equals(Store.s(o, "type"))
                && o.get("status").getAsInt() == 1);
    }

    Object tickets(Call c) {
        return list(paged(c, tickets(user(c))));
    }

    /** A game of the data folder's games/, with whether the user bought it (a paid order). */
    Object gameInfo(Call c) {
        long uid = DataRoutes.uid(user(c));
        String id = c.any("id", "search", "gameId");
        for (JsonObject g : catalogue(server, "games")) {
            if (id == null || id.equals(Store.s(g, "id"))) {
                g.addProperty("buy", server.store.one("order", o -> Store.eq("uid", uid).test(o)
                        && Store.s(g, "id").equals(Store.s(o, "itemId")) && o.get("status").getAsInt() == 1) != null);
                return g;
            }
        }
        throw new Fail(NOT_FOUND, "no such game");
    }

    // ---- points ----

    private long balance(long uid) {
        long sum = 0;
        for (JsonObject p : server.store.find("points", Store.eq("uid", uid))) {
            if (!p.has("received") || p.get("received").getAsBoolean()) sum += p.get("amount").getAsLong();
        }
        return sum;
    }

    /** The user's finished tasks whose points are not received yet, and the balance. */
    private JsonObject missions(long uid) {
        JsonObject r = new JsonObject();
        JsonArray missions = new JsonArray();
        for (JsonObject p : server.store.find("points", Store.eq("uid", uid))) {
            if (!p.get("received").getAsBoolean()) missions.add(p);
        }
        r.add("missions", missions);
        r.addProperty("point", balance(uid));
        return r;
    }

    /** One page of a points list, as the points beans hold it. */
    JsonObject pointsPage(Call c, List<JsonObject> all) {
        JsonObject o = list(paged(c, all));
        o.addProperty("pageNum", c.page());
        o.addProperty("isNextPage", c.page() * c.size() < all.size() ? "Y" : "N");
        o.addProperty("point", balance(DataRoutes.uid(user(c))));
        return o;
    }

    /** A finished task earns its points (type, amount); they count once received. */
    Object pointComplete(Call c) {
        JsonObject u = user(c);
        JsonObject p = new JsonObject();
        p.addProperty("uid", DataRoutes.uid(u));
        p.addProperty("type", c.need("type"));
        p.addProperty("amount", c.num("amount", 0));
        p.addProperty("received", false);
        p.addProperty("createTime", System.currentTimeMillis());
        server.store.insert("points", p);
        return missions(DataRoutes.uid(u));
    }

    Object pointReceive(Call c) {
        long uid = DataRoutes.uid(user(c));
        String id = c.str("missionId");
        long got = 0;
        for (JsonObject p : server.store.find("points", Store.eq("uid", uid))) {
            if (!p.get("received").getAsBoolean() && (id == null || id.equals(Store.s(p, "id")))) {
                p.addProperty("received", true);
                got += p.get("amount").getAsLong();
            }
        }
        server.store.save("points");
        return missions(uid);
    }

    Object pointsHome(Call c) {
        long uid = DataRoutes.uid(user(c));
        JsonObject r = new JsonObject();
        r.addProperty("point", balance(uid));
        JsonObject category = missions(uid);
        category.remove("point");
        JsonArray categories = new JsonArray();
        categories.add(category);
        r.add("missionCategories", categories);
        r.add("storeItemList", server.gson.toJsonTree(paged(c, catalogue(server, "points-store"))));
        return r;
    }

    /** Exchanges points for an item of the points store; refused when the balance is short. */
    Object exchange(Call c) {
        long uid = DataRoutes.uid(user(c));
        String id = c.str("id");
        JsonObject item = null;
        for (JsonObject e : catalogue(server, "points-store")) {
            if (Store.s(e, "id").equals(id)) item = e;
        }
        if (item == null) throw new Fail(NOT_FOUND, "no such item");
        long cost = item.has("points") ? item.get("points").getAsLong() : 0;
        synchronized (this) {
            if (balance(uid) < cost) throw new Fail(BAD_REQUEST, "not enough points");
            JsonObject spend = new JsonObject();
            spend.addProperty("uid", uid);
            spend.addProperty("type", "exchange");
            spend.addProperty("amount", -cost);
            spend.addProperty("received", true);
            spend.addProperty("createTime", System.currentTimeMillis());
            server.store.insert("points", spend);
        }
        JsonObject card = item.deepCopy();
        card.addProperty("itemId", Store.s(item, "id"));
        card.remove("id");
        card.addProperty("uid", uid);
        card.addProperty("createTime", System.currentTimeMillis());
        server.store.insert("exchange", card);
        JsonObject r = new JsonObject();
        r.addProperty("point", balance(uid));
        return r;
    }

    // ---- redeem codes (the data folder's redeem-codes.json: [{code, redeemType, watchFaceNo?, devicePlan?, expires?}]) ----

    Object redeem(Call c) throws IOException {
        long uid = DataRoutes.uid(user(c));
        String code = c.any("codes", "code");
        Path file = server.dataDir.resolve("redeem-codes.json");
        JsonObject entry = null;
        if (code != null && Files.isRegularFile(file)) {
            for (JsonElement e : JsonParser.parseString(Files.readString(file)).getAsJsonArray()) {
                if (code.trim().equalsIgnoreCase(Store.s(e.getAsJsonObject(), "code"))) entry = e.getAsJsonObject();
            }
        }
        if (entry == null) throw new Fail(6001, "no such redeem code");
        synchronized (this) {
            if (server.store.one("redeemed", Store.eq("code", Store.s(entry, "code"))) != null) throw new Fail(6002, "code already used");
            if (entry.has("devicePlan") && !Store.s(entry, "devicePlan").equals(c.str("devicePlan"))) {
                throw new Fail(6003, "code is for another watch");
            }
            if (entry.has("expires") && entry.get("expires").getAsLong() < System.currentTimeMillis()) {
                throw new Fail(6004, "code expired");
            }
            JsonObject r = entry.deepCopy();
            r.addProperty("uid", uid);
            r.addProperty("macAddress", c.str("macAddress"));
            r.addProperty("createTime", System.currentTimeMillis());
            server.store.insert("redeemed", r);
            JsonObject result = new JsonObject();
            result.addProperty("redeemType", entry.has("redeemType") ? entry.get("redeemType").getAsInt() : 0);
            return result;
        }
    }
}
