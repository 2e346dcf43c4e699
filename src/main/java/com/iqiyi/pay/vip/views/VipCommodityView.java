/*
 * Builds a titled, foldable list of commodity rows inside a vertical layout. show stores the list,
 * fills the title through showHead and lays out the rows through showGoods. Rows whose defaultShow
 * is "1" are listed at once, while rows marked "0" appear only after the foot row is tapped. The
 * foot, the foldStatus flag and expand work as a toggle: a foot built with false appends the "0"
 * rows and a collapse foot, and a foot built with true clears back to the "1" rows and a "more"
 * foot. ViewHolder binds each inflated row and routes its taps.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.vip.models.CommodityLocation;
import com.iqiyi.pay.vip.models.Location;
import com.iqiyi.pay.vip.pingback.VipPingbackHelper;
import com.iqiyi.pay.vip.utils.VipJumpUtil;

import java.util.List;

import org.velreren.android.video.pay.R;

public class VipCommodityView extends LinearLayout {
   
    /**
     * The inflated layout is attached to this view, so rootView is this view itself: the title
     * sits at child 0, then the rows, then the foot.
     */
    private LinearLayout rootView;
    private TextView goodsHeadTitle;


    private List<CommodityLocation> mGoodsList;
    /**
     * true means folded to the "1" rows. expand keeps it in step with the foot it adds, and
     * showGoods reads it so that a refresh keeps the current fold state.
     */
    private boolean foldStatus = true;

    public VipCommodityView(Context context) {
        super(context);
        init(context);
    }

    public VipCommodityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VipCommodityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipCommodityView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as the parent attaches the layout and returns this view, which is
        // why the cast to LinearLayout holds.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_commodity, this);
        rootView = (LinearLayout) root;
        goodsHeadTitle = (TextView) rootView.findViewById(R.id.goodsHeadTitle);
    }

    /**
     * position is the row's index in the full list, not its place on screen, and the row content
     * comes only from location. Each row is appended after the existing children, so the order of
     * calls decides where it lands.
     */
    private void addOne(final int position, CommodityLocation location) {
        View view = View.inflate(getContext(), R.layout.p_vip_commodity_unit, null);
        if (view != null) {
            final RelativeLayout layout = (RelativeLayout) view;
            ViewHolder viewHolder = new ViewHolder(getContext(), layout);
            viewHolder.bind(getContext(), position, location);
            rootView.addView(layout);
        }
    }

    /**
     * Removes every row and the foot, keeping the title at child 0 even while it is hidden. With a
     * title and 4 more children, it removes 4 views starting at index 1.
     */
    private void clearAllItems() {
        int offset = goodsHeadTitle != null ? 1 : 0;
        int count = rootView.getChildCount();

        if (count > offset) {
            rootView.removeViews(offset, count - offset);
        }
    }

    /**
     * true appends the "1" rows in list order and, if any row is "0", a foot that unfolds. false
     * appends the "0" rows below those already shown and, if there were any, a foot that folds.
     * Rows with any other defaultShow value are never shown. Example with defaultShow "1","0","1":
     * true adds rows 0 and 2 plus a "more" foot, and tapping it adds row 1 below them plus a
     * collapse foot.
     */
    private void expand(boolean fullDisplay) {
        if (fullDisplay) {
            boolean needRemFoot = false;

            for (int i = 0; i < mGoodsList.size(); i++) {
                CommodityLocation location = mGoodsList.get(i);
                if ("1".equals(location.defaultShow)) {
                    addOne(i, location);
                } else if ("0".equals(location.defaultShow)) {
                    needRemFoot = true;
                }
            }

            // This foot is built with false, so its tap calls expand(false) and does not clear the
            // rows.
            if (needRemFoot) {
                showFoot(false);
            }

            foldStatus = true;
        } else {
            boolean needAddFoot = false;

            for (int i = 0; i < mGoodsList.size(); i++) {
                CommodityLocation location = mGoodsList.get(i);
                if ("0".equals(location.defaultShow)) {
                    addOne(i, location);
                    needAddFoot = true;
                }
            }

            if (needAddFoot) {
                showFoot(true);
            }

            foldStatus = false;
        }
    }

    /**
     * Only a non-empty text shows the title. A tap opens the url in a web page
     * titled with that same text.
     */
    private void showHead(final Location location) {
        if (goodsHeadTitle != null) {
            if (!BaseCoreUtil.isEmpty(location.text)) {
                goodsHeadTitle.setText(location.text);
                goodsHeadTitle.setVisibility(VISIBLE);

                if (!BaseCoreUtil.isEmpty(location.url)) {
                    goodsHeadTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            QYPayWebviewBean bean = new QYPayWebviewBean.Builder()
                                    .setUrl(location.url)
                                    .setTitle(location.text)
                                    .build();
                            PayBaseInfoUtils.toWebview(getContext(), bean);
                        }
                    });
                }
            } else {
                goodsHeadTitle.setVisibility(GONE);
            }
        }
    }

    /**
     * A null or empty list hides the whole view and leaves the stored list, the title and the rows
     * as they were. titleLocation is read only when the list has items.
     */
    public void show(Location titleLocation, List<CommodityLocation> commodityLocations) {
        int visible = View.GONE;

        if (commodityLocations != null && commodityLocations.size() > 0) {
            visible = View.VISIBLE;

            this.mGoodsList = commodityLocations;

            showHead(titleLocation);
            showGoods();
        }

        setVisibility(visible);
    }

    /**
     * fullDisplay picks the label and what a tap does. true uses the second string and arrow 18,
     * and a tap clears rows and foot and re-adds only the "1" rows. false uses the first string
     * and arrow 17, and a tap appends the "0" rows. The foot removes itself before expand runs, so
     * the new foot is not stacked on the old one.
     */
    public void showFoot(final boolean fullDisplay) {
        View view = View.inflate(getContext(), R.layout.p_vip_commodity_foot, null);
        if (view != null) {
            final RelativeLayout footView = (RelativeLayout) view;
            // The foot is 50dp tall, converted to pixels for the layout params.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    BaseCoreUtil.dip2px(getContext(), 50));
            footView.setLayoutParams(lp);

            final TextView moreTitleText = (TextView) footView.findViewById(R.id.goodsMoreTitle);
            View moreArrowView = footView.findViewById(R.id.goodsMoreArrow);

            if (fullDisplay) {
                moreTitleText.setText(getContext().getString(R.string.p_vip_more_goods2));
                moreArrowView.setBackgroundResource(R.drawable.p_arrow_18);
            } else {
                moreTitleText.setText(getContext().getString(R.string.p_vip_more_goods));
                moreArrowView.setBackgroundResource(R.drawable.p_arrow_17);
            }

            footView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootView.removeView(footView);

                    if (fullDisplay) {
                        clearAllItems();
                    }

                    expand(fullDisplay);
                }
            });

            rootView.addView(footView);
        }
    }

    /**
     * Rebuilds from scratch, so repeated calls don't duplicate rows. When folded, expand(true)
     * adds the "1" rows itself. When unfolded, the "1" rows are added here first, because
     * expand(false) only appends the "0" rows and the collapse foot.
     */
    public void showGoods() {
        if (mGoodsList != null && mGoodsList.size() > 0) {
            clearAllItems();

            if (!foldStatus) {
                for (int i = 0; i < mGoodsList.size(); i++) {
                    CommodityLocation location = mGoodsList.get(i);
                    if ("1".equals(location.defaultShow)) {
                        addOne(i, location);
                    }
                }
            }

            expand(foldStatus);
        }
    }


    /**
     * Holds the views of one inflated row. Each row gets a new holder, and the holder is not kept
     * on the view.
     */
    public static class ViewHolder {
        RelativeLayout view;
        RelativeLayout leftPannel;
        ImageView goodsImageView;
        TextView goodsTitleText;
        TextView goodsMarketTitleText;
        TextView goodsSubTitleText;

        ViewHolder(final Context context, View rootView) {
            initView(context, rootView);

            leftPannel = (RelativeLayout) rootView.findViewById(R.id.leftPannel);
            goodsImageView = (ImageView) rootView.findViewById(R.id.goodsImg);
            goodsTitleText = (TextView) rootView.findViewById(R.id.goodsTitle);
            goodsMarketTitleText = (TextView) rootView.findViewById(R.id.goodsMarketTitle);
            goodsSubTitleText = (TextView) rootView.findViewById(R.id.goodsSubTitle);
        }

        private void initView(final Context context, View rootView) {
            view = (RelativeLayout) rootView;
        }

        /**
         * A null location leaves the row unbound. Each row is 60dp tall. An empty text keeps
         * whatever title the layout already has.
         */
        public void bind(final Context context, int position, final CommodityLocation commodityLocation) {
            if (commodityLocation != null) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, BaseCoreUtil.dip2px(context,
                        60f));
                view.setLayoutParams(lp);

                if (!BaseCoreUtil.isEmpty(commodityLocation.icon)) {
                    goodsImageView.setTag(commodityLocation.icon);
                    ImageLoader.loadImage(goodsImageView);
                    goodsImageView.setVisibility(View.VISIBLE);
                } else {
                    goodsImageView.setVisibility(View.GONE);
                }

                if (!BaseCoreUtil.isEmpty(commodityLocation.text)) {
                    goodsTitleText.setText(commodityLocation.text);
                }

                // 营销文案
                if (!BaseCoreUtil.isEmpty(commodityLocation.marketingText)) {
                    // With marketing text, the title and the marketing text share the width at 9
                    // ems each. Without it, the title alone may take 18 ems.
                    goodsTitleText.setMaxEms(9);
                    goodsMarketTitleText.setMaxEms(9);
                    goodsMarketTitleText.setText(commodityLocation.marketingText);
                    goodsMarketTitleText.setVisibility(View.VISIBLE);
                } else {
                    goodsTitleText.setMaxEms(18);
                    goodsMarketTitleText.setVisibility(View.GONE);
                }

                if (!BaseCoreUtil.isEmpty(commodityLocation.subheading)) {
                    // Measures the left panel with no constraints to get its natural width before
                    // layout has run.
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    leftPannel.measure(widthSpec, heightSpec);

                    // The subtitle's cap is the screen width minus the panel width minus 50. With
                    // 1080 and a 600 panel, the cap is 430.
                    int maxWidth = BaseCoreUtil.getWidth(context) - leftPannel.getMeasuredWidth() - 50;
                    goodsSubTitleText.setMaxWidth(maxWidth);
                    goodsSubTitleText.setText(commodityLocation.subheading);
                    goodsSubTitleText.setVisibility(View.VISIBLE);
                } else {
                    goodsSubTitleText.setVisibility(View.GONE);
                }

                // Only urlType "1", "2" or "3" makes the row tappable, and other values get no
                // click listener. A tap jumps through VipJumpUtil and then records a pingback with
                // the row's fc.
                if ("1".equals(commodityLocation.urlType) || "2".equals(commodityLocation.urlType) || "3".equals(commodityLocation.urlType)) {
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VipJumpUtil.jump(null, context, commodityLocation.urlType, commodityLocation.url, commodityLocation.text, commodityLocation.vipType, null);
                            VipPingbackHelper.clickGoods(commodityLocation.fc);
                        }
                    });
                }
            }
        }
    }
}
