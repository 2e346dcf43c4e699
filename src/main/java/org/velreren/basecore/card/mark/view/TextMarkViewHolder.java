/*
 * Shows a mark as styled text or, when the text is empty, as a downloaded icon set as the
 * TextView's background. Icon mode tags the view with the icon url and starts an image load.
 * IconDownloadListener holds the view weakly and applies a bitmap only while the view's tag still
 * equals that url, so a reused view that was rebound meanwhile ignores the older response. Text
 * mode clears the tag and picks styling by mark type 1, 3, 5 or a default. Each bind first hides
 * the view, which becomes visible again once text is set or a matching icon arrives.
 */
package org.velreren.basecore.card.mark.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.lang.ref.WeakReference;

import org.velreren.basecore.card.mark.MarkViewType;
import org.velreren.basecore.card.model.item._B;
import com.velreren.video.speaker.galroto.v2.bean._MARK;
import org.velreren.context.utils.DynamicIconResolver;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class TextMarkViewHolder extends MarkViewHolder<_B> {
    /**
     * Orange text color used for type 1 marks.
     */
    protected static int sDefaultTextColor1 = 0xffff6201;
    protected static int sDefaultTextColor2 = 0xffff4e00;
    protected static int sDefaultTextColor3 = 0xffb4b4b4;
    /**
     * Stays null until onCreateMarkView runs, and binding dereferences it without a check.
     */
    public TextView targetView;

    public TextMarkViewHolder(MarkViewType markType, boolean isTraditional) {
        super(markType, isTraditional);
    }

    private static class IconDownloadListener implements AbstractImageLoader.ImageListener {
        /**
         * The weak reference keeps a pending download from holding the view alive.
         */
        private WeakReference<TextView> mViewRef;

        public IconDownloadListener(TextView markView) {
            mViewRef = new WeakReference<>(markView);
        }

        @Override
        public void onSuccessResponse(Bitmap bitmap, String url) {
            TextView v = mViewRef.get();

            // Nothing happens if the view has been collected or the url is empty.
            if (v != null && !TextUtils.isEmpty(url)) {
                Object data = v.getTag();
                String iconTag = "";
                // A tag that is not a String counts as an empty string, which never equals a
                // non-empty url.
                if (data instanceof String) {
                    iconTag = (String) data;
                }
                if (url.equals(iconTag)) {
                    Drawable drawable = new BitmapDrawable(bitmap);
                    Context context = v.getContext();
                    v.setBackgroundDrawable(drawable);
                    RelativeLayout.LayoutParams lp = null;
                    // Only RelativeLayout params get resized; under any other parent, the
                    // background is set but the size is left unchanged.
                    if (v.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    }
                    if (lp != null) {
                        // With no screen width cached, the bitmap's pixel size is used directly.
                        // Otherwise the size is divided by 2 below 1080 px and by 3 from 1080 px
                        // up, then converted with dip2px. For example, a 60x30 bitmap becomes
                        // dip2px(30) by dip2px(15) on a 720 px screen, and dip2px(20) by
                        // dip2px(10) on a 1080 px screen.
                        if (sScreenWidth == 0) {
                            lp.width = bitmap.getWidth();
                            lp.height = bitmap.getHeight();
                        } else {
                            int width, height;
                            if (sScreenWidth < 1080) {
                                width = UIUtils.dip2px(context, bitmap.getWidth() / 2.0f);
                                height = UIUtils.dip2px(context, bitmap.getHeight() / 2.0f);

                            } else {
                                width = UIUtils.dip2px(context, bitmap.getWidth() / 3.0f);
                                height = UIUtils.dip2px(context, bitmap.getHeight() / 3.0f);
                            }
                            lp.width = width;
                            lp.height = height;
                        }
                        v.setLayoutParams(lp);
                    }
                    // The view becomes visible only here, after a matching success.
                    v.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onErrorResponse(int errorcode) {

        }

    }

    @Override
    public boolean clickable() {
        return false;
    }

    @Override
    public void onBindMarkData(Context ctx, ResourcesToolForPlugin rs, AbstractCardModel model,
                               AbstractCardModel.ViewHolder holder, _MARK mark, _B itemData, String statistics_actid) {

        // Hidden first, so a view being reused shows nothing until its new content is ready.
        targetView.setVisibility(View.GONE);
        // Null or empty text selects icon mode. Padding is zeroed so the background image fills
        // the view.
        if (mark.t == null || mark.t.equals("")) {
            targetView.setPadding(0, 0, 0, 0);
            String iconUrl = "";
            // An explicit img url is preferred over resolving the icon name n through
            // DynamicIconResolver.
            if (!StringUtils.isEmpty(mark.img)) {
                iconUrl = mark.img;
            } else if (!TextUtils.isEmpty(mark.n)) {
                iconUrl = DynamicIconResolver.getIconCachedUrl(ctx, mark.n, isTraditionalChinese);
            }
            // With no url the view stays hidden and drops its previous tag.
            if (StringUtils.isEmpty(iconUrl)) {
                targetView.setTag(null);
                return;
            }
            // The screen width is measured once into a static shared by all holders. A null
            // context leaves it at 0, which means raw bitmap sizing.
            if (sScreenWidth == 0 && ctx != null) {
                DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
                sScreenWidth = dm.widthPixels;
            }
            // The tag is set before the load starts, so the listener's url comparison matches this
            // request.
            targetView.setTag(iconUrl);
            ImageLoader.loadImage(ctx, iconUrl, new IconDownloadListener(targetView), true);

        } else {
            // Text mode drops the icon url, so a pending icon response no longer matches this view.
            targetView.setTag(null);
            // The typeface is reset because type 1 makes the same reused view bold.
            if (targetView.getTypeface() != Typeface.DEFAULT) {
                targetView.setTypeface(Typeface.DEFAULT);
            }
            // Any type other than 1, 3 or 5, including 0, falls to the default styling.
            if (mark.type == 1) {
                onBindMarkDataType1(mark);
            } else if (mark.type == 3) {
                onBindMarkDataType3(mark, ctx, rs);
            } else if (mark.type == 5) {
                onBindMarkDataType5(mark);
            } else {
                onBindMarkDataTypeDefault(mark, statistics_actid);
            }
            targetView.setVisibility(View.VISIBLE);
        }
    }

    protected void onBindMarkDataType1(_MARK mark) {
        // Type 1 uses 13dp bold text in orange, with the standard padding.
        targetView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        targetView.setPadding(sDefaultHorizontalPadding, sDefaultVerticalPadding,
                sDefaultHorizontalPadding, sDefaultVerticalPadding);
        targetView.setTextColor(sDefaultTextColor1);
        targetView.setText(mark.t);
        if (targetView.getTypeface() != Typeface.DEFAULT_BOLD) {
            targetView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    protected void onBindMarkDataType3(_MARK mark, Context ctx, ResourcesToolForPlugin rs) {
        // Type 3 uses a single line in white, with half the horizontal padding and no vertical
        // padding. It sets no text size, so the view keeps the size from an earlier bind.
        targetView.setSingleLine();
        targetView.setPadding(sDefaultHorizontalPadding / 2, 0,
                sDefaultHorizontalPadding / 2, 0);
        targetView.setTextColor(0xffffffff);
        targetView.setText(mark.t);
    }

    protected void onBindMarkDataType5(_MARK mark) {
        // Type 5 uses 11dp text, colored from t_color through the color map, or parsed with a
        // white fallback.
        targetView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        targetView.setPadding(sDefaultHorizontalPadding, sDefaultVerticalPadding,
                sDefaultHorizontalPadding, sDefaultVerticalPadding);
        int textColor = getColorFromColorMap(mark.t_color, sDefaultTextColor);
        int backColor = getColorFromColorMap(mark.t_bg, sDefaultBackColor);
        targetView.setTextColor(textColor);
        targetView.setText(mark.t);
    }

    protected void onBindMarkDataTypeDefault(_MARK mark, String statistics_actid) {
        // The default style is 11dp white text with the standard padding.
        targetView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        targetView.setPadding(sDefaultHorizontalPadding, sDefaultVerticalPadding,
                sDefaultHorizontalPadding, sDefaultVerticalPadding);
        targetView.setTextColor(sDefaultTextColor);
        targetView.setText(mark.t);
    }

    @Override
    public View onCreateMarkView(Context ctx, ResourcesToolForPlugin rs) {
        // Only one TextView is created and it is reused on every call, so the listener's weak
        // reference and the tag always refer to the same view.
        if (targetView == null) {
            targetView = new TextView(ctx);
        }
        return targetView;
    }
}
