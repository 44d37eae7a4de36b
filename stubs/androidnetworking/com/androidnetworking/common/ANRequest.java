/*
 * Stand-in for Fast Android Networking's request and its builders. It sends the request with
 * OkHttp on OkHttp's threads and calls the listener back on the main thread, as the library does.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {

    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final String method;
    private final String url;
    private JSONObject body;
    private Object tag;

    public ANRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    /** OkHttp has no priorities: requests go out in the order they are made. */
    public ANRequest setPriority(Priority priority) {
        return this;
    }

    public ANRequest addJSONObjectBody(JSONObject body) {
        this.body = body;
        return this;
    }

    public ANRequest setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public ANRequest build() {
        return this;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = new Request.Builder().url(url).tag(tag)
                    .method(method, "POST".equals(method)
                            ? RequestBody.create(body == null ? "" : body.toString(), JSON) : null)
                    .build();
        } catch (IllegalArgumentException e) {
            deliverError(main, listener, new ANError(0, null, "connectionError", e));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(main, listener, new ANError(0, null, "connectionError", e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String text = response.body().string();
                if (!response.isSuccessful()) {
                    deliverError(main, listener, new ANError(response.code(), text, "responseFromServerError", null));
                    return;
                }
                try {
                    final JSONObject json = new JSONObject(text);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(json);
                        }
                    });
                } catch (JSONException e) {
                    deliverError(main, listener, new ANError(0, text, "parseError", e));
                }
            }
        });
    }

    private static void deliverError(Handler main, final JSONObjectRequestListener listener, final ANError error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
