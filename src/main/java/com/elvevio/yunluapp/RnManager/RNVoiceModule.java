/*
 * Plays one audio clip at a time with a MediaPlayer and reports its state to JS as "KBH_VOICE"
 * device events, each carrying an action, the duration, the current position and the clip path.
 * onPlay prepares a clip and resolves its promise, and onStart then begins playback and a progress
 * timer. onPause, onStop, onRelease and end of playback each halt that timer. The player, timer
 * and voicePath fields are shared between the bridge calls and the timer thread, and onPlay,
 * onRelease and each timer tick hold the module's lock.
 */
package com.elvevio.yunluapp.RnManager;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class RNVoiceModule extends ReactContextBaseJavaModule implements MediaPlayer.OnCompletionListener {

    private final ReactApplicationContext reactContext;

    Promise promise;
    MediaPlayer player;
    Timer timer;
    TimerTask timerTask;
    /**
     * Path of the current clip, which executeResult adds to every event; it is replaced only in
     * onPlay, after the Release event is sent.
     */
    String voicePath;

    public RNVoiceModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i("dxn----", "onCompletion: "+mp.toString());
        WritableNativeMap result = new WritableNativeMap();
        result.putString("action","Completion");
        // Duration and position are in milliseconds, so a 12.5 s clip that has just ended reports
        // size 12500 with a position at or near 12500.
        result.putInt("size",player.getDuration());
        result.putInt("currentPosition",player.getCurrentPosition());
        executeResult(result);
        stopTimer();
    }

    @ReactMethod
    public synchronized void onPlay(String voicePath,Promise promise){
        Log.i("dxn---", "onPlay: "+voicePath+"    "+this);
        // Only one player exists at a time. The old one is released, its timer stopped, and a
        // "Release" event is sent before voicePath is replaced, so that event still carries the
        // previous clip's path.
        if (player != null){
            player.release();
            stopTimer();
            player = null;
            WritableNativeMap result = new WritableNativeMap();
            result.putString("action","Release");
            executeResult(result);
        }
        this.promise = promise;
        this.voicePath = voicePath;
        // prepare() is synchronous, so the duration is known and onStart can play as soon as this
        // returns. On IOException the unprepared player is released and the promise rejected.
        player = new MediaPlayer();
        //设置循环播放
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setLooping(false);

        try {
            player.setDataSource(reactContext.getApplicationContext(), Uri.parse(voicePath));
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            onRelease();
            promise.reject("error", e);
            return;
        }
        Log.i("dxn----", "getDuration: "+player.getDuration());
        // Resolving only means the clip is ready; JS must call onStart to hear it.
        promise.resolve(null);


        // The listener is set only on a clip that prepared, because the failure path returns
        // before reaching this line.
        player.setOnCompletionListener(this);

    }

    @ReactMethod
    public void seekTo(int ms){
        if (player != null) {
            player.seekTo(ms);
        }
    }


    @ReactMethod
    public void onStart(){
        if (player != null){
            if (!player.isPlaying()){
                player.start();
                startTimer();
                WritableNativeMap result = new WritableNativeMap();
                result.putString("action","Start");
                result.putInt("size",player.getDuration());
                result.putInt("currentPosition",player.getCurrentPosition());
                executeResult(result);
            }
        }
    }
    @ReactMethod
    public void onPause(){
        if (player != null){
            if (player.isPlaying()){
                player.pause();
                stopTimer();
                WritableNativeMap result = new WritableNativeMap();
                result.putString("action","Pause");
                result.putInt("size",player.getDuration());
                result.putInt("currentPosition",player.getCurrentPosition());
                executeResult(result);
            }
        }
    }
    @ReactMethod
    public void onStop(){
        if (player == null)return;
        // The player is stopped, then prepared again at the start, so seekTo, onStart and onPause
        // still reach it.
        player.stop();
        stopTimer();
        try {
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @ReactMethod
    public synchronized void onRelease(){
        if (player == null)return;

        player.release();
        player = null;
        stopTimer();
    }

    /**
     * The first tick comes 1000 ms after start and later ticks every 500 ms, so Progress events
     * arrive at 1.0 s, 1.5 s, 2.0 s and so on while playing.
     */
    private void startTimer(){
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Holds the module's lock, so onPlay and onRelease can't release the player during a
                // tick; a tick whose timer they stopped meanwhile does nothing.
                synchronized (RNVoiceModule.this) {
                    if (timerTask != this) return;
                    Log.i("dxn----", "run: "+player.getCurrentPosition());
                    WritableNativeMap result = new WritableNativeMap();
                    result.putString("action","Progress");
                    result.putInt("size",player.getDuration());
                    result.putInt("currentPosition",player.getCurrentPosition());
                    executeResult(result);
                }
            }
        };
        timer.schedule(timerTask,1000,500);
    }

    /**
     * Cancels and nulls both the task and the timer, so a second call does nothing and a tick
     * already under way finds timerTask changed.
     */
    private void stopTimer(){
        if (timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null){
            timer.cancel();
            timer = null;
        }
    }

    @NonNull
    @Override
    public String getName() {
        // Name under which JS finds this module in NativeModules.
        return "RNVoice";
    }

    /**
     * Every event from this module passes through here, so each one gets the current path before
     * it is emitted under "KBH_VOICE".
     */
    private void executeResult(WritableNativeMap result){
        result.putString("path",voicePath);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("KBH_VOICE", result);
    }
}
