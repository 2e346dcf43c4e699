package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Keeps vv records that could not be uploaded in files of their own folder ("vvstat" under the
 * given directory), one file per batch, named by creation time so the oldest comes first.
 */
public class VVStatFileOperator {

    private static final String DIR_NAME = "vvstat";
    private static final String FILE_PREFIX = "vv_";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final File mDir;

    public VVStatFileOperator(String basePath) {
        this.mDir = new File(basePath, DIR_NAME);
    }

    /** The batch files, oldest first; an empty array when there are none. */
    public File[] getVVFiles() {
        File[] files = mDir.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareTo(b.getName());
            }
        });
        return files;
    }

    /** A new, empty batch file; null when the folder cannot be made. */
    public File createVVFile() {
        if (!mDir.exists() && !mDir.mkdirs()) {
            return null;
        }
        File file = new File(mDir, FILE_PREFIX + System.currentTimeMillis() + "_" + System.nanoTime());
        try {
            if (file.createNewFile() || file.exists()) {
                return file;
            }
        } catch (IOException e) {
            // fall through
        }
        return null;
    }

    /** Adds the records to the end of the file. */
    public void writeToFile(String vvStream, File file) {
        if (vvStream == null || file == null) {
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, true);
            out.write(vvStream.getBytes(UTF8));
        } catch (IOException e) {
            // the records stay unsaved
        } finally {
            close(out);
        }
    }

    /** The file's whole text; "" when it cannot be read. */
    public String readFile(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            return new String(buffer.toByteArray(), UTF8);
        } catch (IOException e) {
            return "";
        } finally {
            close(in);
        }
    }

    public void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignore) {
                // nothing to do
            }
        }
    }
}
