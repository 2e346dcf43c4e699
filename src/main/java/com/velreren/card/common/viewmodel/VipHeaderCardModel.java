/*
 * Draws a card's header row: an optional sized icon, title, subtitle and an optional operation
 * area on the right. The constructor runs checkOperation, which inspects the first entry of the
 * banner's item_list. It records whether an operation is shown and which of four tag values
 * applies, and clears item_list when nothing is shown. bindViewData later relies on those two
 * fields to pick text, drawables and click bindings. The ViewHolder keeps its own copy of the last
 * applied tag, so a recycled view only restyles when the tag changes.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.math.BigDecimal;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.CardVersionControl;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardHeader;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class VipHeaderCardModel extends AbstractCardHeader<VipHeaderCardModel.ViewHolder> {
    /**
     * Chosen by checkOperation: 1 is click-event text with an arrow, 2 is meta text, 3 is
     * click-event with no text (the title becomes clickable), and 0 is shown without operation
     * text.
     */
    private int mOperationTag;
    /**
     * When true, checkOperation has guaranteed that item_list is non-empty, so bindViewData can
     * read entry 0.
     */
    private boolean mOperationShown;

    public VipHeaderCardModel(CardStatistics cardStatistics, CardTopBanner topBanner, CardModelHolder cardHolder) {
        super(cardStatistics, topBanner, cardHolder);
        // Has to run at construction so the fields are ready before the first bind.
        checkOperation();
    }

    @Override
    protected void prepareData(Context context) {
        super.prepareData(context);

        mHasAutoBottomPadding = true;
        mHasAutoTopPadding = true;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    @Override
    public int getModelType() {
        return 11;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_header_vip");
    }

    @Override
    public void bindViewData(final Context context, ViewHolder holder, final ResourcesToolForPlugin resourceTool, final IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        if (mTopBanner == null) return;

        if (!StringUtils.isEmptyStr(mTopBanner.icon)) {
            String typeStr = mTopBanner.icon_type;

            // Default icon box in dp, used unchanged when icon_size is empty.
            float iconWidth = 15f;
            float iconHeight = 15f;

            String sizeStr = mTopBanner.icon_size;

            if (!TextUtils.isEmpty(sizeStr)) {
                String[] split = sizeStr.split(":");
                // icon_size is read as "width:height". A value with any other number of parts
                // falls back to 1 by 1 before halving.
                if (split.length == 2) {
                    iconWidth = StringUtils.parseFloat(split[0], 1);
                    iconHeight = StringUtils.parseFloat(split[1], 1);
                } else {
                    iconWidth = 1;
                    iconHeight = 1;
                }
                BigDecimal decimal1 = BigDecimal.valueOf(iconWidth);
                BigDecimal decimal2 = BigDecimal.valueOf(2);

                // Both sides are halved, rounding half up at the dividend's scale. For example
                // "30:30" gives 30.0 / 2 = 15.0 dp per side, and a malformed size gives 0.5.
                iconWidth = decimal1.divide(decimal2, 4).floatValue();
                iconHeight = BigDecimal.valueOf(iconHeight).divide(decimal2, 4).floatValue();
            }

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mIcon.getLayoutParams();
            float width;
            float height;

            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            // Without icon_type the icon is square, and its side comes from the width alone.
            if (StringUtils.isEmptyStr(typeStr)) {
                width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconWidth, dm);
                height = width;
            } else {
                float wRatio = 1;
                float hRatio = 1;

                String[] split = typeStr.split(":");

                // icon_type is read as "wRatio:hRatio". Each side is scaled by its ratio and
                // truncated to a whole dp. For example, size "30:30" with type "2:1" gives 15*2 =
                // 30 dp by 15*1 = 15 dp.
                if (split.length == 2) {
                    wRatio = StringUtils.parseFloat(split[0], 1);
                    hRatio = StringUtils.parseFloat(split[1], 1);
                }

                width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BigDecimal.valueOf(iconWidth).multiply(BigDecimal.valueOf(wRatio)).intValue(), dm);
                height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BigDecimal.valueOf(iconHeight).multiply(BigDecimal.valueOf(hRatio)).intValue(), dm);
            }

            layoutParams.width = (int) width;
            layoutParams.height = (int) height;
            holder.mIcon.setLayoutParams(layoutParams);

            // The URL is passed to ImageLoader through the view tag.
            holder.mIcon.setTag(mTopBanner.icon);
            ImageLoader.loadImage(holder.mIcon);
            holder.mIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mIcon.setVisibility(View.GONE);
        }
        String name = mTopBanner.card_name;
        String subname = mTopBanner.subname;
        String icon = mTopBanner.icon;
        // The title row stays visible if any of name, subname or icon is present, even when the
        // title text itself is hidden.
        if (!StringUtils.isEmptyStr(name) || !StringUtils.isEmptyStr(subname) || !StringUtils.isEmptyStr(icon)) {
            holder.mTitleLayout.setVisibility(View.VISIBLE);
        } else {
            holder.mTitleLayout.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmptyStr(name)) {
            holder.mTitle.setText(mTopBanner.card_name);
            holder.mTitle.setVisibility(View.VISIBLE);
            setCardTitleColor(holder.mTitle);
        } else {
            holder.mTitle.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmptyStr(subname)) {
            holder.mSubName.setText(mTopBanner.subname);
            holder.mSubName.setVisibility(View.VISIBLE);
            // When a title is present, the subtitle is held to one line with an ending ellipsis.
            if (!StringUtils.isEmptyStr(name)) {
                holder.mSubName.setSingleLine(true);
                holder.mSubName.setEllipsize(TextUtils.TruncateAt.END);
            }
        } else {
            holder.mSubName.setVisibility(View.GONE);
        }

        // Entry 0 is safe to read here because mOperationShown is only true when checkOperation
        // saw a non-empty item_list.
        if (mOperationShown) {
            _B item = mTopBanner.item_list.get(0);
            String operationName = null;

            if (mOperationTag == 1) {
                operationName = item.click_event.txt;
                int vipTopBannerEnterArrowId = resourceTool.getResourceIdForDrawable("ic_vip_top_banner_enter_arrow");
                holder.mOperation.setCompoundDrawablesWithIntrinsicBounds(0, 0, vipTopBannerEnterArrowId, 0);
                // holder.mOperationTag records the style last applied to this view, so a recycled
                // holder can skip restyling when the tag is unchanged.
                if(holder.mOperationTag != 1) {
                    holder.mOperationTag = 1;
                }
            } else if (mOperationTag == 2) {
                operationName = item.meta.get(0).text;

                // Switching to tag 2 removes any arrow left by a tag-1 bind and adds 8dp right
                // padding. Both are done only on a tag change.
                if(holder.mOperationTag != 2) {

                    holder.mOperation.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.mOperation.setPadding(0, 0, UIUtils.dip2px(context, 8), 0);
                    holder.mOperationTag = 2;
                }
            } else if (mOperationTag == 3) {

                // in the search page the title click carries extra ptype info
                Bundle otherInfo = null;
                // For example, p_type "3" gives CLICK_PTYPE "1-19-3-1" and s_ptype
                // "1-<ptype>-1-3". An empty or missing p_type drops the "-3" part from both.
                if(this.isInSearchPage){
                    otherInfo = new Bundle();
                    String other = "";
                    if(item.other != null) {
                        other = item.other.get("p_type");
                        if(!StringUtils.isEmpty(other)) {
                            other = "-" + other;
                        }else{
                            other = "";
                        }
                    }
                    otherInfo.putString("CLICK_PTYPE", "1-19" +other + "-1");
                    otherInfo.putString("s_ptype", "1-" +ptype + "-1" + other);
                }

                holder.bindClickData(holder.mTitle, getClickData(0),otherInfo);
                if(holder.mOperationTag != 3) {
                    holder.mOperationTag = 3;
                }
            }

            // Tags 0 and 3 leave operationName null, so the text is hidden for them. The icon
            // below can still appear.
            if (!TextUtils.isEmpty(operationName)) {
                holder.mOperation.setText(operationName);
                holder.mOperation.setVisibility(View.VISIBLE);
                holder.bindClickData(holder.mOperationLayout, getClickData(0));
            } else {
                holder.mOperation.setVisibility(View.GONE);
            }

            // The operation icon is independent of the tag. It shows whenever entry 0 has an
            // image, and it shares entry 0's click data.
            final String iconUrl = mTopBanner.item_list.get(0).img;

            if (!StringUtils.isEmpty(iconUrl)) {
                holder.mOperationIcon.setTag(iconUrl);
                ImageLoader.loadImage(holder.mOperationIcon);
                holder.mOperationIcon.setVisibility(View.VISIBLE);

                holder.bindClickData(holder.mOperationIcon, getClickData(0));
            } else {
                holder.mOperationIcon.setVisibility(View.GONE);
            }
        } else {
            holder.mOperation.setVisibility(View.GONE);
            holder.mOperationIcon.setVisibility(View.GONE);
        }

        // Applies a default background only when the card has no bg_mode and no title colour. The
        // show_type 115 / subshow_type 5 pair gets light grey and every other card gets white.
        if (TextUtils.isEmpty(mTopBanner.card.bg_mode) && (mTopBanner.card.style == null || mTopBanner.card.style.card_name_color == 0)) {
            if (mTopBanner.card.show_type == 115 && mTopBanner.card.subshow_type == 5) {
                holder.mRootView.setBackgroundColor(0xfff0f0f0);
            } else {
                holder.mRootView.setBackgroundResource(resourceTool.getResourceIdForColor("color_white"));
            }
        }
        // Runs after the defaults above, so anything it sets comes last.
        setCardBackground(context, holder, resourceTool, dependence);

        // For show_type 100 / subshow_type 33 the subtitle moves to the second subtitle view,
        // coloured with the style's btn_color when a style exists. This overrides the earlier
        // visibility set on mSubName.
        if (mTopBanner.card.show_type == 100 && mTopBanner.card.subshow_type == 33) {
            holder.mSubName.setVisibility(View.GONE);
            if (StringUtils.isNotEmpty(mTopBanner.subname)) {
                holder.mSubName2.setVisibility(View.VISIBLE);
                holder.mSubName2.setText(mTopBanner.subname);
                if (mTopBanner.card.style != null) {
                    holder.mSubName2.setTextColor(mTopBanner.card.style.btn_color);
                }
            } else {
                holder.mSubName2.setVisibility(View.GONE);
            }
        } else {
            holder.mSubName2.setVisibility(View.GONE);
        }
    }

    /**
     * Sets mOperationShown and mOperationTag from the first entry of item_list. A click event
     * counts only if CardVersionControl supports it. Without a click event, non-empty meta text
     * selects tag 2. Whenever nothing is shown, item_list is set to null.
     */
    protected void checkOperation() {
        if (mTopBanner != null && mTopBanner.item_list != null && !mTopBanner.item_list.isEmpty()) {
            _B item = mTopBanner.item_list.get(0);

            if (item.click_event != null) {
                if (!CardVersionControl.isSupported(item.click_event)) {
                    mOperationShown = false;
                } else {
                    mOperationShown = true;
                    if (!TextUtils.isEmpty(item.click_event.txt)) {
                        // A click event with text inside a show_type 113 / subshow_type 18 card
                        // gets tag 0, which shows the operation without its text.
                        if (item.card != null && item.card.show_type == 113 && item.card.subshow_type == 18) {
                            mOperationTag = 0;
                        } else {
                            mOperationTag = 1;
                        }
                    } else {
                        mOperationTag = 3;
                    }
                }
            } else if (CollectionUtils.valid(item.meta) && !TextUtils.isEmpty(item.meta.get(0).text)) {
                mOperationShown = true;
                mOperationTag = 2;
            } else {
                mOperationShown = false;
            }

            // Clearing the list makes a missing operation look the same as an empty list to any
            // later reader.
            if (!mOperationShown) {
                mTopBanner.item_list = null;
            }

        } else {
            mOperationShown = false;

            if (null != mTopBanner) {
                mTopBanner.item_list = null;
            }
        }
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        private ImageView mIcon;
        private TextView mTitle;
        private TextView mSubName;
        private TextView mSubName2;
        private ImageView mOperationIcon;
        private TextView mOperation;
        private LinearLayout mTitleLayout;
        private LinearLayout mOperationLayout;

        /**
         * The tag last applied to this view's operation area. It starts at 0 and is compared
         * against the model's tag on each bind.
         */
        private int mOperationTag;

        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);

            mIcon = (ImageView) findViewById("card_top_banner_icon");
            mTitle = (TextView) findViewById("card_top_banner_title");
            mSubName = (TextView) findViewById("card_top_banner_sub_name");
            mSubName2 = (TextView) findViewById("card_top_banner_sub_name2");
            mOperationIcon = (ImageView) findViewById("card_top_banner_operation_icon");
            mOperation = (TextView) findViewById("card_top_banner_operation");
            mTitleLayout = (LinearLayout) findViewById("card_top_banner_title_layout");
            mOperationLayout = (LinearLayout) findViewById("card_top_banner_operation_layout");
        }
    }
}
