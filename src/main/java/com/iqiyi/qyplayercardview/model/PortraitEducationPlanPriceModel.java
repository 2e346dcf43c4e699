/*
 * Shows a purchasable education plan row built from one _B item's meta list: title, struck-through
 * original price, discount price and an optional date. Prices arrive as integer strings in
 * hundredths, and generatePriceString formats them into string resources. bindViewData also fills
 * a PlayerToPaymentInterfaceParams. The album id and fc come from the player data instances keyed
 * by hashCode. The pid and service id come from the item's click-event ad data, and rpage, block
 * and rseat come from the item's card. Those params are attached to the purchase text as the
 * EDUCATION_PLAN_PURCHASE event.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.velreren.baselib.utils.app.ResourcesTool;

import java.text.DecimalFormat;

import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.data.repository.VideoPlayerExtraInfoRepository;
import org.teldetix.video.mode.PlayerToPaymentInterfaceParams;
import org.teldetix.video.player.QYAPPStatus;
import org.teldetix.video.tools.PlayTools;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitEducationPlanPriceModel extends AbstractPlayerCardModel<PortraitEducationPlanPriceModel.ViewHolder> {
    private static final String TAG = "PortraitEducationPlanPriceModel";

    /**
     * Given at construction; when null, bindViewData stops after the super call and fills nothing.
     */
    private _B mBObject;

    public PortraitEducationPlanPriceModel(CardStatistics cardStatistics, CardModelHolder cardModelHolder,
                                           _B bObject, CardMode cardMode) {
        super(cardStatistics, cardModelHolder,cardMode);
        mBObject = bObject;
        // Replaces the 0 from the field initializer, which runs first; it picks which
        // PlayerDataCenter and VideoPlayerExtraInfoRepository instances bindViewData reads.
        hashCode = QYAPPStatus.getInstance().getHashCode();
    }

    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder{
        //标题
        private TextView mTitleTxt;
        //课程套餐
        private TextView mPackPurchaseTxt;
        //原价
        private TextView mOldPriceTxt;
        //折扣价
        private TextView mDiscountPriceTxt;
        //日期
        private TextView mDateTxt;

        public ViewHolder(View v, ResourcesToolForPlugin resourceTool) {
            super(v, resourceTool);
            mTitleTxt = (TextView)v.findViewById(R.id.education_plan_price_title);
            mPackPurchaseTxt = (TextView)v.findViewById(R.id.pack_purchase);
            mOldPriceTxt = (TextView)v.findViewById(R.id.education_plan_original_price);
            mDiscountPriceTxt = (TextView)v.findViewById(R.id.education_plan_discount_price);
            mDateTxt = (TextView)v.findViewById(R.id.education_plan_date);
        }
    }

    @Override
    public int getModelType() {
        return 249;
    }

    /**
     * 创建viewholder
     */
    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    /**
     * 创建view
     */
    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
        return LayoutInflater.from(parent.getContext()).
                inflate(R.layout.player_portrait_educatrion_plan_price_model_new,null);
    }

    /**
     * The type argument names a string resource, resolved through ResourcesTool. Null or empty
     * input, or input that is not an int, yields "". For example "2900" fills the resource with
     * the int 29, and "2990" fills it with "29.90".
     */
    private String generatePriceString(String originalText,String type) {
        String res = "";
        if (TextUtils.isEmpty(originalText)) {
            return "";
        }

        try {
            int originalPrice = Integer.parseInt(originalText);
            // Whole amounts skip the decimal format, so 2900 shows as 29 rather than 29.00.
            if ((originalPrice % 100) == 0) {
                res = QyContext.sAppContext.getString(ResourcesTool.getResourceIdForString(type),
                        originalPrice / 100);
            }
            else {
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                // Converting to double before dividing keeps the hundredths, which integer
                // division would drop: 2990 becomes 29.9 and formats as "29.90"; -150 gives
                // "-1.50".
                double priceDouble = originalPrice / 1.00;
                priceDouble /= 100;
                res = QyContext.sAppContext.getString(ResourcesTool.getResourceIdForString(type),
                        decimalFormat.format(priceDouble));
            }
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
            DebugLog.d(TAG, "current price isn't a number");
        }

        return res;
    }

    private void setMetaInfo(PortraitEducationPlanPriceModel.ViewHolder viewHolder) {
        // Meta positions are fixed: 0 title, 1 original price, 2 discount price, 3 date; views for
        // positions past the end keep whatever text they had.
        if (mBObject.meta == null) {
            return;
        }
        int len = mBObject.meta.size();

        if (len >= 1) {
            String titleText = mBObject.meta.get(0).text != null ? mBObject.meta.get(0).text : "";
            viewHolder.mTitleTxt.setText(titleText);
        }

        if (len >= 2) {
            // No null check needed here, because generatePriceString turns null into "".
            String originalPrice = mBObject.meta.get(1).text;
            String originPriceText = generatePriceString(originalPrice, "education_plan_old_price");
            viewHolder.mOldPriceTxt.setText(originPriceText);
            // setFlags replaces the paint's whole flag set with strike-through instead of adding
            // it to the existing flags.
            viewHolder.mOldPriceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        if (len >= 3) {
            String discountPrice = mBObject.meta.get(2).text;
            String discountPriceText = generatePriceString(discountPrice,
                    "education_plan_discount_price");
            viewHolder.mDiscountPriceTxt.setText(discountPriceText);
        }

        if (len >= 4) {
            // The date view is only ever made visible here; with fewer than four entries its
            // visibility is left unchanged.
            viewHolder.mDateTxt.setVisibility(View.VISIBLE);
            String dataText = mBObject.meta.get(3).text != null ? mBObject.meta.get(3).text : "";
            viewHolder.mDateTxt.setText(dataText);
        }
    }

    /**
     * Writes nothing when the item has no card; otherwise all three fields are set, with "" for
     * any part not found, though block takes card.id as-is.
     */
    private void setPingbackParams(PlayerToPaymentInterfaceParams purchaseInterfaceParams) {
        String block = "";//block
        String rSource = "";//r_source
        String rseat = "";//rseat
        Card card = mBObject.card;

        if (card != null) {
            block = card.id;
            if (card.page != null && card.page.statistics != null) {
                rSource = card.page.statistics.rpage;
            }
            // rseat comes from the card's first item's show order, which need not be mBObject
            // itself.
            if (card.bItems != null && !card.bItems.isEmpty() && card.bItems.get(0) != null) {
                if (card.bItems.get(0).click_event != null &&
                        card.bItems.get(0).click_event.show_order != null) {
                    rseat = card.bItems.get(0).click_event.show_order;
                }
            }
            purchaseInterfaceParams.rpage = rSource;
            purchaseInterfaceParams.block = block;
            purchaseInterfaceParams.rseat = rseat;
        }

    }

    /**
     * 绑定viewholder
     */
    @Override
    public void bindViewData(Context mContext, PortraitEducationPlanPriceModel.ViewHolder holder,
                             ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        super.bindViewData(mContext, holder, mResourceTool, dependence);
        if (mBObject == null) {
            DebugLog.d(TAG, "current _B object is null");
            return;
        }
        setMetaInfo(holder);

        PlayerToPaymentInterfaceParams params = new PlayerToPaymentInterfaceParams();

        //album_id
        String albumId = PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoAlbumId();
        params.albumId = albumId;
        //fc
        if (PlayerDataCenter.getInstance(hashCode).getPlayerInfo() != null) {
            params.fc = PlayTools.getFc(VideoPlayerExtraInfoRepository.
                    getInstance(hashCode).getVideoPlayerExtraInfo().getFc(), hashCode);
        }

        // pid and service_id are set only when the whole chain to the ad data exists; otherwise
        // they keep their defaults.
        if (mBObject.click_event != null && mBObject.click_event.data != null &&
                mBObject.click_event.data.mAd != null && mBObject.click_event.data.mAd.data != null) {
            params.pid = mBObject.click_event.data.mAd.data.pid;
            params.service_id = mBObject.click_event.data.mAd.data.member_service_id;
        }

        setPingbackParams(params);

        // The same params object is both the event payload and the local event extra.
        EventData eventData = new EventData(this, params);

        holder.bindOutterLocalEvent(eventData, LocalEventConstants.Event.EDUCATION_PLAN_PURCHASE,params);
        holder.bindClickData(holder.mPackPurchaseTxt,eventData, -99999);
    }

    @Override
    protected void initEventData() {
    }

    @Override
    protected void initEventExtra() {
    }

    private int hashCode = 0;

}
