// Stand-in for the tenmeter game SDK's client (com.tenmeter.smlibrary, not served): the app
// initialises it with its key and channel and hands it the signed-in user. No game service runs
// here; the client keeps what it was given.
package com.tenmeter.smlibrary.utils;

import android.app.Activity;
import android.content.Context;

import com.tenmeter.smlibrary.entity.SMGameInfo;

public class SMGameClient {
    private static SMGameClient instance;

    private Context context;
    private String appKey;
    private String channel;
    private String userId;
    private String userName;
    private String userAvatar;
    private SMGameInfo game;

    private SMGameClient() {
    }

    public static synchronized SMGameClient getInstance() {
        if (instance == null) {
            instance = new SMGameClient();
        }
        return instance;
    }

    /** Initialises the client for the app with its key and channel name; a later call replaces them. */
    public static void init(Context context, String appKey, String channel) {
        SMGameClient client = getInstance();
        client.context = context.getApplicationContext();
        client.appKey = appKey;
        client.channel = channel;
    }

    /** The player: user id, nickname and avatar address. */
    public void setUserInfo(String userId, String userName, String userAvatar) {
        this.userId = userId;
        this.userName = userName;
        this.userAvatar = userAvatar;
    }

    /** Starts a game for the player; the game service is not here, so the client only keeps the game asked for. */
    public void startGame(SMGameInfo game, Activity activity) {
        this.game = game;
    }

    /** The game last asked for, or null. */
    public SMGameInfo getGame() {
        return game;
    }
}
