/*
 * Reads, writes and checks files by name inside the app's private files directory, which comes
 * from AdnInitializer.appContext, so that context must be set before any call. Every failure is
 * logged through Logger2 and swallowed: reads yield an empty string, existence checks yield false,
 * and writes do nothing.
 */
package util;

import adn.AdnInitializer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class FileUtils {
    public static String readFile(String filename) {
        try {
            File file = new File(AdnInitializer.appContext.getFilesDir(), filename);
            // A missing file returns the same empty string as a read error, so callers cannot tell
            // the two apart.
            if (!file.exists()) {
                return "";
            }
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            try {
                String line = bufferedReader.readLine();
                StringBuilder sb = new StringBuilder();
                while (line != null) {
                    sb.append(line);
                    // Every line gets a trailing newline, so a file holding "a\nb" reads back as
                    // "a\nb\n", and an empty file yields "".
                    sb.append("\n");
                    line = bufferedReader.readLine();
                }
                String content = sb.toString();
                bufferedReader.close();
                return content;
            } catch (Throwable th) {
                // Hand-written try-with-resources: close the reader on failure, attach any close
                // error to the original as suppressed, then rethrow to the outer handler.
                try {
                    bufferedReader.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
        } catch (Throwable t) {
            Logger2.logException("bufferedWriterMethod():", t);
            return "";
        }
    }

    public static void writeFile(String filename, String info2write) {
        try {
            File file = new File(AdnInitializer.appContext.getFilesDir(), filename);
            // FileWriter truncates an existing file, so the new content replaces the old instead
            // of appending to it.
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));
            try {
                bufferedWriter.write(info2write);
                bufferedWriter.close();
            } catch (Throwable th) {
                try {
                    bufferedWriter.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
        } catch (Throwable t) {
            Logger2.logException("bufferedWriterMethod():", t);
        }
    }

    public static boolean fileExists2(String filename) {
        try {
            return new File(AdnInitializer.appContext.getFilesDir(), filename).exists();
        } catch (Exception e) {
            Logger2.logException("fileExists():", e);
            return false;
        }
    }
}
