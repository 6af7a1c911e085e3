/*
 * Plays audio through one shared MediaPlayer, from a file or from a byte array, and keeps one
 * completion callback at a time. play releases any earlier player, tells a replaced callback that
 * its playback is over, then creates and starts a new player. playBytes writes the bytes to a
 * cache file and hands that file to play. stopPlayback halts the current sound and fires and
 * clears the stored callback; all three methods lock the single instance.
 */
package com.bratedex.app.portuguesvocabulary.Utils;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;

import app.callback.PlaybackCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioPlayerManager
{
    /**
     * Callback of the latest play call; stopPlayback, or a play with another callback, tells it
     * playback is over and clears it.
     */
    PlaybackCallback completionListener;
    MediaPlayer mediaPlayer;

    private static final AudioPlayerManager instance = new AudioPlayerManager();

    private AudioPlayerManager()
    {
    }

    public static AudioPlayerManager getInstance()
    {
        return instance;
    }

    /**
     * Acts only while the player is playing, so after a natural finish the stored callback is left
     * as it is.
     */
    public synchronized void stopPlayback()
    {
        if (mediaPlayer != null && mediaPlayer.isPlaying())
        {
            mediaPlayer.stop();

            if (completionListener != null)
            {
                completionListener.onPlaybackComplete();
                completionListener = null;
            }
        }
    }

    public synchronized void play(File audioFile, Activity activity, final PlaybackCallback completionCallback)
    {
        if (mediaPlayer != null) //media player not null
        {
            if (mediaPlayer.isPlaying() || mediaPlayer.isLooping()) {
                mediaPlayer.stop();
            }

            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Passing the same callback object again does not notify it, since its new playback simply
        // continues under it.
        if (completionListener != null && completionCallback != completionListener)
        {
            completionListener.onPlaybackComplete();
            completionListener = null;
        }

        // create returns null for a file it cannot open; the callback is then told at once, and
        // the method returns with no player and no listener.
        mediaPlayer = MediaPlayer.create(activity, Uri.fromFile(audioFile));

        if (mediaPlayer == null) {
            if (completionCallback != null)
                completionCallback.onPlaybackComplete();
            return;
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                mp.start();
            }
        });

        // With a null callback, any earlier listener was already notified and cleared above, and
        // no completion listener is set.
        if (completionCallback != null)
        {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    completionCallback.onPlaybackComplete();
                }

            });
            completionListener = completionCallback;
        }

    }

    public synchronized void playBytes(byte[] audioBytes, Activity activity, PlaybackCallback completionCallback)
    {
        try {
            // The bytes go to a cache file because MediaPlayer is given a file; the player holds it
            // open once created, so the file is deleted right after.
            File file = File.createTempFile("audioclip", "mp3", activity.getCacheDir());
            file.deleteOnExit();

            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(audioBytes);
            } finally {
                fos.close();
            }

            play(file, activity, completionCallback);
            file.delete();

        } catch (IOException e)
        {
            e.printStackTrace();
            // If writing the file fails, the callback is told at once so the caller does not wait
            // for playback that never starts.
            if (completionCallback != null)
                completionCallback.onPlaybackComplete();
        }
    }
}
