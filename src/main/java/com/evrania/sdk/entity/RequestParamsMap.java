package com.evrania.sdk.entity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request parameters, sorted by name.
 */
public class RequestParamsMap extends TreeMap<String, String> {

    /** The parameters as "k=v&k=v", names and values URL-encoded; a null value is sent empty. */
    public String getURLEncodeRepresentation() {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
