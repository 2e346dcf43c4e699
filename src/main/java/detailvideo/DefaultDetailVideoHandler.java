package detailvideo;

import android.app.Activity;
import android.view.View;

/** Used when the host brings no handler: no detail video, and the ad's view is hidden at the end. */
public class DefaultDetailVideoHandler implements DetailVideoHandler {

    @Override
    public void onAdFinished(int adType, boolean needToOpenDetailVideo, String adCategory, View adView, Activity adActivity) {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean hasSkipped() {
        return false;
    }

    @Override
    public boolean tryCloseDetailVideo() {
        return false;
    }
}
