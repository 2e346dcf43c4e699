/*
 * Shows marketing cards on a payment result screen and handles their button clicks and tracking. A
 * caller sets the ad space model, the cashier kind and the pay result. The RecyclerView then asks
 * for the item count and view types and binds holders. The setters never notify the adapter, so
 * the caller must refresh it after changing data. In the common cashier all cards share one row
 * whose layout fits one, two or three cards; otherwise each card gets its own single-card row.
 * Binding fills backgrounds, logos, texts and buttons through shared helpers and sends a show
 * pingback; a click either claims a coupon or opens a page, then sends a click pingback.
 */
package com.iqiyi.pay.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PayPingbackHelper;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.biz.PayRegisteredTask;
import com.iqiyi.pay.common.models.PayResultAdSpaceItemModel;
import com.iqiyi.pay.common.models.PayResultAdSpaceModel;
import com.iqiyi.pay.common.models.PayResultGetCouponModel;
import com.iqiyi.pay.common.request.CommonPayRequestBuilder;
import com.velreren.net.adapter.INetworkCallback;

import java.util.List;

import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

public class PayResultAdvertiseSpaceAdapter extends RecyclerView.Adapter<PayResultAdvertiseSpaceAdapter.BaseViewHolder> {

    /**
     * View types picked from the card count, each mapped to its own layout and holder in
     * onCreateViewHolder.
     */
    private final static int ONE_AD_SPACE_TYPE = 1000;
    private final static int TWO_AD_SPACE_TYPE = 1001;
    private final static int THREE_AD_SPACE_TYPE = 1002;
    private final static String TAG = "PayResultAdvertiseSpaceAdapter";
    /**
     * Values of model.type that jumpToSpecifiedPage routes to the H5 page or to registration; any
     * other value only shows a toast.
     */
    private static final String TYPE_H5 = "h5";
    private static final String TYPE_BIN = "biz";
    /**
     * Block names for click pingbacks, chosen by the slot a card fills in its row (first, second,
     * third), not by its list position.
     */
    private static final String MARKET_FIRST = "marketing_1";
    private static final String MARKET_SECOND = "marketing_2";
    private static final String MARKET_THIRD = "marketing_3";

       private Context mContext;
       private LayoutInflater mLayoutInflater;
       private PayResultAdSpaceModel adSpaceModel;
       /**
        * Supplies the partner sent as bzid in both pingbacks; while it is null, bzid is sent
        * empty.
        */
       private CashierPayResultInternal mCashierPayResult;
       /**
        * Drives the item count, the view type, the order of the two text lines and the rpage value
        * of the pingbacks.
        */
       private boolean isCommonCashier;
       /**
        * Holds the list from the last model that carried one; setAdSpaceModel never clears it, so
        * a later null model keeps the old count.
        */
       private List<PayResultAdSpaceItemModel> markets;

    public PayResultAdvertiseSpaceAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Common cashier puts every card in one row, so two markets give a count of 1; otherwise
        // three markets give three single-card rows.
        if (isCommonCashier) {
            return markets != null ? 1 : 0;
        } else {
            return markets != null ? markets.size() : 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // In common mode the card count picks the layout: 2 markets give TWO_AD_SPACE_TYPE. A
        // non-null empty list or four or more entries reach the default branch and throw.
        int marketCount = markets != null ? markets.size() : 0;
        if (isCommonCashier) {
            switch (marketCount) {
                case 1:
                    return ONE_AD_SPACE_TYPE;
                case 2:
                    return TWO_AD_SPACE_TYPE;
                case 3:
                    return THREE_AD_SPACE_TYPE;
                default:
                    throw new IllegalStateException("Invalid view type: " + position);
            }


        } else {
            return ONE_AD_SPACE_TYPE;
        }

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Every holder gets the whole model; each subclass decides which entries it reads.
        holder.bindData(position, adSpaceModel);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ONE_AD_SPACE_TYPE:
                return new OneAdvertiseSpaceViewHolder(parent);
            case TWO_AD_SPACE_TYPE:
                return new TwoAdvertiseSpaceViewHolder(parent);
            case THREE_AD_SPACE_TYPE:
                return new ThreeAdvertiseSpaceViewHolder(parent);
            default:
                throw new IllegalStateException("Invalid view type: " + viewType);

        }
    }

    /**
     * A null model or a model without markets still replaces adSpaceModel, but markets keeps its
     * previous list.
     */
    public void setAdSpaceModel(PayResultAdSpaceModel adSpaceModel) {
        this.adSpaceModel = adSpaceModel;
        if (adSpaceModel != null && adSpaceModel.markets != null) {
            markets = adSpaceModel.markets;
        }
    }

    public void setCommonCashier(boolean isCommonCashier) {
        this.isCommonCashier = isCommonCashier;
    }

    public void setmCashierPayResult(CashierPayResultInternal mCashierPayResult) {
        this.mCashierPayResult = mCashierPayResult;
    }

    /**
     * Base holder whose bindData only logs; subclasses call it first and then fill their views.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void bindData(int position, PayResultAdSpaceModel adSpaceModel) {
            DbLog.i(TAG, "baseViewHolder bind");
        }

    }

    class OneAdvertiseSpaceViewHolder extends BaseViewHolder {

        /**
         * Field initializers run after the super constructor has set itemView, so these lookups
         * search the inflated layout.
         */
        private RelativeLayout oneAdSpaceRl = (RelativeLayout) itemView.findViewById(R.id.p_one_ad_space_rl);
        private ImageView iconImg = (ImageView) itemView.findViewById(R.id.icon);
        private TextView firstLineTv = (TextView) itemView.findViewById(R.id.p_first_line_tv);
        private TextView secondLineTv = (TextView) itemView.findViewById(R.id.p_second_line_tv);
        private Button receiveBtn = (Button) itemView.findViewById(R.id.p_receive_btn);

        public OneAdvertiseSpaceViewHolder(ViewGroup parent) {
            super(mLayoutInflater.inflate(R.layout.p_common_result_one_ad_space_layout, parent, false));

        }

        @Override
        void bindData(int position, PayResultAdSpaceModel adSpaceModel) {
            super.bindData(position, adSpaceModel);
            if (adSpaceModel != null && adSpaceModel.markets != null && !adSpaceModel.markets.isEmpty()) {
                // Position indexes the list directly, so in non-common mode position 2 binds the
                // third card.
                final PayResultAdSpaceItemModel model = adSpaceModel.markets.get(position);

                setBackground(model.cardBackground, oneAdSpaceRl);
                // The logo passes true, so a failed logo load removes the icon with GONE instead
                // of leaving blank space.
                setBackground(model.logo, iconImg, true);
                setText(model, firstLineTv, secondLineTv, oneAdSpaceRl);
                setBtnName(model, receiveBtn);
                // Every single-card row reports the MARKET_FIRST block, whatever its position.
                setOnclick(model, receiveBtn, MARKET_FIRST);
                sendAdSpaceShowPingback(model);


            }

        }

    }


    class TwoAdvertiseSpaceViewHolder extends BaseViewHolder {

        private LinearLayout leftAdSpaceLl = (LinearLayout) itemView.findViewById(R.id.p_left_ad_space);
        /**
         * Each slot reuses the same child ids, so lookups are scoped to the slot container to find
         * that slot's views.
         */
        private ImageView leftIconImg = (ImageView) leftAdSpaceLl.findViewById(R.id.icon);
        private TextView leftFirstLineTv = (TextView) leftAdSpaceLl.findViewById(R.id.p_first_line_tv);
        private TextView leftSecondLineTv = (TextView) leftAdSpaceLl.findViewById(R.id.p_second_line_tv);
        private Button leftReceiveBtn = (Button) leftAdSpaceLl.findViewById(R.id.p_third_line_btn);

        private LinearLayout rightAdSpaceLl = (LinearLayout) itemView.findViewById(R.id.p_right_ad_space);
        private ImageView rightIconImg = (ImageView) rightAdSpaceLl.findViewById(R.id.icon);
        private TextView rightFirstLineTv = (TextView) rightAdSpaceLl.findViewById(R.id.p_first_line_tv);
        private TextView rightSecondLineTv = (TextView) rightAdSpaceLl.findViewById(R.id.p_second_line_tv);
        private Button rightReceiveBtn = (Button) rightAdSpaceLl.findViewById(R.id.p_third_line_btn);
        public TwoAdvertiseSpaceViewHolder(ViewGroup parent) {
            super(mLayoutInflater.inflate(R.layout.p_common_result_two_ad_space_layout, parent, false));
        }


        @Override
        void bindData(int position, PayResultAdSpaceModel adSpaceModel) {
            super.bindData(position, adSpaceModel);
            if (adSpaceModel != null && adSpaceModel.markets != null && !adSpaceModel.markets.isEmpty()) {

                // Indexes 0 and 1 of the cached markets list; this holder is only created when the
                // list has exactly two entries.
                PayResultAdSpaceItemModel leftModel = markets.get(0);
                setBackground(leftModel.cardBackground, leftAdSpaceLl);
                setBackground(leftModel.logo, leftIconImg);
                setText(leftModel, leftFirstLineTv, leftSecondLineTv, leftAdSpaceLl);
                sendAdSpaceShowPingback(leftModel);

                PayResultAdSpaceItemModel rightModel = markets.get(1);
                setBackground(rightModel.cardBackground, rightAdSpaceLl);
                setBackground(rightModel.logo, rightIconImg);
                setText(rightModel, rightFirstLineTv, rightSecondLineTv, rightAdSpaceLl);
                sendAdSpaceShowPingback(rightModel);

                // Buttons are wired after both cards' texts and backgrounds are set.
                setBtnName(leftModel, leftReceiveBtn);
                setOnclick(leftModel, leftReceiveBtn, MARKET_FIRST);

                setBtnName(rightModel, rightReceiveBtn);
                setOnclick(rightModel, rightReceiveBtn, MARKET_SECOND);


            }

        }

    }


    class ThreeAdvertiseSpaceViewHolder extends BaseViewHolder {


        private LinearLayout leftAdSpaceLl = (LinearLayout) itemView.findViewById(R.id.p_left_ad_space);
        private ImageView leftIconImg = (ImageView) leftAdSpaceLl.findViewById(R.id.icon);
        private TextView leftFirstLineTv = (TextView) leftAdSpaceLl.findViewById(R.id.p_first_line_tv);
        private TextView leftSecondLineTv = (TextView) leftAdSpaceLl.findViewById(R.id.p_second_line_tv);
        private Button leftReceiveBtn = (Button) leftAdSpaceLl.findViewById(R.id.p_third_line_btn);

        private LinearLayout midAdSpaceLl = (LinearLayout) itemView.findViewById(R.id.p_mid_ad_space);
        private ImageView midIconImg = (ImageView) midAdSpaceLl.findViewById(R.id.icon);
        private TextView midFirstLineTv = (TextView) midAdSpaceLl.findViewById(R.id.p_first_line_tv);
        private TextView midSecondLineTv = (TextView) midAdSpaceLl.findViewById(R.id.p_second_line_tv);
        private Button midReceiveBtn = (Button) midAdSpaceLl.findViewById(R.id.p_third_line_btn);

        private LinearLayout rightAdSpaceLl = (LinearLayout) itemView.findViewById(R.id.p_right_ad_space);
        private ImageView rightIconImg = (ImageView) rightAdSpaceLl.findViewById(R.id.icon);
        private TextView rightFirstLineTv = (TextView) rightAdSpaceLl.findViewById(R.id.p_first_line_tv);
        private TextView rightSecondLineTv = (TextView) rightAdSpaceLl.findViewById(R.id.p_second_line_tv);
        private Button rightReceiveBtn = (Button) rightAdSpaceLl.findViewById(R.id.p_third_line_btn);

        public ThreeAdvertiseSpaceViewHolder(ViewGroup parent) {
            super(mLayoutInflater.inflate(R.layout.p_common_result_three_ad_space_layout, parent, false));
        }

        @Override
        void bindData(int position, PayResultAdSpaceModel adSpaceModel) {
            super.bindData(position, adSpaceModel);


            if (adSpaceModel != null && adSpaceModel.markets != null && !adSpaceModel.markets.isEmpty()) {

                // Indexes 0 to 2; this holder is only created when the list has exactly three
                // entries.
                PayResultAdSpaceItemModel leftModel = adSpaceModel.markets.get(0);
                setBackground(leftModel.cardBackground, leftAdSpaceLl);
                setBackground(leftModel.logo, leftIconImg);
                setText(leftModel, leftFirstLineTv, leftSecondLineTv, leftAdSpaceLl);
                sendAdSpaceShowPingback(leftModel);

                PayResultAdSpaceItemModel midModel = adSpaceModel.markets.get(1);
                setBackground(midModel.cardBackground, midAdSpaceLl);
                setBackground(midModel.logo, midIconImg);
                setText(midModel, midFirstLineTv, midSecondLineTv, midAdSpaceLl);
                sendAdSpaceShowPingback(midModel);

                PayResultAdSpaceItemModel rightModel = adSpaceModel.markets.get(2);
                setBackground(rightModel.cardBackground, rightAdSpaceLl);
                setBackground(rightModel.logo, rightIconImg);
                setText(rightModel, rightFirstLineTv, rightSecondLineTv, rightAdSpaceLl);
                sendAdSpaceShowPingback(rightModel);

                setBtnName(leftModel, leftReceiveBtn);
                setOnclick(leftModel, leftReceiveBtn, MARKET_FIRST);

                setBtnName(midModel, midReceiveBtn);
                setOnclick(midModel, midReceiveBtn, MARKET_SECOND);

                setBtnName(rightModel, rightReceiveBtn);
                setOnclick(rightModel, rightReceiveBtn, MARKET_THIRD);


            }


        }
    }

    /**
     * 设置广告位背景图片
     */

    private void setBackground(String backgroundUrl, final View setBackgroundView) {
        // Defaults to INVISIBLE on a failed load, so the view still takes up its space.
        setBackground(backgroundUrl, setBackgroundView, false);
    }

    /**
     * 设置广告位背景图片
     */

    private void setBackground(String backgroundUrl, final View setBackgroundView, final boolean isVersionBefore5) {
        try {
            // An empty URL starts no load, so the view keeps the background and visibility it
            // already had, for example from a recycled holder.
            if (!BaseCoreUtil.isEmpty(backgroundUrl)) {
                // Loads the image asynchronously; the view is updated only when the listener
                // fires.
                ImageLoader.loadImage(mContext, backgroundUrl, new AbstractImageLoader.ImageListener() {
                    @Override
                    public void onSuccessResponse(Bitmap bitmap, String s) {
                        if (bitmap != null) {
                            BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), bitmap);
                            setBackgroundView.setBackgroundDrawable(bd);
                            setBackgroundView.setVisibility(View.VISIBLE);
                        } else {
                            // A null bitmap is treated like a failed load.
                            setBackgroundView.setVisibility(isVersionBefore5 ? View.GONE : View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onErrorResponse(int i) {
                        setBackgroundView.setVisibility(isVersionBefore5 ? View.GONE : View.INVISIBLE);
                    }
                });
            }
        } catch (Exception e) {
            DbLog.e(TAG, "return error data");
        }
    }

    /**
     * 设置文本
     */
    private void setText(PayResultAdSpaceItemModel itemModel, TextView firstLine, TextView secondLine, View rootView) {
        try {
            if (itemModel != null) {
                String firstLineText;
                String secondLineText;
                int firstLineTextColor;
                int secondLineTextColor;
                // Common cashier shows title then description; other cashiers swap the two lines
                // and their colors.
                if (isCommonCashier) {
                    //通用收银台：先放置title 再放置description
                    firstLineText = itemModel.title;
                    // Color.parseColor throws on a color string it cannot parse, which the catch
                    // below logs. All four colors are parsed before any view is touched, so a bad
                    // color leaves both lines and the root visibility unchanged.
                    firstLineTextColor = Color.parseColor(itemModel.titleColor);

                    secondLineText = itemModel.description;
                    secondLineTextColor = Color.parseColor(itemModel.descriptionColor);
                } else {
                    //否则先放置description 再放置title
                    firstLineText = itemModel.description;
                    firstLineTextColor = Color.parseColor(itemModel.descriptionColor);
                    secondLineText = itemModel.title;
                    secondLineTextColor = Color.parseColor(itemModel.titleColor);
                }
                firstLine.setText(firstLineText);
                secondLine.setText(secondLineText);
                firstLine.setTextColor(firstLineTextColor);
                secondLine.setTextColor(secondLineTextColor);
                rootView.setVisibility(View.VISIBLE);
            } else {
                // A null item hides its card but keeps its space in the row.
                rootView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            DbLog.e(TAG, "data error");
        }
    }


    /**
     * 设置按钮文案
     */
    private void setBtnName(final PayResultAdSpaceItemModel itemModel, final Button btn) {
        // Null input leaves the button as it was.
        if (itemModel == null || btn == null) {
            return;
        }
        try {
            String btnName = itemModel.btnNane;
            if (!BaseCoreUtil.isEmpty(btnName)) {
                btn.setText(btnName);
                // The text is set before the color is parsed, so a bad color keeps the new text
                // but skips the background load.
                btn.setTextColor(Color.parseColor(itemModel.buttonNameColor));
                // A failed background load is ignored and the button keeps its current background.
                ImageLoader.loadImage(mContext, itemModel.buttonBackgroud, new AbstractImageLoader.ImageListener() {
                    @Override
                    public void onSuccessResponse(Bitmap bitmap, String s) {
                        if (bitmap != null) {
                            BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), bitmap);
                            btn.setBackgroundDrawable(bd);
                        }
                    }

                    @Override
                    public void onErrorResponse(int i) {

                    }
                });
            } else if (mContext != null) {
                // An empty button name falls back to the default label without changing color or
                // background.
                btn.setText(mContext.getString(R.string.p_ok));
            }

        } catch (Exception e) {
            DbLog.e(TAG, "data error");
        }


    }


    /**
     * 设置点击事件
     */
    private void setOnclick(final PayResultAdSpaceItemModel model, final Button button, final String block) {

        // The tag holds whether the coupon was claimed. Each bind resets it to false, and
        // toProcessClickLogic casts it to boolean, so it must always hold a Boolean.
        button.setTag(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click logic runs first; the pingback is sent whatever that logic did.
                toProcessClickLogic(model,button);
                sendClickPingback(block, model);
            }
        });
    }

    private void toProcessClickLogic(PayResultAdSpaceItemModel model,Button button){
        // With a coupon link, the first click (tag false) sends the claim request; after a
        // successful claim the tag is true and the next click jumps to the page. Without a link
        // every click jumps.
        if (!BaseCoreUtil.isEmpty(model.couponsLink) && !((boolean) button.getTag())){
            getCoupon(model,button);
        }else {
            jumpToSpecifiedPage(mContext, model);
        }
    }


    /**
     * 根据type跳转到H5页面或注册业务
     */
    private void jumpToSpecifiedPage(Context context, PayResultAdSpaceItemModel model) {
        if (model != null) {
            // A string switch on a null type throws NullPointerException, so type must be set on
            // every model.
            switch (model.type) {
                case TYPE_H5:
                    toH5Page(model);
                    break;
                case TYPE_BIN:
                    toGoRegister(model);
                    break;
                default:
                    PayToast.showCustomToast(context, "type is wrong");
                    break;
            }
        }
    }

    /**
     * 跳转到H5页面
     */
    private void toH5Page(PayResultAdSpaceItemModel model) {
        // Nothing opens when the context or link is missing.
        if (mContext != null && model != null && !BaseCoreUtil.isEmpty(model.H5Link)) {
            QYPayWebviewBean payWebviewBean = new QYPayWebviewBean.Builder().setUrl(model.H5Link).build();
            PayBaseInfoUtils.toWebview(mContext, payWebviewBean);
        }

    }

    /**
     * 按bizData进入注册业务
     */

    private void toGoRegister(PayResultAdSpaceItemModel model) {
        if (mContext != null && model != null && !BaseCoreUtil.isEmpty(model.bizData)) {
            // Hands bizData to the PayRegisteredTask singleton, which does the rest of the
            // registration flow.
            PayRegisteredTask.getInstance().initRegisteredData(mContext, model.bizData);
        }
    }


    /**
     * 如果 couponLink不为空
     * 那么当用户点击 即先尝试领取优惠券 成功以后会切换为文字“去使用”
     * 领取未成功 则提示该券已被领完 那么广告位不再允许点击
     * 当“去使用”的时候 才按照type进行相应页面的跳转
     */
    private void getCoupon(PayResultAdSpaceItemModel model, final Button button) {
        boolean isHasCouponLink = model != null && !BaseCoreUtil.isEmpty(model.couponsLink);
        if (isHasCouponLink) {
            // The request is sent asynchronously; the button changes only when a response arrives.
            CommonPayRequestBuilder.getCouponReq(model.couponsLink).sendRequest(new INetworkCallback<PayResultGetCouponModel>() {
                @Override
                public void onResponse(PayResultGetCouponModel response) {
                    // Only a response whose code equals A00000 counts as claimed: the tag turns
                    // true, so the next click jumps, and the button shows the go-to-use label.
                    if (response != null && "A00000".equals(response.code)) {
                        button.setTag(true);
                        button.setEnabled(true);
                        button.setText(mContext.getString(R.string.p_go_to_use));
                    } else {
                        // Any other code disables the button; the tag stays false, but the
                        // disabled button takes no more clicks.
                        button.setEnabled(false);
                        button.setText(mContext.getString(R.string.p_has_been_looted));
                    }
                }

                @Override
                public void onErrorResponse(Exception e) {
                    // A network failure only logs, leaving the button and tag unchanged, so the
                    // next click tries the claim again.
                    DbLog.i(TAG, e.toString());

                }
            });
        }


    }

    /**
     * 运营位展示打点
     */
    private void sendAdSpaceShowPingback(PayResultAdSpaceItemModel itemModel) {
        // rpage tells the two cashier result pages apart in both pingbacks.
        String rPage = isCommonCashier ? "common_cashier_result" : "qidou_cashier_result";
        String bzid = "";
        if (mCashierPayResult != null) {
            bzid = mCashierPayResult.getPartner();
        }
        String mRblock = "";
        String mRseat = "";
        if (itemModel != null) {
            // Both block and rseat are filled from the item's rseat, unlike the click pingback
            // whose block is a slot name.
            mRblock = itemModel.rseat;
            mRseat = itemModel.rseat;
        }
        // t=21 marks a show event; this runs on every bind, so a holder bound again sends another
        // show.
        PayPingback advertiseClickPingback = PayPingbackHelper.initPingback().add("t", "21").add("rpage", rPage).add("block", mRblock).add("rseat", mRseat).add("bzid", bzid);
        advertiseClickPingback.send();
    }

    /**
     * 运营位点击打点
     */
    private void sendClickPingback(String block, PayResultAdSpaceItemModel mode) {
        // Same rpage and bzid rules as the show pingback.
        String rPage = isCommonCashier ? "common_cashier_result" : "qidou_cashier_result";
        String bzid = mCashierPayResult != null ? mCashierPayResult.getPartner() : "";
        String mRseat = mode != null ? mode.rseat : "";
        // t=20 marks a click; block is the slot constant passed from setOnclick.
        PayPingback bindCardPingback = PayPingbackHelper.initPingback().add("t", "20")
                .add("rpage", rPage).add("block", block)
                .add("rseat", mRseat)
                .add("bzid", bzid);

        bindCardPingback.send();
    }

}
