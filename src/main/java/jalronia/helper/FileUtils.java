/*
 * Reads and writes small text files in the app's private storage through Context. readFromFile
 * rebuilds the content line by line and returns an empty string when the file is missing or
 * unreadable, logging the reason. writeToFile replaces the whole file with the given text and
 * prints any failure instead of reporting it. Both log the full content at info level.
 */
package jalronia.helper;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtils {
    public static String readFromFile(Context context, String fileName) {

        String ret = "";

        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        try {
            inputStream = context.openFileInput(fileName);

            if ( inputStream != null ) {
                 inputStreamReader = new InputStreamReader(inputStream);
                 bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                // Each line gets a newline before it, not after, so a file holding "a" and "b" on
                // two lines comes back as "\na\nb", with a leading newline and no trailing one;
                // readLine also drops carriage returns.
                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append("\n");
                    stringBuilder.append(receiveString);
                }

                ret = stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e) {
            Log.e("jalronia#FileUtils", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("jalronia#FileUtils", "Can not read file: " + e.toString());
        }
        finally {
            // Close failures are only printed, so the text already read is still returned.
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.i("jalronia#FileUtils", "readFromFile " + ret);
        return ret;
    }

    public static void writeToFile(String data, String fileName, Context context) {
        Log.i("jalronia#FileUtils", "writeToFile " + data + " file " + fileName);
        OutputStreamWriter outputStreamWriter = null;
        try {
            // MODE_PRIVATE truncates an existing file, so earlier content is replaced rather than
            // appended to.
            outputStreamWriter = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
