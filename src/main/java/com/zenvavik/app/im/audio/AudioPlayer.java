/*
 * Plays one audio file at a time through a single static MediaPlayer shared by every caller; play
 * creates it on first use and otherwise resets it, so starting a file stops the previous one.
 */
package com.zenvavik.app.im.audio;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 语音播放
 */
public class AudioPlayer {

    private static MediaPlayer player;
    private static boolean paused;

    public static void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public static void play(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Reset returns the player to idle so a later play can set a new source, and
                    // returning false also lets the completion listener run.
                    player.reset();
                    return false;
                }
            });
        } else {
            player.reset();
        }
        try {
            player.setOnCompletionListener(onCompletionListener);
            player.setDataSource(filePath);
            // prepare blocks until the file is ready; any exception here is only printed, and
            // playback does not start.
            player.prepare();
            player.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
