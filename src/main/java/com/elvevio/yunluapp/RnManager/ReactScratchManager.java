/*
 * Exposes ScratchView to JS as "ReactScratchView", with a "content" prop passed to the view. One
 * command, "save" with id 1, calls the view's save method. A bubbling event "saveQR" is
 * registered, and JS receives it through a handler prop of that same name.
 */
package com.elvevio.yunluapp.RnManager;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.elvevio.yunluapp.widget.ScratchView;

import java.util.Map;

public class ReactScratchManager extends SimpleViewManager<ScratchView> {

    public static final String REACT_CLASS = "ReactScratchView";
    private static final int COMMAND_SAVE_ID = 1;
    private static final String COMMAND_SAVE_NAME = "save";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected ScratchView createViewInstance(final ThemedReactContext themedReactContext) {
        return new ScratchView(themedReactContext);
    }

    @Override
    public void receiveCommand(ScratchView root, int commandId, @Nullable ReadableArray args) {
        // Any other command id is ignored.
        if (commandId == COMMAND_SAVE_ID) {
            root.save();
        }
    }

    @ReactProp(name = "content")
    public void setContent(ScratchView view,@Nullable String content) {
        view.setContent(content);
    }


    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // JS sends commands by the numeric id found here under "save", which receiveCommand
        // matches.
        return MapBuilder.of(COMMAND_SAVE_NAME, COMMAND_SAVE_ID);
    }

    @Nullable
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // The bubbled registration name is the same as the event name, so the JS handler prop is
        // "saveQR".
        return MapBuilder.builder()
                .put(
                        "saveQR",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "saveQR")))
                .build();
    }
}
