/*
 * Plays the app's one-shot sounds and looping background music, and keeps the background-sound
 * on/off setting in the Signature preferences. All state is static, so the singleton from
 * getInstance carries none of it. initSounds must run before addSound, stopSound or cleanup can
 * use the pool, map and audio manager. The play, stop, cleanup and init methods catch and ignore
 * every Exception, so failures in them pass silently.
 */
package com.veltefen.utilility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.veltefen.lovepicture.R;

import java.util.HashMap;
import java.util.Random;

public class SoundController {

	private static Context mContext;
	// AudioManager
	private static AudioManager mAudioManager;
	// SoundPool
	private static SoundPool mSoundPool;
	// Maps our Enum to our Sound Pools ID.
	private static HashMap<Integer, Integer> mSoundPoolMap;
	/**
	 * Makes initSounds read the saved setting only once per process; after that, only setOption
	 * changes bBGSound.
	 */
	private static boolean bGetOptions = false;
	/**
	 * Checked only by playLoopedSound, so turning it off stops future background tracks but not
	 * one already playing.
	 */
	public static boolean bBGSound = true; // true : Enable.
	private static MediaPlayer mediaPlayerLoop = null;
	private static MediaPlayer mediaPlayerSound = null;

	private static SoundController _instance;

	private SoundController() {

	}

	public static synchronized SoundController getInstance() {
		if (_instance == null) {
			_instance = new SoundController();
		}
		return _instance;

	}

	/**
	 * initSounds must have run: it sets mContext and creates mSoundPool and mSoundPoolMap.
	 */
	public static void addSound(int Index, int SoundID) {
		// Registers under Index the ID returned by SoundPool.load; loading is asynchronous, so the
		// sound may not be ready right after this call.
		mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
	}

	public static void playSound(Activity context, int soundId) {
		try {
			// Only one one-shot player exists at a time: the previous one is released before a new
			// one is created, which cuts it off if it is still playing.
			if (mediaPlayerSound != null) {
				mediaPlayerSound.release();
			}

			mediaPlayerSound = MediaPlayer.create(context, soundId);
			mediaPlayerSound.start();
		} catch (Exception e) {
		}
	}

	public static void playLoopedSound(Activity context) {
		try {
			if (bBGSound) {
				if (mediaPlayerLoop != null) {
					mediaPlayerLoop.release();
				}
				Random rand = new Random();
				// nextInt(3) yields 0, 1 or 2, so one of the three looping tracks is chosen on
				// each call.
				int ranVal = rand.nextInt(3);
				if (ranVal == 0)
					mediaPlayerLoop = MediaPlayer.create(context, R.raw.sound1);
				else if (ranVal == 1)
					mediaPlayerLoop = MediaPlayer.create(context, R.raw.sound2);
				else if (ranVal == 2)
					mediaPlayerLoop = MediaPlayer.create(context, R.raw.sound3);
				mediaPlayerLoop.setLooping(true);
				mediaPlayerLoop.start();
			}
		} catch (Exception e) {
		}
	}

	public static void endLoopSound() {
		try {
			if (mediaPlayerLoop != null) {
				mediaPlayerLoop.release();
			}
		} catch (Exception e) {
		}
	}

	public static void stopSound(int index) {
		try {
			mSoundPool.stop(mSoundPoolMap.get(index));
		} catch (Exception e) {
		}
	}

	public static void cleanup() {
		try {
			// unload all Sounds
			mSoundPool.release();
			// The map is cleared but kept, and with mSoundPool null the next initSounds builds a
			// new pool and a new map.
			mSoundPool = null;
			// Clear our maps
			mSoundPoolMap.clear();
			mAudioManager.unloadSoundEffects();
			_instance = null;
		} catch (Exception e) {
		}
	}

	public static void initSounds(Context theContext) {
		try {
			mContext = theContext;
			// Get the audio service for volume
			mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			if (mSoundPool == null) {
				// Allows up to four streams at once on the music stream; SoundPool ignores the
				// last argument, the source quality.
				mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
				mSoundPoolMap = new HashMap<Integer, Integer>();
			}
			// Get the Options from Shared Prefs
			if (bGetOptions == false) {
				getOption();
				bGetOptions = true;
			}
		} catch (Exception e) {
		}
	}

	// ===========================================================
	// My Options : Background Music.
	// ===========================================================
	private static void getOption() {
		// Setting background sound:
		bBGSound = mContext.getSharedPreferences("Signature",
				Context.MODE_PRIVATE).getBoolean("IsSound", true);
	}

	/**
	 * Stores the Context only when none is held yet, so the preferences are written through the
	 * first Context seen. bBGSound changes at once, and commit writes the new value synchronously.
	 */
	public static void setOption(Context newContext, boolean _bgSound) {
		if (mContext == null)
			mContext = newContext;
		bBGSound = _bgSound;
		SharedPreferences prefs = mContext.getSharedPreferences("Signature",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("IsSound", _bgSound);
		editor.commit();
	}
}
