/*
 * Screen where a user enters an exp code plus a verification code from a VCodeView and submits
 * them as a payment through a PayCenter. Each input event updates one of two flags, and the submit
 * button is enabled only while both are set. A submit click re-validates in checkInputs, then
 * submitExpCode builds DoPayParams from the fragment arguments and the inputs. Order matters:
 * arguments are read in onCreate, views are bound in onCreateView, and the PayCenter is built in
 * onViewCreated, re-invoked on resume and cleared on destroy.
 */
package com.iqiyi.pay.expcode.fragments;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.vcodeview.VCodeView;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPay;
import com.iqiyi.pay.cashier.pay.IPayView;
import com.iqiyi.pay.cashier.pay.PayCenter;
import com.iqiyi.pay.vip.fragments.VipBaseFragment;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;

import org.velreren.android.video.pay.R;

public class ExpcodeFragment extends VipBaseFragment implements View.OnClickListener, IPayView {
    protected TextView submitButton;
    protected EditText expCodeEditor;
    protected TextView errorText;
    protected VCodeView mVCodeView;

    private String pid;
    private String servicecode;
    /**
     * Both flags start false and change only in the two input listeners set up in onCreateView.
     */
    private boolean isExpCodeDone = false;
    private boolean isVCodeDone = false;

    /**
     * Built in onViewCreated, so submitExpCode relies on the view having been created, and it is
     * made the current pay center before each doPay.
     */
    private PayCenter mPayCenter;

    /**
     * onCreateView appends the user id, qyid and auth cookie as query parameters, read once when
     * the view is built.
     */
    private String VCODEURL = "https://vip.pay.example/order/gvc.action";

    /**
     * An empty message uses INVISIBLE rather than GONE, so the label keeps its space in the
     * layout; a null errorText makes the call do nothing.
     */
    private void setErrorText(String error) {
        if (errorText != null) {
            if (!BaseCoreUtil.isEmpty(error)) {
                errorText.setText(error);
                errorText.setVisibility(View.VISIBLE);
            } else {
                errorText.setText("");
                errorText.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void updateSubmitBtnStatus() {
        // Only the input listeners call this, so until the first input event the button keeps the
        // state set by the layout.
        submitButton.setEnabled(isExpCodeDone && isVCodeDone);
    }

    @Override
    public void close() {
        if (isActivityAlive()) {
            mActivity.finish();
        }
    }

    /**
     * Checks the exp code before the verification code, so with both empty only the exp code
     * message shows. On success it clears the error and opens the loading dialog before returning
     * true.
     */
    protected boolean checkInputs() {

        // Runs on every submit attempt, whether or not validation passes.
        BaseCoreUtil.hideSoftkeyboard(getActivity());
        if (expCodeEditor == null || BaseCoreUtil.isEmpty(expCodeEditor.getText().toString())) {
            setErrorText(getActivity().getString(R.string.phone_my_account_expcode_pay_hint));
            return false;
        } else if (mVCodeView.getText().length() <= 0) {
            setErrorText(getActivity().getString(R.string.p_input_msg_code_2_hint));
            return false;
        } else {
            setErrorText("");
            showDefaultLoading(getActivity().getString(R.string.loading_submit));
            return true;
        }
    }

    protected void submitExpCode() {
        if (checkInputs()) {
            DoPayParams params = new DoPayParams();
            params.serviceCode = servicecode;
            params.pid = pid;
            // The same type string is passed again as the first argument of doPay.
            params.payType = "6";
            params.aid = aid;
            params.vd = mVCodeView.getText();
            params.fc = fc;
            params.fr = fr;
            params.expCard = expCodeEditor.getText().toString();
            // One fixed pid selects the vip cashier type; any other pid, including the empty
            // default from onCreate, selects single.
            if (pid.equals("ad283c876955473f")) {
                params.cashierType = "vip";
            } else {
                params.cashierType = "single";
            }
            PayCenter.setCurPayCenter(mPayCenter);
            // The callback forwards success to handlePayResult and errors to onPayError.
            mPayCenter.doPay("6", params, new IPay.IPayCallback() {
                @Override
                public void onSuccess(Object requestResult, Object result) {
                    handlePayResult(result);
                }

                @Override
                public void onActionError(Object requestResult, PayErrorInfo errorInfo) {
                    onPayError(errorInfo);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.p_vip_exp_code_submit) {
            submitExpCode();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pid and servicecode fall back to empty strings when their keys are missing, while aid,
        // fr and fc become null.
        if (getArguments() != null) {
            pid = getArguments().getString("pid", "");
            servicecode = getArguments().getString("serviceCode", "");
            aid = getArguments().getString("aid");
            fr = getArguments().getString("fr");
            fc = getArguments().getString("fc");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.p_vip_activation_code, container, false);
        errorText = (TextView) ret.findViewById(R.id.p_exp_code_text_error);
        submitButton = (TextView) ret.findViewById(R.id.p_vip_exp_code_submit);
        submitButton.setOnClickListener(this);
        mVCodeView = (VCodeView) ret.findViewById(R.id.p_vip_exp_vcode);
        // The user values are captured when the view is built, so a later change of user is not
        // reflected until the view is recreated.
        mVCodeView.setVCodeUrl(VCODEURL + "?userId=" +
                UserInfoTools.getUID() +
                "&qyid=" + PayBaseInfoUtils.getQiyiId() +
                "&P00001=" + UserInfoTools.getUserAuthCookie());
        mVCodeView.setVCodeInputListener(new VCodeView.OnCodeInputListener() {
            @Override
            public void onInputComplete(boolean isFinishedInput, @Nullable String s) {
                // The VCodeView reports whether input is finished, which becomes the verification
                // flag.
                isVCodeDone = isFinishedInput;
                updateSubmitBtnStatus();
            }
        });

        expCodeEditor = (EditText) ret.findViewById(R.id.p_exp_code_editor);
        expCodeEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any non-empty text counts as done; length and format are not checked.
                isExpCodeDone = !TextUtils.isEmpty(expCodeEditor.getText());
                updateSubmitBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });
        // Must come after expCodeEditor, mVCodeView and submitButton are bound, since
        // updateHintTexts sets hints on them, and after onCreate has set pid.
        updateHintTexts(ret);
        return ret;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPayCenter != null) {
            mPayCenter.clear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BaseCoreUtil.hideSoftkeyboard(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        setTopTitle(getString(R.string.p_vip_exp_code_title));
        // mPayCenter exists by the first resume because onViewCreated runs earlier.
        if (mPayCenter !=null){
            mPayCenter.reInvoke();
        }
        // Runs on every resume, including the first.
        mVCodeView.refreshCode();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment as the IPayView, so the pay center reports back through showLoading
        // and close.
        mPayCenter = PayCenter.newInstance(1, mActivity, this);
    }

    @Override
    public void showLoading(int i) {
        // The integer argument is ignored; the default loading dialog is shown only while the
        // activity is alive.
        if (isActivityAlive()) {
            showDefaultLoading();
        }
    }

    /**
     * 根据不同的语种设置提示文字的显示
     */
    public void updateHintTexts(@NonNull View view) {
        View hintMainlandLayout = view.findViewById(R.id.p_exp_code_tips);
        View hintTwLayout = view.findViewById(R.id.p_exp_code_tips_tw);

        // Language mode picks which tip layout is visible and which strings the editor,
        // verification field and button show.
        if (ZalriVelInfoUtils.isTwMode()) {
            hintMainlandLayout.setVisibility(View.GONE);
            hintTwLayout.setVisibility(View.VISIBLE);

            expCodeEditor.setHint(R.string.p_expcode_hnt1_tw);
            mVCodeView.setHint(R.string.p_input_vcode);
            submitButton.setText(R.string.p_expcode_submit_tw);
        } else {
            hintMainlandLayout.setVisibility(View.VISIBLE);
            hintTwLayout.setVisibility(View.GONE);

            expCodeEditor.setHint(R.string.phone_my_account_expcode_pay_hint);
            mVCodeView.setHint(R.string.p_input_msg_code_2_hint);
            submitButton.setText(R.string.phone_my_account_submit_number);
            // The same pid constant as in submitExpCode swaps the three mainland tip lines for
            // alternate texts.
            if (pid.equals("ad283c876955473f")) {
                ((TextView) hintMainlandLayout.findViewById(R.id.p_exp_code_tips_p1)).setText(getString(R.string.p_demand_exp_tips1));
                ((TextView) hintMainlandLayout.findViewById(R.id.p_exp_code_tips_p2)).setText(getString(R.string.p_demand_exp_tips2));
                ((TextView) hintMainlandLayout.findViewById(R.id.p_exp_code_tips_p3)).setText(getString(R.string.p_demand_exp_tips3));
            }

        }
    }
}
