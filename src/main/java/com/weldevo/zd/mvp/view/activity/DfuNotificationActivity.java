/*
 * Empty activity that only runs the platform onCreate and sets no content view.
 */
package com.weldevo.zd.mvp.view.activity;

import android.app.Activity;
import android.os.Bundle;

public class DfuNotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
