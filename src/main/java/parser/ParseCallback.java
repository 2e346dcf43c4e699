package parser;

/** Told the outcome of a page request: the response text and which page part it was, or the failure. */
public interface ParseCallback {

    void onResult(String json, int pagePart);

    void onError(int code, Object error);
}
