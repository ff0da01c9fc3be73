/*
 * Lets the user choose between the domestic map and Google Maps, saved as the boolean "mapType" in
 * SPUtils, where true means domestic. The views with ids unit_setting_metric_iv and
 * unit_setting_imperial_iv are the two selection marks. initData shows one mark based on the saved
 * value, a language-based default and whether Google services are available. onClickView switches
 * the mark and saves it, and a "receive_change_metric" event runs initData again.
 */
package com.weldevo.zd.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseActivity;
import com.weldevo.zd.base.IPresenter;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.tool.SPUtils;
import com.weldevo.zd.tool.Utils;

public class MapSettingActivity extends BaseActivity {


    private ImageView mMetricIv;
    private ImageView mImperialIv;
    private boolean isSupportGoogle;

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_map_setting;
    }

    /**
     * 打开地图设置Activity
     *
     * @param context context
     */
    public static void startMapSettingActivity(Context context) {

        Intent intent = new Intent(context, MapSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mMetricIv = (ImageView) findViewById(R.id.unit_setting_metric_iv);
        mImperialIv = (ImageView) findViewById(R.id.unit_setting_imperial_iv);
        findViewById(R.id.unit_setting_metric_layout).setOnClickListener(this);
        findViewById(R.id.unit_setting_imperial_layout).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.app_map_setting));
        //当为中文的时候，默认选中国内
        String language = Utils.getLanguage();
        // A null language or "zh" makes the domestic map the default; for example, "en" gives
        // false, which means Google Maps.
        boolean chooseDefaultUnits = language == null || language.equals("zh");
        //检测是否支持google
        isSupportGoogle = Utils.isGoogleServiceAvalibe(this);
        // 读取保存的地图类型，默认按语言环境选择
        boolean mapType = (boolean) SPUtils.get(mContext, "mapType", chooseDefaultUnits);
        if (mapType) {//选中国内地图
            mMetricIv.setVisibility(View.VISIBLE);
            mImperialIv.setVisibility(View.GONE);
        } else if (!isSupportGoogle) {// 不支持谷歌服务，只能选中国内地图
            mMetricIv.setVisibility(View.VISIBLE);
            mImperialIv.setVisibility(View.GONE);
        } else {//选中谷歌地图
            mMetricIv.setVisibility(View.GONE);
            mImperialIv.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if ("receive_change_metric".equals(event.getMessage())) {
            // initData ignores its Bundle, so passing null just redraws the marks from the saved
            // value.
            initData(null);
        }
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        switch (v.getId()) {
            case R.id.unit_setting_metric_layout:
                // Acts only when this mark is hidden, so tapping the current choice again writes
                // nothing.
                if (mMetricIv.getVisibility() == View.GONE) {
                    mMetricIv.setVisibility(View.VISIBLE);
                    mImperialIv.setVisibility(View.GONE);
                    SPUtils.put(mContext, "mapType", true);
                }
                break;
            case R.id.unit_setting_imperial_layout:
                if (mImperialIv.getVisibility() == View.GONE) {
                    //不支持谷歌服务，无法切换为谷歌地图
                    if (!isSupportGoogle) {
                        showToast(getString(R.string.app_google_map_hint));
                        return;
                    }
                    mMetricIv.setVisibility(View.GONE);
                    mImperialIv.setVisibility(View.VISIBLE);
                    SPUtils.put(mContext, "mapType", false);
                }
                break;
            default:
                break;
        }
    }
}
