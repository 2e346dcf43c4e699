// Stand-in for a UPnP stack's HTTP request, read from a datagram or from a stream socket.
package org.cybergarage.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class HTTPRequest {
    private static final int MAX_PACKET = 64 * 1024;

    private String content = "";
    private InetAddress remoteAddress;
    private int remotePort;

    /** Blocks until a datagram arrives and keeps its text; false when the socket fails. */
    public boolean readQuickly(DatagramSocket socket) {
        if (socket == null) {
            return false;
        }
        byte[] buffer = new byte[MAX_PACKET];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        try {
            socket.receive(packet);
        } catch (IOException e) {
            return false;
        }
        content = new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8);
        remoteAddress = packet.getAddress();
        remotePort = packet.getPort();
        return true;
    }

    private boolean keepAlive;

    /**
     * Blocks until one request (request line, headers and a Content-Length body) arrives on the
     * socket and keeps its text; false when the peer closed or the read failed.
     */
    public boolean read(Socket socket) {
        if (socket == null) {
            return false;
        }
        try {
            InputStream in = socket.getInputStream();
            StringBuilder text = new StringBuilder();
            String requestLine = readLine(in);
            while (requestLine != null && requestLine.isEmpty()) {
                requestLine = readLine(in);
            }
            if (requestLine == null) {
                return false;
            }
            text.append(requestLine).append("\r\n");
            int contentLength = 0;
            String connection = null;
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                text.append(line).append("\r\n");
                int colon = line.indexOf(':');
                if (colon > 0) {
                    String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                    String value = line.substring(colon + 1).trim();
                    if ("content-length".equals(name)) {
                        try {
                            contentLength = Integer.parseInt(value);
                        } catch (NumberFormatException ignored) {
                            contentLength = 0;
                        }
                    } else if ("connection".equals(name)) {
                        connection = value;
                    }
                }
            }
            text.append("\r\n");
            byte[] body = new byte[Math.max(contentLength, 0)];
            int off = 0;
            while (off < body.length) {
                int n = in.read(body, off, body.length - off);
                if (n < 0) {
                    return false;
                }
                off += n;
            }
            text.append(new String(body, StandardCharsets.UTF_8));
            content = text.toString();
            remoteAddress = socket.getInetAddress();
            remotePort = socket.getPort();
            boolean http11 = requestLine.toUpperCase(Locale.ROOT).endsWith("HTTP/1.1");
            keepAlive = connection == null ? http11 : "keep-alive".equalsIgnoreCase(connection);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** One line without its CR LF; null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                break;
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The connection stays open for another request (HTTP/1.1 default, or "Connection: keep-alive"). */
    public boolean isKeepAlive() {
        return keepAlive;
    }

    /** Requests read here are never one-way sends of the stack's own sender, which is not here. */
    public boolean getIsSingleSend() {
        return false;
    }
}
