package com.tencent.tauth;

import android.app.Activity;

/** Stand-in for the QQ Connect SDK's auth callback screen (the QQ SDK is not served). */
public class AuthActivity extends Activity {
}
