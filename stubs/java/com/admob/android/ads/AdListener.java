/*
 * Stand-in for the closed AdMob library's ad listener: a failed, b failed to refresh, c received,
 * d the library's fourth callback.
 */
package com.admob.android.ads;

public interface AdListener {
    void a(AdView view);

    void b(AdView view);

    void c(AdView view);

    void d(AdView view);
}
