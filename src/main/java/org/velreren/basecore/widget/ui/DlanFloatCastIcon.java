/*
 * Shows and hides a floating cast icon in a PopupWindow when CastIconResultEvent posts arrive on
 * the event bus, and snaps it to a screen edge again when a MixMessageConfiguration arrives.
 * onUserEvent runs on a background thread and checks the icon state and the show conditions. It
 * then hands the view work to the activity's UI thread and reports whether the icon exists to the
 * cast module through a queued job. FloatIconUI builds the pill-shaped view, sizes it from the
 * title text and the font level, and two seconds after a show animates it down to icon width. The
 * static posX and posY are shared by every instance and by FloatIconUI, so the last position
 * carries over to later windows.
 */
package org.velreren.basecore.widget.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.mixui.wrap.MixMessageConfiguration;

import hessian.Qimo;

import app.datetime.ColorUtils2;
import app.theme3.ThemeUtils;

import io.DensityUtils;
import io.ScreenUtils2;

import res.Drawables;
import res.Ids;
import res.Layouts;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.qimo.eventdata.CastIconResultEvent;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.context.font.FontSizeHelper;
import org.velreren.context.font.FontSizeHelper.FontSizeLevel;
import org.velreren.video.dlanmodule.DlanExBeanNew;
import org.velreren.video.module.api.client.IClientApi;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * 投屏悬浮窗图标管理类
 * 职责：
 * 1. 通过 EventBus 订阅投屏状态变更事件（{@link CastIconResultEvent}），
 *    根据状态显示或隐藏悬浮投屏图标。
 * 2. 浮动窗口位置调整以及图标动态变化由内部类 {@link FloatIconUI} 处理。
 * 3. 收到 {@link MixMessageConfiguration} 消息时更新窗口位置。
 * 4. 图标与文字尺寸随字体大小档位缩放。
 */

public class DlanFloatCastIcon {

    private static final String TAG = "Linkage_DlanFloatCastIcon";

    /**
     * 位置尚未确定时的默认值。
     */
    private static final int DEFAULT_POSITION = -1;

    /**
     * 保存投屏图标显示的横坐标值
     */
    private static int posX = DEFAULT_POSITION;

    /**
     * 保存投屏图标显示的纵坐标值
     */
    private static int posY = DEFAULT_POSITION;

    /**
     * 投屏模块通信接口，用于处理投屏模块的功能调用和数据传输。
     */
    private static ICommunication<DlanExBeanNew> dlanModule;

    /**
     * 是否允许显示浮动窗口图标的标志位。
     * <p>true 表示投屏图标可以显示，false 表示投屏图标不能显示。
     */
    private boolean iconAllowed;

    /**
     * The single popup that hosts the icon; showing, dismissing and snapping all act on it. While
     * it is null, checkShowCondition reports an init error, so an event that would show the icon
     * dismisses it instead.
     */
    private PopupWindow iconWindow;
    /**
     * View shown inside iconWindow; while it is null, updateIconPosition returns early and the
     * UI-thread show task skips the animation but still notifies the module.
     */
    private FloatIconUI rootLayoutView;
    /**
     * Host whose UI thread receives the show and dismiss work; its window focus also gates showing
     * in checkShowCondition.
     */
    private Activity activity;


    /**
     * 创建三色渐变；API 29 以下不支持颜色位置，用重复首色近似。
     */
    private static GradientDrawable createGradient(int[] colors, float[] positions,
                                                   GradientDrawable.Orientation orientation) {
        GradientDrawable gradient = new GradientDrawable();
        // When either array does not hold exactly three entries, the drawable is returned with no
        // colors set.
        if (colors.length == 3 && positions.length == 3) {
            gradient.setOrientation(orientation);
            // From API 29 the offsets are honoured exactly, e.g. {0, 0.2, 1.0} places the middle
            // color at 20% of the diagonal.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                gradient.setColors(colors, positions);
                return gradient;
            }
            int startColor = colors[0];
            int midColor = colors[1];
            int endColor = colors[2];
            // Six colors are spread evenly at 0, 0.2, 0.4, 0.6, 0.8 and 1.0, so the start color
            // holds solid up to 60%, blends to the middle color at 80% and reaches the end color
            // at 100%.
            gradient.setColors(new int[]{startColor, startColor, startColor, startColor, midColor, endColor});
        }
        return gradient;
    }

    public static Qimo getQimo() {
        // Asks the cast module for its current Qimo through a bean built from a fixed action code;
        // getVideoTitle checks the result for null before using it.
        DlanExBeanNew dlanExBean = DlanExBeanNew.obtain(1543);
        return (Qimo) getDlanModule().getDataFromModule(dlanExBean);
    }

    /**
     * 获取投屏模块通信接口，首次调用时通过 ModuleManager 获取并缓存。
     *
     * @return 投屏模块的通信接口。
     */
    public static ICommunication<DlanExBeanNew> getDlanModule() {
        // Looked up once and cached in a static field, so every instance and every static helper
        // share one module reference.
        if (dlanModule == null) {
            dlanModule = ModuleManager.getInstance().getDlanModule();
        }
        return dlanModule;
    }

    /**
     * Adds delta dp once, twice or three times for LARGE, EXTRALARGE and ELDER/SUPERLARGE, keeps
     * base for any other level, then converts the result to pixels. For example, base 36 and delta
     * 3 give 39 dp at LARGE and 45 dp at ELDER.
     */
    private static int getFontScaledDp(int base, int delta) {
        FontSizeLevel level = FontSizeHelper.getCurrentFontSize();
        if (level == FontSizeLevel.LARGE) {
            base += delta;
        } else if (level == FontSizeLevel.EXTRALARGE) {
            base += delta * 2;
        } else if (level == FontSizeLevel.ELDER || level == FontSizeLevel.SUPERLARGE) {
            base += delta * 3;
        }
        return DensityUtils.dipToPx(QyContext.getAppContext(), base);
    }

    private static boolean isMainActivityRunning() {
        // The client module is looked up by name on every call; showWithAnimation asks this twice,
        // once on entry and again before it shows.
        return org.velreren.video.module.v2.ModuleManager.getModule("qiyi_client", IClientApi.class)
                .isMainActivityRunning();
    }


    /**
     * 隐藏投屏图标。
     * 在 UI 线程关闭悬浮窗，并通知投屏模块图标已不存在。
     */
    private void dismissCastIcon() {
        DebugLog.d(TAG, "dismissCastIcon #");
        // Events arrive on an async thread, so the dismiss is posted to the UI thread. Without an
        // activity there is no UI thread to post to, so only the report is sent.
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if(iconWindow != null){
                    DebugLog.d(TAG, "dismissCastIcon # do dismiss");
                    iconWindow.dismiss();
                }
            });
        }
        // The report goes through the job queue rather than running inline and does not wait for
        // the UI-thread dismiss, so the module may hear of it before the window has actually
        // closed.
        JobManagerUtils.postRunnable(()-> sendIconExist(false),502,0,"",
                "BaseQimoActivity.dismissCastIcon");

    }

    /**
     * 获取投屏图标初始化的错误描述信息。
     * <p>检查投屏图标和界面元素的初始化状态，并返回相应的错误描述。
     *
     * @return 投屏图标初始化状态的描述信息，为空表示初始化成功。
     */
    private String getCastIconInitErrorDesc() {
        String errorDesc = "";
        // The window is checked before the view, so only the first missing piece is named; an
        // empty string means both exist.
        if (iconWindow == null) {
            errorDesc = " showCastIcon # mIconForAllActivities is null!";
        } else if (rootLayoutView == null) {
            errorDesc = " showCastIcon # mRootLayoutView is null!";
        }
        DebugLog.e(TAG,"getCastIconInitErrorDesc:",errorDesc);
        return errorDesc;
    }


    /**
     * 检查投屏图标的显示条件。
     * <p>如果当前不允许显示投屏图标，或者当前窗口没有获得焦点，将返回相应的错误描述。
     *
     * @return 显示条件的错误描述，为空表示无错误。
     */
    private String checkShowCondition() {
        String errorDesc = "";
        // The allow flag is tested first; window focus is checked only when an activity is set, so
        // a null activity does not block showing here.
        if (!iconAllowed) {
            errorDesc = " showCastIcon # DON'T show it, mIconAllowed false";
        } else {
            if (activity != null && !activity.hasWindowFocus()) {
                errorDesc = " showCastIcon # DON'T show it, no window focus";
            }
        }
        if (!TextUtils.isEmpty(errorDesc)) {
            DebugLog.e(TAG, errorDesc);
        }

        // An init error takes precedence: when both kinds apply, the returned text names the
        // missing window or view, and the condition error is only logged.
        String errorDesc1 = getCastIconInitErrorDesc();
        if (!TextUtils.isEmpty(errorDesc1)) {
            return errorDesc1;
        }
        return errorDesc;
    }


    /**
     * 获取当前视频的标题。
     * <p>如果调用者是播放器并且正在播放视频，尝试从 Qimo 中获取视频名称，否则返回默认的额外信息。
     *
     * @param resultEvent 投屏图标的状态结果事件。
     * @return 当前视频的标题。
     */
    private String getVideoTitle(CastIconResultEvent resultEvent) {
        String videoTitle = "";
        // The live video name is used only when the event comes from the "player" caller and the
        // module reports playback in progress.
        if ("player".equals(resultEvent.getCallerPackageName()) && isPlaying()) {
            Qimo qimo = getQimo();
            if (qimo != null) {
                videoTitle = qimo.getVideoName();
            }
        }
        // Falls back to the event's extra info when no live name was found or it was empty; that
        // text may itself be empty, which shows the icon without a title.
        if (TextUtils.isEmpty(videoTitle)) {
            videoTitle = resultEvent.getExtraInfo();
        }
        return videoTitle;
    }

    /**
     * 判断当前是否在播放视频。
     * <p>通过投屏模块的状态，检查当前是否正在播放视频。
     *
     * @return 如果正在播放返回 true，否则返回 false。
     */
    private boolean isPlaying() {
        DlanExBeanNew dlanExBean = DlanExBeanNew.obtain(552);
        // The module reply is read through a fixed action code; a null or non-true reply counts as
        // not playing.
        Boolean isPlaying = (Boolean) getDlanModule().getDataFromModule(dlanExBean);
        return (isPlaying != null && isPlaying);
    }
    /**
     * 显示投屏图标。
     * <p>通过更新 UI 界面显示投屏图标，并发送显示图标的消息。
     *
     * @param title  投屏图标的标题。
     * @param reason 显示图标的原因。
     */
    private void showCastIcon(String title, String reason) {
        // The reason is only logged and does not change how the icon is shown.
        DebugLog.e(TAG, " showCastIcon # show it, videoTitle:", title, " from:", reason);
        // The module notification in this task is sent after showWithAnimation returns, whether or
        // not that call actually displayed anything.
        activity.runOnUiThread(() -> {
            if (rootLayoutView != null) {
                rootLayoutView.showWithAnimation(iconWindow, title, false);
            }
            DlanExBeanNew dlanExBean = DlanExBeanNew.obtain(1560);
            getDlanModule().sendDataToModule(dlanExBean);
        });
        JobManagerUtils.postRunnable(()-> sendIconExist(true),502,0,"",
                "BaseQimoActivity.showCastIcon");
    }

    /**
     * 按当前横坐标贴靠到屏幕左侧或右侧。
     */
    private void updateIconPosition() {
        if (rootLayoutView == null) {
            return;
        }
        // Picks the side by comparing the stored posX with half the screen width. On a 1080 px
        // screen, posX 300 snaps left and posX 700 snaps right; a value of exactly 540 goes right.
        int halfScreenWidth = ScreenUtils2.getScreenWidth(activity) / 2;
        rootLayoutView.updatePosition(activity, iconWindow,
                posX < halfScreenWidth ? FloatIconUI.STICK_MODE_LEFT : FloatIconUI.STICK_MODE_RIGHT);
        // Clears keepShown after each snap.
        rootLayoutView.setKeepShown(false);
    }

    /**
     * Delivered on the main thread, so the view and window are changed directly without posting to
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMixConfigMsgEvent(MixMessageConfiguration configuration) {
        updateIconPosition();
    }

    /**
     * 处理投屏图标状态事件：0 隐藏图标，1 和 2 在满足条件时显示图标。
     *
     * @param resultEvent 投屏图标的状态结果事件。
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUserEvent(CastIconResultEvent resultEvent) {
        if (resultEvent == null) {
            DebugLog.w(TAG, "onUserEvent # CastIconResultEvent # eventData is null!");
            return;
        }
        int iconState = resultEvent.getIconState();
        DebugLog.i(TAG, "onUserEvent # CastIconResultEvent # castIconState: ", String.valueOf(iconState));
        // State 0 dismisses straight away and skips the show checks.
        if (iconState == 0) {
            DebugLog.d(TAG, "onUserEvent # CastIconResultEvent # dismissCastIcon");
            dismissCastIcon();
            return;
        }
        // Any state other than 0, 1 or 2 is logged and ignored, which leaves the icon as it was.
        if (iconState != 1 && iconState != 2) {
            DebugLog.d(TAG, "onUserEvent # CastIconResultEvent # unknow State:", String.valueOf(iconState));
            return;
        }
        // A failed check dismisses rather than just skipping, so an icon already on screen is
        // removed once the conditions no longer hold.
        String errorDesc = checkShowCondition();
        if (!TextUtils.isEmpty(errorDesc)) {
            DebugLog.e(TAG, errorDesc);
            DebugLog.d(TAG, "onUserEvent # CastIconResultEvent # check dismissCastIcon");
            dismissCastIcon();
            return;
        }
        DebugLog.d(TAG, "onUserEvent # CastIconResultEvent # check showCastIcon");
        // States 1 and 2 take the same path here; the reason tag "7" is only logged.
        showCastIcon(getVideoTitle(resultEvent), "7");
    }

    /**
     * 投屏悬浮图标视图，负责图标背景、贴边布局、位置更新以及标题收起动画。
     * <p>主要方法：
     * <ul>
     *     <li>{@link #updatePosition(Activity, PopupWindow, int)}：更新贴边模式和弹窗窗口的位置。</li>
     *     <li>{@link #showWithAnimation(PopupWindow, String, boolean)}：显示图标，并在 2 秒后收起标题。</li>
     * </ul>
     */
    static class FloatIconUI extends FrameLayout {

        /**
         * Stick modes are plain ints, and initViews passes the literals 1 and 0 directly, so these
         * must stay 0 for left, 1 for right and 2 for none.
         */
        private static final int STICK_MODE_LEFT = 0;
        private static final int STICK_MODE_RIGHT = 1;
        private static final int STICK_MODE_NONE = 2;

        /**
         * 屏幕宽度的一半
         */
        private int screenHalfWidth;

        /**
         * Outer height of the pill in px, font-scaled from 36 dp; it is also the corner radius of
         * the background and the width the collapse animation shrinks to.
         */
        private int iconSize;

        /**
         * Size of the inner image in px, font-scaled from 20 dp; initViews centres it with side
         * margins of (iconSize - innerIconSize) / 2.
         */
        private int innerIconSize;

        /**
         * The 8 dp gap between the icon and the title, counted into every measured width.
         */
        private int iconMargin;

        /**
         * The 1 dp width used for the transparent stroke and for the offset toward the stuck edge
         * in applyLayout.
         */
        private int strokeWidth;

        /**
         * 由 {@link #setKeepShown(boolean)} 设置的保持显示标志。
         */
        private boolean keepShown = false;

        /**
         * 隐藏状态的标志。
         */
        boolean isHiding = false;

        /**
         * The outer pill; measureWidth sets its width and the collapse animation shrinks it.
         */
        private RelativeLayout rootLayout;

        /**
         * Package-visible so that TitleHideListener can hide it when the shrink ends.
         */
        TextView titleView;
        private View iconContainer;
        private ImageView iconView;
        /**
         * The pending collapse task, null until showWithAnimation creates it. The task clears this
         * field as soon as it starts, so updatePosition can re-post it only before it has run.
         */
        private Runnable hideRunnable;

        public FloatIconUI(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public FloatIconUI(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            LayoutInflater.from(context).inflate(Layouts.floatCastIcon, this);
            // Half the width is captured once here and not refreshed; it sets the left/right split
            // used inside this view.
            screenHalfWidth = ScreenUtils2.getDisplayWidth(getContext()) / 2;
            // Sizes scale with the font level; at EXTRALARGE, for example, iconSize is 42 dp and
            // innerIconSize 24 dp.
            iconSize = getFontScaledDp(36, 3);
            innerIconSize = getFontScaledDp(20, 2);
            iconMargin = DensityUtils.dipToPx(this.getContext(), 8.0F);
            strokeWidth = DensityUtils.dipToPx(this.getContext(), 1.0F);
            // initViews reads the sizes above, so it has to run after they are set.
            initViews();
        }

        /**
         * 根据贴靠位置更新图标背景和布局。
         *
         * @param stickMode 停泊模式：
         *                  {@link #STICK_MODE_NONE} 表示不贴边，
         *                  {@link #STICK_MODE_LEFT} 表示贴靠在左边，
         *                  {@link #STICK_MODE_RIGHT} 表示贴靠在右边。
         */
        private void applyLayout(int stickMode) {
            // The background is rebuilt on each call so that its corner shape and its day or night
            // colors follow the new mode.
            rootLayout.setBackground(createBackground(stickMode));
            final ViewGroup.LayoutParams imageLayoutParams = iconView.getLayoutParams();
            final ViewGroup.LayoutParams containerLayoutParams = iconContainer.getLayoutParams();
            // Left stick puts the image at the end of the row and the title container to its left
            // with a start margin, and shifts the pill left by one stroke width.
            if (stickMode == STICK_MODE_LEFT) {
                rootLayout.setTranslationX(-strokeWidth);
                if (imageLayoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams imageLayoutFinalParams = (RelativeLayout.LayoutParams) imageLayoutParams;
                    imageLayoutFinalParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                    imageLayoutFinalParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                }
                if (containerLayoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams containerLayoutFinalParams = (RelativeLayout.LayoutParams) containerLayoutParams;
                    containerLayoutFinalParams.setMargins(iconMargin, 0, 0, 0);
                    containerLayoutFinalParams.addRule(RelativeLayout.LEFT_OF, Ids.castIcon);
                    containerLayoutFinalParams.removeRule(RelativeLayout.RIGHT_OF);
                }
            } else if (stickMode == STICK_MODE_RIGHT) {
                rootLayout.setTranslationX(strokeWidth);
                if (imageLayoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams imageLayoutFinalParams = (RelativeLayout.LayoutParams) imageLayoutParams;
                    imageLayoutFinalParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                    imageLayoutFinalParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                }
                if (containerLayoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams containerLayoutFinalParams = (RelativeLayout.LayoutParams) containerLayoutParams;
                    containerLayoutFinalParams.setMargins(0, 0, iconMargin, 0);
                    containerLayoutFinalParams.addRule(RelativeLayout.RIGHT_OF, Ids.castIcon);
                    containerLayoutFinalParams.removeRule(RelativeLayout.LEFT_OF);
                }
            } else {
                // No stick only resets the offset and keeps whatever alignment rules the previous
                // mode left in place.
                rootLayout.setTranslationX(0);
            }
            // Setting the edited params back makes the changed rules take effect on the next
            // layout.
            iconView.setLayoutParams(imageLayoutParams);
            iconContainer.setLayoutParams(containerLayoutParams);
        }

        /**
         * Stacks a diagonal gradient under a solid fill with a transparent stroke, so the gradient
         * is left visible as a thin border around the fill.
         */
        private LayerDrawable createBackground(int stickMode) {
            int endColor = 0xFF000000;
            int startColor = 0x1a000000;
            int midColor = 0xFF000000;
            int borderStartColor = 0xFFFFFFFF;
            int borderMiddleColor = 0xFFFFFFFF;
            int borderEndColor = 0x330C0D0F;

            GradientDrawable borderGradient;
            // Night mode uses the white-to-dark border colors and day mode the
            // translucent-to-black ones; both use stops at 0, 0.2 and 1.0.
            if (ThemeUtils.isAppNightMode(null)) {
                borderGradient = createGradient(new int[]{borderStartColor, borderMiddleColor, borderEndColor},
                        new float[]{0, 0.2f, 1.0f},
                        GradientDrawable.Orientation.TL_BR);
            } else {
                borderGradient = createGradient(new int[]{startColor, midColor, endColor},
                        new float[]{0, 0.2f, 1.0f},
                        GradientDrawable.Orientation.TL_BR);
            }
            GradientDrawable fillGradient = new GradientDrawable();

            // Radii come in pairs for top-left, top-right, bottom-right and bottom-left. A radius
            // of iconSize on a pill iconSize tall gives round ends; left stick squares the left
            // corners and right stick squares the right ones.
            float[] radii = new float[]{
                    iconSize, iconSize,
                    iconSize, iconSize,
                    iconSize, iconSize,
                    iconSize, iconSize};
            if (stickMode == STICK_MODE_LEFT) {
                radii = new float[]{
                        0, 0,
                        iconSize, iconSize,
                        iconSize, iconSize,
                        0, 0};
            } else if (stickMode == STICK_MODE_RIGHT) {
                radii = new float[]{
                        iconSize, iconSize,
                        0, 0,
                        0, 0,
                        iconSize, iconSize};
            } else if (stickMode == STICK_MODE_NONE) {
                radii = new float[]{
                        iconSize, iconSize,
                        iconSize, iconSize,
                        iconSize, iconSize,
                        iconSize, iconSize};
            }
            borderGradient.setCornerRadii(radii);
            fillGradient.setCornerRadii(radii);
            fillGradient.setColor(getStrokeColor());
            fillGradient.setStroke(strokeWidth, Color.TRANSPARENT);

            return new LayerDrawable(new Drawable[]{borderGradient, fillGradient});
        }

        private int getStrokeColor() {
            // The fill is 85% opaque (alpha 0xD9): white in night mode and near-black by day.
            return ThemeUtils.isAppNightMode(null) ? 0xD9FFFFFF : 0xD90C0D0F;
        }
        private int getIconBackgroundRes() {
            int themeNormRes = Drawables.dlnaIcon;
            int themeNightRes = Drawables.dlnaIconNight;
            return ThemeUtils.isAppNightMode(null) ? themeNightRes : themeNormRes;
        }


        /**
         * Width is icon plus gap plus the bold title at the current text size, capped at half the
         * screen. An empty title gives iconSize + iconMargin; if measuring throws, width stays 0
         * and maxWidth is used instead. For example, 108 + 24 + 300 = 432 px stays as it is on a
         * 1080 px screen, because 432 is below 540.
         */
        private int measureWidth(String title, int maxWidth) {
            int width = 0;
            if (TextUtils.isEmpty(title)) {
                width = iconSize + iconMargin;
            } else {
                try {
                    TextPaint paint = new TextPaint();
                    paint.setTextSize(getTextSize());
                    paint.setColor(getTextColor());
                    paint.setTypeface(Typeface.DEFAULT_BOLD);
                    float textWidth = paint.measureText(title);
                    width = (int) (iconSize + iconMargin + textWidth);
                } catch (Throwable error) {
                    DebugLog.e(TAG, " checkShowIconWithAnimation # show With Animation MainActivity not Exist, ignore!");
                }
            }
            return Math.min(width != 0 ? width : maxWidth, screenHalfWidth);
        }

        private int getTextColor() {
            int normalColor = ColorUtils2.parseColor("#F2FFFFFF");
            return ThemeUtils.isAppNightMode(null) ? ColorUtils2.parseColor("#F2000000") : normalColor;
        }


        private float getTextSize() {
            // Same rule as the icon sizes, 13 dp plus 2 dp per step, returned in px to match the
            // COMPLEX_UNIT_PX used when it is applied.
            return getFontScaledDp(13, 2);
        }

        private void initViews() {

            // These lookups read the layout inflated in the constructor, so they only work after
            // that inflate.
            rootLayout = (RelativeLayout) findViewById(Ids.castRoot);
            titleView = (TextView) findViewById(Ids.castTitle);
            iconContainer = findViewById(Ids.castContainer);
            iconView = (ImageView) findViewById(Ids.castIcon);

            ViewGroup.LayoutParams rootLayoutParams = rootLayout.getLayoutParams();
            if (rootLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) rootLayoutParams;
                marginLayoutParams.height = iconSize;
                marginLayoutParams.width = measureWidth(null, 0);
                rootLayout.setLayoutParams(marginLayoutParams);
            }
            ViewGroup.LayoutParams iconParams = iconView.getLayoutParams();
            if (iconParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) iconParams;
                marginLayoutParams.height = innerIconSize;
                marginLayoutParams.width = innerIconSize;
                int margin = (iconSize - innerIconSize) / 2;
                marginLayoutParams.setMargins(margin, 0, margin, 0);
                iconView.setLayoutParams(marginLayoutParams);
            }
            // posX is the shared static, so a new view starts on the side where the last icon was.
            // The literals are STICK_MODE_RIGHT and STICK_MODE_LEFT, and here a value of exactly
            // half the screen goes left.
            applyLayout(posX > screenHalfWidth ? 1 : 0);
            // The title starts hidden; showWithAnimation makes it visible.
            titleView.setVisibility(View.GONE);
            titleView.setTextColor(getTextColor());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
            iconView.setBackgroundResource(getIconBackgroundRes());
        }

        private boolean isViewAttached(View view) {
            return view != null && view.isAttachedToWindow();
        }

        /**
         * 更新悬浮图标的位置。
         *
         * @param activity  当前活动。
         * @param popupWindow PopupWindow 弹出窗口。
         * @param stickMode 停泊模式。
         */
        public void updatePosition(Activity activity, PopupWindow popupWindow, int stickMode) {
            // A width of -1 tells PopupWindow.update to keep the current width; only the right
            // stick passes the window's actual width.
            int width = -1;
            if (activity != null) {
                // Sticking left or right posts the pending collapse again for 2 s later, while no
                // stick cancels it.
                if (stickMode == STICK_MODE_LEFT) {
                    if (hideRunnable != null) {
                        postDelayed(hideRunnable, 2000);
                    }
                    applyLayout(STICK_MODE_LEFT);
                    // The snapped edge is written back to the shared posX, so later shows and the
                    // collapse animation use it.
                    posX = 0;
                } else if (stickMode == STICK_MODE_RIGHT) {
                    applyLayout(STICK_MODE_RIGHT);
                    posX = ScreenUtils2.getScreenWidth(activity);
                    if (hideRunnable != null) {
                        postDelayed(hideRunnable, 2000);
                    }
                    width = popupWindow.getWidth();
                } else if(stickMode == STICK_MODE_NONE){
                    removeCallbacks(hideRunnable);
                    applyLayout(STICK_MODE_NONE);
                }
                // A null window only skips the move; the layout and posX have already changed by
                // this point.
                if(popupWindow != null){
                    popupWindow.update(posX, posY, width, -1);
                }
            }
        }

        /**
         * 设置保持显示标志。
         *
         * @param enable 是否保持显示。
         */
        public void setKeepShown(boolean enable) {
            keepShown = enable;
        }

        /**
         * 根据视频标题显示悬浮图标，并在 2 秒后以动画收起标题。
         *
         * @param windowForAllActivities 悬浮图标的窗口对象。
         * @param videoTitle 视频标题，用于在图标悬浮窗上显示
         * @param ignoreTitleChanged 是否忽略视频标题的变化。
         */
        public void showWithAnimation(PopupWindow windowForAllActivities,
                                      String videoTitle,
                                      boolean ignoreTitleChanged) {
            Context context = getContext();
            // Nothing happens unless the main activity is running, a window is given and the
            // view's context is an Activity.
            if (!isMainActivityRunning() || windowForAllActivities == null || !(context instanceof Activity)) {
                DebugLog.e(TAG, " checkShowIconWithAnimation # MainActivity not Exist, ignore!");
                return;
            }
            setEnabled(true);
            windowForAllActivities.setFocusable(true);
            boolean isShowing = windowForAllActivities.isShowing();
            windowForAllActivities.setFocusable(false);
            // A null title becomes empty so that it compares equal to an empty TextView in the
            // change check below.
            videoTitle = TextUtils.isEmpty(videoTitle) ? "" : videoTitle;
            String lastVideoTitle = String.valueOf(titleView.getText());
            boolean isTitleChanged = !TextUtils.equals(lastVideoTitle, videoTitle);
            DebugLog.e(TAG, " checkShowIconWithAnimation # isShowing:", isShowing,
                    ",videoTitle:", videoTitle, ",lastVideoTitle:", lastVideoTitle,
                    ",isTitleChanged:", isTitleChanged
            );
            // While the window is showing, an unchanged title does nothing, and a change to empty
            // only clears the text and keeps the current width. Every other case closes the window
            // and draws it again.
            if (isShowing && !ignoreTitleChanged) {
                if (!isTitleChanged) {
                    DebugLog.e(TAG, " checkShowIconWithAnimation # is showing and Not isTitleChanged,Ignore!");
                    return;
                } else {
                    if (TextUtils.isEmpty(videoTitle)) {
                        DebugLog.e(TAG, " checkShowIconWithAnimation # is showing and isTitleChanged,set Empty videoTitle!");
                        titleView.setText(videoTitle);
                        return;
                    }
                }
            }
            DebugLog.e(TAG, " checkShowIconWithAnimation # Do dimiss first.");
            // showAtLocation does nothing on a window that is already showing, so the window is
            // closed first.
            windowForAllActivities.dismiss();
            titleView.setVisibility(View.VISIBLE);
            titleView.setTextColor(getTextColor());
            titleView.setText(videoTitle);
            final int y;
            // The first show with no stored position starts at the left edge, 70% down the screen
            // (y 1680 on a 2400 px tall screen), and saves that as the shared position.
            if (posX == DEFAULT_POSITION && posY == DEFAULT_POSITION) {
                y = (int) (ScreenUtils2.getScreenHeight(getContext()) * 0.70f);
                posX = 0;
                posY = y;
            } else {
                y = posY;
            }
            // x is either 0 or twice the half width, which puts the window at the left or the
            // right edge.
            final int x = posX > screenHalfWidth ? screenHalfWidth * 2 : 0;
            if (isMainActivityRunning()) {
                Activity activity = (Activity) context;
                View decorView = activity.getWindow().getDecorView();
                // The popup is anchored to the decor view, so nothing is shown until that view is
                // attached to its window.
                if (!isViewAttached(decorView)) {
                    DebugLog.e(TAG, " checkShowIconWithAnimation # show With Animation, decorView not isAttachedToWindow, ignore!");
                    return;
                }
                DebugLog.e(TAG, " checkShowIconWithAnimation # init Views for Animation.");
                rootLayout.setVisibility(View.VISIBLE);
                // An empty title shows only the icon, at measured width, and schedules no
                // collapse.
                if (TextUtils.isEmpty(videoTitle)) {
                    DebugLog.e(TAG, " checkShowIconWithAnimation # not is showing and Empty videoTitle, show Without Animation!");
                    titleView.setVisibility(View.GONE);
                    ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
                    layoutParams.width = measureWidth(videoTitle, DensityUtils.dipToPx(getContext(), 187.0F));
                    rootLayout.setLayoutParams(layoutParams);
                    windowForAllActivities.setWidth(layoutParams.width);
                    windowForAllActivities.update();
                    windowForAllActivities.showAtLocation(decorView, Gravity.START | Gravity.TOP, x, y);
                    return;
                }
                ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
                // With ignoreTitleChanged the current width is kept; otherwise the width is
                // measured again for the new title.
                layoutParams.width = ignoreTitleChanged ? layoutParams.width :
                        measureWidth(videoTitle, DensityUtils.dipToPx(getContext(), 187.0F));
                rootLayout.setLayoutParams(layoutParams);
                windowForAllActivities.setWidth(layoutParams.width);
                windowForAllActivities.update();
                windowForAllActivities.showAtLocation(decorView, Gravity.START | Gravity.TOP, x, y);
                // With ignoreTitleChanged the icon is shown without scheduling a collapse.
                if (ignoreTitleChanged) {
                    return;
                }
                // The width animates from the shown width down to iconSize, which leaves only the
                // icon visible.
                final int orgWidth = layoutParams.width;
                final int endWidth = iconSize;
                // Any earlier collapse is cancelled, so only the timer for the newest title runs.
                removeCallbacks(hideRunnable);
                final FloatIconUI ui = this;
                hideRunnable = () -> {
                    // Cleared first so that updatePosition cannot post a task that has already
                    // started.
                    hideRunnable = null;
                    ui.isHiding = true;
                    ValueAnimator va = ValueAnimator.ofInt(orgWidth, endWidth);
                    va.addListener(new TitleHideListener(ui));
                    va.addUpdateListener(animation ->
                    {
                        if (ui.rootLayout != null) {
                            ViewGroup.LayoutParams layoutParams1 = ui.rootLayout.getLayoutParams();
                            layoutParams1.width = (int) animation.getAnimatedValue();
                            // The title is hidden as soon as the width reaches icon size, before
                            // the end listener hides it as well.
                            if (layoutParams1.width <= iconSize && ui.titleView.getVisibility() != View.GONE) {
                                ui.titleView.setVisibility(View.GONE);
                            }
                            // On the right side, x moves right by the amount shrunk so that x plus
                            // width stays equal to posX plus the start width. For example, posX
                            // 1080, start 432 and current 300 give x 1212.
                            if (posX > screenHalfWidth) {
                                windowForAllActivities.update(
                                        posX + (orgWidth - layoutParams1.width),
                                        posY, layoutParams1.width, -1);
                            } else {
                                windowForAllActivities.update(
                                        0, posY, layoutParams1.width, -1);
                            }
                            ui.rootLayout.setLayoutParams(layoutParams1);
                        }
                    });
                    // A 200 ms linear shrink that starts 2 s after the show.
                    va.setDuration(200);
                    va.setInterpolator(new LinearInterpolator());
                    va.start();
                };
                postDelayed(hideRunnable, 2000);
            } else {
                DebugLog.e(TAG, " checkShowIconWithAnimation # show With Animation MainActivity not Exist, ignore!");
            }

        }

    }


    /**
     * 发送用于传递悬浮图标是否存在的 DlanExBeanNew 消息。
     * @param isExist 是否存在
     */
    public void sendIconExist(boolean isExist) {
        // The flag travels in a Bundle under the key "isExist"; it is called through the job queue
        // after each show or dismiss.
        DlanExBeanNew dlanExBean = DlanExBeanNew.obtain(530);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isExist", isExist);
        dlanExBean.setBundle(bundle);
        getDlanModule().sendDataToModule(dlanExBean);
    }
}
