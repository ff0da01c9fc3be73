/*
 * Loops the device's default ringtone on the ring stream and runs a repeating vibration until
 * stopped, all through one shared instance. startAlarm and stopAlarm work as a pair: the player
 * and vibrator fields hold the live alarm state between them, and isPlaying reads only the player
 * field.
 */
package com.cylalia.lib_core.common;

import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.cylalia.lib_core.tool.AppUtils;

public class AlarmPlayer {

    /**
     * Read once when the singleton is built, so AppUtils.context must already be set by then.
     */
    private Context context = AppUtils.context;
    private static AlarmPlayer instance;

    public static AlarmPlayer getInstance() {
        if (instance == null) {
            synchronized (AlarmPlayer.class) {
                if (instance == null) {
                    instance = new AlarmPlayer();
                }
            }
        }
        return instance;
    }

    private MediaPlayer ringtonePlayer;
    private Vibrator vibrator;

    /**
     * True only while a ringtone player exists; a vibration running on its own does not count.
     */
    public boolean isPlaying() {
        return ringtonePlayer != null;
    }

    public void startAlarm() {
        try {
            // A second call while the ringtone plays leaves the player alone but still restarts
            // the vibration below.
            if (ringtonePlayer == null) {
                Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_RINGTONE);
                ringtonePlayer = new MediaPlayer();
                ringtonePlayer.setDataSource(context, uri);
                ringtonePlayer.setAudioStreamType(AudioManager.STREAM_RING);
                ringtonePlayer.setLooping(true);
                ringtonePlayer.prepare();
                ringtonePlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any setup failure the half-built player is released and cleared, so isPlaying
            // stays false and a later call can try again.
            if (ringtonePlayer != null) {
                ringtonePlayer.release();
                ringtonePlayer = null;
            }
        }
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
        }
        if (null != vibrator) {
            // The pattern alternates wait and vibrate times, here 1 s off then 1 s on; repeat
            // index 0 loops it from the start until cancel.
            vibrator.vibrate(new long[]{1000, 1000, 1000, 1000}, 0);
        }
    }

    public void stopAlarm() {
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            // Cleared so that the next startAlarm fetches the service again.
            vibrator = null;
        }
    }
}
