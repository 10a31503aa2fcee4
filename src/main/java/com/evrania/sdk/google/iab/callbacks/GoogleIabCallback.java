package com.evrania.sdk.google.iab.callbacks;

import com.evrania.sdk.google.iab.entity.GoogleIabError;

/**
 * The outcome of a Google Play purchase: exactly one of the three methods is called.
 */
public interface GoogleIabCallback<T> {

    void onSuccess(T result);

    void onCancel();

    void onError(GoogleIabError error);
}
