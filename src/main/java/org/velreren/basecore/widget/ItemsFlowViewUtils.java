/*
 * Overlays a single ItemsFlowView on top of a ViewGroup once its bitmap has loaded, removes that
 * overlay again, and offers a bitmap scaling helper. A static key list shared by all callers
 * records the keys passed to complete. Any later add call with a recorded key does nothing.
 */
package org.velreren.basecore.widget;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

public class ItemsFlowViewUtils {
    private static List<String> completedList = new ArrayList<>();

    public static void addItemFlowToViewGroup(final String key, final ViewGroup viewGroup,
                                              String itemBitmapBackgroundUrl, final String flowItemDirection, final String speed,
                                              final String showTimes) {
        if (viewGroup == null) {
            return;
        }
        // Only the last, topmost child is checked. An empty group yields index -1, for which
        // getChildAt returns null, so the instanceof check fails.
        View view = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
        if (view instanceof ItemsFlowView) {
            return;
        }
        if (completedList.contains(key)) {
            return;
        }
        // If the load fails, no view is added.
        ImageLoader.loadImage(viewGroup.getContext(), itemBitmapBackgroundUrl, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int code) {

            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String url) {
                ItemsFlowView itemsFlowView = new ItemsFlowView(viewGroup.getContext());
                itemsFlowView.setKey(key);
                itemsFlowView.setBitmapItem(bitmap);
                // Any other direction value keeps the view's default direction.
                if ("down_up".equals(flowItemDirection)) {
                    itemsFlowView.setDirection(ItemsFlowView.Direction.UP);
                }
                itemsFlowView.setSpeed(speed);
                itemsFlowView.setShowTimes(StringUtils.parseInt(showTimes));
                viewGroup.addView(itemsFlowView);
            }
        });
    }

    public static void complete(String key) {
        // Entries are never removed, and a repeated key is stored again. The list lives as long as
        // the class.
        completedList.add(key);
    }

    public static void removeItemFlowFromViewGroup(final ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        // Views must be changed on the main thread. From other threads the removal is posted, and
        // the last child is checked again when the posted task runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            View view = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
            if (view instanceof ItemsFlowView) {
                viewGroup.removeView(view);
            }
        } else {
            viewGroup.post(new Runnable() {
                @Override
                public void run() {
                    View view = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
                    if (view instanceof ItemsFlowView) {
                        viewGroup.removeView(view);
                    }
                }
            });
        }
    }

    /**
     * 缩放
     *
     * @param bitmap 原图
     * @param scale  缩放的比例
     * @return 新的Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        try {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // Example: a 200x100 bitmap at scale 0.5 gives a 100x50 bitmap, filtered for smoother
            // results.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Throwable e) {
            // Debug builds fail loudly. Otherwise the original, unscaled bitmap is returned.
            if (DebugLog.isDebug()) {
                throw new RuntimeException(e);
            }
            return bitmap;
        }
    }
}
