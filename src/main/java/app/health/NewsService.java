/*
 * Fetches mixed news and reports news clicks, sending each request to an absolute URL instead of a
 * path, with the user id from UserOperationManager sent as a string.
 */
package app.health;

import android.content.Context;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import mvp.contract.NewsModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsService extends HealthDataRepository implements NewsModel {
    public NewsService(Context ctx) {
        super(ctx);
    }

    @Override
    public Flowable getMixNews(int page, int pagesize) {
        // The getLanguage() value is held in country and the getCountry() value in chanel, and
        // they are passed in that order; sendNewsClick's country key takes getCountry().
        String country = NumberUtils.getLanguage();
        String chanel = NumberUtils.getCountry();
        int uid = UserOperationManager.get().getUid();
        String ip = AppUtils.getIpAddress();
        // The timestamp is in whole seconds because integer division drops the milliseconds; for
        // example, 5999 ms becomes 5. This Flowable is returned without ioToMainTransformer, so
        // the subscriber picks its threads.
        return getApi()
                .getmixnews("https://innews.infohubnews.app/ad/mixnews", country, chanel, page, pagesize, "YOUR_APP_ID", "Health", System.currentTimeMillis() / 1000, String.valueOf(uid), ip);
    }

    @Override
    public Flowable sendNewsClick(String url) {
        int uid = UserOperationManager.get().getUid();
        String country = NumberUtils.getCountry();
        JSONObject mJsonObject = new JSONObject();
        // Every key is a fixed label except user_id, link and country; a failed put is only
        // printed.
        try {
            mJsonObject.put("event", "click");
            mJsonObject.put("user_id", String.valueOf(uid));
            mJsonObject.put("type", "seq-news");
            mJsonObject.put("channel", "新闻渠道");
            mJsonObject.put("category", "none");
            mJsonObject.put("link", url);
            mJsonObject.put("country", country);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), mJsonObject.toString());
        return getApi()
                .newsClick("https://api2.infohubnews.app/v1/tracker", requestBody)
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
