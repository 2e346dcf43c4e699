/*
 * Extends Fresco's SimpleDraweeView so that Fresco is set up before the superclass constructor
 * runs, and so that android:src and android:scaleType from XML become the placeholder image and
 * the actual-image scale type. Reading those attributes needs the framework's internal ImageView
 * styleable ids, which StyleableIds resolves by reflection and which are then cached for all
 * instances. getResizeOption derives decode dimensions from the layout params, falling back to a
 * cached screen width.
 */
package org.teldetix.video.image.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.lang.reflect.Field;

import org.velreren.basecore.imageloader.ImageLoader;

@Deprecated
public class FrescoDraweeView extends SimpleDraweeView {
    /**
     * Shared by all instances; -1 means not yet read, and 720 is stored if reading the display
     * metrics throws.
     */
    private static int cachedScreenWidth = -1;
    /**
     * Built on the first inflation with attributes and reused by every later instance.
     */
    private static volatile StyleableIds styleableIds;
    /**
     * Indexed by the integer value of android:scaleType, whose enum runs from matrix = 0 to
     * centerInside = 7 in this order.
     */
    private static final ImageView.ScaleType scaleTypes[] = new ImageView.ScaleType[]{
            ImageView.ScaleType.MATRIX,
            ImageView.ScaleType.FIT_XY,
            ImageView.ScaleType.FIT_START,
            ImageView.ScaleType.FIT_CENTER,
            ImageView.ScaleType.FIT_END,
            ImageView.ScaleType.CENTER,
            ImageView.ScaleType.CENTER_CROP,
            ImageView.ScaleType.CENTER_INSIDE};

    private void fixWrapContent(Context context, AttributeSet attrs) {
        if (attrs != null && context != null) {
            try {
                if (styleableIds == null) {
                    synchronized (FrescoDraweeView.class) {
                        styleableIds = new StyleableIds(context);
                    }
                }

                TypedArray typedArray = context.obtainStyledAttributes(attrs, styleableIds.imageViewStyleable);
                Drawable drawable = typedArray.getDrawable(styleableIds.srcResId);
                // -1 is returned when the attribute is absent, which leaves scaleType null.
                int scaleTypeIndex = typedArray.getInt(styleableIds.scaleTypeResId, -1);

                ImageView.ScaleType scaleType = null;
                if (scaleTypeIndex >= 0) {
                    scaleType = scaleTypes[scaleTypeIndex];
                }

                // Recycled once both values are copied out; the array must not be read after this.
                typedArray.recycle();

                // Computed even without a scaleType, giving FIT_CENTER for the placeholder; the
                // actual-image scale type changes only when XML set one.
                ScalingUtils.ScaleType actualScaleType = this.transformScaleType(scaleType);
                if (scaleType != null) {
                    this.getHierarchy().setActualImageScaleType(actualScaleType);
                }
                if (drawable != null) {
                    this.getHierarchy().setPlaceholderImage(drawable, actualScaleType);
                }

                typedArray = context.obtainStyledAttributes(attrs, styleableIds.layoutStyleable);
                typedArray.recycle();
            } catch (Throwable e) {
                // FLog level 2 is VERBOSE: with verbose logging on, a failure here crashes
                // inflation; otherwise it is swallowed and the view keeps its defaults.
                if (FLog.isLoggable(2)) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }

            }
        }
    }

    private int getScreenWidth() {
        // Read once per process, by the first view that needs it.
        if (cachedScreenWidth == -1) {
            try {
                cachedScreenWidth = this.getResources().getDisplayMetrics().widthPixels;
            } catch (Exception e) {
                cachedScreenWidth = 720;
            }
        }

        return cachedScreenWidth;
    }

    private ScalingUtils.ScaleType transformScaleType(ImageView.ScaleType scaleType) {
        // FIT_CENTER covers null, FIT_CENTER itself and any unmatched value.
        ScalingUtils.ScaleType result = ScalingUtils.ScaleType.FIT_CENTER;
        if (scaleType != null) {
            switch (scaleType) {
                case FIT_XY:
                    result = ScalingUtils.ScaleType.FIT_XY;
                    break;
                case FIT_START:
                    result = ScalingUtils.ScaleType.FIT_START;
                    break;
                case FIT_CENTER:
                default:
                    break;
                case FIT_END:
                    result = ScalingUtils.ScaleType.FIT_END;
                    break;
                case CENTER:
                    result = ScalingUtils.ScaleType.CENTER;
                    break;
                case CENTER_CROP:
                    result = ScalingUtils.ScaleType.CENTER_CROP;
                    break;
                case CENTER_INSIDE:
                    result = ScalingUtils.ScaleType.CENTER_INSIDE;
                    break;
                // MATRIX has no mapping: it throws with verbose logging on, otherwise it leaves
                // the switch with FIT_CENTER.
                case MATRIX:
                    if (FLog.isLoggable(2)) {
                        throw new RuntimeException("transformScaleType: unsupported ImageView ScaleType");
                    }
            }
        }
        return result;
    }

    /**
     * Width comes from a positive lp.width, else the screen width, never below 1; height from a
     * positive lp.height, else 1. For example MATCH_PARENT (-1) width and 200 px height on a 1080
     * px screen gives 1080 x 200, and no layout params gives screen width x 1.
     */
    public ResizeOptions getResizeOption() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        int width;
        int height = 1;
        if (lp == null || lp.width <= 0) {
            width = this.getScreenWidth();
            if (width <= 0) {
                width = 1;
            }
        } else {
            width = lp.width;
        }
        if (lp != null && lp.height > 0) {
            height = lp.height;
        }

        return new ResizeOptions(width, height);
    }

    /**
     * Static so it can run inside the super(...) argument, the only place code may execute before
     * the superclass constructor.
     */
    private static Context init(Context context) {
        // Sets up the loader config and Fresco before the superclass builds the hierarchy
        // (ImageLoader builds its ImageLoaderConfig as it starts).
        ImageLoader.initFresco(context);
        return context;
    }

    /**
     * No attributes here, so the XML src and scaleType handling is skipped.
     */
    public FrescoDraweeView(Context context) {
        super(init(context));
    }

    public FrescoDraweeView(Context context, AttributeSet attrs) {
        super(init(context),attrs);
        this.fixWrapContent(context, attrs);
    }

    public FrescoDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(init(context),attrs,defStyleAttr);
        this.fixWrapContent(context, attrs);
    }

    /**
     * Resolves the framework's internal ImageView and ViewGroup_Layout styleable ids via reflection.
     */
    private static class StyleableIds {
        /**
         * Each id is 0 and each array null if its lookup failed.
         */
        private final int srcResId;
        private final int scaleTypeResId;
        private final int[] imageViewStyleable;
        private final int[] layoutStyleable;

        private String packageName = "com.android.internal";
        private ClassLoader classLoader;

        public StyleableIds(Context context) {
            // The context's class loader is tried first; with none, Class.forName uses the
            // caller's loader.
            this.classLoader = context.getClassLoader();

            this.imageViewStyleable = getStyleableArray("ImageView", "styleable");
            this.srcResId = getResourceId("ImageView_src", "styleable");
            this.scaleTypeResId = getResourceId("ImageView_scaleType", "styleable");
            this.layoutStyleable = getStyleableArray("ViewGroup_Layout", "styleable");
        }

        private int getResourceId(String name, String type) {
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(type)) {
                try {
                    Class<?> clazz = null;
                    if (this.classLoader != null) {
                        clazz = Class.forName(this.packageName + ".R$" + type, true, this.classLoader);
                    } else {
                        clazz = Class.forName(this.packageName + ".R$" + type);
                    }

                    Field field = clazz.getDeclaredField(name);
                    if (field != null) {
                        field.setAccessible(true);
                        // The field is static, so the object passed to getInt is ignored.
                        return field.getInt(clazz);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 0 covers empty names, a missing class or field, and any reflection error.
            return 0;
        }

        private int[] getStyleableArray(String name, String type) {
            if (!TextUtils.isEmpty(name)
                    && !TextUtils.isEmpty(type)
                    && !TextUtils.isEmpty(this.packageName)) {
                try {
                    Class<?> clazz = null;
                    if (this.classLoader != null) {
                        clazz = Class.forName(this.packageName + ".R$" + type, true, this.classLoader);
                    } else {
                        clazz = Class.forName(this.packageName + ".R$" + type);
                    }

                    Field field = clazz.getDeclaredField(name);
                    if (field != null) {
                        field.setAccessible(true);
                        Object retVal = field.get(clazz);
                        // Only an array value is returned; a non-int array fails the cast, is
                        // caught, and gives null.
                        if (retVal != null && retVal.getClass().isArray()) {
                            return (int[]) retVal;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return null;
        }
    }
}
