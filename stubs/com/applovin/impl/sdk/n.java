// Stand-in for the AppLovin SDK instance (ad service, not served): gives its logger and context.
package com.applovin.impl.sdk;

import android.content.Context;

public class n {
    private final Context context;
    private final u logger = new u();

    public n(Context context) {
        this.context = context;
    }

    public u K0() {
        return logger;
    }

    public Context g() {
        return context;
    }
}
