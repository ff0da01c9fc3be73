package com.reactlibrary.system.module;

/**
 * Whether the back gesture is turned off on the top page.
 */
public class BackGesture {

    private boolean disabled;

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
