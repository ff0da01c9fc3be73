/*
 * Robolectric tests of the music transfer screen. Songs are "picked" by answering the screen's
 * activity-for-result with a ClipData of file URIs, and the list's adapter is then polled until it
 * fills. One test checks which picked files the list keeps. The other connects a simulated watch
 * through AtkWatch, taps the send button, waits for an InstallDialog and compares the bytes the
 * watch's peer holds under each file name. Both tests reset the app config held by the
 * UserOperationManager singleton before building the screen.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.adapter.MusicTransAdapter;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.widgets.InstallDialog;
import com.cylalia.watch.AtkWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class MusicTransActivityTest {

    /**
     * Picked songs are listed for sending: an MP3 as it is; a song FFmpeg can't convert to MP3
     * (here a FLAC, with no FFmpeg to run) is left out.
     */
    @Test
    public void listsThePickedSongsAndDropsOneThatCannotBeConverted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh AppConfigData goes into the shared singleton before the screen is built, so this
        // test doesn't inherit config left by an earlier test.
        UserOperationManager.get().setAppConfigData(new AppConfigData());
        File mp3 = new File(app.getCacheDir(), "Morning.mp3");
        File flac = new File(app.getCacheDir(), "Evening.flac");
        // Three bytes are enough here, because the test checks only the listed name and path and
        // never the content.
        Files.write(mp3.toPath(), new byte[]{1, 2, 3});
        Files.write(flac.toPath(), new byte[]{4, 5, 6});

        // pick clicks btn_opt to open the picker before it answers it, so the screen must be fully
        // set up first.
        MusicTransAdapter adapter = pick(Robolectric.buildActivity(MusicTransActivity.class).setup().get(), mp3, flac);
        assertEquals(1, adapter.getItemCount());
        // The listed name is the file name without its extension: "Morning.mp3" gives "Morning".
        assertEquals("Morning", adapter.getData().get(0).getName());
        // The entry's path is the picked file's own path.
        assertEquals(mp3.getPath(), adapter.getData().get(0).getPath());
    }

    /** Two picked MP3s sent to a type 9 watch reach it whole under their names, and the screen says so. */
    @Test
    public void twoSongsReachTheWatch() throws Exception {
        // The finally block calls forget, so a failing assertion still releases this watch before
        // the next test runs.
        AtkWatch watch = AtkWatch.connect("songs@example.com", "C0:FF:EE:00:00:2D");
        try {
            Application app = RuntimeEnvironment.getApplication();
            UserOperationManager.get().setAppConfigData(new AppConfigData());
            // The two fixed seeds give repeatable but different contents, and the sizes differ
            // (3000 and 1700 bytes), so swapping the files fails the byte comparison.
            byte[] morning = new byte[3000];
            byte[] evening = new byte[1700];
            new Random(29).nextBytes(morning);
            new Random(30).nextBytes(evening);
            File first = new File(app.getCacheDir(), "Morning.mp3");
            File second = new File(app.getCacheDir(), "Evening.mp3");
            Files.write(first.toPath(), morning);
            Files.write(second.toPath(), evening);

            MusicTransActivity screen = Robolectric.buildActivity(MusicTransActivity.class).setup().get();
            // Both songs must be listed before sending, or the click below would have nothing to
            // send.
            assertEquals(2, pick(screen, first, second).getItemCount());
            // The same btn_opt that opened the picker inside pick is clicked again; with songs
            // listed, the test expects it to start the transfer.
            screen.findViewById(R.id.btn_opt).performClick();
            AtkWatch.await(() -> ShadowDialog.getLatestDialog() instanceof InstallDialog);

            // The dialog is asserted again so the test fails here if the wait ended without it.
            assertTrue(ShadowDialog.getLatestDialog() instanceof InstallDialog);
            // The peer keys received files by their full name, extension included.
            assertArrayEquals(morning, watch.peer.getFiles().get("Morning.mp3"));
            assertArrayEquals(evening, watch.peer.getFiles().get("Evening.mp3"));
        } finally {
            watch.forget();
        }
    }

    /** The songs picked in the audio picker, once the screen has listed them. */
    private static MusicTransAdapter pick(MusicTransActivity screen, File... files) throws InterruptedException {
        // With the list empty, this click starts the picker for a result; the started intent is
        // taken next so the result can be matched to its request.
        screen.findViewById(R.id.btn_opt).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // files must hold at least one file, or files[0] throws ArrayIndexOutOfBoundsException.
        // The first URI creates the ClipData with a null label, and the rest are added as items.
        ClipData picked = ClipData.newRawUri(null, Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            picked.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent result = new Intent();
        result.setClipData(picked);
        // Robolectric delivers this intent to the screen as the picker's RESULT_OK reply for the
        // same request.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, result);

        RecyclerView list = screen.findViewById(R.id.rv_list);
        MusicTransAdapter adapter = (MusicTransAdapter) list.getAdapter();
        // The list fills asynchronously. The loop polls for up to 10 seconds, idling the main
        // looper so posted updates run, and sleeps 20 ms between tries. On timeout it returns the
        // empty adapter, and the callers' count checks fail.
        long until = System.currentTimeMillis() + 10_000;
        while (adapter.getItemCount() == 0 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return adapter;
    }
}
