/*
 * Chooses and applies placeholder images for card image views, and starts image loads through
 * Fresco or the app image loader. bindPlaceHolderImage turns a type number into a drawable id
 * using light and dark lookup tables, or falls back to a size-based small or big image. It then
 * sets a placeholder, preferring a theme color over that drawable, and tags the view with the
 * theme so a repeat bind in the same theme is skipped. The focus-card placeholder is a bitmap
 * downloaded from a URL kept in shared preferences and cached in a static field. All of this state
 * is static and shared by every caller.
 */
package org.velreren.basecard.v3.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.baselib.utils.ErrorReporter;
import com.velreren.qyui.view.QyUiImageView;

import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.utils.CardTextUtils;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.init.CardHome;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.card.v3.R;

public final class ImageViewUtils {

    private static final String TAG = "ImageViewUtils";
    /**
     * Compared against a quarter of the view size in getDefaultImgId. For example, a 600x500 view
     * gives 600>>2=150 > 146 and 500>>2=125 > 124, so it gets the big image.
     */
    private static int sDefaultWidthBig = 146;
    private static int sDefaultHeightBig = 124;

    /**
     * Maps a default image type to a light-mode drawable id. Types missing here are resolved by
     * resource name in getDefaultImageId and then stored here. The 9 is only the initial capacity,
     * so the table grows as entries are added.
     */
    private static SparseIntArray sDefaultImgIds = new SparseIntArray(9);
    /**
     * Dark-mode counterpart of sDefaultImgIds; types 7, 8 and 9 map to the same drawables as in
     * light mode.
     */
    private static SparseIntArray sDefaultDarkImgIds = new SparseIntArray(9);
    /**
     * Fallback color returned by getPlaceHolderColor when there is no context or key, or when the
     * theme lookup yields 0.
     */
    private static int defaultPlaceholderColor = Color.parseColor("#E9EDF5");
    /**
     * Assigned only after a successful download in bindPlaceHolderImageForFocusCard, and then
     * reused for every later focus card.
     */
    private static BitmapDrawable sDefaultFocusImage;
    /**
     * 使用默认图的标记id
     */
    public static int sPlaceImageTagId = R.id.image_view_default_image;
    /**
     * Used only when the requested type resolves to no drawable; getDefaultImgId picks small or
     * big by view size.
     */
    private static int sPlaceImageIdSmall = R.drawable.df_1;
    private static int sDarkPlaceImageIdSmall = R.drawable.dark_df_1;
    private static int sPlaceImageIdBig = R.drawable.df_2;
    private static int sDarkPlaceImageIdBig = R.drawable.dark_df_2;

    static {
        // Types 3 and 6 are not seeded, so they are resolved by name the first time they are
        // requested.
        sDefaultImgIds.put(1, R.drawable.df_1);
        sDefaultImgIds.put(2, R.drawable.df_2);
        sDefaultImgIds.put(4, R.drawable.df_4);
        sDefaultImgIds.put(5, R.drawable.df_5);
        sDefaultImgIds.put(7, R.drawable.df_7);
        sDefaultImgIds.put(8, R.drawable.player_loading_back_bg_portrait);
        sDefaultImgIds.put(9, R.drawable.df_9);

        sDefaultDarkImgIds.put(1, R.drawable.dark_df_1);
        sDefaultDarkImgIds.put(2, R.drawable.dark_df_2);
        sDefaultDarkImgIds.put(4, R.drawable.dark_df_4);
        sDefaultDarkImgIds.put(5, R.drawable.dark_df_5);
        sDefaultDarkImgIds.put(7, R.drawable.df_7);
        sDefaultDarkImgIds.put(8, R.drawable.player_loading_back_bg_portrait);
        sDefaultDarkImgIds.put(9, R.drawable.df_9);
    }

    /**
     * 浅色模式的默认图片
     *
     * @param defaultImageType 类型
     * @param defaultImageId   图片id
     */
    public static void addDefaultImgIdPair(int defaultImageType, int defaultImageId) {
        // Overwrites any existing entry for the type. Types of 0 or below are never read, because
        // getDefaultImageId returns 0 for them.
        sDefaultImgIds.put(defaultImageType, defaultImageId);
    }

    /**
     * 深色模式的默认图片
     *
     * @param defaultImageType 类型
     * @param defaultImageId   图片id
     */
    public static void addDefaultDarkImgIdPair(int defaultImageType, int defaultImageId) {
        sDefaultDarkImgIds.put(defaultImageType, defaultImageId);
    }

    private ImageViewUtils() {
    }

    /**
     * 如果 加载占位图之前 加载过占位图则不再重复加载
     *
     * @param imageView
     * @param default_img
     * @param width
     * @param height
     * @param localWidth
     * @param localHeight
     */
    public static void bindPlaceHolderImage(ImageView imageView, final int default_img, int width,
                                            int height, int localWidth, int localHeight) {
        // Read before the try so the catch block can log the context; a null imageView fails here,
        // outside the try.
        Context context = imageView.getContext();
        int defaultImgId = 0;
        try {
            boolean isDark = CardContext.isDarkMode();
            // Skips only when the view's tag matches the current theme, so a light/dark switch
            // makes the next call bind again.
            if (isSkipRebindPlaceHolderImage(imageView, isDark)) {
                return;
            }
            //初始化defaultImg, 设置组件占位图
            defaultImgId = getDefaultImageId(default_img);
            // Zero means the type gave no drawable, which includes -1 and 0. The view size then
            // decides the image.
            if (defaultImgId == 0) {
                //需要根据显示区域大小决定,加载不同的占位图ID
                if (localWidth != -1) {
                    width = localWidth;
                }

                if (localHeight != -1) {
                    height = localHeight;
                }
                //记录实际使用的尺寸, 用于异常日志
                localWidth = width;
                localHeight = height;
                defaultImgId = getDefaultImgId(width, height, isDark);
            }
            //加载占位图
            if (imageView instanceof SimpleDraweeView) {
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) imageView;
                GenericDraweeHierarchy genericDraweeHierarchy = simpleDraweeView.getHierarchy();
                //当占位图都为null即不使用占位图时，需要给占位图位置加布局，不加的话，默认的占位图还是会显示
                if (hasNoDefaultImg(default_img)) {
                    genericDraweeHierarchy.setPlaceholderImage(new ColorDrawable(), ScalingUtils.ScaleType.FIT_XY);
                } else {
                    // Theme color looked up by key, with the fixed gray used when the theme yields
                    // 0.
                    int placeHolderColor = getPlaceHolderColor(context, "$bpa_gray1_CLR");
                    if (placeHolderColor != Integer.MIN_VALUE) {
                        genericDraweeHierarchy.setPlaceholderImage(new ColorDrawable(placeHolderColor), ScalingUtils.ScaleType.FIT_XY);
                    } else if (defaultImgId > 0) {
                        genericDraweeHierarchy.setPlaceholderImage(defaultImgId, ScalingUtils.ScaleType.FIT_XY);
                    } else {
                        genericDraweeHierarchy.setPlaceholderImage(new ColorDrawable(), ScalingUtils.ScaleType.FIT_XY);
                    }
                }
            } else {
                // For a plain ImageView, -1 leaves the background untouched.
                if (!hasNoDefaultImg(default_img)) {
                    int placeHolderColor = getPlaceHolderColor(context, "$bpa_gray1_CLR");
                    if (placeHolderColor != Integer.MIN_VALUE) {
                        ViewUtils.setBackgroundColor(imageView, placeHolderColor);
                    } else if (defaultImgId > 0) {
                        imageView.setBackgroundResource(defaultImgId);
                    } else {
                        ViewUtils.setBackgroundColor(imageView, Color.TRANSPARENT);
                    }
                }
            }
            // Set even when -1 was requested, so later calls in the same theme return early at the
            // skip check.
            imageView.setTag(sPlaceImageTagId, isDark ? "dark_1" : "light_1");
        } catch (Throwable e) {
            // Debug builds rethrow the error; other builds report the inputs, resolved id, sizes,
            // context and stack trace instead.
            if (CardContext.isDebug()) {
                throw e;
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("ImageViewUtils\n");
            stringBuilder.append("default_img = ").append(default_img).append("\n");
            stringBuilder.append("defaultImgId = ").append(defaultImgId).append("\n");
            stringBuilder.append("width=").append(localWidth).append("\n");
            stringBuilder.append("height=").append(localHeight).append("\n");
            stringBuilder.append(context).append("\n");
            stringBuilder.append(CardLog.getStackTraceString(e));
            ErrorReporter.report(stringBuilder.toString(), 5);
        }
    }

    /**
     * Only a String tag equal to the current theme's marker counts; any other tag type, or no tag,
     * means the image is bound again.
     */
    private static boolean isSkipRebindPlaceHolderImage(ImageView imageView, boolean isDark) {
        Object imageDefaultTag = imageView.getTag(sPlaceImageTagId);
        if (imageDefaultTag instanceof String) {
            String desc = isDark ? "dark_1" : "light_1";
            return desc.equals(imageDefaultTag);
        }
        return false;
    }

    private static boolean hasNoDefaultImg(final int default_img) {
        return (default_img == -1);
    }

    private static int getDefaultImageId(int default_img) {
        return getDefaultImageId(default_img, CardContext.isDarkMode());
    }

    private static int getDefaultImageId(int default_img, boolean isDark) {
        int defaultImgId = 0;
        // Non-positive types, including the -1 "no placeholder" value, resolve to 0.
        if (default_img <= 0) {
            return defaultImgId;
        }
        try {
            // Checks the table first, then looks up the resource name "df_N" or "dark_df_N" (type
            // 3 in light mode gives "df_3"). A found id is cached, but a name that is not found
            // leaves 0 uncached, so that lookup repeats on every call.
            SparseIntArray defaultImgIds = isDark ? sDefaultDarkImgIds : sDefaultImgIds;
            defaultImgId = defaultImgIds.get(default_img);
            if (defaultImgId != 0) {
                return defaultImgId;
            }
            defaultImgId = CardContext.getResourcesTool().getResourceIdForDrawable(
                    isDark ? "dark_df_" + default_img : "df_" + default_img);
            if (defaultImgId != 0) {
                defaultImgIds.put(default_img, defaultImgId);
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
            defaultImgId = 0;
        }
        return defaultImgId;

    }

    private static int getDefaultImgId(int width, int height, boolean isDark) {
        int defaultImgId = 0;
        // Both dimensions must be positive and, after >>2 (divide by 4), exceed the thresholds;
        // otherwise the small image is used. A 600x400 view gives 400>>2=100, which is not above
        // 124, so it gets the small image.
        if (width > 0 && (width >> 2) > sDefaultWidthBig &&
                height > 0 && (height >> 2) > sDefaultHeightBig) {
            defaultImgId = isDark ? sDarkPlaceImageIdBig : sPlaceImageIdBig;
        } else {
            defaultImgId = isDark ? sDarkPlaceImageIdSmall : sPlaceImageIdSmall;
        }
        return defaultImgId;

    }

    /**
     * Returns the live light-mode table, so a caller's changes affect later lookups.
     */
    public static SparseIntArray getDefaultImgIds() {
        return sDefaultImgIds;
    }

    private static int getPlaceHolderColor(final Context context, final String strId) {
        if (context == null || TextUtils.isEmpty(strId)) {
            return defaultPlaceholderColor;
        }
        int color = org.velreren.context.theme.ThemeUtils.getColor(context, strId);
        // A theme result of 0 is treated as missing, so fully transparent black cannot be used as
        // a placeholder color.
        return color == 0 ? defaultPlaceholderColor : color;
    }

    /**
     * This method checks the current thread to see if it is the main thread.
     *
     * @return true if the current thread is the main thread, false otherwise.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void bindPlaceHolderImageForFocusCard(ImageView imageView) {
        // The default callback casts the view to ImageView and applies the drawable through
        // setDefaultImage.
        bindPlaceHolderImageForFocusCard(imageView, new IPlaceholderCb() {

            @Override
            public void setDefaultImage(BitmapDrawable drawable, View view) {
                ImageViewUtils.setDefaultImage(drawable, (ImageView) view);
            }

        });
    }

    /**
     * 设置大焦点占位图
     *
     * @param imageView
     * @param callback
     */
    public static void bindPlaceHolderImageForFocusCard(final View imageView, final IPlaceholderCb callback) {
        if (imageView == null || callback == null) {
            return;
        }
        // Once cached, the bitmap is applied immediately with no load.
        if (sDefaultFocusImage != null) {
            callback.setDefaultImage(sDefaultFocusImage, imageView);
            return;
        }

        // When the URL is empty or absent, nothing is applied and the view keeps its current
        // placeholder.
        String imageUrl = SharedPreferencesFactory.get(imageView.getContext(), "FOCUS_LOADING_IMG_URL", null);
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // The load completes asynchronously, so the callback can run after this method returns.
        // Calls made before the first success each start their own load.
        ImageLoader.loadImage(imageView.getContext(), imageUrl, new AbstractImageLoader.ImageListener() {

            @Override
            public void onSuccessResponse(Bitmap bitmap, String url) {
                try {
                    if (bitmap != null) {
                        // Cached before the callback runs, so later binds reuse it even if this
                        // callback throws.
                        sDefaultFocusImage = new BitmapDrawable(bitmap);
                        callback.setDefaultImage(sDefaultFocusImage, imageView);
                    }
                } catch (Exception e) {
                    if (CardContext.isDebug()) {
                        throw e;
                    }
                }
            }

            @Override
            public void onErrorResponse(int errorCode) {
            }
        }, false);
    }

    public static void setDefaultImage(BitmapDrawable drawable, ImageView imageView) {
        try {
            // Fresco views take the drawable as a FIT_XY placeholder; other ImageViews take it as
            // their background.
            if (imageView instanceof SimpleDraweeView) {
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) imageView;
                GenericDraweeHierarchy genericDraweeHierarchy = simpleDraweeView.getHierarchy();
                genericDraweeHierarchy.setPlaceholderImage(drawable, ScalingUtils.ScaleType.FIT_XY);
            } else {
                imageView.setBackgroundDrawable(drawable);
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    public static void loadImageRes(final ImageView imageView, final String file) {

        try {
            // Resolves the drawable by resource name; any exception goes to the card exception
            // handler, and the image is left unchanged.
            int id = CardContext.getResourcesTool().getResourceIdForDrawable(file);
            imageView.setImageResource(id);
        } catch (Exception ex) {
            CardHome.getExceptionHandler().handleException(TAG, ex);
        }
    }

    public static void loadImage(ImageView imageView, String url) {
        loadImage(imageView, url, null);
    }

    public static void loadImage(ImageView imageView, String url, AbstractImageLoader.ImageListener imageListener) {
        try {
            // The Fresco path is used only without a listener. An open QyUiImageView already
            // showing the same URL is skipped to avoid reloading it.
            if (imageListener == null && imageView instanceof SimpleDraweeView) {
                if (!(imageView instanceof QyUiImageView)
                        || ((QyUiImageView) imageView).isClosed()
                        || !CardTextUtils.equals(url, ((QyUiImageView) imageView).getImageUriString())) {
                    SimpleDraweeView simpleDraweeView = (SimpleDraweeView) imageView;
                    simpleDraweeView.setImageURI(url);
                } else {
                    CardLog.d(TAG, "loadImage return");
                }
            } else {
                // ImageLoader takes the URL from the view's tag, so the tag must be set first.
                imageView.setTag(url);
                ImageLoader.loadImage(imageView, imageListener);
            }
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }
    }

    /**
     * @deprecated use {@link #loadImage(ImageView, String)} instead
     */
    @Deprecated
    public static void loadImage(ImageView imageView) {
        // A String tag is routed through the URL-based loadImage; any other tag goes straight to
        // ImageLoader.
        if (imageView.getTag() instanceof String) {
            loadImage(imageView, String.valueOf(imageView.getTag()));
        } else {
            ImageLoader.loadImage(imageView);
        }
    }

    /**
     * Shows overlay over the image of the hierarchy while its view is pressed.
     */
    public static void setPressedStateOverlayImage(GenericDraweeHierarchy hierarchy, Drawable overlay) {
        if (hierarchy == null) {
            return;
        }
        // The overlay shows only in the pressed state. A null overlay gives an empty state list,
        // which clears any earlier pressed overlay.
        StateListDrawable pressedOverlay = new StateListDrawable();
        if (overlay != null) {
            pressedOverlay.addState(new int[]{android.R.attr.state_pressed}, overlay);
        }
        hierarchy.setOverlayImage(pressedOverlay);
    }

    /**
     * The image of a clickable block darkens (the poster mask) while it is pressed.
     */
    public static void bindPressedStateOverlayImage(QiyiDraweeView draweeView, AbsBlockModel blockModel) {
        // Only blocks that have a click event get the darkening mask; all other cases leave the
        // hierarchy unchanged.
        if (draweeView == null || blockModel == null || blockModel.getBlock() == null
                || blockModel.getBlock().getClickEvent() == null) {
            return;
        }
        setPressedStateOverlayImage(draweeView.getHierarchy(),
                new ColorDrawable(draweeView.getResources().getColor(R.color.card_poster_mask_black_alpha_40)));
    }

    /**
     * Receives the focus placeholder drawable together with the view it was requested for.
     */
    public interface IPlaceholderCb {
        void setDefaultImage(BitmapDrawable drawable, View view);
    }
}
