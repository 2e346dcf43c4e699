/*
 * Keeps debug text in two places: a static list of the 30 newest messages, and a shared recorder
 * that log() feeds with tagged "D"-level entries. Messages with several parts are joined through a
 * StringBuilder that each thread reuses.
 */
package logging;

import java.util.LinkedList;

import org.velreren.android.corejar.debug.LogRecorder;
import com.velreren.baselib.utils.StringBuilderHolder;
import com.velreren.baselib.utils.StringUtils;
import org.velreren.basecore.utils.ExceptionUtils;

public class LogBuffer {
    private static LinkedList<String> recentMessages = new BoundedList<>(30);
    public static final LogRecorder recorder = new LogRecorder(1500);
    /**
     * ThreadLocal gives each thread its own holder, so concurrent log() calls do not append into
     * the same builder.
     */
    private static final ThreadLocal<StringBuilderHolder> builderHolder = new ThreadLocal<StringBuilderHolder>() {
        @Override
        protected StringBuilderHolder initialValue() {
            return new StringBuilderHolder(128, "concateString");
        }
    };

    public static void addMessage(String message) {
        recentMessages.add(message);
    }

    private static String concat(Object... parts) {
        if (parts.length == 0) {
            return "";
        }
        // A lone part is converted directly, so a single null becomes "null", whereas nulls among
        // several parts are skipped.
        if (parts.length == 1) {
            return String.valueOf(parts[0]);
        }
        StringBuilder stringBuilder = builderHolder.get().getStringBuilder();
        for (Object part : parts) {
            if (part != null) {
                try {
                    stringBuilder.append(String.valueOf(part));
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }
        return stringBuilder.toString();
    }

    public static void log(String tag, Object... parts) {
        // Calls with an empty tag or a null parts array are dropped without recording anything.
        if (!StringUtils.isEmpty(tag) && parts != null) {
            String message = concat(parts);
            recorder.record(tag, "D", message);
        }
    }

    /**
     * List that drops its oldest entry once it would exceed the maximum size.
     */
    private static class BoundedList<T> extends LinkedList<T> {
        private static final long serialVersionUID = 3292612616231532364L;
        private int maxSize;

        public BoundedList(int maxSize) {
            this.maxSize = maxSize;
        }

        @Override
        public boolean add(T o) {
            // The bound is applied in add(T) only; with a limit of 30, the 31st add removes the
            // first entry so the size stays at 30.
            if (size() + 1 > maxSize) {
                super.removeFirst();
            }
            return super.add(o);
        }
    }
}
