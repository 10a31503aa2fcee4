package com.evrania.sdk.r2api.callback;

/**
 * The outcome of a bind or switch: 200 with its data, or another code with a message.
 */
public interface R2APICallback<T> {

    void onCompleted(int code, String msg, T data);
}
