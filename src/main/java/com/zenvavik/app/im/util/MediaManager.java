/*
 * Keeps one static MediaPlayer for the app, created on first play and reset before each later one,
 * so starting a clip cuts off the previous one.
 */
package com.zenvavik.app.im.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one voice clip at a time through a shared MediaPlayer.
 */
public class MediaManager {

    private static MediaPlayer mMediaPlayer;

    /**
     * Stops whatever is playing and starts the file at path; errors are printed and nothing plays.
     */
    public static void playSound(String path, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            // reset returns the player to its idle state, the only state in which setDataSource is
            // allowed.
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(path);
            // prepare is synchronous and blocks the calling thread until the file is ready.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }
}
