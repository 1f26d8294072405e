/*
 * Checks that a start that fails on an unsupported 24-bit format, returning 0, leaves
 * AudioPlayBack able to start 16-bit mono at 22050 Hz again.
 */
package com.torrora.render;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayBackTest {
    @Test
    public void aStartAfterAnUnsupportedFormatPlaysAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The player gets a null view, which only its frame loop would use.
        AudioPlayBack audio = new AudioPlayBack(new GamePlayer(activity, null));
        assertEquals(1, audio.start(22050, 1, 16, 16384));
        assertEquals(0, audio.start(22050, 1, 24, 16384));
        assertEquals(1, audio.start(22050, 1, 16, 16384));
        audio.stop();
    }
}
