// Stand-in for a UPnP stack's HTTP request, read from a datagram.
package org.cybergarage.http;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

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

    /** Requests read here are never one-way sends of the stack's own sender, which is not here. */
    public boolean getIsSingleSend() {
        return false;
    }
}
