/*
 * Exercises DialCustomPresenter's upload and listing against a StoreServer with a signed-in user.
 * The view keeps the upload response and the last list, and counts empty-state calls. The test
 * uploads a temporary picture and one data file and checks that the server stored both under its
 * custom folder. It then lists the faces and passes setCustomDialName a path with no file behind
 * it, expecting the empty state.
 */
package com.cylalia.lib_core.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cylalia.lib_core.bean.dial.DialCustomUploadResp;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import mvp.contract.DialCustomView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A custom face's picture and data files uploaded to the server, then listed as the user's custom faces. */
@RunWith(RobolectricTestRunner.class)
public class DialCustomPresenterTest {

    private StoreServer store;
    private DialCustomUploadResp uploaded;
    private List listed;
    /**
     * Counts showDialCustomEmpty calls; the count must stay zero through the upload and rise after
     * the missing picture.
     */
    private int empty;

    private final DialCustomView view = new DialCustomView() {
        @Override public void showDialCustomList(List list) { listed = list; }
        @Override public void showDialCustomEmpty() { empty++; }
        @Override public void showDialCustomLoading() { }
        @Override public void showDialCustomUploaded(DialCustomUploadResp resp) { uploaded = resp; }
        @Override public void hideLoading() { }
        @Override public void showMessage(String msg) { }
        @Override public Context getViewContext() { return RuntimeEnvironment.getApplication(); }
    };

    @Before
    public void setUp() throws Exception {
        store = new StoreServer();
        store.signIn("cleo@example.org");
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void aCustomFaceIsUploadedAndListed() throws Exception {
        File picture = File.createTempFile("face", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        File data = File.createTempFile("face", ".bin");
        Files.write(data.toPath(), new byte[]{4, 5});
        DialCustomPresenter presenter = new DialCustomPresenter(view);

        // The callback and the files on disk are checked right after this call, so the upload must
        // finish before saveCustomDial returns.
        presenter.saveCustomDial(picture.getPath(), Collections.singletonList(data.getPath()), 5, 1);
        assertNotNull(uploaded);
        assertEquals(0, empty);
        // Takes the first entry under custom as a folder and lists it; the picture plus the single
        // data file make two.
        File[] kept = store.dataDir.resolve("custom").toFile().listFiles()[0].listFiles();
        assertEquals(2, kept.length);

        // resetCustomDial is expected to deliver the list again, now holding the one uploaded
        // face.
        presenter.resetCustomDial();
        assertEquals(1, listed.size());

        // a picture the server cannot take (no file) is not uploaded
        presenter.setCustomDialName(new File(picture.getParent(), "missing.png").getPath(), 3);
        assertTrue(empty > 0);
    }
}
