package com.evrania.sdk.twitter.callback;

/**
 * The outcome of a Twitter share or app card, as an R2TwitterCode.
 */
public interface R2TwitterCallback<T> {

    void onCompleted(int code, T data);
}
