/*
 * Computes a file's MD5 as lowercase hex by streaming the file through a MessageDigest in 8 KB
 * chunks.
 */
package com.dravabex.seller.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Utils {

    private MD5Utils() {
    }

    /**
     * 文件的 MD5，32 位小写十六进制
     */
    public static String fileMD5(String path) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Wrapping the missing-algorithm case in IOException leaves callers with a single
            // checked exception to handle.
            throw new IOException(e);
        }
        // A missing file throws FileNotFoundException from here; the stream is closed even if a
        // read fails.
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // b & 0xff turns a negative byte such as -1 into 255, printed as ff; the 16 digest
            // bytes give 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
