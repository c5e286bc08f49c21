/*
 * Produces a signature string from the clock. Each call reads the current time, so calls a
 * millisecond or more apart give different output.
 */
package com.elsania.eyehealth.base.gzip;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes the request signature: the current time encrypted with Triple DES (ECB, PKCS5 padding)
 * under the shared key, then Base64 without line breaks so it fits in a header.
 */
public class TripleDesUtil {
    private static final String KEY = "elsania-eyehealth-2021ab";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    public static String DesCurrentTime() {
        // For example, a 13-digit millisecond value is 13 bytes. Padding makes it 16, which Base64
        // turns into 24 characters.
        return encrypt(String.valueOf(System.currentTimeMillis()));
    }

    private static String encrypt(String plain) {
        try {
            // A new Cipher is made on each call, because Cipher objects keep state and are not
            // meant to be shared across threads.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "DESede"));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A bad key length or a missing algorithm reaches the caller as an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
