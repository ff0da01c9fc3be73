/*
 * Loads a page of mixed news for the view and reports news category clicks. Both requests run on
 * the IO scheduler, deliver on the main thread and are held by addDisposable.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.http.bean.RecreationNews;

import com.cylalia.lib_core.base.BasePresenter;
import com.cylalia.lib_core.tool.RxSchedulers;

import mvp.contract.NewsApi;
import mvp.contract.NewsModel;
import mvp.contract.NewsView;

import app.health.NewsService;

public class NewsPresenter extends BasePresenter<NewsModel, NewsView> implements NewsApi {
    public NewsPresenter(NewsView view) {
        super(view);
    }

    @Override
    protected NewsModel createModel() {
        return new NewsService(context);
    }

    @Override
    public void fetchNewsList(int pageNumber, int pageSize) {
        addDisposable(model.getMixNews(pageNumber, pageSize)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleNewsResult, this::handleNewsError));
    }

    @Override
    public void uploadRecord(String cateId) {
        // Click reports are fire and forget: neither a success nor a failure reaches the view.
        addDisposable(model.sendNewsClick(cateId)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(NewsPresenter::logUploadSuccess, NewsPresenter::ignoreError));
    }

    /**
     * A null response is treated like an error and shows the news error state.
     */
    private void handleNewsResult(RecreationNews resp) {
        if (resp != null) {
            if (view != null) {
                view.showNews(resp);
            }
        } else {
            if (view != null) {
                view.showNewsError();
            }
        }
    }

    private void handleNewsError(Throwable e) {
        if (view != null) {
            view.showNewsError();
        }
    }

    private static void logUploadSuccess(String record) {
        new StringBuilder().append("点击上传成功:").append(record);
    }

    /**
     * Discards the error, so a failed click report is neither logged nor sent again.
     */
    private static void ignoreError(Throwable throwable) {
    }
}
