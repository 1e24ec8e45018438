package com.applovin.impl.sdk.f;

import android.content.Context;

/**
 * A Runnable that stores a tag, the n instance, and values taken from it at construction time.
 * Logging helpers pass the tag with each call.
 */
public abstract class a implements Runnable {
    private final String tag;
    protected final com.applovin.impl.sdk.n sdk;
    private final com.applovin.impl.sdk.u logger;
    private final Context context;
    private final boolean e_4;

    public a(String tag, com.applovin.impl.sdk.n sdk) {
        this(tag, sdk, false);
    }

    /**
     * K0() and g() are read once here, so later changes inside sdk are not reflected in these
     * fields.
     */
    public a(String tag, com.applovin.impl.sdk.n sdk, boolean z) {
        this.tag = tag;
        this.sdk = sdk;
        this.logger = sdk.K0();
        this.context = sdk.g();
        this.e_4 = z;
    }

    /**
     * Each helper forwards the stored tag as the first argument to the matching u method.
     */
    protected void d(String message) {
        this.logger.g(this.tag, message);
    }

    protected void e(String message, Throwable error) {
        this.logger.h(this.tag, message, error);
    }

    protected void f(String message) {
        this.logger.i(this.tag, message);
    }

    protected void g(String message) {
        this.logger.k(this.tag, message);
    }

    protected com.applovin.impl.sdk.n h() {
        return this.sdk;
    }

    protected void i(String message) {
        this.logger.l(this.tag, message);
    }

    public String j() {
        return this.tag;
    }

    protected Context k() {
        return this.context;
    }

    public boolean l() {
        return this.e_4;
    }
}
