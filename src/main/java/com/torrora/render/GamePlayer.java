/*
 * Bridges the activity to the game engine: hands it the packed resources, passes touches on, runs
 * the frame loop on the main looper (the engine draws into the view's frame, which the view then
 * posts) and streams the engine's sound through an AudioPlayBack in 4096-sample blocks.
 */
package com.torrora.render;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import java.nio.ByteBuffer;
import java.util.UUID;

public class GamePlayer {
	private static final int BLOCK = 4096;
	private static final int FRAME_MILLIS = 40;

	private GameView view;
	private AudioPlayBack audio;
	private Handler handler;
	private boolean loaded;
	private boolean running;
	private boolean playing;
	private short[] block = new short[BLOCK];

	/**
	 * Sound on; MainActivity copies the "sound" preference into it and saves it after toggleSound().
	 */
	public boolean soundOn = true;

	private final Runnable frameLoop = new Runnable() {
		public void run() {
			Engine.draw(view.frame);
			view.drawFrame();
			handler.postDelayed(this, FRAME_MILLIS);
		}
	};

	public GamePlayer(Activity activity, GameView view) {
		this.view = view;
		audio = new AudioPlayBack(this);
		handler = new Handler(activity.getMainLooper());
	}

	public static String getUniqueId() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Returns the engine's result, 0 when nothing was loaded.
	 */
	public int load(ByteBuffer resources, int size) {
		int ret = Engine.load(resources, size);
		loaded = ret != 0;
		return ret;
	}

	/**
	 * Once resources are loaded, frames run and, with sound on, sound starts.
	 */
	public void resume() {
		if (!loaded) {
			return;
		}
		running = true;
		handler.removeCallbacks(frameLoop);
		handler.post(frameLoop);
		if (soundOn) {
			startSound();
		}
	}

	/**
	 * Frames and sound stop.
	 */
	public void pause() {
		running = false;
		handler.removeCallbacks(frameLoop);
		audio.stop();
	}

	/**
	 * Toggles sound; while resumed, sound starts or stops to match.
	 */
	public void toggleSound() {
		soundOn = !soundOn;
		if (running) {
			if (soundOn) {
				startSound();
			} else {
				audio.stop();
			}
		}
	}

	public void touch(int x, int y, int action) {
		Engine.touch(x, y, action);
	}

	private void startSound() {
		if (playing) {
			return;
		}
		playing = audio.start(22050, 1, 16, BLOCK * 2 * 2) == 1;
		if (playing) {
			onComplete();
			onComplete();
		}
	}

	/**
	 * Called every 4096 played frames: the engine mixes the next block, written while sound runs.
	 */
	public void onComplete() {
		if (playing) {
			Engine.mix(block);
			audio.write(block, BLOCK);
		}
	}

	public int DestroyPlayer() {
		playing = false;
		return 0;
	}

	public static void ChangeSurface(int width, int height) {
		GameView.instance.setFrame(Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565),
				width, height);
	}
}
