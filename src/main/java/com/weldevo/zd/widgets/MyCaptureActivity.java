/*
 * Empty activity that adds nothing to the platform Activity.
 */
package com.weldevo.zd.widgets;

import android.app.Activity;

public class MyCaptureActivity extends Activity {
}
