package com.weldevo.zd.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldevo.zd.R;
import com.weldevo.zd.adapter.NotificationListAdapter;
import com.weldevo.zd.base.BaseActivity;
import com.weldevo.zd.bean.notification.NotificationPackBean;
import com.weldevo.zd.common.NotificationAppListManager;
import com.weldevo.zd.mvp.Contract.NotificationListContract;
import com.weldevo.zd.mvp.presenter.NotificationListPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists apps whose notifications can be forwarded, with a check per app and a select-all switch.
 * The tip text links to the system notification-access settings.
 */
public class NotificationListActivity extends BaseActivity<NotificationListContract.INotificationListPresenter> implements NotificationListContract.INotificationListView {
    private ImageView mSelectAllSwitch;
    private boolean isCheckSelectAll;
    private NotificationListAdapter mAdapter;
    private List<NotificationPackBean> mNotificationList;

    /**
     * Opens the system screen where notification-listener access is granted.
     */
    public final static Intent NOTIFICATION_LISTENER_INTENT = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);

    public static void startNotificationListActivity(Context context) {
        context.startActivity(new Intent(context, NotificationListActivity.class));
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_notification_list;
    }

    @Override
    protected NotificationListContract.INotificationListPresenter createPresenter() {
        return new NotificationListPresenter(this);
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.notification_recyclerView);
        mNotificationList = new ArrayList<>();
        mAdapter = new NotificationListAdapter(this, mNotificationList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        mSelectAllSwitch = findViewById(R.id.select_all_switch);
        mSelectAllSwitch.setOnClickListener(this);

        TextView tips = findViewById(R.id.notification_tip);
        String tipString = getString(R.string.string_notification_tip);
        // The tip string must contain the notification_use string. For example, if the phrase
        // starts at 6 and is 3 characters long, the span covers 6 to 9.
        int index = tipString.indexOf(getString(R.string.notification_use));
        // len is the exclusive end index of the span, not a length.
        int len = getString(R.string.notification_use).length() + index;

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(tipString);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(NOTIFICATION_LISTENER_INTENT);
            }
        };
        builder.setSpan(clickableSpan, index, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tips.setText(builder);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        // The colour span is added after the first setText. The second setText shows both spans.
        builder.setSpan(colorSpan, index, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the ClickableSpan receives no taps.
        tips.setMovementMethod(LinkMovementMethod.getInstance());
        tips.setText(builder);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.message_push));
        if (mPresenter != null) {
            mPresenter.requestNotificationAppData();
        }
        mSelectAllSwitch.setImageResource(isCheckSelectAll ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        switch (v.getId()) {
            case R.id.select_all_switch: {
                checkSelectAll();
                break;
            }
        }
    }

    private void checkSelectAll() {
        // The new state is applied to every app and saved through NotificationAppListManager one
        // package at a time. Then all rows are redrawn.
        isCheckSelectAll = !isCheckSelectAll;
        mSelectAllSwitch.setImageResource(isCheckSelectAll ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
        for (NotificationPackBean bean : mNotificationList) {
            bean.setChecked(isCheckSelectAll);
            NotificationAppListManager.get().addOrRemoveNotificationApp(bean.getPackageName(), isCheckSelectAll);
        }
        mAdapter.notifyItemRangeChanged(0, mNotificationList.size());
    }

    @Override
    public void onResponseNotificationList(List<NotificationPackBean> response) {
        if (mAdapter != null) {
            // The switch shows on only when every app in the response is checked. An empty
            // response leaves it on.
            isCheckSelectAll = true;
            for (NotificationPackBean bean : response) {
                if (!bean.isChecked()) {
                    isCheckSelectAll = false;
                    break;
                }
            }
            mSelectAllSwitch.setImageResource(isCheckSelectAll ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);

            // The old size is saved before clear, because the removal notice needs the old row
            // count. New rows are added afterwards.
            int size = mNotificationList.size();
            mNotificationList.clear();
            mAdapter.notifyItemRangeRemoved(0, size);
            mNotificationList.addAll(response);
            mAdapter.notifyItemRangeChanged(0, mNotificationList.size()+1);
        }
    }

    @Override
    public void onResponseNotificationEmpty() {

    }
}
