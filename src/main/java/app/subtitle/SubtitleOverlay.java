/*
 * Shows player event text in a small overlay on the player container, and can add a button that
 * shows debug info for the video. The constructor decides what to add. The text view is added only
 * when the global subtitle debug flag is on, and the button only when the per-video debug setting
 * allows it. Each onEvent formats the text with RalriTiaHelper and displays the result, and events
 * are ignored when there is no text view. release drops the view and container references and
 * resets the formatter.
 */
package app.subtitle;

import android.graphics.Color;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.player.PlayerEventListener;

import debug.DebugFlags;

import io.DensityUtils;

import org.teldetix.video.tools.BuildUtils;

import ralritia.RalriTiaHelper;

public class SubtitleOverlay implements PlayerEventListener<String> {
    private String videoId;
    private ViewGroup container;
    private TextView subtitleView;
    private Button debugButton;
    private RalriTiaHelper textFormatter;

    public SubtitleOverlay(ViewGroup container, String videoId) {
        this.videoId = videoId;
        this.container = container;
        if (DebugFlags.subtitleDebugEnabled) {
            addSubtitleView();
        }
        if (DebugFlags.getInstance(videoId).isDebugButtonEnabled()) {
            addDebugButton();
        }
        // The formatter is always created, but it gets the text view's paint size only when that
        // view exists.
        textFormatter = new RalriTiaHelper();
        if (subtitleView != null) {
            textFormatter.setTextSize(subtitleView.getPaint().getTextSize());
        }
    }

    private void addSubtitleView() {
        if (subtitleView == null) {
            subtitleView = new TextView(container.getContext());
            // Params depend on the container type. A RelativeLayout gets a 140x170 dp box 20 dp
            // from the left, centred vertically. A FrameLayout gets the same box at the start
            // edge, centred vertically, with a 10 dp right margin. Any other container gets its
            // default params.
            ViewGroup.MarginLayoutParams layoutParams = null;
            if (container instanceof RelativeLayout) {
                int left = DensityUtils.dipToPx(20.0F);
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    DensityUtils.dipToPx(140.0F), DensityUtils.dipToPx(170.0F));
                rlp.leftMargin = left;
                rlp.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams = rlp;
            } else if (container instanceof FrameLayout) {
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    DensityUtils.dipToPx(140.0F), DensityUtils.dipToPx(170.0F));
                flp.rightMargin = DensityUtils.dipToPx(10.0F);
                flp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                layoutParams = flp;
            }
            // Black with partial alpha, so the video stays visible behind the text.
            subtitleView.setBackgroundColor(Color.parseColor("#77000000"));
            int paddingH = DensityUtils.dipToPx(8.0F);
            int paddingV = DensityUtils.dipToPx(4.0F);
            subtitleView.setPadding(paddingH, paddingV, paddingH, paddingV);
            subtitleView.setTextColor(Color.GREEN);
            subtitleView.setTextSize(6.0f);
            if (layoutParams != null) {
                container.addView(subtitleView, layoutParams);
            } else {
                container.addView(subtitleView);
            }
            subtitleView.setContentDescription("");
            subtitleView.setFocusable(false);
            // 2 is View.IMPORTANT_FOR_ACCESSIBILITY_NO. Together with the empty description and no
            // focus, this keeps the overlay out of accessibility services.
            subtitleView.setImportantForAccessibility(2);
        }
    }

    private void addDebugButton() {
        // Created at most once, and centred vertically through RelativeLayout params.
        if (debugButton == null) {
            debugButton = new Button(container.getContext());
            debugButton.setText("Debug");
            debugButton.setTextSize(10.0f);
            debugButton.setTextColor(Color.GREEN);
            debugButton.setBackgroundColor(0x33FFFFFF);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.CENTER_VERTICAL);
            container.addView(debugButton, rlp);
            debugButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the video id given at construction.
                    BuildUtils.showDebugInfo(videoId);
                }
            });
            debugButton.setFocusable(false);
            debugButton.setContentDescription("");
        }
    }

    @Override
    public void onEvent(String text) {
        if (subtitleView != null) {
            // Formatting runs on every event, using the text size set once in the constructor.
            SpannableString formatted = textFormatter.align(text);
            subtitleView.setText(formatted);
        }
    }

    @Override
    public void release() {
        // After this, onEvent does nothing, because subtitleView is null.
        subtitleView = null;
        container = null;
        textFormatter.reset();
    }
}
