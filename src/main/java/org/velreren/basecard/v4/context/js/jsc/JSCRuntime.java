/*
 * Runs JavaScript on a JSCore engine instead of a WebView. init creates a new engine and gives it
 * a setup task. The task registers the bridge as JsInterface and evaluates main.js from the app
 * assets. The task returns a boolean, and the engine reports its init result through a callback
 * that is passed on unchanged to the caller. The other methods pass calls to the current engine
 * and do nothing before init.
 */
package org.velreren.basecard.v4.context.js.jsc;

import android.content.Context;
import androidx.annotation.NonNull;

import com.velreren.kaizen.kzview.utils.FileUtils;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v4.context.js.IJSRuntime;
import org.velreren.basecard.v4.context.js.IJSRuntimeInitCallback;
import org.velreren.basecard.v4.context.js.JsInterface;
import org.velreren.basecard.v4.exception.JsInterfaceException;
import org.velreren.card.jsc.IJSCoreInitCallback;
import org.velreren.card.jsc.IJSCoreInitTask;
import org.velreren.card.jsc.JSCore;

public class JSCRuntime implements IJSRuntime {

    private JSCore mJsCore;

    public void addJavascriptInterface(Object object, String name) {
        if (mJsCore != null) {
            mJsCore.addJavascriptInterface(object, name);
        }
    }

    public void destroy() {
        if (mJsCore != null) {
            mJsCore.destroy();
        }
    }

    public void evaluateJavascript(String script) {
        if (mJsCore != null) {
            mJsCore.evaluateJavascript(script);
        }
    }

    public void init(final Context context, @NonNull final JsInterface jsInterface, final IJSRuntimeInitCallback initCallback) {
        //JsC重新初始化
        mJsCore = new JSCore();
        mJsCore.init(CardContext.isDebug(),
                new IJSCoreInitTask() {
                    @Override
                    public boolean run(JSCore jsCore) {
                        // Returning false tells the engine that setup failed. An exception while
                        // reading or running main.js is reported as a JsInterfaceException and
                        // also ends in false.
                        try {
                            JSCRuntime.this.addJavascriptInterface(jsInterface, "JsInterface");
                            String content = FileUtils.getAssetsString(context, "main.js");
                            JSCRuntime.this.evaluateJavascript(content);
                            return true;
                        } catch (Exception e) {
                            CardV3ExceptionHandler.onException(new JsInterfaceException("JSC Runtime :  add interface or run initJs"), "");
                        }
                        return false;
                    }
                },
                new IJSCoreInitCallback() {
                    @Override
                    public void onInit(boolean result) {
                        // Passes the engine's result through unchanged. initCallback must be
                        // non-null here, unlike in WebJSRuntime.init, which substitutes a no-op.
                        initCallback.onInit(result);
                    }
                });



    }

}
