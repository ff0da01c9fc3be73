/*
 * Lets the user toggle the repeat flags of an alarm and return them to the caller. The caller
 * passes a string list as the "data" extra, and handleIntent copies it into mList. RepeatAdapter
 * shows mList and reports taps. onItemClick overwrites the tapped entry with "1" or "0". The
 * toolbar's right button sends mList back under "data" with RESULT_OK.
 */
package com.weldevo.zd.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldevo.zd.R;
import com.weldevo.zd.adapter.RepeatAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter2;

import java.util.ArrayList;

/**
 * 重复闹钟设置
 */
public class RepeatActivity extends BaseActivity<BasePresenter2> implements RepeatAdapter.OnItemClickListener{

    private RecyclerView mRecyclerView;
    /**
     * Working copy of the flags; the same list is handed to the adapter, so positions reported by
     * onItemClick index into it.
     */
    private ArrayList<String> mList = new ArrayList<>();

    public static void startRepeatActivityForResult(Activity context , ArrayList<String> list , int requestCode){
        Intent intent = new Intent(context , RepeatActivity.class);
        intent.putStringArrayListExtra("data" , list);
        context.startActivityForResult(intent , requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repeat;
    }

    @Override
    protected void handleIntent(Intent intent) {
        if(intent != null){
            ArrayList<String> list = intent.getStringArrayListExtra("data");
            // A null or empty extra leaves mList empty, so the adapter has no rows.
            if(list != null && list.size() > 0){
                mList.addAll(list);
            }
        }
    }

    @Override
    protected void initEvent() {
        mRecyclerView = findViewById(R.id.recyclerView);
        toolbarRight.setVisibility(View.VISIBLE);
        toolbarRight.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.repeat_setting));
        RepeatAdapter adapter = new RepeatAdapter(context , mList);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    public void onItemClick(ArrayList<String> list, int position , boolean isClick) {
        // position must be a valid index of mList, or ArrayList.set throws
        // IndexOutOfBoundsException.
        mList.set(position , isClick ? "1" : "0");
    }

    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        // The right toolbar button confirms: the whole list, changed or not, goes back under the
        // same "data" key the caller used.
        if(view.getId() == R.id.toolbar_right){
            Intent intent = new Intent();
            intent.putStringArrayListExtra("data" , mList);
            RepeatActivity.this.setResult(Activity.RESULT_OK , intent);
            finish();
        }
    }
}
