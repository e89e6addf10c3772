/*
 * Decrypts a Base64 string with AES in CBC mode and PKCS5 padding, using the UTF-8 bytes of the
 * key as the AES key and the UTF-8 bytes of the session token id as the IV, then returns the
 * plaintext as UTF-8 text. Any failure, including a null argument, is caught: the stack trace and
 * the inputs are shown as error alerts through Constans.showAlert, and null is returned, so every
 * caller must check the result for null.
 */
package pl.aldelin.soga.mobile.deeplinkflow;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.annotation.SuppressLint;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import pl.aldelin.soga.mobile.Constans;
import pl.aldelin.soga.mobile.datatype.AlertIcon;

public final class DecryptTransactionData {

    public String decrypt(String encryptData, String key, String paymentSessionTokenId) {

        try {
            // AES requires a 16-byte IV, so the token id must encode to exactly 16 UTF-8 bytes;
            // any other length makes cipher.init throw and the method return null.
            byte[] iv = paymentSessionTokenId.getBytes(UTF_8);

            // Decode the Base64-encoded data
            byte[] decodedData = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ?
                    java.util.Base64.getDecoder().decode(encryptData) : android.util.Base64.decode(encryptData, android.util.Base64.DEFAULT);

            // Create the AES/CBC/PKCS5Padding cipher
            @SuppressLint("GetInstance")
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");

            // Set up the key and IV
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(UTF_8), "AES");
            // The key bytes must be 16, 24 or 32 long for AES, otherwise init throws and the
            // result is null.
            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            // Initialize the cipher for decryption
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

            // Decrypt the data
            byte[] decryptedBytes = cipher.doFinal(decodedData);
            return new String(decryptedBytes, UTF_8);

        } catch (Exception e) {
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            Constans.showAlert("B\u0139\u201a\u00c4\u2026d LightPOS (DecryptTransactionData): " + errors.toString(), AlertIcon.ICON_ERROR, true);
            Constans.showAlert("   encryptData: "+ encryptData, AlertIcon.ICON_ERROR, true);
            // Only whether the key is null is reported; its value is replaced by asterisks.
            Constans.showAlert("   key: "+ (key == null ? "null" : "***"), AlertIcon.ICON_ERROR, true);
            Constans.showAlert("   paymentSessionTokenId: "+ paymentSessionTokenId, AlertIcon.ICON_ERROR, true);

            return null;
        }
    }
}
