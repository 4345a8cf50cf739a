package com.velrelor.player;

public interface AudioFocusable {
	// When we gain focus
	public void onGainedAudioFocus();
	// We lost focus, can we duck?
	public void onLostAudioFocus(boolean canDuck);
	
	/**
	 * Read by Player.configAndStartMediaPlayer: pause, play at DUCK_VOLUME, or play at full
	 * volume.
	 */
	public enum AudioFocus {
        NoFocusNoDuck,    // we don't have audio focus, and can't duck
        NoFocusCanDuck,   // we don't have focus, but can play at a low volume
                          // ("ducking")
        Focused           // we have full audio focus
    }
}
