package com.coder.ffmpeg.utils;

/**
 * Stand-in for FFmpegCommand's command builders (see FFmpegCommand): the command lines the program
 * asks for.
 */
public class FFmpegUtils {

    /** Converts an audio file to MP3 (LAME), overwriting the target. */
    public static String[] transformMp3(String srcFile, String targetFile) {
        return new String[]{"ffmpeg", "-y", "-i", srcFile, "-acodec", "libmp3lame", targetFile};
    }
}
