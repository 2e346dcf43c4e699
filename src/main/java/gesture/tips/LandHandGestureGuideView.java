/*
 * Displays a landscape guide for the OK and open-palm gestures and pauses playback while it is up.
 * On the first show it inflates a ViewStub found in the parent, sets the config flag, and keeps
 * the root INVISIBLE until a global layout pass has measured the labels. adjustTipPositions then
 * sets each label's margin from its icon's width and margin, and a 500 ms post reveals the root.
 * Every show pauses playback and restarts a 5000 ms timer that calls hideGuide, which hides the
 * root, clears pending posts and starts playback again.
 */
package gesture.tips;

import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.videoview.IdResIds;

import guide.BaseGuideView;

import player.core.PlayerPresenter;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.speaker.util.SpeakerConfigUtils;

/**
 * 横屏手势引导视图
 */
public class LandHandGestureGuideView extends BaseGuideView {

    private String tag = "LandHandGestureGuideView";

    private Handler handler;
    private ViewStub stub;

    private View parentView;
    private View rootView;
    private PlayerPresenter presenter;
    /**
     * Set by adjustTipPositions once both labels have non-zero widths; until then every global
     * layout pass repositions them.
     */
    private boolean positioned = false;

    public LandHandGestureGuideView(View container, PlayerPresenter p) {
        this.parentView = container;
        this.presenter = p;
        handler = new Handler();
    }

    private void pausePlayback() {
        if (presenter != null) {
            presenter.pause();
        }
    }

    private void adjustTipPositions() {
        ImageView resumeTipsIcon = (ImageView) rootView.findViewById(IdResIds.resumeTipsIcon);
        ImageView pauseTipsIcon = (ImageView) rootView.findViewById(IdResIds.pauseTipsIcon);
        TextView resumeTips = (TextView) rootView.findViewById(IdResIds.resumeTips);
        TextView pauseTips = (TextView) rootView.findViewById(IdResIds.pauseTips);

        // The offsets pick out the action word: 5 to 7 covers 播放 in OK手势-播放, and 8 to 10 covers 暂停
        // in 手掌正对摄像头-暂停.
        highlightText(resumeTips, 5, 7, "OK手势-播放");
        highlightText(pauseTips, 8, 10, "手掌正对摄像头-暂停");

        RelativeLayout.LayoutParams resumeIconLp = (RelativeLayout.LayoutParams) resumeTipsIcon.getLayoutParams();
        RelativeLayout.LayoutParams pauseIconLp = (RelativeLayout.LayoutParams) pauseTipsIcon.getLayoutParams();
        RelativeLayout.LayoutParams resumeTipsLp = (RelativeLayout.LayoutParams) resumeTips.getLayoutParams();
        RelativeLayout.LayoutParams pauseTipsLp = (RelativeLayout.LayoutParams) pauseTips.getLayoutParams();

        // The margin is half the width gap between icon and label plus the icon's own margin. For
        // example, an icon of 120 px, a label of 80 px and an icon rightMargin of 20 give (120 -
        // 80) / 2 + 20 = 40. Integer division drops odd pixels, and a label wider than its icon
        // reduces the margin.
        int resumeTipsMargin = (resumeTipsIcon.getWidth() - resumeTips.getWidth()) / 2 + resumeIconLp.rightMargin;
        resumeTipsLp.rightMargin = resumeTipsMargin;
        resumeTips.setLayoutParams(resumeTipsLp);

        int pauseTipsMargin = (pauseTipsIcon.getWidth() - pauseTips.getWidth()) / 2 + pauseIconLp.leftMargin;
        pauseTipsLp.leftMargin = pauseTipsMargin;
        pauseTips.setLayoutParams(pauseTipsLp);

        // Positioning counts as done once both labels have been measured, whatever the sign of
        // the margins. Otherwise the next global layout runs this again.
        if (resumeTips.getWidth() > 0 && pauseTips.getWidth() > 0) {
            positioned = true;
        }

        DebugLog.i(tag, "resetPosition resumeTips.getWidth(): " + resumeTips.getWidth() + " pauseTips.getWidth(): " + pauseTips.getWidth());
        DebugLog.i(tag, "resetPosition resumeTipsMargin: " + resumeTipsMargin + " pauseTipsMargin = " + pauseTipsMargin);
    }

    private void resumePlayback() {
        if (presenter != null) {
            presenter.start();
        }
    }

    private void highlightText(TextView textView, int start, int end, String content) {
        SpannableString ss = new SpannableString(content);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#54B436")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }

    public void hideGuide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        // Passing null removes every pending post, both the 5000 ms auto-hide and any 500 ms
        // reveal, so a closed guide is not made visible again.
        handler.removeCallbacksAndMessages(null);
        // Playback is started on each call, whether the guide was hidden by the close button, the
        // timer or the manager's dismiss.
        resumePlayback();
    }

    public void show() {
        if (SpeakerConfigUtils.isHandGestureGuideOn()) {
            return;
        }

        // A ViewStub inflates only once, so this block runs only while rootView is null. Later
        // calls leave the root as hideGuide left it and only pause playback and re-arm the timer.
        if (rootView == null) {
            stub = parentView.findViewById(IdResIds.handGestureGuideStub);
            // The flag is set before inflating, so the early return above and the manager's check
            // stop any later show.
            SpeakerConfigUtils.setHandGestureGuide(true);
            rootView = stub.inflate();
            rootView.findViewById(IdResIds.handGestureGuideClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideGuide();
                }
            });
            rootView.setVisibility(View.INVISIBLE);
            rootView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener stays registered for the view's lifetime. This flag
                            // makes it a no-op after positioning, and each pass that runs before
                            // positioning posts another reveal.
                            if (!positioned) {
                                adjustTipPositions();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only flips INVISIBLE to VISIBLE, so a root already set
                                        // to GONE stays hidden.
                                        if (rootView.getVisibility() == View.INVISIBLE) {
                                            rootView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }, 500);
                            }
                        }
                    });
        }
        pausePlayback();
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideGuide();
            }
        }, 5000);
    }
}
