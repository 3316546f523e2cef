/*
 * Implements the update library's HttpManager on one OkHttp client. asyncGet puts the parameters
 * in the query string, asyncPost sends them as a form body, and both pass the request to send.
 * send enqueues the request on OkHttp's own threads and posts every outcome through a main-looper
 * Handler, so callbacks always run on the UI thread. A failed connection reports the exception
 * message, a non-2xx reply reports its body as the error, and a 2xx reply reports its body as the
 * response.
 */
package com.syrorex.gaozhongapp.listening.untils;

import android.os.Handler;
import android.os.Looper;

import com.syrorex.gaozhongapp.listening.base.request.ret.HttpsServiceNewGenerator;
import com.vector.update_app.HttpManager;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The update check's HTTP client, on OkHttp; answers come back on the main thread. */
public class OkGoUpdateHttpUtil implements HttpManager {
    private final OkHttpClient client = HttpsServiceNewGenerator.client(15, 15, 15);
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public void asyncGet(String url, Map<String, String> params, Callback callback) {
        // HttpUrl.parse returns null for a URL it cannot read, so url must be a full http or https
        // address.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // addQueryParameter percent-encodes each key and value, so the map should hold raw,
            // unencoded values.
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        send(new Request.Builder().url(builder.build()).build(), callback);
    }

    @Override
    public void asyncPost(String url, Map<String, String> params, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        send(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    private void send(Request request, final HttpManager.Callback callback) {
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // e is final so that the runnable posted to the main thread can carry its message
                // there.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, on the OkHttp thread, because string() does blocking I/O
                // and the body can be consumed only once. The main-thread runnable receives the
                // finished text.
                final String body = response.body().string();
                final boolean ok = response.isSuccessful();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A 404, for example, still arrives in onResponse, so this check routes it
                        // to onError with the server's body.
                        if (ok) {
                            callback.onResponse(body);
                        } else {
                            callback.onError(body);
                        }
                    }
                });
            }
        });
    }
}
