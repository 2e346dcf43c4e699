package exception;

/** A fault of the pingback module, such as use before it is initialised. */
public class PingbackException extends RuntimeException {

    public PingbackException(String message) {
        super(message);
    }
}
