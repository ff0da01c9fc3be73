package com.weldevo.zd.ble.common;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The queue of the TJD watch's text commands: one is written at a time (message 1), the next when
 * reCancel(true) says the last one was sent.
 */
public class TjdSendCommand {
    private final Handler handler;
    private final List<byte[]> commands = new ArrayList<>();
    private boolean waiting;
    private boolean running;

    public TjdSendCommand(Handler handler) {
        this.handler = handler;
    }

    public void start() {
        running = true;
    }

    public synchronized void addCommand(byte[] command) {
        commands.add(command);
        next();
    }

    public synchronized void reCancel(boolean sent) {
        if (sent) {
            waiting = false;
        }
        next();
    }

    public synchronized void cancel() {
        commands.clear();
        waiting = false;
    }

    private void next() {
        if (!running || waiting || commands.isEmpty()) {
            return;
        }
        waiting = true;
        handler.sendMessage(Message.obtain(handler, 1, commands.remove(0)));
    }
}
