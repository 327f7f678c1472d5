package com.elverix.beardman.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode for the saved values. Settings passes a key from generateKey and a
 * 16-character iv; values travel as hex strings.
 */
public class MCrypt {

    private final SecretKeySpec keySpec;
    private final IvParameterSpec ivSpec;

    public MCrypt(String key, String iv) {
        // AES takes a 16-byte key, so a longer key string is cut to its first 16 bytes.
        keySpec = new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES");
        ivSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The twister is seeded with the length, so the same length gives the same key on every run
     * and saved values stay readable. Neither this nor the constructor throws, since Settings
     * calls both from a static field initializer.
     */
    public static String generateKey(int length) {
        MersenneTwister mersenne = new MersenneTwister(length);
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append(Integer.toHexString(mersenne.extractNumber() & 0xf));
        }
        return sb.toString();
    }

    public byte[] encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] decrypt(String hex) throws Exception {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(data);
    }

    public static String bytesToHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
