/*
 * Callback contract receiving bytes transferred, the total size and a completion flag.
 */
package com.elvevio.yunluapp.http.linstener;

public interface ProgressListener {
    void onProgress(long progress, long total, boolean done);
}
