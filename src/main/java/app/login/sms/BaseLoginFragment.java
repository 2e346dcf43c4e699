/*
 * A base class for login screens hosted in LiteAccountActivity. onAttach takes the host and its
 * third-party login presenter. onCreate registers the fragment as the host's current dialog, and
 * onCreateView leaves the view to the subclass's createContentView. showInFrame swaps the fragment
 * into the host's container, with fade transitions or none, and finishes the host when nothing can
 * be shown. Subclasses share state through the LoginSession singleton: the auto-login flag taken
 * from the protocol checkbox, and the value used to prefill the phone input.
 */
package app.login.sms;

import android.content.Context;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.Transition;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.passportsdk.thirdparty.ThirdPartyLoginPresenter;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import psdk.theme.PCheckBox;

import login.LoginSession;

import passport.api.PassportSdk;

import passport.settings.Logger2;
import passport.settings.PassportUtils;

import passport.trace.LoginPingback;

import ui.helper.InspectionHelper;
import ui.helper.PBUIHelper;

import res.IdRes;

public abstract class BaseLoginFragment extends Fragment {

    /**
     * Set only in onAttach, and only when the context is a LiteAccountActivity; exitAndFinish is
     * the one member here that checks it for null.
     */
    protected LiteAccountActivity liteActivity;
    protected ThirdPartyLoginPresenter thirdLoginPresenter;

    protected abstract void initViews();

    public abstract View createContentView(Bundle bundle);

    /**
     * The default returns null, so saveCheckBoxState and syncCheckBoxState do nothing unless a
     * subclass supplies its checkbox.
     */
    protected PCheckBox getProtocolCheckBox() {
        return null;
    }

    /**
     * Copies the checkbox's checked state into the session's auto-login flag.
     */
    protected void saveCheckBoxState() {
        if (getProtocolCheckBox() != null) {
            if (getProtocolCheckBox().isChecked()) {
                LoginSession.getInstance().setAutoLogin(true);
            } else {
                LoginSession.getInstance().setAutoLogin(false);
            }
        }
    }

    protected boolean isPhoneAllowed() {
        return PassportUtils.isServiceAvailable(PassportSdk.getAppContext());
    }

    protected View adjustView(View v){
        return v;
    }

    protected int getLayoutResId() {
        return 0;
    }

    /**
     * Passes the subclass's resource id, 0 by default, through InspectionHelper.resolveLayoutId.
     */
    protected int getLayoutId() {
        return InspectionHelper.resolveLayoutId(getLayoutResId());
    }

    @Deprecated
    protected void bindInputLegacy(EditText textView) {
    }    
    /**
     * Prefills from the session's getRegion value, and an empty value leaves the input untouched.
     * A dirty session gets the value formatted with an empty first argument and disables the
     * input; otherwise the raw value is shown and stays editable. Either way the cursor moves to
     * the end.
     */
    protected void fillPhoneNumber(EditText inputView) {
        String value = LoginSession.getInstance().getRegion();
        if (PassportUtils.isEmpty(value)) {
            return;
        }
        if (LoginSession.getInstance().isDirty()) {
                String newValue = PBUIHelper.getFormatNumber("", value);
                inputView.setText(newValue);
                inputView.setEnabled(false);
        } else {
            inputView.setText(value);
        }
        inputView.setSelection(inputView.getText().length());
    }
    /**
     * Writes the checkbox state only while auto-login is off, so an unchecked box never clears a
     * flag that is already on.
     */
    protected void syncCheckBoxState() {
        if (!LoginSession.getInstance().isAutoLogin()) {
            saveCheckBoxState();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LiteAccountActivity) {
            liteActivity = (LiteAccountActivity) context;
            thirdLoginPresenter = liteActivity.getThirdLoginPresenter();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A later fragment's showInFrame reads this back through getCurentLiteDialog to clear this
        // fragment's exit transition.
        liteActivity.setCurentLiteDialog(this);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup,
            Bundle paramBundle) {
        // The inflater and container go unused; the whole view comes from the subclass.
        return createContentView(paramBundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onBackKeyClicked() {
        initViews();
        // The cancel event is tagged with the layout resource id, for example "onClickBackKey0"
        // under the default id.
        LoginPingback.sendLoginCancel("onClickBackKey" + getLayoutResId());
    }

    public void finishLoginSuccess() {
        liteActivity.doLogicAfterLoginSuccess();
    }

    public void exitAndFinish() {
        // Session flags are reset even when the host is null or already finishing, cases where
        // finish is skipped.
        LoginSession.getInstance().resetFlags();
        if (liteActivity != null && !liteActivity.isFinishing()) {
            liteActivity.finish();
        }
    }

    @Deprecated
    public void clearState() {
    }

    public void showInFrame(LiteAccountActivity paramLiteAccountActivity, String paramString){
        // No frame change means this fragment fades in for 150 ms after a 50 ms delay and fades
        // out for 150 ms. A frame change instead strips the current dialog's exit transition, so
        // it vanishes without animation.
        if (!paramLiteAccountActivity.isNeedChangeFrame(paramString)) {
                Transition enterTransition = new Fade(Fade.IN);
                final Transition exitTransition = new Fade(Fade.OUT);
                enterTransition.setDuration(150);
                enterTransition.setStartDelay(50);
                exitTransition.setDuration(150);
                setEnterTransition(enterTransition);
                setExitTransition(exitTransition);
        } else if (paramLiteAccountActivity.getCurentLiteDialog() != null) {
            paramLiteAccountActivity.getCurentLiteDialog().setExitTransition(null);
        }

        FragmentManager localFragmentManager = paramLiteAccountActivity.getSupportFragmentManager();
        FragmentTransaction localBase0 = localFragmentManager.beginTransaction();
        View localView = paramLiteAccountActivity.findViewById(IdRes.fragmentContainer);
        try {
            // Replaces only into a visible container while the host is alive.
            // commitAllowingStateLoss lets the commit go through after state is saved, and
            // changeFrame records the tag once the commit is queued.
            if ((localView != null) && (localView.getVisibility() == View.VISIBLE)
                    && (!paramLiteAccountActivity.isFinishing()))
            {
                localBase0.replace(localView.getId(), this, paramString);
                localBase0.commitAllowingStateLoss();
                paramLiteAccountActivity.changeFrame(paramString);

            } else {
                // No fragment left to show: close the activity
                if (localFragmentManager.getFragments().size() <= 0) {
                    // Finishes only when the manager holds no fragments, so an existing fragment
                    // keeps the activity open.
                    paramLiteAccountActivity.finish();
                }
                Logger2.info("[Passport_SDK]", "fragment not show because view is null : " + paramString);
            }
        } catch (IllegalArgumentException | IllegalStateException localException) {
            // A failed replace or commit gets the same handling, with an added guard against
            // finishing twice.
            if ((localFragmentManager.getFragments().size() <= 0) && (!paramLiteAccountActivity.isFinishing())) {
                paramLiteAccountActivity.finish();
            }
            Logger2.info("[Passport_SDK]", " : fragment not show because catch exception : " + paramString);
        }
    }
    @Deprecated
    public void dismiss() {
    }
}
