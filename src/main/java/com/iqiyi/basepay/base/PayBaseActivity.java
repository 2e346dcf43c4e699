/*
 * Hosts a payment flow as a stack of PayBaseFragment screens in one container, and owns the
 * loading dialogs those screens ask for. replaceContainerFragmemt swaps screens in and uses the
 * fragment's class string as both tag and back-stack name. getTopFragment reads that name back to
 * find the visible screen. onBackPressed lets that screen handle the key before anything is popped
 * or finished. The destroyed flag and the amount string are shared state that fragments read
 * through hasDestroyed and getAmount.
 */
package com.iqiyi.basepay.base;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.dialog.PayDialog;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.util.BaseCoreUtil;

public class PayBaseActivity extends FragmentActivity {
    /**
     * Each show method dismisses a visible dialog here and stores a fresh instance, so this field
     * tracks only the latest default dialog.
     */
    protected PayDialog loadingDialog;

    /**
     * Set only by showSquareLoading when repayType is above zero, so that dialog lives beside
     * loadingDialog instead of replacing it.
     */
    protected PayDialog squareLoadingDialog;
    /**
     * Raised in onDestroy before super, so fragments checking isActivityAlive during teardown
     * already see the host as gone.
     */
    private boolean mIsDestroyed = false;
    public String mAmount;

    public void showDefaultLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = PayDialog.newInstance(this);
        loadingDialog.showDefaultLoading();
    }

    public void showDefaultLoading(String text) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = PayDialog.newInstance(this);
        loadingDialog.showDefaultLoading(text);
    }

    /**
     * 显示安全提示
     */
    public void showSafeLoading(String text) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = PayDialog.newInstance(this);
        loadingDialog.showSafeLoading(text);
    }

    /**
     * repayType picks the slot: with 1 a new squareLoadingDialog is created and loadingDialog is
     * left alone, while with 0 or below the visible loadingDialog is dismissed and replaced.
     */
    public void showSquareLoading(String msg, int repayRetentionDialog, int repayType, int Margin) {
        PayDialog mLoadingDialog;
        if (repayType > 0) {
            squareLoadingDialog = PayDialog.newInstance(this);
            mLoadingDialog = squareLoadingDialog;
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = PayDialog.newInstance(this);
            mLoadingDialog = loadingDialog;
        }
        mLoadingDialog.showSquareLoading(msg, repayRetentionDialog, repayType, Margin);

    }

    public void showSquareLoading(String msg, int msgRid,
                                  int bgRid, int gravity,
                                  int widthDp, int heightDp) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = PayDialog.newInstance(this);
        loadingDialog.showSquareLoading(msg, msgRid, bgRid, gravity, widthDp, heightDp);
    }

    public void dismissLoading() {

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (squareLoadingDialog != null && squareLoadingDialog.isShowing()) {
            squareLoadingDialog.dismiss();
        }
    }

    protected void popAllFragments() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            // popBackStack only enqueues a pop, so the count does not drop inside the loop and one
            // pop is queued per entry present at the start; with 3 entries, three pops are queued.
            for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                fm.popBackStack();
            }
        } catch (Exception e) {
            DbLog.e(e);
        }

    }

    protected void playFinishAnimation() {
        overridePendingTransition(R.anim.activity_slide_enter_left_in, R.anim.activity_slide_exit_right_out);
    }

    public void doBackPressed() {
        try {
            // With one entry left, popping would leave the container empty, so the activity
            // finishes instead; any failure while reading the stack also ends in finish.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                finish();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            finish();
        }


    }

    @Override
    public void finish() {
        // overridePendingTransition must run right after finish for the exit slide to apply.
        super.finish();
        playFinishAnimation();
    }

    /**
     * 某次充值支付的金额
     */
    public String getAmount() {
        return mAmount;
    }

    public boolean getFrgmtShowStatsByTag(String tag) {
        if (BaseCoreUtil.isEmpty(tag)) {
            return false;
        }
        try {
            Fragment mFragment = getSupportFragmentManager().findFragmentByTag(tag);
            // A missing tag gives null and a fragment of another type fails the cast; both throw
            // into the catch and yield false.
            return ((PayBaseFragment) mFragment).isVisible();
        } catch (Exception e) {
            return false;
        }
    }

    public PayBaseFragment getTopFragment() {
        try {
            PayBaseFragment mCurFragment = null;
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // Back-stack names are the class strings set by replaceContainerFragmemt, so the
                // top entry's name doubles as the tag to look up; a fragment pushed under another
                // name or tag is not found and null is returned.
                String id = getSupportFragmentManager().getBackStackEntryAt(
                        getSupportFragmentManager().getBackStackEntryCount() - 1)
                        .getName();
                if (getFrgmtShowStatsByTag(id)) {
                    mCurFragment = (PayBaseFragment) getSupportFragmentManager()
                            .findFragmentByTag(id);
                }
            }

            return mCurFragment;
        } catch (Exception e) {
            DbLog.e(e);
        }
        return null;
    }

    public boolean hasDestroyed() {
        return mIsDestroyed;
    }

    @Override
    public void onBackPressed() {
        // Only a top fragment returning true from isSupportKeyBack takes the key; otherwise
        // doBackPressed pops one entry or finishes.
        if (getTopFragment() != null && getTopFragment().isSupportKeyBack()) {
            getTopFragment().onSupportKeyBack();
        } else {
            doBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Clearing the saved fragment state before super.onCreate keeps the support library from
        // recreating old fragments, so a recreated activity starts with an empty container.
        if(savedInstanceState!=null){
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The flag goes up before super.onDestroy so fragments torn down there see it; dialogs are
        // dismissed last so none outlive the window.
        mIsDestroyed = true;
        super.onDestroy();
        dismissLoading();
    }

    public void replaceContainerFragmemt(PayBaseFragment fragment, boolean addToBackStack) {
        replaceContainerFragmemt(fragment, addToBackStack, true);
    }

    public void replaceContainerFragmemt(PayBaseFragment fragment, boolean addToBackStack, boolean animate) {
        replaceContainerFragmemt(fragment, addToBackStack, animate, R.id.mainContainer);
    }

    public void replaceContainerFragmemt(PayBaseFragment fragment, boolean addToBackStack, boolean animate,int containerRes) {
        if (fragment == null) return;
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (animate) {
                ft.setCustomAnimations(R.anim.fragment_slide_enter_right_in,
                        R.anim.fragment_slide_exit_left_out,
                        R.anim.fragment_slide_enter_left_in,
                        R.anim.fragment_slide_exit_right_out);
            }
            // Tag is the class string, e.g. "class pay.PayFragment", so two instances of one class
            // share a tag and findFragmentByTag returns only one.
            ft.replace(containerRes, fragment, fragment.getClass().toString());

            if (addToBackStack) {
                ft.addToBackStack(fragment.getClass().toString());
            }
            ft.commit();
        } catch (IllegalStateException e) {
            replaceContainerFragmemtRetry(fragment, addToBackStack);
            DbLog.e(e);
        }
    }

    /**
     * Reached only from the IllegalStateException path; a second failure is logged and the
     * transaction is dropped.
     */
    private void replaceContainerFragmemtRetry(PayBaseFragment fragment, boolean addToBackStack) {

        if (fragment == null) return;
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.mainContainer, fragment, fragment.getClass().toString());
            if (addToBackStack) {
                ft.addToBackStack(fragment.getClass().toString());
            }
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

    /**
     * After this, getAmount returns null until setAmount is called again.
     */
    public void resetAmount() {
        mAmount = null;
    }

    public void setAmount(String amount) {
        mAmount = amount;
    }

    /**
     * Entering slide transition; it takes effect only when called right after startActivity.
     */
    private void setStartActivityAnim() {
        overridePendingTransition(R.anim.activity_slide_enter_right_in, R.anim.activity_slide_exit_left_out);
    }


}
