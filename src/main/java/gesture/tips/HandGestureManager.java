/*
 * Shows a landscape hand-gesture guide when the player reports the guide event. init must run
 * first: it stores the container and presenter and inflates the guide container layout into that
 * container. onPlayerEvent dismisses any current guide on every event before acting on the event
 * code.
 */
package gesture.tips;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iqiyi.videoview.LayoutResIds;

import player.core.PlayerPresenter;

import org.velreren.context.QyContext;
import org.velreren.speaker.util.SpeakerConfigUtils;

public class HandGestureManager {

    private ViewGroup container;
    private ViewGroup overlay;
    private Activity activity;
    private PlayerPresenter presenter;

    private LandHandGestureGuideView landGuideView;

    private void showGuide() {
        // Returns early once the config flag is set; LandHandGestureGuideView.show sets it when it
        // first inflates, so later events skip creating the guide.
        if (SpeakerConfigUtils.isHandGestureGuideOn()) {
            return;
        }
        if (landGuideView == null) {
            landGuideView = new LandHandGestureGuideView(container, presenter);
        }
        landGuideView.show();
    }

    private void hideGuideView() {
        if (landGuideView != null) {
            landGuideView.hideGuide();
        }
    }

    private void inflateView() {
        LayoutInflater.from(QyContext.getAppContext()).inflate(LayoutResIds.handGestureGuideContainer, container);
    }

    public void init(Activity a, ViewGroup parent, ViewGroup overlay, PlayerPresenter p) {
        activity = a;
        container = parent;
        this.overlay = overlay;
        this.presenter = p;
        inflateView();
    }

    public void onPlayerEvent(int state) {
        dismiss();
        switch (state) {
            // 手势引导事件
            case 1048577:
                showGuide();
                break;
        }
    }

    public void dismiss() {
        hideGuideView();
    }
}
