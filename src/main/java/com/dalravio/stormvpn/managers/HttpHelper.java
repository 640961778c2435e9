/*
 * Sends GET or POST requests to SERVER_BASE_URL plus an API path through one shared OkHttp client;
 * a POST body is the data map written as JSON. OkHttp runs each call on its own thread. The answer
 * is parsed into a Gson JsonElement and posted to the main looper, where the callback receives it
 * unless the owner's lifecycle has been destroyed.
 */
package com.dalravio.stormvpn.managers;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.dalravio.stormvpn.constants.AppDefine;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests to the app server. The answer's JSON is handed on parsed, on the main thread.
 */
public class HttpHelper {

    public enum HTTPMethodType {
        Get,
        Post
    }

    public interface OnHttpCallback {
        void callback(boolean success, Object responseData);
    }

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * One client is shared by all requests, so connections are pooled; a connection must open
     * within 10 seconds and each read finish within 20.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    public static void request(LifecycleOwner owner, HTTPMethodType method, String api, Map<String, Object> data, OnHttpCallback callback) {
        Request.Builder builder = new Request.Builder().url(AppDefine.SERVER_BASE_URL + api);
        // GET requests ignore data; it is sent only as a POST body.
        if (method == HTTPMethodType.Post) {
            builder.post(RequestBody.create(new Gson().toJson(data), JSON));
        }
        // Created on the calling thread but bound to the main looper, so callbacks run on the main
        // thread wherever request was called.
        Handler handler = new Handler(Looper.getMainLooper());
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(false, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                JsonElement json = null;
                // try-with-resources closes the response and its body on every path, including
                // when reading or parsing throws.
                try (Response answer = response) {
                    if (answer.isSuccessful()) {
                        json = JsonParser.parseString(answer.body().string());
                    }
                } catch (IOException | JsonParseException e) {
                    json = null;
                }
                // Success needs a parsed JSON value that is not JSON null. An HTTP error or an
                // unparsable body gives false with null, and a body of literally null gives false.
                deliver(json != null && !json.isJsonNull(), json);
            }

            private void deliver(boolean success, Object responseData) {
                handler.post(() -> {
                    // A screen that has gone away gets no answer.
                    if (owner != null && owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                        return;
                    }
                    if (callback != null) {
                        callback.callback(success, responseData);
                    }
                });
            }
        });
    }
}
