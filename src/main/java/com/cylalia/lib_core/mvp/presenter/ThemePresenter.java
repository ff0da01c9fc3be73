/*
 * Loads the current theme and a page of the user's own themes, both keyed by the login token read
 * at call time. Each request goes through the shared transformer and ends in one view callback. A
 * non-null successful reply delivers its data; an unsuccessful reply, a null reply or an error
 * gives the matching failure callback. The handlers call view without a null check, so it must
 * still be set when a reply arrives.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.theme.ThemeData;
import com.cylalia.lib_core.bean.theme.ThemeMineData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.RxSchedulers;

import com.cylalia.lib_core.base.BasePresenter;

import mvp.contract.ThemeModel;
import contract.ThemePresenterContract;
import mvp.contract.ThemeView;

import app.health.ThemeRepository;

public class ThemePresenter extends BasePresenter<ThemeModel, ThemeView> implements ThemePresenterContract {

    public ThemePresenter(ThemeView mView) {
        super(mView);
    }

    @Override
    protected ThemeModel createModel() {
        return new ThemeRepository(context);
    }

    @Override
    public void loadTheme() {
        // The token is read each time loadTheme runs and is not kept, so a change of login affects
        // only later calls.
        addDisposable(((ThemeModel) model)
                .queryTheme(UserOperationManager.get().getToken())
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        ThemePresenter.this::handleThemeResult,
                        ThemePresenter.this::handleThemeError
                ));
    }

    private void handleThemeResult(BaseEntity<ThemeData> baseEntity) {
        if (baseEntity != null && baseEntity.isSuccess()) {
            // Whatever getData returns is passed on without a null check.
            view.onThemeLoaded(baseEntity.getData());
        } else {
            view.onThemeFailed();
        }
    }

    private void handleThemeError(Throwable throwable) {
        view.onThemeFailed();
    }

    @Override
    public void loadThemeMine(int currentPage, int pageSize) {
        // currentPage and pageSize go to queryThemeMine unchanged; no range check is made here.
        addDisposable(((ThemeModel) model)
                .queryThemeMine(UserOperationManager.get().getToken(), currentPage, pageSize)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        ThemePresenter.this::handleThemeMineResult,
                        ThemePresenter.this::handleThemeMineError
                ));
    }

    private void handleThemeMineResult(BaseEntity<ThemeMineData> baseEntity) {
        if (baseEntity != null && baseEntity.isSuccess()) {
            view.onThemeMineLoaded(baseEntity.getData());
        } else {
            view.onThemeMineFailed();
        }
    }

    /**
     * Any error, whatever its message, ends in onThemeMineFailed.
     */
    private void handleThemeMineError(Throwable throwable) {
        new StringBuilder().append("throwable:").append(throwable.getMessage());
        view.onThemeMineFailed();
    }
}
