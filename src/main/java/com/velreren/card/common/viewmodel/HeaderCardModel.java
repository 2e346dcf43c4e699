/*
 * Builds and fills the header row of a card from its top-banner data: an icon, a title and
 * subtitle, and an optional operation entry on the right made of text, an icon and an arrow mark.
 * The constructor runs checkOperation once to decide whether the operation shows and in which of
 * four modes. It stores the result in mOperationShown and mOperationTag, and nulls item_list when
 * nothing will show. createView builds the view tree in code with fixed ids, and ViewHolder finds
 * those views by the matching resource names. bindViewData fills the views on each bind, ending
 * with setOperation and then setCardBackground.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.baselib.utils.calc.ColorUtil;
import com.velreren.card.common.R;

import java.math.BigDecimal;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.CardVersionControl;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardHeader;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.property.QYProperties;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class HeaderCardModel extends AbstractCardHeader<HeaderCardModel.ViewHolder> {
    /**
     * True only when checkOperation found a first item it can render. When it is false,
     * setOperation only hides the operation layout.
     */
    protected boolean mOperationShown;
    /**
     * Operation mode: 1 is click text, 2 is first meta text with no click event, 3 is a click
     * event with no text, and 4 is a first meta with extra_type 22. It is read only while
     * mOperationShown is true.
     */
    private int mOperationTag;
    /**
     * Loaded on the first bind from the plugin color resource and reused by later binds.
     * setOperationColor compares it to the TextView's current list by reference.
     */
    private ColorStateList operationColor;

    public HeaderCardModel(CardStatistics statistics, CardTopBanner top_banner, CardModelHolder modelHolder) {
        super(statistics, top_banner, modelHolder);
        // checkOperation reads mTopBanner, so it must run after the super constructor. The mode is
        // then fixed for this model, and binds do not re-evaluate it.
        checkOperation();
    }

    @Override
    protected void prepareData(Context context) {
        // The flags are set after super, so they override whatever super.prepareData left in them.
        super.prepareData(context);
        mHasAutoBottomPadding = true;
        mHasAutoTopPadding = true;
    }

    /**
     * Looks only at the first item of item_list. A supported click_event gives mode 4, 1 or 3, and
     * an unsupported one hides the operation. With no click event, non-empty first meta text gives
     * mode 2. For example, an item whose click_event.txt is "More" and has no meta is shown in
     * mode 1.
     */
    protected void checkOperation() {
        // An empty list is also replaced with null, so a null item_list is the single form of "no
        // operation" for the rest of the code.
        if (mTopBanner == null || mTopBanner.item_list == null || mTopBanner.item_list.isEmpty()) {
            mOperationShown = false;
            if (mTopBanner != null) {
                mTopBanner.item_list = null;
            }
            return;
        }
        _B item = mTopBanner.item_list.get(0);
        if (item.click_event != null) {
            if (!CardVersionControl.isSupported(item.click_event)) {
                mOperationShown = false;
            } else {
                mOperationShown = true;
                // extra_type 22 on the first meta wins over click text, yet mode 4 still displays
                // click_event.txt in setOperation.
                if (!CollectionUtils.isNullOrEmpty(item.meta) && item.meta.get(0).extra_type == 22) {
                    mOperationTag = 4;
                } else {
                    if (!TextUtils.isEmpty(item.click_event.txt)) {
                        mOperationTag = 1;
                    } else {
                        mOperationTag = 3;
                    }
                }
            }
        } else if (CollectionUtils.valid(item.meta) && !TextUtils.isEmpty(item.meta.get(0).text)) {
            mOperationTag = 2;
            mOperationShown = true;
        } else {
            mOperationShown = false;
        }
        // This keeps item_list consistent with mOperationShown: a hidden operation leaves no items
        // behind.
        if (!mOperationShown) {
            mTopBanner.item_list = null;
        }
    }

    @Override
    public View createView(ViewGroup parentView, ResourcesToolForPlugin resourceToolForPlugin) {
        return createCardHeaderLayout(parentView);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(rootView, resourceToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependenceHandler) {
        super.bindViewData(context, holder, resourceToolForPlugin, dependenceHandler);
        // Without a banner the views stay as super.bindViewData left them.
        if (mTopBanner == null) {
            return;
        }
        // The color list is fetched once per model and kept for later binds.
        if (operationColor == null) {
            operationColor = context.getResources().getColorStateList(resourceToolForPlugin.getResourceIdForColor("card_operation_text"));
        }
        // 设置图标
        String iconURL = mTopBanner.icon;
        // A non-empty icon_bigger replaces icon; an empty URL from both hides the icon.
        if (!TextUtils.isEmpty(mTopBanner.icon_bigger)) {
            iconURL = mTopBanner.icon_bigger;
        }
        if (!TextUtils.isEmpty(iconURL)) {
            String icon_type = mTopBanner.icon_type;
            String icon_size = mTopBanner.icon_size;
            // The cast holds because createCardHeaderLayout adds the icon to a RelativeLayout.
            // reSizeIcon edits params in place, and setLayoutParams then applies them.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mIcon.getLayoutParams();
            reSizeIcon(context, params, icon_type, icon_size);
            holder.mIcon.setLayoutParams(params);
            // loadImage receives only the view, so the URL travels in its tag, which must be set
            // first.
            holder.mIcon.setTag(iconURL);
            ImageLoader.loadImage(holder.mIcon);
            holder.mIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mIcon.setVisibility(View.GONE);
        }
        // 设置标题
        String cardName = mTopBanner.card_name;
        String cardSubName = mTopBanner.subname;
        // The title column is hidden only when both title and subtitle are empty.
        if (TextUtils.isEmpty(cardName) && TextUtils.isEmpty(cardSubName)) {
            holder.mTitleLayout.setVisibility(View.GONE);
        } else {
            holder.mTitleLayout.setVisibility(View.VISIBLE);
        }
        // mTopBanner.card and its page must be non-null here. No else branch resets the size, so
        // other pages keep whatever size the view already has.
        Page page = mTopBanner.card.page;
        if ("search".equals(page.page_t) || "prevue_info".equals(page.page_t) || "star_info".equals(page.page_t) || "play_list".equals(page.page_t)) {
            holder.mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else if ("vip_home".equals(page.page_st)) {
            holder.mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
        }
        if (!TextUtils.isEmpty(cardName)) {
            holder.mTitle.setText(mTopBanner.card_name);
            holder.mTitle.setVisibility(View.VISIBLE);
            setCardTitleColor(holder.mTitle);
        } else {
            holder.mTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cardSubName)) {
            holder.mSubName.setText(mTopBanner.subname);
            holder.mSubName.setVisibility(View.VISIBLE);
            // Without a main title, the subtitle keeps the two-line limit set in
            // createCardHeaderLayout.
            if (!TextUtils.isEmpty(cardName)) {
                //有主标题的情况：单行展示
                holder.mSubName.setSingleLine(true);
                holder.mSubName.setEllipsize(TextUtils.TruncateAt.END);
            }
        } else {
            holder.mSubName.setVisibility(View.GONE);
        }
        // The operation is set before the background, and the background step does not touch the
        // operation views.
        setOperation(context, holder);
        // 设置白色背景
        if (mTopBanner.card.style == null || mTopBanner.card.style.card_name_color == 0) {
            holder.mRootView.setBackgroundResource(resourceToolForPlugin.getResourceIdForColor("color_white"));
        }

        // On non-phone clients this may replace the white background set just above, using the
        // same style test.
        setCardBackground(context, holder, resourceToolForPlugin, dependenceHandler);

    }

    @Override
    protected void setCardBackground(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependenceHandler) {
        // Phone clients take the base class background. The branches below apply only to other
        // clients.
        if (QYProperties.isClientNotPad()) {
            super.setCardBackground(context, viewHolder, resourceToolForPlugin, dependenceHandler);
            return;
        }

        // With no style, or card_name_color 0, a fixed ARGB color is chosen by show_type: 115 with
        // subshow_type 5, 213, or any other value. For example, show_type 213 gives 0xFF1C1C1C.
        if (mTopBanner.card.style == null || mTopBanner.card.style.card_name_color == 0) {
            if (mTopBanner.card.show_type == 115 && mTopBanner.card.subshow_type == 5) {

                bindNewBg(viewHolder.mRootView, 0xFFF0F0F0);

            } else if (mTopBanner.card.show_type == 213) {

                bindNewBg(viewHolder.mRootView, 0xFF1C1C1C);

            } else {

                bindNewBg(viewHolder.mRootView, 0xFF141414);

            }
        } else {
            // This branch reads style.bg_color from mBaseCard, not from mTopBanner.card. It does
            // nothing when mBaseCard is not a Card.
            if (mBaseCard instanceof Card) {
                Card card = (Card) mBaseCard;
                viewHolder.mRootView.setBackgroundColor(card.style.bg_color);
            }
        }

    }

    /**
     * Skips setBackgroundColor when the view already shows this color. A recycled view may hold
     * another card's color, so the check reads the view rather than the model.
     */
    private void bindNewBg(View bgView, int color) {
        // Any background that is not a ColorDrawable, including none, is always replaced.
        if (!(bgView.getBackground() instanceof ColorDrawable) || ((ColorDrawable) bgView.getBackground()).getColor() != color) {
            bgView.setBackgroundColor(color);
        }
    }

    /**
     * 按 iconType 比例和 iconSize 尺寸重新计算图标宽高
     */
    protected void reSizeIcon(Context context, ViewGroup.LayoutParams params, String iconType, String iconSize) {
        // Does nothing when iconType is empty, leaving the params as they were. The final size in
        // dp is ratio times size, truncated to an int, then halved. For example, iconType "2:1"
        // with iconSize "40:40" gives 80/2 = 40dp wide and 40/2 = 20dp high. "1.5:1" with "25:25"
        // truncates 37.5 to 37, giving 18.5dp.
        if (context != null && params != null && !TextUtils.isEmpty(iconType)) {
            Resources res = context.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            float iconWidth, iconHeight;
            if (TextUtils.isEmpty(iconSize)) {
                iconHeight = iconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, dm);
            } else {
                // iconSize must be two colon-separated floats. Otherwise split or parseFloat
                // throws, and nothing catches it here.
                String[] size = iconSize.split(":");
                iconWidth = Float.parseFloat(size[0]);
                iconHeight = Float.parseFloat(size[1]);
            }
            float widthRatio, heightRatio;
            if (TextUtils.isEmpty(iconType)) {
                heightRatio = widthRatio = 1.0f;
            } else {
                // iconType has the same "width:height" format and the same failure on malformed
                // input.
                String[] type = iconType.split(":");
                widthRatio = Float.parseFloat(type[0]);
                heightRatio = Float.parseFloat(type[1]);
            }
            // applyDimension converts dp to pixels, and the int cast truncates the pixel result.
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BigDecimal.valueOf(widthRatio).multiply(BigDecimal.valueOf(iconWidth)).intValue() / 2f, dm);
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BigDecimal.valueOf(heightRatio).multiply(BigDecimal.valueOf(iconHeight)).intValue() / 2f, dm);
        }
    }

    @Override
    protected LottieAnimationView getSpeechLottieView(HeaderCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourceToolForPlugin) {
        if (viewHolder != null && viewHolder.mRootView != null) {
            // Finds the hidden lottie view added in createCardHeaderLayout by its resource name.
            // Returns null when the holder or its root is missing.
            return (LottieAnimationView) viewHolder.mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("lottieView"));
        }
        return null;
    }

    /**
     * mOperationTag picks the text to show. Modes 1 and 4 use click_event.txt, mode 2 the first
     * meta text, and mode 3 a single space, so the text view and mark still show.
     * holder.mOperationTag records the mode last applied to a recycled view. Only a switch into
     * mode 2 changes the view, clearing compound drawables and padding.
     */
    protected void setOperation(Context context, ViewHolder holder) {
        String operationString = null;
        if (mOperationShown) {
            _B item = mTopBanner.item_list.get(0);
            if (mOperationTag == 1) {
                operationString = item.click_event.txt;
                if (holder.mOperationTag != 1) {
                    holder.mOperationTag = 1;
                }
            } else if (mOperationTag == 2) {
                operationString = item.meta.get(0).text;
                if (holder.mOperationTag != 2) {
                    holder.mOperation.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.mOperation.setPadding(0, 0, 0, 0);
                    holder.mOperationTag = 2;
                }
            } else if (mOperationTag == 3) {
                operationString = " ";
                if (holder.mOperationTag != 3) {
                    holder.mOperationTag = 3;
                }
            } else if (mOperationTag == 4) {
                operationString = item.click_event.txt;
                if (holder.mOperationTag != 4) {
                    holder.mOperationTag = 4;
                }
            }
            // The mark is shown for modes 1 and 3 only. A search page card with show_type 113 and
            // subshow_type 26 also attaches the ptype bundle to its click.
            if (!TextUtils.isEmpty(operationString)) {
                holder.mOperation.setText(operationString);
                setOperationColor(holder, item);
                if (holder.mOperationMark != null) {
                    if (mOperationTag != 2 && mOperationTag != 4) {
                        holder.mOperationMark.setVisibility(View.VISIBLE);
                    } else {
                        holder.mOperationMark.setVisibility(View.GONE);
                    }
                }
                holder.mOperation.setVisibility(View.VISIBLE);

                if (isInSearchPage && getCard().show_type == 113 && getCard().subshow_type == 26) {
                    holder.bindClickData(holder.mOperationLayout, getClickData(0), initPtypeBundle());
                } else {
                    holder.bindClickData(holder.mOperationLayout, getClickData(0));
                }
            } else {
                // With data unchanged since checkOperation ran, only mode 4 with empty click text
                // reaches this branch.
                if (holder.mOperationMark != null) {
                    holder.mOperationMark.setVisibility(View.GONE);
                }
                holder.mOperation.setVisibility(View.GONE);
            }
            String operation_icon;
            // In mode 4, the first meta's extra.img takes precedence over the item's own img.
            if (mOperationTag == 4 && item.meta != null && !CollectionUtils.isNullOrEmpty(item.meta)
                    && item.meta.get(0).extra != null && !TextUtils.isEmpty(item.meta.get(0).extra.img)) {
                operation_icon = item.meta.get(0).extra.img;
            } else {
                operation_icon = mTopBanner.item_list.get(0).img;
            }

            if (!TextUtils.isEmpty(operation_icon)) {
                holder.mOperationIcon.setTag(operation_icon);
                ImageLoader.loadImage(holder.mOperationIcon);
                holder.mOperationIcon.setVisibility(View.VISIBLE);
                // This rebinds the layout's click without the ptype bundle, replacing the binding
                // made above. Text is limited to 8 ems beside an icon and 16 without one.
                holder.bindClickData(holder.mOperationLayout, getClickData(0));
                holder.mOperation.setMaxEms(8);// 有图标文字限制为8个字符
            } else {
                holder.mOperation.setMaxEms(16);
                holder.mOperationIcon.setVisibility(View.GONE);
            }
            // The layout stays visible if either an icon or text exists. Otherwise control falls
            // through to hide it.
            if (!TextUtils.isEmpty(operation_icon) || !TextUtils.isEmpty(operationString)) {
                holder.mOperationLayout.setVisibility(View.VISIBLE);
                return;
            }
        }
        // Also reached whenever mOperationShown is false.
        holder.mOperationLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the extra click data for search pages. For example, ptype "abc" gives CLICK_PTYPE
     * "abc" and s_ptype "1-abc-4".
     */
    private Bundle initPtypeBundle() {
        Bundle mClickEventBundle = new Bundle();
        mClickEventBundle.putString("CLICK_PTYPE", ptype);
        mClickEventBundle.putString("s_ptype", "1" + "-" + ptype + "-4");
        return mClickEventBundle;
    }

    private void setOperationColor(HeaderCardModel.ViewHolder holder, _B item) {
        // The reference check skips the call only when this exact list object was applied earlier.
        if (operationColor != null && holder.mOperation.getTextColors() != operationColor) {
            holder.mOperation.setTextColor(operationColor);
        }
        if (item != null && !CollectionUtils.isNullOrEmpty(item.meta)) {
            TEXT.Extra extra = item.meta.get(0).extra;
            if (extra != null && extra.color != null) {
                int color = ColorUtil.parseColor(extra.color);
                // A non-zero color parsed from the first meta's extra.color overrides the base
                // list. A parsed value of 0 is ignored, so the base list stays.
                if (color != 0) {
                    holder.mOperation.setTextColor(color);
                }
            }
        }
    }

    /**
     * Finds views by resource name through the plugin tool. Those names match the ids assigned in
     * createCardHeaderLayout. mOperationTag starts at 0, which matches no mode, so the first bind
     * in mode 2 always applies its reset.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        protected ImageView mIcon;
        TextView mTitle;
        TextView mSubName;
        protected ImageView mOperationIcon;
        protected TextView mOperation;
        private View mTitleLayout;
        private int mOperationTag;
        protected QiyiDraweeView mOperationMark;
        protected RelativeLayout mOperationLayout;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView, resourceToolForPlugin);
            mIcon = (ImageView) findViewById("card_top_banner_icon");
            mTitle = (TextView) findViewById("card_top_banner_title");
            mSubName = (TextView) findViewById("card_top_banner_sub_name");
            mOperationIcon = (ImageView) findViewById("card_top_banner_operation_icon");
            mOperation = (TextView) findViewById("card_top_banner_operation");
            mTitleLayout = (View) findViewById("card_top_banner_title_layout");
            mOperationMark = (QiyiDraweeView) findViewById("card_top_banner_operation_mark");
            mOperationLayout = (RelativeLayout) findViewById("card_top_banner_operation_layout");
        }

    }

    /**
     * Builds a horizontal row of two 60dp-high RelativeLayouts. The left one holds the icon, a
     * vertical title column (title 40dp high, subtitle hidden) and a hidden 35dp lottie view to
     * the right of the column. The right one holds the operation icon, text and arrow mark. Each
     * view's id must match the name the ViewHolder or getSpeechLottieView looks up.
     */
    private View createCardHeaderLayout(ViewGroup parentView) {
        Context context = ContextUtils.getOriginalContext(parentView.getContext());
        Resources r = context.getResources();
        // 标题外面的布局
        LinearLayout title_top_layout = new LinearLayout(context);
        title_top_layout.setOrientation(LinearLayout.HORIZONTAL);
        title_top_layout.setLayoutParams(ViewUtils.generateDefaultLayoutParams(parentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // card_top_banner_left_layout
        RelativeLayout left_layout = new RelativeLayout(context);
        LinearLayout.LayoutParams left_layout_layout_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, r.getDisplayMetrics()));
        left_layout_layout_params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, r.getDisplayMetrics());
        left_layout.setGravity(Gravity.CENTER_VERTICAL);
        left_layout.setLayoutParams(left_layout_layout_params);
        title_top_layout.addView(left_layout);
        // header icon
        QiyiDraweeView header_icon = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams header_iconLayoutParam = new RelativeLayout.LayoutParams(
                (int) r.getDimension(R.dimen.card_top_banner_icon_size),
                (int) r.getDimension(R.dimen.card_top_banner_icon_size));
        header_icon.setId(R.id.card_top_banner_icon);
        header_iconLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The icon's size comes from a dimension resource here, and reSizeIcon may override it at
        // bind time.
        header_iconLayoutParam.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics());
        header_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        header_icon.setLayoutParams(header_iconLayoutParam);
        left_layout.addView(header_icon);
        // card_top_banner_title_layout
        LinearLayout title_layout = new LinearLayout(context);
        RelativeLayout.LayoutParams title_layoutLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        title_layout.setId(R.id.card_top_banner_title_layout);
        title_layoutLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        title_layoutLayoutParam.addRule(RelativeLayout.RIGHT_OF, R.id.card_top_banner_icon);
        title_layout.setOrientation(LinearLayout.VERTICAL);
        title_layout.setLayoutParams(title_layoutLayoutParam);
        left_layout.addView(title_layout);
        // header_title
        TextView header_title = new TextView(context);
        LinearLayout.LayoutParams header_titleLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, r.getDisplayMetrics()));
        header_title.setId(R.id.card_top_banner_title);
        header_title.setTextAppearance(context, R.style.CardTitle);
        header_titleLayoutParam.gravity = Gravity.CENTER_VERTICAL;
        header_title.setIncludeFontPadding(false);
        header_title.setMaxLines(1);
        header_title.setEllipsize(TextUtils.TruncateAt.END);
        header_title.setTypeface(Typeface.DEFAULT_BOLD);
        header_title.setGravity(Gravity.CENTER_VERTICAL);
        header_title.setLayoutParams(header_titleLayoutParam);
        title_layout.addView(header_title);
        // The 12dp right padding keeps the ellipsized single-line title clear of the lottie view
        // placed right of the title column.
        header_title.setPadding(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, r.getDisplayMetrics()), 0);

        // header_sub_name
        TextView header_sub_name = new TextView(context);
        LinearLayout.LayoutParams header_sub_nameLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        header_sub_name.setId(R.id.card_top_banner_sub_name);
        header_sub_nameLayoutParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, r.getDisplayMetrics());
        header_sub_name.setMaxLines(2);
        header_sub_name.setTextColor(r.getColor(R.color.color_meta_sub_title));
        // The dimension is already in pixels, so the size is set with COMPLEX_UNIT_PX.
        header_sub_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) r.getDimension(R.dimen.card_text_size_11dp));
        header_sub_name.setVisibility(View.GONE);
        header_sub_name.setLayoutParams(header_sub_nameLayoutParam);
        title_layout.addView(header_sub_name);
        // lottie animation
        LottieAnimationView lottieView = new LottieAnimationView(context);
        RelativeLayout.LayoutParams lottieViewLayoutParams = new RelativeLayout.LayoutParams(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, r.getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, r.getDisplayMetrics()));
        lottieView.setId(R.id.lottieView);
        lottieViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        lottieViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.card_top_banner_title_layout);
        lottieView.setVisibility(View.GONE);
        lottieView.setLayoutParams(lottieViewLayoutParams);
        left_layout.addView(lottieView);
        // right layout
        RelativeLayout right_layout = new RelativeLayout(context);
        LinearLayout.LayoutParams right_layoutLayout_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, r.getDisplayMetrics()));
        right_layout.setId(R.id.card_top_banner_operation_layout);
        // 5 is Gravity.RIGHT, so the right layout sits at the end of the row, centered vertically.
        right_layoutLayout_params.gravity = 5 | Gravity.CENTER_VERTICAL;
        right_layout.setGravity(Gravity.CENTER_VERTICAL);
        right_layout.setLayoutParams(right_layoutLayout_params);
        title_top_layout.addView(right_layout);
        right_layout.setPadding(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, r.getDisplayMetrics()), 0);
        // card_top_banner_operation_icon
        QiyiDraweeView card_top_banner_operation_icon = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams card_top_banner_operation_iconLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, r.getDisplayMetrics()));
        card_top_banner_operation_icon.setId(R.id.card_top_banner_operation_icon);
        card_top_banner_operation_iconLayoutParam.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, r.getDisplayMetrics());
        // Right to left, the views run mark, then text, then icon. Each one is placed LEFT_OF the
        // next, and the mark is pinned to the parent's right edge.
        card_top_banner_operation_iconLayoutParam.addRule(RelativeLayout.LEFT_OF, R.id.card_top_banner_operation);
        card_top_banner_operation_icon.setAdjustViewBounds(true);
        card_top_banner_operation_icon.setMaxWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 61, r.getDisplayMetrics()));
        card_top_banner_operation_iconLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        card_top_banner_operation_icon.setScaleType(ImageView.ScaleType.FIT_END);
        card_top_banner_operation_icon.setImageResource(R.drawable.card_operation_background);
        card_top_banner_operation_icon.setVisibility(View.GONE);
        card_top_banner_operation_icon.setLayoutParams(card_top_banner_operation_iconLayoutParam);
        right_layout.addView(card_top_banner_operation_icon);
        // card_top_banner_operation_mark
        QiyiDraweeView card_top_banner_operation_mark = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams card_top_banner_operation_markLayoutParam = new RelativeLayout.LayoutParams(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, r.getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, r.getDisplayMetrics()));
        card_top_banner_operation_mark.setId(R.id.card_top_banner_operation_mark);
        card_top_banner_operation_markLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        card_top_banner_operation_markLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        card_top_banner_operation_mark.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        card_top_banner_operation_mark.setImageResource(R.drawable.card_top_banner_operation_arrow_new);
        card_top_banner_operation_mark.setVisibility(View.GONE);
        card_top_banner_operation_mark.setLayoutParams(card_top_banner_operation_markLayoutParam);
        right_layout.addView(card_top_banner_operation_mark);
        // operation_text
        TextView operation_text = new TextView(context);
        RelativeLayout.LayoutParams operation_textLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        operation_text.setId(R.id.card_top_banner_operation);
        operation_text.setTextAppearance(context, R.style.CardOperationText);
        // alignWithParent lets the text fall back to the parent's right edge while the mark is
        // GONE.
        operation_textLayoutParam.alignWithParent = true;
        operation_textLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        operation_textLayoutParam.addRule(RelativeLayout.LEFT_OF, R.id.card_top_banner_operation_mark);
        operation_text.setGravity(Gravity.CENTER);
        operation_text.setVisibility(View.VISIBLE);
        operation_text.setLayoutParams(operation_textLayoutParam);
        right_layout.addView(operation_text);


        return title_top_layout;
    }

    @Override
    public int getModelType() {
        // Pad clients defer to getPadModeType. Every other client reports type 7.
        if (QYProperties.isClientPad()) {
            return getPadModeType();
        }
        return 7;
    }
}
