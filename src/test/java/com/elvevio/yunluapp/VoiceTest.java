/*
 * Plays registered clips through RNVoiceModule and through KbhVoice views under Robolectric's
 * ShadowMediaPlayer. It checks the KBH_VOICE events sent to JS and the views' icons and progress.
 * Clip lengths exist only as shadow media info, and playback time moves with the main looper's
 * clock, which play() advances. Checks for progress events instead wait in real time with
 * Thread.sleep.
 */
package com.elvevio.yunluapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvevio.yunluapp.RnManager.RNVoiceModule;
import com.elvevio.yunluapp.RnManager.ReactKbhVoiceManager;
import com.elvevio.yunluapp.utils.MediaPlayerUtil;
import com.elvevio.yunluapp.widget.VoiceView;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.jaygoo.widget.RangeSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

public class VoiceTest extends AppTest {
    private static final String CLIP_A = "/sdcard/a.mp3";
    private static final String CLIP_B = "/sdcard/b.mp3";
    private static final String CLIP_MISSING = "/sdcard/missing.mp3";

    @Before
    public void registerClips() {
        // MediaInfo takes the duration and the preparation delay in milliseconds: 3000 ms for clip
        // A, 5000 for B, both ready without delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP_A), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP_B), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // ASSERT makes any MediaPlayer call made in a state that does not allow it fail the test
        // instead of passing unnoticed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
    }

    /** The KBH_VOICE events as "action size position path". */
    private List<String> voiceEvents() {
        return events("KBH_VOICE").stream().map(e -> {
            ReadableMap map = (ReadableMap) e;
            // size and currentPosition are read through toHashMap, so an event lacking them shows
            // null, as in Release null null.
            return map.getString("action") + " " + map.toHashMap().get("size") + " " + map.toHashMap().get("currentPosition") + " " + map.getString("path");
        }).collect(Collectors.toList());
    }

    private static void play(long ms) {
        // Advances the main looper's clock by ms, running the callbacks that fall due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void rnVoicePlaysPausesSeeksAndCompletes() throws Exception {
        RNVoiceModule voice = module(RNVoiceModule.class);
        Promise loaded = new Promise();
        voice.onPlay(CLIP_A, loaded);
        // With no preparation delay, onPlay settles at once and without error.
        assertTrue(loaded.settled);
        assertNull(loaded.error);
        voice.onStart();
        assertEquals(List.of("Start 3000 0 " + CLIP_A), voiceEvents());
        Thread.sleep(1300);
        assertTrue(voiceEvents().stream().anyMatch(e -> e.startsWith("Progress 3000")));
        voice.onPause();
        reactContext.jsCalls.clear();
        voice.seekTo(1500);
        idle();
        voice.onStart();
        play(1500);
        // Started again after seeking to 1500, the clip reports Start at 1500. After 1500 ms more
        // it reports Completion at its full 3000.
        assertEquals(List.of("Start 3000 1500 " + CLIP_A, "Completion 3000 3000 " + CLIP_A), voiceEvents());

        // A stopped clip can be started again.
        voice.onStart();
        play(1000);
        voice.onStop();
        reactContext.jsCalls.clear();
        voice.onStart();
        play(3000);
        assertEquals("Completion 3000 3000 " + CLIP_A, voiceEvents().get(voiceEvents().size() - 1));
    }

    @Test
    public void rnVoiceSwitchingClipsKeepsOneTimer() throws Exception {
        RNVoiceModule voice = module(RNVoiceModule.class);
        voice.onPlay(CLIP_A, new Promise());
        voice.onStart();
        voice.onPlay(CLIP_B, new Promise());
        // Loading clip B releases clip A first, so the second event, after A's Start, is A's
        // Release.
        assertEquals("Release null null " + CLIP_A, voiceEvents().get(1));
        voice.onStart();
        voice.onPause();
        reactContext.jsCalls.clear();
        Thread.sleep(1300);
        // After a pause, 1.3 seconds of real time bring no events, so no timer from clip A is
        // still reporting.
        assertEquals(List.of(), voiceEvents());
        voice.onRelease();

        // A clip that can't be opened rejects onPlay and leaves nothing to start.
        ShadowMediaPlayer.addException(DataSource.toDataSource(CLIP_MISSING), new IOException("missing"));
        Promise missing = new Promise();
        voice.onPlay(CLIP_MISSING, missing);
        assertEquals("missing", missing.error.getMessage());
        voice.onStart();
        assertEquals(List.of(), voiceEvents());
    }

    private static int image(ImageView button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void kbhVoiceViewsEachPlayTheirOwnClip() {
        ReactKbhVoiceManager manager = viewManager(ReactKbhVoiceManager.class);
        ThemedReactContext themed = new ThemedReactContext((ReactApplicationContext) reactContext, activity);
        VoiceView first = manager.createView(1, themed);
        VoiceView second = manager.createView(2, themed);
        manager.setText(first, "0:03");
        manager.setPath(first, CLIP_A);
        manager.setText(second, "0:05");
        manager.setPath(second, CLIP_B);
        assertEquals("0:03", ((TextView) first.findViewById(R.id.tv_time_end)).getText().toString());
        assertEquals("0:05", ((TextView) second.findViewById(R.id.tv_time_end)).getText().toString());

        ImageView firstButton = first.findViewById(R.id.iv_pay);
        ImageView secondButton = second.findViewById(R.id.iv_pay);
        RangeSeekBar firstBar = first.findViewById(R.id.progress_bar);
        firstButton.performClick();
        assertEquals(R.drawable.voice_pause, image(firstButton));
        play(1000);
        // After 1000 ms the first view's bar is at 1000, within 1.
        assertEquals(1000, firstBar.getProgress(), 1);
        firstButton.performClick();
        assertEquals(R.drawable.voice_play, image(firstButton));

        secondButton.performClick();
        // Both views share the MediaPlayerUtil singleton. Starting the second view switches its
        // path to clip B and resets the first view's bar to 0.
        assertEquals(CLIP_B, MediaPlayerUtil.getInstance().getPlayPath());
        assertEquals(0, firstBar.getProgress(), 0);
        assertEquals(R.drawable.voice_pause, image(secondButton));
        play(5000);
        // Clip B's 5000 ms run to completion, which returns the icon to play and the bar to 0.
        assertEquals(R.drawable.voice_play, image(secondButton));
        assertEquals(0, ((RangeSeekBar) second.findViewById(R.id.progress_bar)).getProgress(), 0);
    }
}
