package com.evrania.sdk.callbacks;

import com.evrania.sdk.entity.R2Error;

/**
 * The outcome of an SDK call: exactly one of the three methods is called.
 */
public interface R2Callback<T> {

    void onSuccess(T data);

    void onCancel();

    void onError(R2Error error);
}
