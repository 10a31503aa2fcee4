/*
 * An AsyncTask that holds a user's Twitter id, the app's consumer key and secret, and the user's
 * access token and secret. Its helpers build the inputs for OAuth 1.0 request signing: a parameter
 * map with a fresh nonce and a timestamp in seconds, and OAuth-style percent encoding.
 * onPreExecute runs on the main thread before doInBackground, which reads its two inputs from the
 * execute arguments.
 */
package com.evrania.sdk.twitter;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TwitterFollowerHelper extends AsyncTask<String, Void, String> {
    private Activity act;
    private String twitterId;
    private String twitterConsumerKey;
    private String twitterConsumerSecret;
    private String accessToken;
    private String accessTokenSecret;

    public TwitterFollowerHelper(Activity act, String twitterId, String twitterConsumerKey, String twitterConsumerSecret,
                                 String accessToken, String accessTokenSecret) {
        this.act = act;
        this.twitterId = twitterId;
        this.twitterConsumerKey = twitterConsumerKey;
        this.twitterConsumerSecret = twitterConsumerSecret;
        this.accessToken = accessToken;
        this.accessTokenSecret = accessTokenSecret;
    }

    @Override
    protected void onPreExecute() {
        generateAuth();
    }

    @Override
    protected String doInBackground(String... strings) {
        // execute must pass at least two strings, a Twitter id at index 0 and a URL at index 1, or
        // this throws ArrayIndexOutOfBoundsException.
        String fallowTwitterId = strings[0];
        String url = strings[1];

        return null;
    }

    private Map<String, String>generateAuthParameters() {
        Map<String, String> params = new HashMap<>();
        String userId = twitterId;
        String twitterKey = twitterConsumerKey;
        String nonce = generateOauthNonce();
        // Seconds since the epoch, with the remainder truncated: 5999 ms gives "5".
        String timestamp = System.currentTimeMillis()/1000 + "";
        String token = accessToken;

        params.put("user_id", userId);
        params.put("follow", "true");
        params.put("oauth_consumer_key", twitterKey);
        params.put("oauth_nonce", nonce);
        params.put("oauth_signature_method", "HMAC-SHA1");
        params.put("oauth_timestamp", timestamp);
        params.put("oauth_token", token);
        params.put("oauth_version", "1.0");

        return null;
    }

    /**
     * Encodes the 36-character UUID string as Base64 without line breaks, which gives 48
     * characters and no padding because 36 bytes divide evenly by 3. It then strips '+' and '/',
     * leaving only letters and digits.
     */
    private String generateOauthNonce() {
        String nonce = "";
        try {
            nonce = Base64.encodeToString(UUID.randomUUID().toString().getBytes("utf-8"), Base64.NO_WRAP).replace("+", "").replace("/","");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return nonce;
    }

    /**
     * Null becomes "". URLEncoder form-encodes, so the replacements make the result match OAuth: a
     * space becomes %20 rather than '+', '*' becomes %2A, and '~' stays literal. For example "a
     * b*~" becomes "a+b*%7E" and then "a%20b%2A~". A literal '+' in the input is already %2B, so
     * the first replace does not touch it.
     */
    private String percentEncode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8")
                    // OAuth encodes some characters differently:
                    .replace("+", "%20").replace("*", "%2A")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException wow) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new RuntimeException(wow.getMessage(), wow);
        }
    }

    private String generateAuth() {
        return "";
    }
}
