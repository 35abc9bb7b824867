package com.elvevio.yunluapp.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.elvevio.yunluapp.R;

/**
 * The KbhVoice view: the play button iv_pay, the times tv_time and tv_time_end, and the progress
 * bar progress_bar.
 */
public class VoiceView extends LinearLayout {
    public VoiceView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.voice_view, this);
    }
}
