package org.velreren.android.video.ui.account.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.iqiyi.passportsdk.multiaccount.IMultiAccountContract;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResult;
import com.iqiyi.passportsdk.utils.PassportPingback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

/**
 * The dialog that offers the accounts of one phone: a click logs in with the account
 * (presenter.switchAccount); cancel and "no longer remind" close it and tell the cancel listener,
 * the latter also turns the tip off (presenter.disableTip).
 */
public class MultiAccountDialog extends DialogFragment implements View.OnClickListener {
    private static final String RPAGE = "Multi_account_page";
    private View rootView;
    private IMultiAccountContract.IPresenter presenter;
    private MultiAccountResult result;
    private AccountBaseActivity activity;
    private View.OnClickListener cancelListener;
    private boolean populated;

    public void setData(IMultiAccountContract.IPresenter presenter, MultiAccountResult result, AccountBaseActivity activity) {
        this.presenter = presenter;
        this.result = result;
        this.activity = activity;
    }

    public void setOnCanclClickListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.psdk_multi_account, container);
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            window.getAttributes().gravity = Gravity.CENTER;
        }
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissAndNotify();
                    return true;
                }
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        fill();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (activity != null) {
            activity.dismissLoadingBar();
        }
    }

    private void fill() {
        if (populated || rootView == null || result == null) {
            return;
        }
        populated = true;
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.tv_no_longer_remind).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_multi_account_tip)).setText(result.msg);
        LinearLayout list = (LinearLayout) rootView.findViewById(R.id.pl_multi_account);
        if (result.multiAccounts == null) {
            return;
        }
        for (MultiAccountResult.MultiAccount account : result.multiAccounts) {
            TextView item = new TextView(getActivity());
            item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            item.setGravity(Gravity.CENTER);
            item.setText(account.name);
            item.setTextSize(18);
            item.setSingleLine();
            item.setEllipsize(TextUtils.TruncateAt.END);
            item.setTag(account);
            item.setOnClickListener(this);
            list.addView(item);
        }
    }

    private void dismissAndNotify() {
        dismiss();
        if (cancelListener != null) {
            cancelListener.onClick(null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof MultiAccountResult.MultiAccount) {
            if (activity != null) {
                activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            }
            if (presenter != null) {
                presenter.switchAccount(((MultiAccountResult.MultiAccount) v.getTag()).token);
            }
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            PassportPingback.click("Multi_account_cancel", RPAGE);
            dismissAndNotify();
        } else if (id == R.id.tv_no_longer_remind) {
            PassportPingback.click("Multi_account_noremind", RPAGE);
            if (presenter != null) {
                presenter.disableTip();
            }
            dismissAndNotify();
        }
    }
}
