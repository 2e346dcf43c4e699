/*
 * Presenter that shows the loading layer together with a live network-receive speed readout. It
 * becomes the layer's delegate and owns a traffic monitor on the main looper, so speed callbacks
 * arrive on the UI thread. show attaches the layer and starts one-second sampling, while hide
 * detaches the layer and stops sampling. Back-button presses reach the interaction listener
 * through onSeek.
 */
package player.overlay;

import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerListener;
import app.masklayer2.MaskLayerWrapper;

public class TrafficSpeedPresenter extends MaskLayerWrapper<TrafficSpeedView> implements TrafficSpeedView, TrafficMonitorHandler.SpeedListener {
    private QYVideoView videoView;
    private MaskLayerListener listener;
    private TrafficMonitorHandler speedMonitor;

    public TrafficSpeedPresenter(AbsPlayerMaskLayer layer, QYVideoView videoView) {
        this.layer = layer;
        this.videoView = videoView;

        layer.setDelegate(this);
        speedMonitor = new TrafficMonitorHandler(Looper.getMainLooper(), this);
    }

    @Override
    public TrafficSpeedView createView() {
        return this;
    }

    @Override
    public void onLayoutReady() {

    }

    @Override
    public void setInteractListener(MaskLayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void hide() {
        if (layer != null) {
            layer.prepareView();
            speedMonitor.stop();
        }
    }

    @Override
    public boolean isShowing() {
        if (layer != null) {
            return layer.isDisplayable();
        }
        return false;
    }

    @Override
    public void onSpeedUpdate(long diff, long intervalMillis) {
        String text;
        // Bytes per second by integer division: a diff of 204,800 over 1000 ms gives 204,800,
        // which is not above 1,048,576, so the KB branch shows "200.00KB/s ".
        long speed = diff * 1000 / intervalMillis;
        // The ".00" pattern prints no integer digit below 1, so 0.5 becomes ".50", and the branch
        // below prepends "0", giving "0.50KB/s " for 512 B/s.
        NumberFormat twoDigits = new DecimalFormat(".00"); //2 digits
        // Exactly 1,048,576 B/s still takes the KB branch and reads "1024.00KB/s ".
        if (speed > 1024 * 1024) {
            float speedMb = speed * 1f / 1024 / 1024;
            text = twoDigits.format(speedMb) + "MB/s " ;
        } else {
            float speedKb = speed * 1f / 1024;
            if (speed < 1024) {
                text = "0" + twoDigits.format(speedKb) + "KB/s " ;
            } else {
                text = twoDigits.format(speedKb) + "KB/s " ;
            }
        }
        if (!TextUtils.isEmpty(text)) {
            // Only a LoadingLayer can show the text; any other layer type gets nothing.
            if (layer instanceof LoadingLayer) {
                ((LoadingLayer) layer).setSpeedText(text);
            }
        }
    }

    @Override
    public void release() {
        if (layer != null) {
            layer.prepareView();
        }
        // Detaches the layer and drops the listener, so later onSeek calls are ignored.
        listener = null;
    }

    @Override
    public void onSeek(int position) {
        if (listener != null) {
            listener.onInteractChanged(position);
        }
    }

    @Override
    public void show() {
        if (layer != null) {
            layer.refresh();
            // The layer is refreshed first, so it is attached before the first sample arrives one
            // interval later.
            speedMonitor.start(1000);
        }
    }
}
