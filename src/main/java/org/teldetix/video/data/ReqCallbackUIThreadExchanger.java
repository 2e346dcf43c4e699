/*
 * Moves network request callbacks onto the main thread. callBack and callBackAtMostFront wrap the
 * callback, result code and data in a MessageInfo and hand it to a main-looper Handler. That
 * Handler's handleMessage calls onSuccess for what 0 and onFail for what 1. release drops pending
 * messages of both kinds, so their callbacks never run.
 */
package org.teldetix.video.data;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 将网络请求回调切换到UI线程执行
 *
 */
public class ReqCallbackUIThreadExchanger {

    /**
     * Payload carried in Message.obj from the sending thread to handleMessage.
     */
    private static class MessageInfo {
        final INetReqCallback callback;
        INetReqCallback.ResultCode code;
        final Object data;

        public MessageInfo(INetReqCallback callback, INetReqCallback.ResultCode code, Object data) {
            this.callback = callback;
            this.data = data;
            this.code = code;
        }
    }


    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sent the
     * message.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    MessageInfo info = ((MessageInfo) msg.obj);
                    info.callback.onSuccess(info.data);
                }
                break;
                case 1: {
                    MessageInfo info = ((MessageInfo) msg.obj);
                    info.callback.onFail(info.code, info.data);
                }
                break;

            }

        }
    };

    public void callBack(final INetReqCallback callback, final INetReqCallback.ResultCode code, final Object data) {
        // A null code sends nothing, so the callback is never invoked; SUCCESS maps to what 0 and
        // every other code to what 1.
        if (code != null) {
            Message msg;
            switch (code) {
                case SUCCESS: {
                    msg = mHandler.obtainMessage(0, new MessageInfo(callback, code, data));
                }
                break;
                default: {
                    msg = mHandler.obtainMessage(1, new MessageInfo(callback, code, data));
                }
                break;
            }
            msg.sendToTarget();
        }
    }

    /**
     * 尽可能将消息排到消息队列的头部(如果消息队列还存在的话)
     */
    public void callBackAtMostFront(final INetReqCallback callback, final INetReqCallback.ResultCode code, final Object data) {
        if (code != null) {
            // The message is built and sent only when the front-posted Runnable itself runs on the
            // main thread.
            mHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    Message msg;
                    switch (code) {
                        case SUCCESS: {
                            msg = mHandler.obtainMessage(0, new MessageInfo(callback, code, data));
                        }
                        break;
                        default: {
                            msg = mHandler.obtainMessage(1, new MessageInfo(callback, code, data));
                        }
                        break;
                    }
                    msg.sendToTarget();
                }
            });
        } else {
            // Unlike callBack, a null code here still reaches the callback, as onFail with a null
            // result code.
            Message msg = mHandler.obtainMessage(1, new MessageInfo(callback, null, data));
            msg.sendToTarget();
        }
    }

    public void release() {
        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler.removeMessages(1);
        }
    }
}
