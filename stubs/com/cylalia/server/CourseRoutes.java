package com.cylalia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import static com.cylalia.server.StubServer.*;

/**
 * Courses and training plans of the stand-in server (see StubServer): searches over the courses of
 * the data folder, and what a user keeps - course plans, course results, music records, joined
 * plans and their times, training operations, exchanges with their proof files.
 */
final class CourseRoutes {

    private final StubServer server;

    private CourseRoutes(StubServer server) {
        this.server = server;
    }

    static void install(StubServer s) {
        CourseRoutes r = new CourseRoutes(s);
        s.on("searchCourses", c -> MarketRoutes.list(r.courses(c)));
        s.on("queryFilteredCourses", c -> r.first(r.courses(c)));
        s.on("queryTrainingExtras", c -> r.array(MarketRoutes.catalogue(s, "courses")));
        s.on("queryTrainingSessions", c -> r.array(MarketRoutes.catalogue(s, "courses")));
        s.on("queryDiscoverItems", c -> r.array(Store.page(MarketRoutes.catalogue(s, "discover"), c.page(), c.size())));
        s.on("querySleepMusicList", c -> MarketRoutes.list(Store.page(MarketRoutes.catalogue(s, "sleep-music"), c.page(), c.size())));
        s.on("addCoursePlan", c -> r.keep(c, "course-plans", c.json()));
        s.on("saveCoursePlan", c -> r.keep(c, "course-plans", c.json()));
        s.on("deleteCoursePlan", r::deleteCoursePlan);
        s.on("queryCourseHistory", c -> MarketRoutes.list(r.mine(c, "course-plans")));
        s.on("queryCourseSchedule", r::schedule);
        s.on("uploadCourse", c -> {
            JsonObject result = c.json().deepCopy();
            result.addProperty("courseId", c.need("courseId"));
            return r.keep(c, "course-results", result);
        });
        s.on("queryCourseResult", c -> MarketRoutes.list(r.mine(c, "course-results")));
        s.on("uploadMusicRecord", c -> r.keep(c, "music-records", c.json()));
        s.on("postTrainingOperation", c -> {
            JsonObject op = new JsonObject();
            op.addProperty("trainingId", c.need("trainingId"));
            return r.keep(c, "training-operations", op);
        });
        s.on("joinPlan", c -> r.keep(c, "plan-joins", c.json()));
        s.on("queryHistoryPlan", c -> MarketRoutes.list(r.mine(c, "plan-joins")));
        s.on("postPlanTime", c -> {
            JsonObject t = new JsonObject();
            t.addProperty("planId", c.need("planId"));
            t.addProperty("planTotalTime", c.num("planTotalTime", 0));
            return r.keep(c, "plan-times", t);
        });
        s.on("uploadExchangeFile", r::exchangeFile);
        s.on("submitExchange", c -> r.keep(c, "exchanges", c.json()));
    }

    private long uid(Call c) {
        return DataRoutes.uid(server.accounts.user(c));
    }

    /** Stores a copy of the record under the signed-in user. */
    private JsonObject keep(Call c, String coll, JsonObject record) {
        JsonObject r = record.deepCopy();
        r.remove("id");
        r.addProperty("uid", uid(c));
        r.addProperty("createTime", System.currentTimeMillis());
        return server.store.insert(coll, r);
    }

    private List<JsonObject> mine(Call c, String coll) {
        return server.store.find(coll, Store.eq("uid", uid(c)));
    }

    /** The courses whose members equal every member the request names (a page of them). */
    private List<JsonObject> courses(Call c) {
        List<JsonObject> all = MarketRoutes.catalogue(server, "courses");
        JsonObject filter = c.json();
        for (String key : filter.keySet()) {
            if (filter.get(key).isJsonPrimitive()) {
                String want = filter.get(key).getAsString();
                all.removeIf(e -> e.has(key) && !want.equals(Store.s(e, key)));
            }
        }
        return Store.page(all, c.page(), c.size());
    }

    private Object first(List<JsonObject> list) {
        if (list.isEmpty()) throw new Fail(NOT_FOUND, "no course matches");
        return list.get(0);
    }

    private JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private Object deleteCoursePlan(Call c) {
        long uid = uid(c);
        String courseId = c.need("courseId");
        int n = server.store.delete("course-plans", o -> Store.eq("uid", uid).test(o) && Store.eq("courseId", courseId).test(o));
        if (n == 0) throw new Fail(NOT_FOUND, "no plan for course " + courseId);
        return n;
    }

    /** The user's plans whose planTime lies between startTime and endTime. */
    private Object schedule(Call c) {
        long start = c.num("startTime", 0);
        long end = c.num("endTime", Long.MAX_VALUE);
        List<JsonObject> plans = mine(c, "course-plans");
        plans.removeIf(p -> {
            long t = p.has("planTime") ? p.get("planTime").getAsLong() : 0;
            return t < start || t > end;
        });
        return array(plans);
    }

    private Object exchangeFile(Call c) throws IOException {
        if (c.files.isEmpty()) throw new Fail(BAD_REQUEST, "no file");
        Path dir = server.dataDir.resolve("exchanges").resolve(String.valueOf(uid(c)));
        Files.createDirectories(dir);
        Call.FilePart p = c.files.get(0);
        Path f = dir.resolve(UUID.randomUUID().toString().substring(0, 8) + "-" + Path.of(p.fileName).getFileName());
        Files.write(f, p.bytes);
        return server.fileUrl(f);
    }
}
