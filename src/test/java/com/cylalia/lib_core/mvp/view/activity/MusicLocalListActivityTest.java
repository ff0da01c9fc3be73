/*
 * Tests the screen that lists the phone's MP3s and sends a tapped one to a watch. A
 * ContentProvider registered under the media store authority supplies three fixed audio rows, and
 * the Room music table marks what was already sent. AtkWatch connects a watch whose peer records
 * the transferred file and can refuse a write. The transfer tests tap Evening.mp3, whose DATA path
 * is a real temp file filled per test, then wait for the success toast. They check that the bytes
 * after the song's info block match the audio, with any leading ID3v2 tag stripped. One test also
 * drives MusicActivity's phone and watch tabs, and one feeds refusal codes straight into
 * DataService.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.MusicData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.mvp.view.service.DataService;
import com.cylalia.watch.AtkWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import app.bluetooth.WatchCommandSender2;
import bluetooth.BluetoothPacket;

@RunWith(RobolectricTestRunner.class)
public class MusicLocalListActivityTest {
    /**
     * This is the only row whose DATA path exists on disk. Each transfer test writes its bytes
     * here before the screen starts.
     */
    private static final File EVENING = new File(System.getProperty("java.io.tmpdir"), "Evening.mp3");

    /** The phone's audio library as the media provider gives it: two MP3s and an M4A. */
    public static class MediaLibrary extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // query ignores its projection, selection and sort order, so every query gets these
            // columns and these rows in this order.
            MatrixCursor songs = new MatrixCursor(new String[]{MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.SIZE});
            songs.addRow(new Object[]{"Morning.mp3", "Ana", "/sdcard/Music/Morning.mp3", 215, 3_400_000L});
            songs.addRow(new Object[]{"Evening.mp3", "Ben", EVENING.getPath(), 180, 2_900_000L});
            // The screen leaves this M4A row out, which is why the list test expects two rows, not
            // three.
            songs.addRow(new Object[]{"Notes.m4a", "Cy", "/sdcard/Music/Notes.m4a", 60, 900_000L});
            return songs;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The phone's MP3s are listed (other audio is not), and one already sent to the watch is marked. */
    @Test
    public void listsThePhonesSongsAndMarksTheOnesOnTheWatch() {
        // Registering under MediaStore.AUTHORITY makes the screen's media store queries reach
        // MediaLibrary.
        Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
        MusicData sent = new MusicData();
        sent.setName("Evening.mp3");
        // Only the name is set on this row, and that is enough for the Evening.mp3 row to show as
        // already sent.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).musicDao().insert(sent);

        MusicLocalListActivity screen = Robolectric.buildActivity(MusicLocalListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rcy_music);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        // Morning then Evening come in cursor order, with Notes.m4a dropped.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Morning.mp3", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertFalse(first.findViewById(R.id.iv_select).getVisibility() == View.VISIBLE);
        assertEquals("Evening.mp3", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(second.findViewById(R.id.iv_select).getVisibility() == View.VISIBLE);
    }

    /** 5000 random bytes with no ID3 tag at either end. */
    private static byte[] untaggedAudio(int seed) {
        byte[] audio = new byte[5000];
        // A fixed seed gives the same bytes on every run, so a failure repeats.
        new Random(seed).nextBytes(audio);
        // Zeroing byte 0 and the byte at length - 128 means the data can start neither an ID3v2
        // "ID3" header nor an ID3v1 "TAG" trailer, so nothing should be stripped.
        audio[0] = 0;
        audio[audio.length - 128] = 0;
        return audio;
    }

    /**
     * A tapped song reaches a type 9 watch whole: the watch places it (0x802D), the ATK file
     * transfer writes it there, and the screen says it was added.
     */
    @Test
    public void aTappedSongReachesTheWatch() throws Exception {
        // Each transfer test connects its own watch and forgets it in finally, even when an
        // assertion fails.
        AtkWatch watch = AtkWatch.connect("tunes@example.com", "C0:FF:EE:00:00:2E");
        try {
            byte[] audio = untaggedAudio(45);
            byte[] song = theTappedEveningSongAsTheWatchGotIt(watch, audio);

            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_add_success), ShadowToast.getTextOfLatestToast());
            // the song's info block (its length after a 2-byte mark), then the audio
            int info = (song[2] & 0xFF) | (song[3] & 0xFF) << 8;
            assertArrayEquals(audio, Arrays.copyOfRange(song, info, info + audio.length));
        } finally {
            watch.forget();
        }
    }

    /** The watch refuses a song's second packet (error 2011) while later ones are on their way: it is sent again and the song arrives whole. */
    @Test
    public void aSongPacketTheWatchRefusesIsSentAgain() throws Exception {
        AtkWatch watch = AtkWatch.connect("tunes@example.com", "C0:FF:EE:00:00:2F");
        try {
            byte[] audio = untaggedAudio(47);
            // Set before the tap, so the refusal applies to this transfer's second packet.
            watch.peer.refuseWrite(2);
            byte[] song = theTappedEveningSongAsTheWatchGotIt(watch, audio);

            int info = (song[2] & 0xFF) | (song[3] & 0xFF) << 8;
            assertArrayEquals(audio, Arrays.copyOfRange(song, info, info + audio.length));
        } finally {
            watch.forget();
        }
    }

    /** The phone's list with Evening.mp3 holding the given bytes: the song tapped, what the watch got once it is added. */
    private static byte[] theTappedEveningSongAsTheWatchGotIt(AtkWatch watch, byte[] file) throws Exception {
        // Written before the provider and screen are set up, so the tap sends exactly these bytes.
        Files.write(EVENING.toPath(), file);
        Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
        MusicLocalListActivity screen = Robolectric.buildActivity(MusicLocalListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rcy_music);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        // Position 1 is Evening.mp3, with Morning.mp3 at position 0.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        String added = screen.getString(R.string.app_add_success);
        // The success toast marks the end of the transfer, and the received file is read only
        // after it.
        AtkWatch.await(() -> added.equals(ShadowToast.getTextOfLatestToast()));
        return watch.peer.getTransferredFile();
    }

    /** A song that opens with an ID3v2 tag (10-byte header, 20 bytes of tag) reaches the watch without it. */
    @Test
    public void aTaggedSongReachesTheWatchWithoutItsTag() throws Exception {
        AtkWatch watch = AtkWatch.connect("tunes@example.com", "C0:FF:EE:00:00:F6");
        try {
            byte[] file = new byte[3030];
            new Random(46).nextBytes(file);
            // Builds a 10-byte ID3v2 header: "ID3", version 3, revision 0, flags 0, and a size of
            // 20 in its last size byte. So 10 + 20 = 30 bytes of tag come before the audio.
            System.arraycopy(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 20}, 0, file, 0, 10);
            // Zeroed so that no ID3v1 "TAG" trailer appears at the end.
            file[file.length - 128] = 0;
            byte[] song = theTappedEveningSongAsTheWatchGotIt(watch, file);
            int info = (song[2] & 0xFF) | (song[3] & 0xFF) << 8;
            // Expects the file from offset 30 on, that is, 3000 bytes, right after the info block.
            assertArrayEquals(Arrays.copyOfRange(file, 30, file.length), Arrays.copyOfRange(song, info, info + file.length - 30));
        } finally {
            watch.forget();
        }
    }

    /**
     * A song sent from the phone tab, then one tapped in the phone's list over it: each reaches the
     * watch once (only the screen that asked for the slot sends), and the watch tab lists the two
     * songs the watch answers with.
     */
    @Test
    public void twoTappedSongsReachTheWatchOnceEach() throws Exception {
        AtkWatch watch = AtkWatch.connect("tunes@example.com", "C0:FF:EE:00:00:2F");
        try {
            DeviceAdapterData adapterData = new DeviceAdapterData();
            // Installed for this test only, and cleared in finally together with the watch's song
            // list.
            adapterData.setWatchMusic(8);
            UserOperationManager.get().setDeviceAdapterData(adapterData);
            // a song the music list downloaded to the phone
            File sun = new File(FileUtils.getExternalDirPath(RuntimeEnvironment.getApplication(), Environment.DIRECTORY_DOWNLOADS, "music"), "Sun.mp3");
            sun.getParentFile().mkdirs();
            // Both files are all zero bytes, so no tag is stripped and each is sent at its full
            // length.
            Files.write(sun.toPath(), new byte[2045]);
            Files.write(EVENING.toPath(), new byte[2253]);
            MusicData downloaded = new MusicData();
            downloaded.setName("Sun.mp3");
            downloaded.setPath(sun.getPath());
            downloaded.setSinger("Ann");
            // This stored row, with its path, is where the phone tab finds the downloaded song.
            AppDatabase.getInstance(RuntimeEnvironment.getApplication()).musicDao().insert(downloaded);
            Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
            ActivityController<MusicActivity> music = Robolectric.buildActivity(MusicActivity.class).setup();
            RecyclerView phoneTab = music.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rcy_music);
            RecyclerView watchTab = music.get().getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.rcy_music);
            phoneTab.measure(0, 0);
            phoneTab.layout(0, 0, 1000, 2000);

            // (an earlier test's song may be listed too)
            int sunRow = 0;
            // Walks the laid-out rows until it reaches the one named Sun.mp3.
            while (!"Sun.mp3".equals(((TextView) phoneTab.findViewHolderForAdapterPosition(sunRow).itemView.findViewById(R.id.tv_name)).getText().toString())) {
                sunRow++;
            }
            phoneTab.findViewHolderForAdapterPosition(sunRow).itemView.findViewById(R.id.tv_sync).performClick();
            // Waits for the watch to report its one song before the second transfer starts.
            AtkWatch.await(() -> watchTab.getAdapter().getItemCount() == 1);
            ActivityController<MusicLocalListActivity> local = Robolectric.buildActivity(MusicLocalListActivity.class).setup();
            RecyclerView list = local.get().findViewById(R.id.rcy_music);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            // Row 1 of the phone's list is Evening.mp3. It is tapped while MusicActivity is still
            // open.
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            // Two MUSIC_REFRESH packets and two rows on the watch tab show that both transfers
            // ended.
            AtkWatch.await(() -> watch.packets(WatchCommandSender2.MUSIC_COMMAND, WatchCommandSender2.MUSIC_REFRESH).size() == 2
                    && watchTab.getAdapter().getItemCount() == 2);

            // one file announce each: Sun's 2045 bytes, then Evening's 2253
            assertEquals(2, watch.packets(32779, 0).size());
            assertEquals(2, watchTab.getAdapter().getItemCount());
            // The watch tab was not laid out before, so it is measured and laid out here, or its
            // holders would be missing.
            watchTab.measure(0, 0);
            watchTab.layout(0, 0, 1000, 2000);
            assertEquals("Evening.mp3", ((TextView) watchTab.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_name)).getText().toString());
            local.destroy();
            music.destroy();
        } finally {
            UserOperationManager.get().setDeviceAdapterData(null);
            UserOperationManager.get().setMusicLists(null);
            watch.forget();
        }
    }

    /** The watch refuses a song: code 3002 has its own message, any other code the general one. */
    @Test
    public void aRefusedSongShowsTheWatchsCode() {
        Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
        ServiceController<DataService> service = Robolectric.buildService(DataService.class).create();
        MusicLocalListActivity screen = Robolectric.buildActivity(MusicLocalListActivity.class).setup().get();

        // The code is read low byte first: 0xBA + 0x0B × 256 = 3002, the code with its own
        // message.
        service.get().onDeviceStatus(new BluetoothPacket((byte) 0x55, 0, WatchCommandSender2.MUSIC_COMMAND,
                WatchCommandSender2.MUSIC_TRANSFER, 0, new byte[]{(byte) 0xBA, 0x0B, 0, 0}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.app_music_sync_error2, 3002), ShadowToast.getTextOfLatestToast());

        // A code of 5 with zero upper bytes falls to the general message, with the code filled in.
        service.get().onDeviceStatus(new BluetoothPacket((byte) 0x55, 0, WatchCommandSender2.MUSIC_COMMAND,
                WatchCommandSender2.MUSIC_TRANSFER, 0, new byte[]{5, 0, 0, 0}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.app_music_sync_error, 5), ShadowToast.getTextOfLatestToast());
        service.destroy();
    }
}
