/*
 * Shows the auto-renew deduction rules for one VIP type, rebuilding its lists from a
 * monthly-status request each time the fragment resumes. There are two lists: bound pay types,
 * which can be deleted, and pay types that can still be added. Each bound row keeps a delete id in
 * its button tag; tapping it opens a confirm dialog held in mCancelDialog, and confirming sends a
 * remove request whose success fires a fresh status request. Each add row keeps its whole entry in
 * the tag and hands the entry's open URL to bindPayType. onResume also sets the pingback helper's
 * static page name and VIP type, which the pingbacks sent from this screen report.
 */
package com.iqiyi.pay.monthly.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.monthly.models.MonthlyCancelResult;
import com.iqiyi.pay.monthly.models.MonthlyStatus;
import com.iqiyi.pay.monthly.pingback.AutoRenewPingbackHelper;
import com.iqiyi.pay.monthly.request.MonthlyRequestBuilder;
import com.iqiyi.pay.vip.fragments.VipBaseFragment;
import com.velreren.net.adapter.INetworkCallback;

import java.util.List;

import org.velreren.android.video.pay.R;

public class MonthlyDeductRuleFragment extends VipBaseFragment {
    /**
     * VIP type sent with both requests and to the pingback helper; onCreate falls back to "1" when
     * it is absent or empty, so later code calls equals on it without a null check.
     */
    private String mVipType;

    /**
     * Inflates one bound pay-type row. id picks the icon and is what gets logged on delete, while
     * delTypeId goes into the delete button's tag and is the value the remove request uses.
     * currentPaytypeCount is passed through so the dialog can pick the last-one warning.
     */
    private void addEachPayType(LinearLayout parent, final int id, String paytype, boolean isCurrentPaytype, int delTypeId, final int currentPaytypeCount) {
        View ruleItem = View.inflate(getActivity(), R.layout.p_monthly_deduct_rule_paytype, null);
        setPaytypeImage((ImageView) ruleItem.findViewById(R.id.paytype_icon), id);
        ((TextView) ruleItem.findViewById(R.id.paytype_name)).setText(paytype);
        ((TextView) ruleItem.findViewById(R.id.paytype_is_default)).setVisibility(isCurrentPaytype ? View.VISIBLE : View.GONE);
        TextView delTextView = (TextView) ruleItem.findViewById(R.id.paytype_delete);
        delTextView.setTag(delTypeId);
        delTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int payTypeId = (int) v.getTag();
                // A delete id of zero or less makes the button inert: no dialog and no pingback.
                if (payTypeId > 0) {
                    showRemoveDialog(currentPaytypeCount, payTypeId);
                    AutoRenewPingbackHelper.clickDeleteOnePayType(id);
                }
            }
        });
        parent.addView(ruleItem);
    }

    /**
     * Inflates one addable pay-type row; the entry is stored as the button's tag, so the click
     * reads openUrl and key from the tag rather than from the captured parameter.
     */
    private void addEachSupportPaytype(LinearLayout parent, final MonthlyStatus.SupportToAddPayType supportToAddPayType) {
        View ruleItem = View.inflate(getActivity(), R.layout.p_monthly_deduct_rule_support_paytype, null);
        setPaytypeImage((ImageView) ruleItem.findViewById(R.id.paytype_icon), supportToAddPayType.tipType.key);
        ((TextView) ruleItem.findViewById(R.id.paytype_name)).setText(supportToAddPayType.tipType.value);
        TextView open = (TextView) ruleItem.findViewById(R.id.paytype_add);
        open.setTag(supportToAddPayType);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonthlyStatus.SupportToAddPayType supportToAddPayType = (MonthlyStatus.SupportToAddPayType) v.getTag();
                // Starts binding with the entry's open URL and pay-type key, then logs the click
                // by that key.
                bindPayType(supportToAddPayType.openUrl, supportToAddPayType.tipType.key);
                AutoRenewPingbackHelper.clickBindOnePayType(supportToAddPayType.tipType.key);
            }
        });
        parent.addView(ruleItem);
    }

    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    @Override
    public void onSupportKeyBack() {
        doback();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mVipType = bundle.getString("vipType");
        }
        // Covers a missing bundle as well as a missing or empty "vipType" key.
        if (BaseCoreUtil.isEmpty(mVipType)) {
            mVipType = "1";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_monthly_deduct_rule_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTopTitle(getString(R.string.p_monthly_pay_deduct_rule));
        // Runs on every resume, not only the first, so both lists are rebuilt whenever the
        // fragment comes back to the foreground.
        getMonthlyStatus();
        // VIP type "7" selects the page name "tennis_zffsgl", and any other type selects
        // "zffsset".
        AutoRenewPingbackHelper.setRpage(mVipType.equals(
                "7") ? "tennis_zffsgl" : "zffsset");
        AutoRenewPingbackHelper.setViptype(mVipType);
    }

    private void getMonthlyStatus() {
        showDefaultLoading();
        MonthlyRequestBuilder.getMonthlyStatus(mVipType).sendRequest(new INetworkCallback<MonthlyStatus>() {
            @Override
            public void onErrorResponse(Exception e) {
                dismissLoading();
            }

            @Override
            public void onResponse(MonthlyStatus monthlyStatus) {
                dismissLoading();
                // A null body, any code other than "A00000" or a detached fragment leaves the
                // current lists untouched.
                // The loading indicator is dismissed before this check either way.
                if (monthlyStatus == null || !"A00000".equals(monthlyStatus.code) || getActivity() == null) {
                    return;
                }
                // The tips, the bound list and the addable list are filled from the same response,
                // and the page-show pingback goes out only after all three.
                showRuleTips(monthlyStatus.ruleTips);
                showPayTypeList(monthlyStatus.payTypeInfo);
                showSupportPaytypeList(monthlyStatus.supportPayTypes);
                AutoRenewPingbackHelper.showDeductPage();
            }
        });
    }

    /**
     * Maps a pay-type id to its icon: 5 loads a remote image whose URL travels in the view's tag,
     * ids 1 to 4 and 6 to 8 use bundled drawables, and any other id leaves the ImageView
     * unchanged.
     */
    private void setPaytypeImage(ImageView pic, int id) {
        // type 5 uses a remote icon loaded through the view's tag
        if (id == 5) {
            pic.setTag("http://pic7.iqiyipic.com/common/20161102/2X_03.png");
            ImageLoader.loadImage(pic);
            return;
        }
        switch (id) {
            case 6:
                pic.setImageResource(R.drawable.p_pay_qy_bank);
                break;
            case 1:
                pic.setImageResource(R.drawable.p_pay_tw_tel);
                break;
            case 2:
                pic.setImageResource(R.drawable.p_pay_wx_icon);
                break;
            case 3:
                pic.setImageResource(R.drawable.p_pay_ali_icon);
                break;
            case 4:
                pic.setImageResource(R.drawable.p_pay_bf_circle_icon);
                break;
            case 8:
                pic.setImageResource(R.drawable.p_pay_paypal_circle_icon);
                break;
            case 7:
                pic.setImageResource(R.drawable.p_pay_google_icon);
                break;
        }
    }

    /**
     * 显示支付类型列表
     *
     * @param payTypeInfo
     */
    private void showPayTypeList(List<MonthlyStatus.PayTypeInfo> payTypeInfo) {
        // The first entry is flagged as the current default, and each row's delete id is the key
        // of that entry's first dutTypes element. Example: three entries give three rows, only row
        // 0 shows the default label, and each row is told the count is 3. A null or empty list
        // hides the container without removing old rows.
        LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.paytype_line);
        if (payTypeInfo != null && payTypeInfo.size() > 0) {
            layout.removeAllViews();
            layout.setVisibility(View.VISIBLE);
            for (int i = 0; i < payTypeInfo.size(); i++) {
                addEachPayType(layout, payTypeInfo.get(i).tipType.key, payTypeInfo.get(i).tipType.value, (i == 0), payTypeInfo.get(i).dutTypes.get(0).key, payTypeInfo.size());
            }
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Same rebuild for addable types, with the notice text shown or hidden together with the list.
     * The support pingback is sent whether or not anything was listed.
     */
    private void showSupportPaytypeList(List<MonthlyStatus.SupportToAddPayType> payTypeInfo) {
        LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.support_paytype_line);
        TextView notice = (TextView) getActivity().findViewById(R.id.support_notice);
        if (payTypeInfo != null && payTypeInfo.size() > 0) {
            layout.removeAllViews();
            layout.setVisibility(View.VISIBLE);
            notice.setVisibility(View.VISIBLE);
            for (int i = 0; i < payTypeInfo.size(); i++) {
                addEachSupportPaytype(layout, payTypeInfo.get(i));
            }
        } else {
            layout.setVisibility(View.GONE);
            notice.setVisibility(View.GONE);
        }
        AutoRenewPingbackHelper.showDeductSupport();
    }

    /**
     * The title is set only if its view exists, while the divider is made visible regardless.
     */
    private void showRuleTips(String tips) {
        TextView title = (TextView) getActivity().findViewById(R.id.ruletitle);
        if (title != null) {
            title.setText(tips);
        }
        getActivity().findViewById(R.id.div).setVisibility(View.VISIBLE);
    }

    /**
     * Single confirm dialog; each delete click builds a new one, and dismissing it while showing
     * also clears this field.
     */
    private AlertDialog mCancelDialog;

    /**
     * Creates a non-cancelable dialog and shows it at once: showRemoveDialog sees the field is now
     * non-null and calls show. Because the dialog is not cancelable, the back key is handled by
     * the listener below, which closes it and drops the reference.
     */
    private void initRemoveDialog() {
        mCancelDialog = new AlertDialog.Builder(getActivity()).setCancelable(false).create();
        showRemoveDialog();
        mCancelDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dissmissRemoveDialog();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds the confirm dialog for deleting cancelType. A count of 1 or less picks the last-one
     * warning text, and a higher count picks the default text. The dialog is already showing when
     * setContentView applies the inflated view.
     */
    private void showRemoveDialog(final int currentPaytypeCount, final int cancelType) {
        String content = getString(R.string.p_default_delete_content);
        if (currentPaytypeCount <= 1) {
            content = getString(R.string.p_default_delete_content_last_one);
        }
        View dialogView = View.inflate(getActivity(), R.layout.p_monthly_remove_paytype_dialog, null);
        initRemoveDialog();
        setRemoveDialogView(dialogView);
        ((TextView) dialogView.findViewById(R.id.dialog_content)).setText(content);
        ((TextView) dialogView.findViewById(R.id.no_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissRemoveDialog();
                AutoRenewPingbackHelper.clickDeleteNone();
            }
        });
        ((TextView) dialogView.findViewById(R.id.ok_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons close the dialog first; only OK then sends the remove request.
                dissmissRemoveDialog();
                doRemove(cancelType);
                AutoRenewPingbackHelper.clickDeleteGoOn();
            }
        });
    }

    /**
     * Creates the dialog when none exists, otherwise shows it unless it is already visible.
     */
    private void showRemoveDialog() {
        if (mCancelDialog == null) {
            initRemoveDialog();
        } else if (!mCancelDialog.isShowing()) {
            mCancelDialog.show();
        }
    }

    private void setRemoveDialogView(View view) {
        if (mCancelDialog != null) {
            mCancelDialog.setContentView(view);
        }
    }

    /**
     * Only a showing dialog is dismissed and forgotten; a created but hidden one keeps its
     * reference.
     */
    private void dissmissRemoveDialog() {
        if (mCancelDialog != null && mCancelDialog.isShowing()) {
            mCancelDialog.dismiss();
            mCancelDialog = null;
        }
    }

    /**
     * On success the list is reloaded and a success message is shown for 2000 ms. A null result,
     * an empty code or a detached fragment shows nothing.
     */
    private void doRemove(final int cancelType) {
        // This progress message stays up until one of the callbacks dismisses it.
        showSquareLoading(getString(R.string.p_delete_ing), R.drawable.loading_style_ten, 0, 0);
        MonthlyRequestBuilder.removePayType(cancelType, mVipType).sendRequest(new INetworkCallback<MonthlyCancelResult>() {
            @Override
            public void onErrorResponse(Exception e) {
                dismissLoading();
                // Once detached, no failure message is shown, since getString needs the host's
                // resources.
                if (getActivity() == null) {
                    return;
                }
                showSquareLoading(getString(R.string.p_delete_fail),
                        R.drawable.loading_style_four, 2000, 1);
            }

            @Override
            public void onResponse(MonthlyCancelResult monthlyCancelResult) {
                dismissLoading();
                if (monthlyCancelResult != null && !BaseCoreUtil.isEmpty(monthlyCancelResult.code) && getActivity() != null) {
                    // Only "A00000" counts as success, and it reloads the status so the deleted
                    // row disappears. Any other non-empty code shows the failure message.
                    if ("A00000".equals(monthlyCancelResult.code)) {
                        getMonthlyStatus();
                        showSquareLoading(getString(R.string.p_delete_success),
                                R.drawable.loading_style_three, 2000, 0);
                    } else {
                        showSquareLoading(getString(R.string.p_delete_fail),
                                R.drawable.loading_style_four, 2000, 1);
                    }
                }
            }
        });
    }
}
