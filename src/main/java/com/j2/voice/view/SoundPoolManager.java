/*
 * Plays one of twelve DTMF tones (digits 0 to 9, star and pound) through a SoundPool on the ring
 * stream, and reports the ringer mode or vibrates the device. The constructor only fetches the
 * vibrator and audio services, so init must run before playSound does anything. Until then,
 * playSound returns early because the pool is null or nothing has loaded. init releases any
 * earlier pool first, so repeated init or reInit calls replace the pool. release clears the loaded
 * flag, so the next init starts as not loaded.
 */
package com.j2.voice.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.Log;

import com.j2.lib.utility.AppLog;
import com.j2.voice.R;

//Helper class to manage Custom Sound for DTMF events
public class SoundPoolManager {
	private static final String TAG = "SoundPoolSoundManager";

	/**
	 * Key codes accepted by playSound; each one selects one of the sample id fields below.
	 */
	public static final int SOUND_ZERO = 0;
	public static final int SOUND_ONE = 1;
	public static final int SOUND_TWO = 2;
	public static final int SOUND_THREE = 3;
	public static final int SOUND_FOUR = 4;
	public static final int SOUND_FIVE = 5;
	public static final int SOUND_SIX = 6;
	public static final int SOUND_SEVEN = 7;
	public static final int SOUND_EIGHT = 8;
	public static final int SOUND_NINE = 9;
  
	public static final int SOUND_STAR = 10;
	public static final int SOUND_POUND = 11;

	private AudioManager mgr;
	/**
	 * Sample ids returned by SoundPool.load in init; they belong to the pool that made them and
	 * are overwritten on every init.
	 */
	private int soundZero;
	private int soundOne;
	private int soundTwo;
	private int soundThree;
	private int soundFour;
	private int soundFive;
	private int soundSix;
	private int soundSeven;
	private int soundEight;
	private int soundNine;
	private int soundStar;
	private int soundPound;

	private Context context;

	// local variable to store audio and vibrator manager
	private Vibrator vibrator;

	private AudioManager audio;
	/**
	 * Sound profile enum
	 * 
	 */
	public enum SOUND_PRFILE {
		NORMAL, SILENCE, VIBRATE
	}

	private SoundPool soundPool;
	/**
	 * Set true by the first load-complete callback whatever its status, so playSound may run
	 * before all twelve samples have loaded; reset only by release.
	 */
	private boolean loaded = false;

	public SoundPoolManager(Context context) {

		this.context = context;

		vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);

		audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Life cycle methods.
	 */

	public void reInit() {
		init();
	}

	public void init() {
		Log.d(TAG, "Initializing new SoundPool");
		release();
		// The pool plays at most two streams at once on the ring stream; 0 is the srcQuality
		// argument.
		soundPool = new SoundPool(2, AudioManager.STREAM_RING, 0);

		soundZero = soundPool.load(context, R.raw.dtmf0, 1);
		soundOne = soundPool.load(context, R.raw.dtmf1, 1);
		soundTwo = soundPool.load(context, R.raw.dtmf2, 1);
		soundThree = soundPool.load(context, R.raw.dtmf3, 1);
		soundFour = soundPool.load(context, R.raw.dtmf4, 1);
		soundFive = soundPool.load(context, R.raw.dtmf5, 1);
		soundSix = soundPool.load(context, R.raw.dtmf6, 1);
		soundSeven = soundPool.load(context, R.raw.dtmf7, 1);
		soundEight = soundPool.load(context, R.raw.dtmf8, 1);
		soundNine = soundPool.load(context, R.raw.dtmf9, 1);
		soundStar = soundPool.load(context, R.raw.dtmfs, 1);
		soundPound = soundPool.load(context, R.raw.dtmfpound, 1);

	
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool pool, int sampleId, int status)
          { loaded = true; }
        });
		Log.d(TAG, "SoundPool initialized");

	}

	public void release() {

		// The null check lets release run before any init or more than once with no effect.
		if (soundPool != null) {
			Log.d(TAG, "Closing SoundPool");
			soundPool.release();
			soundPool = null;
			loaded = false;
			Log.d(TAG, "SoundPool closed");
		}
	}

	/**
	 * Play Sound method. Plays sound according to DTMF key pressed.
	 * 
	 * @param soundID - integer that identifies DTMF key.
	 */
	public void playSound(int soundID) {

		if (soundPool == null || !loaded)
			return;
		Log.d(TAG, "Playing Sound " + soundID);

		// Volume is the ring stream's current level as a fraction of its maximum, for example
		// level 5 of 7 gives about 0.71 on both channels; level 0 plays silently.
		mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		float actualVolume = (float) mgr
				.getStreamVolume(AudioManager.STREAM_RING);
		float maxVolume = (float) mgr
				.getStreamMaxVolume(AudioManager.STREAM_RING);
		float volume = actualVolume / maxVolume;

		AppLog.showLogD("LOG_TAG", "Stream Volume Sound is this"+volume);

		// Each branch plays its sample once (loop 0) at priority 1 and normal rate 1f; an id
		// outside 0 to 11 matches no branch and plays nothing.
		if (soundID == SOUND_ZERO) {
			soundPool.play(soundZero, volume, volume, 1, 0, 1f);
		}
		if (soundID == SOUND_ONE) {
			soundPool.play(soundOne, volume, volume, 1, 0, 1f);
		}
		if (soundID == SOUND_TWO) {
			soundPool.play(soundTwo, volume, volume, 1, 0, 1f);
		}
		if (soundID == SOUND_THREE) {
			soundPool.play(soundThree, volume, volume, 1, 0, 1f);
		}
		if (soundID == SOUND_FOUR) {
			soundPool.play(soundFour, volume, volume, 1, 0, 1f);
		}
		if (soundID == SOUND_FIVE) {
			soundPool.play(soundFive, volume, volume, 1, 0, 1f);
		}
		if (soundID == SOUND_SIX) {
			soundPool.play(soundSix, volume, volume, 1, 0, 1f);
		}
		if (soundID == SOUND_SEVEN) {
			soundPool.play(soundSeven, volume, volume, 1, 0, 1f);
		}
		if (soundID == SOUND_EIGHT) {
			soundPool.play(soundEight, volume, volume, 1, 0, 1f);
		}
		if (soundID == SOUND_NINE) {
			soundPool.play(soundNine, volume, volume, 1, 0, 1f);
		}
		if (soundID == SOUND_STAR) {
			soundPool.play(soundStar, volume, volume, 1, 0, 1f);
		}
		if (soundID == SOUND_POUND) {
			soundPool.play(soundPound, volume, volume, 1, 0, 1f);
		}
	}

	/*
	 * Helper methods. These methods provide
	 * additional functions related to Audio and Vibrator object. 
	 */

	public SOUND_PRFILE getCurrentSoundProfile() {

		// Maps the platform ringer mode onto SOUND_PRFILE; any mode not listed falls back to
		// NORMAL.
		switch (audio.getRingerMode()) {
		case AudioManager.RINGER_MODE_NORMAL:
			return SOUND_PRFILE.NORMAL;
		case AudioManager.RINGER_MODE_SILENT:
			return SOUND_PRFILE.SILENCE;
		case AudioManager.RINGER_MODE_VIBRATE:
			return SOUND_PRFILE.VIBRATE;
		}
		return SOUND_PRFILE.NORMAL;
	}

	public void vibrateDevice() {

		// One vibration lasting 1000 milliseconds.
		vibrator.vibrate(1000);
	}


}
