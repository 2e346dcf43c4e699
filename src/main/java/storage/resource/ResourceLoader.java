package storage.resource;

import java.io.File;

/**
 * Loads resources into files through the stores; a task is one load, a listener hears its end.
 */
public class ResourceLoader {

    private ResourceLoader() {
    }

    /**
     * One resource load: where it comes from, where it goes and who hears of it.
     */
    public abstract static class Task {
        protected final String source;
        protected final File dest;
        protected final Listener listener;
        protected final long size;

        protected Task(String source, File dest, Listener listener, long size) {
            this.source = source;
            this.dest = dest;
            this.listener = listener;
            this.size = size;
        }
    }

    /**
     * Hears of the end of a load.
     */
    public interface Listener {
    }
}
