/*
 * Checks that the transfer list offers only the transfers flagged in the adapter data, and that
 * picking one with no watch connected shows a toast instead of opening a screen. The flags are set
 * on the shared UserOperationManager before the activity is built, so the screen finds them when
 * it fills its list.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TransferListActivityTest {

    /** Only the transfers the watch supports are offered, and none opens without a connected watch. */
    @Test
    public void offersTheWatchsTransfersAndNeedsTheWatch() {
        // Two flags are on, so two rows are expected, with image transfer first.
        DeviceAdapterData adapterData = new DeviceAdapterData();
        adapterData.setTransferImg(true);
        adapterData.setBookTransfer(true);
        UserOperationManager.get().setDeviceAdapterData(adapterData);

        TransferListActivity screen = Robolectric.buildActivity(TransferListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        // A RecyclerView creates no view holders until it is measured and laid out; without this
        // step findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder image = list.findViewHolderForAdapterPosition(0);
        assertEquals(screen.getString(R.string.app_image_transfer),
                ((TextView) image.itemView.findViewById(R.id.tv_name)).getText().toString());

        image.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.please_connect_device_first), ShadowToast.getTextOfLatestToast());
        // Null here means the click started no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
