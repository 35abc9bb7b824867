package com.elvevio.yunluapp.RnManager;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.jaygoo.widget.RangeSeekBar;
import com.elvevio.yunluapp.R;
import com.elvevio.yunluapp.utils.MediaPlayerUtil;
import com.elvevio.yunluapp.widget.VoiceView;

/**
 * View manager "KbhVoice". Its play button hands playback to the shared MediaPlayerUtil instance
 * rather than to a player of its own.
 */
public class ReactKbhVoiceManager extends SimpleViewManager<VoiceView> implements View.OnClickListener {

    /**
     * These fields are overwritten by each createViewInstance call, so they always refer to the
     * most recently created view.
     */
    RangeSeekBar progressBar;
    TextView tvTime,tvTimeEnd;
    ImageView ivPay;
    String voicePath;

    @NonNull
    @Override
    protected VoiceView createViewInstance(@NonNull ThemedReactContext reactContext) {
        VoiceView voiceView = new VoiceView(reactContext);
        progressBar = voiceView.findViewById(R.id.progress_bar);
        tvTime = voiceView.findViewById(R.id.tv_time);
        tvTimeEnd = voiceView.findViewById(R.id.tv_time_end);
        ivPay = voiceView.findViewById(R.id.iv_pay);
        ivPay.setOnClickListener(this);
        return voiceView;
    }

    @ReactProp(name = "time")
    public void setText(VoiceView voiceView,String time) {
        tvTimeEnd.setText( time);
    }

    @ReactProp(name = "path")
    public void setPath(VoiceView voiceView,String path) {
        this.voicePath = path;
    }

    @NonNull
    @Override
    public String getName() {
        return "KbhVoice";
    }

    @Override
    public void onClick(View v) {
        String s = MediaPlayerUtil.getInstance().getPayPath();
        // A new source is loaded when there is no player, no recorded path, or a different path.
        // Otherwise the click only toggles the clip already loaded.
        if (MediaPlayerUtil.getInstance().getPlayer() == null || TextUtils.isEmpty(s) || !s.equals(voicePath)){
            MediaPlayerUtil.getInstance().setPath(voicePath,ivPay,progressBar);
        }
        // Toggle: pause when playing, otherwise start.
        if (MediaPlayerUtil.getInstance().getPlayer().isPlaying()){
            MediaPlayerUtil.getInstance().onPause();
        }else {
            MediaPlayerUtil.getInstance().onStart();
        }
    }
}
