package app.health;

import android.content.Context;

import com.cylalia.lib_core.common.UserOperationManager;

import app.base.BaseNetworkRepository;

import io.reactivex.Flowable;

import mvp.contract.HistoryQueryView;

import com.cylalia.lib_core.tool.RxSchedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralService extends BaseNetworkRepository implements HistoryQueryView {
    public IntegralService(Context wmApplicationContext) {
        super(wmApplicationContext);
    }

    @Override // mvp.contract.HistoryQueryView
    public Flowable queryIntegralStore(int pointsType, int searchType, int currentPage, int pageSize) {
        // Query parameters go straight to the API with the current token. No scheduler transform
        // is applied, unlike the JSON-body calls in this class, so the caller decides the threads.
        // The presenter passes the watch type and firmware code first and the page and its size
        // last: the page and size go to the server's page parameters.
        return getApiService().queryIntegralStore(UserOperationManager.get().getToken(), currentPage, pageSize, pointsType, searchType);
    }

    @Override // mvp.contract.HistoryQueryView
    public Flowable queryIntegralHomePage(int deviceNo, int firmwareCode, boolean flag) {
        return getApiService().queryIntegralHomePage(UserOperationManager.get().getToken(), deviceNo, firmwareCode, flag);
    }

    @Override // mvp.contract.HistoryQueryView
    public Flowable receivePoints(int missionId) {
        // Posts {"missionId": missionId} to pointReceive. If the put fails, an empty object is
        // sent.
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("missionId", missionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getApiService().pointReceive(UserOperationManager.get().getToken(), RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jSONObject.toString())).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override // mvp.contract.HistoryQueryView
    public Flowable queryIntegralMineCard(int cardType, int searchType, int currentPage, int pageSize) {
        // Same pattern as queryIntegralStore: the current token plus paging and the two filter
        // ints (the watch type and firmware code first), with no thread switching.
        return getApiService().queryIntegralMineCard(UserOperationManager.get().getToken(), currentPage, pageSize, cardType, searchType);
    }

    @Override // mvp.contract.HistoryQueryView
    public Flowable queryTabs() {
        // Only the current token is sent.
        return getApiService().queryTab(UserOperationManager.get().getToken());
    }

    @Override // mvp.contract.HistoryQueryView
    public Flowable queryIntegralLog(int currentPage, int pageSize) {
        return getApiService().queryIntegralLog(UserOperationManager.get().getToken(), currentPage, pageSize);
    }

    @Override // mvp.contract.HistoryQueryView
    public Flowable exchangeIntegral(long cardId) {
        // The long card id is posted under the key "id" to integralExchange.
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("id", cardId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getApiService().integralExchange(UserOperationManager.get().getToken(), RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jSONObject.toString())).compose(RxSchedulers.ioToMainTransformer());
    }
}
