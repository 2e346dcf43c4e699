/*
 * Wraps a head tracker to produce processed head-view matrices, which are either pushed to a
 * listener by a background sampling thread or pulled on demand. start resets state and launches a
 * thread that, about every samplingPeriodMs, reads the tracker, runs the processor, applies the
 * view offset under a shared lock and notifies the listener. start2 only starts tracking, so
 * values then come from getFrameParams. changeView and reset change the processor under the same
 * lock, and stop ends the thread through a generation counter.
 */
package com.iqiyi.sensor;

import android.content.Context;
import android.util.Log;

import com.google.vrtoolkit.cardboard.sensors.HeadTracker;
import com.norvabex.player.nativemediaplayer.sensor.ISensorDataListener;
import com.norvabex.player.nativemediaplayer.sensor.SensorData;

import java.util.Arrays;

public class SensorEngine implements ISensor {

    /** 底层传感器数据影射类 <code>HeadTracker</code> */
    private HeadTracker tracker = null;
    /** 外部传入的侦听器 */
    private ISensorDataListener listener = null;
    /** 内部传感器数据类对象 <code>SensorData</code> */
    private SensorData data = new SensorData();
    /** 内部传感器数据类对象 <code>SensorData</code> */
    private SensorData rawData = new SensorData();
    /** 传感器数据处理类 <code>SensorDataProcessor</code> */
    private SensorDataProcessor processor = new SensorDataProcessor();
    /** 同步器(传感器数据运算同步) */
    private final Object sensorDataProcessorMutex = new Object();
    /** 是否已经启动传感器引擎 */
    private volatile boolean isStarted = false;
    /** 采样线程的运行代数(每次停止时递增) */
    private volatile int runGeneration = 0;
    /** 是否已经启用自动模式 */
    private volatile boolean autoModeEnabled = true;
    /** 是否已经启用手动模式 */
    private volatile boolean manualModeEnabled = false;
    /** 采样周期(ms) */
    private long samplingPeriodMs = 10;

    public SensorEngine(Context context) {
        super();
        tracker = HeadTracker.createFromContext(context);
    }

    /**
     * 通知侦听者 传感器数据更新事件
     */
    private  void notifyListener() {
        if (listener != null) {
            listener.onSensorDataChanged(data);
        }
    }

    @Override
    public void changeView(final float[] headView) {
        if (manualModeEnabled && isStarted) {
            synchronized (sensorDataProcessorMutex) {
                processor.changeView(headView);
            }
        }
    }

    @Override
    public float[] getFrameParams() {
        if (isStarted) {
            // Pulls the newest tracker view into rawData and replaces it with the processed array.
            // When the engine is not started, the last stored array is returned without reading
            // the tracker.
            tracker.getLastHeadView(rawData.headView, 0);
            rawData.headView = processor.processView(rawData.headView);
        }

        return rawData.headView;
    }

    @Override
    public void registerListener(ISensorDataListener listener) {
        this.listener = listener;
    }

    @Override
    public void reset() {
        if (!isStarted) {
            return;
        }

        synchronized (sensorDataProcessorMutex) {
            processor.reset();
        }
    }

    @Override
    public void setAutoModeEnabled(boolean autoModeEnabled) {
    }

    @Override
    public void setManualModeEnabled(boolean manualModeEnabled) {
        this.manualModeEnabled = manualModeEnabled;
    }

    @Override
    public void start() {
        if (isStarted) {
            return;
        }

        tracker.startTracking();

        // The processor and both arrays are cleared before isStarted is set, so neither changeView
        // nor the new thread sees state from a previous run.
        processor.reset();
        Arrays.fill(rawData.headView, 0);
        Arrays.fill(data.headView, 0);
        isStarted = true;

        final int generation = runGeneration;
        Thread trackingThread = new Thread() {
            @Override
            public void run() {
                while (isStarted && generation == runGeneration) {
                    if (autoModeEnabled) {
                        tracker.getLastHeadView(rawData.headView, 0);
                        rawData.headView = processor.processView(rawData.headView);
                    }

                    // The offset step shares this lock with changeView and reset, so it never runs
                    // at the same time as them.
                    synchronized (sensorDataProcessorMutex) {
                        data.headView = processor.processViewOffset(rawData.headView);
                    }

                    // The listener is called on the sampling thread, outside the lock.
                    notifyListener();

                    try {
                        sleep(samplingPeriodMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        trackingThread.start();
    }

    @Override
    public void start2() {
        if (isStarted) {
            return;
        }
        Log.d("SensorEngine", "start2()");
        tracker.startTracking();

        processor.reset();
        Arrays.fill(rawData.headView, 0);
        Arrays.fill(data.headView, 0);
        isStarted = true;
    }

    @Override
    public void stop() {
        if (!isStarted) {
            return;
        }
        tracker.stopTracking();
        // The thread is not joined; it ends at its next loop check, so one more notification may
        // follow stop.
        runGeneration++;
        isStarted = false;
    }

}
