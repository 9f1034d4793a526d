package com.lorvonia.walle.musiclib.tools;

import com.google.gson.Gson;
import com.lorvonia.walle.musiclib.api.NetCallBack;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous GETs through one shared OkHttp client. Replies arrive on OkHttp's own threads.
 */
public class NetTools {

    public static Gson gson = new Gson();

    private static NetTools netTools;
    private OkHttpClient client = new OkHttpClient();

    private NetTools() {
    }

    public static synchronized NetTools getInstance() {
        if (netTools == null)
            netTools = new NetTools();
        return netTools;
    }

    /**
     * A successful reply's body goes to onResponse, any other status to statusError, and a failed
     * call to onFailure. A null callBack is told nothing.
     */
    public void getAsyn(String url, final NetCallBack callBack) {
        final Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callBack != null)
                    callBack.onFailure(request, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (callBack == null)
                    return;
                if (response.isSuccessful()) {
                    callBack.onResponse(body);
                } else {
                    callBack.statusError(response.code(), body);
                }
            }
        });
    }
}
