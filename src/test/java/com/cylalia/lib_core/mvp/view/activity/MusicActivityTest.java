/*
 * Feeds song packets straight into DataService.onDeviceStatus while MusicActivity shows its watch
 * tab. It then checks the tab's rows and the songs kept in UserOperationManager. Each MUSIC_LIST
 * packet carries one MusicList packed by unPack, and a MUSIC_LIST_END packet with an empty payload
 * closes the list. The service and the screen are alive together during the test, and tearDown
 * clears the shared song list.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.music.MusicList;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.view.service.DataService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import app.bluetooth.WatchCommandSender2;
import bluetooth.BluetoothPacket;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {

    private ServiceController<DataService> service;
    private ActivityController<MusicActivity> screen;

    /**
     * The watch answers with its songs one at a time and then the end of the list: the watch tab
     * lists them and they are kept as the watch's songs (the slots the next transfer avoids).
     */
    @Test
    public void theWatchsSongsShowOnTheWatchTab() {
        service = Robolectric.buildService(DataService.class).create();
        screen = Robolectric.buildActivity(MusicActivity.class).setup();
        // The watch tab is opened before any song arrives.
        screen.get().findViewById(R.id.tv_tab2).performClick();

        service.get().onDeviceStatus(new BluetoothPacket((byte) 0x55, 0, WatchCommandSender2.MUSIC_COMMAND,
                WatchCommandSender2.MUSIC_LIST, 0, song(0, 7, "Rain", "Ana")));
        service.get().onDeviceStatus(new BluetoothPacket((byte) 0x55, 0, WatchCommandSender2.MUSIC_COMMAND,
                WatchCommandSender2.MUSIC_LIST, 0, song(1, 9, "Sun", "Ben")));
        service.get().onDeviceStatus(new BluetoothPacket((byte) 0x55, 0, WatchCommandSender2.MUSIC_COMMAND,
                WatchCommandSender2.MUSIC_LIST_END, 0, new byte[0]));
        // Runs the work the packets queued on the main looper, so the tab has its rows before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Fragment 1 is the watch tab, and fragment 0 is the phone tab.
        Fragment watchTab = screen.get().getSupportFragmentManager().getFragments().get(1);
        RecyclerView list = watchTab.getView().findViewById(R.id.rcy_music);
        // Without measure and layout no view holders exist, and findViewHolderForAdapterPosition
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView second = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_name);
        assertEquals("Sun", second.getText().toString());
        // Index 1 holds id 9, the second song sent, so the kept list follows arrival order and
        // keeps each song's id.
        assertEquals(9, UserOperationManager.get().getMusicLists().get(1).getId());
    }

    @After
    public void tearDown() {
        // Both are destroyed so that neither one handles a later test's packets.
        screen.destroy();
        service.destroy();
        // the watch's songs kept here would fill a later test's watch
        UserOperationManager.get().setMusicLists(null);
    }

    private static byte[] song(int index, int id, String name, String singer) {
        MusicList song = new MusicList();
        song.setIndex(index);
        song.setId(id);
        song.setName(name);
        song.setSinger(singer);
        // The duration is the same for every song; only index, id, name and singer differ.
        song.setDuration(200);
        return song.unPack();
    }
}
