/*
 * Shows a centred, dimmed dialog that lists the accounts in an AccountInfo, so the user can pick
 * one to log in with, cancel, or stop the reminder. setData must supply the callback, the data and
 * the host activity before the dialog starts, because onStart builds the list from them and
 * onClick uses them. The fragment lifecycle runs onCreateView first, which inflates rootView;
 * onStart then binds the child views and fills the list once. Row clicks, the two buttons and the
 * back key all go through onClick or dismissAndNotify, and each dismissal hides the host's loading
 * bar when an activity was set.
 */
package app.account.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import passport.settings.PassportUtils;
import passport.settings.PingbackLogger;

import java.util.List;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;

import com.iqiyi.passportsdk.login.LoginManager;

import passport3.AccountInfo;
import passport3.LoginCallback;

import org.velreren.android.video.ui.account.view.PLinearLayout;
import org.velreren.android.video.ui.account.view.PRelativeLayout;
import psdk.theme.PV;

/**
 * 多账号登录弹窗
 */
public class MultiAccountDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Inflated in onCreateView and read by initView, so it stays null until the view has been
     * created.
     */
    private View rootView;
    /**
     * 关闭按钮
     */
    private TextView cancelButton;
    /**
     * 不再提醒
     */
    private TextView noRemindButton;
    /**
     * 弹窗提示信息
     */
    private TextView tipView;
    /**
     * 账号列表
     */
    private PLinearLayout accountLayout;
    /**
     * 登录回调
     */
    private LoginCallback accountCallback;
    /**
     * 关闭回调
     */
    private View.OnClickListener closeListener;
    /**
     * 为弹窗提供数据
     */
    private AccountInfo dialogData;
    /**
     * 需要context调用显示登录loading等
     */
    private PBActivity activity;
    /**
     * 是否填充过的标记
     */
    private boolean populated = false;

    /**
     * Hides the loading bar that an account click may have shown; skipped when setData gave no
     * activity.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (activity != null) {
            activity.dismissLoadingBar();
        }
    }

    /**
     * Logs the page view, then binds views and fills the list; both steps need rootView from
     * onCreateView and dialogData from setData to be set already.
     */
    @Override
    public void onStart() {
        PingbackLogger.showPage(getRpage());
        initView();
        fillAccountList();
        super.onStart();
    }

    /**
     * 弹窗消失，通知外部操作
     */
    private void dismissAndNotify() {
        // Dismisses first, then notifies the close listener with a null view, so listeners must
        // not rely on that argument.
        dismiss();
        if (closeListener != null) {
            closeListener.onClick(null);
        }
    }

    /**
     * 初始化内部数据
     */
    private void fillAccountList() {
        // The flag is set on the first run so later onStart calls, which happen on every restart,
        // do not append the rows again.
        if (populated) {
            return;
        }
        populated = true;
        // The title is shown even when the list is null or empty; in that case no rows are added.
        tipView.setText(dialogData.title);
        List<? extends AccountInfo.Account> accounts = dialogData.list;
        if (accounts == null || accounts.isEmpty()) {
            return;
        }
        // Each account appends two children in order: a 1px divider, then a 45dp row inset 36dp on
        // both sides. The row's tag holds the account so onClick can get it back.
        for (AccountInfo.Account account : dialogData.list) {
            // 添加分割线
            View view = new PV(getActivity());
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            view.setBackgroundResource(R.color.psdk_divide_line_color);

            // 添加账号列表项
            PRelativeLayout itemLayout = new PRelativeLayout(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PassportUtils.dpToPx(45.0f));
            layoutParams.leftMargin = PassportUtils.dpToPx(36.0f);
            layoutParams.rightMargin = PassportUtils.dpToPx(36.0f);
            itemLayout.setLayoutParams(layoutParams);
            itemLayout.setOnClickListener(this);
            itemLayout.setTag(account);

            // The name sits centred in the row on a single line, cut with an ellipsis at the end,
            // with a mark drawable 2px to its right.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            TextView accountText = new TextView(getActivity());
            accountText.setLayoutParams(params);
            accountText.setText(account.name);
            accountText.setTextSize(18);
            accountText.setTextColor(Color.parseColor(""));
            accountText.setSingleLine();
            accountText.setEllipsize(TextUtils.TruncateAt.END);
            accountText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.psdk_multi_account_mark, 0);
            accountText.setCompoundDrawablePadding(2);
            itemLayout.addView(accountText);

            accountLayout.addView(view);
            accountLayout.addView(itemLayout);
        }
    }

    private String getRpage() {
        return "Multi_account_page";
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Reads views out of rootView, so it must run after onCreateView; the account rows get
        // their click listener in fillAccountList instead.
        cancelButton = (TextView) rootView.findViewById(R.id.tv_cancel);
        noRemindButton = (TextView) rootView.findViewById(R.id.tv_no_longer_remind);
        tipView = (TextView) rootView.findViewById(R.id.tv_multi_account_tip);
        accountLayout = (PLinearLayout) rootView.findViewById(R.id.pl_multi_account);

        cancelButton.setOnClickListener(this);
        noRemindButton.setOnClickListener(this);
    }

    /**
     * 为弹窗设置数据
     *
     * @param callback 登录回调
     * @param data     弹窗数据
     * @param activity 所属activity
     */
    public void setData(LoginCallback callback, AccountInfo data, PBActivity activity) {
        // Stores references only; once the list has been filled, new data passed here does not
        // rebuild the rows.
        accountCallback = callback;
        dialogData = data;
        this.activity = activity;
    }

    /**
     * 为弹窗设置关闭（取消、不再提示）监听器
     *
     * @param listener 关闭监听器
     */
    public void setCloseListener(View.OnClickListener listener) {
        closeListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Account rows are the only PRelativeLayout views this class creates, so that type marks
        // an account click.
        if (v != null && v instanceof PRelativeLayout) {
            // 点击账号列表项
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            AccountInfo.Account account = (AccountInfo.Account) v.getTag();
            LoginManager.getInstance().setSelectedAccount(account);
            accountCallback.onLoginError(account.uid);
        } else if (v != null) {
            // 点击取消或不再提示按钮
            int id = v.getId();
            if (id == R.id.tv_cancel || id == R.id.tv_no_longer_remind) {
                // Both buttons dismiss and notify the close listener before anything else; only
                // the no-remind button then calls onLoginStart, and each button logs its own click
                // event.
                dismissAndNotify();
                if (id == R.id.tv_no_longer_remind) {
                    accountCallback.onLoginStart();
                    PingbackLogger.click("Multi_account_noremind", getRpage());
                } else {
                    PingbackLogger.click("Multi_account_cancel", getRpage());
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.psdk_multi_account, container);
        // Sets up the window with no title bar, a transparent background and a 0.3 dim behind the
        // dialog. requestFeature must come before the dialog's content is set, which
        // DialogFragment does after onCreateView returns.
        if (getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            window.getAttributes().dimAmount = 0.3f;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Outside taps do not close the dialog. The back key goes through dismissAndNotify and is
        // consumed, so the default cancel does not also run, while other keys fall through.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissAndNotify();
                    return true;
                }
                return false;
            }
        });
        getDialog().getWindow().getAttributes().gravity = Gravity.CENTER;
        return rootView;
    }
}
