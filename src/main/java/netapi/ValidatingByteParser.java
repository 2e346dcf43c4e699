package netapi;

/** A parser that also tells whether a parsed result is a successful one. */
public interface ValidatingByteParser<T> extends ByteParser<T> {
    boolean isSuccessData(T data);
}
