/*
 * Encrypts and decrypts the trial licence file. The key bytes (the host id) are hashed with
 * SHA-256 into an AES key; each encryption draws a random 12-byte nonce, runs AES/GCM and puts
 * the nonce in front of the cipher text, so decrypt reads it back from there. A wrong key or a
 * changed file fails the GCM tag check and throws.
 */
package com.honeywell.easyhealthybuilding.utils;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EasyHealthyBuildingSecretUtil {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int NONCE_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private EasyHealthyBuildingSecretUtil() {
    }

    public static byte[] encrypt(byte[] content, byte[] key) throws Exception {
        byte[] nonce = new byte[NONCE_LENGTH];
        new SecureRandom().nextBytes(nonce);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, toKey(key), new GCMParameterSpec(TAG_BITS, nonce));
        byte[] sealed = cipher.doFinal(content);
        byte[] result = Arrays.copyOf(nonce, NONCE_LENGTH + sealed.length);
        System.arraycopy(sealed, 0, result, NONCE_LENGTH, sealed.length);
        return result;
    }

    public static byte[] decrypt(byte[] content, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, toKey(key),
                new GCMParameterSpec(TAG_BITS, content, 0, NONCE_LENGTH));
        return cipher.doFinal(content, NONCE_LENGTH, content.length - NONCE_LENGTH);
    }

    private static SecretKeySpec toKey(byte[] key) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key), "AES");
    }
}
