/*
 * Encrypts and decrypts payloads with AES/GCM/NoPadding using one byte layout: 8 leading bytes, a
 * 16-byte IV at offset 8, then the ciphertext from offset 24. encrypt draws a new random IV on
 * each call and leaves the leading bytes for the caller. decrypt reads the IV back from the same
 * offset. Both report cipher failures through Checks.reportError and return null instead of
 * throwing.
 */
package com.pridalia.app2app;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import unnamed.Checks;

class PayloadTransformer {
    public final KeyGenerator keyGenerator = new KeyGenerator();

    /**
     * Bytes 0 to 7 are ignored here, and everything from offset 24 on is treated as the
     * ciphertext.
     */
    public static byte[] decrypt(byte[] combined, byte[] key) {
        byte[] salt = Arrays.copyOfRange(combined, 8, 24);
        byte[] encryptedMessage = Arrays.copyOfRange(combined, 24, combined.length);

        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec iv = new IvParameterSpec(salt);

        byte[] decryptedData;
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv);
            // A wrong key or altered bytes make GCM verification fail inside doFinal, which
            // surfaces as BadPaddingException and gives null.
            decryptedData = cipher.doFinal(encryptedMessage);
        } catch (BadPaddingException | IllegalBlockSizeException | InvalidKeyException |
                 InvalidAlgorithmParameterException | NoSuchAlgorithmException |
                 NoSuchPaddingException e) {
            Checks.reportError("Decryption error", e);
            return null;
        }
        return decryptedData;
    }

    public final byte[] iv;

    public PayloadTransformer() {
        iv = new byte[16];
        keyGenerator.random.nextBytes(iv);
    }

    public final byte[] encrypt(byte[] data, byte[] key) {
        byte[] encryptedMessage;
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        byte[] messageIv = new byte[16];
        keyGenerator.random.nextBytes(messageIv);
        IvParameterSpec iv = new IvParameterSpec(messageIv);

        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv);
            encryptedMessage = cipher.doFinal(data);
        } catch (BadPaddingException | IllegalBlockSizeException | InvalidKeyException |
                 InvalidAlgorithmParameterException | NoSuchAlgorithmException |
                 NoSuchPaddingException e) {
            Checks.reportError("encryption error", e);
            return null;
        }
        // Layout: 8 leading bytes, 16-byte IV, then the ciphertext
        byte[] result = new byte[encryptedMessage.length + 2 * 12];
        System.arraycopy(messageIv, 0, result, 8, 16);
        System.arraycopy(encryptedMessage, 0, result, 24, encryptedMessage.length);
        return result;
    }


}
