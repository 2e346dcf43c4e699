/*
 * Builds one list row out of several child row models by stacking their views vertically in a
 * single LinearLayout. When a custom background is configured, that layout is wrapped in a frame
 * whose first child is a background image view. The constructor reads card flags and key-value
 * pairs to choose between a gradient group background, a plain background image with an optional
 * dark variant, or the ordinary style background. It folds these choices into the view-type key so
 * rows with different layouts never share recycled views. The width, padding, background, position
 * and data-changed setters fan out to every child row. The nested ViewHolder forwards adapter,
 * lifecycle, scroll, attach and event-bus calls to the child holders made in onCreateView, and
 * binding pairs child models with those holders by index.
 */
package org.velreren.basecard.v3.viewmodel.row;

import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.display.DisplayUtils;
import com.velreren.baselib.utils.graphics.BlurUtils;
import com.velreren.baselib.utils.graphics.ColorUtils;
import com.velreren.qyui.style.item.MarginStyle;
import com.velreren.qyui.style.item.PaddingStyle;
import com.velreren.qyui.style.unit.SpaceAttribute;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.callback.ResultCallback;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.common.utils.ImageLoader2;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.viewmodel.AttachListener;
import org.velreren.basecard.common.viewmodel.ViewDetachedListener;
import org.velreren.basecard.common.viewmodel.CardEventSubscriber;
import org.velreren.basecard.common.scroll.CardScrollListener;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.ad.CupidDataUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.pingback.IVisibleBlocksCollector;
import org.velreren.basecard.v3.style.IStyleGetter;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.utils.ImageViewUtils;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsBlockRowViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.card.v3.R;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ContextUtils;

/**
 * 一个RowModel由包含了两个或多个RowModel
 */
public class CombinedRowModel<VH extends CombinedRowModel.ViewHolder> extends AbsRowModel<VH> implements
        IVisibleBlocksCollector, IStyleGetter {
    /**
     * 多个Row实体
     */
    protected List<AbsRowModel> mRowList;
    /**
     * 卡片
     */
    protected Card mCard;

    private boolean refreshBackGround = false;
    /**
     * Set only for card type 64, either when both is_film_first_page and is_new_style are "1" or
     * when show_bg_view is "1". When set, binding draws a gradient into the background image view
     * instead of loading bgImageUrl.
     */
    private boolean isGroupGradientBg = false;
    /**
     * Cleared only when the card sends dark_mode_bg_enable "1" and the app is in dark mode at
     * construction time. The background image is then hidden at bind unless the gradient
     * background applies.
     */
    private boolean darkModeBgEnable = true;
    private String bgImageUrl;
    /**
     * Stays null unless the card supplies a non-empty dark URL; in dark mode binding falls back to
     * bgImageUrl.
     */
    private String bgImageUrlDark;
    /**
     * 是否使用自定义背景（背景图或渐变背景）
     */
    private boolean isCustomBackground;
    /**
     * Raw kv value: "0" turns off clipping of children and padding on the outer views, while any
     * other value, null included, keeps clipping on. It is also part of the view-type key.
     */
    private String clipChildren;
    /**
     * When the background style carries a shadow, setBackground skips the show_control image and
     * goes to the style renderer or plain color.
     */
    private boolean hasShadow;
    /**
     * Taken from the first image item of the first block. It is only read when the gradient is
     * loaded from an image, not when isShowBgView is set.
     */
    private String gradientBgUrl;
    /**
     * Block bg_color or bg_color_dark, falling back to the card's doudi_color when empty.
     */
    private String gradientBgColor;
    /**
     * Selects a fixed top-to-bottom theme-color gradient in place of the image-based one.
     */
    private boolean isShowBgView;

    /**
     * True only when the first block's coming_online value is exactly "1". It adds an overlay view
     * after the second child row and suppresses the show_control background image.
     */
    private boolean comingOnLine = false;

    /**
     * Order matters here: mRowList must be assigned before parent links and setBackgroundParams
     * walk it, and initRowType runs last because its key uses isCustomBackground and clipChildren,
     * computed just before it.
     */
    public CombinedRowModel(CardModelHolder cardModelHolder, List<AbsRowModel> list, ICardMode iCardMode, int rowType, RowModelType type) {
        super(cardModelHolder, iCardMode, rowType, type);
        mCard = cardModelHolder.getCard();
        if (mCard != null && mCard.blockList != null && mCard.blockList.size() > 0 && mCard.blockList.get(0) != null) {
            comingOnLine = "1".equals(mCard.blockList.get(0).getValueFromOther("coming_online"));
        }

        // First gradient case: film first page in the new style. Only this case reads an image URL
        // and a color from the first block.
        if (mCard != null && mCard.kvPair != null
                && "1".equals(mCard.kvPair.get("is_film_first_page"))
                && "1".equals(mCard.kvPair.get("is_new_style"))
                && mCard.card_Type == 64) {
            isGroupGradientBg = true;
            if (mCard.blockList != null && mCard.blockList.size() > 0 && mCard.blockList.get(0) != null) {
                Block block = mCard.blockList.get(0);
                if (block.imageItemList != null && block.imageItemList.size() > 0 && block.imageItemList.get(0) != null) {
                    gradientBgUrl = block.imageItemList.get(0).url;
                }

                // The dark or light color is chosen once, here, so a later theme switch keeps the
                // old color until the model is rebuilt.
                gradientBgColor = block.getValueFromOther(CardContext.isDarkMode() ? "bg_color_dark" : "bg_color");
            }
        }

        // Second gradient case: it sets the flags but no URL or color, so the color comes from the
        // doudi_color fallback just below.
        if (mCard != null && mCard.kvPair != null
                && "1".equals(mCard.kvPair.get("show_bg_view")) && mCard.card_Type == 64) {
            isGroupGradientBg = true;
            isShowBgView = true;
        }

        if (StringUtils.isEmpty(gradientBgColor)) {
            gradientBgColor = mCard.getValueFromKv("doudi_color");
        }

        // Each child gets this row as its parent, so children can reach the combined row.
        mRowList = list;
        //设置子rowModel的parent属性
        for (int i = 0, count = CollectionUtils.size(mRowList); i < count; i++) {
            AbsRowModel rowModel = mRowList.get(i);
            rowModel.setParentRow(this);
        }
        setBackgroundParams();
        // Whether the card carries ad data is decided from the card itself, not from the children.
        mHasAd = CupidDataUtils.hasCupidCard(mCard);
        bgImageUrl = mCard.getValueFromKv("bg_img_url_3x");
        if (!TextUtils.isEmpty(mCard.getValueFromKv("bg_img_url_dark"))) {
            bgImageUrlDark = mCard.getValueFromKv("bg_img_url_dark");
        }
        // Dark mode is sampled once at construction; the dark/light image choice in
        // dispatchOnBindViewData is made again at each bind.
        if ("1".equals(mCard.getValueFromKv("dark_mode_bg_enable")) && ContextUtils.isDarkMode(QyContext.getAppContext())) {
            darkModeBgEnable = false;
        }
        // Decides whether onCreateView wraps the layout in a frame with a background image view.
        // It does not look at darkModeBgEnable, so the frame is still built when the image is
        // later hidden.
        isCustomBackground = !TextUtils.isEmpty(bgImageUrl) || isGroupGradientBg;

        clipChildren = mCard.getValueFromKv("clip_children");
        if (mBackgroundStyle != null) {
            hasShadow = mBackgroundStyle.getBackgroundShadow() != null;
        }
        initRowType();
    }

    /**
     * Layers, bottom to top: the loaded bitmap (or a transparent placeholder), the horizontal
     * color gradient, and a fixed drawable resource. Layer 0 is inset from the left so the bitmap
     * fills only a right-hand strip 0.75 × height wide. Example: height 642 px and row width 1080
     * give an inset of 1080 − 481 = 599, leaving the rightmost 481 px for the image.
     */
    private void createBackground(Bitmap bitmap, ImageView imageView, int height, int sumWidth) {
        Drawable bitmapDrawable;
        if (bitmap != null) {
            bitmapDrawable = new BitmapDrawable(imageView.getResources(), bitmap);
        } else {
            // The placeholder keeps three layers, so the inset on index 0 and the gradient still
            // apply when no bitmap arrived.
            bitmapDrawable = new ColorDrawable(Color.TRANSPARENT);
        }
        Drawable colorDrawable = getGradientDrawable();
        Drawable lightDrawable = imageView.getResources().getDrawable(R.drawable.group_card_graient_bg);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bitmapDrawable, colorDrawable, lightDrawable});
        layerDrawable.setLayerInset(0, sumWidth - (int) (0.75 * height), 0, 0, 0);
        // Relies on the image view already having layout params, which it gets when added to the
        // frame in onCreateView.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        imageView.setBackground(layerDrawable);
    }

    /**
     * Left-to-right gradient from the solid card color to the same color scaled by alpha factor
     * 0.75. On Q and later, explicit offsets hold the solid color for the first 60% before fading.
     * Below Q, the six colors are spaced evenly at 0, 0.2, … 1.0, so the solid color also reaches
     * 60%, then 0.875 at 80% and 0.75 at the right edge.
     */
    private GradientDrawable getGradientDrawable() {
        int color = ColorUtils.parseColor(gradientBgColor);
        GradientDrawable mGradientDrawable = new GradientDrawable();
        mGradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);

        int color75 = ColorUtils.alphaColor(0.75f, color);
        int color87 = ColorUtils.alphaColor(0.875f, color);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mGradientDrawable.setColors(new int[]{color,
                            color,
                            color75},
                    new float[]{0, 0.6f, 1});
        } else {
            mGradientDrawable.setColors(new int[]{color,
                    color,
                    color,
                    color,
                    color87,
                    color75});
        }

        return mGradientDrawable;
    }

    /**
     * Top-to-bottom gradient between two theme colors with 4 dp rounded corners. On Q and later,
     * the top color is held for the first 20%. Below Q, three evenly spaced stops hold it to 50%.
     */
    private GradientDrawable getGradientDrawable2(Context context) {
        int colorTop = ContextCompat.getColor(context, R.color.base_bg1_1_CLR);
        int colorBottom = ContextCompat.getColor(context, R.color.bpa_gray1_CLR);
        GradientDrawable mGradientDrawable = new GradientDrawable();
        mGradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mGradientDrawable.setColors(new int[]{colorTop,
                            colorTop,
                            colorBottom},
                    new float[]{0, 0.2f, 1});
        } else {
            mGradientDrawable.setColors(new int[]{colorTop,
                    colorTop,
                    colorBottom});
        }
        mGradientDrawable.setCornerRadius(DisplayUtils.dpToPx(4.0f));

        return mGradientDrawable;
    }

    /**
     * 防止子行设置多余padding
     */
    private void setBackgroundParams() {
        // The overridden setOwnRowPadding turns padding off for this row and for every child in
        // one call.
        setOwnRowPadding(false);
        for (int i = 0, count = CollectionUtils.size(mRowList); i < count; i++) {
            AbsRowModel rowModel = mRowList.get(i);
            // Children stop painting their own background, so only the combined row paints one
            // across all of them.
            rowModel.setSetOwnRowBackground(false);
        }
    }

    /**
     * 获取row list
     */
    public List<AbsRowModel> getRowList() {
        return mRowList;
    }

    @Override
    public StyleSet getStyleSet(Theme theme) {
        // Only the V2 style set is supported here. Debug builds throw to expose callers of this
        // method, and release builds get null.
        if (CardContext.isDebug()) {
            throw new CardRuntimeException("unsupported please use getStyleSetV2");
        }
        return null;
    }

    @Override
    public com.velreren.qyui.style.StyleSet getStyleSetV2(Theme theme) {
        // The same style object is handed to the style renderer in setBackground, which receives
        // this row as its style getter.
        return mBackgroundStyle;
    }

    @Override
    public List<AbsBlockModel> getVisibleBlockModels() {
        List<AbsBlockModel> resultList = new ArrayList<>();
        for (int i = 0, count = CollectionUtils.size(mRowList); i < count; i++) {
            AbsRowModel rowModel = mRowList.get(i);
            if (rowModel instanceof IVisibleBlocksCollector) {
                if (!rowModel.manualCardShowPingback()) {
                    IVisibleBlocksCollector scrollRowModel = (IVisibleBlocksCollector) rowModel;
                    resultList.addAll(scrollRowModel.getVisibleBlockModels());
                }
            }
        }

        return resultList;
    }

    @Override
    public int getRowWidth(Context context) {
        if (mRowWidth != 0) {
            return mRowWidth;
        } else {
            int addupSpace = 0;
            if (mBackgroundStyle != null) {
                PaddingStyle padding = mBackgroundStyle.getPadding();
                if (padding != null) {
                    addupSpace = padding.getAttribute().getLeft() + padding.getAttribute().getRight();
                }
                MarginStyle margin = mBackgroundStyle.getMargin();
                if (margin != null) {
                    addupSpace = margin.getAttribute().getLeft() + margin.getAttribute().getRight();
                }
            }
            return ConfigUtils.getWidth(context) - addupSpace;
        }
    }

    @Override
    public Object getModelFromTag(String tag) {
        // The first non-null match among children, in list order, wins. The row's own lookup runs
        // only when no child matches.
        for (int i = 0, count = CollectionUtils.size(mRowList); i < count; i++) {
            AbsRowModel rowModel = mRowList.get(i);
            Object obj = rowModel.getModelFromTag(tag);
            if (obj != null) {
                return obj;
            }
        }
        return super.getModelFromTag(tag);
    }

    @Override
    protected void setRowPadding(VH viewHolder, com.velreren.qyui.style.unit.Spacing attribute) {
        super.setRowPadding(viewHolder, attribute);
    }

    /**
     * The key concatenates each child's model type, the custom-background flag, the clip value and
     * the card background color. Example: children of types 3 and 7, a custom background and clip
     * "0" give "37true0" followed by the color. A null clip value appends "null", so it still
     * differs from "0".
     */
    protected void initRowType() {
        StringBuilder builder = new StringBuilder();
        if (mRowList != null) {
            for (AbsRowModel model : mRowList) {
                builder.append(model.getModelType());
            }
            builder.append(isCustomBackground);
            builder.append(clipChildren);
            if (mCard.show_control != null) {
                builder.append(mCard.show_control.background_color);
            }
        }
        mModelType = ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, null, null, builder.toString());
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        ViewGroup rootView = null;

        ViewHolder mViewHolder = null;

        ViewGroup bgViewGroup = null;

        if (isCustomBackground) {
            bgViewGroup = CardViewHelper.getFrameLayout(parent.getContext());
            mViewHolder = new ViewHolder(bgViewGroup);
            SimpleDraweeView bgImageView = CardViewHelper.getCardImageView(parent.getContext());
            bgViewGroup.addView(bgImageView);
            mViewHolder.mBgImageView = bgImageView;
            bgViewGroup.setTag(mViewHolder);


            // Only the literal "0" disables clipping; a missing value keeps it on.
            if ("0".equals(clipChildren)) {
                //不裁剪
                bgViewGroup.setClipToPadding(false);
                bgViewGroup.setClipChildren(false);
            } else {
                bgViewGroup.setClipToPadding(true);
                bgViewGroup.setClipChildren(true);
            }
        }
        // The combined layout is always built, and every child view is added to it rather than to
        // the frame.
        ViewGroup combinedView = createCombinedLayoutView(parent);
        rootView = combinedView;

        if (mViewHolder == null) {
            mViewHolder = new ViewHolder(rootView);

            rootView.setTag(mViewHolder);
            if ("0".equals(clipChildren)) {
                //不裁剪
                rootView.setClipToPadding(false);
                rootView.setClipChildren(false);
            } else {
                rootView.setClipToPadding(true);
                rootView.setClipChildren(true);
            }
        } else {
            // For gradient backgrounds the inner layout never clips, whatever clip_children says,
            // so children may draw past its bounds.
            if (isGroupGradientBg) {
                //不裁剪
                rootView.setClipToPadding(false);
                rootView.setClipChildren(false);
            }
            // The background image was added first, so the combined layout, added second, draws on
            // top of it.
            bgViewGroup.addView(rootView);
            rootView = bgViewGroup;
        }
        ViewGroup.LayoutParams layoutParams = null;
        // A zero width means no width was set, so default params are used.
        if (mRowWidth == 0) {
            layoutParams = generateDefaultLayoutParams(parent);
        } else {
            layoutParams = generateDefaultLayoutParams(parent, mRowWidth);
        }
        rootView.setLayoutParams(layoutParams);
        // Filled in child order, so index i matches mRowList index i at bind time. A child that
        // produced no view adds a null entry, which keeps the indices aligned.
        List<AbsViewHolder> subRowHolderList = new ArrayList<>();
        for (int i = 0, count = CollectionUtils.size(mRowList); i < count; i++) {
            AbsRowModel rowModel = mRowList.get(i);
            // 子行的视图加入组合布局，而不是背景容器
            AbsViewHolder absViewHolder = createRowModelViewHolder(combinedView, rowModel, (VH) mViewHolder);
            // The overlay goes into the layout right after the second child's view, so this needs
            // at least two children. Its negative margins pull it up 47 dp and let the next
            // content overlap 113 dp; with a height of 160 dp it adds 160 − 47 − 113 = 0 dp of net
            // height. It also reaches 10 dp past each side.
            if (comingOnLine && i == 1) {
                mViewHolder.comingOnlineBg = CardViewHelper.getTextView(parent.getContext());

                combinedView.addView(mViewHolder.comingOnlineBg);
                // After addView the default LinearLayout has given the view LinearLayout params, a
                // MarginLayoutParams subtype, so this cast holds for that layout.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mViewHolder.comingOnlineBg.getLayoutParams();
                params.topMargin = -DisplayUtils.dip2px(parent.getContext(), 47f);
                params.bottomMargin = -DisplayUtils.dip2px(parent.getContext(), 113.0f);
                params.height = DisplayUtils.dip2px(parent.getContext(), 160f);
                params.leftMargin = -DisplayUtils.dip2px(parent.getContext(), 10f);
                params.rightMargin = -DisplayUtils.dip2px(parent.getContext(), 10f);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Returning false means the listener never consumes a touch, so the view's own
                // touch handling still runs.
                mViewHolder.comingOnlineBg.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            }
            subRowHolderList.add(absViewHolder);
            mViewHolder.subRowHolderList = subRowHolderList;
        }
        return rootView;
    }

    /**
     * Hook for subclasses to supply another container; child views are appended to whatever it
     * returns, in list order.
     */
    protected ViewGroup createCombinedLayoutView(ViewGroup parent) {
        LinearLayout rootView = CardViewHelper.getLinearLayoutRow(parent.getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        return rootView;
    }

    /**
     * Each child creates its own view and holder. The view is appended to rootView, the holder is
     * linked to the combined holder, and then the hook runs. Null is returned for a null model or
     * when the child creates no view.
     */
    protected AbsViewHolder createRowModelViewHolder(ViewGroup rootView, AbsRowModel absRowModel, VH mViewHolder) {
        if (absRowModel != null) {
            View subView = absRowModel.onCreateView(rootView);
            if (subView != null) {
                AbsViewHolder holder = absRowModel.onCreateViewHolder(subView);
                rootView.addView(subView);
                holder.setParentHolder(mViewHolder);
                onSubViewHolderCreated(absRowModel, subView, holder, rootView, mViewHolder);
                return holder;
            }
        }
        return null;
    }

    /**
     * Invoked when the sub row view holder was created.
     *
     * @param absRowModel RowModel instance that created
     * @param view        View by RowModel instance
     * @param holder      View holder by RowModel instance
     * @param rootView    Root view
     * @param mViewHolder View holder of the combined row
     */
    protected void onSubViewHolderCreated(AbsRowModel absRowModel, View view, AbsViewHolder holder, ViewGroup rootView, VH mViewHolder) {

    }

    @Override
    public VH onCreateViewHolder(View convertView) {
        // Works only on views built by onCreateView above, which stores the holder in the root
        // view's tag.
        return (VH) convertView.getTag();
    }

    @Override
    protected void setBackground(final VH holder) {
        // The show_control image is used only when there is no shadow, the URL is non-empty and
        // the row is not coming online. A need_blur value of "0" sets the image directly, and any
        // other value blurs it.
        if (!hasShadow && mCard.show_control != null && mCard.show_control.background != null && !TextUtils.isEmpty(mCard.show_control.background.getUrl()) && !comingOnLine) {
            final String url = mCard.show_control.background.getUrl();
            if ("0".equals(mCard.show_control.background.need_blur)) {
                holder.setViewBackground(holder.mRootView, url);
            } else {
                holder.doBlurBackground(url);
            }
            // The style margin is applied when present and the root has margin params. The style
            // padding is applied only when no margin is set.
            if (mBackgroundStyle != null) {
                if (mBackgroundStyle.getMargin() != null && holder.mRootView != null) {
                    if (holder.mRootView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.mRootView.getLayoutParams();
                        params.leftMargin = mBackgroundStyle.getMargin().getLeft();
                        params.rightMargin = mBackgroundStyle.getMargin().getRight();
                        params.topMargin = mBackgroundStyle.getMargin().getTop();
                        params.bottomMargin = mBackgroundStyle.getMargin().getBottom();
                    }
                } else {
                    if (mBackgroundStyle.getPadding() != null) {
                        holder.mRootView.setPadding(mBackgroundStyle.getPadding().getLeft(), mBackgroundStyle.getPadding().getTop(), mBackgroundStyle.getPadding().getRight(), mBackgroundStyle.getPadding().getBottom());
                    }
                }
            }
        } else {
            // Otherwise the style renderer draws show_control.background_color when both a style
            // and show_control exist, and the flat mBackColor is used for everything else.
            if (mBackgroundStyle != null && mCard.show_control != null) {
                holder.getAdapter().getCardHelper().getViewStyleRender().render(theme, mCard.show_control.background_color, this, holder.mRootView, mRowWidth, height);
            } else {
                setRowBackground(holder, mBackColor);
            }
        }
    }


    @Override
    public void setRowWidth(int width) {
        // Every child gets the same width as the combined row.
        super.setRowWidth(width);
        for (int i = 0, count = CollectionUtils.size(mRowList); i < count; i++) {
            AbsRowModel rowModel = mRowList.get(i);
            rowModel.setRowWidth(width);
        }
    }

    @Override
    public void setOwnRowPadding(boolean ownRowPadding) {
        super.setOwnRowPadding(ownRowPadding);
        for (int i = 0, count = CollectionUtils.size(mRowList); i < count; i++) {
            AbsRowModel rowModel = mRowList.get(i);
            rowModel.setOwnRowPadding(ownRowPadding);
        }
    }

    @Override
    public void setSetOwnRowBackground(boolean setOwnRowBackground) {
        super.setSetOwnRowBackground(setOwnRowBackground);
        for (int i = 0, count = CollectionUtils.size(mRowList); i < count; i++) {
            AbsRowModel rowModel = mRowList.get(i);
            rowModel.setSetOwnRowBackground(setOwnRowBackground);
        }
    }

    @Override
    public void setPosition(int position) {
        // Children get the position before the row itself, so all of them share one adapter
        // position.
        for (int i = 0, count = CollectionUtils.size(mRowList); i < count; i++) {
            AbsRowModel rowModel = mRowList.get(i);
            rowModel.setPosition(position);
        }
        super.setPosition(position);
    }

    @Override
    public boolean isModelDataChanged() {
        if (mRowList != null) {
            for (AbsRowModel model : mRowList) {
                boolean subModelChanged = model.isModelDataChanged();
                if (subModelChanged) {
                    return true;
                }
            }

        }
        return super.isModelDataChanged();
    }

    /**
     * Ignored on purpose: hasVideo is derived from the children.
     */
    @Override
    public void setHasVideo(boolean hasVideo) {
        //由子行决定，见hasVideo()
    }

    @Override
    public boolean hasVideo() {
        // True when at least one child has video, false with no children.
        if (CollectionUtils.isNotEmpty(mRowList)) {
            for (AbsRowModel absRowModel : mRowList) {
                boolean hasVideo = absRowModel.hasVideo();
                if (hasVideo) {
                    return hasVideo;
                }
            }
        }
        return false;
    }

    @Override
    public void setModelDataChanged(boolean modelDataChanged) {
        // Sets the flag on every child and on the row itself, so a later isModelDataChanged
        // reflects the same value throughout.
        if (mRowList != null) {
            for (AbsRowModel model : mRowList) {
                model.setModelDataChanged(modelDataChanged);
            }
        }
        super.setModelDataChanged(modelDataChanged);
    }

    @Override
    public void dispatchOnBindViewData(VH holder, ICardHelper cardHelper) {
        super.dispatchOnBindViewData(holder, cardHelper);
        if (comingOnLine && holder.comingOnlineBg != null) {
            holder.comingOnlineBg.setBackgroundResource(R.drawable.comming_online_background);
        }
        if (isGroupGradientBg) {
            ViewUtils.visibleView(holder.mBgImageView);
            setGroupGradientBg(holder.mBgImageView);
        } else if (!TextUtils.isEmpty(bgImageUrl) && darkModeBgEnable) {
            ViewUtils.visibleView(holder.mBgImageView);
            ImageView imageView = holder.mBgImageView;
            // Dark mode is checked again at each bind, so the image follows the current theme.
            if ((ContextUtils.isDarkMode(QyContext.getAppContext()))) {
                String thisBg = !TextUtils.isEmpty(bgImageUrlDark) ? bgImageUrlDark : bgImageUrl;
                ImageViewUtils.loadImage(imageView, thisBg);
            } else {
                ImageViewUtils.loadImage(imageView, bgImageUrl);
            }
        } else {
            ViewUtils.goneView(holder.mBgImageView);
        }
        if (CollectionUtils.isNotEmpty(mRowList) && CollectionUtils.isNotEmpty(holder.subRowHolderList)) {
            // Taking the smaller size keeps binding in range if the model and holder lists differ
            // in length.
            int count = Math.min(mRowList.size(), holder.subRowHolderList.size());
            for (int i = 0; i < count; i++) {
                AbsRowModel rowModel = mRowList.get(i);
                AbsViewHolder viewHolder = holder.subRowHolderList.get(i);
                if (rowModel != null && viewHolder instanceof RowViewHolder) {
                    // The holder is pointed at its model before onBindViewData, so the model is in
                    // place during the bind.
                    viewHolder.setViewModel(rowModel);
                    rowModel.onBindViewData((RowViewHolder) viewHolder, cardHelper);
                }
            }
        }
    }

    /**
     * With isShowBgView the theme gradient is set at once and nothing is loaded. Otherwise
     * gradientBgUrl is loaded as a bitmap and the layered background is built in the callback. If
     * the callback delivers a null bitmap, createBackground uses its transparent layer.
     */
    private void setGroupGradientBg(ImageView imageView) {
        if (imageView == null) {
            return;
        }

        if (isShowBgView) {
            imageView.setBackground(getGradientDrawable2(imageView.getContext()));
            return;
        }

        ImageLoader2.getInstance().loadImage(imageView.getContext(), gradientBgUrl, new ResultCallback<Bitmap>() {
            @Override
            public void onResult(Exception e, Bitmap bitmap) {
                // The height is fixed at 214 dp, and the width is read from getRowWidth when the
                // callback runs.
                createBackground(bitmap, imageView, DisplayUtils.dip2px(imageView.getContext(), 214), getRowWidth(imageView.getContext()));
            }
        }, ImageLoader2.BITMAP_CONVERTER);
    }

    /**
     * Holds the child holders, the optional background image view and the coming-online overlay,
     * and forwards container events to the child holders.
     */
    public static class ViewHolder extends AbsBlockRowViewHolder implements CardScrollListener, ViewDetachedListener, AttachListener {

        /**
         * Never called: the empty event is never posted. EventBus refuses a subscriber class that
         * has no subscriber method, and its indexes name this handler for this class.
         */
        @org.greenrobot.eventbus.Subscribe
        public void handleImpossibleUseEmptyMessage(org.velreren.eventbus.QYBaseCardV3EmptyMessageEvent event) {
        }
        /**
         * Set in onCreateView, index-aligned with mRowList, and may hold nulls.
         */
        List<AbsViewHolder> subRowHolderList;
        /**
         * Null when the row was built without a custom background.
         */
        ImageView mBgImageView;
        /**
         * Null unless the row is coming online and has at least two children.
         */
        View comingOnlineBg;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public List<AbsViewHolder> getSubRowHolderList() {
            return subRowHolderList;
        }

        @Override
        public void registerEventBus(ICardEventBusRegister register) {
            // Only child holders that are block-row holders are registered; with no child list
            // nothing is registered.
            if (subRowHolderList != null) {
                for (AbsViewHolder absViewHolder : subRowHolderList) {
                    if (absViewHolder instanceof AbsBlockRowViewHolder) {
                        ((AbsBlockRowViewHolder) absViewHolder).registerEventBus(register);
                    }
                }
            }
        }

        @Override
        public Object getFormViewHolder(String type) {
            // The first child that returns a non-null holder wins; the combined holder's own
            // lookup is the fallback.
            for (int i = 0, count = CollectionUtils.size(subRowHolderList); i < count; i++) {
                AbsViewHolder viewHolder = subRowHolderList.get(i);
                Object obj = viewHolder.getFormViewHolder(type);
                if (obj != null) {
                    return obj;
                }
            }
            return super.getFormViewHolder(type);
        }

        @Override
        public void setAdapter(ICardAdapter mAdapter) {
            // The adapter is set on this holder first, then on each non-null child.
            super.setAdapter(mAdapter);
            if (CollectionUtils.isNotEmpty(subRowHolderList)) {
                for (AbsViewHolder absViewHolder : subRowHolderList) {
                    if (absViewHolder != null) {
                        absViewHolder.setAdapter(mAdapter);
                    }
                }
            }
        }

        @Override
        public void onEvent(LifecycleEvent event) {
            // This holder handles the event first, then passes it to each non-null child.
            super.onEvent(event);
            for (AbsViewHolder absViewHolder : subRowHolderList) {
                if (absViewHolder != null) {
                    absViewHolder.onEvent(event);
                }
            }
        }

        @Override
        public void onScrollStateChanged(ViewGroup parent, int newState) {
            // The combined holder does nothing with scrolling itself; it only relays to children
            // that implement CardScrollListener.
            for (AbsViewHolder absViewHolder : subRowHolderList) {
                if (absViewHolder instanceof CardScrollListener) {
                    CardScrollListener scrollListener = (CardScrollListener) absViewHolder;
                    scrollListener.onScrollStateChanged(parent, newState);
                }
            }
        }

        @Override
        public void onScrolled(ViewGroup parent, int dx, int dy) {
            for (AbsViewHolder absViewHolder : subRowHolderList) {
                if (absViewHolder instanceof CardScrollListener) {
                    CardScrollListener scrollListener = (CardScrollListener) absViewHolder;
                    scrollListener.onScrolled(parent, dx, dy);
                }
            }
        }

        public void doBlurBackground(String backgroundUrl) {
            // Default mask: black scaled by alpha factor 0.15.
            doBlurBackground(backgroundUrl, ColorUtils.alphaColor(0.15f, Color.BLACK));
        }


        /**
         * The bitmap is decoded in the converter, shrunk to a tenth on each side, blurred with
         * radius 20 and masked with maskColor. The callback replaces the root background only when
         * a bitmap arrives, so a failed load leaves the previous background. Example: 1080 × 608
         * shrinks to 108 × 60 by integer division.
         */
        public void doBlurBackground(String backgroundUrl, final int maskColor) {
            ImageLoader2 loader = ImageLoader2.getInstance();
            ResultCallback<Bitmap> cb = new ResultCallback<Bitmap>() {
                @Override
                public void onResult(Exception e, Bitmap bitmap) {
                    if (bitmap != null) {
                        mRootView.setBackgroundDrawable(new BitmapDrawable(mRootView.getResources(), bitmap));
                    }
                }
            };
            ImageLoader2.Converter<Bitmap> converter = new ImageLoader2.Converter<Bitmap>() {
                @Override
                public Bitmap convert(byte[] data) {
                    Bitmap origin = ImageLoader2.decodeBitmap(CardContext.getContext(), data);
                    Bitmap blurBitmap = null;
                    if (origin != null) {
                        blurBitmap = origin;
                        // The blur runs on the shrunken copy, not the full-size decode.
                        blurBitmap = BlurUtils.blur(Bitmap.createScaledBitmap(blurBitmap, blurBitmap.getWidth() / 10, blurBitmap.getHeight() / 10, false), 20);
                        BlurUtils.applyMask(blurBitmap, maskColor);
                    }
                    return blurBitmap;
                }
            };
            loader.loadImage(mRootView.getContext(), backgroundUrl, cb, converter);
        }


        @Override
        public void onViewAttachedToWindow(CardEventSubscriber eventSubscriber) {
            // Attach events go only to children that implement AttachListener.
            for (AbsViewHolder absViewHolder : subRowHolderList) {
                if (absViewHolder instanceof AttachListener) {
                    AttachListener attachListener = (AttachListener) absViewHolder;
                    attachListener.onViewAttachedToWindow(eventSubscriber);
                }
            }
        }

        @Override
        public void onViewDetachedFromWindow(CardEventSubscriber eventSubscriber) {
            // Detach events go only to children that implement ViewDetachedListener.
            for (AbsViewHolder absViewHolder : subRowHolderList) {
                if (absViewHolder instanceof ViewDetachedListener) {
                    ViewDetachedListener detachListener = (ViewDetachedListener) absViewHolder;
                    detachListener.onViewDetachedFromWindow(eventSubscriber);
                }
            }
        }

        @Override
        public boolean shouldRegisterCardEventBus() {
            return true;
        }
    }

}
