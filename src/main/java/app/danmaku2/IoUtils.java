package app.danmaku2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Closes danmaku streams quietly: a null stream is skipped and a failing close only logged. */
public final class IoUtils {

    private IoUtils() {
    }

    public static void closeInput(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException e) {
            Logger2.logDebug("[danmaku][io]", "close input error:%s", e.getMessage());
        }
    }

    public static void closeOutput(OutputStream out) {
        if (out == null) {
            return;
        }
        try {
            out.close();
        } catch (IOException e) {
            Logger2.logDebug("[danmaku][io]", "close output error:%s", e.getMessage());
        }
    }
}
