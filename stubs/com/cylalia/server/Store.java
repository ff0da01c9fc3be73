package com.cylalia.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The stand-in server's storage (see StubServer): named collections of JSON records, each kept in
 * <db>/<collection>.json and written again after every change. Records get a numeric "id".
 */
final class Store {

    private final Path dir;
    private final Gson gson;
    private final Map<String, List<JsonObject>> collections = new HashMap<>();

    Store(Path dir, Gson gson) throws IOException {
        this.dir = dir;
        this.gson = gson;
        Files.createDirectories(dir);
    }

    private List<JsonObject> coll(String name) {
        return collections.computeIfAbsent(name, n -> {
            List<JsonObject> list = new ArrayList<>();
            Path file = dir.resolve(n + ".json");
            if (Files.isRegularFile(file)) {
                try {
                    for (JsonElement e : JsonParser.parseString(Files.readString(file)).getAsJsonArray()) {
                        list.add(e.getAsJsonObject());
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            return list;
        });
    }

    /** Adds a record, giving it the next id when it has none, and returns it. */
    synchronized JsonObject insert(String name, JsonObject record) {
        List<JsonObject> list = coll(name);
        if (!record.has("id") || record.get("id").isJsonNull()) {
            long max = 0;
            for (JsonObject o : list) {
                max = Math.max(max, o.get("id").getAsLong());
            }
            record.addProperty("id", max + 1);
        }
        list.add(record);
        save(name);
        return record;
    }

    synchronized List<JsonObject> find(String name, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : coll(name)) {
            if (filter.test(o)) out.add(o);
        }
        return out;
    }

    synchronized JsonObject one(String name, Predicate<JsonObject> filter) {
        for (JsonObject o : coll(name)) {
            if (filter.test(o)) return o;
        }
        return null;
    }

    synchronized int delete(String name, Predicate<JsonObject> filter) {
        List<JsonObject> list = coll(name);
        int before = list.size();
        list.removeIf(filter);
        if (list.size() != before) save(name);
        return before - list.size();
    }

    /** Writes a collection back after its records were changed in place. */
    synchronized void save(String name) {
        JsonArray array = new JsonArray();
        coll(name).forEach(array::add);
        try {
            Path tmp = dir.resolve(name + ".json.tmp");
            Files.write(tmp, gson.toJson(array).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp, dir.resolve(name + ".json"), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A string member, or null. */
    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A predicate on one member's string value. */
    static Predicate<JsonObject> eq(String key, Object value) {
        String v = value == null ? null : String.valueOf(value);
        return o -> v != null && v.equals(s(o, key));
    }

    /** One page (from 1) of a list. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
