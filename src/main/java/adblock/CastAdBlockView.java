/*
 * Full-screen cast ad mask. initViews inflates the layout and wires its handlers, refresh attaches
 * the container to the parent and logs a show event, and prepareView detaches it. The attached
 * flag is set only after addView, cleared after removeView and read by isDisplayable. Each
 * interaction goes to the delegate set through setDelegate as a numeric code.
 */
package adblock;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerWrapper;

import res.LayoutIds;
import res.ViewIds;

import statistics.AdStatistics;
import statistics.LongyuanTracker;
import statistics.PingbackConstants;

import java.util.HashMap;

/**
 * 投屏广告遮罩
 *
 */

public class CastAdBlockView extends AbsPlayerMaskLayer<AdBlockView> implements AdBlockView {

    private TextView contentText;

    private TextView closeText;

    private MaskLayerWrapper listener;

    public CastAdBlockView(ViewGroup parent) {
        super(parent, null);
    }

    /**
     * Sends one event for each refresh that gets past the container check; rpage falls back to
     * screen type 0 when there is no host.
     */
    private void reportShow() {
        HashMap<String, String> param = new HashMap<>();
        param.put("block", "cast_ad");
        param.put("rpage", AdStatistics.getRpage(host != null ? host.getScreenType() : 0));
        param.put("t", String.valueOf(21));
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LONGYUAN_ALT,
                param);
    }

    @Override
    public void setDelegate(MaskLayerWrapper listener) {
        this.listener = listener;
    }

    @Override
    public void refresh() {
        // With no inflated container, refresh does nothing at all, not even the show report.
        if (layoutContainer == null) {
            return;
        }

        // Detaching first stops a repeated refresh from adding a container that already has a
        // parent, which Android rejects with an exception.
        prepareView();
        super.refresh();

        if (parentView != null) {
            parentView.addView(layoutContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            attached = true;
        }
        reportShow();
    }

    @Override
    public AdBlockView createView() {
        return this;
    }

    @Override
    public void onLayoutReady() {

    }

    @Override
    public void prepareView() {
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
        layoutContainer = ((RelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.cast_ad_block_view, null));
        contentText = layoutContainer.findViewById(ViewIds.txt_cast_ad_content);
        closeText = layoutContainer.findViewById(ViewIds.cast_ad_close);
        // Returning true consumes every touch so it never reaches views beneath the mask. The
        // listener runs for each motion event, so one tap sends code 32 more than once.
        layoutContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener != null) {
                    listener.onSeek(32);
                }
                return true;
            }
        });

        contentText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSeek(32);
                }
            }
        });

        // The close text sends code 33, while the background and content text both send 32.
        closeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSeek(33);
                }
            }
        });
    }

    @Override
    public boolean isDisplayable() {
        return attached;
    }

}
