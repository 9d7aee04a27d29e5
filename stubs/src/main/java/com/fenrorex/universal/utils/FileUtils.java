// Stand-in for the maker's file helpers: copies a file and reads a file into bytes.
package com.fenrorex.universal.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /** Copies src over dst, making dst's folder; false when src is missing or the copy fails. */
    public static boolean fileCopy(File src, File dst) {
        if (src == null || dst == null || !src.isFile()) return false;
        File dir = dst.getParentFile();
        if (dir != null) dir.mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The file's bytes, or null when it cannot be read. */
    public static byte[] fileToBytes(String path) {
        File f = new File(path);
        if (!f.isFile()) return null;
        byte[] data = new byte[(int) f.length()];
        try (InputStream in = new FileInputStream(f)) {
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) off += n;
            return data;
        } catch (IOException e) {
            return null;
        }
    }
}
