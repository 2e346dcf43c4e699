/*
 * Shows a full-size ad countdown overlay over a parent view and reports its outcomes to a
 * MaskLayerWrapper delegate. initViews reads the label template and the duration in seconds from
 * shared preferences and inflates the layout. onLayoutReady then shows the first value and starts
 * a once-a-second tick on the main thread. refresh attaches the overlay and prepareView detaches
 * it, and the attached flag tracks which state it is in. The back button reports operation 1 and
 * the count reaching zero reports operation 12, so setDelegate must be called before either can
 * happen.
 */
package adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.util.SharedPrefUtil;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerWrapper;
import res.ErrorStrings;
import res.LayoutIds;
import res.ViewIds;

public class AdCountdownView extends AbsPlayerMaskLayer<AdView> implements AdView {
    private MaskLayerWrapper callback;
    private String textTemplate;
    private TextView countdownLabel;
    private String displayText;
    private int remainingSeconds;
    final Handler tickHandler;

    public AdCountdownView(final ViewGroup parent) {
        super(parent, null);
        this.textTemplate = null;
        this.remainingSeconds = 0;
        // Each tick reschedules itself while at least one second remains. Starting from 3, ticks
        // show 2, 1 and 0 about a second apart, and the tick that reaches 0 reports operation 12
        // instead of rescheduling. A count that starts at 0 goes to -1 on the first tick and then
        // stops without any report.
        this.tickHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                if (msg.what == 1) {
                    AdCountdownView.this.tick();
                    if (AdCountdownView.this.remainingSeconds >= 1) {
                        final Message newMsg = AdCountdownView.this.tickHandler.obtainMessage(1);
                        AdCountdownView.this.tickHandler.sendMessageDelayed(newMsg, 1000L);
                    }
                    else if (AdCountdownView.this.remainingSeconds == 0) {
                        AdCountdownView.this.callback.onSeek(12);
                    }
                }
            }
        };
    }

    /**
     * Ignores size and full-screen changes.
     */
    @Override
    public void updateLayout(final boolean isFullScreen, final int width, final int height) {
    }

    @Override
    public void setDelegate(final MaskLayerWrapper wrapper) {
        this.callback = wrapper;
    }
    
    @Override
    public void refresh() {
        if (this.layoutContainer != null) {
            this.prepareView();
            if (this.parentView != null) {
                // prepareView runs first so the
                // container is never added twice.
                this.parentView.addView(this.layoutContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                this.attached = true;
            }
        }
    }
    
    @Override
    public AdView createView() {
        return this;
    }

    @Override
    public void onLayoutReady() {
        // The template is only set inside initViews, which also looks up the label, so the label
        // is written only when both exist; the tick starts either way.
        if (this.textTemplate != null) {
            this.displayText = this.textTemplate.replace("%d", String.valueOf(this.remainingSeconds));
            this.countdownLabel.setText(this.displayText.replace("\\n", System.getProperty("line.separator")));
        }
        final Message newMsg = this.tickHandler.obtainMessage(1);
        this.tickHandler.sendMessageDelayed(newMsg, 1000L);
    }

    @Override
    public void prepareView() {
        if (this.parentView != null && this.attached) {
            this.parentView.removeView(this.layoutContainer);
            this.attached = false;
        }
    }

    @Override
    public void initViews() {
        final Context ctx = this.context;
        if (ctx == null) {
            return;
        }
        this.textTemplate = SharedPrefUtil.getStringFromSp(ctx, "app_ad_doc", ctx.getString(ErrorStrings.adCountdownDefaultDoc), "default_sharePreference");
        // The stored template must contain both a %d placeholder for the seconds and a literal
        // backslash-n sequence that later becomes a real line break; if either is missing, the
        // built-in default text is used.
        if (this.textTemplate.indexOf("%d") == -1 || this.textTemplate.indexOf("\\n") == -1) {
            this.textTemplate = ctx.getString(ErrorStrings.adCountdownDefaultDoc);
        }
        // A missing duration gives 0.
        this.remainingSeconds = SharedPrefUtil.getIntFromSp(ctx, "app_ad_duration", 0, "default_sharePreference");
        this.layoutContainer = (RelativeLayout)LayoutInflater.from(ctx).inflate(LayoutIds.adCountdownLayout, null);
        this.countdownLabel = (TextView)this.layoutContainer.findViewById(ViewIds.adCountdownText);
        this.backButton = (ImageView)this.layoutContainer.findViewById(ViewIds.adBackButton);
        // Returning true consumes every touch, so taps do not reach the views under the overlay.
        this.layoutContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                return true;
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AdCountdownView.this.callback.onSeek(1);
            }
        });
    }

    @Override
    public boolean isDisplayable() {
        return this.attached;
    }

    /**
     * Decrements before redrawing, so the label shows the new remaining value.
     */
    private void tick() {
        --this.remainingSeconds;
        if (this.textTemplate != null) {
            this.displayText = this.textTemplate.replace("%d", String.valueOf(this.remainingSeconds));
            this.countdownLabel.setText(this.displayText.replace("\\n", System.getProperty("line.separator")));
            this.countdownLabel.invalidate();
        }
    }
}
