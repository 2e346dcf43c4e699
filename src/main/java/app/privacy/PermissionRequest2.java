/*
 * A permission request whose fields are set only through the nested Builder and read through
 * getters: context, request code, callback, params map, scene and timeout.
 */
package app.privacy;

import android.content.Context;

import java.util.Map;

public class PermissionRequest2 {
    private Context context;

    private int requestCode;

    private PermissionCallback callback;

    private Map<String, String> params;

    private String scene;

    private long timeoutMillis;

    public Map<String, String> getParams() {
        return params;
    }

    public Context getContext() {
        return context;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public PermissionCallback getCallback() {
        return callback;
    }

    public String getScene() {
        return scene;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    private PermissionRequest2() {
    }

    /**
     * Each setter writes straight into the one instance made with the Builder, and build returns
     * that same instance. Calling a setter after build therefore changes an already returned
     * request, and two build calls give the same object. Unset fields stay null, or 0 for
     * requestCode and timeoutMillis.
     */
    public static final class Builder {
        private final PermissionRequest2 request = new PermissionRequest2();

        public Builder(Context context) {
            request.context = context;
        }

        public PermissionRequest2 build() {
            return request;
        }

        public Builder params(Map<String, String> params) {
            request.params = params;
            return this;
        }

        public Builder requestCode(int requestCode) {
            request.requestCode = requestCode;
            return this;
        }

        public Builder callback(PermissionCallback callback) {
            request.callback = callback;
            return this;
        }

        public Builder scene(String scene) {
            request.scene = scene;
            return this;
        }

        public Builder timeoutMillis(long timeoutMillis) {
            request.timeoutMillis = timeoutMillis;
            return this;
        }
    }
}
