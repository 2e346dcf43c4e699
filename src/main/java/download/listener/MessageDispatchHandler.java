/*
 * Handler that turns messages whose what is 1 into onMessageArrived(obj, arg1) calls on its
 * looper. postArgs builds and sends such messages.
 */
package download.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MessageDispatchHandler extends Handler {

    public MessageDispatchHandler(boolean isMain) {
        // With isMain true the handler uses the main looper. Otherwise it uses the calling
        // thread's looper, falling back to the main one when that thread has none.
        super(isMain ?
                        Looper.getMainLooper() :
                            (Looper.myLooper() == null?
                                    Looper.getMainLooper()
                                    :Looper.myLooper())
                        );
    }

    /**
     * Any what value is sent, but only 1 reaches onMessageArrived and other messages are dropped.
     */
    public void postArgs(int what, Object obj, int arg1) {
        Message message = new Message();
        message.obj = obj;
        message.what = what;
        message.arg1 = arg1;

        sendMessage(message);
    }

    @Override
    public void handleMessage(Message msg) {
        if (null==msg) {
            return;
        }

        if (msg.what == 1) {
            onMessageArrived(msg.obj, msg.arg1);
        }
    }

    public void onMessageArrived(Object obj, int type) {
        throw null;
    }
}
