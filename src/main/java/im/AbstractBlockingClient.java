/*
 * Keeps one blocking TCP session with an IM server: run() opens the socket, sends an auth packet,
 * then reads packets in a loop and hands each to the abstract callbacks that subclasses implement.
 * Every packet in both directions is a 16-byte big-endian header built and parsed with ByteUtils,
 * then a body. When the server answers with operation 8, a HeartBeatTask thread writes a heartbeat
 * packet every 50 s. The state field links the reader, the heartbeat thread and callers of stop():
 * run() moves it from STOPPED to RUNNING, and stop() or any read failure sets it back, which ends
 * both loops.
 */
package im;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Observable;
import java.util.concurrent.atomic.AtomicReference;

public abstract class AbstractBlockingClient extends Observable implements Runnable {
    protected final String host;
    protected final int port;
    protected String accountId;
    protected String channel;
    protected String platform;
    private final String logTag = "AbstractBlockingClient";
    /**
     * RUNNING only from the compare-and-set in run() until stop() or a failure resets it; both
     * loops poll it on each pass.
     */
    private final AtomicReference<ClientState> state = new AtomicReference<>(ClientState.STOPPED);
    private Thread heartBeatThread;
    private int heartBeatInterval = 50000;
    /**
     * Read timeout in milliseconds; a read blocked longer throws and sends run() down its failure
     * path.
     */
    private int socketTimeout = 180000;

    protected String authToken;

    private enum ClientState {
        STOPPED, STOPPING, RUNNING;
    }

    public AbstractBlockingClient(
            String host,
            int port,
            String accountId,
            String channel,
            String platform,
            String authToken) {
        this.host = host;
        this.port = port;
        this.accountId = accountId;
        this.channel = channel;
        this.platform = platform;
        this.authToken = authToken;
        state.set(ClientState.STOPPED);

    }

    private void startHeartBeat() {
        Log.i(logTag, "heartBeat");
        heartBeatThread = new Thread(new HeartBeatTask());
        heartBeatThread.start();
    }

    /**
     * Header carries operation 7 in bytes 8 to 11; the body is accountId;;platform;authToken.
     * Synchronized with sendHeartBeat so the reader and heartbeat threads never interleave bytes
     * of two packets on the shared stream. Needs the stream set by run(), and returns true
     * whenever it does not throw.
     */
    public synchronized Boolean sendAuth() throws IOException {
        String params = accountId + ";;" + platform + ";" + authToken;
        Log.d(logTag, "auth parm " + accountId + ";;" + platform);

        // Total length counts header plus body; accountId "7", platform "a" and token "t" give the
        // body "7;;a;t" of 6 chars, so 22 goes into bytes 0 to 3.
        int packetsize = 16 + params.length();
        byte[] head = new byte[16];
        ByteUtils.writeLong(head, packetsize, 0, 4);
        ByteUtils.writeLong(head, 16, 4, 2);
        ByteUtils.writeLong(head, 1, 6, 2);
        ByteUtils.writeLong(head, 7, 8, 4);
        ByteUtils.writeLong(head, 1, 12, 4);

        byte[] sendbuf = ByteUtils.concat(head, params.getBytes());
        outputStream.get().write(sendbuf);
        outputStream.get().flush();
        return true;
    }

    public int getPort() {
        return this.port;
    }

    public String getHost() {
        return this.host;
    }

    public String getAuthToken() {
        return authToken;
    }

    /**
     * Same header layout as sendAuth but with operation 2 and the bare accountId as body; for
     * accountId "42" the total is 18, so bytes 0 to 3 are 00 00 00 12.
     */
    public synchronized Boolean sendHeartBeat() throws IOException {
        Log.d(logTag, "heartBeatWrite");
        String msgContent = accountId;
        int packagesize = 16 + msgContent.length();
        byte[] head = new byte[16];
        int offset = 0;
        offset = ByteUtils.writeLong(head, packagesize, offset, 4);
        offset = ByteUtils.writeLong(head, 16, offset, 2);
        offset = ByteUtils.writeLong(head, 1, offset, 2);
        offset = ByteUtils.writeLong(head, 2, offset, 4);
        offset = ByteUtils.writeLong(head, 1, offset, 4);
        byte[] sendbuf = ByteUtils.concat(head, msgContent.getBytes());

        outputStream.get().write(sendbuf);
        outputStream.get().flush();
        return true;
    }

    /**
     * Receives the "connected" and "reConnect" notices and every packet other than operations 3
     * and 8, with the hex action id parsed from its body.
     */
    protected abstract void onMessage(long operation, String msg);

    protected abstract void onHeartBeat();

    protected abstract void onAuthSuccess();

    protected abstract void onDisconnected();

    private final AtomicReference<DataOutputStream> outputStream = new AtomicReference<>();

    private final AtomicReference<DataInputStream> inputStream = new AtomicReference<>();
    Socket socket = null;

    @Override
    public void run() {
        Log.i(logTag, "run");
        socket = null;
        boolean started = false;

        try {
            socket = new Socket(host, port);
            socket.setSoTimeout(socketTimeout);

            Log.d("imserver", "start connect im IP " + host + "  " + port);
            outputStream.set(new DataOutputStream(socket.getOutputStream()));
            inputStream.set(new DataInputStream(socket.getInputStream()));
            // Only one run() can move STOPPED to RUNNING; a second concurrent run() returns here
            // without sending anything.
            if (!state.compareAndSet(ClientState.STOPPED, ClientState.RUNNING)) {
                return;
            }
            started = true;
            // Because sendAuth returns true once the bytes are written, "connected" is reported
            // before the server answers; its confirmation arrives later as operation 8.
            if (sendAuth()) {
                onMessage(33556479L, "connected");
            }

            while (state.get() == ClientState.RUNNING) {
                // Each pass reads one whole packet: the 16-byte header, then a body whose length
                // is the header's total length minus 16. The operation comes from header bytes
                // 8 to 11. End of stream throws and ends the loop.
                byte[] data = new byte[16];
                this.inputStream.get().readFully(data);
                    byte[] body = new byte[(int) ByteUtils.readLong(data, 0, 4) - 16];
                    this.inputStream.get().readFully(body);
                    long operation = ByteUtils.readLong(data, 8, 4);

                    if (3 == operation) {
                        onHeartBeat();
                    } else if (8 == operation) {
                        Log.i(logTag, "run operation: " + operation);
                        onAuthSuccess();
                        startHeartBeat();
                    } else {
                        String info = new String(body);
                        String[] msgs = info.split(",");
                        Log.i(logTag, "run operation: " + info);
                        // A body with no comma, no '}' or a non-hex prefix throws inside this try;
                        // that packet is only logged and the loop keeps reading.
                        try {
                            // Body "1a,{"k":1}" gives action id 26 and passes {"k":1}, the text
                            // from after the first comma up to and including the last '}'.
                            long actionid = Long.valueOf(msgs[0], 16);
                            Log.i(logTag, "msg  action: " + actionid);
                            info = info.substring(msgs[0].length() + 1, info.lastIndexOf("}") + 1);
                            onMessage(actionid, info);
                        } catch (Exception e) {
                            Log.w(logTag, e);
                        }
                    }
                Thread.sleep(500);
            }
        } catch (Exception e) {
            Log.w(logTag, e);
            Log.i(logTag, "Client failure: " + e.getMessage());
            // Any failure, including 180 s without incoming data (socket timeout), sets STOPPED
            // and closes the socket; unless stop() caused it, it then waits 60 s and calls
            // reconnect().
            boolean stopped = started && state.get() == ClientState.STOPPED;
            try {
                state.set(ClientState.STOPPED);
                if (socket != null) {
                    socket.close();
                }
                onDisconnected();
            } catch (Exception swallow) {
                Log.w(logTag, swallow);
            }
            if (stopped) {
                return;
            }
            try {
                Thread.sleep(1000 * 60L);
            } catch (Exception ignore) {
                Log.w(logTag, ignore);

            }

            reconnect();

        }
        Log.i(logTag, "run end");

    }

    /**
     * Opens no connection itself: it notifies the subclass with operation 100000 and interrupts
     * the heartbeat thread.
     */
    public void reconnect() {
        onMessage(100000, "reConnect");
        if (heartBeatThread != null) {
            try {
                heartBeatThread.interrupt();
            } catch (Exception e) {
                Log.w(logTag, e);
            }
        }
    }

    /**
     * STOPPED is set before the socket is closed so that the read then failing in run() sees
     * STOPPED and returns without the 60 s wait and reconnect(). Returns false in every case.
     */
    public boolean stop() {
        Log.d("imserver", "stop");
        state.set(ClientState.STOPPED);
        if (socket != null) {
            try {
                socket.close();
                socket = null;
            } catch (IOException e) {
                Log.w(logTag, e);
            }
        }
        if (inputStream != null && inputStream.get() != null) {
            try {
                inputStream.get().close();
            } catch (IOException e) {
                Log.w(logTag, e);
            }
        }
        try {
            if (heartBeatThread != null) {
                heartBeatThread.interrupt();
            }
        } catch (Exception e) {
            Log.w(logTag, e);
        }

        return false;
    }

    /**
     * Sleeps, sends, then rechecks state; an interrupted sleep is logged and the send still
     * happens, and a failed send is logged without ending the loop.
     */
    class HeartBeatTask implements Runnable {

        @Override
        public void run() {
            while (state.get() == ClientState.RUNNING) {
                try {
                    Thread.sleep(heartBeatInterval);
                } catch (Exception e) {
                    Log.w(logTag, e);
                }
                try {
                    sendHeartBeat();
                } catch (Exception e) {
                    Log.w(logTag, e);
                }
            }
        }
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;

    }

}
