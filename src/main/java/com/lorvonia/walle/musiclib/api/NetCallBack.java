/*
 * Receives the outcome of a network request: an IO failure, the response text, or a status error.
 */
package com.lorvonia.walle.musiclib.api;

import java.io.IOException;

import okhttp3.Request;

public interface NetCallBack {
    void onFailure(Request request, IOException e);

    void onResponse(String data);

    void statusError(int code , String msg);
}
