/*
 * Pairs an Android View with an isFull flag, as a plain holder with no logic.
 */
package com.cylalia.lib_core.bean.health;

import android.view.View;

public class HealthOrder {

    private boolean isFull;
    private View view;

    /**
     * Leaves isFull false and view null until the setters run.
     */
    public HealthOrder() {

    }

    public HealthOrder(boolean isFull, View view) {
        this.isFull = isFull;
        this.view = view;
    }

    public boolean isFull() {
        return isFull;
    }

    public void setFull(boolean full) {
        isFull = full;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * The View's own toString is embedded, so this text depends on that View class.
     */
    @Override
    public String toString() {
        return "HealthOrder{" +
            "isFull=" + isFull +
            ", view=" + view +
            '}';
    }
}
