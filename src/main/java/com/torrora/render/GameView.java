/*
 * Shows game frames on a SurfaceView: the player renders into the public frame bitmap, and
 * drawFrame copies it to the surface at the origin. The SurfaceHolder callbacks track whether the
 * surface exists and report size changes to GamePlayer.ChangeSurface. The last constructed view is
 * kept in the static instance.
 */
package com.torrora.render;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	private Context context;
	private SurfaceHolder holder;
	private boolean surfaceReady;
	public Bitmap frame;

	public int width;
	public int height;
	public int format;
	static GameView instance;
	public GameView(Context context, int width, int height, Bitmap frame,
			int format) {

		super(context);
		instance=this;
		this.context = context;
		this.width = width;
		this.height = height;
		this.format = format;
		surfaceReady = false;
		holder = getHolder();
		holder.addCallback(this);
		this.frame = frame;
	} 
    
	/**
	 * Recycles the old bitmap before swapping in the new one, so nothing may keep drawing into the
	 * previous frame.
	 */
	public void setFrame(Bitmap frame, int width, int height){
		this.width = width;
		this.height = height;
		this.frame.recycle();		
		this.frame=frame;
	}
	/**
	 * Draws only in landscape with a ready surface. Returns true after posting, and false in
	 * portrait or undefined orientation, before surfaceCreated, or when lockCanvas returns null.
	 */
	public boolean drawFrame() {
		boolean ret=false;
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
        }else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
        	return ret;
        }else
        	return ret;
        
		if (surfaceReady) {	
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				canvas.drawBitmap(frame, 0f, 0f, null);
				holder.unlockCanvasAndPost(canvas);
				return true;
			}
		}
		return false;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.d("GamePlayer", "surfaceChanged:" + width + " w:h " + height);
		// Reports only a size that differs from the stored frame dimensions, passing on the
		// surface's new width and height.
		if (this.width != width || this.height != height) {
			GamePlayer.ChangeSurface(width, height);
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("GamePlayer", "surfaceCreated");
		// Applies the format given to the constructor; MainActivity passes RGB_565.
		holder.setFormat(format);
		this.surfaceReady = true;
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("GamePlayer", "surfaceDestroyed"); 
		this.surfaceReady = false;
	}
}
