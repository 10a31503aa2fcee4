/*
 * Turns text into the lowercase hex of its MD5 digest, two hex characters per digest byte, so any
 * input gives a 32-character string; a null text throws NullPointerException at getBytes.
 */
package com.evrania.sdk.google.iab.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigestHelper {

    /** The MD5 digest of the text's UTF-8 bytes, in hex. */
    public static String MD5_DIGEST_HEX(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps a negative byte into 0..255, so -1 prints as ff, and %02x
                // pads single digits, so 10 prints as 0a.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
