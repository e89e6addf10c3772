/*
 * Derives 16-byte AES keys by hashing a 40-byte buffer built around an 8-byte salt with SHA-256.
 * It also holds the SecureRandom used for nonces and IVs.
 */
package com.pridalia.app2app;

import com.pridalia.nexo.domain.SectionB;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import unnamed.Checks;

class KeyGenerator {
    public static final byte[] emptyPrefix = "".getBytes();
    public final SecureRandom random = new SecureRandom();

    public KeyGenerator() {}

    /**
     * Returns null if SHA-256 is unavailable; a given salt yields the same key each time, which is
     * why the receiver can derive a login reply's key from its nonce.
     */
    public static byte[] deriveKey(byte[] salt) {
        // 16-byte prefix, 8-byte salt, 16 bytes from SectionB
        byte[] bytes = new byte[40];
        System.arraycopy(emptyPrefix, 0, bytes, 0, 16);
        System.arraycopy(salt, 0, bytes, 16, 8);
        System.arraycopy(SectionB.EMPTY_BYTES, 0, bytes, 24, 16);
        // Take SHA-256 hash of the buffer and use first 16 bytes as key
        MessageDigest instance;
        try {
            instance = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            Checks.reportError("SHA-256", e);
            return null;
        }
        instance.update(bytes);
        byte[] digest = instance.digest();
        return Arrays.copyOfRange(digest, 0, 16);
    }
}
