/*
 * Builds the header of a card from its top banner: an optional icon sized from a width:height
 * ratio, a title and subtitle, and an operation area on the right. The constructor runs
 * checkOperation once to decide, from the first banner item, whether the operation shows and which
 * of three styles it uses. bindViewData reads that decision on each bind. The ViewHolder remembers
 * which style it last applied, so a recycled view only changes its drawables and padding when the
 * style differs. restoreOperationStyle puts back the look that was saved before the first switch
 * to style 2.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

/**
 * 奇秀用顶部Banner，有图标，标题，副标题，operation对象
 */
public class QixiuHeaderCardModel extends AbstractCardHeader<QixiuHeaderCardModel.ViewHolder> {
    /**
     * Set only by checkOperation. When it is false, the banner's item_list has already been set to
     * null, so bindViewData must not read that list.
     */
    private boolean mOperationShown;
    /**
     * 1 is click event text, 2 is the text of the first meta entry, and 3 is a supported click
     * event with no text. It stays 0 when the operation is hidden.
     */
    private int mOperationTag;

    public QixiuHeaderCardModel(CardStatistics cardStatistics, CardTopBanner topBanner, CardModelHolder holder) {
        super(cardStatistics, topBanner, holder);

        // Runs here, once per model, because it may null mTopBanner.item_list. Every later bind
        // relies on the flag and tag it leaves.
        checkOperation();
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_header_qx");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new QixiuHeaderCardModel.ViewHolder(convertView, resourceTool);
    }

    /**
     * Looks up each header view once. The last three fields hold per-view style state, because one
     * holder may be bound to models that need different operation styles.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        ImageView mIcon = (ImageView) findViewById("card_top_banner_icon");
        TextView mTitle = (TextView) findViewById("card_top_banner_title");
        TextView mSubName = (TextView) findViewById("card_top_banner_sub_name");
        ImageView mOperationIcon = (ImageView) findViewById("card_top_banner_operation_icon");
        TextView mOperation = (TextView) findViewById("card_top_banner_operation");
        View mTitleLayout = (View) findViewById("card_top_banner_title_layout");
        TextView mOperationMark = (TextView) findViewById("card_top_banner_operation_mark");
        View mOperationLayout = (View) findViewById("card_top_banner_operation_layout");
        /**
         * Style last applied to mOperation. It starts at 0, which matches no tag, so the first
         * bind for a holder always applies its style.
         */
        int mOperationTag;
        /**
         * The original compound drawables and padding of mOperation, captured just before its
         * first switch to style 2 and read back by restoreOperationStyle. Padding is stored as
         * left, top, right, bottom.
         */
        Drawable[] mOperationDrawables;
        int[] mOperationPadding;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
        }
    }

    @Override
    public int getModelType() {
        return 9;
    }

    /**
     * Each view is set in both of its branches, because a recycled holder may still show another
     * banner's state. The card background is applied last, after all content is bound.
     */
    @Override
    public void bindViewData(Context context, QixiuHeaderCardModel.ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        if (mTopBanner == null) {
            return;
        }
        String icon = mTopBanner.icon;
        // 图标尺寸：icon_type 为 "宽比:高比"，按 25dp 的倍数计算；为空时宽高均为 25dp
        if (!StringUtils.isEmptyStr(icon)) {
            String icon_type = mTopBanner.icon_type;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mIcon.getLayoutParams();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int w, h;
            if (StringUtils.isEmptyStr(icon_type)) {
                w = h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, dm);
            } else {
                // Example: "2:1" gives 50 x 25 dp, which is 100 x 50 px at density 2. intValue
                // truncates, so "1.5:1" gives 37 x 25 dp.
                String[] str = icon_type.split(":");
                float ratioW = StringUtils.parseFloat(str[0], 1);
                float ratioH = StringUtils.parseFloat(str[1], 1);

// BigDecimal支持小数的运算     decimals小数
                ratioW = BigDecimal.valueOf(ratioW).multiply(BigDecimal.valueOf(25)).intValue();
                ratioH = BigDecimal.valueOf(ratioH).multiply(BigDecimal.valueOf(25)).intValue();

                w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ratioW, dm);
                h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ratioH, dm);
            }
            layoutParams.width = w;
            layoutParams.height = h;
            holder.mIcon.setLayoutParams(layoutParams);
            // loadImage receives only the view, so the URL is passed through its tag, and the tag
            // is set first.
            holder.mIcon.setTag(mTopBanner.icon);
            ImageLoader.loadImage(holder.mIcon);
            holder.mIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mIcon.setVisibility(View.GONE);
        }

        String _name = mTopBanner.card_name;
        String _subname = mTopBanner.subname;
        // The title layout is hidden only when both texts are empty. Otherwise each TextView below
        // is shown or hidden on its own.
        if (StringUtils.isEmptyStr(_name) && StringUtils.isEmptyStr(_subname)) {
            holder.mTitleLayout.setVisibility(View.GONE);
        } else {
            holder.mTitleLayout.setVisibility(View.VISIBLE);
        }
        if (!StringUtils.isEmptyStr(_name)) {
            holder.mTitle.setText(mTopBanner.card_name);
            holder.mTitle.setVisibility(View.VISIBLE);
            setCardTitleColor(holder.mTitle);
        } else {
            holder.mTitle.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmptyStr(_subname)) {
            holder.mSubName.setText(mTopBanner.subname);
            holder.mSubName.setVisibility(View.VISIBLE);
            // When a title is present, the subtitle is kept to one line ending in an ellipsis.
            // Without a title these settings are not touched.
            if (!StringUtils.isEmptyStr(_name)) {
                holder.mSubName.setSingleLine(true);
                holder.mSubName.setEllipsize(TextUtils.TruncateAt.END);
            }
        } else {
            holder.mSubName.setVisibility(View.GONE);
        }
        if (mOperationShown) {
            String optTxt = null;
            // Index 0 exists here, because checkOperation sets mOperationShown only when item_list
            // is non-empty, and in that case it leaves the list in place.
            _B item = mTopBanner.item_list.get(0);
            if (mOperationTag == 1) {
                optTxt = item.click_event.txt;
                // Styles 1 and 3 use the original look, so a holder last styled as 2 gets its
                // drawables and padding back before the tag is updated.
                if (holder.mOperationTag != mOperationTag) {
                    restoreOperationStyle(holder);
                    holder.mOperationTag = 1;
                }
            } else if (mOperationTag == 2) {
                optTxt = item.meta.get(0).text;
                if (holder.mOperationTag != mOperationTag) {
                    // The original look is saved only once per holder, before it is first altered.
                    // Later restores therefore always return to the layout's own drawables and
                    // padding.
                    if (holder.mOperationDrawables == null) {
                        holder.mOperationDrawables = holder.mOperation.getCompoundDrawables();
                        holder.mOperationPadding = new int[]{holder.mOperation.getPaddingLeft(), holder.mOperation.getPaddingTop(),
                                holder.mOperation.getPaddingRight(), holder.mOperation.getPaddingBottom()};
                    }
                    // Style 2 shows plain text, with no compound drawables and only an 8 dp right
                    // padding.
                    holder.mOperation.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    int padding = UIUtils.dip2px(context, 8);
                    holder.mOperation.setPadding(0, 0, padding, 0);
                    holder.mOperationTag = 2;
                }
            } else if (mOperationTag == 3) {
                // A single space is not empty, so the branch below still shows the operation and
                // binds its click even though there is no visible text.
                optTxt = " ";
                if (holder.mOperationTag != mOperationTag) {
                    restoreOperationStyle(holder);
                    holder.mOperationTag = 3;
                }
            }

            if (!TextUtils.isEmpty(optTxt)) {
                holder.mOperation.setText(optTxt);
                if (holder.mOperationMark != null) {
                    holder.mOperationMark.setVisibility(View.VISIBLE);
                }
                holder.mOperation.setVisibility(View.VISIBLE);
                // Click data at index 0 goes to the whole operation layout, not only to the text.
                holder.bindClickData(holder.mOperationLayout, getClickData(0));
            } else {
                if (holder.mOperationMark != null) {
                    holder.mOperationMark.setVisibility(View.GONE);
                }
                holder.mOperation.setVisibility(View.GONE);
            }

            // When the item has an image, the click is bound here as well, so an image alone still
            // makes the layout clickable. The text is then limited to 8 ems to leave room for the
            // image. Without an image it may use 16.
            String imgUrl = mTopBanner.item_list.get(0).img;
            if (!StringUtils.isEmpty(imgUrl)) {
                holder.mOperationIcon.setTag(imgUrl);
                ImageLoader.loadImage(holder.mOperationIcon);
                holder.mOperationIcon.setVisibility(View.VISIBLE);
                holder.bindClickData(holder.mOperationLayout, getClickData(0));
                holder.mOperation.setMaxEms(8);
            } else {
                holder.mOperation.setMaxEms(16);
                holder.mOperationIcon.setVisibility(View.GONE);
            }
        } else {
            // Text, mark and icon are hidden. The operation layout's own visibility is left
            // unchanged.
            holder.mOperation.setVisibility(View.GONE);
            if (holder.mOperationMark != null) {
                holder.mOperationMark.setVisibility(View.GONE);
            }
            holder.mOperationIcon.setVisibility(View.GONE);
        }

        setCardBackground(context, holder, resourceTool, dependence);
    }

    /**
     * Acts only when the holder is in style 2 and a snapshot exists. It reads the holder's old
     * tag, so callers must run it before they overwrite mOperationTag.
     */
    private static void restoreOperationStyle(QixiuHeaderCardModel.ViewHolder holder) {
        if (holder.mOperationTag == 2 && holder.mOperationDrawables != null) {
            Drawable[] d = holder.mOperationDrawables;
            holder.mOperation.setCompoundDrawables(d[0], d[1], d[2], d[3]);
            int[] p = holder.mOperationPadding;
            holder.mOperation.setPadding(p[0], p[1], p[2], p[3]);
        }
    }

    /**
     * Looks only at the first item of item_list. A supported click_event wins: tag 1 when it has
     * text, tag 3 when it has none. An unsupported click_event hides the operation even if meta
     * has text. Meta text gives tag 2 only when there is no click_event. When the operation is
     * hidden, item_list is set to null.
     */
    protected void checkOperation() {
        if (mTopBanner == null) {
            return;
        }
        if (CollectionUtils.valid(mTopBanner.item_list)) {
            _B item = mTopBanner.item_list.get(0);
            if (item.click_event != null) {
                if (!CardVersionControl.isSupported(item.click_event)) {
                    mOperationShown = false;
                } else if (!TextUtils.isEmpty(item.click_event.txt)) {
                    mOperationShown = true;
                    mOperationTag = 1;
                } else {
                    mOperationShown = true;
                    mOperationTag = 3;
                }
            } else if (CollectionUtils.valid(item.meta) && !TextUtils.isEmpty(item.meta.get(0).text)) {
                mOperationShown = true;
                mOperationTag = 2;
            } else {
                mOperationShown = false;
            }
        } else {
            mOperationShown = false;
        }

        if (!mOperationShown) {
            mTopBanner.item_list = null;
        }
    }
}
