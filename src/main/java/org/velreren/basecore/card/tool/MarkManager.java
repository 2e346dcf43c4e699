package org.velreren.basecore.card.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velreren.baselib.utils.color.ColorUtils;

import java.lang.ref.WeakReference;

import com.velreren.video.speaker.galroto.v2.bean._MARK;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.context.utils.DynamicIconResolver;

/**
 * Shows a mark in a TextView: its text when it has one, otherwise its icon (the mark's image url,
 * or the cached icon for its name) as the view's background.
 */
public class MarkManager {

    private MarkManager() {
    }

    /**
     * @param traditional whether the icon for the mark name is looked up in traditional Chinese
     */
    public static void setMarkData(Context context, _MARK mark, TextView view, boolean traditional) {
        if (view == null || mark == null) {
            return;
        }
        if (!TextUtils.isEmpty(mark.t)) {
            view.setTag(null);
            view.setBackgroundDrawable(null);
            view.setText(mark.t);
            if (!TextUtils.isEmpty(mark.t_color)) {
                view.setTextColor(ColorUtils.parseColor(mark.t_color, view.getCurrentTextColor()));
            }
            view.setVisibility(View.VISIBLE);
            return;
        }
        view.setText("");
        String url = mark.img;
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(mark.n)) {
            url = DynamicIconResolver.getIconCachedUrl(context, mark.n, traditional);
        }
        if (TextUtils.isEmpty(url)) {
            view.setTag(null);
            view.setVisibility(View.GONE);
            return;
        }
        // The tag keeps the latest url, so a late answer for an older url is dropped.
        view.setTag(url);
        ImageLoader.loadImage(context, url, new IconListener(view), true);
    }

    private static class IconListener implements AbstractImageLoader.ImageListener {
        private final WeakReference<TextView> mViewRef;

        IconListener(TextView view) {
            mViewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccessResponse(Bitmap bitmap, String url) {
            TextView view = mViewRef.get();
            if (view == null || bitmap == null || url == null || !url.equals(view.getTag())) {
                return;
            }
            view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onErrorResponse(int errorCode) {
        }
    }
}
