package com.app.go.player.utilidades;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol's cipher for the fields the app and the server exchange (tk, uid, ads, no_apps,
 * stream urls): AES/CBC/PKCS5Padding with the project's own key, carried as Base64 text.
 */
public class CryptoUtils {
    private static final byte[] KEY = "GoPlayerWx-Key16".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "GoPlayerWx-Iv-16".getBytes(StandardCharsets.UTF_8);

    private byte[] run(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public byte[] encrypt(String text) {
        return run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Takes the Base64 text of an encrypted value and returns its plain bytes. */
    public byte[] decrypt(String base64) {
        return run(Cipher.DECRYPT_MODE, Base64.decode(base64, Base64.DEFAULT));
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
