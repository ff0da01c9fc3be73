/*
 * Writes small JPEGs into the "cameras" folder under PathProvider's base dir, then opens
 * CameraImagesActivity and checks its list order, its delete flow and its image viewer. Deleting
 * takes four taps in order: the delete icon, the toolbar's right button, the option button, then
 * the dialog's positive button. The files are removed off the main thread, so the test polls for
 * them and then idles the main looper to let the screen refresh. The viewer is an XPopup view
 * added to the window's decor view, found by scanning its children.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.adapter.CameraImagesAdapter;
import com.lxj.xpopup.core.ImageViewerPopupView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import storage.PathProvider;

/**
 * The photos of the "cameras" folder: listed newest first, deleted when selected, and shown in
 * the image viewer when tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraImagesActivityTest {

    /**
     * The time goes into the file name. Both that number and the write order put the 2000 photo
     * after the 1000 one.
     */
    private static File photo(long time) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(PathProvider.getBaseDir(app), "cameras");
        dir.mkdirs();
        File file = new File(dir, "captured_image_" + time + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 20×20 bitmap, compressed as JPEG at quality 90, so the file decodes as an
            // image.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static CameraImagesActivity open() {
        CameraImagesActivity screen = Robolectric.buildActivity(CameraImagesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void listsThePhotosNewestFirstAndDeletesTheSelectedOnes() throws Exception {
        File older = photo(1000);
        File newer = photo(2000);
        CameraImagesActivity screen = open();
        CameraImagesAdapter adapter = (CameraImagesAdapter) ((RecyclerView) screen.findViewById(R.id.rv_list)).getAdapter();
        // Each adapter entry is a pair whose first part is the file's absolute path; index 0 holds
        // the newer photo.
        assertEquals(newer.getAbsolutePath(), adapter.getData().get(0).getFirst());
        assertEquals(older.getAbsolutePath(), adapter.getData().get(1).getFirst());

        screen.findViewById(R.id.iv_delete).performClick();
        screen.findViewById(R.id.toolbar_right).performClick();
        screen.findViewById(R.id.tv_opt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // Polls for at most 100 × 20 ms, two seconds in all, until both files are gone.
        for (int i = 0; i < 100 && (older.exists() || newer.exists()); i++) {
            Thread.sleep(20);
        }
        // Gives the background delete time to post its result, which the idle then runs on the
        // main thread.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(older.exists() || newer.exists());
        // With both photos deleted the adapter is empty and the empty layout shows.
        assertEquals(0, adapter.getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_empty).getVisibility());
    }

    @Test
    public void aTappedPhotoOpensTheViewerWhichPagesRoundTheList() throws Exception {
        photo(1000);
        photo(2000);
        CameraImagesActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.rv_list);

        // Child 1 is the second row, the older photo.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ImageViewerPopupView viewer = null;
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        // Checks every child of the decor view; if several are viewers, the last one wins.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ImageViewerPopupView) {
                viewer = (ImageViewerPopupView) decor.getChildAt(i);
            }
        }
        assertNotNull(viewer);
        ViewPager pager = (ViewPager) viewer.getChildAt(0);
        // The pager's index is taken modulo the two photos, so the check holds however the viewer
        // offsets its starting page; 1 is the tapped, older photo.
        assertEquals(1, pager.getCurrentItem() % 2);
        // the page past the last photo is the first one again; the thumbnail it stands for is found
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        // One page past index 1 gives (1 + 1) % 2 = 0, the newer photo.
        assertEquals(0, pager.getCurrentItem() % 2);
    }
}
