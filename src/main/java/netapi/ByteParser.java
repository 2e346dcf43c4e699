package netapi;

/** Turns a response body (with its headers) into a result. */
public interface ByteParser<T> {
    T parse(byte[] data, String headers);
}
