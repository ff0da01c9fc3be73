/*
 * Runs ClockDialPresenter against a StoreServer seeded with two dial descriptions in its
 * clockdials folder: one for plan 7 and number 100 with a four-byte upgrade file, and one for plan
 * 6. The anonymous ClockDialView records the listed dials and the downloaded path. Its two
 * download callbacks count down a latch, so the test can wait for the asynchronous download. The
 * test lists the dials for plan 7, downloads the listed dial's file and compares its bytes with
 * the seeded ones.
 */
package com.cylalia.lib_core.mvp.presenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;

import com.cylalia.lib_core.bean.dial.DialXkyData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mvp.contract.ClockDialView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The dial push of the Xky watches: the server's clock dials made for the bound watch's plan and
 * number are listed, and the chosen dial's file is downloaded for the transfer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClockDialPresenterTest {

    private StoreServer store;
    private List dials;
    private String downloaded;
    /**
     * The latch starts at one and either download callback releases it, so a failed download also
     * ends the wait; the test then fails on the null path instead of hanging.
     */
    private final CountDownLatch download = new CountDownLatch(1);

    private final ClockDialView view = new ClockDialView() {
        @Override public void showDialList(List dialList) { dials = dialList; }
        @Override public void onDialListFailed() { }
        @Override public void onDownloadSuccess(String filePath) { downloaded = filePath; download.countDown(); }
        @Override public void onDownloadFailure() { download.countDown(); }
        @Override public void hideLoading() { }
        @Override public void showMessage(String msg) { }
        @Override public Context getViewContext() { return RuntimeEnvironment.getApplication(); }
    };

    @Before
    public void setUp() throws Exception {
        store = new StoreServer();
        Path dir = Files.createDirectories(store.dataDir.resolve("clockdials"));
        // The description's upgradeFile field names this file, and the downloaded file must match
        // these four bytes exactly.
        Files.write(dir.resolve("orbit.bin"), new byte[]{1, 2, 3, 4});
        Files.writeString(dir.resolve("orbit.json"), "{\"id\":31,\"devicePlan\":7,\"number\":100,\"upgradeFile\":\"orbit.bin\"}");
        // This description has the same number but plan 6, so listing for plan 7 must leave it
        // out.
        Files.writeString(dir.resolve("other.json"), "{\"id\":32,\"devicePlan\":6,\"number\":100}");
        store.signIn("lea@example.org");
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void theWatchsDialsAreListedAndTheChosenOneDownloaded() throws Exception {
        ClockDialPresenter presenter = new ClockDialPresenter(view);
        presenter.setFirmwareCode(7, 100);

        // This is read right after setFirmwareCode, so the list must reach showDialList before
        // that call returns; with other.json filtered out, only id 31 remains.
        assertEquals(1, dials.size());
        DialXkyData dial = (DialXkyData) dials.get(0);
        assertEquals(31, dial.getId());

        presenter.upgradeFirmware(dial.getUpgradeFile());
        // The await result is ignored; on a timeout, downloaded stays null and the next assertion
        // fails.
        download.await(20, TimeUnit.SECONDS);
        assertNotNull(downloaded);
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(Paths.get(downloaded)));
    }
}
