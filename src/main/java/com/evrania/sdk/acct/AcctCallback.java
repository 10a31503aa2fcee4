package com.evrania.sdk.acct;

/**
 * The outcome of an account dialog: a code (200 done, 100 logged out, -1 cancelled) and a message.
 */
public interface AcctCallback {

    void onCompleted(int nReqCode, String szMsg);
}
