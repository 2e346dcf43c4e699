/*
 * A Toast subclass that, on API 25 only, uses reflection to reach the toast's private mTN object
 * and swap its mHandler for a wrapper that prints WindowManager.BadTokenException instead of
 * letting it escape. Other releases get plain Toast behaviour.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

class ToastCompat extends Toast {
    /**
     * Looked up once and shared by every instance; the handler is still wrapped per toast because
     * each toast has its own mTN object.
     */
    private static Field tnField;
    private static Field handlerField;

    public ToastCompat(Context context) {
        super(context);
        patchHandler();
    }

    private void patchHandler() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            try {
                Handler handler;
                if (tnField == null) {
                    tnField = Toast.class.getDeclaredField("mTN");
                    tnField.setAccessible(true);
                }
                Object _tn = tnField.get(this);
                // A null mTN skips the handler lookup; a missing field or denied access only
                // prints a stack trace and leaves the toast unwrapped.
                if (_tn != null && handlerField == null) {
                    handlerField = _tn.getClass().getDeclaredField("mHandler");
                    handlerField.setAccessible(true);
                }
                if (handlerField != null) {
                    handler = (Handler) handlerField.get(_tn);
                    handlerField.set(_tn, new SafeToastHandler(handler));
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private static class SafeToastHandler extends Handler {
        private final Handler delegate;

        SafeToastHandler(Handler delegate) {
            this.delegate = delegate;
        }

        @Override
        public void handleMessage(Message msg) {
            // Each message goes straight to the original handler's handleMessage; only
            // BadTokenException is caught, so other exceptions still propagate.
            try { delegate.handleMessage(msg); }
            catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }
}
