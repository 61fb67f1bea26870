package dev.nullpointer.baktiattendance.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the login QR code text: Base64 of AES-128-CBC with the fixed KEY and IV below and no
 * padding removal. The plaintext ("email#/#server") is padded to a multiple of 16 bytes, with
 * zeros or PKCS#7 bytes; either way the padding bytes are control characters that the caller
 * strips.
 */
public class AesDecryptor {

    private static final byte[] KEY = "MPr9QSxTGTIlRUle".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "lVzLvgXb3k3JZsBJ".getBytes(StandardCharsets.US_ASCII);

    /**
     * Returns the padded plaintext bytes. Throws on text that is not Base64 or whose decoded
     * length is not a multiple of 16.
     */
    public byte[] decrypt(String text) throws Exception {
        byte[] encrypted = Base64.decode(text, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher.doFinal(encrypted);
    }
}
