package com.weldevo.zd.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The QR code screen lists the code kinds the bound model takes and opens the tapped kind's codes. */
@RunWith(RobolectricTestRunner.class)
public class SelectQRCodeActivityTest {

    @After
    public void tearDown() {
        UserOperationManager.get().resetDeviceAdapterData();
    }

    @Test
    public void listsTheModelsCodeKindsAndOpensTheTappedOne() {
        DeviceAdapterData model = new DeviceAdapterData();
        model.setExt("{\"qrCode\":{\"list\":[0,2],\"width\":120,\"height\":120,\"maxPacketSize\":200}}");
        UserOperationManager.get().setDeviceAdapterData(model);
        ActivityController<SelectQRCodeActivity> controller = Robolectric.buildActivity(SelectQRCodeActivity.class).setup();
        SelectQRCodeActivity screen = controller.get();
        RecyclerView kinds = screen.findViewById(R.id.qr_code_recyclerView);
        kinds.measure(0, 0);
        kinds.layout(0, 0, 480, 1600);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, kinds.getAdapter().getItemCount());
        assertEquals(screen.getString(R.string.string_qr_code_qq),
                ((TextView) kinds.getChildAt(1).findViewById(R.id.adapter_item_select_qrcode_tv)).getText().toString());
        kinds.getChildAt(1).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.cylalia.lib_core.mvp.view.activity.QRCodeDetailActivity", next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", -1));
        controller.destroy();
    }
}
