package handler;

/**
 * Told by a tag handler when the record it was reading has ended.
 */
public interface ParserCallback {
    void onTagEnd();
}
