/*
 * Shows a one-button modal message and, when the user confirms, leaves the current pay activity.
 * The dialog is built and shown lazily on the first show call. Confirming goes back through
 * QYCommonPayActivity.onBackPressed, or else finishes a PayBaseActivity.
 */
package com.iqiyi.pay.qidouphone.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.basepay.base.PayBaseActivity;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.pay.common.activity.QYCommonPayActivity;

import org.velreren.android.video.pay.R;

public class QiDouTelPayResultDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    public QiDouTelPayResultDialog(Context mContext) {
        this.mContext = mContext;
    }

    private void initDialog(String msg) {
        // Built only once per instance: after the first show, later calls on it do nothing, even
        // with a new msg.
        if (mDialog == null && mContext != null) {
            View view = View.inflate(mContext, R.layout.p_qd_telpay_result_layout, null);
            mDialog = new Dialog(mContext, R.style.qy_pay_dialog);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setContentView(view);

            TextView msgTv = (TextView) view.findViewById(R.id.reult_msg_tv);
            TextView confirmTv = (TextView) view.findViewById(R.id.confirm_tv);
            // An empty msg keeps the layout's default text.
            if (!TextUtils.isEmpty(msg)) {
                msgTv.setText(msg);
            }
            confirmTv.setOnClickListener(this);

            // Any exception from showing is logged and swallowed, so the caller never sees it.
            try {
                mDialog.show();
            }catch (Exception e) {
                DbLog.e(e);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.confirm_tv) {
            if (mContext instanceof PayBaseActivity) {
                // The common pay activity has the dialog dismissed and receives a back press; any
                // other PayBaseActivity is finished; other contexts are left unchanged.
                if (mContext instanceof QYCommonPayActivity) {
                    if (mDialog != null &&mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    ((QYCommonPayActivity)mContext).onBackPressed();
                    return;
                }
                ((PayBaseActivity) mContext).finish();
            }
        }
    }

    public void show(String msg) {
        initDialog(msg);

    }
}
