/*
 * Presenter actions for paying: create a game order, load one game or the games of a type, order a
 * paid class, and query a trade's state.
 */
package contract;

import com.cylalia.lib_core.base.BasePresenter2;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;

public interface PayContract extends BasePresenter2 {

    void createSMGameOrder(int gameId, int number);

    void loadGameInfo(int gameId);

    void loadGames(int gameType);

    void loadPayClass(PayClassOrderRequest orderRequest);

    void queryPayState(String outTradeNo, int state);
}
