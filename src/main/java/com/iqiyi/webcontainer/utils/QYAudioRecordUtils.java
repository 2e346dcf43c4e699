/*
 * Measures microphone loudness for the web container. getNoiseLevel starts a background thread
 * that reads the shared AudioRecord about every 100 ms and turns each buffer into a decibel value.
 * Each value is pushed to the callback until stopAudioRecord clears the flag or the recorder field
 * changes. One instance is shared through the holder and the callback is static, so each
 * getInstance call redirects where a running loop reports.
 */
package com.iqiyi.webcontainer.utils;

import android.media.AudioRecord;

import com.iqiyi.webcontainer.webview.QYWebviewCoreCallback;
import com.velreren.baselib.utils.JsonUtil;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class QYAudioRecordUtils {
    private static final String TAG = "AudioRecord";
    static QYWebviewCoreCallback mCallback;

    static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(44100, 1, 2);

    volatile boolean recording;
    /**
     * 录音工具
     */
    volatile AudioRecord audioRecord;

    private static final class Holder {
        private static final QYAudioRecordUtils INSTANCE = new QYAudioRecordUtils();
    }

    private QYAudioRecordUtils() {
    }

    public static QYAudioRecordUtils getInstance(QYWebviewCoreCallback mCoreCallback) {
        QYAudioRecordUtils.mCallback = mCoreCallback;
        return QYAudioRecordUtils.Holder.INSTANCE;
    }


    private JSONObject createJsNeedJsonObject(JSONObject jsonObject, int resultCode) {
        return JsonUtil.createJsonWithAfferentValue(Arrays.asList("data", "result"),
                Arrays.asList(jsonObject, resultCode));
    }

    /**
     * Synchronized with stopAudioRecord; while a loop is active, a second call returns at once
     * without starting another thread.
     */
    public synchronized void getNoiseLevel() {
        if (recording) {
            DebugLog.e(TAG, "还在录着呢");
            return;
        }
        if (audioRecord == null) {
            audioRecord = new AudioRecord(android.media.MediaRecorder.AudioSource.MIC,
                    44100,
                    1,
                    2,
                    BUFFER_SIZE);
        }
        recording = true;
        // The thread keeps its own reference so it can stop and release this recorder after
        // stopAudioRecord nulls the field; a newer recorder in the field also makes this loop end.
        final AudioRecord record = audioRecord;
        new Thread(new Runnable() {
            @Override
            public void run() {
                record.startRecording();
                short[] buffer = new short[BUFFER_SIZE];
                while (recording && audioRecord == record) {
                    int r = record.read(buffer, 0, BUFFER_SIZE);
                    long v = 0;
                    for (short aBuffer : buffer) {
                        v += aBuffer * aBuffer;
                    }
                    // Mean square of the samples over r, in decibels: if every sample is 100 and r
                    // is the buffer length, the mean is 10000 and 10·log10 gives 40.
                    double mean = v / (double) r;
                    double decibel = 10 * Math.log10(mean);
                    JSONObject data = JsonUtil.createJsonWithAfferentValue(Collections.singletonList("decibel"),
                            Collections.singletonList(decibel));
                    // Wrapped as data holding the decibel object, with result 1, before being sent
                    // to the page.
                    JSONObject needData = createJsNeedJsonObject(data, 1);
                    mCallback.invoke(needData, true);
                    DebugLog.d(TAG, "分贝值:" + decibel);
                    //暂停100毫秒
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                }
                record.stop();
                record.release();
            }
        }).start();
    }

    public synchronized void stopAudioRecord() {
        // Cleared first so the loop exits. The recorder is nulled here and released by its own
        // thread once the loop ends, so the next getNoiseLevel builds a new one.
        recording = false;
        audioRecord = null;
    }
}
