/*
 * Shared base for the bottom-sheet login dialogs hosted by LiteAccountActivity. onAttach captures
 * the activity, the input-method service and a ThirdLoginPresenter, and onCreate registers the
 * fragment as the activity's current lite dialog. Subclasses build their view in onCreateDialog
 * and wrap it with createDialog. While the view exists, a keyboard listener compares the keyboard
 * height plus a fixed content height with the space below a full-width 16:9 player, and sends a
 * local broadcast only when the cover state flips. show and dismiss ignore repeated calls and
 * tolerate saved state, and back presses go to the subclass's onBackKeyEvent.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.login.IOnSelfInfoGuideListener;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.model.IOnKeyboardShowingListener;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.ThirdLoginPresenter;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;

public abstract class LiteBaseFragment extends DialogFragment {

    /**
     * Set in onAttach only when the host context is a LiteAccountActivity. The dialog-building,
     * keyboard, broadcast and navigation paths all read it.
     */
    protected LiteAccountActivity mActivity;

    protected InputMethodManager imm;

    /**
     * Holds the Dialog built by createDialog. showKeyboard and hideKeyboard change its soft-input
     * mode only once it exists.
     */
    protected Dialog dialog;
    protected ThirdLoginPresenter mPresenter;

    /**
     * Kept from attachKeyboardUtils in onCreateView so that onDestroyView can detach the same
     * listener.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Updated by the keyboard callback on every show or hide, so subclasses can read the current
     * keyboard state.
     */
    protected boolean isKeyboardShowing;

    private int playerBottomHeight;//播放器距离底部的高度
    /**
     * The last cover state that was broadcast. It starts false, so nothing is sent until the first
     * time the keyboard covers the player.
     */
    private boolean isCoverPlayer;

    /**
     * A fixed 183.5 dp converted to pixels for the current display. It serves as the dialog
     * content height in the cover test.
     */
    private int getContentHeight() {
        return PsdkUtils.dip2px(mActivity, 183.5f);
    }

    /**
     * Comparing with the stored state means repeated height callbacks that give the same answer
     * send no broadcast. Only a real change is announced, with the new value in the extra.
     */
    private void sendCoverBroadcast(boolean isCover) {
        if (isCoverPlayer != isCover) {
            isCoverPlayer = isCover;
            Intent intent = new Intent("IPassportAction.BroadCast.LITE_COVER_PLAYER");
            intent.putExtra("isCoverPlayer", isCoverPlayer);
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        }
    }

    /**
     * 切换账号
     */
    protected void changeAccout() {
        // After a successful mobile prefetch this opens the one-tap mobile dialog, otherwise the
        // SMS login dialog. The next dialog is shown before this one is dismissed.
        if (PassportHelper.isMobilePrefechSuccess()) {
            LiteMobileLoginUI.show(mActivity);
        } else {
            LiteSmsLoginUI.show(mActivity);
        }
        dismiss();

    }

    protected abstract void showLoading();

    public void checkFingerLogin(AccountBaseActivity activity, boolean isPrefech) {
        FingerLoginHelper.requestFingerLogin(activity, isPrefech);
    }

    protected abstract void dismissLoading();


    /**
     * Maps the subclass's page action to a request type. The base page action is 0.
     */
    protected int getRequestType() {
        return RequestTypeMapper.getRequestType(getPageAction());
    }


    protected int getPageAction() {
        return 0;
    }

    /**
     * Builds a full-width dialog anchored to the bottom, with a transparent background and 0.2
     * dimming. Touches outside do not cancel it. The back key is consumed, so the dialog never
     * cancels itself and the subclass decides what back means.
     */
    protected Dialog createDialog(View contentView) {
        dialog = new Dialog(mActivity, R.style.psdk_passport_bottom_dialog);
        dialog.setContentView(contentView);
        if (dialog.getWindow() != null) {
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.getAttributes().dimAmount = 0.2f;
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackKeyEvent();
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    protected abstract void onBackKeyEvent();

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Uses the given context for the input-method service, so imm is set even when the host is
        // not a LiteAccountActivity.
        imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity instanceof LiteAccountActivity) {
            mActivity = (LiteAccountActivity) activity;
            mPresenter = new ThirdLoginPresenter(mActivity.getThirdLoginContractView());
        }
    }

    @Override
    public void dismiss() {
        // Skipped when the fragment is not added. dismissAllowingStateLoss lets the callbacks
        // close the dialog even after the activity has saved its state.
        if (!isAdded()) {
            return;
        }
        dismissAllowingStateLoss();
    }

    public void finishActivity() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    /**
     * Finishes the host first, then notifies the self-info-guide listener with null if one is
     * registered.
     */
    public void finishActivityAndCallback() {
        finishActivity();
        IOnSelfInfoGuideListener listener = LoginFlow.get().getOnSelfInfoGuideListener();
        if (listener != null){
            listener.onSuccess(null);
        }
    }


    /**
     * Makes the change-account text visible and routes its taps to changeAccout, which subclasses
     * may override.
     */
    protected void initTopLeftTex(View view, String rpage) {
        TextView tv = (TextView) view.findViewById(R.id.tv_change_accout);
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAccout();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this dialog with the host. It depends on mActivity having been set in
        // onAttach.
        mActivity.setCurentLiteDialog(this);

    }

    @Nullable
    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup container, @Nullable android.os.Bundle savedInstanceState) {
        // This is the space below a full-width 16:9 player. Example: on 1080x1920, 1080*9/16 = 607
        // in integer division, so playerBottomHeight = 1920 - 607 = 1313.
        int playerHeight = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        playerBottomHeight = screenHeight - playerHeight;
        layoutListener = PL.basecore().attachKeyboardUtils(mActivity, new IOnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                isKeyboardShowing = isShowing;
                boolean isCover = false;
                if (isShowing) {
                    // Example with playerBottomHeight 1313: a content height of 550 and a keyboard
                    // of 800 give 1350 > 1313, so the dialog covers the player. On hide, isCover
                    // stays false.
                    isCover = PL.basecore().getKeyboardHeight(mActivity) + getContentHeight() > playerBottomHeight;
                }
                sendCoverBroadcast(isCover);
            }

            @Override
            public void onKeyboardHeightChanged(int height) {
                boolean isCover = getContentHeight() + height > playerBottomHeight;
                sendCoverBroadcast(isCover);
            }
        });
        // DialogFragment content comes from the subclasses' onCreateDialog. This override only
        // sets up the keyboard listener.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the attach in onCreateView, so the layout listener does not outlive the view.
        PL.basecore().detachKeyboardUtils(mActivity, layoutListener);
        super.onDestroyView();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Ignores a second show of an added fragment. commitAllowingStateLoss avoids an exception
        // when the show happens after state is saved.
        if (isAdded()) {
            return;
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    protected void showKeyboard(View view) {
        if (dialog != null) {
            // The mode is set on the dialog window first, then focus is requested and the keyboard
            // is forced open.
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    protected void hideKeyboard(View view) {
        if (dialog != null) {
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        // Hides the keyboard through the view's window token after switching the dialog to the
        // always-hidden mode.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
