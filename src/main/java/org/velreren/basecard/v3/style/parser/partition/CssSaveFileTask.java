/*
 * Writes the text held in a CssPartialData to a named file on whatever thread runs it, then
 * reports the result through an optional listener. run rejects an empty file name or empty text
 * first, then writes the string and closes both streams in finally; the listener always receives
 * the same file name and data object given to the constructor.
 */
package org.velreren.basecard.v3.style.parser.partition;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import org.velreren.basecard.common.utils.CardLog;

@SuppressWarnings("WeakerAccess")
class CssSaveFileTask implements Runnable {

    private static final String TAG = "CssSaveFileTask";

    private CssPartialData data;
    private String fileName;
    private CssSaveTaskListener listener;

    public CssSaveFileTask(CssPartialData data, String fileName, CssSaveTaskListener listener) {
        this.data = data;
        this.fileName = fileName;
        this.listener = listener;
    }

    /**
     * Nothing is reported when no listener was given.
     */
    private void notify(boolean isSuccess) {
        if (listener != null) {
            listener.onSaveFinished(isSuccess, fileName, data);
        }
    }

    @Override
    public void run() {
        boolean success = false;

        // An empty name fails before the start time is taken, so no timing log is written for it.
        if (TextUtils.isEmpty(fileName)) {
            notify(false);
            return;
        }
        long start = System.currentTimeMillis();
        CardLog.d("CSS", "begin saving task for:" + fileName);
        if (data == null || TextUtils.isEmpty(data.data)) {
            notify(false);
            return;
        }

        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            if (!TextUtils.isEmpty(data.data)) {
                File file = new File(fileName);
                // FileOutputStream truncates an existing file, so older content is replaced rather
                // than appended to.
                if (!file.exists()) {
                    file.createNewFile();
                }
                fos = new FileOutputStream(file);
                oos = new ObjectOutputStream(fos);
                // The string is stored as a serialized Java object, so it has to be read back with
                // ObjectInputStream.readObject, not as plain text.
                oos.writeObject(data.data);
                oos.flush();
                success = true;
            }
        } catch (Exception e) {
            CardLog.e(TAG, e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ex) {
                    // A close failure turns an earlier success into false, so true is reported
                    // only when the write and both closes succeed.
                    success = false;
                    CardLog.e(TAG, ex);
                }
            }

            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception ex) {
                    success = false;
                    CardLog.e(TAG, ex);
                }
            }
            // Reached whether or not the write threw, so each run notifies the listener exactly
            // once.
            notify(success);
            CardLog.d("CSS", "[" + (System.currentTimeMillis() - start) + "]finish saving task for:" + fileName);
        }
    }


    interface CssSaveTaskListener {
        void onSaveFinished(boolean success, String fileName, CssPartialData data);
    }

}
