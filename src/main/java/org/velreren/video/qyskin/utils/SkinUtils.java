/*
 * Static helpers that turn skin values into view state. They build color state lists, gradient
 * drawables and state-list drawables, and 300 ms color animations. They apply parsed color strings
 * to backgrounds, background drawables and text. Several setters also store the applied color int
 * on the view under ANIMATION_THEME_TAG. The remaining methods answer skin questions from the
 * SCOPE_ALL skin or a preference: dark status bar, light skin, and the search-top home layout.
 */
package org.velreren.video.qyskin.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.calc.ColorUtil;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.video.qyskin.QYSkinManager;
import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.base.PrioritySkin;
import org.velreren.video.qyskin.config.SkinScope;

/**
 * @Description: 换肤工具类
 */
public class SkinUtils {

    /**
     * Tag key under which the layer-drawable paths of setBgDrawableColor and setTextColor store
     * the last color int they applied.
     */
    public static final int ANIMATION_THEME_TAG = R.id.animation_theme_tag;

    /**
     * Tri-state cache: -1 means not read yet, 0 means false, 1 means true. getSearchTopHomeUISp
     * fills it on its first call and never resets it, so later changes to the preference are not
     * seen in this process.
     */
    private static int sIsSearchTopHomeUI = -1;

    private SkinUtils() {
    }

    public static ColorStateList createColorStateList(@ColorInt int normal, @ColorInt int selected) {
        // States are matched in order and the first match wins. Checked and selected both map to
        // the selected color. The empty state array matches anything, so it must come last.
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_checked};
        states[1] = new int[]{android.R.attr.state_selected};
        states[2] = new int[]{};
        int[] colors = {selected, selected, normal};

        return new ColorStateList(states, colors);
    }


    /**
     * 创建渐变色动画
     *
     * @param fromStartColor 初始起始颜色
     * @param fromEndColor   初始结束颜色
     * @param toStartColor   最终起始颜色
     * @param toEndColor     最终结束颜色
     * @param view           最终应用的view
     * @return ValueAnimator
     */
    public static ValueAnimator createGradientBgAnimator(@ColorInt int fromStartColor,
                                                         @ColorInt int fromEndColor,
                                                         @ColorInt final int toStartColor,
                                                         @ColorInt final int toEndColor,
                                                         final View view) {
        // The animation runs between the midpoint colors of the two gradient pairs as solid
        // colors. When it ends, the view receives the real target gradient.
        int fromColor = ColorUtil.getMedianColor(fromStartColor, fromEndColor);
        int toColor = ColorUtil.getMedianColor(toStartColor, toEndColor);

        ValueAnimator valueAnimator = createGradientBgAnimator(fromColor, toColor, view);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (view != null) {
                    // Replaces the solid color left by the last frame with the target gradient.
                    // Android also calls onAnimationEnd after cancel, so a cancelled animation
                    // still ends on the target gradient.
                    view.setBackgroundDrawable(createGradientDrawable(toStartColor, toEndColor));
                }
            }
        });
        valueAnimator.setDuration(300);
        return valueAnimator;
    }


    /**
     * 创建色值变化动画
     *
     * @param fromColor 初始颜色值
     * @param toColor   最终颜色值
     * @param view      最终应用的view
     * @return ValueAnimator, 默认300毫秒
     */
    public static ValueAnimator createGradientBgAnimator(@ColorInt int fromColor,
                                                         @ColorInt int toColor,
                                                         final View view) {
        ValueAnimator colorAnimation = new ValueAnimator();
        // ArgbEvaluator interpolates each color channel separately. Without it the two ints would
        // be interpolated as plain numbers, which gives meaningless intermediate colors.
        colorAnimation.setIntValues(fromColor, toColor);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int currentPlayTimeColor = (int) animator.getAnimatedValue();
                if (view != null) {
                    view.setBackgroundColor(currentPlayTimeColor);
                }
            }
        });
        colorAnimation.setDuration(300);
        return colorAnimation;
    }


    /**
     * 创建上下方向的渐变Drawable
     *
     * @param startColor 起始颜色值
     * @param endColor   结束颜色值
     * @return GradientDrawable
     */
    public static GradientDrawable createGradientDrawable(int startColor, int endColor) {
        return createGradientDrawable(startColor, endColor, GradientDrawable.Orientation.TOP_BOTTOM);
    }

    /**
     * 创建指定方向的渐变Drawable
     *
     * @param startColor  起始颜色值
     * @param endColor    结束颜色值
     * @param orientation 渐变方向
     * @return GradientDrawable
     */
    public static GradientDrawable createGradientDrawable(int startColor, int endColor, GradientDrawable.Orientation orientation) {
        // The first color sits at the start of the orientation. For TOP_BOTTOM, startColor is at
        // the top and endColor at the bottom.
        GradientDrawable gradientDrawable = new GradientDrawable(
                orientation,
                new int[]{startColor, endColor});
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return gradientDrawable;
    }

    public static StateListDrawable createStateListDrawable(Context context, @DrawableRes int normal, @DrawableRes int selected) {
        if (context == null) {
            return null;
        }
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The selected state is added before the empty catch-all state, because a state list picks
        // the first entry that matches.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, ContextCompat.getDrawable(context, selected));
        stateListDrawable.addState(new int[]{}, ContextCompat.getDrawable(context, normal));

        return stateListDrawable;
    }

    public static StateListDrawable createStateListDrawable(Context context, Bitmap normal, Bitmap selected) {
        // Returns null rather than a partial drawable when any input is missing.
        if (context == null || normal == null || selected == null) {
            return null;
        }
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(context.getResources(), selected));
        stateListDrawable.addState(new int[]{}, new BitmapDrawable(context.getResources(), normal));

        return stateListDrawable;
    }


    /**
     * 创建StateListDrawable
     *
     * @param normal   默认状态下的Drawable
     * @param selected 选中或按下状态下的Drawable
     * @return StateListDrawable
     */
    public static StateListDrawable createStateListDrawable(@NonNull Drawable normal,
                                                            @NonNull Drawable selected) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        // Pressed also shows the selected drawable, whereas the resource and bitmap overloads
        // react only to selected.
        drawable.addState(new int[]{android.R.attr.state_pressed}, selected);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    private static boolean getSearchTopHomeUISp() {
        // Example: on the first call a stored true caches 1. Every later call answers from the
        // cache without touching preferences.
        if (sIsSearchTopHomeUI < 0) {
            sIsSearchTopHomeUI = SharedPreferencesFactory.get(QyContext.sAppContext,
                    "IS_SEARCH_TOP_HOME_UI", false) ? 1 : 0;
        }
        return sIsSearchTopHomeUI == 1;
    }

    /**
     * 判断当前皮肤是否使用黑色状态栏
     *
     * @return true 黑色状态栏
     */
    public static boolean isDarkStatusBar() {
        PrioritySkin prioritySkin = QYSkinManager.getInstance().getSkin(SkinScope.SCOPE_ALL);
        if (prioritySkin != null) {
            return "1".equals(prioritySkin.getSkinConfigValue("blackStatusBar"));
        }
        return false;
    }

    /**
     * 判断当前皮肤是否为浅色模式的皮肤
     *
     * @param prioritySkin PrioritySkin
     * @return true 浅色皮肤
     */
    public static boolean isLightStyleSkin(PrioritySkin prioritySkin) {
        // A skin counts as light either by the fixed id "jingdianban_update" or by a config value
        // isLightSkin of "1". A null skin is never light.
        return prioritySkin != null && ("jingdianban_update".equals(prioritySkin.getSkinId()) || "1".equals(prioritySkin.getSkinConfigValue("isLightSkin")));
    }

    public static boolean isSearchTopHomeUI() {
        // Always false in Taiwan mode, whatever the preference says.
        return getSearchTopHomeUISp() && !ModeContext.isTaiwanMode();
    }


    public static void setBackgroundColor(View view, String colorStr) {
        setBackgroundColor(view, colorStr, Color.WHITE);
    }

    /**
     * 设置View的backgroundColor
     *
     * @param view     View
     * @param colorStr 色值
     */
    public static void setBackgroundColor(View view, String colorStr, @ColorInt int defaultColor) {
        if (view != null) {
            // The two-argument overload passes Color.WHITE, so an unusable string falls back to
            // white.
            view.setBackgroundColor(ColorUtil.parseColor(colorStr, defaultColor));
        }
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        if (view != null && drawable != null) {
            // A null drawable leaves the current background in place rather than clearing it.
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 设置View的背景Drawable色值
     *
     * @param view     View
     * @param drawable Drawable
     * @param colorStr 色值
     */
    public static void setBgDrawableColor(View view, Drawable drawable, String colorStr) {
        setBgDrawableColor(view, drawable, colorStr, Color.WHITE);
    }

    public static void setBgDrawableColor(View view, Drawable drawable, String colorStr, @ColorInt int defaultColor) {
        if (drawable instanceof LayerDrawable) {
            // mutate gives this drawable its own state, so the recolor does not spread to other
            // views sharing the same resource. Only layer 0 is recolored, and only when it is a
            // GradientDrawable; other drawable types are left unchanged.
            LayerDrawable layerDrawable = (LayerDrawable) drawable.mutate();
            if (layerDrawable.getDrawable(0) instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.getDrawable(0);
                int color = ColorUtil.parseColor(colorStr, defaultColor);
                gradientDrawable.setColor(color);

                // Only the layer path records the tag. The plain GradientDrawable branch below
                // sets the color without tagging the view.
                view.setTag(ANIMATION_THEME_TAG, color);
            }
        } else if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable.mutate();
            gradientDrawable.setColor(ColorUtil.parseColor(colorStr, defaultColor));
        }
    }

    /**
     * 设置View的背景色值
     *
     * @param view     View
     * @param colorStr 色值
     */
    public static void setBgDrawableColor(View view, String colorStr) {
        setBgDrawableColor(view, colorStr, Color.WHITE);
    }

    public static void setBgDrawableColor(View view, String colorStr, @ColorInt int defaultColor) {
        // Same rules as the Drawable overload, but it works on the view's current background. The
        // mutated background keeps the change local to this view.
        if (view.getBackground() instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) view.getBackground().mutate();
            if (layerDrawable.getDrawable(0) instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.getDrawable(0);
                int color = ColorUtil.parseColor(colorStr, defaultColor);
                gradientDrawable.setColor(color);

                view.setTag(ANIMATION_THEME_TAG, color);
            }
        } else if (view.getBackground() instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground().mutate();
            gradientDrawable.setColor(ColorUtil.parseColor(colorStr, defaultColor));
        }
    }

    /**
     * 设置返回图标
     *
     * @param view     Title的返回图标
     * @param key      图标key值
     * @param skinGet  PrioritySkin
     */
    public static void setIconDrawable(ImageView view, PrioritySkin skinGet, String key) {
        // The icon comes from the skin's drawable for key. setImageDrawable ignores null, so the
        // old icon stays when the skin has none. The back-button background follows
        // isLightStyleSkin: light skins get the light variant.
        setImageDrawable(view, skinGet.getSkinDrawable(key));
        view.setBackgroundResource(SkinUtils.isLightStyleSkin(skinGet) ? R.drawable.title_bar_back_bg_light : R.drawable.title_bar_back_bg_dark);
    }

    /**
     * 设置ImageView的图片Drawable
     *
     * @param view ImageView
     * @param drawable Drawable
     */
    public static void setImageDrawable(ImageView view, Drawable drawable) {
        if (view != null && drawable != null) {
            view.setImageDrawable(drawable);
        }
    }

    /**
     * 设置TextView的字体色值
     *
     * @param view TextView
     * @param colorStr 色值
     */
    public static void setTextColor(TextView view, String colorStr) {
        setTextColor(view, colorStr, Color.WHITE);
    }

    public static void setTextColor(TextView view, String colorStr, @ColorInt int defaultColor) {
        if (view != null) {
            view.setTextColor(ColorUtil.parseColor(colorStr, defaultColor));
            // The color is parsed a second time from the same inputs, so the tag always equals the
            // text color just set.
            view.setTag(ANIMATION_THEME_TAG, ColorUtil.parseColor(colorStr, defaultColor));
        }
    }


    /**
     * 给 Drawable 设置 tint 的通用方法，能处理好 Android 5.0 以下版本的兼容问题
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colorStateList) {
        // On older platforms wrap may return a different object that carries the tint. Callers
        // must therefore use the returned drawable, not the one they passed in.
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(drawable, colorStateList);
        return drawable;
    }

}
