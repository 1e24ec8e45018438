package com.applovin.impl.sdk.f;

import android.content.Context;

/**
 * A Runnable that stores a tag, the n instance, and values taken from it at construction time.
 * Logging helpers pass the tag with each call.
 */
public abstract class a implements Runnable {
    private final String b_4;
    protected final com.applovin.impl.sdk.n a_6;
    private final com.applovin.impl.sdk.u c_5;
    private final Context d_4;
    private final boolean e_4;

    public a(String s, com.applovin.impl.sdk.n n1) {
        this(s, n1, false);
    }

    /**
     * K0() and g() are read once here, so later changes inside n1 are not reflected in these
     * fields.
     */
    public a(String s, com.applovin.impl.sdk.n n1, boolean z) {
        this.b_4 = s;
        this.a_6 = n1;
        this.c_5 = n1.K0();
        this.d_4 = n1.g();
        this.e_4 = z;
    }

    /**
     * Each helper forwards the stored tag b_4 as the first argument to the matching u method.
     */
    protected void d(String s) {
        this.c_5.g(this.b_4, s);
    }

    protected void e(String s, Throwable th) {
        this.c_5.h(this.b_4, s, th);
    }

    protected void f(String s) {
        this.c_5.i(this.b_4, s);
    }

    protected void g(String s) {
        this.c_5.k(this.b_4, s);
    }

    protected com.applovin.impl.sdk.n h() {
        return this.a_6;
    }

    protected void i(String s) {
        this.c_5.l(this.b_4, s);
    }

    public String j() {
        return this.b_4;
    }

    protected Context k() {
        return this.d_4;
    }

    public boolean l() {
        return this.e_4;
    }
}
