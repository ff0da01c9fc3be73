package com.weldevo.zd.ble.common;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The queue of whole frames to the watch: one is handed to the handler at a time (message 1 to
 * write it, then message 5 that it waits for the watch's acknowledgement); the next goes when
 * reCancel(true) says the last one was answered.
 */
public class SendCommand {
    private final Handler handler;
    private final List<byte[]> commands = new ArrayList<>();
    private boolean waiting;
    private boolean running;

    public SendCommand(Handler handler) {
        this.handler = handler;
    }

    public void start() {
        running = true;
    }

    public synchronized void addCommand(byte[] command) {
        commands.add(command);
        next();
    }

    /** true: the frame in flight was answered (or given up), the next may go. */
    public synchronized void reCancel(boolean answered) {
        if (answered) {
            waiting = false;
        }
        next();
    }

    public synchronized boolean isHaveBufferData() {
        return waiting || !commands.isEmpty();
    }

    public synchronized void cancel() {
        commands.clear();
        waiting = false;
    }

    protected synchronized void next() {
        if (!running || waiting || commands.isEmpty()) {
            return;
        }
        byte[] command = commands.remove(0);
        waiting = true;
        handler.sendMessage(Message.obtain(handler, 1, command));
        handler.sendMessage(Message.obtain(handler, 5, command));
    }
}
