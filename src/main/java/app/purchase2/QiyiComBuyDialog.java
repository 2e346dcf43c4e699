/*
 * Shows an upgrade offer built from QiyiComBuyData: an optional organization name, plus expiry,
 * upgrade and button text taken from the first QYPurchaseInfo, with parts of the texts colored as
 * their dictionaries specify. The dialog is built once in the constructor and keeps a strong
 * reference to the activity. Show stores the data, and a click on the action button later passes
 * its first QYPurchaseInfo to onPurchaseConfirmed.
 */
package app.purchase2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;
import com.iqiyi.videoview.StyleResIds;

import purchase.UpgradeTextDic;

import java.util.List;

import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;

public class QiyiComBuyDialog implements View.OnClickListener {

    private Activity activity;
    private PurchaseActions listener;
    private Dialog dialog;
    private TextView organizationText;
    private TextView expireText;
    private TextView upgradeText;
    private TextView closeButton;
    private TextView actionButton;

    private QiyiComBuyData buyData;

    public QiyiComBuyDialog(Activity activity, PurchaseActions listener) {
        this.activity= activity;
        this.listener = listener;
        initDialog();
    }

    private void initDialog() {
        if (dialog != null) {
            return;
        }
        View view= LayoutInflater.from(activity).inflate(LayoutResIds.qiyiComBuyDialog, null);
        organizationText= view.findViewById(IdResIds.dialogTitle);
        expireText= view.findViewById(IdResIds.dialogExpireText);
        upgradeText= view.findViewById(IdResIds.dialogDescription);
        closeButton= view.findViewById(IdResIds.dialogClose);
        closeButton.setOnClickListener(this);
        actionButton= view.findViewById(IdResIds.dialogConfirm);
        actionButton.setOnClickListener(this);
        // 设置Dialog
        dialog= new Dialog(activity, StyleResIds.transparentDialog);
        // Unlike the other purchase dialogs, no window background or outside-touch setting is
        // applied here.
        dialog.setContentView(view);
    }

    private void setButtonText(QYPurchaseInfo info){
        // A null or empty button text keeps whatever text the button already has.
        if(info== null) return;

        String btText = info.getButtonText();
        if(!TextUtils.isEmpty(btText)){
            actionButton.setText(btText);
        }
    }

    private void setUpgradeText(QYPurchaseInfo info){
        if(info== null) return;

        String dua = info.getViewingUpgradeText();
        String template = info.getViewTextTemplate();
        if(TextUtils.isEmpty(dua)){
            upgradeText.setVisibility(View.GONE);
            return;
        }

        // Each entry i with a color and type 0 looks up the placeholder "$" followed by i+1 in the
        // template, and the first missing placeholder stops the loop. Example: template "Get $1
        // now" with text "HD" gives index 4, so characters 4 to 6 of the displayed text are
        // colored, and the template becomes "Get HD now" for the following lookups.
        int index =0;
        SpannableString spannable = new SpannableString(dua);
        List<UpgradeTextDic> dics = info.getViewUpgradeTextDics();
        if(dics!= null && dics.size() > 0){
            for (int i = 0; i < dics.size(); i++) {
                UpgradeTextDic dic = dics.get(i);
                String color = dic.getColor();
                int side = dic.getType();
                // Entries without a color, or with a type other than 0, are skipped but still use
                // up their placeholder number.
                if((!TextUtils.isEmpty(color))&& side== 0){
                    String text = dic.getText();
                    index = template.indexOf("$"+(i+1));
                    if(index==-1){
                        break;
                    }
                    else{
                        template = template.replace("$"+(i+1),text);
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)),index,index+text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        upgradeText.setText(spannable);
        upgradeText.setVisibility(View.VISIBLE);
    }

    private void setExpireText(QYPurchaseInfo info){
        if(info== null) return;

        String dua = info.getExpireObjUpgradeText();
        if(TextUtils.isEmpty(dua)){
            expireText.setVisibility(View.GONE);
            return;
        }


        // Here each colored entry is found by its first occurrence in the displayed text itself.
        // Example: in "Valid until end", the text "end" starts at 12, so characters 12 to 15 are
        // colored.
        SpannableString spannable = new SpannableString(dua);
        List<UpgradeTextDic> dics = info.getExpireObjUpgradeTextDics();
        if(dics!= null && dics.size() > 0){
            for (int i = 0; i < dics.size(); i++) {
                UpgradeTextDic dic = dics.get(i);
                String color = dic.getColor();
                int side = dic.getType();
                if((!TextUtils.isEmpty(color))&& side== 0){
                    String text = dic.getText();
                    int index = dua.indexOf(text);
                    // the highlighted part may be missing from the text
                    if(index==-1){
                        continue;
                    }
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)),index,index+text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        expireText.setText(spannable);
        expireText.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show(QiyiComBuyData buyData) {
        if(buyData== null) return;

        this.buyData = buyData;
        // A null or empty organization name hides the title view.
        String orgName= buyData.getOrganizationNameObj();
        if(!TextUtils.isEmpty(orgName)) {
            organizationText.setText(orgName);
            organizationText.setVisibility(View.VISIBLE);
        }else{
            organizationText.setVisibility(View.GONE);
        }

        List<QYPurchaseInfo> infos = buyData.getPurchaseData();
        // Only the first purchase info is shown; an empty list leaves the expiry, upgrade and
        // button views as the previous show set them.
        if( infos!= null && infos.size() > 0){
            QYPurchaseInfo info = infos.get(0);
            setExpireText(info);
            setUpgradeText(info);
            setButtonText(info);
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            // Close dismisses and reports the click to the listener as a coupon click.
            dialog.dismiss();
            listener.onCouponClick();
        }else if (v == actionButton){
            dismiss();
            if(listener!= null){
                // Reads the data stored by the last show; an empty purchase list means the click
                // only dismisses.
                List<QYPurchaseInfo> infos = buyData.getPurchaseData();
                if( infos!= null && infos.size() > 0){
                    QYPurchaseInfo info = infos.get(0);
                    listener.onPurchaseConfirmed(info);
                }
            }
        }
    }

}
