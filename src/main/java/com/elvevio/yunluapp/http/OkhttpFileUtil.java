/*
 * Downloads a URL asynchronously while counting the bytes the consumer reads: an interceptor added
 * per call swaps the response body for a wrapper whose source reports each read to the listener.
 * Progress therefore moves only as fast as the callback pulls bytes from the body, on whatever
 * thread reads it.
 */
package com.elvevio.yunluapp.http;

import com.elvevio.yunluapp.http.linstener.ProgressListener;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public class OkhttpFileUtil {
    private final OkHttpClient client = new OkHttpClient();

    /**
     * GETs url. While the callback reads the body, the listener hears the bytes read so far, the
     * content length, and whether the body has ended.
     */
    public void download(String url, final ProgressListener listener, Callback callback) {
        // newBuilder shares the base client's pool and settings but gives this call its own
        // interceptor, so concurrent downloads each report to their own listener.
        client.newBuilder()
                .addInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    return response.newBuilder().body(new ProgressResponseBody(response.body(), listener)).build();
                })
                .build()
                .newCall(new Request.Builder().url(url).build())
                .enqueue(callback);
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;
        private final ProgressListener listener;
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The counting source is made once and kept, so repeated source() calls share one byte
            // count.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long bytesRead = 0;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read = super.read(sink, byteCount);
                        // A 5000-byte body read as 2048, 2048 and 904 bytes, then -1, reports
                        // 2048, 4096, 5000 and 5000 with done set; contentLength is -1 when the
                        // server gives none.
                        bytesRead += read != -1 ? read : 0;
                        listener.onProgress(bytesRead, body.contentLength(), read == -1);
                        return read;
                    }
                });
            }
            return source;
        }
    }
}
