/*
 * Wraps a single shared OkHttpClient for three asynchronous backend calls and delivers every
 * result to an ApiCallback on the main thread. Each method lazily creates the client, picks a base
 * URL from the package name and the debugMode flag, and enqueues the request. OkHttp runs its
 * callbacks on its own thread, so each outcome is posted through mainHandler. get and postUpload
 * read the body, reject HTML pages, and succeed only with a 2xx status and a JSON object body.
 * post2 ignores the body and reports success with a null map.
 */
package com.mirinor.qb_lib.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.mirinor.mob.utils.AppUtils;
import com.mirinor.mob.utils.ValueUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 类描述：后端网络请求库
 */
public class ApiClient {

    /**
     * Must be true, together with a matching package name, for the test host to be chosen.
     */
    private static boolean debugMode = false;

    /**
     * Bound to the main looper at class load, so every ApiCallback method runs on the UI thread
     * and must not block.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created by init or by the first request; all requests share it and its connection pool.
     */
    private static OkHttpClient client;

    /**
     * Calling this first is optional, because every request method performs the same null check.
     */
    public static void init(Context context) {
        if (client == null) {
            client = new OkHttpClient();
        }
    }

    /** The body as a JSON map, or null when it is not JSON. */
    private static Map parseMap(String body, String logTag) {
        try {
            return JSON.parseObject(body, Map.class);
        } catch (JSONException e) {
            // The caller's tag is used so the parse failure shows under that request's log.
            Log.e(logTag, "onResponse_notJson");
            return null;
        }
    }

    public static void get(Context context, final ApiCallback callback, String url) {
        if (client == null) {
            client = new OkHttpClient();
        }
        String baseUrl;
        // The path is appended to the base URL as-is, so url must begin with a slash.
        if ("com.example.demoapp.test".equals(AppUtils.getPackageName(context)) && debugMode)
            baseUrl = "http://test.adserver.example:8084";
        else
            baseUrl = "http://app.adserver.example:8084";

        Request request = new Request.Builder()
                .url(baseUrl+url)
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull final IOException e) {
                // Network errors such as timeouts or refused connections end here, and the
                // exception message is passed on.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("Network_get","onFailure_"+e.getMessage());
                        callback.onFailure(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {

                Log.e("Network_get","onResponse_0");
                // string() reads the whole body into memory and closes it, so the body cannot be
                // read again.
                final String body = response.body().string();
                Log.e("Network_get","onResponse_1");
                // A body containing "<html" counts as a failure even with a 2xx status, and no
                // JSON parsing is attempted.
                if (body.contains("<html")) {
                    Log.e("Network_get","onResponse_return");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("请求异常");
                        }
                    });
                    return;
                }
                Log.e("Network_get","onResponse_2_body="+body);
                final Map map = parseMap(body, "Network_get");
                Log.e("Network_get","onResponse_3");
                // Success needs both a 2xx status and a parsed map; a 2xx response with non-JSON
                // text goes to the failure branch with an empty message.
                if (response.isSuccessful() && map != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("Network_get","onResponse_isSuccessful=true");
                            callback.onResponse(map);
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("Network_get","onResponse_isSuccessful=false");
                            // On a non-2xx JSON body, the server's "message" field is passed on to
                            // the caller.
                            String message = map == null ? "" : ValueUtils.getString(map.get("message"));
                            Log.e("Network_get","onFailure_response.isSuccessful()=false_请求异常，message="+message);
                            callback.onFailure("请求异常，message="+message);
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends content as the raw JSON body; callers do any wrapping or encryption themselves, as
     * reportReward does.
     */
    public static void post2(Context context, final ApiCallback callback, String url, String content) {

        if (client == null) {
            client = new OkHttpClient();
        }

        //post
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);

        String baseUrl;
        if ("com.example.demoapp.test".equals(AppUtils.getPackageName(context)) && debugMode)
            baseUrl = "http://test.adserver.example:8084";
        else
            baseUrl = "http://app.adserver.example:8084";

        Request request = new Request.Builder()
                .url(baseUrl+url)
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("Network_postReward","onFailure_"+e.getMessage());
                        callback.onFailure(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {

                // Closing first frees the connection without reading the body; isSuccessful only
                // checks the status code, which is still available after close.
                response.close();
                if (response.isSuccessful()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Success carries a null map, so callbacks must not dereference it.
                            callback.onResponse(null);
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("Network_postReward","onFailure_response.isSuccessful()=false_请求异常");
                            callback.onFailure("请求异常");
                        }
                    });
                }
            }
        });
    }

    /**
     * Wraps content as {"data": content} before sending, and targets a different port than get and
     * post2.
     */
    public static void postUpload(Context context, final ApiCallback callback, String url, String content) {

        if (client == null) {
            client = new OkHttpClient();
        }

        Map payload = new HashMap<String, String>();
        payload.put("data", content);

        //post
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(payload));

        String baseUrl;
        if ("com.example.demoapp.test".equals(AppUtils.getPackageName(context)) && debugMode)
            baseUrl = "http://test.adserver.example:8088";
        else
            baseUrl = "http://app.adserver.example:8088";

        Request request = new Request.Builder()
                .url(baseUrl+url)
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("Network_postUpload","onFailure_"+e.getMessage());
                        callback.onFailure(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {

                Log.e("Network_postUpload","onResponse_0");
                final String body = response.body().string();
                Log.e("Network_postUpload","onResponse_1");
                // Same HTML guard as get: such bodies skip parsing and fail.
                if (body.contains("<html")) {
                    Log.e("Network_postUpload","onResponse_return");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("请求异常");
                        }
                    });
                    return;
                }
                Log.e("Network_postUpload","onResponse_2_body="+body);
                final Map map = parseMap(body, "Network_postUpload");
                Log.e("Network_postUpload","onResponse_3");
                if (response.isSuccessful() && map != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("Network_postUpload","onResponse_isSuccessful=true");
                            callback.onResponse(map);
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("Network_postUpload","onFailure_response.isSuccessful()=false_请求异常");
                            // Unlike get, this failure carries no server message, even when the
                            // JSON body holds one.
                            callback.onFailure("请求异常");
                        }
                    });
                }
            }
        });
    }
}
