/*
 * Shows watch-face dials in a two-column grid, filtered by a group picked from a drop-down.
 * initData asks the presenter for the group list. When the list arrives, the first group becomes
 * current, its localized name fills the header, and the dial list for its id is requested. Picking
 * another group in the popup repeats that last step with the new id. Dial results replace the grid
 * contents, while an empty or failed response to either request swaps the grid for the empty
 * layout.
 */
package com.weldevo.zd.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldevo.zd.R;
import com.weldevo.zd.adapter.ClockDialAdapter;
import com.weldevo.zd.adapter.ClockDialPopupAdapter;
import com.weldevo.zd.adapter.Decoration.ClockDialDecoration;
import com.weldevo.zd.base.BaseActivity;
import com.weldevo.zd.http.bean.ServerClockDialBean;
import com.weldevo.zd.http.bean.ServerClockDialGroupBean;
import com.weldevo.zd.mvp.Contract.ClockDialContract;
import com.weldevo.zd.mvp.presenter.ClockDialPresenter;
import com.weldevo.zd.tool.Utils;
import com.weldevo.zd.tool.WindowUtils;
import com.weldevo.zd.widgets.CommonPopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 表盘页面
 */
public class ClockDialActivity extends BaseActivity<ClockDialContract.IClockDialPresenter> implements ClockDialContract.IClockDialView {

    private TextView mGroupTypeTv;
    private ImageView mGroupTypeIv;
    private RecyclerView mRecyclerView;
    private ConstraintLayout mEmptyLayout;
    private ClockDialAdapter mAdapter;
    /**
     * Replaced as a whole by the group callback; the popup reads it both to size itself and to
     * build its rows.
     */
    private List<ServerClockDialGroupBean> mGroupList = new ArrayList<>();
    /**
     * Filled in place and never reassigned, because this instance is the one handed to
     * ClockDialAdapter in initView.
     */
    private List<ServerClockDialBean> mClockDialList = new ArrayList<>();
    private CommonPopupWindow mPopupWindow;
    /**
     * Id of the selected group; null until the group list first arrives, and passed unchanged to
     * the presenter by requestData.
     */
    private Long mGroupId;

    public static void startClockDialActivity(Context context) {
        Intent intent = new Intent(context, ClockDialActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mGroupTypeTv = (TextView) findViewById(R.id.clock_dial_type);
        mGroupTypeIv = (ImageView) findViewById(R.id.clock_dial_iv);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mEmptyLayout = (ConstraintLayout) findViewById(R.id.clock_dial_empty_layout);
        // The label and the arrow open the same popup, anchored under the label.
        mGroupTypeTv.setOnClickListener(this);
        mGroupTypeIv.setOnClickListener(this);
        mAdapter = new ClockDialAdapter(this, mClockDialList);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.addItemDecoration(new ClockDialDecoration(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.string_app_clock_dial));
        if (mPresenter != null) {
            mPresenter.getClockDialGroupList();
        }
    }

    @Override
    protected ClockDialContract.IClockDialPresenter createPresenter() {
        return new ClockDialPresenter(this);
    }

    private void requestData() {
        if (mPresenter != null) {
            mPresenter.getClockDialList(mGroupId);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.clock_dial_iv || id == R.id.clock_dial_type) {
            showDownPop(mGroupTypeTv);
        }
    }

    private void showDownPop(View anchorView) {
        // Returns while a popup is already up, so repeated taps do not stack windows; a closed
        // popup is simply built again.
        if (mPopupWindow != null && mPopupWindow.isShowing()) return;

        // The height is 50 dp per group, capped at six rows: 3 groups give 150 dp, and 10 groups
        // give 300 dp with the list scrolling.
        mPopupWindow = new CommonPopupWindow.Builder(mContext)
                .setBackGroundLevel(0.95f)
                .setView(R.layout.popup_list)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, WindowUtils.dipToPx(mContext, 50f) * Math.min(mGroupList.size(), 6))
                .setAnimationStyle(R.style.Pop_Anim_Down)
                .setViewOnclickListener((view, layoutResId) -> {
                    RecyclerView mList = view.findViewById(R.id.popup_data_list);
                    final ClockDialPopupAdapter adapter = new ClockDialPopupAdapter(mContext, mGroupList, mGroupId);
                    mList.setAdapter(adapter);
                    mList.setLayoutManager(new LinearLayoutManager(mContext));
                    adapter.setOnItemClickListener((list, position) -> {
                        // Selecting a row makes it the current group, relabels the header in
                        // Chinese or English by device language, reloads the dials and closes the
                        // popup.
                        mGroupId = mGroupList.get(position).getId();
                        mGroupTypeTv.setText(Utils.isLanguageZh() ? list.get(position).getCnName() : list.get(position).getEnName());
                        requestData();
                        mPopupWindow.dismiss();
                    });
                })
                .setOutsideTouchable(true)
                .create();
        mPopupWindow.showAsDropDown(anchorView);
        // The arrow points up while the popup is open, and the dismiss listener turns it back down
        // whenever the popup is dismissed.
        mPopupWindow.setOnDismissListener(() -> mGroupTypeIv.setImageResource(R.mipmap.icon_down));
        mGroupTypeIv.setImageResource(R.mipmap.icon_up);
    }

    @Override
    public void onRequestClockDialSuccess(List<ServerClockDialBean> list) {
        // Wrapped in runOnUiThread so the presenter may deliver results from any thread.
        runOnUiThread(() -> {
            mClockDialList.clear();
            mClockDialList.addAll(Collections.unmodifiableList(list));
            mAdapter.notifyDataSetChanged();
            mEmptyLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onRequestClockDialEmpty() {
        setEmpty();
    }

    @Override
    public void onRequestClockDialFail() {
        setEmpty();
    }

    @Override
    public void onRequestClockDialGroupSuccess(List<ServerClockDialGroupBean> list) {
        runOnUiThread(() -> {
            // Only the first group is chosen automatically; later choices come from the popup.
            mGroupList = Collections.unmodifiableList(list);
            ServerClockDialGroupBean bean = list.get(0);
            mGroupId = bean.getId();
            mGroupTypeTv.setText(Utils.isLanguageZh() ? bean.getCnName() : bean.getEnName());
            requestData();
        });
    }

    @Override
    public void onRequestClockDialGroupEmpty() {
        setEmpty();
    }

    @Override
    public void onRequestClockDialGroupFail() {
        setEmpty();
    }

    /**
     * Shared by all four empty and failure callbacks; it only swaps visibility and leaves the old
     * dial list in the adapter.
     */
    private void setEmpty() {
        runOnUiThread(() -> {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_clock_dial;
    }

    @Override
    public boolean isUseToolbar() {
        return true;
    }
}
