/*
 * Shows a full-screen panel over the player with a hint text and two buttons, and blocks touches
 * to the views beneath it. The presenter drives it. Its show calls refresh, which adds the
 * container built in initViews to the parent. Its hide calls prepareView, which takes the
 * container off again, and the attached flag records which state holds. Button clicks go back
 * through the presenter's onSeek with a fixed code, and each refresh also sends a statistics
 * pingback. initViews must run before refresh, because refresh does nothing while the container is
 * null.
 */
package app.player.panel;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerHost;
import app.masklayer2.MaskLayerWrapper;

import statistics.PingbackConstants;
import statistics.AdStatistics;
import statistics.LongyuanTracker;

import res.ErrorStrings;
import res.LayoutIds;
import res.ViewIds;

import java.util.HashMap;

import playerui.PlayerHost;

public class AudioAlertPanel extends AbsPlayerMaskLayer<AudioAlertViewContract>
        implements AudioAlertViewContract {
    private MaskLayerWrapper presenter;
    private AudioAlertContract audioPanel;

    public AudioAlertPanel(ViewGroup parent) {
        super(parent, null);
    }

    /**
     * Builds the pingback fields. The rpage comes from the host's screen type, or from screen type
     * 0 when no host is set.
     */
    private void sendAudioAlertPingback() {
        MaskLayerHost host = this.host;
        String rpage = AdStatistics.getRpage(host != null ? host.getScreenType() : 0);
        HashMap<String, String> map = new HashMap<>();
        map.put("block", "AudioAlert");
        map.put("rpage", rpage);
        map.put("t", String.valueOf(22));
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LONGYUAN_ALT, map);
    }

    /**
     * Keeps the presenter for the click handlers and asks it for its view. That view is stored as
     * the audio contract only when it is also a PlayerHost.
     */
    @Override
    public void setDelegate(MaskLayerWrapper listener) {
        presenter = listener;
        if (presenter != null && presenter.createView() instanceof PlayerHost) {
            audioPanel = (AudioAlertContract) presenter.createView();
        }
    }

    @Override
    public void refresh() {
        if (layoutContainer == null) {
            return;
        }
        // Detaching first means a second refresh while shown does not add the same container
        // twice; Android refuses to add a view that already has a parent.
        prepareView();
        super.refresh();
        sendAudioAlertPingback();
        if (parentView != null) {
            // Fills the parent both ways. attached is set only when a parent exists, so
            // isDisplayable stays false without one.
            parentView.addView(layoutContainer, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            attached = true;
        }
    }

    @Override
    public AudioAlertViewContract createView() {
        return this;
    }

    @Override
    public void prepareView() {
        // Removes the container only when this panel attached it, so calling it while hidden does
        // nothing.
        if (parentView != null && attached) {
            parentView.removeView(layoutContainer);
            attached = false;
        }
    }

    @Override
    public void initViews() {
        if (context == null) {
            return;
        }
        // Inflated without a root, so the container has no layout params until refresh adds it
        // with match-parent params.
        layoutContainer = (RelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.audioAlertPanel,
            null);
        backButton = (ImageView) layoutContainer.findViewById(ViewIds.audioAlertBack);
        Button nextButton = (Button) layoutContainer.findViewById(ViewIds.audioAlertAction);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button forwards a fixed code through the presenter, which setDelegate must
                // have set before any click.
                presenter.onSeek(1);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onSeek(39);
            }
        });
        // Consumes all touches so they do not reach the views below
        layoutContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public boolean isDisplayable() {
        return attached;
    }

    @Override
    public void showView() {
        // The hint is set after the base showView runs, and only when the base class provides a
        // text view.
        super.showView();
        if (textView != null) {
            textView.setText(ErrorStrings.audioAlertHint);
        }
    }
}
