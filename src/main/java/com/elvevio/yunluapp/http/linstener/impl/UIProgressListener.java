/*
 * Turns each onProgress call into handler messages, whose ProgressHandler callbacks here forward
 * to the onUI methods; subclasses must implement onUIProgress and may override the start and
 * finish hooks, which do nothing by default.
 */
package com.elvevio.yunluapp.http.linstener.impl;

import android.os.Handler;

import com.elvevio.yunluapp.http.linstener.ProgressListener;
import com.elvevio.yunluapp.http.linstener.impl.handler.ProgressHandler;
import com.elvevio.yunluapp.http.linstener.impl.model.ProgressModel;

/**
 * Hands progress reports from the download thread to the main thread: the first one to
 * onUIStart, each to onUIProgress, the last (done) to onUIFinish.
 */
public abstract class UIProgressListener implements ProgressListener {
    /**
     * Written only by the reporting thread and never reset, so a listener reused for a second
     * download gets no second start.
     */
    private boolean started;

    private final Handler mHandler = new ProgressHandler(this) {
        @Override
        public void progress(UIProgressListener listener, long current, long total, boolean done) {
            listener.onUIProgress(current, total, done);
        }

        @Override
        public void start(UIProgressListener listener, long current, long total, boolean done) {
            listener.onUIStart(current, total, done);
        }

        @Override
        public void finish(UIProgressListener listener, long current, long total, boolean done) {
            listener.onUIFinish(current, total, done);
        }
    };

    @Override
    public void onProgress(long bytesRead, long contentLength, boolean done) {
        ProgressModel model = new ProgressModel(bytesRead, contentLength, done);
        if (!started) {
            started = true;
            // Message order per report is START on the first report only, then UPDATE, then FINISH
            // when done; an empty body, whose first read already ends, sends all three carrying
            // the same model.
            mHandler.obtainMessage(ProgressHandler.START, model).sendToTarget();
        }
        mHandler.obtainMessage(ProgressHandler.UPDATE, model).sendToTarget();
        if (done) {
            mHandler.obtainMessage(ProgressHandler.FINISH, model).sendToTarget();
        }
    }

    public abstract void onUIProgress(long bytesRead, long contentLength, boolean done);

    public void onUIStart(long bytesRead, long contentLength, boolean done) {
    }

    public void onUIFinish(long bytesRead, long contentLength, boolean done) {
    }
}
