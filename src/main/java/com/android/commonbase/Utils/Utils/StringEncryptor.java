/*
 * Computes MD5 digests and renders each byte as two lower-case hex digits, 32 characters in all.
 * encrypt hashes a string's UTF-8 bytes, and getFileMd5 streams a file through the digest in 8 KB
 * chunks instead of loading it whole.
 */
package com.android.commonbase.Utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests, as lower-case hex: of a password before it is sent, and of a firmware file.
 */
public class StringEncryptor {
    public static String encrypt(String str) {
        MessageDigest digest = md5();
        return toHex(digest.digest(str.getBytes(StandardCharsets.UTF_8)));
    }

    public static String getFileMd5(File file) throws FileNotFoundException {
        MessageDigest digest = md5();
        // The file is opened outside the try, so a missing file throws FileNotFoundException to
        // the caller. A read error later on returns an empty string instead.
        InputStream input = new FileInputStream(file);
        try (InputStream in = input) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (IOException e) {
            return "";
        }
        return toHex(digest.digest());
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns a negative byte such as -1 into 255, so it prints as "ff"
            // without sign extension.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
