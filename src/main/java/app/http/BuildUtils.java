package app.http;

import java.io.IOException;
import java.net.Socket;

import org.cybergarage.http.HTTPRequest;
import org.cybergarage.util.Debug;

/**
 * Serves one connection that a TcpHttpServer accepted: reads each request from the socket and
 * hands it to the server's request listeners, until the peer closes, a read fails or a request
 * does not keep the connection alive; then closes the socket.
 */
class BuildUtils extends Thread {
    private static final String TAG = "c";
    private final TcpHttpServer server;
    private final Socket socket;

    BuildUtils(TcpHttpServer server, Socket socket) {
        super("HTTPServerThread");
        this.server = server;
        this.socket = socket;
    }

    @Override
    public void run() {
        while (true) {
            HTTPRequest request = new HTTPRequest();
            if (!request.read(socket)) {
                break;
            }
            server.notifyRequestListeners(request);
            if (!request.isKeepAlive()) {
                break;
            }
        }
        try {
            socket.close();
        } catch (IOException e) {
            Debug.error(TAG, " run ", e);
        }
    }
}
