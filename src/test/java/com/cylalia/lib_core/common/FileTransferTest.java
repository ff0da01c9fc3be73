package com.cylalia.lib_core.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cylalia.watch.AtkWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** A file sent to an ATK watch (music, e-books, images, maps) reaches it byte for byte. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {

    private AtkWatch watch;

    @After
    public void forgetWatch() {
        watch.forget();
    }

    @Test
    public void aFilesBytesReachTheWatch() throws Exception {
        watch = AtkWatch.connect("files@example.com", "C0:FF:EE:00:00:26");

        byte[] song = new byte[3000];
        for (int i = 0; i < song.length; i++) {
            song[i] = (byte) (i * 31);
        }
        File file = File.createTempFile("song", ".mp3");
        Files.write(file.toPath(), song);
        String[] result = new String[1];
        DeviceSyncManager.getInstance().uploadSingleFile(file.getPath(), "song.mp3", new DeviceSyncManager.TransferCallback() {
            public void onProgress(int percent, int stage, int totalStages, int remainingSecs) {
            }

            public void onError(int errorCode) {
                result[0] = "error " + errorCode;
            }

            public void onSuccess(String message) {
                result[0] = "sent";
            }

            public void onStarted() {
            }
        });

        // the watch takes the song in groups of packets, each checked by its CRC, then its name
        AtkWatch.await(() -> result[0] != null);
        assertEquals("sent", result[0]);
        assertEquals(9, watch.packets(32800, 0).get(0)[0]);
        assertArrayEquals(song, watch.peer.getFiles().get("song.mp3"));
    }

    /** The name sent after a file counts its bytes, so a name with "é" (two bytes) is read whole. */
    @Test
    public void aNonAsciiNameIsPrefixedWithItsByteCount() throws Exception {
        watch = AtkWatch.connect("names@example.com", "C0:FF:EE:00:00:27");

        app.bluetooth.WatchBleManager.getInstance().getStateHelper().sendPrefixedString("Café");

        AtkWatch.await(() -> !watch.packets(32804, 0).isEmpty());
        assertEquals(5, watch.packets(32804, 0).get(0)[0]);
    }
}
