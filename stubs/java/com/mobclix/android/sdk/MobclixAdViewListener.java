/*
 * Stand-in for the closed Mobclix library's banner listener, with the methods MainActivity
 * overrides.
 */
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {
    String a();

    void a(MobclixAdView view);

    void a(MobclixAdView view, String s);

    String b();

    void b(MobclixAdView view);

    void a(MobclixAdView view, int error);

    boolean b(MobclixAdView view, int error);
}
