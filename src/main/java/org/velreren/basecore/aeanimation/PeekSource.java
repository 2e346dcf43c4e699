package org.velreren.basecore.aeanimation;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;
import okio.Timeout;

/**
 * A source that reads ahead in another buffered source without consuming it: the bytes it gives
 * are loaded into the upstream's buffer and copied from there, so the upstream still returns them
 * afterwards. Closing it leaves the upstream open.
 */
final class PeekSource implements Source {

    private final BufferedSource upstream;
    private long pos;
    private boolean closed;

    private PeekSource(BufferedSource upstream) {
        this.upstream = upstream;
    }

    /** A buffered source over the bytes of source, which stay unread in source. */
    static BufferedSource peek(BufferedSource source) {
        return Okio.buffer(new PeekSource(source));
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        if (byteCount < 0) {
            throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        }
        if (closed) {
            throw new IllegalStateException("closed");
        }
        if (byteCount == 0) {
            return 0;
        }
        if (!upstream.request(pos + 1)) {
            return -1;
        }
        Buffer buffer = upstream.buffer();
        long toCopy = Math.min(byteCount, buffer.size() - pos);
        buffer.copyTo(sink, pos, toCopy);
        pos += toCopy;
        return toCopy;
    }

    @Override
    public Timeout timeout() {
        return upstream.timeout();
    }

    @Override
    public void close() {
        closed = true;
    }
}
