/*
 * Exchanges a Strava authorization code for a token. It posts the app's client credentials, the
 * code and grant_type authorization_code to the Strava OAuth token endpoint through the market
 * service's externalLinks call.
 */
package app.health;

import android.content.Context;

import com.cylalia.lib_core.common.StravaCredentials;

import app.base.BaseNetworkRepository;

import io.reactivex.Flowable;

import mvp.contract.ContentModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class StravaRepository extends BaseNetworkRepository implements ContentModel {
    public StravaRepository(Context c) { super(c); }
    @Override
    public Flowable fetchContent(String c) {
        JSONObject o = new JSONObject();
        try {
            o.put("client_id", StravaCredentials.clientId); o.put("client_secret", StravaCredentials.clientSecret);
            o.put("code", c); o.put("grant_type", "authorization_code");
        } catch (JSONException e) { e.printStackTrace(); }
        // No RxSchedulers transformer is composed here, unlike the other network calls, so the
        // subscriber chooses the schedulers.
        return getMarketService().externalLinks("https://www.strava.com/api/v3/oauth/token",
                RequestBody.create(MediaType.parse("application/json;charset=utf-8"), o.toString()));
    }
}
