/*
 * Listens for system volume broadcasts and reports the music stream volume to a listener as a
 * percentage of its maximum. register attaches a VolumeChangeReceiver to the weakly held context.
 * For each volume broadcast about STREAM_MUSIC, the receiver reads the current and maximum volume
 * through the observer and calls VolumeListener.onVolumeChanged. Call setListener and register
 * first, and call unregister before release: release clears contextRef, and a later unregister
 * then returns without detaching the receiver.
 */
package player.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.lang.ref.WeakReference;

import org.velreren.android.corejar.debug.DebugLog;

public class VolumeChangeObserver {
    /**
     * Held weakly so the observer does not keep the context alive. Once the context has been
     * collected, register and unregister return without doing anything.
     */
    private WeakReference<Context> contextRef;
    private VolumeChangeReceiver receiver;
    private VolumeListener listener;
    private AudioManager audioManager;
    private String tag = "VolumeChangeObserver";
    /**
     * Set only after registerReceiver returns, so unregister skips a receiver that was never
     * registered.
     */
    private boolean registered = false;
    private int maxLevel = 8;
    private int streamType = AudioManager.STREAM_MUSIC;

    public VolumeChangeObserver(Context context){
        contextRef = new WeakReference<Context>(context);
        // The AudioManager is obtained once from the application context, not from the weakly held
        // one.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public int getCurrentVolume(){
        if (audioManager != null) {
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        return -1;// 取不到当前音量，则返回为-1

    }

    public int getMaxVolume(){
        if (audioManager != null)
        {
            return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        return 15;// 15代表最大音量
    }

    public VolumeListener getListener() {
        return listener;
    }

    /**
     * Each call builds a new receiver and overwrites the receiver field, so only the latest
     * receiver is unregistered later. In debug builds a registration failure is rethrown;
     * otherwise it is logged.
     */
    public void register(){
        try {
            if (contextRef == null || contextRef.get() == null) {
                return;
            }
            receiver = new VolumeChangeReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
            contextRef.get().registerReceiver(receiver,intentFilter);
            registered = true;
            DebugLog.i(tag, "registerReceiver#mVolumeBroadcastReceiver");
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                DebugLog.i(tag, "registerReceiver#Exception");
                e.printStackTrace();
            }
        }
    }

    /**
     * Only drops references and does not unregister the receiver.
     */
    public void release(){
        listener = null;
        receiver = null;
        contextRef = null;
        audioManager = null;
    }

    public void setListener(VolumeListener listener) {
        this.listener = listener;
    }

    /**
     * Also clears the listener, so setListener must be called again after a new register.
     */
    public void unregister(){
        if (registered) {
            try {
                if (contextRef == null || contextRef.get() == null) {
                    return;
                }
                contextRef.get().unregisterReceiver(receiver);
                listener = null;
                registered = false;
                DebugLog.i(tag, "unregisterReceiver#mVolumeBroadcastReceiver");
            } catch (Exception e) {
                DebugLog.i(tag, "unregisterReceiver#Exception");
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, and holds the observer through a WeakReference, so a receiver still registered with
     * the system does not keep the observer reachable. After the observer is collected, broadcasts
     * are ignored.
     */
    private static class VolumeChangeReceiver extends BroadcastReceiver {
        private WeakReference<VolumeChangeObserver> observerRef;

        public VolumeChangeReceiver(VolumeChangeObserver observer) {
            observerRef = new WeakReference<>(observer);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Broadcasts about other stream types, or without a stream extra (read as -1), are
                // ignored.
                if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction()) && //监听android系统音量的变化
                        intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == AudioManager.STREAM_MUSIC)//监听多媒体音量的变化
                {
                    VolumeChangeObserver observer = observerRef.get();
                    if (observer != null){
                        VolumeListener listener = observer.getListener();
                        if (listener != null) {
                            int currentVolume = observer.getCurrentVolume();
                            int maxVolume = observer.getMaxVolume();
                            // Converts the volume to a percentage with integer division. For
                            // example, volume 7 of 15 gives 700 / 15 = 46. Without an
                            // AudioManager, -1 over the fallback 15 gives -6, and no callback is
                            // made.
                            if (maxVolume != 0) {
                                try {
                                    currentVolume = currentVolume * 100 / maxVolume;
                                } catch (Exception e) {
                                    if (DebugLog.isDebug()) {
                                        throw e;
                                    } else {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // A negative result, which only comes from an unreadable current
                            // volume, is not reported.
                            if (currentVolume >= 0){
                                listener.onVolumeChanged(currentVolume);
                            }
                        }
                    }
                }
            } catch (Exception e){
                // Exceptions are rethrown in debug builds and only printed otherwise.
                if (DebugLog.isDebug()){
                    throw e;
                }else {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Receives the music volume as a non-negative whole-number percentage of the stream maximum.
     */
    public interface VolumeListener {
        void onVolumeChanged(int volumePercent);
    }
}
