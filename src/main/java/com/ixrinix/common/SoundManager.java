package com.ixrinix.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Static sound cache keyed by int. initSoundManager must run before addSound and playSound.
 */
public class SoundManager {

	private static SoundPool soundPool = null;
	private static HashMap<Integer, Integer> soundMap = null;
	private static AudioManager audioManager = null;
	private static Context context = null;

	public static synchronized void initSoundManager(Context ctx)
	{
		if (soundPool != null)
			return;

		context = ctx;
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundMap = new HashMap<Integer, Integer>();
		audioManager = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * A key that already holds a sound keeps it, so repeated init passes load nothing twice.
	 */
	public static synchronized void addSound(int key, int resId)
	{
		if (soundMap.containsKey(key))
			return;

		soundMap.put(key, soundPool.load(context, resId, 1));
	}

	/**
	 * Plays at the music stream's current volume. Unknown keys play nothing.
	 */
	public static synchronized void playSound(int key)
	{
		if (soundPool == null || !soundMap.containsKey(key))
			return;

		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volume = max > 0 ? (float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / max : 1f;
		soundPool.play(soundMap.get(key), volume, volume, 1, 0, 1f);
	}
}
