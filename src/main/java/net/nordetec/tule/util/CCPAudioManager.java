/*
 * Keeps one shared instance that remembers the audio mode and speaker state from before the first
 * switch. switchSpeakerEarpiece saves that state once and may then be called any number of times.
 * resetSpeakerState restores it and clears the flag, so the next switch saves afresh. A reset with
 * no switch before it does nothing.
 */
package net.nordetec.tule.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * Routes voice-message playback to the earpiece or the speaker, and puts the audio state back
 * afterwards.
 */
public class CCPAudioManager {

	private static CCPAudioManager instance;

	private boolean saved;
	private int savedMode;
	private boolean savedSpeakerOn;

	public static synchronized CCPAudioManager getInstance() {
		if (instance == null) {
			instance = new CCPAudioManager();
		}
		return instance;
	}

	public synchronized void switchSpeakerEarpiece(Context context, boolean earpiece) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Saving only on the first switch keeps the true original; saving every time would record
		// the previous switch's own setting instead.
		if (!saved) {
			savedMode = am.getMode();
			savedSpeakerOn = am.isSpeakerphoneOn();
			saved = true;
		}
		if (earpiece) {
			am.setMode(AudioManager.MODE_IN_COMMUNICATION);
			am.setSpeakerphoneOn(false);
		} else {
			am.setMode(AudioManager.MODE_NORMAL);
			am.setSpeakerphoneOn(true);
		}
	}

	public synchronized void resetSpeakerState(Context context) {
		if (!saved) {
			return;
		}
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		am.setMode(savedMode);
		am.setSpeakerphoneOn(savedSpeakerOn);
		saved = false;
	}
}
