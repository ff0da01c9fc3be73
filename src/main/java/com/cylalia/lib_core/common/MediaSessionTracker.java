package com.cylalia.lib_core.common;

import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSession;

import com.cylalia.lib_core.tool.AppUtils;

/**
 * The media session the watch's music controls act on: the notification listener reports the
 * active player's session, and a controller for it is kept.
 */
public class MediaSessionTracker {
    private static final MediaSessionTracker INSTANCE = new MediaSessionTracker();
    private MediaController controller;

    public static MediaSessionTracker getInstance() {
        return INSTANCE;
    }

    public void setSessionToken(MediaSession.Token token) {
        Context context = AppUtils.context;
        controller = token == null ? null : new MediaController(context, token);
    }

    public void clearSession() {
        controller = null;
    }

    public MediaController getController() {
        return controller;
    }
}
