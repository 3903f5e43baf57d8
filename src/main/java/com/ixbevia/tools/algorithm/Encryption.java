/*
 * Computes MD5 digests of a string, taken as UTF-8 bytes, or of a file's content. Both overloads
 * finish through toHex.
 */
package com.ixbevia.tools.algorithm;

import com.ixbevia.tools.io.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex characters.
 */
public class Encryption {

    public static String encodeMD5(String text) {
        MessageDigest digest = newMD5();
        digest.update(text.getBytes(StandardCharsets.UTF_8));
        return toHex(digest.digest());
    }

    /**
     * Returns "" when the file cannot be read.
     */
    public static String encodeMD5(File file) {
        MessageDigest digest = newMD5();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The file is read in 8 KB chunks, so it never has to fit in memory.
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                digest.update(buffer, 0, length);
            }
            return toHex(digest.digest());
        } catch (IOException e) {
            // A missing or unreadable file gives "" instead of throwing, so callers must treat ""
            // as a failure.
            return "";
        } finally {
            // in is still null if the FileInputStream constructor failed; closeStream accepts
            // that.
            StreamUtils.closeStream(in);
        }
    }

    private static MessageDigest newMD5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected; it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        // An MD5 digest is 16 bytes, which gives 32 characters.
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // b & 0xff maps the signed byte to 0..255, so -1 prints "ff"; %02x pads 10 to "0a".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
