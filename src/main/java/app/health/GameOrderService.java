/*
 * Handles order creation, order-state sync and game listings through the API, composing each
 * Flowable with RxSchedulers.ioToMainTransformer(). The two order calls take the token from
 * UserOperationManager, while the three listing calls take it from the caller.
 */
package app.health;

import android.content.Context;

import com.google.gson.Gson;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import contract.PayModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class GameOrderService extends HealthDataRepository implements PayModel {
    public GameOrderService(Context ctx) {
        super(ctx);
    }

    @Override
    public Flowable syncState(String draw, int number) {
        // draw goes under "outTradeNo" and number under "payType"; for example, syncState("A1", 2)
        // posts {"outTradeNo":"A1","payType":2}.
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("outTradeNo", draw);
            mJsonObject.put("payType", number);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), mJsonObject.toString());
        return getApi()
                .syncStateNew(UserOperationManager.get().getToken(), requestBody)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable addOrder(PayClassOrderRequest request) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(request));
        return getApi()
                .addOrderNew(UserOperationManager.get().getToken(), requestBody)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable getGameInfo(String token, int page, int pageSize, int id) {
        // Page, size and id are passed through in the order they arrive, with no defaults or
        // checks.
        return getApi()
                .getGameInfo(token, page, pageSize, id)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable getGames(String token, int page, int pageSize, int tab) {
        return getApi()
                .getGames(token, page, pageSize, tab)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable getGameOrders(String token, Integer page, Integer pageSize, int tab, int courseId) {
        // queryGameOrder receives pageSize before page, which is the reverse of this method's
        // parameters; keep the two in step if either signature changes.
        return getApi()
                .queryGameOrder(token, pageSize, page, tab, courseId)
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
