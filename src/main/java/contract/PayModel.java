/*
 * Network calls behind paying, each returning a Flowable of a BaseEntity envelope. They cover a
 * paid-class order, one game's details, a game's orders, the games of a tab, and a trade's payment
 * state. getGames wraps a raw List, so its elements need a cast. getGameOrders takes boxed Integer
 * page values, so its types allow null, unlike the int pages elsewhere.
 */
package contract;

import com.cylalia.lib_core.bean.game.MySMGameInfo;
import com.cylalia.lib_core.bean.pay.SMGameOrder;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.PayClass;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.http.bean.PayState;
import io.reactivex.Flowable;
import java.util.List;

public interface PayModel {

    Flowable<BaseEntity<PayClass>> addOrder(PayClassOrderRequest request);

    Flowable<BaseEntity<MySMGameInfo>> getGameInfo(String token, int page, int pageSize, int id);

    Flowable<BaseEntity<SMGameOrder>> getGameOrders(String token, Integer page, Integer pageSize, int tab, int courseId);

    Flowable<BaseEntity<List>> getGames(String token, int page, int pageSize, int tab);

    Flowable<BaseEntity<PayState>> syncState(String draw, int number);
}
