/*
 * File helpers for downloads: an existence check that returns false for a null path, and a
 * streaming copy that creates the target's parent folders first.
 */
package com.syrorex.gaozhongapp.listening.untils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Files of the app's downloads. */
public class ListeningFileUtils {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Copies a file, making the target's folder when it is missing. */
    public static void copy(File source, File target) throws IOException {
        File dir = target.getParentFile();
        // The result of mkdirs is not checked. If the folder cannot be made, opening the output
        // stream below throws instead.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1. Try-with-resources closes both streams
            // even when a read or write throws.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
