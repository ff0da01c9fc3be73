/*
 * Shows clock dials in a two-column grid, filtered by a dial group that the user picks from a
 * drop-down popup. initData calls the presenter's clearAlarm. When a group list arrives in
 * showProfileItems, the first group is selected and its dials are requested through setAlarmTime,
 * and the dials then arrive in showProfileList. Tapping the group label or its arrow opens the
 * popup, and a pick there updates groupId, the label and the dial request. Every presenter
 * callback posts its work with runOnUiThread, and every callback except the two list ones shows
 * the empty layout instead of the grid.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.StyleRes;
import app.res.ViewIds;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.ClockDialAdapter;
import com.cylalia.lib_core.adapter.ClockDialPopupAdapter;
import com.cylalia.lib_core.adapter.Decoration.ClockDialDecoration;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.http.bean.ServerClockDialGroupBean;
import com.cylalia.lib_core.mvp.presenter.DataListPresenter;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.widgets.BasePopupWindow;

import mvp.contract.AlarmControlView;
import mvp.contract.ProfileView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * 表盘界面
 */

public class ClockDialActivity extends BaseActivity<AlarmControlView> implements ProfileView {
    /**
     * Dial groups from the latest showProfileItems call, swapped for an unmodifiable view rather
     * than mutated; read by position in selectGroup and by the popup adapter.
     */
    private List groups = new ArrayList();
    /**
     * Dials shown in the grid. The adapter is built with this list object, so showProfileList
     * refills it in place rather than assigning a new list.
     */
    private List dials = new ArrayList();
    private BasePopupWindow popupWindow;
    private TextView typeText;
    private ImageView arrowImage;
    private RecyclerView recyclerView;

    private ClockDialAdapter adapter;
    /**
     * Id of the selected group; null until the first group list arrives, then passed to
     * setAlarmTime on each dial request.
     */
    private Long groupId;
    private ConstraintLayout emptyLayout;

    /**
     * The id is read from groups but the label from the list the popup adapter hands back, so both
     * lists must share the same order; dismissing the popup also resets the arrow through the
     * dismiss listener.
     */
    private void selectGroup(List list, int position) {
        groupId = ((ServerClockDialGroupBean) groups.get(position)).getId();
        typeText.setText(NumberUtils.isChinese() ? ((ServerClockDialGroupBean) list.get(position)).getCnName() : ((ServerClockDialGroupBean) list.get(position)).getEnName());
        requestDialList();
        popupWindow.dismiss();
    }

    public static void startClockDialActivity(Context context) {
        Intent intent = new Intent(context, ClockDialActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_clock_dial;
    }

    @Override
    protected void initData(Bundle savedInstanceState){
        setTitle3(getString(StringResourceIds.string_app_clock_dial));
        // Skipped when there is no presenter; requestDialList has the same guard.
        if (presenter != null)
            presenter.clearAlarm();

    }

    @Override
    protected void initEvent(){
        typeText = findViewById(ViewIds.clock_dial_type);
        arrowImage = findViewById(ViewIds.clock_dial_iv);
        recyclerView = findViewById(ViewIds.recyclerView);
        emptyLayout = findViewById(ViewIds.clock_dial_empty_layout);
        typeText.setOnClickListener(this);
        arrowImage.setOnClickListener(this);
        adapter = new ClockDialAdapter(this, dials);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new ClockDialDecoration(this));
        recyclerView.setAdapter(adapter);

    }
    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public void showProfileList(List result) {
        runOnUiThread(() -> {
            dials.clear();
            // Cleared and refilled rather than replaced, so the adapter sees the new items before
            // notifyDataSetChanged.
            dials.addAll(Collections.unmodifiableList(result));
            adapter.notifyDataSetChanged();
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void showProfileSaved() {
        runOnUiThread(() -> {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        });

    }

    @Override
    public void showProfileError() {
        runOnUiThread(() -> {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        });

    }

    @Override
    public void showProfileItems(List result) {
        runOnUiThread(() -> {
            // Expects at least one group, since the first one becomes the default selection before
            // its dials are requested.
            groups = Collections.unmodifiableList(result);
            ServerClockDialGroupBean dialGroupBean = (ServerClockDialGroupBean) result.get(0);
            groupId = dialGroupBean.getId();
            typeText.setText(NumberUtils.isChinese() ? dialGroupBean.getCnName() : dialGroupBean.getEnName());
            requestDialList();
        });

    }

    @Override
    public void showProfileLoading() {
        runOnUiThread(() -> {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        });

    }

    @Override
    public void showProfileEmpty() {
        runOnUiThread(() -> {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        });

    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        int i = v.getId();
        if (i == ViewIds.clock_dial_type){
            showGroupPopup(typeText);

        } else if (i == ViewIds.clock_dial_iv){
            // The arrow also anchors the popup below the label, not below itself.
            showGroupPopup(typeText);

        }
    }

    private void showGroupPopup(TextView locationTextView) {
        // A tap while the popup is open is ignored, so only one popup exists at a time.
        if (popupWindow != null && popupWindow.isShowing())
            return;
        // Height is 50dp per group, capped at six rows: 4 groups give 200dp and 10 groups give
        // 300dp, each converted to pixels.
        popupWindow = new BasePopupWindow.Builder(context)
                .setAlpha(0.95f)
                .setLayoutRes(LayoutRes.popup_list)
                .setSize(WindowManager.LayoutParams.MATCH_PARENT, groups.size() > 6 ? DensityUtils.dp2px(context, 50f) * 6 : DensityUtils.dp2px(context, 50f) * groups.size())
                .setAnimationStyle(StyleRes.Pop_Anim_Down)
                .setShowListener(this::initPopupList)
                .setOutsideTouchable(true)
                .build();
        popupWindow.showAsDropDown(locationTextView);
        // Set after showing, so any dismissal, whether from an outside touch or from selectGroup,
        // turns the arrow back down.
        popupWindow.setOnDismissListener(() -> {
            setArrowDown();
        });
        arrowImage.setImageResource(DrawableRes.icon_up);
    }

    /**
     * Runs each time the popup shows; a fresh adapter is built from the current groups and
     * groupId, so the list always reflects the latest data and selection.
     */
    private void initPopupList(View view, int position) {
        RecyclerView dataList = view.findViewById(ViewIds.popup_data_list);
        ClockDialPopupAdapter popupAdapter = new ClockDialPopupAdapter(context, groups, groupId);
        dataList.setAdapter(popupAdapter);
        dataList.setLayoutManager(new LinearLayoutManager(context));
        popupAdapter.setOnItemClickListener((list, itemPosition) -> selectGroup(list, itemPosition));
    }

    private void setArrowDown() {
        arrowImage.setImageResource(DrawableRes.icon_down);
    }

    private void requestDialList(){
        if (presenter != null)
            presenter.setAlarmTime(groupId);

    }

    @Override
    protected AlarmControlView createPresenter() {
        return new DataListPresenter(this);
    }

}
