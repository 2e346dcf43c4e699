/*
 * Shows a toast from any thread. On the main looper it shows at once; otherwise it posts the call
 * to a Handler on the main looper.
 */
package app.util5;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils2 {

    private static Handler mainHandler;

    public static void showToast(final Context context, final String text, final int duration){
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToastNow(context, text, duration);
        } else {
            // The Handler is created on the first call from another thread and then reused; the
            // toast runs later, so the captured context must still be usable then.
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToastNow(context, text, duration);
                }
            });
        }
    }

    private static void showToastNow(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

}
