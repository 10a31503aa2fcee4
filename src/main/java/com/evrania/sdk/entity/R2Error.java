/*
 * Holds an error's code and description; both are final, and toString prints them for logs.
 */
package com.evrania.sdk.entity;

/**
 * An error code, as text, with its description.
 */
public class R2Error {

    private final String code;
    private final String desc;

    public R2Error(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "R2Error{code=" + code + ", desc=" + desc + "}";
    }
}
