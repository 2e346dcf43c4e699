/*
 * Converts a media file into an .mp4 inside a given folder and reports each outcome as a message
 * code to a Handler supplied by the caller. The constructor loads the native library and registers
 * a weak reference to this instance. startTransCode then either copies an .mp4 input directly or
 * hands a .qsv input to native code. Native completion events come back through
 * postEventFromNative, are queued on EventHandler, and are turned into the public TRANSCODE_*
 * codes for the caller.
 */
package org.velreren.android.coreplayer.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class TransCodeUtils {

    private static final String TAG = "TransCodeUtils";
    /**
     * Caller's Handler. Every status code reaches it as Message.what, so it must be non-null
     * before the constructor calls loadLibs.
     */
    private final Handler mHandler;

    public static final int TRANSCODE_STATE_OK = 0;
    public static final int TRANSCODE_INIT_ERROR = 1;
    public static final int TRANSCODE_TRANSCODE_ERROR = 2;
    public static final int TRANSCODE_FAIL_OPEN_FILE = 3;
    public static final int TRANSCODE_COPY_FILE_ERROR = 4;
    public static final int TRANSCODE_INPUT_ERROR = 5;
    /**
     * Both flags become true only after the library loads and native init and setup have run.
     * startTransCode refuses to work until then.
     */
    private boolean isLoaded = false;
    private boolean isInit = false;
    /**
     * Queues native callbacks on the constructing thread's looper, falling back to the main
     * looper. It is null only when neither exists, and then native events are dropped.
     */
    private final EventHandler mEventHandler;

    public TransCodeUtils(Handler h) {
        // 1.加载动态库
        mHandler = h;
        // A failed load is reported at once, but construction still completes, leaving an object
        // that cannot transcode.
        if (!loadLibs()) {
            mHandler.obtainMessage(TRANSCODE_INIT_ERROR).sendToTarget();
        }
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }
    }

    private boolean loadLibs() {
        if (isLoaded) {
            return true;
        }
        boolean loadLibError = false;
        try {
            System.loadLibrary("transcode");
        } catch (UnsatisfiedLinkError e) {
            loadLibError = true;
        }
        if (loadLibError) {
            isLoaded = false;
        } else {
            isLoaded = true;
            native_init();    // 2.完成预先初始化工作
            native_setup(new WeakReference<TransCodeUtils>(this));    // 3.注册回调对象
            isInit = true;
        }
        return isLoaded;
    }

    /**
     * Copies oldPath to newPath in 4 KB chunks, creating or truncating newPath. When every read
     * fills the buffer, a 10000-byte file is read as 4096, 4096 and 1808 bytes, so 1808 is
     * returned. A missing source, an empty source or any exception yields -1.
     */
    public long copyFile(String oldPath, String newPath) {
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            // 返回最后一次读取的字节数，文件不存在或为空时返回 -1
            long len = -1;
            int byteread = 0;
            Log.i("ljq", oldPath + "," + newPath);
            File oldfile = new File(oldPath);
            if (oldfile.exists()) {
                inStream = new FileInputStream(oldPath);
                fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024 * 4];
                while ((byteread = inStream.read(buffer)) != -1) {
                    len = byteread;
                    fs.write(buffer, 0, byteread);
                }
            }
            return len;
        }
        catch (Exception e) {
            Log.i("ljq", e.getMessage());
        }
        finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }

    /*
     * 文件转码处理 返回 TRANSCODE_STATE_OK：正确 其它值：错误
     */
    public int startTransCode(String inputFile, String outPath) {
        // Returns -1 rather than a TRANSCODE_* code, and sends nothing to the Handler, when the
        // library is not ready.
        if (!isLoaded || !isInit)
            return -1;

        Message msg = null;
        // 1.检查文件
        File f = new File(inputFile);
        if (f.exists()) {
            String outputFile = null;
            File p = new File(outPath);
            if (!p.exists()) {
                p.mkdirs();
            }
            // The base name lies between the last slash and the last dot. For /sdcard/a/video.qsv,
            // nameStart is 10 and nameEnd is 15, giving video and outPath/video.mp4. A name with
            // no dot, or whose last dot is in a folder name, is rejected.
            int nameStart = inputFile.lastIndexOf('/') + 1;
            int nameEnd = inputFile.lastIndexOf('.');
            if (nameEnd < nameStart) {
                mHandler.obtainMessage(TRANSCODE_INPUT_ERROR).sendToTarget();
                return -1;
            }
            outputFile = outPath + "/" +
                    inputFile.substring(nameStart, nameEnd) + ".mp4";
            File f2 = new File(outputFile);
            if (!f2.exists()) {
                try {
                    f2.createNewFile();
                } catch (IOException e) {
                    mHandler.obtainMessage(TRANSCODE_INPUT_ERROR).sendToTarget();
                }
            }

            // Each check searches only the last four characters, so all-lower or all-upper
            // extensions match but mixed case such as Mp4 does not.
            if (inputFile.indexOf("mp4", inputFile.length() - 4) >= 0 ||
                    inputFile.indexOf("MP4", inputFile.length() - 4) >= 0) {
                // This path reports success synchronously. Any positive copy result means at least
                // one byte was copied.
                if (copyFile(inputFile, outputFile) > 0) {
                    mHandler.obtainMessage(TRANSCODE_STATE_OK).sendToTarget();
                    return TRANSCODE_STATE_OK;
                } else {
                    msg = mHandler.obtainMessage(TRANSCODE_COPY_FILE_ERROR);
                }
            } else if (inputFile.indexOf("qsv", inputFile.length() - 4) >= 0 ||
                    inputFile.indexOf("QSV", inputFile.length() - 4) >= 0) {
                // Returns 0 once native conversion starts. The real outcome arrives later through
                // postEventFromNative.
                qsv2mp4(inputFile, outputFile);
                return 0;
            } else {
                msg = mHandler.obtainMessage(TRANSCODE_INPUT_ERROR);
            }
        } else {
            msg = mHandler.obtainMessage(TRANSCODE_INPUT_ERROR);
        }
        msg.sendToTarget();
        return -1;
    }

    public void stopTransCode() {
        stopqsv2mp4();
    }

    /*
     * 转码 输入文件（QSV后缀）, 输出文件
     */
    private native int qsv2mp4(String inputFile, String outputFilePath);

    /*
     * 停止转码
     */
    private native void stopqsv2mp4();

    // JNI 执行的是异步，转码完成或者不成功才调用回来
    private static void postEventFromNative(Object weakThiz, int what,
                                            int arg1, int arg2, Object obj) {
        // The weak reference lets the instance be garbage collected while native code still holds
        // it. If that has already happened, the event is discarded.
        TransCodeUtils o = (TransCodeUtils) ((WeakReference) weakThiz).get();
        if (o == null) {
            return;
        }

        if (o.mEventHandler != null) {
            Message m =
                    o.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            o.mEventHandler.sendMessage(m);
        }
    }

    /**
     * Translates native event codes 0 to 3 into the public TRANSCODE_* codes. Codes 0, 1 and 2
     * also stop native conversion, code 3 does not, and any other code is only logged.
     */
    private class EventHandler extends Handler {

        private final TransCodeUtils trans;

        public EventHandler(TransCodeUtils t, Looper looper) {
            super(looper);
            this.trans = t;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "Get the message:" + msg);
            switch (msg.what) {
                case 0:
                    mHandler.obtainMessage(TRANSCODE_STATE_OK).sendToTarget();
                    trans.stopqsv2mp4();
                    break;
                case 1:
                    mHandler.obtainMessage(TRANSCODE_INIT_ERROR).sendToTarget();
                    trans.stopqsv2mp4();
                    break;
                case 2:
                    mHandler.obtainMessage(TRANSCODE_TRANSCODE_ERROR).sendToTarget();
                    trans.stopqsv2mp4();
                    break;
                case 3:
                    mHandler.obtainMessage(TRANSCODE_FAIL_OPEN_FILE).sendToTarget();
                    break;
            }
        }
    }

    /**
     * Receives the WeakReference that postEventFromNative later casts back, which is why callbacks
     * arrive as a plain Object.
     */
    private native void native_setup(Object weakthis);

    /*
     * 必须先调用初始化
     */
    private native void native_init();

}
