/*
 * Callbacks for device binding, game info, weather, sync completion, loading and messages. Binding
 * has two failure callbacks, and weather has several success and failure variants. An implementer
 * therefore has to handle each variant that its presenter may call.
 */
package mvp.contract;

import com.cylalia.lib_core.base.BaseView;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.game.MySMGameInfo;
import com.cylalia.lib_core.http.bean.HeWeatherBean;

public interface DataServiceContract extends BaseView {

    void hideLoading();

    void onBindDeviceSuccess(DeviceAdapterData deviceAdapterData);

    void onBindFail();

    void onBindFailed();

    void onGameInfoFail();

    void onGameInfoLoaded(MySMGameInfo gameInfo);

    void onLocationWeatherFailed();

    void onLocationWeatherSuccess(HeWeatherBean weather);

    void onSyncComplete();

    void onWeatherFailed();

    void onWeatherResult(HeWeatherBean weather);

    void onWeatherSuccess(HeWeatherBean weather);

    void showMessage(String message);

    void showTips(String tips);

    void showWeather(HeWeatherBean weather);
}
