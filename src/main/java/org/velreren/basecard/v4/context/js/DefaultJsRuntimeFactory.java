package org.velreren.basecard.v4.context.js;

import android.app.Activity;

import org.velreren.basecard.v4.context.js.jsc.JSCRuntime;

/**
 * Makes runtime 0 from a hidden web view ({@link WebJSRuntime}) and runtime 1 from
 * JavaScriptCore ({@link JSCRuntime}). The Java side handed to a runtime must be a
 * {@link JsInterface}.
 */
public class DefaultJsRuntimeFactory implements JsRuntimeFactory {

    public static final int TYPE_WEB = 0;
    public static final int TYPE_JSC = 1;

    @Override
    public JsRuntime create(int type) {
        switch (type) {
            case TYPE_WEB:
                return new Adapter(new WebJSRuntime());
            case TYPE_JSC:
                return new Adapter(new JSCRuntime());
            default:
                return null;
        }
    }

    private static final class Adapter implements JsRuntime {
        private final IJSRuntime mRuntime;

        Adapter(IJSRuntime runtime) {
            mRuntime = runtime;
        }

        @Override
        public void init(Activity activity, JsCallback callback, final InitCallback initCallback) {
            if (!(callback instanceof JsInterface)) {
                if (initCallback != null) {
                    initCallback.onInitResult(false);
                }
                return;
            }
            mRuntime.init(activity, (JsInterface) callback, new IJSRuntimeInitCallback() {
                @Override
                public void onInit(boolean result) {
                    if (initCallback != null) {
                        initCallback.onInitResult(result);
                    }
                }
            });
        }

        @Override
        public void evaluateScript(String script) {
            mRuntime.evaluateJavascript(script);
        }

        @Override
        public void destroy() {
            mRuntime.destroy();
        }
    }
}
