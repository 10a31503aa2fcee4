/*
 * An AsyncTask that holds a user's Twitter id, the app's consumer key and secret, and the user's
 * access token and secret. Its helpers build the inputs for OAuth 1.0 request signing: a parameter
 * map with a fresh nonce and a timestamp in seconds, and OAuth-style percent encoding.
 * onPreExecute runs on the main thread before doInBackground, which reads its two inputs from the
 * execute arguments, signs the follow request for that URL and posts it, returning the answer's
 * body, or null when the request fails.
 */
package com.evrania.sdk.twitter;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Base64;

import com.evrania.sdk.network.NetworkSender;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TwitterFollowerHelper extends AsyncTask<String, Void, String> {
    private Activity act;
    private String twitterId;
    private String twitterConsumerKey;
    private String twitterConsumerSecret;
    private String accessToken;
    private String accessTokenSecret;
    private String url;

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
        String followTwitterId = strings[0];
        url = strings[1];

        try {
            return NetworkSender.post(url, "POST", "user_id=" + percentEncode(twitterId) + "&follow=true", generateAuth());
        } catch (IOException e) {
            R2TwitterLog.e("follow failed: " + e);
            return null;
        }
    }

    private Map<String, String>generateAuthParameters() {
        Map<String, String> params = new HashMap<>();
        String nonce = generateOauthNonce();
        // Seconds since the epoch, with the remainder truncated: 5999 ms gives "5".
        String timestamp = System.currentTimeMillis()/1000 + "";

        params.put("user_id", twitterId);
        params.put("follow", "true");
        params.put("oauth_consumer_key", twitterConsumerKey);
        params.put("oauth_nonce", nonce);
        params.put("oauth_signature_method", "HMAC-SHA1");
        params.put("oauth_timestamp", timestamp);
        params.put("oauth_token", accessToken);
        params.put("oauth_version", "1.0");

        return params;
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
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * The Authorization header for a POST to url: the oauth_* parameters and their HMAC-SHA1
     * signature over the method, the URL and all the sorted, percent-encoded parameters, keyed by
     * the consumer secret and the token secret.
     */
    private String generateAuth() {
        TreeMap<String, String> params = new TreeMap<>(generateAuthParameters());
        StringBuilder paramString = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            paramString.append(paramString.length() == 0 ? "" : "&")
                    .append(percentEncode(param.getKey())).append('=').append(percentEncode(param.getValue()));
        }
        String base = "POST&" + percentEncode(url) + "&" + percentEncode(paramString.toString());
        String signingKey = percentEncode(twitterConsumerSecret) + "&" + percentEncode(accessTokenSecret);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(signingKey.getBytes("UTF-8"), "HmacSHA1"));
            params.put("oauth_signature", Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP));
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder header = new StringBuilder("OAuth ");
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getKey().startsWith("oauth_")) {
                header.append(header.length() == 6 ? "" : ", ")
                        .append(param.getKey()).append("=\"").append(percentEncode(param.getValue())).append('"');
            }
        }
        return header.toString();
    }
}
