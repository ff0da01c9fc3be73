package com.weldevo.zd.common;

/** An EventBus event of the other generation: what happened, and its object. */
public class MessageEvent {
    private final String message;
    private final Object object;

    public MessageEvent(String message) {
        this(message, null);
    }

    public MessageEvent(String message, Object object) {
        this.message = message;
        this.object = object;
    }

    public String getMessage() {
        return message;
    }

    public Object getObject() {
        return object;
    }
}
