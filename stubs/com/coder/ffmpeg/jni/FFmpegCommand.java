package com.coder.ffmpeg.jni;

import com.coder.ffmpeg.call.IFFmpegCallBack;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for FFmpegCommand (com.github.AnJoiner:FFmpegCommand is served only on JitPack): the
 * members the program calls. The library's native FFmpeg is not here: runCmd runs the command
 * line with an ffmpeg program of the host, on a thread of its own, and reports an error when there
 * is none.
 */
public class FFmpegCommand {
    private static boolean debug;
    private static final Set<Process> running = ConcurrentHashMap.newKeySet();
    private static final Set<Process> cancelled = ConcurrentHashMap.newKeySet();

    /** Turns the native library's logging on or off. */
    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /** The commands running now. */
    public static int getRunningCount() {
        return running.size();
    }

    /** Stops every running command; their callbacks get onCancel. */
    public static void cancelAll() {
        for (Process process : running) {
            cancelled.add(process);
            process.destroy();
        }
    }

    public static void runCmd(String[] cmd, IFFmpegCallBack callBack) {
        new Thread(() -> run(cmd, callBack), "ffmpeg").start();
    }

    private static void run(String[] cmd, IFFmpegCallBack callBack) {
        callBack.onStart();
        Process process;
        try {
            process = new ProcessBuilder(cmd).redirectErrorStream(true)
                    .redirectOutput(debug ? ProcessBuilder.Redirect.INHERIT : ProcessBuilder.Redirect.DISCARD)
                    .start();
        } catch (IOException e) {
            callBack.onError(-1, "ffmpeg is not available: " + e.getMessage());
            return;
        }
        running.add(process);
        try {
            int code = process.waitFor();
            running.remove(process);
            if (cancelled.remove(process)) {
                callBack.onCancel();
            } else if (code == 0) {
                callBack.onProgress(100, 0);
                callBack.onComplete();
            } else {
                callBack.onError(code, "ffmpeg exited with " + code);
            }
        } catch (InterruptedException e) {
            process.destroy();
            running.remove(process);
            cancelled.remove(process);
            Thread.currentThread().interrupt();
            callBack.onCancel();
        }
    }
}
