/*
 * Tests three behaviours of the e-book transfer screen under Robolectric. The first picks files
 * through the screen's own picker and checks which files are listed, and that the list survives
 * into a fresh screen. The second sends a listed book to a simulated watch and compares the bytes
 * it received. The third drives a swipe gesture on one row while touching another and checks that
 * both rows end unscrolled. The saved list lives in SPUtils under the "ebook_file" store, keyed
 * "ebook_list_" plus the current user id. The first test waits for it there, and the other two
 * seed it there before the screen opens.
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
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.InstallDialog;
import com.cylalia.watch.AtkWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EBookTransActivityTest {

    /** A picked book is copied in and listed (an empty file is not), and the list is there next time. */
    @Test
    public void listsThePickedBooksAndKeepsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both files sit in the app cache directory. The second is written with zero bytes, and
        // the later count of 1 shows that an empty file is not listed.
        File book = new File(app.getCacheDir(), "Walden.txt");
        File empty = new File(app.getCacheDir(), "Blank.txt");
        Files.write(book.toPath(), "When I wrote the following pages".getBytes(StandardCharsets.UTF_8));
        Files.write(empty.toPath(), new byte[0]);

        EBookTransActivity screen = Robolectric.buildActivity(EBookTransActivity.class).setup().get();
        // The button starts a picker for a result; the test takes the intent the screen started so
        // it can answer that same request.
        screen.findViewById(R.id.btn_opt).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Two URIs go into one ClipData, so the screen receives a multi-file result rather than a
        // single data URI.
        ClipData picked = ClipData.newRawUri(null, Uri.fromFile(book));
        picked.addItem(new ClipData.Item(Uri.fromFile(empty)));
        Intent result = new Intent();
        result.setClipData(picked);
        // This delivers RESULT_OK with the clip back to the screen as the picker's answer.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, result);

        RecyclerView list = screen.findViewById(R.id.rv_list);
        // The copy fills the list from another thread, so the test runs main-looper tasks and
        // sleeps 20 ms per round until a row appears or 10 s pass. On timeout the count stays 0
        // and the assertion below fails.
        long until = System.currentTimeMillis() + 10_000;
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, list.getAdapter().getItemCount());
        // the copy fills the list from its thread; the list is kept once the screen has it back
        String key = "ebook_list_" + com.cylalia.lib_core.common.UserOperationManager.get().getUid();
        // An empty-string default means nothing is saved yet. This wait shares the same deadline
        // as the one above, so both waits together are bounded by 10 s.
        while ("".equals(com.cylalia.lib_core.tool.SPUtils.get(app, "ebook_file", key, "")) && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // A new screen instance has only the saved preference to go on, so one row here shows the
        // list was persisted.
        EBookTransActivity again = Robolectric.buildActivity(EBookTransActivity.class).setup().get();
        RecyclerView listAgain = again.findViewById(R.id.rv_list);
        assertEquals(1, listAgain.getAdapter().getItemCount());
    }

    /** A listed book sent to a type 9 watch reaches it whole under its name, and the screen says so. */
    @Test
    public void aBookReachesTheWatch() throws Exception {
        // The simulated watch is released in the finally block even when an assertion fails.
        AtkWatch watch = AtkWatch.connect("books@example.com", "C0:FF:EE:00:00:29");
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The content cycles 'a' to 'z' (index 0 is 'a', 25 is 'z', 26 is 'a' again), so the
            // byte comparison below catches any lost, cut or reordered part.
            byte[] text = new byte[1200];
            for (int i = 0; i < text.length; i++) {
                text[i] = (byte) ('a' + i % 26);
            }
            File book = new File(app.getCacheDir(), "Walden.txt");
            Files.write(book.toPath(), text);
            // The list entry names the real cache file, and its fileSize of 1200 matches the
            // written length.
            SPUtils.put(app, "ebook_file", "ebook_list_" + UserOperationManager.get().getUid(),
                    "[{\"name\":\"Walden\",\"path\":\"" + book.getPath() + "\",\"fileSize\":1200,\"timestamp\":1}]");

            EBookTransActivity screen = Robolectric.buildActivity(EBookTransActivity.class).setup().get();
            RecyclerView list = screen.findViewById(R.id.rv_list);
            // Without a measure and layout pass, the RecyclerView has bound no rows and
            // findViewHolderForAdapterPosition(0) would return null.
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_sync).performClick();
            // Waits until the screen's latest dialog is an InstallDialog, which is the screen's
            // report that the send finished.
            AtkWatch.await(() -> ShadowDialog.getLatestDialog() instanceof InstallDialog);

            assertTrue(ShadowDialog.getLatestDialog() instanceof InstallDialog);
            // The watch holds the file as "Walden.txt", the listed name "Walden" plus the file's
            // extension.
            assertArrayEquals(text, watch.peer.getFiles().get("Walden.txt"));
        } finally {
            watch.forget();
        }
    }

    /** A row let go before half its menu shows closes, even when another row is touched while it closes. */
    @Test
    public void aRowLetGoClosesWhenAnotherRowIsTouchedAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // The paths need not exist, because this test only lays out and swipes the rows.
        SPUtils.put(app, "ebook_file", "ebook_list_" + UserOperationManager.get().getUid(),
                "[{\"name\":\"Walden\",\"path\":\"/w\",\"fileSize\":1,\"timestamp\":1},"
                        + "{\"name\":\"Emma\",\"path\":\"/e\",\"fileSize\":1,\"timestamp\":2}]");
        EBookTransActivity screen = Robolectric.buildActivity(EBookTransActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        android.view.ViewGroup first = (android.view.ViewGroup) list.getChildAt(0);
        android.view.View second = list.getChildAt(1);
        // Each y is 2 px below the top of that row's tv_sync view: the row's top in the list plus
        // tv_sync's top within its parent.
        float y1 = first.getTop() + first.findViewById(R.id.tv_sync).getTop() + 2;
        float y2 = second.getTop() + second.findViewById(R.id.tv_sync).getTop() + 2;

        // The first row is dragged 150 px to the left (x 300 to 150) and released, which per the
        // test's description is before half its menu shows.
        touch(list, android.view.MotionEvent.ACTION_DOWN, 300, y1);
        touch(list, android.view.MotionEvent.ACTION_MOVE, 250, y1);
        touch(list, android.view.MotionEvent.ACTION_MOVE, 150, y1);
        touch(list, android.view.MotionEvent.ACTION_UP, 150, y1);
        // The second row is pressed straight after the release, while the first row may still be
        // moving back.
        touch(list, android.view.MotionEvent.ACTION_DOWN, 300, y2);
        // The clock is advanced 100 ms and then 200 ms more, and computeScroll is called after
        // each step so that any running scroll moves on to the new time.
        android.os.SystemClock.sleep(100);
        list.computeScroll();
        android.os.SystemClock.sleep(200);
        list.computeScroll();

        // A scrollX of 0 on both rows means the released row closed fully and the touched row did
        // not open.
        assertEquals(0, first.getScrollX());
        assertEquals(0, second.getScrollX());
    }

    /**
     * Builds one event whose down time and event time are both the current uptime, with meta state
     * 0, and sends it through the view's normal touch dispatch.
     */
    private static void touch(android.view.View view, int action, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
