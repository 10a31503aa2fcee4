/*
 * Groups int result codes by operation; every success is 200 and every failure is -100, so a code
 * alone does not name its operation.
 */
package com.evrania.sdk.twitter.util;

public class R2TwitterCode {
    public static int LOGIN_SUCCESS = 200;

    public static int LOGIN_FAIL = -100;
    public static int LOGIN_CANCEL = -300;
    public static int SHARE_SUCCESS = 200;
    public static int SHARE_FAIL = -100;
    public static int SHARE_CANCEL = -200;

    public static int POST_APPCARD_SUCCESS = 200;
    public static int POST_APPCARD_FAIL = -100;
}
