/*
 * Forwards two remote queries to getApiService(), one by title and one paged by status and
 * currentPage, and composes each with RxSchedulers.ioToMainTransformer().
 */
package app.health;

import android.content.Context;

import app.base.BaseNetworkRepository;

import io.reactivex.Flowable;

import mvp.contract.ReportQueryView;

import com.cylalia.lib_core.tool.RxSchedulers;

public class PlayingRepository extends BaseNetworkRepository implements ReportQueryView {


    public PlayingRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable queryReportByKey(String title) {
        // title is the only argument, so no token is attached to this request.
        return getApiService().queryPalyingBanner(title)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryReportPage(String token, int status, int currentPage) {
        return getApiService().queryPalyingList(token, status, currentPage)
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
