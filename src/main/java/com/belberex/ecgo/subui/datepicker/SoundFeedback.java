/*
 * Plays a click when a wheel value changes, at the current system stream volume. When id is
 * positive it plays a sound from a one-stream SoundPool; otherwise it plays the platform key-click
 * effect.
 */
package com.belberex.ecgo.subui.datepicker;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundFeedback {
    private SoundPool soundPool;
    private int id;
    private float volume;
    private AudioManager audioManager;

    public SoundFeedback(Context context) {
        soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void play() {
        // The volume is read on each call, so it follows the current system setting.
        volume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        if (id > 0) {
            soundPool.play(id, volume, volume, 0, 0, 1);
        } else {
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, volume);
        }
    }
}
