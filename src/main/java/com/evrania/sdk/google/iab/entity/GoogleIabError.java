package com.evrania.sdk.google.iab.entity;

/**
 * A failed purchase: the billing or server code, with its description.
 */
public class GoogleIabError {

    private final int code;
    private final String description;

    public GoogleIabError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
