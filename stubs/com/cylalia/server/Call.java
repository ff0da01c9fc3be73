package com.cylalia.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the stand-in server (see StubServer): its path variables, query, headers and body
 * (JSON, form or multipart), read by name wherever the app put them.
 */
final class Call {

    /** A file sent in a multipart body. */
    static final class FilePart {
        final String field;
        final String fileName;
        final byte[] bytes;

        FilePart(String field, String fileName, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    final StubServer server;
    private final HttpExchange ex;
    private final JsonObject vars;
    private final String tokenParam;
    private final Map<String, String> query = new LinkedHashMap<>();
    private final Map<String, String> form = new LinkedHashMap<>();
    final List<FilePart> files = new ArrayList<>();
    private JsonElement body;

    Call(StubServer server, HttpExchange ex, JsonObject vars, String tokenParam) throws IOException {
        this.server = server;
        this.ex = ex;
        this.vars = vars;
        this.tokenParam = tokenParam;
        parsePairs(ex.getRequestURI().getRawQuery(), query);
        byte[] raw = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (type.startsWith("multipart/")) {
            parseMultipart(raw, type);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parsePairs(new String(raw, StandardCharsets.UTF_8), form);
        } else if (raw.length > 0) {
            try {
                body = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                throw new StubServer.Fail(StubServer.BAD_REQUEST, "the body is not JSON");
            }
        }
    }

    /** The JSON body as an object (empty when there is none or it is not an object). */
    JsonObject json() {
        return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    /** The JSON body as it came (object, array or null). */
    JsonElement body() {
        return body;
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** A named value: path variable, query parameter, form or multipart field, or JSON body member. */
    String str(String name) {
        if (vars.has(name)) return vars.get(name).getAsString();
        if (query.containsKey(name)) return query.get(name);
        if (form.containsKey(name)) return form.get(name);
        JsonElement e = json().get(name);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    String str(String name, String def) {
        String v = str(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** The first non-empty of several names. */
    String any(String... names) {
        for (String n : names) {
            String v = str(n);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }

    long num(String name, long def) {
        String v = str(name);
        if (v == null || v.isEmpty()) return def;
        try {
            return (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new StubServer.Fail(StubServer.BAD_REQUEST, name + " is not a number");
        }
    }

    /** A value the request must carry. */
    String need(String name) {
        String v = str(name);
        if (v == null || v.isEmpty()) throw new StubServer.Fail(StubServer.BAD_REQUEST, name + " is missing");
        return v;
    }

    /** The caller's token: the token header, or the query parameter the route names for it. */
    String token() {
        String t = header("token");
        if ((t == null || t.isEmpty()) && tokenParam != null) t = query.get(tokenParam);
        return t;
    }

    /** Page number (from 1) and page size, under the names the app uses. */
    int page() {
        return (int) Math.max(1, num(firstPresent("page", "pageNo", "currentPage", "pageNum"), 1));
    }

    int size() {
        return (int) Math.max(1, num(firstPresent("size", "pageSize", "limit", "pagesize"), 20));
    }

    private String firstPresent(String... names) {
        for (String n : names) {
            if (str(n) != null) return n;
        }
        return names[0];
    }

    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static void parsePairs(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Splits a multipart body: files go to files, other parts to the fields (a JSON string part is unquoted). */
    private void parseMultipart(byte[] raw, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) throw new StubServer.Fail(StubServer.BAD_REQUEST, "multipart without boundary");
        String boundary = ex.getRequestHeaders().getFirst("Content-Type").substring(b + 9).replace("\"", "");
        int semi = boundary.indexOf(';');
        if (semi >= 0) boundary = boundary.substring(0, semi);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(raw, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = java.util.Arrays.copyOfRange(raw, dataStart, Math.max(dataStart, dataEnd));
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                files.add(new FilePart(name, fileName, data));
            } else if (name != null) {
                String value = new String(data, StandardCharsets.UTF_8);
                if (head.toLowerCase().contains("application/json")) {
                    JsonElement e = JsonParser.parseString(value);
                    value = e.isJsonPrimitive() ? e.getAsString() : e.toString();
                }
                form.put(name, value);
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 2;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
