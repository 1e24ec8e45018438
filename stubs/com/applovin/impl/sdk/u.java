// Stand-in for the AppLovin SDK logger (ad service, not served): writes to android.util.Log.
package com.applovin.impl.sdk;

import android.util.Log;

public class u {
    public void g(String tag, String message) {
        Log.d(tag, message);
    }

    public void h(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public void i(String tag, String message) {
        Log.i(tag, message);
    }

    public void k(String tag, String message) {
        Log.w(tag, message);
    }

    public void l(String tag, String message) {
        Log.e(tag, message);
    }
}
