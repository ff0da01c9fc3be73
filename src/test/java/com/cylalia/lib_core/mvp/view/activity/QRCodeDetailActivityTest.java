/*
 * Robolectric tests, with native graphics and a plain Application, for the screen that shows,
 * clears or takes the QR code of the type in its "type" extra. setUp makes RxJava's io and main
 * schedulers trampolines, so queued work runs on the test's thread. tearDown resets them and
 * closes any watch connection the WatchBleManager singleton still holds. Tests seed the Room QR
 * table for the current uid, then build the screen. They check the drawn code (decoded back to
 * text), the remark, the save button, the watch's sent commands or the stored rows.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.bluetooth.WatchBleManager;

import app.res.StringResourceIds;
import app.res.ViewIds;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import qrcode.QRCodeEncoder;

/** Job: the QR code screen of a type shows the stored code of that type, drawn from its text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeDetailActivityTest {

    @Before
    public void setUp() {
        // A trampoline scheduler runs each task on the calling thread, so database and UI work
        // finishes inside the test.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        // The manager is a singleton that outlives a test, so a connection left open here would
        // carry into the next one.
        if (WatchBleManager.getInstance().getCrpHelper().getConnection() != null) {
            WatchBleManager.getInstance().getCrpHelper().getConnection().close();
            WatchBleManager.getInstance().unbind();
        }
    }

    @Test
    public void showsTheStoredCodeOfItsType() {
        Application app = RuntimeEnvironment.getApplication();
        // AppUtils is initialised with the app before the screen or the database is used.
        AppUtils.init(app);
        QRCodeData card = new QRCodeData();
        // The row's mid is the current uid, so the screen's query for this user finds it; the
        // check later in this file queries by (type, uid) the same way.
        card.setMid(UserOperationManager.get().getUid());
        card.setType(3);
        card.setQrCodeText("https://cards.example/u/42");
        card.setRemark("Business card");
        AppDatabase.getInstance(app).qRCodeDao().insert(card);

        QRCodeDetailActivity screen = Robolectric.buildActivity(QRCodeDetailActivity.class,
                new Intent(app, QRCodeDetailActivity.class).putExtra("type", 3)).setup().get();
        ImageView code = screen.findViewById(ViewIds.qr_code_iv);
        // The image may be set after the screen's async work, so the loop polls for up to 10
        // seconds, idling the main looper.
        long until = System.currentTimeMillis() + 10_000;
        while (code.getDrawable() == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }

        assertEquals("Business card", ((TextView) screen.findViewById(ViewIds.qr_code_remark_edt)).getText().toString());
        Drawable shown = code.getDrawable();
        assertNotNull(shown);
        // The drawable is drawn into an ARGB bitmap of its intrinsic size and decoded. The NATIVE
        // graphics mode gives real pixels to decode.
        Bitmap picture = Bitmap.createBitmap(shown.getIntrinsicWidth(), shown.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        shown.setBounds(0, 0, picture.getWidth(), picture.getHeight());
        shown.draw(new Canvas(picture));
        assertEquals("https://cards.example/u/42", QRCodeEncoder.decodeQrCode(picture));
    }

    @Test
    public void aTypeWithoutAStoredCodeShowsNoneAndCannotBeSaved() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);

        QRCodeDetailActivity screen = Robolectric.buildActivity(QRCodeDetailActivity.class,
                new Intent(app, QRCodeDetailActivity.class).putExtra("type", 5)).setup().get();
        // Type 5 has no stored row, so the image stays empty, the remark falls back to app_qr_name
        // and saving is disabled.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(((ImageView) screen.findViewById(ViewIds.qr_code_iv)).getDrawable());
        assertEquals(app.getString(StringResourceIds.app_qr_name),
                ((TextView) screen.findViewById(ViewIds.qr_code_remark_edt)).getText().toString());
        assertFalse(((Button) screen.findViewById(ViewIds.qr_code_save_btn)).isEnabled());
    }

    @Test
    public void clearingACodeOnACrpWatchRemovesTheStoredCodeOnceTheWatchHasEmptiedItsSlot() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        // Bluetooth permissions are granted and the adapter is enabled before the manager is
        // initialised and connects.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        WatchBleManager manager = WatchBleManager.getInstance();
        manager.initialize();
        // The type is set before connecting; the test's name treats type 8 as a CRP watch.
        manager.setWatchType(8);
        BluetoothDevice device = adapter.getRemoteDevice("C0:FF:EE:00:00:08");
        manager.connectDevice(device);
        // The first GATT the device opened is told the connection succeeded, as if the watch had
        // answered.
        shadowOf(shadowOf(device).getBluetoothGatts().get(0)).notifyConnection(device.getAddress());
        QRCodeData card = new QRCodeData();
        card.setMid(UserOperationManager.get().getUid());
        card.setType(2);
        card.setQrCodeText("https://cards.example/u/7");
        card.setRemark("Card");
        AppDatabase.getInstance(app).qRCodeDao().insert(card);

        QRCodeDetailActivity screen = Robolectric.buildActivity(QRCodeDetailActivity.class,
                new Intent(app, QRCodeDetailActivity.class).putExtra("type", 2)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // toolbar_right opens a confirm dialog, and tv_pos accepts it.
        screen.findViewById(ViewIds.toolbar_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.tv_pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The clear command for slot 2 must reach the watch, and only then is the stored row
        // expected to be gone.
        assertTrue(manager.getCrpHelper().getConnection().getSentCommands().contains("card_clear:2"));
        assertTrue(AppDatabase.getInstance(app).qRCodeDao().query(2, UserOperationManager.get().getUid()).isEmpty());
    }

    @Test
    public void aCodeScannedIntoAnEmptyPaymentSlotCanBeSaved() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);

        QRCodeDetailActivity screen = Robolectric.buildActivity(QRCodeDetailActivity.class,
                new Intent(app, QRCodeDetailActivity.class).putExtra("type", 4)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Request code 101 and the RESULT_TYPE 1 and RESULT_STRING extras have the same shape the
        // scan screens return.
        screen.onActivityResult(101, android.app.Activity.RESULT_OK,
                new Intent().putExtra("RESULT_TYPE", 1).putExtra("RESULT_STRING", "https://pay.example/u/9"));

        // Type 4 has no stored code, so the scanned text alone enables saving.
        assertTrue(((Button) screen.findViewById(ViewIds.qr_code_save_btn)).isEnabled());
    }
}
