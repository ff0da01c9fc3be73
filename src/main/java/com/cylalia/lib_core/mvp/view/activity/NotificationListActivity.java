/*
 * Lets the user pick which apps' notifications are selected, either one by one or all at once, and
 * links to the system notification-listener settings. initEvent builds the adapter over
 * mNotificationList and sets up the tip text. The presenter later pushes items in through
 * showSettingsItems, which replaces the list contents and works out the select-all state from
 * them. checkSelectAll flips that state, applies it to every bean and to
 * NotificationAppListManager, then refreshes all rows. The adapter holds the same list instance,
 * so the list is changed in place rather than reassigned.
 */
package com.cylalia.lib_core.mvp.view.activity;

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

import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import com.cylalia.lib_core.adapter.NotificationListAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter;
import com.cylalia.lib_core.bean.notification.NotificationPackBean;
import com.cylalia.lib_core.common.NotificationAppListManager;
import com.cylalia.lib_core.mvp.presenter.NotificationAppPresenter;

import mvp.contract.BluetoothControlView;
import mvp.contract.SettingsListView;

import java.util.ArrayList;
import java.util.List;

public class NotificationListActivity extends BaseActivity implements SettingsListView {
    private ImageView mSelectAllSwitch;
    private boolean isCheckSelectAll;
    private NotificationListAdapter mAdapter;
    private List<NotificationPackBean> mNotificationList;

    /**
     * Opens the system screen where notification-listener access is granted; the clickable span in
     * the tip fires it.
     */
    public final static Intent NOTIFICATION_LISTENER_INTENT = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);

    public static void start(Context context) {
        context.startActivity(new Intent(context, NotificationListActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_notification_list;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new NotificationAppPresenter(this);
    }

    @Override
    protected void initEvent() {
        RecyclerView recyclerView = findViewById(ViewIds.notification_recyclerView);
        mNotificationList = new ArrayList<>();
        mAdapter = new NotificationListAdapter(this, mNotificationList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        mSelectAllSwitch = findViewById(ViewIds.select_all_switch);
        mSelectAllSwitch.setOnClickListener(this);

        TextView tips = findViewById(ViewIds.notification_tip);
        String tipString = getString(StringResourceIds.string_notification_tip);
        // The tip string must contain the notification_use phrase, because the span range starts
        // where that phrase begins; for a tip of "Enable in Settings" and a phrase of "Settings",
        // index is 10.
        int index = tipString.indexOf(getString(StringResourceIds.notification_use));
        // Despite its name, len is the end offset (index plus the phrase length), so the example
        // above gives 18 and the span covers characters 10 to 17.
        int len = getString(StringResourceIds.notification_use).length() + index;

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
        builder.setSpan(colorSpan, index, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps to the ClickableSpan; without it the link text
        // does nothing.
        tips.setMovementMethod(LinkMovementMethod.getInstance());
        // Set again so the text shown also carries the color span added after the first setText.
        tips.setText(builder);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.message_push));
        if (presenter != null) {
            ((BluetoothControlView) presenter).showBluetoothSettings();
        }
        // isCheckSelectAll starts false, so the switch shows off until showSettingsItems works out
        // the real state.
        mSelectAllSwitch.setImageResource(isCheckSelectAll ? MipmapRes.ic_switch_on : MipmapRes.ic_switch_off);
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        if (v.getId() == ViewIds.select_all_switch) {
            checkSelectAll();
        }
    }

    private void checkSelectAll() {
        // Flipped before the loop so every bean and the manager receive the same new value.
        isCheckSelectAll = !isCheckSelectAll;
        mSelectAllSwitch.setImageResource(isCheckSelectAll ? MipmapRes.ic_switch_on : MipmapRes.ic_switch_off);
        for (NotificationPackBean bean : mNotificationList) {
            bean.setChecked(isCheckSelectAll);
            // Each package is added to or removed from the shared manager, so the choice applies
            // beyond this screen's list.
            NotificationAppListManager.getInstance().addOrRemoveNotificationApp(bean.getPackageName(), isCheckSelectAll);
        }
        mAdapter.notifyItemRangeChanged(0, mNotificationList.size());
    }

    @Override
    public void showSettingsItems(List response) {
        // Items that arrive before initEvent has created the adapter are dropped.
        if (mAdapter != null) {
            // Starts true and becomes false at the first unchecked item; an empty response leaves
            // it true, so the switch shows on.
            isCheckSelectAll = true;
            for (Object item : response) {
                NotificationPackBean bean = (NotificationPackBean) item;
                if (!bean.isChecked()) {
                    isCheckSelectAll = false;
                    break;
                }
            }
            mSelectAllSwitch.setImageResource(isCheckSelectAll ? MipmapRes.ic_switch_on : MipmapRes.ic_switch_off);

            // The old size is captured before clear because notifyItemRangeRemoved needs the count
            // of rows that were removed.
            int size = mNotificationList.size();
            mNotificationList.clear();
            mAdapter.notifyItemRangeRemoved(0, size);
            mNotificationList.addAll(response);
            mAdapter.notifyItemRangeInserted(0, mNotificationList.size());
        }
    }

    @Override
    public void showSettingsEmpty() {

    }
}
