package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for Android-PickerView's CustomListener (not served): called with the custom layout a
 * picker shows, so the caller can fill and wire its views.
 */
public interface CustomListener {
    void customLayout(View v);
}
