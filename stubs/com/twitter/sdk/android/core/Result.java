/*
 * Stand-in for Twitter Kit, which no package registry here serves: only the members the SDK calls.
 */
package com.twitter.sdk.android.core;

public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
