package handler;

/**
 * Reads the key-value pairs of one tagged record into a target; the callback hears when the
 * record ends.
 */
public abstract class TagHandler<T> {
    private final ParserCallback callback;
    private final T target;

    public TagHandler(ParserCallback callback, T target) {
        this.callback = callback;
        this.target = target;
    }

    public ParserCallback getCallback() {
        return callback;
    }

    public T getTarget() {
        return target;
    }

    /** One value of the record, under its key. */
    public abstract void parseValue(String key, StringBuffer value);
}
