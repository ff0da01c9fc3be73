/*
 * Base fragment that inflates the layout, creates and attaches a presenter, and optionally
 * registers with EventBus. It defers initData until the view exists and the fragment is visible,
 * and runs it at most once per instance. The lifecycle order is: onCreate stores the activity as
 * context; onCreateView builds the view, loading dialog and presenter and calls initViews;
 * onActivityCreated calls initEvents; onResume or setUserVisibleHint then triggers the first load.
 * A Handler schedules automatic timeouts for the loading dialog, and onDestroyView cancels them
 * and undoes the presenter and EventBus setup. Toast helpers show plain messages or a custom
 * failure toast.
 */
package com.cylalia.lib_core.base;

import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.ViewIds;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cylalia.lib_core.widgets.LoadingDialog2;

import com.cylalia.lib_core.base.BasePresenter2;
import com.cylalia.lib_core.base.BaseView;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment<P extends BasePresenter2> extends Fragment implements BaseView, View.OnClickListener {

    protected View rootView;
    protected Context context;
    protected P presenter;

    private WeakReference activityRef;

    private LoadingDialog2 loadingDialog;
    private Handler handler = new Handler();
    private Runnable timeoutTask;
    /**
     * Posted by showLoading to close the dialog after 15 seconds; hideLoading removes it again.
     */
    private Runnable hideLoadingTask = this::hideLoading;
    private Runnable dismissLoadingTask = new Runnable() {
        public void run() {
            dismissLoadingWithFlag(false);
        }
    };
    private CompositeDisposable disposables;
    private Toast toast;
    private View toastView;
    private ImageView toastIcon;
    private TextView toastText;

    /**
     * These three flags gate loadDataIfReady: initData runs only when the view is ready and the
     * fragment visible, and only the first time.
     */
    private boolean firstLoad = true;
    private boolean viewCreated = false;
    private boolean userVisible = false;

    protected abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initEvents();

    protected abstract void onFragmentHidden();

    protected abstract BasePresenter2 createPresenter();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // viewCreated is set only after onCreateView has returned, so an earlier visibility call
        // cannot load data without a view. This method does not start the load itself.
        viewCreated = true;
        initEvents();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // context is the activity attached at creation. It is read back from the weak reference at
        // once and then held in a plain field.
        activityRef = new WeakReference(this.getActivity());
        context = (Context) this.activityRef.get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: the dialog and presenter exist before initViews runs, and EventBus
        // registration comes last so no event reaches a half-built fragment.
        rootView = inflater.inflate(getLayoutId(), container, false);
        loadingDialog = new LoadingDialog2(getContext());
        // The cast to P is unchecked because of erasure, so a presenter of the wrong type fails
        // later, with ClassCastException, where it is used as P.
        presenter = (P) createPresenter();
        if (this.presenter != null) {
            this.presenter.attachView();
        }
        initViews(savedInstanceState);

        if (usesEventBus()) {
            EventBus.getDefault().register(this);
        }

        return rootView;
    }

    /**
     * Subclasses return true to receive EventBus events. The value must stay the same between
     * onCreateView and onDestroyView, because both read it, one to register and one to unregister.
     */
    public boolean usesEventBus() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses any open dialog, then removes every pending Runnable, including the 15 s and
        // 20 s timeouts, so none runs after the view is gone.
        hideLoading();
        handler.removeCallbacksAndMessages(null);
        if (this.presenter != null) {
            this.presenter.detachView();
        }

        if (usesEventBus()) {
            boolean isRegistered = EventBus.getDefault().isRegistered(this);
            if (isRegistered) {
                EventBus.getDefault().unregister(this);
            }
        }

        presenter = null;
        if (this.disposables != null) {
            this.disposables.clear();
            this.disposables.dispose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // getUserVisibleHint is true by default, so a fragment outside a pager loads its data on
        // its first onResume. In a pager, repeating the hint here loads a page that was shown
        // before its view existed.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back from the superclass rather than using the argument. A false hint
        // also calls onFragmentHidden, even if the view was never created.
        if (getUserVisibleHint()) {
            userVisible = true;
            loadDataIfReady();
        } else {
            userVisible = false;
            onFragmentHidden();
        }
    }

    protected void loadDataIfReady() {
        // Example: in a pager, setUserVisibleHint(true) arrives before onActivityCreated, so
        // viewCreated is false and nothing happens. The next onResume calls it again with all
        // three flags true, and initData runs. firstLoad then stays false for the rest of the
        // instance, even when the view is recreated.
        if (viewCreated && userVisible && firstLoad) {
            //开始请求数据
            initData();
            firstLoad = false;
        }
    }

    /**
     * 显示loading，20秒后执行 timeoutTask
     *
     * @param timeoutTask 超时任务
     */
    public void showLoadingWithTimeout(Runnable timeoutTask) {
        // The task is stored even when the dialog is already showing, but it is scheduled, for 20
        // s, only when this call opens the dialog. hideLoading does not cancel it;
        // dismissLoadingWithFlag and onDestroyView do.
        this.timeoutTask = timeoutTask;
        if (this.loadingDialog != null && !this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
            handler.postDelayed(timeoutTask, 20000L);
        }

    }

    @Override
    public void showLoading() {
        // Opening the dialog also schedules hideLoadingTask, so a dialog that nothing closes
        // disappears after 15 s. A call while the dialog is showing neither reopens it nor
        // restarts the timer.
        if (this.loadingDialog != null && !this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
            handler.postDelayed(this.hideLoadingTask, 15000L);
        }
    }

    @Override
    public void hideLoading() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            // Exceptions from dismiss are printed and swallowed so teardown continues. The 15 s
            // timer is removed only when a dialog was actually showing.
            try {
                this.loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.removeCallbacks(this.hideLoadingTask);
        }
    }

    public void dismissLoadingWithFlag(boolean flag) {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            // The flag goes to fadeOutProgress unchanged. All three scheduled tasks are cancelled,
            // but only while the dialog is showing.
            this.loadingDialog.fadeOutProgress(flag);
            handler.removeCallbacks(this.dismissLoadingTask);
            handler.removeCallbacks(this.hideLoadingTask);
            if (this.timeoutTask != null) {
                handler.removeCallbacks(timeoutTask);
            }

        }
    }

    private void showToastOnUi(String msg) {
        Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMessage(String msg) {
        // runOnUiThread lets callers use this from any thread. requireActivity throws
        // IllegalStateException once the fragment is no longer attached.
        requireActivity().runOnUiThread(() -> showToastOnUi(msg));
    }

    // The screens show a message under this name as well.
    public void showToast(String msg) {
        showMessage(msg);
    }

    public void showFailToast(String msg) {
        // The custom toast and its views are built on first use and then reused, so repeated
        // failures update the icon and text of one toast.
        if (toast == null) {
            toast = new Toast(getActivity());
            toastView = LayoutInflater.from(getActivity()).inflate(LayoutRes.view_custom_toast, null);
            toastIcon = toastView.findViewById(ViewIds.iv_toast);
            toastText = (TextView) toastView.findViewById(ViewIds.tv_custom_toast);
            toast.setView(toastView);
            toast.setGravity(17, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        toastIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), MipmapRes.fail));
        toastText.setText(msg);
        toast.show();
    }

    @Override
    public void onClick(View view) {
        // Clicks routed to this listener go to onViewClicked, which subclasses override.
        this.onViewClicked(view);
    }


    public void onViewClicked(View v) {

    }

    @Override
    public Context getContext2() {
        return this.getContext();
    }


}
