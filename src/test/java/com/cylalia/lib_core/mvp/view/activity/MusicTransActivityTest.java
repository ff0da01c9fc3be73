package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MusicTransActivityTest {

    /**
     * Picked songs are listed for sending: an MP3 as it is; a song FFmpeg can't convert to MP3
     * (here a FLAC, with no FFmpeg to run) is left out.
     */
    @Test
    public void listsThePickedSongsAndDropsOneThatCannotBeConverted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserOperationManager.get().setAppConfigData(new AppConfigData());
        File mp3 = new File(app.getCacheDir(), "Morning.mp3");
        File flac = new File(app.getCacheDir(), "Evening.flac");
        Files.write(mp3.toPath(), new byte[]{1, 2, 3});
        Files.write(flac.toPath(), new byte[]{4, 5, 6});

        MusicTransActivity screen = Robolectric.buildActivity(MusicTransActivity.class).setup().get();
        screen.findViewById(R.id.btn_opt).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        ClipData picked = ClipData.newRawUri(null, Uri.fromFile(mp3));
        picked.addItem(new ClipData.Item(Uri.fromFile(flac)));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, result);

        RecyclerView list = screen.findViewById(R.id.rv_list);
        MusicTransAdapter adapter = (MusicTransAdapter) list.getAdapter();
        long until = System.currentTimeMillis() + 10_000;
        while (adapter.getItemCount() == 0 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, adapter.getItemCount());
        assertEquals("Morning", adapter.getData().get(0).getName());
        assertEquals(mp3.getPath(), adapter.getData().get(0).getPath());
    }
}
