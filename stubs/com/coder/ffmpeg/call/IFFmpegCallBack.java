package com.coder.ffmpeg.call;

/**
 * Stand-in for FFmpegCommand's callback (com.github.AnJoiner:FFmpegCommand is served only on
 * JitPack): how a command run by FFmpegCommand.runCmd went.
 */
public interface IFFmpegCallBack {
    void onStart();

    void onProgress(int progress, long pts);

    void onComplete();

    void onError(int errorCode, String errorMsg);

    void onCancel();
}
