/*
 * Builds the header of a recent-hot-video card from its top banner: an optional ratio-sized icon,
 * a title and subtitle, and an operation area. The operation's text, arrow mark, color and image
 * come from the banner's first item. checkOperation runs once in the constructor and picks one of
 * four operation styles, which bindViewData reads on each bind. The ViewHolder keeps the style it
 * last applied, so a recycled view is restyled only when the style changes. setOperationColor
 * resets the text to a lazily loaded default color, then applies any color carried by the item's
 * first meta entry.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.calc.ColorUtil;
import com.velreren.baselib.utils.ui.UIUtils;

import java.math.BigDecimal;

import org.velreren.basecard.common.utils.CardTextUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.CardVersionControl;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardHeader;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 最近热门视频顶部Banner，有图标，标题，副标题，operation对象
 */
public class RecentHotVideoHeaderCardModel extends AbstractCardHeader<RecentHotVideoHeaderCardModel.ViewHolder> {

    /**
     * Set once by checkOperation. When it is false, the banner's item_list is null, and
     * bindViewData hides the operation layout without reading the list.
     */
    private boolean mOperationShown;
    /**
     * 1 is click event text, 2 is the first meta text when there is no click event, 3 is a
     * supported click event without text, and 4 is a supported click event whose first meta entry
     * has extra_type 22.
     */
    private int mOperationTag;
    /**
     * Default operation text colors from the card_operation_text color resource. They are loaded
     * on the first bind and reused by later binds of this model.
     */
    private ColorStateList operationColor;

    public RecentHotVideoHeaderCardModel(CardStatistics cardStatistics, CardTopBanner topBanner, CardModelHolder holder) {
        super(cardStatistics, topBanner, holder);
        // Must run in the constructor, because it may clear mTopBanner.item_list before any bind
        // happens.
        checkOperation();
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_header_recent_hot_video");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    @Override
    public int getModelType() {
        return 7;
    }


    /**
     * Each view is set in both of its branches, because the holder may be recycled from another
     * banner.
     */
    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        if (mTopBanner == null) {
            return;
        }

        // Loaded here because the Context and the resource tool first become available at bind
        // time.
        if (operationColor == null) {
            operationColor = context.getResources().getColorStateList(resourceTool.getResourceIdForColor("card_operation_text"));
        }

        String icon = mTopBanner.icon;
        // 图标尺寸：icon_type 为 "宽比:高比"，按 25dp 的倍数计算；为空时宽高均为 25dp
        if (!CardTextUtils.isNullOrEmpty(icon)) {
            String icon_type = mTopBanner.icon_type;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mIcon.getLayoutParams();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int w, h;
            if (CardTextUtils.isNullOrEmpty(icon_type)) {
                w = h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, dm);
            } else {
                // Example: "3:2" gives 75 x 50 dp, which is 150 x 100 px at density 2. intValue
                // truncates, so "1.5:1" gives 37 x 25 dp.
                String[] str = icon_type.split(":");
                float ratioW = Float.parseFloat(str[0]);
                float ratioH = Float.parseFloat(str[1]);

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
        // The title layout is hidden only when both texts are empty. Otherwise the title and
        // subtitle are shown or hidden on their own.
        if (CardTextUtils.isNullOrEmpty(_name) && CardTextUtils.isNullOrEmpty(_subname)) {
            holder.mTitleLayout.setVisibility(View.GONE);
        } else {
            holder.mTitleLayout.setVisibility(View.VISIBLE);
        }
        if (!CardTextUtils.isNullOrEmpty(_name)) {
            holder.mTitle.setText(mTopBanner.card_name);
            holder.mTitle.setVisibility(View.VISIBLE);
            setCardTitleColor(holder.mTitle);
        } else {
            holder.mTitle.setVisibility(View.GONE);
        }
        if (!CardTextUtils.isNullOrEmpty(_subname)) {
            holder.mSubName.setText(mTopBanner.subname);
            holder.mSubName.setVisibility(View.VISIBLE);
            // When a title is present, the subtitle is kept to one line ending in an ellipsis.
            // Without a title these settings are not touched.
            if (!CardTextUtils.isNullOrEmpty(_name)) {
                holder.mSubName.setSingleLine(true);
                holder.mSubName.setEllipsize(TextUtils.TruncateAt.END);
            }
        } else {
            holder.mSubName.setVisibility(View.GONE);
        }


        if (mOperationShown) {
            String optTxt = null;
            // Index 0 exists here, because mOperationShown is true only when checkOperation found
            // a non-empty item_list.
            _B item = mTopBanner.item_list.get(0);
            // Only style 2 changes the TextView's drawables and padding. The other tags just
            // record themselves on the holder.
            if (mOperationTag == 1) {
                optTxt = item.click_event.txt;
                if (holder.mOperationTag != 1) {
                    holder.mOperationTag = 1;
                }
            } else if (mOperationTag == 2) {
                optTxt = item.meta.get(0).text;
                if (holder.mOperationTag != 2) {
                    // Style 2 shows plain text, with no compound drawables and only an 8 dp right
                    // padding.
                    holder.mOperation.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    int padding = UIUtils.dip2px(context, 8);
                    holder.mOperation.setPadding(0, 0, padding, 0);
                    holder.mOperationTag = 2;
                }
            } else if (mOperationTag == 3) {
                // A single space is not empty, so the operation is still shown and its click bound
                // even though there is no visible text.
                optTxt = " ";
                if (holder.mOperationTag != 3) {
                    holder.mOperationTag = 3;
                }
            } else if (mOperationTag == 4){
                // Tag 4 reuses the click event text, which may be empty. In that case the text is
                // hidden and only the image, if any, remains.
                optTxt = item.click_event.txt;
                if (holder.mOperationTag != 4) {
                    holder.mOperationTag = 4;
                }
            }


            if (!TextUtils.isEmpty(optTxt)) {
                holder.mOperation.setText(optTxt);
                // The color is set before the mark copies it, so the arrow matches the final
                // operation color, including any override from the item.
                setOperationColor(holder, item);
                if (holder.mOperationMark != null) {
                    // Styles 1 and 3 show a " >" arrow. Styles 2 and 4 blank the mark and make it
                    // INVISIBLE, so it still takes up its space.
                    if(mOperationTag != 2 && mOperationTag != 4) {
                        holder.mOperationMark.setText(" >");
                        holder.mOperationMark.setTextColor(holder.mOperation.getTextColors());
                        holder.mOperationMark.setVisibility(View.VISIBLE);
                    } else {
                        holder.mOperationMark.setText("");
                        holder.mOperationMark.setVisibility(View.INVISIBLE);
                    }
                }
                holder.mOperation.setVisibility(View.VISIBLE);
                holder.bindClickData(holder.mOperationLayout, getClickData(0));
            } else {
                if (holder.mOperationMark != null) {
                    holder.mOperationMark.setVisibility(View.GONE);
                }
                holder.mOperation.setVisibility(View.GONE);
            }

            String imgUrl = null;
            // For tag 4 the image comes from the first meta entry's extra when that extra has one.
            // Every other case, including tag 4 without such an image, uses the item's own img.
            if(mOperationTag == 4 && item.meta != null && !CollectionUtils.isNullOrEmpty(item.meta)
                    && item.meta.get(0).extra != null && !CardTextUtils.isNullOrEmpty(item.meta.get(0).extra.img)) {
                imgUrl = item.meta.get(0).extra.img;
            }else {
                imgUrl = mTopBanner.item_list.get(0).img;
            }
            if (!CardTextUtils.isNullOrEmpty(imgUrl)) {
                holder.mOperationIcon.setTag(imgUrl);
                ImageLoader.loadImage(holder.mOperationIcon);
                holder.mOperationIcon.setVisibility(View.VISIBLE);
                // Binding the click here too lets an image without text still open the operation.
                // The text is limited to 8 ems beside an image and 16 without one.
                holder.bindClickData(holder.mOperationLayout, getClickData(0));
                holder.mOperation.setMaxEms(8);
            } else {
                holder.mOperation.setMaxEms(16);
                holder.mOperationIcon.setVisibility(View.GONE);
            }
            // The whole operation layout is hidden only when there is neither text nor image.
            // Otherwise it is shown again, since a recycled holder may have hidden it.
            if(CardTextUtils.isNullOrEmpty(imgUrl) && TextUtils.isEmpty(optTxt)){
                holder.mOperationLayout.setVisibility(View.GONE);
            }else{
                holder.mOperationLayout.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mOperationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads only the first item. A supported click_event always shows the operation: tag 4 when
     * the first meta entry has extra_type 22, otherwise tag 1 with text or tag 3 without. An
     * unsupported click_event hides the operation. Meta text gives tag 2 only when there is no
     * click_event. A null banner or an empty list also hides it. When the operation is hidden,
     * item_list is set to null on a non-null banner.
     */
    protected void checkOperation() {
        if (mTopBanner == null || mTopBanner.item_list == null || mTopBanner.item_list.isEmpty()) {
            mOperationShown = false;
        } else {
            _B item = mTopBanner.item_list.get(0);
            if (item.click_event != null) {
                if (!CardVersionControl.isSupported(item.click_event)) {
                    mOperationShown = false;
                } else {
                    mOperationShown = true;
                    if(!CollectionUtils.isNullOrEmpty(item.meta) && item.meta.get(0).extra_type == 22){
                        mOperationTag = 4;
                    }else if (!TextUtils.isEmpty(item.click_event.txt)) {
                        mOperationTag = 1;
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
        }

        if (!mOperationShown) {
            if (mTopBanner != null) {
                mTopBanner.item_list = null;
            }
        }
    }

    /**
     * Finds each header view once. mOperationTag starts at 0, which matches no style, so the first
     * bind for a holder always runs its style branch.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        protected ImageView mIcon = (ImageView) findViewById("card_top_banner_icon");
        TextView mTitle = (TextView) findViewById("card_top_banner_title");
        TextView mSubName = (TextView) findViewById("card_top_banner_sub_name");
        private ImageView mOperationIcon = (ImageView) findViewById("card_top_banner_operation_icon");
        protected TextView mOperation = (TextView) findViewById("card_top_banner_operation");
        private View mTitleLayout = (View) findViewById("card_top_banner_title_layout");
        protected TextView mOperationMark = (TextView) findViewById("card_top_banner_operation_mark");
        protected RelativeLayout mOperationLayout = (RelativeLayout) findViewById("card_top_banner_operation_layout");
        private int mOperationTag;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
        }
    }

    /**
     * Both automatic padding flags are turned on after the base preparation, so any value
     * super.prepareData assigns to them is overridden.
     */
    @Override
    protected void prepareData(Context context) {
        super.prepareData(context);
        mHasAutoTopPadding = true;
        mHasAutoBottomPadding = true;
    }

    /**
     * First returns the text to operationColor, comparing by reference. setTextColor(int) replaces
     * the list with a new object, so after an override the next bind resets the default before
     * deciding again. A color in the first meta entry's extra is then applied on top. A parsed
     * value of 0 counts as no color and keeps the default.
     */
    private void setOperationColor(ViewHolder holder, _B item) {
        if (operationColor != null && holder.mOperation.getTextColors() != operationColor) {
            holder.mOperation.setTextColor(operationColor);
        }
        if (item != null && !CollectionUtils.isNullOrEmpty(item.meta)) {
            TEXT.Extra extra = item.meta.get(0).extra;
            if (extra != null && extra.color != null) {
                int color = ColorUtil.parseColor(extra.color);
                if (color != 0) {
                    holder.mOperation.setTextColor(color);
                }
            }
        }

    }
}
