package com.cylalia.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import static com.cylalia.server.StubServer.*;

/**
 * Accounts of the stand-in server (see StubServer): registration by email or phone with a
 * verification code it issues (printed to the server log, readable through lastCode), password and
 * code login, guest login by device, tokens, profile, avatar, password reset and deletion (the app
 * logs out on its own; a new login replaces the token).
 * Third-party sign-in (WeChat, QQ, Google, Facebook, Twitter) can't be checked here and is refused.
 */
final class Accounts {

    static final String USERS = "users";
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000;
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    /** account (email or nation code + phone) -> {code, time}. */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();

    Accounts(StubServer server) {
        this.server = server;
    }

    /** The code last issued to an account (an email, or +nationCode-phone) and not used yet, or null. */
    String lastCode(String account) {
        String[] c = codes.get(account.trim().toLowerCase());
        return c == null ? null : c[0];
    }

    // ---- the rules ----

    /** The user a token belongs to; refused with 402 when the token is missing or unknown. */
    JsonObject user(Call call) {
        String token = call.token();
        JsonObject u = token == null || token.isEmpty() ? null : server.store.one(USERS, Store.eq("token", token));
        if (u == null) throw new Fail(TOKEN_FAIL, "token invalid, please log in");
        return u;
    }

    /** The user of a token when one is given and known, else null. */
    JsonObject userOrNull(Call call) {
        String token = call.token();
        return token == null || token.isEmpty() ? null : server.store.one(USERS, Store.eq("token", token));
    }

    private static String phoneKey(String nationCode, String phone) {
        return "+" + (nationCode == null ? "" : nationCode.replace("+", "")) + "-" + phone;
    }

    private String issue(String account) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(account, new String[]{code, String.valueOf(System.currentTimeMillis())});
        log("verification code for " + account + ": " + code);
        return code;
    }

    void issueFor(String account) {
        issue(account);
    }

    void checkFor(String account, String code) {
        check(account, code, true);
    }

    /** Checks a code for the account: 8 when wrong or never issued, 7 when too old. */
    private void check(String account, String code, boolean consume) {
        String[] c = codes.get(account);
        if (c == null || code == null || !c[0].equals(code.trim())) throw new Fail(CODE_WRONG, "verification code wrong");
        if (System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_LIFETIME_MS) {
            codes.remove(account);
            throw new Fail(CODE_EXPIRED, "verification code expired");
        }
        if (consume) codes.remove(account);
    }

    private static String email(Call call) {
        return email(call, "email");
    }

    /** The email the request names under a key, checked and in lower case (2 when malformed). */
    private static String email(Call call, String key) {
        String email = call.str(key);
        if (email == null || !EMAIL.matcher(email.trim()).matches()) throw new Fail(BAD_EMAIL, "incorrect email format");
        return email.trim().toLowerCase();
    }

    private JsonObject byEmail(String email) {
        return server.store.one(USERS, Store.eq("email", email));
    }

    private JsonObject byPhone(String key) {
        return server.store.one(USERS, Store.eq("phoneKey", key));
    }

    private String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(salt.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(md.digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void setPassword(JsonObject u, String password) {
        if (password == null || password.isEmpty()) throw new Fail(BAD_REQUEST, "password is missing");
        String salt = UUID.randomUUID().toString();
        u.addProperty("salt", salt);
        u.addProperty("passwordHash", hash(salt, password));
    }

    private JsonObject create(Call call) {
        JsonObject u = new JsonObject();
        u.addProperty("app", call.str("app"));
        long now = System.currentTimeMillis();
        u.addProperty("registerTimestamp", now);
        u.addProperty("registerTime", java.time.LocalDateTime.now().format(DataRoutes.TIME));
        u.addProperty("name", "");
        return u;
    }

    /**
     * A new token for the user (a login: it replaces the one before), stored, and the user as the
     * app sees it. loginType tells the app how: 0 email and password, 11 email code, 6 guest
     * (device), 8 phone and password, 9 phone code, 10 phone registration.
     */
    private JsonObject login(JsonObject u, int loginType) {
        u.addProperty("loginType", loginType);
        u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        u.addProperty("lastLogin", System.currentTimeMillis());
        server.store.save(USERS);
        return view(u);
    }

    /** The user without the server-only members (uid is the record's id). */
    static JsonObject view(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("salt");
        v.remove("passwordHash");
        v.remove("phoneKey");
        v.add("uid", u.get("id"));
        return v;
    }

    // ---- the endpoints ----

    Object sendRegisterEmailCode(Call call) {
        String email = email(call);
        if (byEmail(email) != null) throw new Fail(EMAIL_EXISTS, "email already registered");
        issue(email);
        return null;
    }

    Object sendForgetEmailCode(Call call) {
        String email = email(call);
        if (byEmail(email) == null) throw new Fail(EMAIL_UNKNOWN, "email not registered");
        issue(email);
        return null;
    }

    /**
     * Whether an email may register (free) - or, with forget, may reset (known); the forget check
     * sends the email as forgetVerificationCode.
     */
    Object checkEmail(Call call, boolean forget) {
        String email = email(call, forget ? "forgetVerificationCode" : "email");
        boolean known = byEmail(email) != null;
        if (forget && !known) throw new Fail(EMAIL_UNKNOWN, "email not registered");
        if (!forget && known) throw new Fail(EMAIL_EXISTS, "email already registered");
        return null;
    }

    Object checkEmailCode(Call call) {
        check(email(call), call.any("verifyCode", "code"), false);
        return null;
    }

    Object registerEmail(Call call) {
        String email = email(call);
        synchronized (this) {
            if (byEmail(email) != null) throw new Fail(EMAIL_EXISTS, "email already registered");
            check(email, call.any("verifyCode", "code"), true);
            JsonObject u = create(call);
            u.addProperty("email", email);
            setPassword(u, call.str("password"));
            server.store.insert(USERS, u);
            return login(u, 0);
        }
    }

    Object loginEmail(Call call) {
        JsonObject u = byEmail(email(call));
        if (u == null) throw new Fail(EMAIL_UNKNOWN, "email not registered");
        return passwordLogin(u, call.str("password"), 0);
    }

    Object loginEmailCode(Call call) {
        String email = email(call);
        JsonObject u = byEmail(email);
        if (u == null) throw new Fail(EMAIL_UNKNOWN, "email not registered");
        check(email, call.any("verifyCode", "code"), true);
        return login(u, 11);
    }

    Object resetPasswordByEmail(Call call) {
        String email = email(call);
        JsonObject u = byEmail(email);
        if (u == null) throw new Fail(EMAIL_UNKNOWN, "email not registered");
        check(email, call.any("verifyCode", "code"), true);
        setPassword(u, call.str("password"));
        server.store.save(USERS);
        return null;
    }

    private Object passwordLogin(JsonObject u, String password, int loginType) {
        if (password == null || !Store.s(u, "passwordHash").equals(hash(Store.s(u, "salt"), password))) {
            throw new Fail(PASSWORD_WRONG, "password wrong");
        }
        return login(u, loginType);
    }

    /**
     * The phone code request comes RSA-encrypted for the vendor's own key, which this server does
     * not hold: it can't read the phone number, so it can issue no code for it.
     */
    Object sendPhoneCodeEncrypted(Call call) {
        throw new Fail(BAD_REQUEST, "this server can't read requests encrypted for the vendor's key; register by email");
    }

    Object checkPhoneCode(Call call) {
        check(phoneKey(call.str("nationCode"), call.need("phone")), call.any("verifyCode", "code"), false);
        return null;
    }

    Object registerPhone(Call call) {
        String key = phoneKey(call.str("nationCode"), call.need("phone"));
        synchronized (this) {
            if (byPhone(key) != null) throw new Fail(USER_EXISTS, "phone already registered");
            check(key, call.any("verifyCode", "code"), true);
            JsonObject u = create(call);
            u.addProperty("phone", call.str("phone"));
            u.addProperty("nationCode", call.str("nationCode"));
            u.addProperty("phoneKey", key);
            setPassword(u, call.str("password"));
            server.store.insert(USERS, u);
            return login(u, 10);
        }
    }

    Object loginPhone(Call call) {
        JsonObject u = byPhone(phoneKey(call.str("nationCode"), call.need("phone")));
        if (u == null) throw new Fail(USER_UNKNOWN, "user does not exist");
        return passwordLogin(u, call.str("password"), 8);
    }

    Object loginPhoneCode(Call call) {
        String key = phoneKey(call.str("nationCode"), call.need("phone"));
        JsonObject u = byPhone(key);
        if (u == null) throw new Fail(USER_UNKNOWN, "user does not exist");
        check(key, call.any("verifyCode", "code"), true);
        return login(u, 9);
    }

    Object resetPasswordByPhone(Call call) {
        String key = phoneKey(call.str("nationCode"), call.need("phone"));
        JsonObject u = byPhone(key);
        if (u == null) throw new Fail(USER_UNKNOWN, "user does not exist");
        check(key, call.any("verifyCode", "code"), true);
        setPassword(u, call.str("password"));
        server.store.save(USERS);
        return null;
    }

    /** Guest login: one account per device id, made on first use. */
    Object loginAnonymously(Call call) {
        String device = call.need("deviceUniqueId");
        synchronized (this) {
            JsonObject u = server.store.one(USERS, Store.eq("deviceUniqueId", device));
            if (u == null) {
                u = create(call);
                u.addProperty("deviceUniqueId", device);
                server.store.insert(USERS, u);
            }
            return login(u, 6);
        }
    }

    Object thirdParty(Call call, String service) {
        throw new Fail(USER_UNKNOWN, service + " sign-in can't be checked by this server");
    }

    Object currentUser(Call call) {
        return view(user(call));
    }

    private static final String[] PROFILE = {"name", "gender", "birthday", "age", "height", "weight", "weight2",
            "unit", "country", "city", "lat", "lon"};

    Object updateUser(Call call) {
        JsonObject u = user(call);
        JsonObject body = call.json();
        for (String key : PROFILE) {
            JsonElement e = body.get(key);
            if (e != null && !e.isJsonNull()) u.add(key, e);
        }
        String password = call.str("password");
        if (password != null && !password.isEmpty()) setPassword(u, password);
        server.store.save(USERS);
        return view(u);
    }

    Object uploadAvatar(Call call) throws Exception {
        JsonObject u = user(call);
        if (call.files.isEmpty()) throw new Fail(BAD_REQUEST, "no image");
        Call.FilePart part = call.files.get(0);
        String ext = part.fileName.contains(".") ? part.fileName.substring(part.fileName.lastIndexOf('.')) : ".img";
        Path file = server.dataDir.resolve("avatars").resolve(u.get("id").getAsString() + ext);
        Files.createDirectories(file.getParent());
        Files.write(file, part.bytes);
        u.addProperty("headImage", server.fileUrl(file));
        server.store.save(USERS);
        JsonObject entry = new JsonObject();
        entry.addProperty("headImage", Store.s(u, "headImage"));
        return entry;
    }

    /** Deletes the account and everything stored under its id. */
    Object deleteAccount(Call call) {
        JsonObject u = user(call);
        long id = u.get("id").getAsLong();
        server.store.delete(USERS, o -> o.get("id").getAsLong() == id);
        for (String coll : DataRoutes.USER_COLLECTIONS) {
            server.store.delete(coll, Store.eq("uid", id));
        }
        return null;
    }

    /** The handlers, under the names of the app's interface methods. */
    void install() {
        StubServer s = server;
        s.on("sendRegisterEmailVerifyCode", this::sendRegisterEmailCode);
        s.on("sendForgetEmailVerifyCode", this::sendForgetEmailCode);
        s.on("checkRegisterEmail", c -> checkEmail(c, false));
        s.on("checkForgetEmail", c -> checkEmail(c, true));
        s.on("checkEmailVerifyCode", this::checkEmailCode);
        s.on("registerEmail", this::registerEmail);
        s.on("loginEmail", this::loginEmail);
        s.on("loginEmailVerCode", this::loginEmailCode);
        s.on("updatePasswordByEmail", this::resetPasswordByEmail);
        s.on("sendRegisterPhoneVerifyCodeV2", this::sendPhoneCodeEncrypted);
        s.on("checkPhoneVerifyCode", this::checkPhoneCode);
        s.on("registerPhone", this::registerPhone);
        s.on("loginPhone", this::loginPhone);
        s.on("loginPhoneVerCode", this::loginPhoneCode);
        s.on("updatePasswordByPhone", this::resetPasswordByPhone);
        s.on("loginAnonymously", this::loginAnonymously);
        s.on("loginWeChat", c -> thirdParty(c, "WeChat"));
        s.on("loginWeChat2", c -> thirdParty(c, "WeChat"));
        s.on("loginOneStep", c -> thirdParty(c, "carrier one-tap"));
        s.on("loginQQ", c -> thirdParty(c, "QQ"));
        s.on("loginGoogle", c -> thirdParty(c, "Google"));
        s.on("loginFacebook", c -> thirdParty(c, "Facebook"));
        s.on("loginTwitter", c -> thirdParty(c, "Twitter"));
        s.on("findCurrentUser", this::currentUser);
        s.on("updateUser", this::updateUser);
        s.on("uploadHeadImage", this::uploadAvatar);
        s.on("cancelAccount", this::deleteAccount);
    }
}
