/*
 * Shows a one-button purchase confirmation that is built once at construction and filled by show
 * from the first BuyData entry and the numeric type. The confirm click acts on the type remembered
 * from that show. Title, expiry and price text depend on the type. buyData and buyType are written
 * only when the dialog was not already visible, and performBuy reads them later. Show, performBuy
 * and onClick each catch exceptions, rethrowing them in debug builds and printing them otherwise.
 */
package app.purchase2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.BuyInfoUtils;
import com.iqiyi.videoview.AdStateFlags;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;
import com.iqiyi.videoview.StringResIds;
import com.iqiyi.videoview.StyleResIds;
import com.iqiyi.videoview.util.ContextResolver;

import app.dialog2.ToastHelper;

import java.lang.ref.WeakReference;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class EvdeRexDialog implements View.OnClickListener {

    private WeakReference<Activity> activityRef;
    private PurchaseActions listener;
    private Dialog dialog;
    private TextView titleText;
    private TextView expireText;
    private TextView priceText;
    private TextView closeButton;
    private TextView buyButton;

    private BuyData buyData;
    /**
     * Purchase type from the last accepted show; performBuy acts on 5, 6 and 16 and does nothing
     * for any other value.
     */
    private int buyType;


    public EvdeRexDialog(Activity activity, PurchaseActions listener) {
        activityRef= new WeakReference<>(activity);
        this.listener = listener;
        initDialog();
    }

    private void initDialog() {
        try {
            if (dialog == null) {
                // Inflates with the resolved context, while the Dialog is created on the activity
                // itself.
                Context context= ContextResolver.getOriginalOrGlobalContext(activityRef.get());
                View view= LayoutInflater.from(context).inflate(LayoutResIds.evdeRexDialog, null);
                titleText= view.findViewById(IdResIds.dialogTitle);
                expireText= view.findViewById(IdResIds.dialogExpireText);
                priceText= view.findViewById(IdResIds.dialogDescription);
                closeButton= view.findViewById(IdResIds.dialogClose);
                closeButton.setOnClickListener(this);
                buyButton= view.findViewById(IdResIds.dialogConfirm);
                buyButton.setOnClickListener(this);
                // 设置Dialog
                dialog= new Dialog(activityRef.get(), StyleResIds.transparentDialog);
                // The content is laid out to fill the dialog window.
                dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                Window window= dialog.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                dialog.setCanceledOnTouchOutside(false);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    private void performBuy() {
        try {
            if (listener == null) {
                return;
            }
            // Type 5 hands the stored BuyData to the listener; types 6 and 16 show a short toast
            // and call onResume without passing any data.
            if (buyType == 5) {
                listener.onBuyData(buyData);
            } else if (buyType == 6) {
                String text= "VIP用户使用点播券";
                ToastHelper.showCustomToast(activityRef.get(), text, Toast.LENGTH_SHORT);
                listener.onResume();
            }else if (buyType == 16) {
                String text= "使用点播券";
                ToastHelper.showCustomToast(activityRef.get(), text, Toast.LENGTH_SHORT);
                listener.onResume();
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show(int type, String tvName, BuyInfo buyInfo) {
        try {
            BuyData data = BuyInfoUtils.getBuyDataByType(0, buyInfo);
            if (data == null) {
                return;
            }
            // A call while the dialog is visible is ignored entirely, so neither the text nor the
            // stored buyData and buyType change until the dialog is dismissed.
            if (!dialog.isShowing()) {
                String text;
                // Type 6 uses the VIP title format; every other type uses the standard one.
                if (type == 6) {
                    text= activityRef.get().getString(StringResIds.vipTitleFormat, tvName);
                    titleText.setText(text);
                }else {
                    text= activityRef.get().getString(StringResIds.titleFormat, tvName);
                    titleText.setText(text);
                }

                this.buyData = data;
                this.buyType = type;
                // The expiry text is derived from the BuyData period and its unit.
                String expire = BuyInfoUtils.calculateDeallineTime(data.period, data.periodUnit);
                text= activityRef.get().getString(StringResIds.expireFormat, expire);
                expireText.setText(text);
                if (type == 5) {
                    // Example: price 300 and originPrice 600 show both, styled as VIP price and
                    // original price. Equal prices show one plain price, and a price above
                    // originPrice sets nothing.
                    if (data.price < data.originPrice) {
                        text= activityRef.get().getString(StringResIds.discountPriceFormat, BuyInfoUtils.fromatPrice(data.price), BuyInfoUtils.fromatPrice(data.originPrice));
                        // The spans are built with the original context from ContextUtils rather
                        // than with the activity itself.
                        Context context= ContextUtils.getOriginalContext(activityRef.get());
                        SpannableString span= BuyInfoUtils.formatVipText(context, text, StyleResIds.vipPriceText, StyleResIds.originPriceText);
                        priceText.setText(span, TextView.BufferType.SPANNABLE);
                    } else if (data.price == data.originPrice) {
                        text= activityRef.get().getString(StringResIds.priceFormat, BuyInfoUtils.fromatPrice(data.price));
                        priceText.setText(text);
                    }
                }else if(type==6|| type==16){
                    String html= activityRef.get().getString(StringResIds.leftCouponFormat, buyInfo.leftCoupon);
                    priceText.setText(Html.fromHtml(html));
                }
                dialog.show();
            }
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
        try {
            if (v == closeButton) {
                // Close finishes the host activity only while the ad-state flag is enabled.
                if (AdStateFlags.enabled) {
                    activityRef.get().finish();
                }
            }else if (v == buyButton){
                performBuy();
            }
            // Dismissal follows both buttons, after performBuy has run for the confirm button.
            dismiss();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

}
