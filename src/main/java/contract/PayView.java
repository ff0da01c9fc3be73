package contract;

import com.cylalia.lib_core.base.BaseView;
import com.cylalia.lib_core.bean.game.MySMGameInfo;
import com.cylalia.lib_core.bean.pay.SMGameOrder;
import com.cylalia.lib_core.http.bean.PayState;

import java.util.List;

/**
 * The game purchase screen as PayPresenter reaches it: the game's order, the games and a game's
 * details, a paid-class order's channel parameters and its payment state.
 */
public interface PayView extends BaseView {

    void showOrder(SMGameOrder order);

    void showOrderError();

    void showGames(List games);

    void showGameInfo(MySMGameInfo gameInfo);

    void showGameError();

    void showPayParams(int payMethod, Object payParam);

    void showPayError(int payMethod);

    void showPayState(PayState payState);

    void showPayStateError();
}
