/*
 * Drives one MediaPlayer for the whole app from a static instance: setPath swaps in a clip
 * together with its view's play icon and seek bar, onStart and onPause toggle playback and the
 * icon, and a main-thread runnable copies the position to the bar while playing.
 */
package com.elvevio.yunluapp.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.elvevio.yunluapp.R;
import com.jaygoo.widget.RangeSeekBar;

import java.io.IOException;

/**
 * The one player that every KbhVoice view shares: the clip loaded, and the play button and
 * progress bar of the view that loaded it.
 */
public class MediaPlayerUtil implements MediaPlayer.OnCompletionListener {
    private static final MediaPlayerUtil instance = new MediaPlayerUtil();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable followProgress = new Runnable() {
        @Override
        public void run() {
            // Copies the position, in milliseconds of the clip, every 500 ms to match the bar's 0
            // to duration range; it reposts itself until a pause, completion or new path removes
            // it.
            progressBar.setProgress(player.getCurrentPosition());
            handler.postDelayed(this, 500);
        }
    };
    private MediaPlayer player;
    private String playPath;
    private ImageView ivPlay;
    private RangeSeekBar progressBar;

    public static MediaPlayerUtil getInstance() {
        return instance;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    public String getPlayPath() {
        return playPath;
    }

    /**
     * Releases the clip loaded before, resetting its view, and prepares path for this view.
     */
    public void setPath(String path, ImageView ivPlay, RangeSeekBar progressBar) {
        if (player != null) {
            player.release();
            // Runs before the fields change, so the old view, not the new one, gets its play icon
            // and zero progress back.
            onCompletion(player);
        }
        this.playPath = path;
        this.ivPlay = ivPlay;
        this.progressBar = progressBar;
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        player.setOnCompletionListener(this);
        // getDuration is in milliseconds, so a 30 s clip sets the range 0 to 30000.
        progressBar.setRange(0, player.getDuration());
    }

    public void onStart() {
        // Needs setPath first; player, icon and bar are null until then.
        player.start();
        ivPlay.setImageResource(R.drawable.voice_pause);
        handler.post(followProgress);
    }

    public void onPause() {
        player.pause();
        handler.removeCallbacks(followProgress);
        ivPlay.setImageResource(R.drawable.voice_play);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(followProgress);
        ivPlay.setImageResource(R.drawable.voice_play);
        progressBar.setProgress(0);
    }
}
