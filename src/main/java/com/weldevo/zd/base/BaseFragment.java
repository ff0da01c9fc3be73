/*
 * Base for fragments that host a presenter, a loading dialog and RxJava subscriptions, and that
 * load their data lazily. onCreateView inflates getLayout(), creates and attaches the presenter,
 * calls initView and, if isUserEventBus() returns true, registers on EventBus; onDestroyView
 * undoes these steps. initData runs at most once per instance. It runs the first time lazyLoad
 * finds the activity created and the fragment visible to the user. lazyLoad is triggered from
 * setUserVisibleHint and again from onResume.
 */
package com.weldevo.zd.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.SimpleImmersionFragment;
import com.weldevo.zd.widgets.LoadingDialog;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * @dscribe Fragment基类
 */
public abstract class BaseFragment<P extends IPresenter> extends SimpleImmersionFragment implements IView, View.OnClickListener {

    protected P mPresenter;
    protected Context mContext;
    protected View mView;

    private LoadingDialog mLoadingDialog;
    private CompositeDisposable mCompositeDisposable;
    /**
     * Set in onActivityCreated; until then lazyLoad returns without loading.
     */
    private boolean isPrepared;
    private boolean isFirst = true;
    private boolean isVisible;

    public static Fragment newInstance() {
        return new Fragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        // Only initPrepare runs here; the first data load waits for lazyLoad, which onResume
        // triggers right after this when the hint is already true.
        initPrepare();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager may set the hint before onCreate; lazyLoad then returns early because isPrepared
        // is still false, and the later onResume call retries it.
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            // Re-sending the hint runs lazyLoad once the activity is ready; after the first load
            // isFirst is false, so later resumes only set isVisible.
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(getLayout(), container, false);
        mLoadingDialog = new LoadingDialog(getContext());
        // The presenter is created and attached before initView, so subclasses can use it while
        // setting up their views.
        mPresenter = createPresenter();
        if (null != mPresenter) {
            mPresenter.onAttach();
        }
        initView(savedInstanceState);

        if (isUserEventBus()) {
            EventBus.getDefault().register(this);
        }
        return mView;
    }

    protected abstract int getLayout();

    protected abstract void initPrepare();

    protected abstract P createPresenter();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void onInvisible();

    protected void lazyLoad() {
        if (!isPrepared || !isVisible || !isFirst) {
            return;
        }
        initData();
        isFirst = false;
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void onRefreshData() {
    }

    @Override
    public void showLoading() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * 关闭加载对话框
     */
    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(String text) {
        if (getActivity() != null) {
            // Posted through the activity's UI thread so presenters may call it from background
            // threads; mContext is the activity captured in onCreate.
            getActivity().runOnUiThread(() -> Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show());
        }
    }

    public boolean isUserEventBus() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null)
            mPresenter.onDetach();
        if (isUserEventBus()) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
        mPresenter = null;
        // Dismissed here so no dialog stays open over a destroyed view.
        hideLoading();
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            // A disposed composite immediately disposes anything added to it later, so it is
            // dropped here and addSubscribe creates a new one.
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
    }

    protected void addSubscribe(Disposable disposable) {
        // Created lazily, and again after onDestroyView drops it, so a recreated view can
        // subscribe.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void onClick(View view) {
        onClickView(view);
    }

    public void onClickView(View view) {
    }

    /**
     * Button防暴力点击
     */
    protected Flowable<View> isFastClick(View view) {
        return Flowable.just(view).throttleFirst(1000, TimeUnit.SECONDS).map(clickedView -> clickedView);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .init();
    }

}
