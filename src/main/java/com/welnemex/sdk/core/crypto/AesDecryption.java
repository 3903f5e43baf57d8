package com.welnemex.sdk.core.crypto;

import com.ixbevia.tools.algorithm.Base64;
import com.welnemex.sdk.frame.IConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of local texts, keyed from IConfig's local-data protection key. The text form is Base64 of
 * a random 16-byte IV followed by the AES/CBC cipher text.
 */
public class AesDecryption {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private final SecretKeySpec key;

    public AesDecryption() {
        byte[] digest;
        try {
            // The key is the first 16 bytes of the SHA-256 of the protection key's text, which is
            // AES-128. The same protection key always gives the same key.
            digest = MessageDigest.getInstance("SHA-256")
                    .digest(String.valueOf(IConfig.getLocaldataProtectionKey()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Without SHA-256 the object cannot be made.
            throw new IllegalStateException(e);
        }
        key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    /**
     * Returns null when the text cannot be encrypted.
     */
    public String encrypt(String text) {
        try {
            byte[] iv = new byte[16];
            // A new IV for each call means the same text encrypts differently each time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // The layout is 16 IV bytes, then the cipher text. A 5-byte text pads to 16 bytes,
            // giving 32 bytes in all, which is 44 Base64 characters.
            byte[] all = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, all, iv.length, encrypted.length);
            return Base64.encode(all);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns "" when the text is not one this key encrypted.
     */
    public String decrypt(String text) {
        try {
            byte[] all = Base64.decode(text);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first 16 bytes are the IV. Input with no full block after them fails.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(all, 0, 16));
            return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
