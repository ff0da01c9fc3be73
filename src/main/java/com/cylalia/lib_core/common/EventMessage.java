package com.cylalia.lib_core.common;

public class EventMessage {
    private String name;
    private Object data;


    public EventMessage(String name, Object data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    /** The name, as the screens that switch on a message's type read it. */
    public String getType() {
        return name;
    }

    public Object getData() {
        return data;
    }

    /**
     * Leaves data null, so getData returns null for messages built this way.
     */
    public EventMessage(String name) {
        this.name = name;
    }

}
