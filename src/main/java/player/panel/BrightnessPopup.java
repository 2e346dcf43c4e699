/*
 * Shows a brightness bar in a popup centered on an anchor view and changes the host activity's
 * window brightness as a gesture moves. show reads the current level into the brightness field and
 * the bar. updateBrightness then adds a scaled gesture offset to that stored level and writes the
 * result to both the bar and the window. The activity is held weakly, so show does nothing once it
 * is gone or finishing.
 */
package player.panel;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;

import java.lang.ref.WeakReference;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class BrightnessPopup extends PopupWindow {

    private WeakReference<Activity> activityRef;
    private ProgressBar brightnessBar;
    private View anchorView;
    /**
     * Base level on a 0..255 scale, refreshed only in show; updateBrightness reads it but never
     * changes it.
     */
    private int brightness = 1;

    public BrightnessPopup(Activity anchorActivity, View anchorView) {
        super(anchorActivity);
        this.activityRef = new WeakReference(anchorActivity);
        this.anchorView = anchorView;
        Context context = ContextUtils.getOriginalContext(anchorActivity);
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(LayoutResIds.layoutUpperH, null);
        brightnessBar = (ProgressBar) root.findViewById(IdResIds.idLowerC1);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private int readSystemBrightness(Context c) {
        // Stays 0 when the system setting is not found.
        int brightness = 0;
        ContentResolver cr = c.getContentResolver();
        try {
            brightness = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return brightness;
    }

    private void loadBrightness() {
        try {
            Activity activity = activityRef.get();
            float mb = activity.getWindow().getAttributes().screenBrightness;
            // Window brightness is a fraction, so 0.5 becomes 127 after scaling and truncation.
            brightness = (int) (mb * 255);
            // A negative window brightness means "use the system setting".
            if (brightness < 0) {
                brightness = readSystemBrightness(activityRef.get());
            }
            brightnessBar.setMax(255);
            brightnessBar.setProgress(brightness);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                // Debug builds let the failure propagate; other builds only print the stack trace
                // and leave the bar unchanged.
                throw e;
            }
            e.printStackTrace();
        }
    }

    private void applyBrightness(int value) {
        Activity activity = activityRef.get();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = value / 255f;
        activityRef.get().getWindow().setAttributes(lp);
    }

    public void show() {
        // Skips both loading and showing unless the activity is alive and not finishing and the
        // anchor is attached to a parent.
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()
                && anchorView != null && anchorView.getParent() != null) {
            loadBrightness();
            super.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        }
    }

    public void updateBrightness(float delta) {
        // The offset is measured against the stored base, not the previous call. With a 1000 px
        // anchor and base 127, a delta of 200 gives 0.2 * 255 = 51 and a new level of 178.
        float progress = delta / anchorView.getHeight();
        int newBrightness = (int) (brightness + (progress * 255));
        // Clamped to 0..255 so a large drag cannot push the window value outside 0..1.
        newBrightness = Math.max(0, Math.min(255, newBrightness));
        if (brightnessBar == null) {
            Log.e("updateBrightness", "mBrightnessBar is null ");
            return;
        }
        brightnessBar.setProgress(newBrightness);
        applyBrightness(newBrightness);
    }
}
