/*
 * Builds a purchase dialog once from a layout, fills its organization, expiry and asset lines and
 * up to two plan buttons from QiyiComBuyData, then shows it. bind stores the data so onClick can
 * map the first and second buttons back to plans at indexes 0 and 1 and report the choice through
 * PurchaseActions. The third button reports a coupon click instead. Each plan button's caption
 * comes from that plan's polish text, with placeholder segments colored per dictionary entry.
 */
package app.purchase2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;
import com.iqiyi.videoview.StyleResIds;

import java.util.List;

import org.velreren.android.corejar.model.ButtonPolishText;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;

import purchase.UpgradeTextDic;

public class PurchaseDialog implements View.OnClickListener {

    private Activity activity;
    private Dialog dialog;
    private TextView organizationView;
    private TextView expireView;
    private TextView assetView;
    private TextView firstButton;
    private TextView secondButton;
    private TextView thirdButton;
    private PurchaseActions listener;
    private QiyiComBuyData data;

    public PurchaseDialog(Activity activity, PurchaseActions listener) {
        this.activity = activity;
        this.listener = listener;
        buildDialog();
    }

    /**
     * The guard keeps the first dialog and its views on repeated calls. The constructor runs this,
     * so every view and the dialog exist before bind.
     */
    private void buildDialog() {
        if (dialog != null) {
            return;
        }

        View dialogView = LayoutInflater.from(activity).inflate(LayoutResIds.layoutPurchaseDialog, null);
        organizationView = (TextView) dialogView.findViewById(IdResIds.idOrganizationName);
        expireView = (TextView) dialogView.findViewById(IdResIds.idExpireCopywriter);
        assetView = (TextView) dialogView.findViewById(IdResIds.idAssetCopywriter);
        firstButton = (TextView) dialogView.findViewById(IdResIds.idFirstButton);
        firstButton.setOnClickListener(this);
        secondButton = (TextView) dialogView.findViewById(IdResIds.idSecondButton);
        secondButton.setOnClickListener(this);
        thirdButton = (TextView) dialogView.findViewById(IdResIds.idThirdButton);
        thirdButton.setOnClickListener(this);

        dialog = new Dialog(activity, StyleResIds.styleDialog);
        dialog.setContentView(dialogView);
    }

    /**
     * Leaves the button untouched when the info, its polish text, the text or the template is
     * missing or empty. Otherwise it sets the text with any colored spans and makes the button
     * visible.
     */
    private void bindPurchaseText(TextView button, QYPurchaseInfo info) {
        if (info != null) {
            ButtonPolishText polishText = info.getButtonPolishText();
            if (polishText != null) {
                String text = polishText.getText();
                String textTemplate = polishText.getTextTemplate();
                if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(textTemplate)) {
                    List<UpgradeTextDic> upgradeTextDic = polishText.getUpgradeTextDic();
                    SpannableString ss = new SpannableString(text);
                    if (upgradeTextDic != null && upgradeTextDic.size() > 0) {
                        // Placeholders in the template are numbered "$1", "$2", ... in list order
                        for (int i = 0; i < upgradeTextDic.size(); ++i) {
                            UpgradeTextDic item = upgradeTextDic.get(i);
                            if (item != null) {
                                String color = item.getColor();
                                int type = item.getType();
                                // Entries with an empty color or a type other than 0 are skipped,
                                // and their placeholder stays in the template.
                                if (!TextUtils.isEmpty(color) && type == 0) {
                                    String content = item.getText();
                                    // Offsets come from the template after earlier replacements.
                                    // For example, the template "$1 off $2" with contents "30%"
                                    // then "today" finds $1 at 0 and becomes "30% off $2", then
                                    // finds $2 at 8 and colors 8 to 13. The spans land on the text
                                    // string, not the template.
                                    int index = textTemplate.indexOf("$" + (i + 1));
                                    // The first placeholder not found ends the loop, so later
                                    // entries get no color even if their placeholders exist.
                                    if (index == -1) {
                                        break;
                                    }
                                    textTemplate = textTemplate.replace("$" + (i + 1), content);
                                    // Color.parseColor throws IllegalArgumentException for a color
                                    // string it cannot parse.
                                    ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), index, content.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                    }
                    button.setText(ss);
                    button.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Null data returns early without showing the dialog and keeps the previously stored data.
     */
    public void bind(QiyiComBuyData data) {
        if (data == null) {
            return;
        }

        this.data = data;

        String organizationName = data.getOrganizationNameObj();
        if (!TextUtils.isEmpty(organizationName)) {
            organizationView.setText(organizationName);
            organizationView.setVisibility(View.VISIBLE);
        } else {
            organizationView.setVisibility(View.GONE);
        }

        String expireCopywriter = data.getExpireCopywriter();
        if (!TextUtils.isEmpty(expireCopywriter)) {
            expireView.setText(expireCopywriter);
            expireView.setVisibility(View.VISIBLE);
        } else {
            expireView.setVisibility(View.GONE);
        }

        String assetCopywriter = data.getAssetCopywriter();
        if (!TextUtils.isEmpty(assetCopywriter)) {
            assetView.setText(assetCopywriter);
            assetView.setVisibility(View.VISIBLE);
        } else {
            assetView.setVisibility(View.GONE);
        }

        List<QYPurchaseInfo> purchaseList = data.getPurchaseData();
        // A single plan goes to the second button, which is hidden first and made visible again
        // only if bindPurchaseText finds usable text. With two or three plans, the first two fill
        // the first and second buttons and a third plan gets no button. Any other size binds no
        // plan text but still shows the dialog.
        if (purchaseList.size() == 1) {
            secondButton.setVisibility(View.GONE);
            QYPurchaseInfo info = purchaseList.get(0);
            bindPurchaseText(secondButton, info);
        } else if (purchaseList.size() == 2 || purchaseList.size() == 3) {
            for (int i = 0; i < 2; i++) {
                QYPurchaseInfo info = purchaseList.get(i);
                if (i == 0) {
                    bindPurchaseText(firstButton, info);
                } else {
                    bindPurchaseText(secondButton, info);
                }
            }
        }

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        // The second button reports the plan at index 1 only when there are two or three plans,
        // after onCloseDialog.
        if (v == secondButton) {
            listener.onCloseDialog();
            if (data != null && data.getPurchaseData() != null) {
                List<QYPurchaseInfo> purchaseList = data.getPurchaseData();
                if (purchaseList != null && (purchaseList.size() == 2
                        || purchaseList.size() == 3) && listener != null) {
                    QYPurchaseInfo info = purchaseList.get(1);
                    listener.onPurchaseSelected(info);
                }
            }
        } else if (v == firstButton) {
            // The first button reports the plan at index 0 when there are one to three plans.
            listener.onCloseDialog();
            List<QYPurchaseInfo> purchaseList = data.getPurchaseData();
            if (listener != null && purchaseList != null
                    && purchaseList.size() > 0 && purchaseList.size() <= 3) {
                QYPurchaseInfo info = purchaseList.get(0);
                listener.onPurchaseSelected(info);
            }
        } else if (v == thirdButton) {
            // The third button reports a coupon click without calling onCloseDialog.
            listener.onCouponClick();
        }
    }
}
