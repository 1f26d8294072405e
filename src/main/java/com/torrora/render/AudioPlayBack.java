/*
 * Streams PCM samples for a GamePlayer through an AudioTrack. start opens a streaming track, write
 * pushes 16-bit sample arrays into it, and stop releases it and calls the player's DestroyPlayer.
 * Each position notification from the track is forwarded to player.onComplete, so the player is
 * told each time another 4096 frames have played.
 */
package com.torrora.render;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioPlayBack {
    private AudioTrack audioTrack;
    private int channelCount;

    private GamePlayer player;

    /**
     * One listener instance is shared by every track that start creates.
     */
    private AudioCallback callback = new AudioCallback(this);

    AudioPlayBack(GamePlayer player) {
        this.player = player;
    }

    private int destroy() {
        return player.DestroyPlayer();
    }

    final void notifyComplete() {
        player.onComplete();
    }
    class AudioCallback implements AudioTrack.OnPlaybackPositionUpdateListener {
        final AudioPlayBack audioPlayBack;

        AudioCallback(AudioPlayBack audioPlayBack) {
            this.audioPlayBack = audioPlayBack;
        }

        /**
         * Marker and periodic callbacks are handled the same way, although start configures only
         * the periodic one.
         */
        @Override
        public void onMarkerReached(AudioTrack track) {
            audioPlayBack.notifyComplete();
        }

        @Override
        public void onPeriodicNotification(AudioTrack track) {
            audioPlayBack.notifyComplete();
        }
    }

    /**
     * Returns 1 once a new track is playing, and 0 otherwise. Any previous track is stopped and
     * released first, so unsupported bits or channels values, e.g. bits 24 or channels 6, return 0
     * after the old track is already gone.
     */
    public int start(int freq, int channels, int bits, int buffSize) {
    	int ret=0;
        int format;
        try {

	        if (audioTrack != null) {
	            audioTrack.stop();
	            audioTrack.release();
	            audioTrack = null;
	        }	
	        if (bits == 16) {
	            format = AudioFormat.ENCODING_PCM_16BIT;
	        } else if (bits == 8) {
	            format = AudioFormat.ENCODING_PCM_8BIT;
	        } else {
	            return ret;
	        }
	        int channelConfig;
	        if (channels == 2) {
	            channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
	        } else if (channels == 1) {
	            channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	        } else {
	            return ret;
	        }	
	     
	        channelCount = channels;
	        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, freq,
	                channelConfig, format, buffSize, AudioTrack.MODE_STREAM);
	        audioTrack.setPlaybackPositionUpdateListener(callback);
	        audioTrack.setPositionNotificationPeriod(4096);
	        audioTrack.play();
	        ret = 1;
		} catch (Exception ex) {
		}    
        return ret;
    }
    /**
     * Returns the count AudioTrack.write reports, or 0 when there is no buffer or no track.
     */
    public int write(short[] buffer, int size) {
        if (buffer != null && audioTrack != null) {
            return audioTrack.write(buffer, 0, size);
        }
        return 0;
    }
    /**
     * Works with or without a live track, and calls DestroyPlayer on every call.
     */
    public void stop() {
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
        }
        audioTrack = null;
        destroy();
    }

}
