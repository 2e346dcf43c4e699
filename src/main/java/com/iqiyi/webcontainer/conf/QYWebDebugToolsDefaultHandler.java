/*
 * Registers a fixed set of panel command handlers on the debug singleton, plus one JS bridge
 * action, each time valid() is called. Four handlers look up the top web container and post their
 * WebView work to the main looper. They return a fixed status string at once, before the posted
 * work runs. Script results that come back later are pushed to the panel as separate console or
 * webviewStatus messages with frame 0. Commands whose type was never registered are dropped by the
 * debug tool, so valid() has to run before the panel sends them.
 */
package com.iqiyi.webcontainer.conf;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.webview.QYWebviewCoreBridgerAgent;
import com.iqiyi.webcontainer.webview.QYWebviewCoreCallback;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.velreren.baselib.utils.JsonUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

public class QYWebDebugToolsDefaultHandler {

    /**
     * Builds the payload the page's native-call bridge receives: func taken from name, arguments
     * parsed from the value string, and a random callback_handle from 5000 to 9999. For example,
     * name foo with value {"a":1} gives func foo, arguments {"a":1}, and a handle such as 7312. A
     * null input, or a value that fails to parse as JSON, yields an empty object.
     */
    public static JSONObject convertJSONObject2OtherJSONObject(JSONObject inputJSONOBject) {
        if (inputJSONOBject == null) {
            return new JSONObject();
        }
        try {
            return JsonUtil.createJsonWithAfferentValue(Arrays.asList("func", "callback_handle", "arguments")
                    , Arrays.asList(
                            JsonUtil.readString(inputJSONOBject, "name")
                            , new Random().nextInt(5000) + 5000
                            , new JSONObject(JsonUtil.readString(inputJSONOBject, "value")))
            );
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return new JSONObject();
    }

    public static void valid() {

        QYWebDebugTools.getInstance().registerDebugHandler("echo", new QYWebDebugTools.DebugHandler() {
            @Override
            public String getResult(String message) {
                // The reply contains the whole raw panel JSON text after the prefix, not only one
                // field.
                return "echo is " + message;
            }
        });

        QYWebDebugTools.getInstance().registerDebugHandler("enableChromeDebug", new QYWebDebugTools.DebugHandler() {
            @Override
            public String getResult(String message) {
                // The switch is changed on the main thread, and the reply is returned without
                // waiting for it.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        QYWebRemoteDebug.setEnabled(true);
                        Log.e(QYWebDebugTools.class.getName(), "QYWebRemoteDebug opened");
                    }

                });
                return "QYWebRemoteDebug opened";
            }
        });

        QYWebDebugTools.getInstance().registerDebugHandler("executeJS", new QYWebDebugTools.DebugHandler() {
            @Override
            public String getResult(final String message) {
                // The container and its WebView are looked up on the socket thread; only the
                // evaluation is posted.
                QYWebContainer container = QYWebContainer.getTopInstance();
                if (container == null) {
                    return "no container";
                }
                final WebView webView = container.getWebview();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(message);
                            // The script is the message field of the panel JSON, and its evaluated
                            // value is sent back as a console message. The KitKat annotation
                            // matches the minimum API of evaluateJavascript.
                            webView.evaluateJavascript(object.optString("message"), new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    // Frame 0 is sent as frame 1 and does not use the event
                                    // counter.
                                    QYWebDebugTools.getInstance().sendMessageToPanel("console", value, 0);
                                }
                            });

                        } catch (JSONException e) {
                            Log.e("Debug", "json error", e);
                        }
                    }

                });
                return "js executed";
            }
        });

        // The debugDemo bridge action echoes every argument back to the page as a string map. If
        // reading a value throws, copying stops early, but the callback still fires with whatever
        // was copied.
        QYWebviewCoreBridgerAgent.shareIntance().register("debugDemo", new QYWebviewCoreBridgerAgent.Callback() {

            @Override
            public void invoke(Activity activity, QYWebviewCorePanel mQYWebviewCorePanel, JSONObject arguments, QYWebviewCoreCallback mQYWebviewCoreCallback) {
                Log.v("debug tools", "called ");
                HashMap<String, String> hashMap = new HashMap<String, String>();
                try {
                    Iterator<String> it = arguments.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        hashMap.put(key, arguments.getString(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // desc is put last, so it overwrites any desc argument sent by the page.
                hashMap.put("desc", "echo 你的参数");
                mQYWebviewCoreCallback.invoke(hashMap, true);
            }
        });

        // Same flow as executeJS, except that the script's result is discarded and nothing is sent
        // to the panel.
        QYWebDebugTools.getInstance().registerDebugHandler("executeNativeAPI", new QYWebDebugTools.DebugHandler() {
            @Override
            public String getResult(final String message) {
                QYWebContainer container = QYWebContainer.getTopInstance();
                if (container == null) {
                    return "no container";
                }
                final WebView webView = container.getWebview();

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    public void run() {
                        try {

                            JSONObject object = new JSONObject(message);

                            webView.evaluateJavascript(object.optString("message"), new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                }
                            });

                        } catch (JSONException e) {
                            Log.e("Debug", "json error", e);
                        }
                    }

                });
                return "js executed";
            }
        });

        QYWebDebugTools.getInstance().registerDebugHandler("switchList", new QYWebDebugTools.DebugHandler() {
            @Override
            public String getResult(final String message) {
                try {
                    final JSONObject json = new JSONObject(message);

                    // edit applies the name and value on the main thread and then returns null.
                    // query returns the current switch values at once. Any other message, or bad
                    // JSON, also returns null.
                    if (TextUtils.equals(json.optString("message", ""), "edit")) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                QYWebRemoteDebug.setWebViewSwitchValue(json.optString("name"), json.optString("value"));
                                // Chrome debugging changes only when the raw text mentions
                                // enableChromeDebug, and it is switched on if the text contains
                                // true anywhere.
                                if (message.contains("enableChromeDebug")) {

                                    QYWebRemoteDebug.setEnabled(message.contains("true"));
                                }
                            }
                        });
                    }

                    if (TextUtils.equals(json.optString("message", ""), "query")) {

                        return QYWebRemoteDebug.getWebViewSwitchValues();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

        QYWebDebugTools.getInstance().registerDebugHandler("editJSSDKSwitch", new QYWebDebugTools.DebugHandler() {
            @Override
            public String getResult(final String message) {
                QYWebContainer container = QYWebContainer.getTopInstance();
                if (container == null) {
                    return "no container";
                }
                final WebView webView = container.getWebview();

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(message);
                            // The panel JSON is reshaped into the bridge payload and passed as the
                            // single string argument of the page's native-call invoke function.
                            JSONObject convertedObject = convertJSONObject2OtherJSONObject(object);
                            String sentJS = "window.__$$$_native_call_.invoke('" + convertedObject.toString() + "');";
                            webView.evaluateJavascript(sentJS, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                }
                            });

                        } catch (JSONException e) {
                            Log.e("Debug", "json error", e);
                        }
                    }

                });
                return "js executed";
            }
        });

        QYWebDebugTools.getInstance().registerDebugHandler("webviewStatus", new QYWebDebugTools.DebugHandler() {
            @Override
            public String getResult(String message) {
                QYWebContainer container = QYWebContainer.getTopInstance();
                if (container == null) {
                    return "no container";
                }
                final WebView webView = container.getWebview();
                Handler handler = new Handler(Looper.getMainLooper());
                // The array is the script's last expression, so evaluateJavascript reports it:
                // four entries for cookie, user agent, a flag for a global JSSDK property, and the
                // page URL.
                String script = "var content=[];";
                script += "content.push({type:'cookie',value:document.cookie});";
                script += "content.push({type:'userAgent',value:navigator.userAgent});";
                script += "content.push({type:'isPatchJSSDK',value:this.hasOwnProperty('iqiyi')});";
                script += "content.push({type:'url',value:location.href});";
                script += "content;";
                final String finalScript = script;
                handler.post(new Runnable() {

                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    public void run() {
                        webView.evaluateJavascript(finalScript, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                // The array arrives as JSON text and is forwarded under the
                                // webviewStatus action.
                                QYWebDebugTools.getInstance().sendMessageToPanel("webviewStatus", value, 0);
                            }
                        });


                    }

                });
                // This immediate reply only repeats the command name; the status data follows
                // later as its own message.
                return "webviewStatus";
            }
        });

    }
}
