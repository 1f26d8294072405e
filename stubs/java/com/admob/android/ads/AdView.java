/*
 * Stand-in for the closed AdMob library's banner, which no registry serves. With no ad service,
 * a request shows a plain "Ad" bar and reports the ad received.
 */
package com.admob.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class AdView extends TextView {
    private int refreshSeconds;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void a(int seconds) {
        refreshSeconds = seconds;
    }

    public void a(AdListener listener) {
        this.listener = listener;
    }

    public void a() {
        setText("Ad");
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(255, 200, 40));
        if (listener != null) {
            listener.c(this);
        }
    }
}
