/*
 * Abstract main-thread handler that turns posted messages into progress callbacks for a listener
 * it holds only weakly. A sender posts a message whose what is UPDATE, START or FINISH and whose
 * obj is a ProgressModel. handleMessage reads the current bytes, content length and done flag from
 * that model. It forwards them to the matching abstract method, which subclasses implement.
 */
package com.elvevio.yunluapp.http.linstener.impl.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvevio.yunluapp.http.linstener.impl.UIProgressListener;
import com.elvevio.yunluapp.http.linstener.impl.model.ProgressModel;

import java.lang.ref.WeakReference;

public abstract class ProgressHandler extends Handler {

    public final static int UPDATE = 1;
    public final static int START = 2;
    public final static int FINISH = 3;
    /**
     * Held weakly so a pending message does not keep the listener alive; once it is collected,
     * messages are dropped silently.
     */
    private final WeakReference<UIProgressListener> mUIProgressListenerWeakReference;


    public ProgressHandler(UIProgressListener listener) {
        // Binding to the main looper makes every callback run on the UI thread, whichever thread
        // sent the message.
        super(Looper.getMainLooper());
        mUIProgressListenerWeakReference = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        UIProgressListener listener = null;
        switch (msg.what) {
            case UPDATE:
                listener = mUIProgressListenerWeakReference.get();
                if (listener != null) {
                    // Senders must attach a ProgressModel as obj, since it is cast without a
                    // check.
                    ProgressModel obj = (ProgressModel) msg.obj;
                    progress(listener, obj.getCurrentBytes(), obj.getContentLength(), obj.isDone());
                }
                break;
            case START:
                listener = mUIProgressListenerWeakReference.get();
                if (listener != null) {
                    ProgressModel obj = (ProgressModel) msg.obj;
                    start(listener, obj.getCurrentBytes(), obj.getContentLength(), obj.isDone());
                }
                break;
            case FINISH:
                listener = mUIProgressListenerWeakReference.get();
                if (listener != null) {
                    ProgressModel obj = (ProgressModel) msg.obj;
                    finish(listener, obj.getCurrentBytes(), obj.getContentLength(), obj.isDone());
                }
                break;
            default:
                // Unknown message codes fall back to Handler's default handling.
                super.handleMessage(msg);
                break;
        }
    }

    public abstract void progress(UIProgressListener listener, long current, long total, boolean done);

    public abstract void start(UIProgressListener listener, long current, long total, boolean done);

    public abstract void finish(UIProgressListener listener, long current, long total, boolean done);

}
