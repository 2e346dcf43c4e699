/*
 * Shows a payment-success page built from a PayResultData taken from the fragment arguments: an
 * optional prompt text, a list of label/value rows (user, product, duration, gifts, deadline) and,
 * for some users, a bind-phone link. On every resume it wires the title-bar back button and starts
 * an asynchronous bind-type lookup that stores its answer in bindType. It also posts a build
 * message to PRHandler, delayed by 500 ms, which then calls initView. The bind-phone link can
 * appear only if bindType is already set when that delayed build runs. Both the back button and
 * the submit button pass mPayResultData to setPayResult before finishing the activity.
 */
package com.iqiyi.pay.vip.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.user.UserLoginTools;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PriceFormatter;
import com.iqiyi.pay.common.handler.PayBaseHandler;
import com.iqiyi.pay.vip.pingback.VipResultPingbackHelper;
import com.iqiyi.pay.vippayment.models.PayResultData;

import java.util.List;

import org.velreren.android.video.pay.R;

public class VipPayResultTWFragment extends VipBaseFragment {

    /**
     * Only the bindType values "1" and "2" make the bind-phone link visible and clickable.
     */
    private static final String BINDTYPE1 = "1";
    private static final String BINDTYPE2 = "2";
    protected View mContentView;
    protected PayResultData mPayResultData = null;
    /**
     * Set only by the success callback in requestBindType; while it is still empty, initView skips
     * showBindPhone.
     */
    protected String bindType = "";

    /**
     * Receives both the bind-type reply and the delayed page-build message posted from onResume.
     */
    protected PRHandler resultHandler = new PRHandler(this);

    /**
     * Handles the two messages posted by onResume; getRef returns the fragment given to the
     * constructor.
     */
    protected class PRHandler extends PayBaseHandler<VipBaseFragment> {
        protected static final int REQUEST_BIND_TYPE = 231;
        protected static final int BUILD_PAGEVIEW_4TW = 232;

        PRHandler(VipBaseFragment vipBaseFragment) {
            super(vipBaseFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            VipBaseFragment thiz = getRef();
            // Drops the message when the fragment is gone, not added, or its activity is missing
            // or finishing, so no view lookups run against a closing activity.
            if (thiz == null || !thiz.isAdded() || thiz.getActivity() == null || thiz.getActivity().isFinishing()) return;
            switch (msg.what) {
                case REQUEST_BIND_TYPE:
                    // The reply object is not read here, because requestBindType has already
                    // stored any successful result in bindType; this case only dismisses the
                    // loading indicator.
                    thiz.dismissLoading();
                    break;

                case BUILD_PAGEVIEW_4TW:
                    // Calls the outer fragment's initView, which reads bindType as it stands at
                    // this moment.
                    initView();
                    break;
            }
        }
    }

    /**
     * Sets the success title and makes the activity's top back button report mPayResultData
     * through setPayResult before closing, just like the submit button.
     */
    private void initTitleBar() {
        setTopTitle(getString(R.string.pay_vip_deal_success));
        if (getActivity() == null) return;
        View view = getActivity().findViewById(R.id.phoneTopBack);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setPayResult(mPayResultData);
                    getActivity().finish();
                }

            });
        }

    }

    private void initView4TW() {
        LinearLayout content = (LinearLayout) getActivity().findViewById(R.id.page_linear_p1);
        // Clears the rows of any earlier build, because every onResume schedules a new build and
        // the rows would otherwise pile up.
        content.removeAllViews();

        TextView prompt = (TextView) getActivity().findViewById(R.id.tw_prompts);
        if (!BaseCoreUtil.isEmpty(mPayResultData.prompts))
            prompt.setText(mPayResultData.prompts);
        else
            prompt.setVisibility(View.GONE);

        String userName = UserInfoTools.getUserName();
        // The user name is cut with an ellipsis at a third of the screen width; on a
        // 1080-pixel-wide screen the limit is 356.4 pixels.
        if (!BaseCoreUtil.isEmpty(userName))
            addPayItemsView(content, getActivity().getString(R.string.pay_vip_uname), userName, true, (float) getResources().getDisplayMetrics().widthPixels * 0.33f);

        addPayItemsView(content, getActivity().getString(R.string.pay_vip_pname), mPayResultData.name, true, 0);
        //有赠品
        List<PayResultData.VipGift> giftList = mPayResultData.gifts;
        // The duration text is amount followed by the unit text from formatUnit, and this row is
        // added before the gift rows.
        addPayItemsView(content, getActivity().getString(R.string.pay_vip_ptimes), mPayResultData.amount + formatUnit(mPayResultData.unit), true, 0);
        if (giftList != null && !giftList.isEmpty()) {
            // Adds one row per gift, each under the same gift label.
            for (PayResultData.VipGift gift : giftList) {
                addPayItemsView(content, getActivity().getString(R.string.p_vip_prsult_gifts), gift.toDisplayString(getActivity()), true, 0);
            }
        }
        // The last row passes needDiv false, so no divider line shows beneath it.
        addPayItemsView(content, getActivity().getString(R.string.pay_vip_deadline), mPayResultData.deadline, false, 0);

        TextView submit = (TextView) getActivity().findViewById(R.id.p_vip_payresult_submit);
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setPayResult(mPayResultData);
                getActivity().finish();
            }
        });
    }

    protected String formatUnit(String type) {
        return PriceFormatter.getUnit(getActivity(), type);
    }

    /**
     * Posts result as msg.obj under msgType; with a null handler nobody is notified.
     */
    private void sendCallBackMsg(Handler h, int msgType, Object result) {
        if (h != null) {
            Message msg = h.obtainMessage(msgType, result);
            h.sendMessage(msg);
        }
    }

    /**
     * Notifies the handler however the lookup ends: a missing auth cookie or a thrown exception
     * sends null at once, a failure forwards its error object, and a success first stores the
     * result in bindType.
     */
    protected void requestBindType(final Handler h, final int msgType){

        if (!BaseCoreUtil.isEmpty(UserInfoTools.getUserAuthCookie())){
            try {
                UserInfoTools.getUserBindType(new PayCallback() {
                    @Override
                    public void onFail(Object result) {
                        sendCallBackMsg(h, msgType, result);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // The success result is cast to String and kept for showBindPhone and its
                        // click handler.
                        bindType = (String) result;
                        sendCallBackMsg(h, msgType, result);
                    }
                });
            }catch (Exception e){
                sendCallBackMsg(h,msgType,null);

            }
        }
        else {
            sendCallBackMsg(h,msgType,null);

        }
    }
    /**
     * Inflates one label/value row and appends it to content. A maxWith above zero ellipsizes
     * pRight at the end to fit that many pixels of the right TextView's paint, while zero leaves
     * the text whole.
     */
    protected void addPayItemsView(LinearLayout content, String pLeft, CharSequence pRight, boolean needDiv, float maxWith) {
        RelativeLayout item = (RelativeLayout) View.inflate(getActivity(), R.layout.p_vip_payresult_item_tw, null);
        TextView left = (TextView) item.findViewById(R.id.txt_p1);
        left.setText(pLeft);
        TextView right = (TextView) item.findViewById(R.id.txt_p3);
        CharSequence content2set = pRight;
        if (maxWith > 0) {
            content2set = TextUtils.ellipsize(pRight, right.getPaint(), maxWith, TextUtils.TruncateAt.END);
        }
        right.setText(content2set);


        // INVISIBLE rather than GONE keeps the divider's space in the row layout.
        if (needDiv)
            item.findViewById(R.id.dv1).setVisibility(View.VISIBLE);
        else
            item.findViewById(R.id.dv1).setVisibility(View.INVISIBLE);
        content.addView(item);
    }


    /**
     * Shows the bind-phone row only for bindType "1" or "2"; any other value hides it with GONE.
     */
    protected void showBindPhone(){
        LinearLayout bindlayout = (LinearLayout) mContentView.findViewById(R.id.bindpnlayout);
        boolean isShow = BINDTYPE1.equals(bindType) || BINDTYPE2.equals(bindType);
        if (isShow) {
            bindlayout.setVisibility(View.VISIBLE);
            String textstr = getString(R.string.p_bindphone);
            TextView bindPQ = (TextView) bindlayout.findViewById(R.id.bindphonenum);
            SpannableStringBuilder style = new SpannableStringBuilder(textstr);
            ForegroundColorSpan span1 = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.p_color_464646));
            ForegroundColorSpan span2 = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.p_color_85c210));
            // Every character except the last five gets the first color, and the last five get the
            // second color.
            style.setSpan(span1, 0, textstr.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(span2, textstr.length() - 5, textstr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            bindPQ.setText(style);
            bindPQ.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Checks bindType again at click time, saves it with setUserBindType, opens
                    // the bind-phone screen, and then closes this page.
                    boolean imcomePhone_isBindType = BINDTYPE1.equals(bindType) || BINDTYPE2.equals(bindType);
                    if (!BaseCoreUtil.isEmpty(bindType) && imcomePhone_isBindType) {

                        UserInfoTools.setUserBindType(bindType);
                        UserLoginTools.toBindPhone(getActivity());
                        getActivity().finish();
                    }
                }
            });
        } else {
            bindlayout.setVisibility(View.GONE);
        }
    }
    /**
     * Builds the page only when result data is present; without it the activity is closed instead.
     */
    protected void initView() {
        if (mPayResultData != null) {
            VipResultPingbackHelper.showPage();
            setViewVisible(R.id.pageview, true);
            initView4TW();
            if (!BaseCoreUtil.isEmpty(bindType))
                showBindPhone();
        }
        else {
            getActivity().finish();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        // Missing arguments or a missing "presult" key leave mPayResultData null, and initView
        // then finishes the activity.
        mPayResultData = (arg != null && arg.containsKey("presult")) ? (PayResultData) arg.getSerializable("presult") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.p_vip_payresult_page_tw, container, false);
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initTitleBar();
        requestBindType(resultHandler, PRHandler.REQUEST_BIND_TYPE);
        // The build runs 500 ms later, and showBindPhone is reached only if the lookup started on
        // the line above has set bindType by then.
        resultHandler.sendEmptyMessageDelayed(PRHandler.BUILD_PAGEVIEW_4TW, 500);

    }
}
