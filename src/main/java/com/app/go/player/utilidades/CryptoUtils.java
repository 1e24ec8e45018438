package com.app.go.player.utilidades;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol's cipher for the fields the app and the server exchange (tk, uid, ads, no_apps,
 * stream urls): AES/CBC/PKCS5Padding with the project's own key, carried as hex text.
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

    /** Takes the hex text of an encrypted value and returns its plain bytes. */
    public byte[] decrypt(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return run(Cipher.DECRYPT_MODE, data);
    }

    public static String encode(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
