/*
 * Plays a list of file paths one after another with a single Android MediaPlayer, and wraps from
 * the last path back to the first. setPlaylist stops playback and resets to the first entry. play
 * builds a player for the current entry only when none exists, then starts it. The completion
 * listener calls playNext, which advances the index, rebuilds the player and starts it again. Each
 * rebuild releases the previous player first.
 */
package com.elnelor.common;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MP3Player {
    private MediaPlayer mediaPlayer;
    private List<String> playlist = new ArrayList<>();
    /**
     * Position in playlist of the track to prepare; the modulo in playNext keeps it between 0 and
     * size-1.
     */
    private int currentIndex = 0;

    public void setPlaylist(List<String> paths) {
        // Releasing the old player here makes the next play build a fresh one for index 0.
        stop();
        playlist.clear();
        playlist.addAll(paths);
        currentIndex = 0;
    }

    private void prepareCurrentTrack(Context context) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(playlist.get(currentIndex));
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Reuses the Context given when this track was prepared, so the chain of
                    // tracks runs without the caller.
                    playNext(context);
                }
            });
        } catch (IOException e) {
            // A bad path is only printed, and the unprepared player is released, so play starts none.
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void play(Context context) {
        if (mediaPlayer == null || currentIndex >= playlist.size()) {
            prepareCurrentTrack(context);
        }
        // The isPlaying check keeps a second play call from restarting a track that is already
        // playing.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void playNext(Context context) {
        // Wraps around: with 3 tracks, index 2 becomes (2+1)%3 = 0. On an empty playlist the
        // modulo by zero throws ArithmeticException.
        currentIndex = (currentIndex + 1) % playlist.size();
        prepareCurrentTrack(context);
        play(context);
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


}
