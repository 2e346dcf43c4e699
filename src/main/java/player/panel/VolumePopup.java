/*
 * Shows a volume bar in a popup over an anchor view and changes the device volume as a gesture
 * moves. show reads the maximum and current volume into the bar and the volume field. adjustVolume
 * adds a scaled gesture offset to that stored value, sets the system volume when it differs and
 * updates the bar. The activity is held weakly, so show does nothing once it is gone or finishing.
 */
package player.panel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.videoview.LayoutResIds;
import com.iqiyi.videoview.util.ViewFinder;

import java.lang.ref.WeakReference;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class VolumePopup extends PopupWindow {

    private View anchorView;
    private ProgressBar volumeBar;
    private TextView volumeIcon;
    private WeakReference<Activity> activityRef;
    /**
     * Volume read in show; adjustVolume uses it as the base and does not change it.
     */
    private int volume = 0;

    public VolumePopup(Activity activity, View anchorView) {
        super(activity);
        this.activityRef = new WeakReference(activity);
        this.anchorView = anchorView;
        Context baseContext;
        // Falls back to the application context if the activity reference is already empty.
        if (activityRef.get() != null) {
            baseContext = activityRef.get();
        } else {
            baseContext = QyContext.getAppContext();
        }
        Context context = ContextUtils.getOriginalContext(baseContext);
        ViewGroup root = (ViewGroup) View.inflate(context, LayoutResIds.layoutUpperI, null);
        // Views are looked up by resource name rather than by id.
        View view = ViewFinder.findViewByName(root, "gesture_volume_progress");
        volumeBar = (ProgressBar) view;
        view = ViewFinder.findViewByName(root, "gesture_volume_img");
        volumeIcon = (TextView) view;
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        this.setBackgroundDrawable((new ColorDrawable(Color.TRANSPARENT)));
    }

    private void loadVolume() {
        try {
            int maxVolume = Utility.getMaxVolume(activityRef.get());
            volume = Utility.getCurrentVolume(activityRef.get());
            volumeBar.setMax(maxVolume);
            volumeBar.setProgress(volume);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public void show() {
        if (activityRef != null && activityRef.get() != null
                && !activityRef.get().isFinishing() && anchorView != null && anchorView.getParent() != null) {
            loadVolume();
            super.showAtLocation(anchorView, 17, 0, 0);
        }

    }

    public void adjustVolume(float delta) {
        try {
            int maxVolume = volumeBar.getMax();
            // Example: with maximum 15, a 1000 px anchor and base 5, a delta of 200 gives 0.2 * 15
            // = 3 and a target of 8. A delta of 50 truncates 0.75 to 0 and leaves 5.
            float progress = delta * 1.0f / anchorView.getHeight();
            int newVolume = volume + (int) (progress * maxVolume);
            int currentVolume = Utility.getCurrentVolume(activityRef.get());
            // The system volume is set only when the target differs from the current level.
            if (currentVolume != newVolume) {
                Utility.setVolume(activityRef.get(), newVolume);
            }
            newVolume = Math.max(0, Math.min(maxVolume, newVolume));
            volumeBar.setProgress(newVolume);
        } catch (Exception e) {
            // Debug builds rethrow; other builds print the trace and leave the bar as it was.
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }
}
