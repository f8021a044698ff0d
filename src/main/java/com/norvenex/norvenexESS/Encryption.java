// Algorithm: AES/ECB/PKCS5Padding, key = UTF-8 bytes of "NorvenexESSKey16", output android.util.Base64 DEFAULT.
package com.norvenex.norvenexESS;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes the login and change-password fields the way the server expects. The result is
 * deterministic, so the stored encrypted pin can be compared with a freshly encrypted one.
 */
public class Encryption {

    private static final String KEY = "NorvenexESSKey16";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * Returns the Base64 text of the AES cipher text; Base64.DEFAULT may insert line breaks, which
     * callers strip.
     */
    public String encrypt(String plainText) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }
}
