/*
 * Adapts a QtpStream into an InputStream that counts the bytes read and tells a listener once the
 * stream reports it has finished. Reads, mark, reset, skip and available all pass to the wrapped
 * stream, but only the read methods update the count. Closing releases the stream first, then the
 * response, then the request.
 */
package app.stream;

import com.norvabex.qtp.QtpRequest;
import com.norvabex.qtp.QtpStream;
import com.norvabex.qtp.Response;

import java.io.IOException;
import java.io.InputStream;

public class QtpInputStream extends InputStream {
    QtpStream stream;
    QtpRequest request;
    Response response;

    public interface ReadCallback {
        void onComplete(int bytesWritten);
    }

    protected int bytesRead = 0;

    public QtpInputStream(InputStream stream, QtpRequest request, Response response) {
        // The cast makes any input that is not a QtpStream fail here with a ClassCastException.
        this.stream = (QtpStream) stream;
        this.request = request;
        this.response = response;
    }

    private void recordBytes(int hasRead) {
        // A -1 end-of-stream result is not counted. The callback fires on every read made after
        // isFinish turns true, so a listener can be called more than once with the latest total.
        if (hasRead >= 0) {
            bytesRead += hasRead;
        }
        if (stream.isFinish() && listener != null) {
            listener.onComplete(bytesRead);
        }
    }

    @Override
    public int available() {
        return stream.available();
    }

    private ReadCallback listener;
    public void setListener(ReadCallback listener) {
        this.listener = listener;
    }

    @Override
    public void close() throws IOException {
        super.close();
        stream.close();
        response.close();
        request.close();
    }

    @Override
    public synchronized void mark(int readlimit) {
        stream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return stream.markSupported();
    }

    @Override
    public int read() {
        int hasRead = stream.read();
        recordBytes(hasRead);
        return hasRead;
    }

    @Override
    public synchronized void reset() throws IOException {
         stream.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        // Skipped bytes are not added to bytesRead.
        return stream.skip(byteCount);
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int hasRead = stream.read(buffer);
        recordBytes(hasRead);
        return hasRead;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int hasRead = stream.read(buffer, offset, count);
        recordBytes(hasRead);
        return hasRead;
    }
}
