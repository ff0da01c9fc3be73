package com.coder.ffmpeg.jni;

/**
 * Stand-in for FFmpegCommand (com.github.AnJoiner:FFmpegCommand is served only on JitPack): the
 * members the program calls. No native FFmpeg runs here.
 */
public class FFmpegCommand {
    private static boolean debug;

    /** Turns the native library's logging on or off. */
    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
