/*
 * Process-wide debug bridge between the web container and a remote panel over a WebSocket.
 * createInstance opens the socket and, once it opens, sends a registration message carrying the
 * given id. Each incoming message is parsed for frame and type, then dispatched to the handler
 * registered under that type. The handler's string result goes back as a reply that references the
 * request frame. The on* methods push events to the panel using frame numbers from an internal
 * counter. When the socket closes, the connected flag is cleared and the top container activity is
 * finished.
 */
package com.iqiyi.webcontainer.conf;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.webview.QYWebviewCore;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class QYWebDebugTools {

    public interface DebugHandler {
        /**
         * message is the panel's raw JSON text; the returned string becomes the result field of
         * the reply.
         */
        String getResult(String message);
    }

    private static final String TAG = QYWebDebugTools.class.getName();

    private WebSocketClient webSocketClient;

    private QYWebviewCore webViewCore;

    /**
     * Set in onOpen and cleared in onClose; while it is true, createInstance returns early.
     */
    private boolean connected = false;

    private HashMap<String, DebugHandler> debugHandlerMap = new HashMap<>();

    /**
     * Frame counter for events, used and then incremented, so the first event is sent as frame
     * 100001 after the +1 in sendMessageToPanel.
     */
    private int innerFrame = 100_000;

    public static void createInstance(String url, final String id, final QYWebviewCore webview) {

        URI server = null;
        try {
            server = new URI(url);
        } catch (URISyntaxException e) {
            Log.e(TAG, "mal formed uri", e);
        }

        // The check comes after URI parsing, so the url and id of any call made while connected
        // are ignored.
        if (Host.instance.connected) {
            return;
        }
        Host.instance.webSocketClient = new WebSocketClient(server) {

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                Log.e(TAG, "debug tool connected!");
                Host.instance.connected = true;
                Host.instance.sendHandShakeToPanel(id);
            }

            @Override
            public void onMessage(String message) {
                Log.e(TAG, message);
                ServerMessage serverMessage = new ServerMessage();
                // Any text containing ret_frame is dropped before it is parsed as JSON.
                if (message.contains("ret_frame")) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(message);
                    serverMessage.frame = object.getInt("frame");
                    serverMessage.desc = object.optString("desc");
                    serverMessage.type = object.getString("type");
                } catch (JSONException e) {
                    Log.e(TAG, "server json format error", e);
                }
                // If parsing failed before type was read, type is null, and registerDebugHandler
                // never stores a null key, so such messages are dropped.
                if (!Host.instance.debugHandlerMap.containsKey(serverMessage.type)) {
                    return;
                }
                // The handler runs on the socket's callback thread, which is why handlers that
                // touch views post their work to the main looper.
                Host.instance.resultToPanel(Host.instance.debugHandlerMap.get(serverMessage.type).getResult(message), serverMessage.frame);

            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.e(TAG, "debug tool closed!");
                Host.instance.connected = false;
                Host.instance.webViewCore = null;
                Activity topActivity = QYWebContainer.getTopInstance();
                if (topActivity != null) {
                    topActivity.finish();
                }
            }

            @Override
            public void onError(Exception ex) {
                Log.e(TAG, ex.getMessage());
            }

        };
        Host.instance.webSocketClient.connect();
    }

    public static QYWebDebugTools getInstance() {
        return Host.instance;
    }

    /**
     * For example, a request with frame 7 is answered with frame 8 and ret_frame 7, with the
     * result nested under action.
     */
    private void resultToPanel(String result, int frame) {
        JSONObject object = new JSONObject();
        try {
            object.put("frame", frame + 1);
            object.put("ret_frame", frame);
            JSONObject actionObject = new JSONObject();
            actionObject.put("result", result);
            actionObject.put("success", true);
            actionObject.put("action", "result");
            object.put("action", actionObject);
            object.put("transparent", 0);
            object.put("device", 1);
        } catch (JSONException e) {
            Log.e(TAG, "format error result", e);
            return;
        }
        String str = object.toString();
        Log.e(TAG, "send: " + str);
        webSocketClient.send(str);

    }

    private void onQueriedByPanel() {

    }

    /**
     * Registration goes out with frame 0 and transparent 1, while replies and events use
     * transparent 0.
     */
    private void sendHandShakeToPanel(String id) {
        JSONObject object = new JSONObject();

        try {
            object.put("frame", 0);
            object.put("transparent", 1);
            object.put("device", 1);
            JSONObject actionObject = new JSONObject();
            actionObject.put("type", "register");
            actionObject.put("token", id);
            object.put("action", actionObject);
        } catch (JSONException e) {
            Log.e(TAG, "error json parsing", e);
        }
        String str = object.toString();
        Log.e(TAG, "send: " + str);
        webSocketClient.send(str);
    }

    public void onNativeCallback(String message) {
        // Each event method takes the next counter value, so successive events carry increasing
        // frames.
        sendMessageToPanel("nativeCallback", message, innerFrame++);
    }

    public void onSendURL(String url) {
        sendMessageToPanel("url", url, innerFrame++);
    }

    public void onSendWebPageInfo(String info) {
        sendMessageToPanel("webPageInfo", info, innerFrame++);
    }

    public void onConsole(String log) {
        sendMessageToPanel("console", log, innerFrame++);
    }

    public void onError(String file, String msg) {

    }

    /**
     * The frame sent is frame + 1, so callers passing 0 send frame 1. webSocketClient exists only
     * after createInstance has run.
     */
    public void sendMessageToPanel(String action, String message, int frame) {
        JSONObject object = new JSONObject();
        try {
            object.put("frame", frame + 1);
            JSONObject actionObject = new JSONObject();
            actionObject.put("message", message);
            actionObject.put("success", true);
            actionObject.put("action", action);
            object.put("action", actionObject);
            object.put("transparent", 0);
            object.put("device", 1);
        } catch (JSONException e) {
            Log.e(TAG, "format error result", e);
            return;
        }
        String str = object.toString();
        Log.e(TAG, "send: " + str);
        webSocketClient.send(str);
    }

    public void registerDebugHandler(String type, DebugHandler handler) {
        // Null handlers and empty types are ignored, and a later handler for the same type
        // replaces the earlier one.
        if (handler == null || TextUtils.isEmpty(type)) {
            return;
        }
        debugHandlerMap.put(type, handler);
    }

    public static class ServerMessage {
        int frame;
        String type;
        String desc;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Holder class idiom: the singleton is built on first access, under the JVM's
     * class-initialisation guarantees.
     */
    private static class Host {
        private static final QYWebDebugTools instance = new QYWebDebugTools();
    }
}
