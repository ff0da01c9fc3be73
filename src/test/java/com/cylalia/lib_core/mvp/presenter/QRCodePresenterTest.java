/*
 * Checks how QRCodePresenter parses a scanned code. A code whose m parameter has three
 * colon-separated fields (number, connected flag, MAC) reaches showQRCode, and anything else
 * reaches showQRCodeError. The view writes each outcome into shown as text, in call order.
 */
package com.cylalia.lib_core.mvp.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.cylalia.lib_core.bean.qr.QRCodeResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import contract.QRCodeView;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Binding by QR code: the code printed for a watch ("...?m=number:connected:mac") gives the
 * MAC the device page then scans for; any other code is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QRCodePresenterTest {

    /**
     * One entry per parse: "number connected mac" for an accepted code, or "refused".
     */
    private final List<String> shown = new ArrayList<>();

    @Before
    public void setUp() {
        // Runs any Rx work the presenter schedules on the calling thread, so shown is filled in
        // call order before the asserts.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private QRCodeView view() {
        Context context = RuntimeEnvironment.getApplication();
        return new QRCodeView() {
            @Override
            public void showQRCode(QRCodeResp resp) {
                shown.add(resp.getNumber() + " " + resp.isConnect() + " " + resp.getMacAddress());
            }

            @Override
            public void showQRCodeError() {
                shown.add("refused");
            }

            @Override
            public void hideLoading() {
            }

            @Override
            public void showMessage(String msg) {
            }

            @Override
            public Context getViewContext() {
                return context;
            }
        };
    }

    @Test
    public void aWatchsCodeGivesItsMacAndOtherCodesAreRefused() {
        QRCodePresenter presenter = new QRCodePresenter(view());

        // Three fields give number 12, connected flag 0 and a 12-digit MAC.
        presenter.parseQrCode("https://watch.example/bind?m=12:0:C01122334455");
        // Only two fields, with no connected flag, so this code is refused.
        presenter.parseQrCode("https://watch.example/bind?m=12:C01122334455");
        presenter.parseQrCode("hello");

        // Flag 0 reads as false, and the 12 hex digits come back split into colon-separated pairs:
        // C0:11:22:33:44:55.
        assertEquals("12 false C0:11:22:33:44:55", shown.get(0));
        assertEquals("refused", shown.get(1));
        assertEquals("refused", shown.get(2));
    }
}
