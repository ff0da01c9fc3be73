/*
 * Fetches a device logo list for the logged-in user and maps the result onto a ListQueryView as
 * items, an empty state or a load error. loadLogo issues the request through DeviceLogoService,
 * and onListResponse and onLoadError route the outcome to the view.
 */
package com.cylalia.lib_core.mvp.presenter;

import android.text.TextUtils;

import com.cylalia.lib_core.base.BasePresenter;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.RxSchedulers;

import contract.ListQueryContract;
import contract.ListQueryRepository;
import contract.ListQueryView;

import java.util.List;

import app.health.DeviceLogoService;

public class ListQueryPresenter extends BasePresenter implements ListQueryContract {

    public ListQueryPresenter(ListQueryView view) {
        super(view);
    }

    @Override
    protected ListQueryRepository createRepository() {
        return new DeviceLogoService(context);
    }

    @Override
    public void loadLogo() {
        String token = UserOperationManager.get().getToken();
        // With no token, nothing is requested and no view method is called, so the view stays in
        // whatever state it had.
        if (TextUtils.isEmpty(token)) return;

        addDisposable(((ListQueryRepository) repository).getDeviceLogo(token)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        response -> onListResponse(response),
                        error -> onLoadError(error)
                ));
    }

    private void onListResponse(BaseEntity response) {
        // A successful response with null data calls no view method at all. A response with zero
        // items shows showEmpty, and a non-empty list goes to showItems.
        if (response.isSuccess()) {
            List items = (List) response.getData();
            if (items != null && view != null) {
                if (items.size() == 0) {
                    ((ListQueryView) view).showEmpty();
                } else {
                    ((ListQueryView) view).showItems(items);
                }
            }
        } else if (view != null) {
            ((ListQueryView) view).showLoadError();
        }
    }

    /**
     * A thrown error and an unsuccessful response both end in showLoadError.
     */
    private void onLoadError(Throwable error) {
        if (view != null) {
            ((ListQueryView) view).showLoadError();
        }
    }
}
