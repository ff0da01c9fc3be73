/*
 * Loads text content for a URL through the model and reports it to a ContentView. fetchContent
 * subscribes to the model's response stream: a successful HTTP response delivers the body as a
 * string, while an unsuccessful status or a stream error both end in onContentFailed. createModel
 * supplies a StravaRepository built from the inherited context.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.tool.RxSchedulers;

import com.cylalia.lib_core.base.BasePresenter;

import mvp.contract.ContentContract;
import mvp.contract.ContentModel;
import mvp.contract.ContentView;

import app.health.StravaRepository;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class ContentPresenter extends BasePresenter implements ContentContract {
    public ContentPresenter(ContentView view) {
        super(view);
    }

    private ContentView getContentView() {
        return (ContentView) view;
    }

    @Override
    public void fetchContent(String url) {
        addDisposable(((ContentModel) model).fetchContent(url)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleResponse, this::handleError));
    }

    /**
     * Reading the body text can throw IOException; the RxJava Consumer signature allows checked
     * exceptions, and RxJava routes such a failure to handleError, which calls onContentFailed.
     */
    private void handleResponse(Response response) throws IOException {
        if (response.isSuccessful()) {
            ResponseBody body = (ResponseBody) response.body();
            ContentView view = getContentView();
            if (view != null) {
                view.onContentLoaded(body.string());
            }
        } else {
            ContentView view = getContentView();
            if (view != null) {
                view.onContentFailed();
            }
        }
    }

    private void handleError(Throwable throwable) {
        ContentView view = getContentView();
        if (view != null) {
            view.onContentFailed();
        }
    }

    @Override
    protected ContentModel createModel() {
        return new StravaRepository(context);
    }
}
