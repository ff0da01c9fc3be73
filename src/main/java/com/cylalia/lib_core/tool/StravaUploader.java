/*
 * Builds a one-lap TCX document from the record, wraps it in a multipart form with its type and an
 * id taken from the start time, and posts it. The call runs asynchronously on the shared OkHttp
 * client, and the result goes to exactly one of the three callback methods. Those methods run on
 * OkHttp's worker thread, not on the main thread.
 */
package com.cylalia.lib_core.tool;

import com.cylalia.lib_core.bean.dao.SportDetailData;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends a finished sport record to the user's Strava account: the record as a TCX activity
 * (start, duration, distance, calories) posted to Strava's upload endpoint with the user's access
 * token. The callback hears of success, of an expired token (HTTP 401) or of a failure.
 */
public class StravaUploader {

    public interface OAuthCallback {
        void onUploadSuccess(ResponseBody responseBody);

        void onUploadFailed(String message);

        void onTokenExpired();
    }

    private static final String UPLOAD_URL = "https://www.strava.com/api/v3/uploads";
    /**
     * One client is shared by every upload, so they share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** The record as a one-lap TCX activity. */
    static String toTcx(SportDetailData data) {
        // The pattern writes a literal Z, so the zone must be set to UTC for that suffix to be
        // true.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        // getSportTimes is taken as seconds and multiplied by 1000 for the milliseconds that Date
        // expects.
        String start = iso.format(new Date(data.getSportTimes() * 1000));
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<TrainingCenterDatabase xmlns=\"http://www.garmin.com/xmlschemas/TrainingCenterDatabase/v2\">\n"
                + " <Activities>\n"
                + "  <Activity Sport=\"Other\">\n"
                + "   <Id>" + start + "</Id>\n"
                + "   <Lap StartTime=\"" + start + "\">\n"
                + "    <TotalTimeSeconds>" + data.getDuration() + "</TotalTimeSeconds>\n"
                + "    <DistanceMeters>" + data.getDistance() + "</DistanceMeters>\n"
                + "    <Calories>" + Math.round(data.getCalorie()) + "</Calories>\n"
                + "    <Intensity>Active</Intensity>\n"
                + "    <TriggerMethod>Manual</TriggerMethod>\n"
                + "   </Lap>\n"
                + "  </Activity>\n"
                + " </Activities>\n"
                + "</TrainingCenterDatabase>\n";
    }

    public static void upload(String accessToken, SportDetailData data, OAuthCallback callback) {
        RequestBody file = RequestBody.create(MediaType.parse("application/xml"), toTcx(data));
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("data_type", "tcx")
                .addFormDataPart("external_id", "sport_" + data.getSportTimes())
                .addFormDataPart("file", "sport_" + data.getSportTimes() + ".tcx", file)
                .build();
        Request request = new Request.Builder().url(UPLOAD_URL)
                .header("Authorization", "Bearer " + accessToken)
                .post(body)
                .build();
        // enqueue returns at once; nothing here waits for the upload to finish.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getMessage may be null, and String.valueOf then passes the text "null".
                callback.onUploadFailed(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // This check comes before isSuccessful. The response is closed here because its
                // body is not handed on.
                if (response.code() == 401) {
                    response.close();
                    callback.onTokenExpired();
                } else if (response.isSuccessful()) {
                    // The open body goes to the callback, which must read or close it.
                    callback.onUploadSuccess(response.body());
                } else {
                    // Any other code, for example 400, is reported as "HTTP 400".
                    String message = "HTTP " + response.code();
                    response.close();
                    callback.onUploadFailed(message);
                }
            }
        });
    }
}
