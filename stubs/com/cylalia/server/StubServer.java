package com.cylalia.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the vendor's HTTP API that the app reaches through com.cylalia.lib_core.http.ApiRetrofit
 * (the real server can't be had). A small server on 127.0.0.1 with its own data folder: accounts,
 * codes and tokens, uploads and queries, and listings and downloads of what its data folder holds.
 * Answers use the app's envelope {code, success, message, data}. Start: main(port, dataDir), or start(...)
 * in-process; point the app at baseUrl() with -Dapi.server.url=...
 */
public final class StubServer {

    /** The envelope codes the app's presenters tell apart. */
    public static final int OK = 200;
    public static final int BAD_EMAIL = 2;
    public static final int EMAIL_EXISTS = 3;
    public static final int EMAIL_UNKNOWN = 4;
    public static final int USER_EXISTS = 5;
    public static final int USER_UNKNOWN = 6;
    public static final int CODE_EXPIRED = 7;
    public static final int CODE_WRONG = 8;
    public static final int PASSWORD_WRONG = 9;
    public static final int PHONE_UNKNOWN = 24;
    public static final int TOKEN_FAIL = 402;
    public static final int BAD_REQUEST = 400;
    public static final int NOT_FOUND = 404;

    /** The path prefix of the vendor's API (BASE_URL1 ends in /app-api/). */
    public static final String PREFIX = "/app-api";

    final Gson gson = new GsonBuilder().serializeNulls().create();
    final Store store;
    final Accounts accounts;
    final Path dataDir;
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Handler> handlers = new HashMap<>();

    private StubServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        Files.createDirectories(dataDir);
        store = new Store(dataDir.resolve("db"), gson);
        accounts = new Accounts(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // One request at a time: handlers change the stored records in place.
        http.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        accounts.install();
        DataRoutes.install(this);
        MarketRoutes.install(this);
        InfoRoutes.install(this);
        CourseRoutes.install(this);
        Routes.install(this);
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free one) keeping its data in dataDir. */
    public static StubServer start(int port, Path dataDir) throws IOException {
        StubServer server = new StubServer(port, dataDir);
        server.http.start();
        log("listening on " + server.baseUrl() + " with data in " + dataDir.toAbsolutePath());
        return server;
    }

    /** Usage: StubServer [port] [dataDir]; defaults 8080 and target/server-data. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dir = Paths.get(args.length > 1 ? args[1] : "target/server-data");
        start(port, dir);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX + "/";
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** The last verification code issued to an email (as the server log prints it) and not used yet, or null. */
    public String lastCode(String account) {
        return accounts.lastCode(account);
    }

    static void log(String line) {
        System.out.println("[server] " + line);
    }

    // ---- routing ----

    interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A failure that answers with the given envelope code. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;
        final String tokenParam;

        Route(String method, String path, Handler handler, String tokenParam) {
            this.method = method;
            this.parts = split(path);
            this.handler = handler;
            this.tokenParam = tokenParam;
        }
    }

    /** Names the handler of one endpoint of the app's interface (by its method name there). */
    void on(String name, Handler handler) {
        handlers.put(name, handler);
    }

    /**
     * Routes a path of the API ("user/{id}/info": {x} matches one segment) to a named handler;
     * tokenParam names the query parameter the app puts the token in, where it sends no token header.
     */
    void route(String method, String path, String name, String tokenParam) {
        Handler handler = handlers.get(name);
        if (handler == null) throw new IllegalStateException("no handler " + name);
        routes.add(new Route(method, path, handler, tokenParam));
    }

    private static String[] split(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        if (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p.isEmpty() ? new String[0] : p.split("/");
    }

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        try {
            if (path.startsWith(PREFIX + "/")) {
                path = path.substring(PREFIX.length());
            }
            if (path.startsWith("/files/") && "GET".equals(method)) {
                sendFile(ex, path.substring("/files/".length()));
                return;
            }
            String[] parts = split(path);
            for (Route route : routes) {
                JsonObject vars = match(route, method, parts);
                if (vars != null) {
                    Object data;
                    int code = OK;
                    String message = "success";
                    try {
                        data = route.handler.handle(new Call(this, ex, vars, route.tokenParam));
                    } catch (Fail f) {
                        data = null;
                        code = f.code;
                        message = f.getMessage();
                    }
                    log(method + " " + path + " -> " + code);
                    send(ex, 200, envelope(code, message, data));
                    return;
                }
            }
            log(method + " " + path + " -> no such endpoint");
            send(ex, 404, envelope(NOT_FOUND, "no such endpoint: " + method + " " + path, null));
        } catch (Exception e) {
            log(method + " " + path + " failed: " + e);
            send(ex, 500, envelope(500, String.valueOf(e.getMessage()), null));
        }
    }

    private static JsonObject match(Route route, String method, String[] parts) {
        if (!route.method.equals(method) || route.parts.length != parts.length) {
            return null;
        }
        JsonObject vars = new JsonObject();
        for (int i = 0; i < parts.length; i++) {
            String want = route.parts[i];
            String got = Call.decode(parts[i]);
            if (want.startsWith("{") && want.endsWith("}")) {
                vars.addProperty(want.substring(1, want.length() - 1), got);
            } else if (!want.equals(got)) {
                return null;
            }
        }
        return vars;
    }

    private String envelope(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("success", code == OK);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : (data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data)));
        return gson.toJson(o);
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Downloads: /files/<path inside the data folder>. */
    private void sendFile(HttpExchange ex, String rel) throws IOException {
        Path file = dataDir.resolve(Call.decode(rel)).normalize();
        if (!file.startsWith(dataDir.normalize()) || !Files.isRegularFile(file)) {
            send(ex, 404, envelope(NOT_FOUND, "no such file", null));
            return;
        }
        log("GET /files/" + rel);
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    /** The download address of a file in the data folder. */
    String fileUrl(Path file) {
        StringBuilder b = new StringBuilder(baseUrl()).append("files");
        for (Path p : dataDir.normalize().relativize(file.normalize())) {
            b.append('/').append(java.net.URLEncoder.encode(p.toString(), StandardCharsets.UTF_8).replace("+", "%20"));
        }
        return b.toString();
    }
}
