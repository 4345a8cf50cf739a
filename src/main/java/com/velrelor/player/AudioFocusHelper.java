/*
 * Connects the Android audio focus system to an AudioFocusable. It requests and abandons
 * music-stream focus with itself as the listener, and turns each focus change the system reports
 * into a gain callback or a loss callback.
 */
package com.velrelor.player;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
	Context context;
	AudioManager audioManager;
	AudioFocusable focusListener;
	
	public AudioFocusHelper(Context context, AudioFocusable listener) {
		this.context = context;
		this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		this.focusListener = listener;
	}
	
	public boolean abandonFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.audioManager.abandonAudioFocus(this);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		if (null != focusListener) {
			// Focus codes not named in the switch are ignored.
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				this.focusListener.onGainedAudioFocus();
				break;
				
			case AudioManager.AUDIOFOCUS_LOSS:
			// Permanent and transient loss are handled alike, and the listener is told it cannot
			// duck.
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				this.focusListener.onLostAudioFocus(false);
				break;
				
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				this.focusListener.onLostAudioFocus(true);
				break;
			}			
		}
	}
	
	public boolean requestFocus() {
		// Asks for lasting focus on the music stream. It returns true only when the system grants
		// that focus at once.
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}
}
