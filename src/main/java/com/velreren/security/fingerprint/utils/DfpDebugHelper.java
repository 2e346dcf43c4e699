/*
 * Collects debug traces from the fingerprint checks and mirrors selected ones onto an on-screen
 * TextView. recordMsg sorts each message by length or prefix into static strings and forwards some
 * of them to addMsg. addMsg always logs and, once init(Activity, TextView) has supplied both
 * views, appends a truncated copy on the UI thread and scrolls to the bottom. sendToServer
 * combines those strings with device info into a parameter map.
 */
package com.velreren.security.fingerprint.utils;

import android.app.Activity;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import java.util.HashMap;
import java.util.Map;

@Keep
public class DfpDebugHelper {

    /**
     * Accumulators that recordMsg fills and init() empties.
     */
    public static String new_value = "";
    public static String old_value = "";
    public static String multi_black = "";
    public static String hook_java = "";
    public static String hook_native = "";
    public static String multi_file_open = "";

    public static boolean neverSend = true;

    public static Activity activity;
    public static TextView textView;

    public static DebugCallback iDebugCallback;

    public interface DebugCallback {

    }

    public static void init() {
        old_value = "";
        new_value = "";
        multi_black = "";
        hook_java = "";
        hook_native = "";
        multi_file_open = "";
    }

    /**
     * Must run before addMsg can show anything. Making the view scrollable lets the auto-scroll
     * below move it.
     */
    public static void init(Activity activity, TextView textView) {
        DfpDebugHelper.activity = activity;
        DfpDebugHelper.textView = textView;
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public static void addMsg(final String msg) {
        FpDebugLog.log(msg);

        // The logging above always happens; the on-screen part needs both views and a non-null
        // message.
        if (null == textView || activity == null || msg == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String logTail;
                    // Caps the shown text at 300 characters; for example, a 450-character message
                    // shows its first 300 characters followed by "...".
                    if (msg.length() > 300) {
                        logTail = msg.substring(0, 300) + "...";
                    } else {
                        logTail = msg;
                    }
                    textView.append("\n"+logTail+"\n");
                    // Posted so it runs after the appended text is laid out and the line count
                    // includes it.
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Estimates content height as lines times line height. For example, 40
                            // lines of 20 px give 800; in a 500 px view it scrolls to 300, showing
                            // the last lines.
                            int totalSize = textView.getLineCount() * textView.getLineHeight();
                            if (totalSize > textView.getHeight()) {
                                textView.scrollTo(0, totalSize - textView.getHeight());
                            }
                        }
                    });

                } catch (Throwable throwable) {
                }
            }
        });
    }

    public static void recordMsg(final String msg) {
        try {
            // The chain is checked in order and only the first match applies, so any 10-character
            // message goes to old_value whatever its prefix. A null msg throws here and the catch
            // swallows it.
            if (msg.length() == 10) {
                old_value += msg;
            } else if (msg.startsWith("-1")) {
                new_value += msg;
            } else if (msg.startsWith("fileIdLog-")) {
                // file id logs are not recorded
            } else if (msg.startsWith("multi_black-")) {
                multi_black += msg.replace("multi_black-", "");
            } else if (msg.startsWith("hook_java-")) {
                hook_java += msg.replace("hook_java-", "");
            } else if (msg.startsWith("hook_native-")) {
                hook_native += msg.replace("hook_native-", "");
            }

            // These checks run separately from the chain above. This one overwrites multi_black
            // and shows it under the mac_address label.
            if (msg.startsWith("get_new_hook_detect_info")) {
                multi_black = msg.replace("get_new_hook_detect_info", "");
                addMsg("mac_address:" + multi_black);
            }

            if (msg.startsWith("get_new_multi_info")) {
                hook_java += msg.replace("get_new_multi_info", "");
                addMsg("multi_info:" + hook_java);
            }

            if (msg.startsWith("is root")) {
                addMsg(msg);
            }

            if (msg.startsWith("envInfo.mapsBlackInfo")) {
                addMsg("envInfo.mapsBlackInfo:" + msg.replace("envInfo.mapsBlackInfo", ""));
            }

            if (msg.startsWith("envInfo.sycallAccessInfo")) {
                addMsg("envInfo.sycallAccessInfo:" + msg.replace("envInfo.sycallAccessInfo", ""));
            }

            if (msg.startsWith("envInfo.hookToolsDetect")) {
                addMsg("envInfo.hookToolsDetect:" + msg.replace("envInfo.hookToolsDetect", ""));
            }

            // Empties all six accumulators after every message, including anything just appended.
            init();
        } catch (Throwable e) {
        }
    }

    public static void sendToServer(String dfp, boolean oldResult) {
        try {
            Map<String, Object> bizParams = new HashMap<>();
            bizParams.put("brand", android.os.Build.BRAND + "-" + android.os.Build.MODEL);
            bizParams.put("release_version", android.os.Build.VERSION.RELEASE);
            bizParams.put("dfp", dfp);
            bizParams.put("old_result", oldResult ? "1" : "0");
            bizParams.put("emulatorutil", "0");
            bizParams.put("old_value", old_value);
            bizParams.put("new_value", new_value);
            // new_result is 1 once new_value holds more than two characters, otherwise 0. Unlike
            // the other entries it is stored as an Integer.
            bizParams.put("new_result", new_value.length() > 2 ? 1 : 0);
            bizParams.put("hook_java", hook_java);
            bizParams.put("hook_native", hook_native);
            bizParams.put("multi_black", multi_black);
            bizParams.put("multi_file_open", multi_file_open);

            if (neverSend) {
                neverSend = false;
            }

        } catch (Throwable e) {
        }
    }
}
