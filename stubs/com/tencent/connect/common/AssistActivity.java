package com.tencent.connect.common;

import android.app.Activity;

/** Stand-in for the QQ Connect SDK's helper screen (the QQ SDK is not served). */
public class AssistActivity extends Activity {
}
