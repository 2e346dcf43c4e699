/*
 * Produces the drawable for one image mark, either on preload or when the view asks for it to be
 * redrawn. A mark with an icon URL is fetched as a remote drawable. A plain text mark is drawn
 * into a bitmap with a fixed style. A styled mark is drawn through the block render pipeline.
 * Bitmaps drawn from text are stored in UrlBitmapFatcher under a key built from the mark's
 * content, so identical marks can share one bitmap. Each result is pushed to the ImageMark through
 * invalidate.
 */
package org.velreren.basecard.v3.mark;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardFontFamily;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.video.utils.UrlBitmapFatcher;
import org.velreren.basecard.common.widget.mark.BitmapTextHelper;
import org.velreren.basecard.common.widget.mark.MarkImageView;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.Width;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;

public class ImageMarkModel implements MarkImageView.DrawableGetter {

    private static int DP_12 = ScreenUtils.dipToPx(12); //左下水印padding 12
    private static int DP_5 = ScreenUtils.dipToPx(5);
    private static int DP_8 = ScreenUtils.dipToPx(8); //其他水印padding 8

    /**
     * Lazily built cache key; see getTextMarkIdentifyKey.
     */
    private String mTextMarkIdentifyKey;

    private Mark mMark;

    private AbsBlockModel mBlockModel;

    private String mMarkKey;

    private Image mImage;

    public ImageMarkModel(String key, AbsBlockModel blockModel, Image image, Mark mark) {
        mMark = mark;
        mBlockModel = blockModel;
        this.mMarkKey = key;
        this.mImage = image;
    }

    /**
     * Joins the mark key, text, type, item_class, block width and the image's item_class. Two
     * marks that match in all six values share a cached bitmap. Because the width is part of the
     * key, the same text in blocks of different widths is drawn separately. The key is computed
     * once, so later changes to these fields do not alter it.
     */
    private String getTextMarkIdentifyKey() {
        if (mTextMarkIdentifyKey == null) {
            mTextMarkIdentifyKey = mMarkKey + mMark.t + mMark.type + mMark.item_class + mBlockModel.getBlockWidth() + this.mImage.item_class;
        }
        return mTextMarkIdentifyKey;
    }

    /**
     * Only for bt_mark: if its style set has no width, the width is forced to 100%. This changes
     * the style set in place, so it lasts beyond this call.
     */
    private void handleBottomMarkStyle() {
        if ("bt_mark".equals(mMarkKey)) {
            StyleSet styleSet = mMark.getStyleSet(mBlockModel.theme);
            if (styleSet != null && styleSet.getWidth() == null) {
                styleSet.setWidth((Width) Width.obtainParser().parse("Width", "100%"));
            }
        }
    }

    /**
     * Picks one of three paths. An icon URL wins over everything else. With no URL, the mark takes
     * the fixed-style text path only if item_class, icon_class, style and icon_style are all empty
     * or null. Otherwise it takes the styled render path. canSAdd is passed through to the fetcher
     * unchanged.
     */
    private void loadBitmap(final MarkImageView.ImageMark imageMark, boolean canSAdd) {
        if (mMark.getIconUrl() != null) {
            UrlBitmapFatcher.getInstance().loadBitmapDrawable(CardContext.getContext(), mMark.getIconUrl(), new IQueryCallBack<Drawable>() {
                @Override
                public void onResult(Exception e, Drawable drawable) {
                    if (imageMark != null) {
                        imageMark.invalidate(drawable);
                    }
                }
            }, canSAdd);
        } else if (StringUtils.isEmpty(mMark.item_class) && StringUtils.isEmpty(mMark.icon_class)
                && mMark.style == null
                && mMark.icon_style == null) {
            // The convert callback draws the text bitmap, and its result reaches onResult, which
            // ignores null drawables.
            UrlBitmapFatcher.getInstance().loadBitmapDrawableSimple(getTextMarkIdentifyKey(), new IQueryCallBack<Drawable>() {
                @Override
                public void onResult(Exception e, Drawable drawable) {
                    if (drawable != null && imageMark != null) {
                        imageMark.invalidate(drawable);
                    }
                }
            }, new UrlBitmapFatcher.IConvert<Drawable>() {
                @Override
                public Drawable convert(byte[] responseBody) {
                    BitmapTextHelper bitmapTextHelper = BitmapTextHelper.obtain();
                    TextView textView = bitmapTextHelper.getTextView();
                    // Type 1 marks get 13dp text with 8dp/5dp padding, a fixed colour and the
                    // avenirnext-medium typeface. All other types get white 11dp text, with a 12dp
                    // left padding only for ld_mark.
                    if (mMark.type == 1) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                        textView.setPadding(DP_8, DP_5, DP_8, DP_5);
                        textView.setTextColor(0xFFFF6201);
                        textView.setTypeface(CardFontFamily.getTypeFace(textView.getContext(), "avenirnext-medium"));
                    } else {
                        textView.setTextColor(Color.WHITE);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                        textView.setPadding(("ld_mark".equals(mMarkKey)) ? DP_12 : DP_8, DP_5, DP_8, DP_5);
                    }

                    textView.setText(mMark.t);


                    // The bitmap must be taken before recycle returns the helper to its pool.
                    Bitmap bitmap = bitmapTextHelper.getTextBitmap();
                    //回收object
                    BitmapTextHelper.recycle(bitmapTextHelper);
                    if (bitmap != null) {
                        UrlBitmapFatcher.getInstance().putBitmap(getTextMarkIdentifyKey(), bitmap);
                    }
                    // If no bitmap was produced, this still returns a BitmapDrawable wrapping
                    // null.
                    return new BitmapDrawable(CardContext.getContext().getResources(), bitmap);
                }
            }, canSAdd);
        } else {

            final UrlBitmapFatcher.CancelableCallback<Drawable> cancelableCallback = new UrlBitmapFatcher.CancelableCallback<Drawable>() {
                @Override
                public void onResult(Exception e, Drawable drawable) {
                    if (drawable != null && imageMark != null) {
                        imageMark.invalidate(drawable);
                    }
                }
            };
            // Here convert only starts an asynchronous bind and returns null. The rendered result
            // reaches the mark through the bindTextView callback instead.
            UrlBitmapFatcher.getInstance().loadBitmapDrawableSimple(getTextMarkIdentifyKey(), cancelableCallback, new UrlBitmapFatcher.IConvert<Drawable>() {
                @Override
                public Drawable convert(byte[] responseBody) {
                    // Cancels the outer callback, which would otherwise receive convert's null
                    // return; from here on the bind callback alone updates the mark.
                    cancelableCallback.setCancel(true);
                    final BitmapTextHelper bitmapTextHelper = BitmapTextHelper.obtain();
                    TextView textView = bitmapTextHelper.getTextView();
                    // Must run before bindTextView so that a bottom mark with no width is laid out
                    // at full width.
                    handleBottomMarkStyle();
                    BlockRenderUtils.bindTextView(mBlockModel, null, mMark, textView, mBlockModel.theme, null, mBlockModel.getBlockWidth(), mBlockModel.mBlockHeight, new IQueryCallBack<Drawable>() {
                        @Override
                        public void onResult(Exception e, Drawable drawable) {
                            Bitmap bitmap = bitmapTextHelper.getTextBitmap();
                            if (bitmap != null) {
                                UrlBitmapFatcher.getInstance().putBitmap(getTextMarkIdentifyKey(), bitmap);
                            }
                            if (imageMark != null) {
                                // When the bound text is empty, the mark shows the drawable the
                                // bind callback passed in; otherwise it shows the bitmap drawn
                                // from the text view. The helper is recycled only after that
                                // bitmap has been read.
                                if (TextUtils.isEmpty(textView.getText())) {
                                    imageMark.invalidate(drawable);
                                } else {
                                    imageMark.invalidate(bitmap);
                                }
                            }
                            BitmapTextHelper.recycle(bitmapTextHelper);
                        }
                    });
                    return null;
                }
            }, canSAdd);
        }
    }


    /**
     * Redraw request from the view; the same path as preload, but with canSAdd set to true.
     */
    @Override
    public void invalidateDrawable(MarkImageView.ImageMark imageMark) {
        loadBitmap(imageMark, true);
    }


    /**
     * Called from ImageMarkHelper.createImageMark right after the mark is built, with canSAdd set
     * to false.
     */
    public void preLoadDrawable(MarkImageView.ImageMark imageMark) {
        loadBitmap(imageMark, false);
    }
}
