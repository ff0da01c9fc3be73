package contract;

import com.cylalia.lib_core.base.BaseView;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import io.reactivex.Flowable;

public interface PayModel {

    Flowable addOrder(PayClassOrderRequest request);

    Flowable getGameInfo(String token, int page, int pageSize, int id);

    Flowable getGameOrders(String token, Integer page, Integer pageSize, int tab, int courseId);

    Flowable getGames(String token, int page, int pageSize, int tab);

    Flowable syncState(String draw, int number);
}
