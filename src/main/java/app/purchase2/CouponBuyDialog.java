/*
 * Builds a purchase dialog once, on construction, and then fills its title, expiry, price and
 * coupon views on each call to show, according to a numeric purchase type. Button clicks go to a
 * PurchaseActions listener. The activity is held weakly, and exceptions inside show are rethrown
 * in debug builds and printed otherwise. Show also stores the BuyData that a later click on the
 * price view hands to onBuyData.
 */
package app.purchase2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.BuyInfoUtils;
import com.iqiyi.videoview.AdStateFlags;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;
import com.iqiyi.videoview.StringResIds;
import com.iqiyi.videoview.StyleResIds;
import com.iqiyi.videoview.util.ContextResolver;

import java.lang.ref.WeakReference;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

public class CouponBuyDialog implements View.OnClickListener {

    /**
     * Weak, so the dialog does not keep the activity alive; every use dereferences it again with
     * get.
     */
    private WeakReference<Activity> activityRef;
    private PurchaseActions listener;
    private Dialog dialog;
    private TextView titleText;
    private TextView expireText;
    private TextView priceText;
    private TextView closeButton;
    private TextView couponButton;
    private TextView couponLabel;

    /**
     * Set by show only after getBuyDataByType returns non-null, and handed to onBuyData when the
     * price view is clicked; stays null if no show got that far.
     */
    private BuyData buyData;


    public CouponBuyDialog(Activity activity, PurchaseActions listener) {
        activityRef= new WeakReference<>(activity);
        this.listener = listener;
        initDialog();
    }

    private void initDialog() {
        try {
            if (dialog == null) {
                // Views are inflated with the resolved context, but the Dialog itself is created
                // on the activity.
                Context context= ContextResolver.getOriginalOrGlobalContext(activityRef.get());
                View view= LayoutInflater.from(context).inflate(LayoutResIds.couponBuyDialog, null);
                titleText= view.findViewById(IdResIds.dialogTitle);
                couponLabel= view.findViewById(IdResIds.dialogCouponLabel);
                expireText= view.findViewById(IdResIds.dialogExpireText);
                priceText= view.findViewById(IdResIds.dialogBuy);
                priceText.setOnClickListener(this);
                couponButton= view.findViewById(IdResIds.dialogCoupon);
                couponButton.setOnClickListener(this);
                closeButton = view.findViewById(IdResIds.dialogClose);
                closeButton.setOnClickListener(this);
                // 设置Dialog
                dialog= new Dialog(activityRef.get(), StyleResIds.transparentDialog);
                dialog.setContentView(view);
                Window window= dialog.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                // Tapping outside does not cancel, so the dialog closes through its buttons via
                // onClick.
                dialog.setCanceledOnTouchOutside(false);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                // Debug builds rethrow construction failures; release builds only print the trace,
                // which leaves dialog null if the failure came before its creation.
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    private void performBuy() {
        if (listener == null) {
            return;
        }
        listener.onBuyData(buyData);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show(int type, String tvName, BuyInfo buyInfo) {
        try {
            String text= activityRef.get().getString(StringResIds.titleFormat, tvName);
            titleText.setText(text);

            // Always reads entry 0 of the buy info; a null result returns before the dialog is
            // shown, although the title has already been updated.
            BuyData data = BuyInfoUtils.getBuyDataByType(0, buyInfo);
            if (data == null) {
                return;
            }
            this.buyData= data;

            String expire = BuyInfoUtils.calculateDeallineTime(data.period, data.periodUnit);
            text= activityRef.get().getString(StringResIds.expireFormat, expire);
            expireText.setText(text);

            // Types 2 and 4 show the plain price and hide the coupon label. Example: price 600 and
            // vipPrice 300 put the formatted 300 on the coupon button, while price 300 and
            // vipPrice 300 hide that button. No branch makes the button visible again, so a hidden
            // button stays hidden on later calls.
            if (type == 2 || type == 4) {
                text= activityRef.get().getString(StringResIds.titleFormat, tvName);
                titleText.setText(text);
                text= activityRef.get().getString(StringResIds.priceFormat, BuyInfoUtils.fromatPrice(data.price));
                priceText.setText(text);
                if (data.price > data.vipPrice) {
                    text= activityRef.get().getString(StringResIds.vipPriceFormat, BuyInfoUtils.fromatPrice(data.vipPrice));
                    couponButton.setText(text);
                } else if (data.price <= data.vipPrice) {
                    couponButton.setVisibility(View.GONE);
                }
                couponLabel.setVisibility(View.GONE);
            } else if (type == 15) {
                text= activityRef.get().getString(StringResIds.vipTitleFormat, tvName);
                titleText.setText(text);
                text= activityRef.get().getString(StringResIds.priceFormat, BuyInfoUtils.fromatPrice(data.originPrice));
                priceText.setText(text);
                couponButton.setText(StringResIds.useCouponText);
            }  else if (type == 16) {
                text= activityRef.get().getString(StringResIds.vipTitleFormat, tvName);
                titleText.setText(text);
                text= activityRef.get().getString(StringResIds.priceFormat, BuyInfoUtils.fromatPrice(data.originPrice));
                priceText.setText(text);
                // Only the exact string "0" selects the no-coupon text; any other value, such as
                // "3", is formatted into the count text.
                if (buyInfo.vodCouponCount.equals("0")) {
                    couponButton.setText(StringResIds.noCouponText);
                } else {
                    text= activityRef.get().getString(StringResIds.couponCountFormat, buyInfo.vodCouponCount);
                    couponButton.setText(text);
                }
            } else if (type == 6) {
                text= activityRef.get().getString(StringResIds.vipTitleFormat, tvName);
                titleText.setText(text);
                // Same price rule as EvdeRexDialog. A price above originPrice leaves priceText
                // unchanged.
                if (data.price < data.originPrice) {
                    text= activityRef.get().getString(StringResIds.discountPriceFormat, BuyInfoUtils.fromatPrice(data.price), BuyInfoUtils.fromatPrice(data.originPrice));
                    SpannableString span= BuyInfoUtils.formatVipText(activityRef.get(), text, StyleResIds.couponPriceText, StyleResIds.originPriceText);
                    priceText.setText(span, TextView.BufferType.SPANNABLE);
                } else if (data.price == data.originPrice) {
                    text= activityRef.get().getString(StringResIds.priceFormat, BuyInfoUtils.fromatPriceNew(data.price));
                    priceText.setText(text);
                }
                // Type 6 is the only branch that shows the coupon label. Types not matched here
                // keep the price, button and label state that the previous call left.
                couponLabel.setVisibility(View.VISIBLE);
                if (buyInfo.vodCouponCount.equals("0")) {
                    couponButton.setText(StringResIds.vipNoCouponText);
                } else {
                    text= activityRef.get().getString(StringResIds.vipCouponCountFormat, buyInfo.vodCouponCount);
                    couponButton.setText(text);
                }
            }
            // Unlike EvdeRexDialog there is no isShowing check. A call while visible repopulates
            // the content and shows it again.
            dialog.show();
        }catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            // The close button finishes the host activity only while the ad-state flag is enabled;
            // otherwise the click just dismisses.
            if (AdStateFlags.enabled) {
                activityRef.get().finish();
            }
        }else if (v == priceText){
            performBuy();
        }else if (v== couponButton){
            if(listener!= null){
                // The coupon button leads to login rather than to a coupon action.
                listener.onLogin();
            }
        }
        // Runs for every click, so each of the three buttons also closes the dialog.
        dismiss();
    }

}
