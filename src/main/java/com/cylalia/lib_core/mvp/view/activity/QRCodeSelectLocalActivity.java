/*
 * Shows a fixed set of QR code slots for one category and opens the detail screen for the tapped
 * slot. Category 0 gives wallet payment codes, and any other value gives contact codes.
 * handleIntent reads the category from the launch intent, and initData builds the entries and asks
 * the presenter for the stored codes; onResume asks again. showHealthMore maps each slot type to
 * its code text for the adapter, and showHealthNext empties that map. The type numbers in the
 * entries are passed to QRCodeLocalDetailActivity.start and key the code stored there.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.QRCodeSelectLocalAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.DataEntity;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.ComponentPresenter;
import com.cylalia.lib_core.tool.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import contract.ComponentPresenterContract;
import contract.ComponentViewContract;

public class QRCodeSelectLocalActivity extends BaseBluetoothDataActivity<ComponentPresenterContract> implements ComponentViewContract {
    private static final String TAG = "QRCodeSelectLocalActivity";
    private QRCodeSelectLocalAdapter adapter = new QRCodeSelectLocalAdapter();
    /**
     * Taken from the launch intent; 0 selects the wallet entries and anything else selects the
     * contact entries.
     */
    private int category;
    private List<DataEntity> entries = new ArrayList<>();
    /**
     * Codes returned for this category, kept only to build the adapter's map.
     */
    private List<QRCodeData> syncedList = new ArrayList<>();

    public static void start(Context context, int category) {
        context.startActivity(new Intent(context, QRCodeSelectLocalActivity.class)
                .putExtra("category", category));
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_select_qr_code;
    }

    @Override
    protected ComponentPresenterContract createPresenter() {
        return new ComponentPresenter(this);
    }

    @Override
    protected void initEvent() {
        RecyclerView mRv = findViewById(ViewIds.qr_code_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRv.setLayoutManager(layoutManager);
        mRv.setAdapter(adapter);
        mRv.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Clearing first keeps entries from doubling if initData runs again.
        entries.clear();
        // The wallet set uses types 0 to 3. The contact set uses types 0, 2, 4, 5, 6 and 7, so
        // types 1 and 3 are absent there.
        if (category == 0) {
            setToolbarTitle(getString(StringResourceIds.app_wallet));
            entries.add(new DataEntity(0, MipmapRes.weixin_skm_icon, getString(StringResourceIds.app_qr_wallet_wx)));
            entries.add(new DataEntity(1, MipmapRes.zhifubao_skm_icon, getString(StringResourceIds.app_qr_wallet_alipay)));
            entries.add(new DataEntity(2, MipmapRes.qq_skm_icon, getString(StringResourceIds.app_qr_wallet_qq)));
            entries.add(new DataEntity(3, MipmapRes.yinlian_skm_icon, getString(StringResourceIds.app_qr_wallet_unionpay)));
        } else {
            DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
            // When device data is missing or its contact switch is not 1, the contact title is
            // used.
            if (adapterData != null && adapterData.getContactSwitch() == 1) {
                setToolbarTitle(getString(StringResourceIds.app_my_card));
            } else {
                setToolbarTitle(getString(StringResourceIds.app_contact_find));
            }
            entries.add(new DataEntity(0, MipmapRes.weixin_icon, getString(StringResourceIds.app_qr_contact_wx)));
            entries.add(new DataEntity(2, MipmapRes.qq_skm_icon, getString(StringResourceIds.app_qr_contact_qq)));
            entries.add(new DataEntity(4, MipmapRes.facebook2_icon, getString(StringResourceIds.app_qr_contact_facebook)));
            entries.add(new DataEntity(5, MipmapRes.twitter2_icon, getString(StringResourceIds.app_qr_contact_twitter)));
            entries.add(new DataEntity(6, MipmapRes.whats_app_icon, getString(StringResourceIds.app_qr_contact_whatsapp)));
            entries.add(new DataEntity(7, MipmapRes.instagram_icon, getString(StringResourceIds.app_qr_contact_instagram)));
        }
        adapter.setData(entries);
        adapter.setOnItemClickListener(new QRCodeSelectLocalAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int type, int position) {
                // Reads category from the field at click time, so it matches the list being shown.
                QRCodeLocalDetailActivity.start(context, category, type);
            }
        });
        // A null second argument requests every stored code in the category, and the result comes
        // back through showHealthMore or showHealthNext.
        presenter.loadQrCodeByCategory(category, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads after returning from the detail screen so a saved or cleared code shows at once.
        presenter.loadQrCodeByCategory(category, null);
    }

    @Override
    protected void handleIntent(Intent intent) {
        // A missing extra yields 0, which shows the wallet list.
        category = intent.getIntExtra("category", 0);
    }

    @Override
    public void showHealthMore(List qrCodeList) {
        syncedList.clear();
        syncedList.addAll(Collections.unmodifiableList(qrCodeList));
        Map<Integer, String> data = adapter.getDataMap();
        data.clear();
        for (QRCodeData item : syncedList) {
            // This map holds the code text itself, not the remark the select screen shows. A null
            // text becomes an empty string, and a later duplicate type overwrites an earlier one.
            data.put(item.getType(), item.getQrCodeText() == null ? "" : item.getQrCodeText());
        }
        adapter.setDataMap(data);
    }

    @Override
    public void showHealthNext() {
        LogUtils.d(TAG, "onResponseQRCodeEmptyData");
        // Only the shown map is emptied; syncedList keeps its last contents.
        Map<Integer, String> data = adapter.getDataMap();
        data.clear();
        adapter.setDataMap(data);
    }
}
