/*
 * Stand-in for the closed Mobclix library's banner, which no registry serves. With no ad service,
 * a load shows a plain "Ad" bar and reports the load to the listener.
 */
package com.mobclix.android.sdk;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class MobclixAdView extends TextView {
    private MobclixAdViewListener listener;

    public MobclixAdView(Context context) {
        super(context);
    }

    public void a(MobclixAdViewListener listener) {
        this.listener = listener;
    }

    public void d() {
        setText("Ad");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(160, 30, 120));
        if (listener != null) {
            listener.a(this);
        }
    }
}
