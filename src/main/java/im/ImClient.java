/*
 * Minimal concrete client whose callbacks let the base class's connection, auth, heartbeat and
 * message events be followed in the log.
 */
package im;

import android.util.Log;

/**
 * Passes null as channel; every callback here only logs.
 */
public class ImClient extends AbstractBlockingClient {
    private final String tag = ImClient.class.getSimpleName();

    /**
     * The other five arguments pass through to the base constructor unchanged.
     */
    public ImClient(String host, int port, String accountId, String platform, String authToken) {
        super(host, port, accountId, null, platform, authToken);
    }

   
    @Override
    protected void onMessage(long operation, String msg) {
        Log.d(tag, "messageReceived opt: " + operation + "  msg: " + msg);
    }

    @Override
    protected void onHeartBeat() {
        Log.d(tag, "heartBeatReceived");
    }

    @Override
    protected void onAuthSuccess() {
        Log.i(tag, "authSuccess");

    }

    @Override
    protected void onDisconnected() {
        Log.i(tag, "disconnected");
        
    }

    public void handleCommand(ImPacket packet) {
        
    }
}
