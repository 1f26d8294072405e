/*
 * Stand-in for the game's native engine, which is not part of this project: it accepts any
 * non-empty resources, keeps the last touch, draws a plain background with a dot at that touch and
 * mixes a quiet square tone while a touch is held.
 */
package com.torrora.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.nio.ByteBuffer;

class Engine {
	private static int touchX;
	private static int touchY;
	private static boolean touched;
	private static boolean held;

	/**
	 * 1 when the buffer holds size > 0 bytes, else 0; a load starts with no touch.
	 */
	static int load(ByteBuffer resources, int size) {
		touched = false;
		held = false;
		return resources != null && size > 0 && resources.remaining() >= size ? 1 : 0;
	}

	static void touch(int x, int y, int action) {
		touchX = x;
		touchY = y;
		touched = true;
		held = action != 33;
	}

	static void draw(Bitmap frame) {
		Canvas canvas = new Canvas(frame);
		canvas.drawColor(Color.rgb(24, 64, 128));
		if (touched) {
			Paint paint = new Paint();
			paint.setColor(Color.YELLOW);
			canvas.drawCircle(touchX, touchY, 12, paint);
		}
	}

	static void mix(short[] block) {
		for (int i = 0; i < block.length; i++) {
			block[i] = (short) (held ? ((i / 25) % 2 == 0 ? 1000 : -1000) : 0);
		}
	}
}
