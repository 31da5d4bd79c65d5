/*
 * Deletes a file, or deletes a directory after its contents, depth first.
 */
package com.dravabex.seller.utils;

import java.io.File;

public final class FileUtil {

    private FileUtil() {
    }

    /**
     * 删除文件，目录连同其中的文件一起删除
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        if (!file.exists()) {
            // A missing file counts as deleted, so deleting twice still returns true.
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Child results are ignored; if one fails, the directory stays non-empty and
                    // its own delete returns false.
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }
}
