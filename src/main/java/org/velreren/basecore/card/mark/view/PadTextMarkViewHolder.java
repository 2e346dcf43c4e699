/*
 * Shows a card mark in one single-line TextView, either as text styled by mark type or as a bitmap
 * icon fetched by URL. onCreateMarkView builds the view and fills the static top padding and
 * minimum height, and onBindMarkData then takes the text path or the icon path. Icon bitmaps are
 * kept in a static map keyed by URL and shared by every holder. The view's tag holds the URL it
 * currently expects, so onMarkBitmapGot drops a late response for a view that was bound again.
 * onCreateMarkView must run before binding, because targetView stays null until then.
 */
package org.velreren.basecore.card.mark.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import androidx.annotation.UiThread;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.card.common.R;

import java.util.HashMap;

import org.velreren.basecore.card.mark.MarkViewType;
import org.velreren.basecore.card.model.ModelHelper;
import org.velreren.basecore.card.model.item._B;
import com.velreren.video.speaker.galroto.v2.bean._MARK;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.context.utils.DynamicIconResolver;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PadTextMarkViewHolder extends MarkViewHolder<_B> {
    protected static int sDefaultTextColor1 = Color.parseColor("#ff5722");
    protected static int sDefaultTextColor2 = Color.parseColor("#ffc107");
    protected static int sDefaultTextColor3 = Color.parseColor("#57111111");
    /**
     * Set from ModelHelper.parse(15) the first time a three-character type 1 mark is bound, then
     * reused by all holders.
     */
    static int paddingRate = 0;
    /**
     * A quarter of CARD_META_TEXT_VERT_PADDING (the shift by 2 turns 20 into 5), written again
     * each time a view is created.
     */
    static int paddingTop = 0;
    public TextView targetView;
    /**
     * Stays 0 until a view is created, and while it is 0 the minimum-height branch in
     * onMarkBitmapGot never fires.
     */
    static int MARK_MIN_HT = 0;
    static volatile boolean markLoaded = false;
    /**
     * A plain HashMap written from onMarkIconLoaded and from the image-load callback.
     */
    static HashMap<String, Bitmap> marks = new HashMap<>();

    public PadTextMarkViewHolder(MarkViewType viewType, boolean isTraditionalChinese) {
        super(viewType, isTraditionalChinese);
    }

    /**
     * A model with a non-positive size keeps the current text size. Without a model, the parent's
     * tag is used, and that tag must hold an Integer when it is present.
     */
    private void checkLayouts(AbstractCardModel model) {
        int textSize = 0;
        if (model != null) {
            textSize = model.getMarkTextSizeResourceInDP();
            if (textSize <= 0) return;
        } else {
            Object tag = ((ViewGroup) targetView.getParent()).getTag(R.id.card_mark_text_size_key);
            if (tag == null) return;
            textSize = (int) tag;
        }

        ModelHelper.setSPTextSize(targetView, textSize);
    }

    /**
     * Only acts when the URL still equals the view's tag. It sizes the view to half the bitmap's
     * pixel size, read as dp, and then fits that to the parent's height.
     */
    private void onMarkBitmapGot(final Context context, Bitmap bitmap, String url) {
        if (targetView != null
                && bitmap != null && bitmap.getHeight() > 0
                && url != null && url.equals(targetView.getTag())) {
            targetView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            RelativeLayout.LayoutParams params;
            int hf = 0;
            int oWidth = 0;
            int oHeight = 0;
            oWidth = -1;
            oHeight = -1;
            if (targetView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                params = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
                oWidth = params.width;
                oHeight = params.height;
                // For example, a 120x40 bitmap on a 3x screen gives 60dp x 20dp, which is 180x60
                // px.
                params.width = UIUtils.dip2px(context, bitmap.getWidth() / 2f);
                params.height = UIUtils.dip2px(context, bitmap.getHeight() / 2f);
                if (targetView.getParent() != null) {
                    View rootView = (View) targetView.getParent();
                    // the parent may define which fraction of its height a mark may take
                    Object tagHF = rootView.getTag(R.id.tag_id_mark_size);
                    // With no tag, the mark may take up to a quarter of the parent's height. From
                    // here hf is reused to hold that cap in pixels.
                    hf = (tagHF == null) ? 4 : (int) tagHF;
                    int viewHeight = 0;
                    // The height is taken from the laid-out size first, then the measured size,
                    // then the layout params. A value that is not positive leaves the cap at 0.
                    if (rootView.getHeight() > 0) {
                        viewHeight = rootView.getHeight();
                    } else if (rootView.getMeasuredHeight() > 0) {
                        viewHeight = rootView.getMeasuredHeight();
                    } else if (rootView.getLayoutParams() != null) {
                        viewHeight = rootView.getLayoutParams().height;
                    }
                    if (viewHeight > 0)
                        viewHeight = viewHeight / hf;
                    // A cap of 0 (unknown parent height) turns off the capping below.
                    hf  = viewHeight;
                } else {
                    hf = 0;
                }
                // Both branches keep the aspect ratio. With the 180x60 px example and a parent 200
                // px tall (cap 50), the width becomes 120*50/40 = 150 and the height becomes 50.
                if (hf > 0 && params.height > hf) {
                    params.width = (int) (bitmap.getWidth() * hf * 1.0f / bitmap.getHeight());
                    params.height = hf;
                } else if (params.height < MARK_MIN_HT) {
                    hf = MARK_MIN_HT;
                    params.width = (int) (bitmap.getWidth() * hf * 1.0f / bitmap.getHeight());
                    params.height = hf;
                }
                // The params object was already changed in place. setLayoutParams, which asks for
                // a new layout, runs only when both width and height differ from their earlier
                // values.
                if (params.width != oWidth && params.height != oHeight)
                    targetView.setLayoutParams(params);
            }

            targetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Preloads the shared cache. Marked for the UI thread because the map is not synchronized.
     */
    @UiThread
    public static void onMarkIconLoaded(String url, Bitmap icon) {
        marks.put(url, icon);
    }

    @Override
    public boolean clickable() {
        // Marks do not take clicks.
        return false;
    }

    @Override
    public void onBindMarkData(final Context context, ResourcesToolForPlugin resourceTool, AbstractCardModel bindModel, AbstractCardModel.ViewHolder holder, _MARK mark, _B cardModelHolder, String am) {


        // Non-empty text selects text mode. Otherwise the mark is shown as an icon.
        if (!TextUtils.isEmpty(mark.t)) {
            // Text mode drops the icon url, so a pending icon response no longer matches this view.
            targetView.setTag(null);
            // Types 1 and 4 set their own padding in their branches below.
            if (mark.type != 1 && mark.type != 4) {
                targetView.setPadding(ModelHelper.CARD_META_TEXT_VERT_PADDING, paddingTop, ModelHelper.CARD_META_TEXT_VERT_PADDING, paddingTop);
            }

            if (mark.type == 3) {
                targetView.setBackgroundColor(sDefaultTextColor2);
                targetView.setTextColor(Color.WHITE);
                targetView.setText(mark.t);

            } else if (mark.type == 4) {
                targetView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mark_qx, 0, 0, 0);
                targetView.setCompoundDrawablePadding(10);
                targetView.setPadding(sDefaultHorizontalPadding, 0, sDefaultHorizontalPadding, 0);
                targetView.setBackgroundColor(sDefaultBackColor);
                targetView.setTextColor(sDefaultTextColor3);
                targetView.setGravity(Gravity.CENTER_VERTICAL);
                targetView.setText(mark.t);
            } else if (mark.type == 5) {
                // Colors come from the inherited color lookup, which falls back to the defaults.
                int textColor = getColorFromColorMap(mark.t_color, sDefaultTextColor);
                int backGroundColor = getColorFromColorMap(mark.t_bg, sDefaultBackColor);

                targetView.setBackgroundColor(backGroundColor);
                targetView.setTextColor(textColor);
                targetView.setText(mark.t);
            } else if (mark.type == 1) {
                ModelHelper.setSPTextSize(targetView, R.dimen.tx_card_12);
                // A three-character mark draws its first two characters at 16dp and the last at
                // 12dp, with wider side padding.
                if (mark.t.length() == 3) {
                    if (paddingRate == 0) {
                        paddingRate = ModelHelper.parse(15);
                    }
                    targetView.setPadding(paddingRate, paddingTop, paddingRate, paddingTop);
                    targetView.setTextColor(sDefaultTextColor1);
                    // first two characters larger than the last one
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(mark.t);
                    spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(12, true), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    targetView.setText(spannableString);
                } else {
                    targetView.setPadding(ModelHelper.CARD_META_TEXT_VERT_PADDING, paddingTop, ModelHelper.CARD_META_TEXT_VERT_PADDING, paddingTop);
                    targetView.setTextColor(sDefaultTextColor1);
                    targetView.setText(mark.t);
                }
                targetView.setBackgroundColor(sDefaultBackColor);
            } else {
                targetView.setTextColor(sDefaultTextColor);
                targetView.setText(mark.t);
                targetView.setBackgroundColor(sDefaultBackColor);
            }
            targetView.setVisibility(View.VISIBLE);

            // Runs last, so a text size from the model or from the parent's tag replaces the 12
            // size set for type 1.
            checkLayouts(bindModel);
        } else {
            targetView.setPadding(0, 0, 0, 0);
            String markKey = null;
            // An explicit image URL comes first. Otherwise the icon name is resolved to a cached
            // URL, taking the traditional Chinese setting into account.
            if (StringUtils.isEmpty(mark.img)) {
                if (!TextUtils.isEmpty(mark.n))
                    markKey = DynamicIconResolver.getIconCachedUrl(context, mark.n, isTraditionalChinese);
            } else {
                markKey = mark.img;
            }
            // With no key, the view is hidden and its tag is cleared so any pending response is
            // ignored.
            if (TextUtils.isEmpty(markKey)) {
                targetView.setTag(null);
                targetView.setVisibility(View.GONE);
            } else {
                // The inherited screen width is read once, on the first bind that has a context.
                if (sScreenWidth == 0 && context != null) {
                    sScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
                }
                // The tag is set before the lookup so the async callback can compare its URL
                // against it.
                targetView.setTag(markKey);
                Bitmap bitmap = marks.get(markKey);
                if (TextUtils.isEmpty(markKey))
                    return;
                // A recycled bitmap counts as a cache miss. A loaded bitmap is applied first and
                // then stored under its URL.
                if (bitmap == null || bitmap.isRecycled()) {
                    ImageLoader.loadImage(context, markKey, new AbstractImageLoader.SimpleImageListener() {
                        @Override
                        public void onSuccessResponse(Bitmap bitmap, String url) {
                            onMarkBitmapGot(context, bitmap, url);
                            marks.put(url, bitmap);
                        }
                    }, true);
                } else
                    onMarkBitmapGot(context, bitmap, markKey);
            }
        }
    }

    @Override
    public View onCreateMarkView(Context context, ResourcesToolForPlugin resourceTool) {
        // The view is created once per holder, and later calls return the same view. The static
        // padding and minimum height are overwritten by each new holder.
        if (targetView == null) {
            targetView = new TextView(context);
            targetView.setGravity(Gravity.CENTER_VERTICAL);
            targetView.setMaxLines(1);
            paddingTop = ModelHelper.CARD_META_TEXT_VERT_PADDING >> 2;
            MARK_MIN_HT = context.getResources().getDimensionPixelSize(R.dimen.card_mark_min_ht);
        }
        return targetView;
    }


}
