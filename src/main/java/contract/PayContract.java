package contract;

import com.cylalia.lib_core.http.bean.PayClassOrderRequest;

public interface PayContract {

    void createSMGameOrder(int gameId, int number);

    void loadGameInfo(int gameId);

    void loadGames(int gameType);

    void loadPayClass(PayClassOrderRequest orderRequest);

    void queryPayState(String outTradeNo, int state);
}
