package com.beltelio.yiquapp.network.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.base.BaseApplication;
import com.beltelio.yiquapp.network.base.BaseResponse;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's one HTTP client: content requests to the server named by R.string.base_url, and file
 * downloads. Replies reach the caller on the main thread.
 */
public class OkhttpClientManager {

    public static final int CODE_SUCCESS = 200;
    /** No reply, or one that could not be read. */
    public static final int CODE_NET_ERROR = -1;

    public interface ResultCallback<T> {
        void onSuccess(T reply);

        void onFail(int code);
    }

    private static OkhttpClientManager instance;
    private static String baseUrl;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Gson gson = new Gson();

    public static synchronized OkhttpClientManager getInstance(Context context) {
        if (instance == null) {
            instance = new OkhttpClientManager();
        }
        return instance;
    }

    /** Runs and tests point the app at their content server here, over the resource's default. */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl != null ? baseUrl : BaseApplication.getInstance().getString(R.string.base_url);
    }

    /**
     * GETs path under the base URL and reads the reply as replyType. A reply coded 200 goes to
     * onSuccess; any other code, or a failed request, goes to onFail.
     */
    public <T extends BaseResponse<?>> void requestData(String path, Type replyType, ResultCallback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(getBaseUrl() + path).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onFail(CODE_NET_ERROR));
            }

            @Override
            public void onResponse(Call call, Response response) {
                T reply = null;
                try {
                    reply = gson.fromJson(response.body().string(), replyType);
                } catch (Exception ignored) {
                    // An unreadable reply counts as a failed request.
                } finally {
                    response.close();
                }
                final T result = reply;
                main.post(() -> {
                    if (result == null) {
                        callback.onFail(CODE_NET_ERROR);
                    } else if (result.getCode() == CODE_SUCCESS) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFail(result.getCode());
                    }
                });
            }
        });
    }

    /** Downloads url into target on the calling thread (not the main thread). */
    public void download(String url, File target) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        }
    }

    /** Cancels every request and download in flight. */
    public void cancelRequest() {
        client.dispatcher().cancelAll();
    }
}
