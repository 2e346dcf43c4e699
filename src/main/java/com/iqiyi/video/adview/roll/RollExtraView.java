/*
 * Overlays a roll-ad player with extra views: a video title, a close button, a touch-capturing
 * layer and an app download banner. The constructor inflates the layout into the given parent and
 * binds the touch layer. setPageInfo sets the title and calls layoutExtraViews, which places these
 * views using page info and sizes read from the player host. setAdData calls updateView, which
 * fills the banner and, when no ad is playing, scales it in; animateScaleIn then queues
 * expandBanner, so the banner grows and reveals its button. Click and touch results go to the
 * RollExtraListener, and bannerShown keeps the banner from being shown twice until release clears
 * it.
 */
package com.iqiyi.video.adview.roll;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.datetime.ColorUtils2;
import app.talterio.launcher.DimenIds;
import app.talterio.launcher.LayoutIds;
import app.talterio.launcher.ViewIds;
import app.playerlog.PlayerLogger;

import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.qyplayersdk.cupid.CupidPlayerHost;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.tools.PlayerDeviceUtils;
import org.velreren.basecore.widget.EventRelativeLayout;

public class RollExtraView
{
    private Context context;
    private RelativeLayout parentLayout;
    private EventRelativeLayout touchLayout;
    private RelativeLayout bannerLayout;
    private CupidPlayerHost playerController;
    private AdDraweView appIconView;
    private TextView appNameView;
    private TextView adTitleView;
    private TextView actionButton;
    private PriveMex<PreAD> adData;
    private Handler handler;
    private boolean bannerShown;
    private float animValue;
    private float slideOffset;
    /**
     * Set by setPageInfo; layoutExtraViews reads page info again from the player host instead of
     * this map.
     */
    private HashMap<String, String> pageInfo;
    private TextView closeButton;
    private TextView titleView;
    /**
     * Stays as the last title set, starting empty, when a later page-info map has no "v_title"
     * entry.
     */
    private String title = "";
    private RelativeLayout contentLayout;
    /**
     * Static, so it is computed once when the class loads and is shared by every instance; it is
     * used as the left, right and sometimes top padding of the content layout.
     */
    private static final int padding = PlayerDeviceUtils.dpToPx(10);
    /**
     * Replaced by the status bar height in the constructor, and used as the top offset in
     * layoutExtraViews.
     */
    private int screenOffset = -1;
    private RollExtraListener listener;
    private TouchChecker touchChecker;

    public RollExtraView(Context context, RelativeLayout cupidTopLayout, CupidPlayerHost playerController)
    {
        this.context = context;
        parentLayout = cupidTopLayout;
        this.playerController = playerController;
        screenOffset = PlayerDeviceUtils.getStatusBarHeight(context);
        // Bound to the main looper, so the delayed banner steps posted by animateScaleIn and
        // scheduleBannerShow run on the UI thread that owns these views.
        handler = new Handler(Looper.getMainLooper());
        // Called last so that context and parentLayout are already set; initViews returns without
        // finding any view when the parent is null.
        initViews();
    }

    /**
     * Used below Android M; it passes the view's text, paint, spacing, font padding and ellipsize
     * to the older StaticLayout constructor, with the ellipsized width equal to the layout width.
     */
    private static StaticLayout createLayout(TextView textView, int width)
    {
        return new StaticLayout(textView.getText(), 0, textView.getText().length(), textView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), textView.getIncludeFontPadding(), textView.getEllipsize(), width);
    }

    /**
     * Copies the TextView's alignment, direction, spacing, padding, break and hyphenation settings
     * into a builder, so the measured line count follows the view's own wrapping rules.
     */
    private static StaticLayout createBuilderLayout(TextView textView, int width)
    {
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(textView.getText(), 0, textView.getText().length(), textView.getPaint(), width).setAlignment(Layout.Alignment.ALIGN_NORMAL).setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR).setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier()).setIncludePad(textView.getIncludeFontPadding()).setBreakStrategy(textView.getBreakStrategy()).setHyphenationFrequency(textView.getHyphenationFrequency());
        int maxLines = textView.getMaxLines();
        // getMaxLines reports -1 when the view has no limit, so that case is passed to the builder
        // as Integer.MAX_VALUE.
        if (maxLines == -1) {
            maxLines = Integer.MAX_VALUE;
        }
        builder.setMaxLines(maxLines);
        // The justification mode getter and setter only exist from Android O, so older versions
        // keep the builder default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setJustificationMode(textView.getJustificationMode());
        }
        // Ellipsizing is copied only for views that are not editable, that is, views with no key
        // listener.
        if ((textView.getEllipsize() != null) && (textView.getKeyListener() == null)) {
            builder.setEllipsize(textView.getEllipsize()).setEllipsizedWidth(width);
        }
        return builder.build();
    }

    // Number of lines the text takes at the given width, capped by the view's max lines
    public static int getTextViewLines(TextView textView, int width)
    {
        // Compound padding (padding plus any compound drawables) is removed first, so the text
        // wraps at the same width as inside the view.
        width -= textView.getCompoundPaddingLeft() + textView.getCompoundPaddingRight();
        StaticLayout layout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? createBuilderLayout(textView, width) : createLayout(textView, width);
        int lineCount = layout.getLineCount();
        int maxLines = textView.getMaxLines();
        PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL", "{RollExtraView}", " getTextViewLines ", Integer.valueOf(maxLines), "  ", Integer.valueOf(lineCount));
        // The measured count is capped by maxLines; for example, text that wraps to 5 lines in a
        // view limited to 2 lines gives 2.
        if (maxLines > lineCount) {
            return lineCount;
        }
        return maxLines;
    }

    public void setListener(RollExtraListener rollExtraListener)
    {
        listener = rollExtraListener;
    }

    public void setTouchChecker(TouchChecker checker)
    {
        touchChecker = checker;
    }

    public void clearTouchListener()
    {
        if (touchLayout != null) {
            touchLayout.setOnTouchListener(null);
        }
    }

    /**
     * Each call replaces the ad and rebuilds the banner at once through updateView.
     */
    public void setAdData(PriveMex<PreAD> priveMex)
    {
        adData = priveMex;
        updateView();
    }

    public void updateView()
    {
        if (context == null) {
            return;
        }
        // With no ad, no creative or no banner views this method changes nothing, so a banner that
        // is already visible stays as it is.
        if ((adData == null) || (adData.getCreativeObject() == null) || (bannerLayout == null) || (actionButton == null)) {
            return;
        }
        if (isBannerAd()) {
            // The banner is laid out but hidden until animateScaleIn makes it visible, and the
            // button stays gone until expandBanner reveals it.
            bannerLayout.setVisibility(View.INVISIBLE);
            actionButton.setVisibility(View.GONE);
            // The height goes back to the base size, so expandBanner always grows the banner from
            // the same starting height.
            bannerLayout.getLayoutParams().height = context.getResources().getDimensionPixelOffset(DimenIds.rollBannerHeight);
            bannerLayout.requestLayout();
            bannerLayout.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    if (RollExtraView.this.listener != null) {
                        RollExtraView.this.listener.onBannerClick();
                    }
                }
            });
            if ((appIconView != null) && (!TextUtils.isEmpty(adData.getCreativeObject().getAppIcon()))) {
                appIconView.setImageURI(adData.getCreativeObject().getAppIcon());
            }
            if (appNameView != null) {
                appNameView.setText(adData.getCreativeObject().getAppName());
            }
            if (adTitleView != null) {
                if (!TextUtils.isEmpty(adData.getCreativeObject().getTitle()))
                {
                    adTitleView.setText(adData.getCreativeObject().getTitle());
                    adTitleView.setVisibility(View.VISIBLE);
                }
                else
                {
                    adTitleView.setVisibility(View.GONE);
                }
            }
            if (actionButton != null)
            {
                actionButton.setText(adData.getCreativeObject().getButtonTitle());
                actionButton.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View view)
                    {
                        if (RollExtraView.this.listener != null) {
                            RollExtraView.this.listener.onDownloadClick();
                        }
                    }
                });
                int[] colors = new int[2];
                String color;
                // An empty start or end color falls back to the default color string; parseColor
                // also gets a fallback value for a string it cannot parse.
                if (TextUtils.isEmpty(adData.getPorBannerStartColor())) {
                    color = "#23D41E";
                } else {
                    color = adData.getPorBannerStartColor();
                }
                colors[0] = ColorUtils2.parseColor(color, 2348062);
                if (TextUtils.isEmpty(adData.getPorBannerEndColor())) {
                    color = "#23D41E";
                } else {
                    color = adData.getPorBannerEndColor();
                }
                colors[1] = ColorUtils2.parseColor(color, 2348062);
                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                // Type 0 is GradientDrawable's linear gradient, running left to right from
                // colors[0] to colors[1].
                drawable.setGradientType(0);
                drawable.setCornerRadius(PlayerDeviceUtils.dpToPx(4));
                actionButton.setBackgroundDrawable(drawable);
            }
            // While an ad is playing the banner stays hidden; scheduleBannerShow shows it later
            // because bannerShown is still false.
            if ((playerController != null) && (!playerController.isAdPlaying()))
            {
                animateScaleIn(bannerLayout);
                bannerShown = true;
            }
        }
        else
        {
            // Non-banner ads remove the banner from the layout entirely.
            bannerLayout.setVisibility(View.GONE);
        }
    }

    // Grows the banner and fades in the action button once the growth passes the reveal offset
    public void expandBanner()
    {
        if (context == null) {
            return;
        }
        if ((bannerLayout == null) || (actionButton == null)) {
            return;
        }
        // The animator runs 0 to 1 over 400 ms; the update listener turns each value into a button
        // alpha and a banner height.
        ValueAnimator animator = ValueAnimator.ofFloat(new float[] { 0.0F, 1.0F });
        animator.setDuration(400L);
        animValue = 0.0F;
        final ViewGroup.LayoutParams layoutParams = bannerLayout.getLayoutParams();
        // revealOffset is how far the banner must grow before the button appears; the full growth
        // is revealOffset plus extraHeight.
        final int revealOffset = context.getResources().getDimensionPixelOffset(DimenIds.rollBannerButtonOffset);
        final int baseHeight = context.getResources().getDimensionPixelOffset(DimenIds.rollBannerHeight);
        final int extraHeight = context.getResources().getDimensionPixelOffset(DimenIds.rollBannerButtonHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            public void onAnimationUpdate(ValueAnimator valueAnimator)
            {
                float curValue = ((Float)valueAnimator.getAnimatedValue()).floatValue();
                PlayerLogger.info("PLAY_SDK_AD_ROLL", "----curValue:" + curValue);
                RollExtraView.this.animValue = curValue;
                RollExtraView.this.actionButton.setAlpha(RollExtraView.this.animValue);
                // Example: with revealOffset 20, extraHeight 40 and baseHeight 60, a value of 0.25
                // gives slideOffset 15, below the reveal point, so the height is 75 and the alpha
                // is 0.25.
                RollExtraView.this.slideOffset = RollExtraView.this.animValue * (revealOffset + extraHeight);
                if (RollExtraView.this.slideOffset >= revealOffset)
                {
                    RollExtraView.this.actionButton.setVisibility(View.VISIBLE);
                    // Continuing the example, 0.5 gives slideOffset 30 with height 90 and alpha 0,
                    // and 1.0 gives slideOffset 60 with height 120 and alpha 1, so the button
                    // fades in over the second half.
                    RollExtraView.this.actionButton.setAlpha(RollExtraView.this.animValue * 2.0F - 1.0F);
                }
                layoutParams.height = ((int)(baseHeight + RollExtraView.this.slideOffset));
                RollExtraView.this.bannerLayout.requestLayout();
            }
        });
        animator.start();
    }

    /**
     * Besides hiding the views, clearing adData and bannerShown lets a later setAdData or
     * scheduleBannerShow show the banner again.
     */
    public void release()
    {
        hideViews();
        adData = null;
        bannerShown = false;
    }

    public void layoutExtraViews()
    {
        if (playerController == null) {
            return;
        }
        if (playerController.getPageInfoFormPortraitVideoByAd() == null) {
            return;
        }
        if (titleView == null) {
            return;
        }
        HashMap pageInfoMap = playerController.getPageInfoFormPortraitVideoByAd();
        // The player ratio is cast to an int and used as a pixel y position, the point the title
        // is placed above.
        int i = (int)playerController.getPlayerRatio();
        // Branches on channel and viewport: the two tab channels need viewport "3" or "4" and a
        // top-padding entry, "other" needs viewport "3" or "4", and any other channel needs
        // viewport "4"; every other case hides the title and close button.
        if (("secondTab".equals(pageInfoMap.get("key_channel_name"))) || ("hotTab".equals(pageInfoMap.get("key_channel_name")))) {
            if (("3".equals(pageInfoMap.get("key_viewport"))) || ("4".equals(pageInfoMap.get("key_viewport"))))
            {
                // Without a top padding entry this branch leaves the title, content padding and
                // banner margin as they are.
                if (pageInfoMap.get("key_top_padding") != null) {
                    try
                    {
                        // The title's line count is measured at the video height, and each line is
                        // assumed to need dpToPx(21) of space.
                        int lineCount = getTextViewLines(titleView, playerController.getVideoHeight());
                        // The title shows only if room is left above the player after the status
                        // bar, one spare line, the title lines and the top padding; for example,
                        // if i is 600, screenOffset 60, dpToPx(21) 63, two lines and padding 100,
                        // then 600-60-63-126-100 = 251 > 0.
                        if ((i - screenOffset - PlayerDeviceUtils.dpToPx(21) - PlayerDeviceUtils.dpToPx(21) * lineCount - Float.valueOf((String)pageInfoMap.get("key_top_padding")).intValue() > 0))
                        {
                            titleView.setVisibility(View.VISIBLE);
                            ((RelativeLayout.LayoutParams)titleView.getLayoutParams()).topMargin = (i - PlayerDeviceUtils.dpToPx(18) - lineCount * PlayerDeviceUtils.dpToPx(21));
                            // With the same numbers, and if dpToPx(18) is 54, the top margin
                            // becomes 600-54-126 = 420, so the title's last line ends just above
                            // the player.
                            titleView.setLayoutParams((RelativeLayout.LayoutParams)titleView.getLayoutParams());
                        }
                        else
                        {
                            titleView.setVisibility(View.GONE);
                        }
                        if ((contentLayout != null) && (pageInfoMap.get("key_top_padding") != null))
                        {
                            try
                            {
                                // A non-numeric top padding throws here; this inner catch skips
                                // the padding but still hides the close button.
                                contentLayout.setPadding(padding, screenOffset + Float.valueOf((String)pageInfoMap.get("key_top_padding")).intValue(), padding, 0);
                            }
                            catch (Exception ignored) {}
                            if (closeButton != null) {
                                closeButton.setVisibility(View.GONE);
                            }
                        }
                        // A non-numeric top padding already throws in the check above, and the
                        // outer catch then skips the whole block, including this banner margin.
                        if (bannerLayout != null)
                        {
                            RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams)bannerLayout.getLayoutParams();
                            bannerParams.bottomMargin = PlayerDeviceUtils.dpToPx(96);
                            bannerLayout.setLayoutParams(bannerParams);
                        }
                    }
                    catch (Exception ignored) {}
                }
            }
            else
            {
                if (closeButton != null) {
                    closeButton.setVisibility(View.GONE);
                }
                titleView.setVisibility(View.GONE);
            }
        }
        else if ("other".equals(pageInfoMap.get("key_channel_name"))) {
            if (("3".equals(pageInfoMap.get("key_viewport"))) || ("4".equals(pageInfoMap.get("key_viewport"))))
            {
                try
                {
                    int lineCount = getTextViewLines(titleView, playerController.getVideoHeight());
                    // Same room check as the tab branch, but with no top padding term and with the
                    // status bar height read again.
                    if ((i - PlayerDeviceUtils.getStatusBarHeight(context) - PlayerDeviceUtils.dpToPx(21) - PlayerDeviceUtils.dpToPx(21) * lineCount > 0))
                    {
                        titleView.setVisibility(View.VISIBLE);
                        ((RelativeLayout.LayoutParams)titleView.getLayoutParams()).topMargin = (i - PlayerDeviceUtils.dpToPx(18) - lineCount * PlayerDeviceUtils.dpToPx(21));
                        titleView.setLayoutParams((RelativeLayout.LayoutParams)titleView.getLayoutParams());
                    }
                    else
                    {
                        titleView.setVisibility(View.GONE);
                    }
                    if ((contentLayout != null) && (pageInfoMap.get("key_top_padding") != null))
                    {
                        try
                        {
                            // Here the top padding is the status bar offset plus the fixed
                            // padding; the top padding value only has to exist, and its number is
                            // not used.
                            contentLayout.setPadding(padding, screenOffset + padding, padding, 0);
                        }
                        catch (Exception ignored) {}
                    }
                    // Unlike the tab branch, these viewports keep the close button visible.
                    if (closeButton != null) {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception ignored) {}
            }
            else
            {
                if (closeButton != null) {
                    closeButton.setVisibility(View.GONE);
                }
                titleView.setVisibility(View.GONE);
            }
        }
        else if ("4".equals(pageInfoMap.get("key_viewport"))) {
            try
            {
                // Same title placement and padding as the "other" branch, used for any other
                // channel when the viewport is "4".
                int lineCount = getTextViewLines(titleView, playerController.getVideoHeight());
                if ((i - PlayerDeviceUtils.getStatusBarHeight(context) - PlayerDeviceUtils.dpToPx(21) - PlayerDeviceUtils.dpToPx(21) * lineCount > 0))
                {
                    titleView.setVisibility(View.VISIBLE);
                    ((RelativeLayout.LayoutParams)titleView.getLayoutParams()).topMargin = (i - PlayerDeviceUtils.dpToPx(18) - lineCount * PlayerDeviceUtils.dpToPx(21));
                    titleView.setLayoutParams((RelativeLayout.LayoutParams)titleView.getLayoutParams());
                }
                else
                {
                    titleView.setVisibility(View.GONE);
                }
                if ((contentLayout != null) && (pageInfoMap.get("key_top_padding") != null))
                {
                    try
                    {
                        contentLayout.setPadding(padding, screenOffset + padding, padding, 0);
                    }
                    catch (Exception ignored) {}
                }
                if (closeButton != null) {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception ignored) {}
        } else {
            // Any other channel or viewport hides the title and close button, and leaves the
            // content padding and banner margin as they are.
            titleView.setVisibility(View.GONE);
            if (closeButton != null) {
                closeButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces any earlier touch listener on the touch layer; clearTouchListener removes it.
     */
    public void bindTouchListener()
    {
        if (touchLayout != null) {
            touchLayout.setOnTouchListener(new View.OnTouchListener()
            {
                public boolean onTouch(View view, MotionEvent event)
                {
                    PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL", "{RollExtraView}", " bindTouchListener onTouch()");
                    if (RollExtraView.this.playerController != null)
                    {
                        int i = (int)RollExtraView.this.playerController.getPlayerRatio();
                        // The band from getPlayerRatio to that value plus getTopMarginRatio is the
                        // part where touches pass through.
                        int j = (int)RollExtraView.this.playerController.getTopMarginRatio();
                        // Touches outside the player area are consumed here; inside it they pass through
                        if ((event == null) || (event.getY() < i) || (event.getY() > i + j))
                        {
                            // Returning true on ACTION_DOWN claims the gesture, which is what
                            // makes the matching ACTION_UP reach this listener.
                            if ((event != null) && (event.getAction() == MotionEvent.ACTION_DOWN))
                            {
                                return true;
                            }
                            // A release outside the band calls onTouchUp only when a TouchChecker
                            // is set and allows it; without one the touch is swallowed with no
                            // callback.
                            if ((event != null) && (event.getAction() == MotionEvent.ACTION_UP) && (RollExtraView.this.touchChecker != null) && (RollExtraView.this.touchChecker.canDismissOnTouch()) && (RollExtraView.this.listener != null)) {
                                RollExtraView.this.listener.onTouchUp();
                            }
                        }
                        else
                        {
                            if (RollExtraView.this.touchLayout != null) {
                                // The position is stored on the layer, so getLocationInfo can
                                // later report where the touch landed.
                                RollExtraView.this.touchLayout.setClickPosition((int)event.getX(), (int)event.getY());
                            }
                            return false;
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * The banner sequence: a 400 ms vertical scale-in, a 600 ms pause, then the 400 ms
     * expandBanner growth.
     */
    public void animateScaleIn(final View view)
    {
        if (view == null) {
            return;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "scaleY", new float[] { 0.0F, 1.0F });
        objectAnimator.addListener(new Animator.AnimatorListener()
        {
            public void onAnimationCancel(Animator animator) {}

            public void onAnimationRepeat(Animator animator) {}

            public void onAnimationStart(Animator animator)
            {
                // Visibility is set at animation start, which is needed because updateView leaves
                // the banner invisible.
                view.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animator animator)
            {
                if (RollExtraView.this.handler != null) {
                    RollExtraView.this.handler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            RollExtraView.this.expandBanner();
                        }
                    }, 600L);
                }
            }
        });
        objectAnimator.setDuration(400L).start();
    }

    /**
     * Returns an empty map when the layout was never inflated, so callers never get null.
     */
    public Map<String, Object> getLocationInfo()
    {
        if (touchLayout != null) {
            return touchLayout.getLocationProperties();
        }
        return new HashMap();
    }

    public void hideViews()
    {
        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
        if (actionButton != null) {
            actionButton.setVisibility(View.GONE);
        }
        if (handler != null) {
            // Only messages with code 0 are removed from the handler.
            handler.removeMessages(0);
        }
    }

    public void initViews()
    {
        if (parentLayout == null) {
            return;
        }
        // With a parent given, inflate attaches the layout to it and returns the parent, so the
        // lookups below search the parent's whole view tree.
        View rootView = LayoutInflater.from(context).inflate(LayoutIds.rollExtraLayout, parentLayout);
        titleView = ((TextView)rootView.findViewById(ViewIds.rollTitle));
        touchLayout = ((EventRelativeLayout)rootView.findViewById(ViewIds.rollTouchLayout));
        contentLayout = ((RelativeLayout)rootView.findViewById(ViewIds.rollContentLayout));
        closeButton = ((TextView)rootView.findViewById(ViewIds.rollCloseButton));
        // Called without a null check, so the inflated layout must contain the close button view.
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (RollExtraView.this.listener != null) {
                    RollExtraView.this.listener.onCloseClick();
                }
            }
        });
        bindTouchListener();
        bannerLayout = ((RelativeLayout)rootView.findViewById(ViewIds.rollBannerLayout));
        appIconView = ((AdDraweView)rootView.findViewById(ViewIds.rollAppIcon));
        appNameView = ((TextView)rootView.findViewById(ViewIds.rollAppName));
        adTitleView = ((TextView)rootView.findViewById(ViewIds.rollAdTitle));
        actionButton = ((TextView)rootView.findViewById(ViewIds.rollActionButton));
    }

    public boolean isBannerAd()
    {
        // A banner needs a creative with app name, icon and button title, plus delivery type 6 and
        // banner version 1; if any is missing, updateView hides the banner and scheduleBannerShow
        // does nothing.
        return (adData != null) && (adData.getCreativeObject() != null) && (adData.getDeliverType() == 6) && (!TextUtils.isEmpty(adData.getCreativeObject().getAppName())) && (!TextUtils.isEmpty(adData.getCreativeObject().getAppIcon())) && (!TextUtils.isEmpty(adData.getCreativeObject().getButtonTitle())) && (adData.getShowBannerVer() == 1);
    }

    /**
     * Shows the banner after 400 ms when updateView skipped it, for example because an ad was
     * playing, and does nothing once the banner has been shown.
     */
    public void scheduleBannerShow()
    {
        if (!isBannerAd()) {
            return;
        }
        if (bannerShown) {
            return;
        }
        if (handler != null) {
            handler.postDelayed(new Runnable()
            {
                public void run()
                {
                    RollExtraView.this.animateScaleIn(bannerLayout);
                    bannerShown = true;
                }
            }, 400L);
        }
    }

    public void hide()
    {
        hideViews();
    }

    /**
     * The title is set before layoutExtraViews runs, because the title's line count, measured from
     * its current text, decides whether it fits.
     */
    public void setPageInfo(HashMap<String, String> pageInfoMap)
    {
        pageInfo = pageInfoMap;
        if ((pageInfo != null) && (pageInfo.get("v_title") != null)) {
            title = pageInfo.get("v_title");
        }
        if (titleView != null) {
            titleView.setText(title);
        }
        layoutExtraViews();
    }

    /**
     * Callbacks for user actions on the overlay; each call site checks for a null listener first.
     */
    public static abstract interface RollExtraListener
    {
        public abstract void onTouchUp();

        public abstract void onCloseClick();

        public abstract void onDownloadClick();

        public abstract void onBannerClick();
    }

    /**
     * Lets the owner decide whether a release outside the player band may dismiss the overlay.
     */
    public static abstract interface TouchChecker
    {
        public abstract boolean canDismissOnTouch();
    }
}
