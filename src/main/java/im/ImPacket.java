package im;

/**
 * One packet of the IM connection: its operation code and its text body.
 */
public class ImPacket {
    public final long operation;
    public final String body;

    public ImPacket(long operation, String body) {
        this.operation = operation;
        this.body = body;
    }
}
