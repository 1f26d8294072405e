/*
 * Drives MainActivity through Robolectric's lifecycle controllers and checks loading, banners,
 * touch delivery, pausing, surface size changes, the back dialog, menu items and sound. Drawing is
 * judged by blanking the frame bitmap, idling the main looper and reading pixels; sound is judged
 * by counting the samples a shadow catches at AudioTrack's native write. The count is static and
 * shared by every AudioTrack, so it is zeroed before each test and its expected values are whole
 * 4096-sample blocks.
 */
package com.torrora.bubble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torrora.render.GameView;

import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/**
 * Every test here uses the WrittenAudio shadow and the landscape configuration; NATIVE graphics
 * mode makes Bitmap pixels real, so getPixel reads what was actually drawn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land", shadows = MainActivityTest.WrittenAudio.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /** Counts the samples written to any AudioTrack, which Robolectric otherwise drops. */
    @Implements(AudioTrack.class)
    public static class WrittenAudio extends ShadowAudioTrack {
        /**
         * Static, so it sums writes from every AudioTrack in a test.
         */
        static int samples;

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format,
                boolean blocking) {
            // Returning size reports the whole block as written, so the caller sees no short
            // write.
            samples += size;
            return size;
        }
    }

    @Before
    public void resetSamples() {
        // Without this, counts from an earlier test would carry into the next one.
        WrittenAudio.samples = 0;
    }

    private static GameView gameView(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The game view sits as the first child of the first child of the content frame.
        return (GameView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /** Blanks the frame, lets the frame loop run for a while, and tells whether it drew. */
    private static boolean drawsFrames(MainActivity activity) {
        Bitmap frame = gameView(activity).frame;
        // Blanking first means a non-black pixel afterwards can only come from a frame drawn
        // during the idle.
        frame.eraseColor(Color.BLACK);
        // 100 ms of fake time covers the frame loop's 40 ms step twice; Engine.draw fills the
        // frame with rgb(24, 64, 128), which is not black.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return frame.getPixel(0, 0) != Color.BLACK;
    }

    private static MotionEvent touch(int action, float x, float y) {
        // Down time, event time and meta state are all 0.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void startReadsTheAssetWholeAndKeepsTheGameUnderTheBanners() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        assertTrue(drawsFrames(activity));
        // Throws IllegalArgumentException, failing the test, when mUserID is not in UUID form.
        UUID.fromString(MainActivity.mUserID);

        byte[] asset;
        try (InputStream in = activity.getAssets().open("raw/resources.raw")) {
            asset = in.readAllBytes();
        }
        // Comparing the returned count and the bytes with the asset checks that the whole file was
        // read, not just its first chunk.
        assertEquals(asset.length, activity.loadResources());
        assertArrayEquals(asset, activity.resourceBytes);

        // AdMob's stand-in reports an ad, which takes the Mobclix banner out of layout.
        assertEquals(View.GONE, activity.mobclixBanner.getVisibility());
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
        assertSame(gameView(activity).getParent(), activity.adView.getParent());

        // With no Mobclix banner, as when its library fails, an AdMob ad still arrives safely.
        activity.mobclixBanner = null;
        // The ad request calls the listener's c, the received callback, which here has to cope
        // with a null Mobclix banner.
        activity.adView.a();
    }

    @Test
    public void startWithNothingLoadedFinishes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // Set after create but before start, so start sees an empty array; Engine.load returns 0
        // for size 0.
        controller.get().resourceBytes = new byte[0];
        controller.start();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void touchesReachTheGameOnlyAfterItStarted() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        // Before start, touches are not handled and onTouchEvent returns false.
        assertFalse(activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100)));

        controller.start().resume().visible();
        assertTrue(activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100)));
        assertTrue(activity.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 200.7f, 150.2f)));
        assertTrue(activity.onTouchEvent(touch(MotionEvent.ACTION_UP, 200, 150)));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Bitmap frame = gameView(activity).frame;
        // Engine.draw puts a 12-pixel circle only at the last touch, here the up at (200, 150), so
        // that pixel differs from the background while the earlier down at (100, 100) leaves no
        // mark.
        assertNotEquals(frame.getPixel(0, 0), frame.getPixel(200, 150));
        assertEquals(frame.getPixel(0, 0), frame.getPixel(100, 100));
    }

    @Test
    public void framesStopOnPauseAndGoOnOnResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // GamePlayer.pause removes the posted frame loop, so the idle draws nothing.
        controller.pause();
        assertFalse(drawsFrames(controller.get()));
        controller.resume();
        assertTrue(drawsFrames(controller.get()));
    }

    @Test
    public void surfaceOfAnotherSizeGetsAFrameOfThatSize() {
        GameView view = gameView(Robolectric.buildActivity(MainActivity.class).setup().get());
        Bitmap first = view.frame;
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGB_565,
                first.getWidth(), first.getHeight());
        // A surface of the same size keeps the same bitmap; a new size replaces it and recycles
        // the old one.
        assertSame(first, view.frame);

        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGB_565, 300, 200);
        assertEquals(300, view.frame.getWidth());
        assertEquals(200, view.frame.getHeight());
        assertTrue(first.isRecycled());
    }

    @Test
    public void backPausesBehindTheQuitDialogUntilItIsDismissed() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // Back is consumed without finishing: onKeyDown returns false, a dialog shows and frames
        // stop.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(drawsFrames(activity));
        // The negative button resumes the game, so frames start again.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(drawsFrames(activity));

        // Dismissed while the activity is paused, the game stays paused.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The activity is paused before the dialog goes away, so dismissing it must not restart
        // frames.
        controller.pause();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertFalse(drawsFrames(activity));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The kill runs through work posted on the main looper, so it is only seen after the idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void menuMailsForNewGamesAndExits() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.mEmailNewGames);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("New games like Bubble", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Checked first, so the true below comes from the mExit click.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(activity).clickMenuItem(R.id.mExit);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void soundStreamsWhileOnAndTheMenuSwitchIsKeptForTheNextStart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Resuming starts sound, and startSound calls onComplete twice to queue two blocks ahead:
        // 2 × 4096 samples.
        assertEquals(2 * 4096, WrittenAudio.samples);
        MainActivity.mPlayer.onComplete();
        // Each further onComplete writes one 4096-sample block.
        assertEquals(3 * 4096, WrittenAudio.samples);

        controller.pause();
        MainActivity.mPlayer.onComplete();
        // While paused, a completion writes nothing.
        assertEquals(3 * 4096, WrittenAudio.samples);
        controller.resume();
        // Resuming queues two blocks again: 3 + 2 = 5 blocks.
        assertEquals(5 * 4096, WrittenAudio.samples);

        shadowOf(activity).clickMenuItem(R.id.mSound);
        MainActivity.mPlayer.onComplete();
        // The mSound item turns sound off, so a completion now writes nothing.
        assertEquals(5 * 4096, WrittenAudio.samples);

        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(MainActivity.mPlayer.soundOn);
        // A new activity reads the saved switch, so it starts with sound off and writes no blocks.
        assertEquals(5 * 4096, WrittenAudio.samples);
    }
}
