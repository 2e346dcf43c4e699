/*
 * Writes raw audio bytes to one .pcm file at a time under the app's external jalronia directory;
 * openNewFile must run before writeBytes does anything.
 */
package jalronia.audio;

import java.io.FileOutputStream;
import java.io.IOException;

import org.velreren.context.QyContext;

public class PcmFileWriter {
    private FileOutputStream outputStream;

    /**
     * The stream field is cleared only after a successful close.
     */
    public void closeFile() {
        FileOutputStream fileOutputStream = this.outputStream;
        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
                this.outputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the first i bytes of bArr; an I/O error is printed and that write is dropped.
     */
    public void writeBytes(byte[] bArr, int i) {
        FileOutputStream fileOutputStream = this.outputStream;
        if (fileOutputStream != null) {
            try {
                fileOutputStream.write(bArr, 0, i);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes any open file first, names the new file by the current time in milliseconds, and
     * returns its path, or an empty string if opening fails.
     */
    public String openNewFile() {
        try {
            closeFile();
            String filePath = QyContext.getAppContext().getExternalFilesDir("jalronia").getAbsolutePath() + "/" + System.currentTimeMillis() + "_audio_16k_2byte_mono.pcm";
            this.outputStream = new FileOutputStream(filePath);
            return filePath;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
