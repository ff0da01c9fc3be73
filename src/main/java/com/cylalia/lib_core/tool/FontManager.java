package com.cylalia.lib_core.tool;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typeface of the large figures (medal values). The app ships no font file of its own, so it
 * is the system's bold typeface.
 */
public class FontManager {

    private static FontManager instance;

    public static synchronized FontManager getInstance(Context context) {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    public Typeface getTypeface() {
        return Typeface.DEFAULT_BOLD;
    }
}
