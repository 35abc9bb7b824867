/*
 * Callback contract that receives a download outcome as a React Native map.
 */
package com.elvevio.yunluapp.http.linstener;

import com.facebook.react.bridge.WritableNativeMap;

public interface DownloadListener {
    public void callResult(WritableNativeMap result);
}
