/*
 * Binds one Mark element's text and optional icon into a reused MarkView, styling the text by the
 * mark's numeric type and by its position key. onCreateMarkView builds the view,
 * onCreateViewHolder wraps it and pulls out its MetaView, and onBindViewData then applies text
 * styling and visibility and starts the icon download. Sizes and typefaces live in static fields
 * that the constructor fills lazily and all instances share. The MetaView's tag holds the icon URL
 * last requested for it, so IconDownloadListener can drop results that arrive after the view was
 * rebound to another mark.
 */
package org.velreren.basecard.v3.mark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.common.utils.CardFontFamily;
import org.velreren.basecard.common.viewmodel.CardEventSubscriber;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;
import org.velreren.basecard.v3.widget.MarkView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

public class TextMarkViewModel extends AbsMarkViewModel<TextMarkViewModel.ViewHolder>{
    /**
     * Every static here stays 0 or null until the first constructor fills it, and a 0 or null
     * value means "not computed yet".
     */
    private static int sShadowRadius;
    private static int sTextSizeMovie;
    private static int sTextSizeNormal;
    private static Typeface sTypeface;
    private static Typeface sTypefaceType1; //专为type==1制定；

    /**
     * Used as right and bottom padding by type 1 and by the fallback branch for every key except
     * ld_mark.
     */
    private static int sType01RightPadding;
    private static int sType01BottomPadding;

    /**
     * Color 1 is type 1's text, color 2 is type 3's background and color 3 is type 4's text.
     */
    protected static int sDefaultTextColor1 = 0xFFFF8000;
    protected static int sDefaultTextColor2 = 0xFFFF4E00;
    protected static int sDefaultTextColor3 = 0xFFB4B4B4;


    /**
     * Each check fills a shared static only while it is still 0 or null, so the dp conversions and
     * font loads happen when the first instance is built. sScreenWidth is inherited and is also
     * read by IconDownloadListener to size icons.
     */
    public TextMarkViewModel(int layoutType, boolean allowRenderEventBEvent, Mark markData) {
        super(layoutType, allowRenderEventBEvent, markData);
        if (sShadowRadius == 0) {
            sShadowRadius = ConfigUtils.dpToPx(2);
        }
        if (sTextSizeMovie == 0) {
            sTextSizeMovie = ConfigUtils.dpToPx(16);
        }
        if (sTextSizeNormal == 0) {
            sTextSizeNormal = ConfigUtils.dpToPx(11);
        }
        if (null == sTypeface) {
            sTypeface = CardFontFamily.getTypeFace(CardContext.getContext(),
                    "avenirnext-medium");
        }
        if (null == sTypefaceType1) {
            sTypefaceType1 = CardFontFamily.getTypeFace(CardContext.getContext(), "DINPro-CondBlack");
        }
        if (sScreenWidth == 0) {
            sScreenWidth = ConfigUtils.getScreenWidth();
        }

        if (sType01RightPadding == 0) {

            sType01RightPadding = ConfigUtils.dpToPx(6);
        }

        if (sType01BottomPadding == 0) {
            sType01BottomPadding = ConfigUtils.dpToPx(5);
        }
    }

    /**
     * Handles the text in one branch and the icon in another. The root view is hidden only when
     * the text and the icon URL are both empty.
     */
    @Override
    public void onBindViewData(Context context,
                                  AbsBlockModel blockModel,
                                  ViewHolder holder,
                                  CardEventSubscriber CardEventSubscriber,
                                  ICardHelper viewHelper) {
        // Events are bound before the content checks, so they are attached even when the mark ends
        // up hidden.
        BlockRenderUtils.bindElementEvent(this, holder, holder.targetView, mMarkData, null);
        if (StringUtils.isNotEmpty(mMarkData.t)) {
            TextView textView = holder.targetView.getTextView();
            // Runs once per holder, on its first bind with text and before any branch changes the
            // TextView, so the saved values are the layout's own gravity and size.
            if (!holder.mTextDefaultsSaved) {
                holder.mDefaultGravity = textView.getGravity();
                holder.mDefaultTextSize = textView.getTextSize();
                holder.mTextDefaultsSaved = true;
            }
            textView.setVisibility(View.VISIBLE);
            // 去除额外留白
            textView.setIncludeFontPadding(false);
            // Needed because an earlier bind with neither text nor icon may have set the root to
            // GONE on this reused view.
            holder.mRootView.setVisibility(View.VISIBLE);
            if (textView.getTypeface() != sTypeface) {
                textView.setTypeface(sTypeface);
            }

            // The layout params object is edited in place to stretch bt_mark marks to the parent
            // width.
            if ("bt_mark".equals(getMarkKey())) {
                ViewGroup.LayoutParams layoutParams = holder.targetView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            }

            if (textView.getTypeface() != Typeface.DEFAULT) {
                textView.setTypeface(Typeface.DEFAULT);
            }
            // Type 4 adds a left drawable, vertical centering and a 9dp size. Every other type
            // puts these back to the saved defaults, so a view reused after showing a type 4 mark
            // does not keep them. Types 1, 2 and 5 and the fallback branch then override the size
            // again.
            if (mMarkData.type != 4) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textView.setGravity(holder.mDefaultGravity);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.mDefaultTextSize);
            }
            // Type 1 uses the type 1 typeface, the larger text size, color 1 and the type 1 right
            // and bottom padding.
            if (mMarkData.type == 1) {
                if (textView.getTypeface() != sTypefaceType1) {
                    textView.setTypeface(sTypefaceType1);
                }
                // getTextSize returns pixels as a float and is compared with the pixel int, so the
                // setter runs only when the size actually differs.
                if (textView.getTextSize() != sTextSizeMovie) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sTextSizeMovie);
                }
                if (textView.getCurrentTextColor() != sDefaultTextColor1) {
                    textView.setTextColor(sDefaultTextColor1);
                }
                textView.setText(mMarkData.t);
                textView.setPadding(sDefaultHorizontalPaddingABTest, sDefaultVerticalPaddingABTest,
                        sType01RightPadding,  sType01BottomPadding);
                // getShadowRadius exists only from API 16, so older devices reset the shadow on
                // every bind.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (textView.getShadowRadius() != sShadowRadius) {
                        textView.setShadowLayer(sShadowRadius, 0, 0, 0x4F040F26);
                    }
                } else {
                    textView.setShadowLayer(sShadowRadius, 0, 0, 0x4F040F26);
                }

            } else if (mMarkData.type == 2) {
                if (textView.getTextSize() != sTextSizeNormal) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sTextSizeNormal);
                }

                textView.setPadding(sDefaultHorizontalPadding, sDefaultVerticalPadding,
                        sDefaultHorizontalPadding, sDefaultVerticalPadding);
                int textColor = getColorFromColorMap(mMarkData.t_color, sDefaultTextColor);
                holder.targetView.setBackgroundColor(Color.TRANSPARENT);
                textView.setTextColor(textColor);
                textView.setText(mMarkData.t);
            } else if (mMarkData.type == 3) {
                // Horizontal padding is halved by integer division, for example 8 becomes 4 and 7
                // becomes 3, and vertical padding is zero.
                textView.setPadding(sDefaultHorizontalPadding / 2, 0,
                        sDefaultHorizontalPadding / 2, 0);
                holder.targetView.setBackgroundColor(sDefaultTextColor2);
                textView.setTextColor(Color.WHITE);
                textView.setText(mMarkData.t);


            } else if (mMarkData.type == 4) {
                // The icon resource is looked up by name, and 10 is the gap in pixels between the
                // icon and the text.
                int markIconRes = CardContext.getResourcesTool().getResourceIdForDrawable("mark_qx");

                textView.setCompoundDrawablesWithIntrinsicBounds(markIconRes, 0, 0, 0);
                textView.setCompoundDrawablePadding(10);
                textView.setPadding(sDefaultHorizontalPadding, 0, sDefaultHorizontalPadding, 0);
                holder.targetView.setBackgroundColor(sDefaultBackColor);

                textView.setTextColor(sDefaultTextColor3);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                // Unlike the other branches, this size is given in dip, not pixels.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                textView.setText(mMarkData.t);
            } else if (mMarkData.type == 5) {
                if (textView.getTextSize() != sTextSizeNormal) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sTextSizeNormal);
                }

                textView.setPadding(sDefaultHorizontalPadding, sDefaultVerticalPadding,
                        sDefaultHorizontalPadding, sDefaultVerticalPadding);
                int textColor = getColorFromColorMap(mMarkData.t_color, sDefaultTextColor);
                textView.setTextColor(textColor);
                textView.setText(mMarkData.t);
            } else {
                if (textView.getTextSize() != sTextSizeNormal) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sTextSizeNormal);
                }

                int verticalPadding = sDefaultVerticalPaddingABTest;
                int horizontalPadding = sDefaultHorizontalPaddingABTest;

                int bl_mark_horizontal = sDefaultBLPaddingABTest;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (textView.getShadowRadius() != sShadowRadius) {
                        textView.setShadowLayer(sShadowRadius, 0, 0, 0x4F040F26);
                    }
                } else {
                    textView.setShadowLayer(sShadowRadius, 0, 0, 0x4F040F26);
                }

                // ld_mark gets the BL padding on its left side. Other keys get the type 1 right
                // and bottom padding.
                if ("ld_mark".equals(getMarkKey())) {
                    textView.setPadding(bl_mark_horizontal, verticalPadding, horizontalPadding,
                            verticalPadding);
                } else {
                    textView.setPadding(horizontalPadding, verticalPadding, sType01RightPadding,  sType01BottomPadding);
                }


                if (textView.getCurrentTextColor() != sDefaultTextColor) {
                    textView.setTextColor(sDefaultTextColor);
                }

                textView.setText(mMarkData.t);
            }

            // getMaxLines needs API 16. On newer devices single-line mode with an end ellipsis is
            // applied only when the view is not already limited to one line.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || textView.getMaxLines() != 1) {
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }
        } else {
            holder.targetView.hideTextView();
        }


        // The icon is handled whether or not the text branch ran.
        String iconUrl =  mMarkData.getIconUrl();
        if (StringUtils.isEmpty(iconUrl)) {
            holder.targetView.hideFirstIcon();
            if (StringUtils.isEmpty(mMarkData.t)) {
                holder.mRootView.setVisibility(View.GONE);
            }

        } else {

            // The right margin is applied only when the params support margins, and the object is
            // edited in place.
            if ("ru_mark".equals(getMarkKey())) {


                ViewGroup.LayoutParams layoutParams1 = holder.targetView.getLayoutParams();
                if ((layoutParams1 != null) && (layoutParams1 instanceof ViewGroup.MarginLayoutParams)) {

                    ((ViewGroup.MarginLayoutParams) layoutParams1).setMargins(0, 0,
                            sDefaultTopRightMargin, 0);
                }
            }



            ImageView iconView = holder.targetView.getFirstIcon();
            iconView.setVisibility(View.VISIBLE);
            holder.mRootView.setVisibility(View.VISIBLE);

            //同一个View而已， 不用再次下载图片
            if (TextUtils.equals(iconUrl, String.valueOf(holder.targetView.getTag()))) {
                return;
            }
            // The tag is set before loading so that the listener can later check whether its
            // result is still wanted.
            holder.targetView.setTag(iconUrl);
            // The listener holds only a weak reference, so a pending download does not keep the
            // view alive.
            ImageLoader.loadImage(context, iconUrl, new IconDownloadListener(holder.targetView),
                    true);
        }
    }


    @Override
    public View onCreateMarkView(Context context) {
        return CardViewHelper.getMarkView(context);
    }
    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        // targetView stays null when the created view is not a MarkView.
        return new ViewHolder(itemView);
    }






    static class ViewHolder extends AbsMarkViewModel.ViewHolder {
        public MetaView targetView;
        /**
         * Stays false until the first bind with text saves the defaults below.
         */
        boolean mTextDefaultsSaved;
        int mDefaultGravity;
        float mDefaultTextSize;
        public ViewHolder(View itemView) {
            super(itemView);
            if (itemView instanceof MarkView) {
                targetView = ((MarkView) itemView).getMetaView();
            }
        }
    }

    /**
     * Applies a downloaded icon to the MetaView, or hides the icon on failure, and does nothing
     * once the view has been collected.
     */
    private static class IconDownloadListener implements AbstractImageLoader.ImageListener {
        private WeakReference<MetaView> mViewRef;

        public IconDownloadListener(MetaView metaView) {
            mViewRef = new WeakReference<>(metaView);
        }

        @Override
        public void onErrorResponse(int httpCode) {
            MetaView metaView = mViewRef.get();
            if (metaView == null) {
                // the view has been swiped off
                return;
            }
            metaView.hideFirstIcon();
        }

        @Override
        public void onSuccessResponse(Bitmap bitmap, String url) {
            MetaView metaView = mViewRef.get();
            if (metaView == null) {
                // the metaView has been swiped off
                return;
            }

            ImageView imageView = metaView.getFirstIcon();

            // 这里用于防止批出来的 meta 复用以后, 前一个次图片下载成功后把当前图片错
            // 误的显示在 view 上 (view 复用了),将界面搞乱.
            if (!url.equals(metaView.getTag())) {
                return;
            }

            Context context = metaView.getContext();

            // 这里用于宽高修正
            if (imageView.getLayoutParams() != null) {
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                int lpW = 0;
                int lpH = 0;
                if (sScreenWidth == 0) {
                    lpW = bitmap.getWidth();
                    lpH = bitmap.getHeight();
                } else {
                    int screenWidth = sScreenWidth;

                    if (screenWidth < 1080) {
                        lpW = ConfigUtils.dip2px(context, (float) bitmap.getWidth() / 2);
                        lpH = ConfigUtils.dip2px(context, (float) bitmap.getHeight() / 2);
                    } else {
                        lpW = ConfigUtils.dip2px(context, (float) bitmap.getWidth() / 3);
                        lpH = ConfigUtils.dip2px(context, (float) bitmap.getHeight() / 3);
                    }
                }

                // The params are reassigned only when the size changes, so an unchanged size
                // causes no extra layout request.
                if (lp.width != lpW || lp.height != lpH) {
                    lp.width = lpW;
                    lp.height = lpH;
                    imageView.setLayoutParams(lp);
                }

                imageView.setImageBitmap(bitmap);
            }
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreated(AbsBlockModel blockModel){
        super.onCreated(blockModel);
        if(blockModel == null || CardDataUtils.getCard(blockModel.getRowModel()) == null){
            return;
        }
        Page page = CardDataUtils.getCard(blockModel.getRowModel()).page;
    }


}
