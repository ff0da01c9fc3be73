/*
 * Handles paid features: creating orders, syncing payment state, loading VIP config, and listing
 * tickets, game orders and paid dial faces, all through the market service with the shared
 * RxSchedulers transformer. Order requests are serialized whole by Gson, while the smaller sync
 * and config bodies are built with JSONObject. Most calls use the signed-in user's token, but
 * queryGameOrder2 and queryDialfacePay2 take the token from the caller. The class also resolves
 * device adapter data from the local database on the caller's thread.
 */
package app.health;

import android.content.Context;

import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.http.bean.VipOrderRequest;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import java.util.Comparator;
import java.util.List;

import mvp.contract.PaymentModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class VipOrderRepository extends HealthDataRepository implements PaymentModel {
    public VipOrderRepository(Context ctx) { super(ctx); }
    @Override
    public DeviceAdapterData getLatestDeviceAdapter(int devicePlan, int number) {
        List<DeviceAdapterData> list = getDatabase().deviceAdapterDao().query(devicePlan, number);
        // Orders rows newest updateTime first after parsing each as a long; for example, rows with
        // 100 and 250 return the 250 one. A non-numeric updateTime throws.
        list.sort(Comparator.comparingLong((DeviceAdapterData d) -> Long.parseLong(d.getUpdateTime())).reversed());
        if (!list.isEmpty()) return list.get(0);
        // Nothing stored for this device: fall back to a default feature set
        DeviceAdapterData data = new DeviceAdapterData();
        data.initDeviceAdapterData();
        // This fallback runs only when no row exists. Plans 1, 3 and 7 get eight features, plans 2
        // and 6 get music and heart, and every other plan keeps the init defaults; devicePlan is
        // set in every case.
        if (devicePlan == 1 || devicePlan == 3 || devicePlan == 7) {
            data.setAlarm(true); data.setSedentaryReminder(true); data.setMusic(true);
            data.setWristScreen(true); data.setHeart(true); data.setNotDisturbMode(true);
            data.setDrinkingWaterReminder(true); data.setHeartCheck(true);
        } else if (devicePlan == 2 || devicePlan == 6) {
            data.setMusic(true); data.setHeart(true);
        }
        data.setDevicePlan(devicePlan);
        return data;
    }
    /**
     * The Wx order and the plain VIP order differ only in the service method, addOrderWx versus
     * addOrder; both send the full request as Gson JSON.
     */
    @Override
    public Flowable createWxVipOrder(VipOrderRequest r) { return getMarketService().addOrderWx(UserOperationManager.get().getToken(), RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(r))).compose(RxSchedulers.ioToMainTransformer()); }
    @Override
    public Flowable syncPayStateNew(String t, int type) {
        // Any exception while building the body is printed and swallowed, so the sync still goes
        // out, possibly without payType.
        JSONObject o = new JSONObject(); try { o.put("outTradeNo", t); o.put("payType", type); } catch (Exception e) { e.printStackTrace(); }
        return getMarketService().syncStateNew(UserOperationManager.get().getToken(), RequestBody.create(MediaType.parse("application/json;charset=utf-8"), o.toString())).compose(RxSchedulers.ioToMainTransformer());
    }
    @Override
    public Flowable getNewVipConfig(int vipType) {
        // Here a JSON failure is rethrown as a RuntimeException rather than printed, so no request
        // is made with an incomplete body.
        JSONObject o = new JSONObject(); try { o.put("type", vipType); } catch (JSONException e) { throw new RuntimeException(e); }
        return getMarketService().queryNewVipConfig(UserOperationManager.get().getToken(), RequestBody.create(MediaType.parse("application/json;charset=utf-8"), o.toString())).compose(RxSchedulers.ioToMainTransformer());
    }
    @Override
    public Flowable createClassOrder(PayClassOrderRequest r) { return getMarketService().addOrderNew(UserOperationManager.get().getToken(), RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(r))).compose(RxSchedulers.ioToMainTransformer()); }
    /**
     * Two fixed values of 1 are passed between pageSize and t, and both t and t2 are boxed.
     */
    @Override
    public Flowable queryTicket2(int page, int pageSize, Integer t, Integer t2) { return getMarketService().queryTicket(UserOperationManager.get().getToken(), page, pageSize, 1, 1, t, t2).compose(RxSchedulers.ioToMainTransformer()); }
    /**
     * The service receives gid before gt, which is the reverse of this method's parameter order.
     */
    @Override
    public Flowable queryGameOrder2(String t, Integer gt, Integer gid, int page, int pageSize) { return getMarketService().queryGameOrder(t, gid, gt, page, pageSize).compose(RxSchedulers.ioToMainTransformer()); }
    @Override
    public Flowable createVipOrder(VipOrderRequest r) { return getMarketService().addOrder(UserOperationManager.get().getToken(), RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(r))).compose(RxSchedulers.ioToMainTransformer()); }
    @Override
    public Flowable queryDialfacePay2(String t, int devicePlan, int number, int page, int pageSize) { return getMarketService().queryDialfacePay2(t, devicePlan, number, page, pageSize).compose(RxSchedulers.ioToMainTransformer()); }
    /**
     * Works like syncPayStateNew without payType: build errors are printed and the request is
     * still sent.
     */
    @Override
    public Flowable syncPayState(String outTradeNo) { JSONObject o = new JSONObject(); try { o.put("outTradeNo", outTradeNo); } catch (Exception e) { e.printStackTrace(); } return getMarketService().syncState(UserOperationManager.get().getToken(), RequestBody.create(MediaType.parse("application/json;charset=utf-8"), o.toString())).compose(RxSchedulers.ioToMainTransformer()); }
    @Override
    public Flowable queryVip3(int app, int dialId) { return getMarketService().queryVip(UserOperationManager.get().getToken(), app, dialId).compose(RxSchedulers.ioToMainTransformer()); }
}
