/*
 * Stand-in for okhttputils' RequestCall: runs the request on the OkHttp client and delivers the
 * callback on the main thread (parsing happens on OkHttp's thread).
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final Callback callback) {
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        error(callback, call,
                                new IOException("request failed , response's code is : " + response.code()));
                        return;
                    }
                    // The id is always 0 here, while the library passes the id set on the request
                    // builder. No onBefore or onAfter calls are made either.
                    final Object result = callback.parseNetworkResponse(response, 0);
                    MAIN.post(() -> callback.onResponse(result, 0));
                } catch (Exception e) {
                    error(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void error(final Callback callback, final Call call, final Exception e) {
        MAIN.post(() -> callback.onError(call, e, 0));
    }
}
