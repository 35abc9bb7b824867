/*
 * Exposes VoiceView to JS as "KbhVoice", with a "time" prop for its end-time label and a "path"
 * prop kept in the view's tag. Clicking a view's play button toggles playback through the shared
 * MediaPlayerUtil instance, and it first switches that player to the clicked view's path when
 * another or no path is loaded. One manager acts as click listener for every view it creates and
 * finds the view from the clicked button.
 */
package com.elvevio.yunluapp.RnManager;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.elvevio.yunluapp.R;
import com.elvevio.yunluapp.utils.MediaPlayerUtil;
import com.elvevio.yunluapp.widget.VoiceView;

public class ReactKbhVoiceManager extends SimpleViewManager<VoiceView> implements View.OnClickListener {

    @NonNull
    @Override
    protected VoiceView createViewInstance(@NonNull ThemedReactContext reactContext) {
        VoiceView voiceView = new VoiceView(reactContext);
        // The manager itself is the listener, so onClick must find the owning view through the
        // clicked button.
        voiceView.findViewById(R.id.iv_pay).setOnClickListener(this);
        return voiceView;
    }

    @ReactProp(name = "time")
    public void setText(VoiceView voiceView,String time) {
        ((TextView) voiceView.findViewById(R.id.tv_time_end)).setText( time);
    }

    @ReactProp(name = "path")
    public void setPath(VoiceView voiceView,String path) {
        // Each view keeps its own path, read back when its button is clicked.
        voiceView.setTag(path);
    }

    @NonNull
    @Override
    public String getName() {
        return "KbhVoice";
    }

    @Override
    public void onClick(View v) {
        // This expects the button's direct parent to be the VoiceView whose tag holds the path.
        View voiceView = (View) v.getParent();
        String voicePath = (String) voiceView.getTag();
        String playPath = MediaPlayerUtil.getInstance().getPlayPath();
        // The player is re-targeted when none exists, no path is loaded, or a different path is
        // loaded. It is handed this view's button and progress bar. With clip A playing, a click
        // on view B calls setPath for B and then starts B, while a second click on B pauses it.
        if (MediaPlayerUtil.getInstance().getPlayer() == null || TextUtils.isEmpty(playPath) || !playPath.equals(voicePath)){
            MediaPlayerUtil.getInstance().setPath(voicePath,(ImageView) v,voiceView.findViewById(R.id.progress_bar));
        }
        if (MediaPlayerUtil.getInstance().getPlayer().isPlaying()){
            MediaPlayerUtil.getInstance().onPause();
        }else {
            MediaPlayerUtil.getInstance().onStart();
        }
    }
}
