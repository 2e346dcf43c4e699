/*
 * Static helpers that look up colors, drawables and config values in a PrioritySkin by key and
 * either build drawables from them or apply them to views. Methods that return a Drawable give
 * null when the skin lacks the needed color. Boolean methods return true only when the skin
 * supplied a value and it was applied or its load was started. Gradient backgrounds can be
 * memoized in a caller-owned map. Creating gradients, tinting and coloring backgrounds are
 * delegated to SkinUtils.
 */
package org.velreren.video.qyskin.utils;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velreren.baselib.utils.calc.ColorUtil;

import java.util.Map;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.base.PrioritySkin;

public final class SkinViewUtils {

    /* 获取渐变色背景Drawable */
    public static Drawable getBgGradientSkinColor(@NonNull PrioritySkin skin, @Nullable Map<String, Drawable> skinDrawables,
                                                  String startColorKey, String endColorKey) {
        //获取皮肤色值
        String startColorStr = skin.getSkinColor(startColorKey);
        String endColorStr = skin.getSkinColor(endColorKey);
        // Either color missing yields null with no cache lookup, so a caller cannot get a
        // half-colored gradient.
        if (TextUtils.isEmpty(startColorStr) || TextUtils.isEmpty(endColorStr)) return null;

        Drawable drawable;
        //是否缓存在Map中
        String key = startColorKey + "#" + endColorKey;
        if (skinDrawables != null && skinDrawables.containsKey(key)) {
            drawable = skinDrawables.get(key);
        } else {
            GradientDrawable gradientDrawable = SkinUtils.createGradientDrawable(ColorUtil.parseColor(startColorStr), ColorUtil.parseColor(endColorStr));
            // Only non-null drawables are stored, so a failed creation is retried on the next call
            // and get never returns a stored null.
            if (skinDrawables != null && gradientDrawable != null) {
                skinDrawables.put(key, gradientDrawable);
            }
            drawable = gradientDrawable;
        }

        return drawable;
    }

    /* 获取背景皮肤Drawable */
    public static Drawable getBgSkinImage(@NonNull PrioritySkin skin, String imageKey) {
        // Same lookup as getSkinImage; the two differ only in name.
        return skin.getSkinDrawable(imageKey);
    }

    /*  获取皮肤Drawable */
    public static Drawable getSkinImage(@NonNull PrioritySkin skin, String imageKey) {
        return skin.getSkinDrawable(imageKey);
    }

    /* 获取tint后的新图片 */
    public static Drawable getSkinTintDrawable(@NonNull PrioritySkin skin, Drawable sourceImage, String colorKey) {
        //获取皮肤色值
        String colorStr = skin.getSkinColor(colorKey);
        // Returns null rather than the untinted source when either the color or the image is
        // missing.
        if (TextUtils.isEmpty(colorStr) || sourceImage == null) return null;

        int color = ColorUtil.parseColor(colorStr);

        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        Drawable resultImage = SkinUtils.tintDrawable(sourceImage.mutate(), ColorStateList.valueOf(color));

        return resultImage;
    }

    /* 背景图皮肤图片网络加载Drawable */
    public static boolean loadBgSkinImageUrl(@NonNull PrioritySkin skin, @NonNull final View view, String imageKey, @Nullable final Drawable defaultDrawable) {
        // The config value is read as an image URL, not as a drawable.
        String imageUrl = skin.getSkinConfigValue(imageKey);
        if(!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.loadImage(view.getContext(), imageUrl, new AbstractImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(int errorCode) {
                    // On error the view keeps its current background unless a default was given.
                    if(null != defaultDrawable)
                        view.setBackgroundDrawable(defaultDrawable);
                }

                @Override
                public void onSuccessResponse(Bitmap bitmap, String s) {
                    if (bitmap != null)
                        view.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    else if (null != defaultDrawable)
                        view.setBackgroundDrawable(defaultDrawable);
                }
            });
            // True means only that a request was issued; the background is set later in the
            // listener, or never if neither a bitmap nor a default arrives.
            return true;
        }
        return false;
    }

    /* View背景DrawableTint color */
    public static boolean setBgDrawableSkinColor(@NonNull PrioritySkin skin, @NonNull View view, Drawable sourceDrawable, String colorKey) {
        // A null drawable or a missing color returns false and leaves the view's background
        // untouched.
        if(null != sourceDrawable) {
            String color = skin.getSkinColor(colorKey);
            if (!TextUtils.isEmpty(color)) {
                // The color is applied to the drawable first, then that same instance becomes the
                // background.
                SkinUtils.setBgDrawableColor(view, sourceDrawable, color);
                view.setBackgroundDrawable(sourceDrawable);
                return true;
            }
        }
        return false;
    }

    /* View背景皮肤Color */
    public static boolean setBgSkinColor(@NonNull PrioritySkin skin, @NonNull View view, String colorKey) {
        String color = skin.getSkinColor(colorKey);
        if (!TextUtils.isEmpty(color)) {
            // Returns false without touching the view when the color key has no value.
            SkinUtils.setBackgroundColor(view, color);
            return true;
        }
        return false;
    }

    /* ImageView设置皮肤图片  */
    public static void setSkinImageDrawable(ImageView imageView, @NonNull Drawable sourceDrawable, boolean isFullScreen, boolean isVertical) {
        if(null != imageView) {
            imageView.setImageDrawable(sourceDrawable);
            // Only full-screen mode replaces the background: vertical picks the light resource,
            // otherwise the dark one. Otherwise the existing background stays.
            if(isFullScreen)
                imageView.setBackgroundResource(isVertical ? R.drawable.title_bar_back_bg_light : R.drawable.title_bar_back_bg_dark);
        }
    }

}
