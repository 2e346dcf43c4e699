/*
 * Small file helpers that read a whole text file into one string, overwrite a file with a string
 * (creating parent directories as needed), and close streams while only logging close errors. They
 * also decide once per process whether it is the app's main process. Reading and writing go
 * through FileReader and FileWriter, which use the platform default charset, and I/O failures are
 * logged rather than thrown.
 */
package beltera.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.velreren.context.QyContext;

public class FileUtil {

    /**
     * Null until the first isMainProcess call; after that the stored result is reused for the life
     * of the process.
     */
    private static Boolean mainProcessFlag = null;

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * readLine strips line terminators and none are added back, so a file holding "a", a newline,
     * then "b" reads as "ab". A missing file gives "", and a read error gives the lines read so
     * far.
     */
    public static String readFile(Context context, File file) {
        if (!file.exists()) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            BufferedReader reader = null;

            try {
                reader = new BufferedReader(new FileReader(file));

                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(reader);
            }

            return builder.toString();
        }
    }

    public static boolean isMainProcess(Context context) {
        if (mainProcessFlag == null) {
            ApplicationInfo ai = context.getApplicationInfo();
            // The main process name is ApplicationInfo.processName when it is set and non-empty;
            // otherwise it is the package name.
            String mainProcess = ai != null ? !TextUtils.isEmpty(ai.processName) ? ai.processName : context.getPackageName() : context.getPackageName();
            String currentProcess = QyContext.getCurrentProcessName(context);
            mainProcessFlag = TextUtils.equals(currentProcess, mainProcess);
        }

        return mainProcessFlag;
    }

    /**
     * FileWriter is opened without append, so any existing content is replaced by content.
     */
    public static void writeFile(Context context, File file, String content) {
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }

        BufferedWriter writer = null;

        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            writer = new BufferedWriter(new FileWriter(file));
            writer.write(content);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(writer);
        }

    }
}
