/*
 * Both directions build their cipher through one helper, so key derivation and mode always match.
 * Failures never propagate; they come back as an empty string.
 */
package com.tordavel.app.data;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with the MD5 of the key text as the 16-byte key; cipher text is Base64
 * without line breaks.
 */
public class AES {

    /**
     * Makes a fresh Cipher on each call, so concurrent callers share no cipher state.
     */
    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "AES"));
        return c;
    }

    public static String encrypt(String plain, String key) {
        try {
            // Even empty text pads to one 16-byte block, 24 Base64 characters, so "" from encrypt
            // only means failure. 16 input bytes pad to 32, giving 44 characters.
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * An empty, null or unreadable input gives "".
     */
    public static String decrypt(String cipherText, String key) {
        if (TextUtils.isEmpty(cipherText)) {
            return "";
        }
        try {
            // Decrypted empty text also returns "", so here "" cannot be told apart from failure.
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
