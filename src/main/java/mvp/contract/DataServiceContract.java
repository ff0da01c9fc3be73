package mvp.contract;

import com.cylalia.lib_core.base.BaseView;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.game.MySMGameInfo;
import com.cylalia.lib_core.http.bean.HeWeatherBean;

public interface DataServiceContract extends BaseView {

    void hideLoading();

    void onBindDeviceSuccess(DeviceAdapterData arg0);

    void onBindFail();

    void onBindFailed();

    void onGameInfoFail();

    void onGameInfoLoaded(MySMGameInfo arg0);

    void onLocationWeatherFailed();

    void onLocationWeatherSuccess(HeWeatherBean arg0);

    void onSyncComplete();

    void onWeatherFailed();

    void onWeatherResult(HeWeatherBean arg0);

    void onWeatherSuccess(HeWeatherBean arg0);

    void showMessage(String arg0);

    void showTips(String arg0);

    void showWeather(HeWeatherBean arg0);
}
