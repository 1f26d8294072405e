/*
 * Builds MainActivity through its whole startup, takes the GameView out of the content tree and
 * gives it a surface the way a device would, so the view has a frame to draw into. Taps go through
 * the activity as down and up pairs, then the main looper runs for a second of fake time so the
 * frame loop posted on it draws them before the frame is saved.
 */
package com.torrora.bubble;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.torrora.render.GameView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Starts the app in its host, Robolectric, playing the device's part: the window system gives the
 * game view its surface, and each point of the system property "taps" ("x,y x,y ...") is tapped.
 * The last frame is written to target/frame.png. Not a test: run it with -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        // Sends Robolectric's log output to standard output, so the app's Log calls show up in the
        // run.
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The game view is the first child of the first child of the content frame; these casts
        // throw ClassCastException if that layout changes.
        GameView view = (GameView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);

        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Every registered callback hears surfaceCreated before the size change below, the order a
        // real window system uses.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(PixelFormat.RGB_565, view.getWidth(), view.getHeight());

        // With no property the empty default splits into one empty string, which is skipped;
        // "100,50 200,80" gives two taps.
        for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
            if (tap.isEmpty()) {
                continue;
            }
            // A point with no comma throws ArrayIndexOutOfBoundsException at xy[1], and a
            // non-number throws NumberFormatException, ending the run.
            String[] xy = tap.split(",");
            float x = Float.parseFloat(xy[0]);
            float y = Float.parseFloat(xy[1]);
            long now = SystemClock.uptimeMillis();
            // Down and up share one timestamp, so each tap takes no time.
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        }
        // The frame loop reposts itself every 40 ms, so a second of fake time draws about 25
        // frames after the taps.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The path is relative to the working directory; if target does not exist,
        // FileOutputStream throws FileNotFoundException.
        File png = new File("target/frame.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            view.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("frame: " + png.getAbsolutePath() + " " + view.frame.getWidth() + "x"
                + view.frame.getHeight());
    }
}
