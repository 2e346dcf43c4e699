package com.iqiyi.webview;

import org.json.JSONObject;

/**
 * One call of a plugin method from the web page's script: its arguments, and the answer that goes
 * back to the script through the listener the bridge gave.
 */
public class PluginCall {

    /** Takes a call's answer back to the script. */
    public interface ResultListener {
        void onResult(PluginCall call, JSObject data, boolean success, String error);
    }

    private final String pluginName;
    private final String methodName;
    private final JSONObject data;
    private final ResultListener listener;

    public PluginCall(String pluginName, String methodName, JSONObject data, ResultListener listener) {
        this.pluginName = pluginName;
        this.methodName = methodName;
        this.data = data;
        this.listener = listener;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getMethodName() {
        return methodName;
    }

    /** The script's arguments; null when it passed none. */
    public JSONObject getData() {
        return data;
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void resolve(JSObject result) {
        if (listener != null) {
            listener.onResult(this, result, true, null);
        }
    }

    public void reject(String error) {
        if (listener != null) {
            listener.onResult(this, null, false, error);
        }
    }
}
