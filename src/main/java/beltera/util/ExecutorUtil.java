/*
 * Lazily creates one shared executor backed by a single named thread. Tasks submitted through it
 * therefore run one at a time, in the order they were submitted.
 */
package beltera.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ExecutorUtil {

    private static ExecutorService executor = null;

    public static ExecutorService getExecutor() {
        ExecutorService current = executor;
        if (current != null) {
            return current;
        } else {
            synchronized (ExecutorUtil.class) {
                // Checked again under the class lock, so two threads that both saw null create
                // only one pool.
                if (executor == null) {
                    executor =  Executors.newFixedThreadPool(1 ,new ThreadFactory() {
                        public Thread newThread(Runnable r) {
                            return new Thread(r, "BELTERA-ExecutorUtil");
                        }
                    });
                }
            }

            return executor;
        }
    }
}
