/*
 * Collects invoice details for a VIP payment and then places the order. The invoice details are an
 * email address plus either a donation target chosen from four entries or an electronic carrier of
 * one of three kinds. onViewCreated builds a shared input filter and the payment parameters from
 * the fragment arguments, then updateView wires the email field, the donation/carrier toggle, the
 * donation list, the carrier options and the OK button, in that order. Text watchers and click
 * listeners keep the invoice fields in step with what is on screen. The OK button checks those
 * fields, and doPay copies them into the parameters and hands them to PayCenter, whose outcome
 * comes back through the callback passed to it.
 */
package com.iqiyi.pay.paymethods;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PayPingbackHelper;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPay;
import com.iqiyi.pay.cashier.pay.IPayView;
import com.iqiyi.pay.cashier.pay.PayCenter;
import com.iqiyi.pay.vip.fragments.VipBaseFragment;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velreren.android.video.pay.R;

/**
 * Implements IPayView so that the PayCenter built in onViewCreated can be given this fragment as
 * its view.
 */
public class ReceiptFragment extends VipBaseFragment implements IPayView {

    /**
     * Current invoice values that doPay sends with the order; an empty string means not set, and
     * carrierNum, buyerName and buyerAddress are only encoded and sent when non-empty.
     */
    private String email = "", loveCode = "", carrierType = "", carrierNum = "", buyerName = "", buyerAddress = "";

    /**
     * isJuanzenVisible is true while the donation branch is selected and false while the carrier
     * branch is selected, so the screen opens in donation mode; is_email_error is forced to true
     * by initEmail before the user types anything.
     */
    private boolean is_email_error = false, isJuanzenVisible = true;

    /**
     * Stays null when the fragment was created without arguments, and in that case doPay places no
     * order.
     */
    private com.iqiyi.pay.vippayment.request.params.DoPayParams mPayParms;
    /**
     * Created in onViewCreated before updateView runs, so every init method that checks it finds
     * it set on the normal path.
     */
    private InputFilter filter;
    /**
     * Built once, on the first initJuanZen call, and then reordered in place; index 0 is always
     * the entry currently chosen, and the list keeps exactly four entries.
     */
    private List<String> juanzenList = null;
    /**
     * Created in onViewCreated, used by doPay and onResume, and released and nulled in onDestroy.
     */
    private PayCenter mPayCenter;
    /**
     * Error labels looked up in onViewCreated and shown or hidden only by the OK button handler.
     */
    TextView fapiaoError;
    TextView emailError;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; every other method finds its views through
        // getActivity().findViewById, so that lookup works only once this view is attached, which
        // is why the wiring starts in onViewCreated.
        return inflater.inflate(R.layout.p_vip_zhifutong_fapiao_info, container, false);
    }

    /**
     * Wires the OK button with a fixed order of checks: email first, then the invoice fields, then
     * the order. When the email is invalid, the invoice error label is left as it was and no order
     * is placed.
     */
    private void initClickButton() {
        ((TextView) getActivity().findViewById(R.id.ok_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 判断各种情况
                if (is_email_error) {
                    emailError.setVisibility(View.VISIBLE);
                } else {
                    // 判断email
                    emailError.setVisibility(View.GONE);

                    // 判断发票各种情况
                    if (isFapiaoError()) {
                        fapiaoError.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        fapiaoError.setVisibility(View.GONE);
                        // 下单
                        doPay();
                        // Reports the OK tap only after doPay has been started; a failed check
                        // returns earlier and sends nothing.
                        PayPingbackHelper.initPingback().add("t", "20").add("rpage", "Mobile_Invoice")
                                .add("block", "Mobile_Invoice").add("rseat", "Invoice_OK").send();
                    }
                }
            }
        });
    }

    /**
     * Reads the carrier inputs directly rather than carrierNum, so the check matches what is on
     * screen at submit time. Donation mode and any unknown carrierType always pass. For example,
     * mobile text "ABCD" has length 4, which is below 5, so this returns true.
     */
    private boolean isFapiaoError() {
        if (!isJuanzenVisible) {
            if ("0".equals(carrierType)) {
                EditText input = (EditText) getActivity().findViewById(R.id.shouji_zaiju_edit);
                if (input.getText().toString().length() < 5 || input.getText().toString().length() > 20) {
                    return true;
                }
            } else if ("1".equals(carrierType)) {
                EditText input = (EditText) getActivity().findViewById(R.id.ziranren_zaiju_edit);
                if (input.getText().toString().length() < 5 || input.getText().toString().length() > 30) {
                    return true;
                }
            } else if ("2".equals(carrierType)) {
                // The member carrier needs both the name and the address to be 1 to 50 characters
                // long; an empty name, or an address of 51 characters, makes this return true.
                EditText input1 = (EditText) getActivity().findViewById(R.id.shoujianren_edit);
                EditText input2 = (EditText) getActivity().findViewById(R.id.dizhi_edit);
                if (input1.getText().toString().length() > 50 || input1.getText().toString().length() <= 0
                        || input2.getText().toString().length() > 50 || input2.getText().toString().length() <= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts in the error state because the field is empty and no text change has fired yet; from
     * then on the watcher revalidates on every edit.
     */
    private void initEmail() {
        // 打开fragment时，email是无效的
        is_email_error = true;

        // email
        final EditText emailEdit = (EditText) getActivity().findViewById(R.id.email_edit);
        // setFilters replaces any filters already on the field, so this shared filter is the only
        // one left on the email input.
        if (filter != null) {
            emailEdit.setFilters(new InputFilter[] { filter });
        }

        emailEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String filterStr = emailEdit.getText().toString();
                if (filterStr.length() > 30 || !isEmail(filterStr)) {
                    email = "";
                    is_email_error = true;
                } else {
                    email = filterStr;
                    is_email_error = false;
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Draws the two-way toggle between donation and carrier according to isJuanzenVisible, and
     * clears the fields of the hidden branch so that its stale values are not sent with the order.
     */
    private void initFaPiao() {
        final Drawable receipit_select = getResources().getDrawable(R.drawable.p_fapiao_1);
        final Drawable receipit_unSelect = getResources().getDrawable(R.drawable.p_fapiao_2);

        final TextView juanzenOption = (TextView) getActivity().findViewById(R.id.choose_fapiao_1); // 捐赠
        final TextView loveOption = (TextView) getActivity().findViewById(R.id.choose_fapiao_2); // 载具

        final LinearLayout juanzenLine = (LinearLayout) getActivity().findViewById(R.id.fapiao_kind1_line);
        final LinearLayout loveLine = (LinearLayout) getActivity().findViewById(R.id.fapiao_kind2_line);
        if (isJuanzenVisible) {
            // setCompoundDrawables draws with each drawable's own bounds, so the bounds must be
            // set first or the icons would not appear.
            receipit_select.setBounds(0, 0, receipit_select.getMinimumWidth(), receipit_select.getMinimumHeight());
            receipit_unSelect.setBounds(0, 0, receipit_unSelect.getMinimumWidth(), receipit_unSelect.getMinimumHeight());
            juanzenOption.setCompoundDrawables(receipit_select, null, null, null);
            juanzenOption.setBackgroundResource(R.drawable.p_draw_8dp_ff6b4e_stroke);
            loveOption.setCompoundDrawables(receipit_unSelect, null, null, null);
            loveOption.setBackgroundResource(R.drawable.p_draw_8dp_e4e4e4_stroke);
            juanzenLine.setVisibility(View.VISIBLE);
            loveLine.setVisibility(View.GONE);

            // 清理carrierType, addressbuyer
            carrierType = "";
            carrierNum = "";
            buyerAddress = "";
            buyerName = "";
        } else {
            juanzenLine.setVisibility(View.GONE);
            loveLine.setVisibility(View.VISIBLE);
            receipit_select.setBounds(0, 0, receipit_select.getMinimumWidth(), receipit_unSelect.getMinimumHeight());
            receipit_unSelect.setBounds(0, 0, receipit_unSelect.getMinimumWidth(),
                    receipit_select.getMinimumHeight());
            loveOption.setCompoundDrawables(receipit_select, null, null, null);
            loveOption.setBackgroundResource(R.drawable.p_draw_8dp_ff6b4e_stroke);
            juanzenOption.setCompoundDrawables(receipit_unSelect, null, null, null);
            juanzenOption.setBackgroundResource(R.drawable.p_draw_8dp_e4e4e4_stroke);

            // 清理loveCode
            loveCode = "";
        }
        // Clears every carrier field, then rebuilds the donation list, which sets loveCode again
        // from the entry at the front; the mode flag is flipped only after that.
        juanzenOption.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                carrierType = "";
                carrierNum = "";
                buyerAddress = "";
                buyerName = "";
                juanzenOption.setCompoundDrawables(receipit_select, null, null, null);
                loveOption.setCompoundDrawables(receipit_unSelect, null, null, null);
                juanzenOption.setBackgroundResource(R.drawable.p_draw_8dp_ff6b4e_stroke);
                loveOption.setBackgroundResource(R.drawable.p_draw_8dp_e4e4e4_stroke);
                juanzenLine.setVisibility(View.VISIBLE);
                loveLine.setVisibility(View.GONE);
                // Registers the list's click listeners again; setOnClickListener replaces the
                // earlier ones, so each row still has a single handler.
                initJuanZen();
                isJuanzenVisible = true;
            }
        });

        // Clears loveCode, then rebuilds the carrier section from the current carrierType. After a
        // donation click carrierType is empty, so initDianZi falls into its mobile branch.
        loveOption.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loveCode = "";
                juanzenOption.setCompoundDrawables(receipit_unSelect, null, null, null);
                loveOption.setCompoundDrawables(receipit_select, null, null, null);
                juanzenOption.setBackgroundResource(R.drawable.p_draw_8dp_e4e4e4_stroke);
                loveOption.setBackgroundResource(R.drawable.p_draw_8dp_ff6b4e_stroke);
                juanzenLine.setVisibility(View.GONE);
                loveLine.setVisibility(View.VISIBLE);
                initDianZi();
                isJuanzenVisible = false;
            }
        });
    }

    /**
     * Manages three carrier kinds, stored in carrierType as "0" for mobile, "1" for natural person
     * and "2" for member. For the chosen kind it shows only that kind's input rows and dividers,
     * and it gives that kind the selected icon.
     */
    private void initDianZi() {
        // 手机载具
        final TextView mobileTypeView = (TextView) getActivity().findViewById(R.id.shouji_zaiju);

        // 自然人载具
        final TextView naturalTypeView = (TextView) getActivity().findViewById(R.id.ziranren_zaiju);

        // 会员载具
        final TextView memberTypeView = (TextView) getActivity().findViewById(R.id.huiyuan_zaiju);

        // Uses p_fapiao_3 as the unselected icon here, while initFaPiao uses p_fapiao_2 for its
        // toggle.
        final Drawable receipit_select = getResources().getDrawable(R.drawable.p_fapiao_1);
        final Drawable receipit_unSelect = getResources().getDrawable(R.drawable.p_fapiao_3);

        // 手机载具
        receipit_select.setBounds(0, 0, receipit_select.getMinimumWidth(), receipit_select.getMinimumHeight());
        receipit_unSelect.setBounds(0, 0, receipit_unSelect.getMinimumWidth(), receipit_unSelect.getMinimumHeight());
        final EditText mobileZaiju = (EditText) getActivity().findViewById(R.id.shouji_zaiju_edit);
        final View div5 = getActivity().findViewById(R.id.div5);
        // 自然人载具
        final EditText naturalZaiju = (EditText) getActivity().findViewById(R.id.ziranren_zaiju_edit);
        final View div6 = getActivity().findViewById(R.id.div6);

        // 会员载具
        final EditText buyerNameEdit = (EditText) getActivity().findViewById(R.id.shoujianren_edit);
        final EditText addressBuyerEdit = (EditText) getActivity().findViewById(R.id.dizhi_edit);
        final LinearLayout buyerXinxianLine = (LinearLayout) getActivity().findViewById(R.id.shoujianren_line);
        final LinearLayout buyerDizhiLine = (LinearLayout) getActivity().findViewById(R.id.dizhi_line);
        final View div7 = getActivity().findViewById(R.id.div7);
        final View div8 = getActivity().findViewById(R.id.div8);

        // 手机载具
        if (filter != null) {
            mobileZaiju.setFilters(new InputFilter[] { filter });
        }

        // 自然人载具
        if (filter != null) {
            naturalZaiju.setFilters(new InputFilter[] { filter });
        }

        // 会员载具
        if (filter != null) {
            buyerNameEdit.setFilters(new InputFilter[] { filter });
            addressBuyerEdit.setFilters(new InputFilter[] { filter });
        }

        // 初始化数据
        if ("1".equals(carrierType)) { // 自然人载具
            // 手机载具
            mobileZaiju.setVisibility(View.GONE);
            div5.setVisibility(View.GONE);

            carrierType = "1";
            naturalZaiju.setVisibility(View.VISIBLE);
            div6.setVisibility(View.VISIBLE);

            // 会员载具
            buyerXinxianLine.setVisibility(View.GONE);
            buyerDizhiLine.setVisibility(View.GONE);
            div7.setVisibility(View.GONE);
            div8.setVisibility(View.GONE);
            mobileTypeView.setCompoundDrawables(receipit_unSelect, null, null, null);
            naturalTypeView.setCompoundDrawables(receipit_select, null, null, null);
            memberTypeView.setCompoundDrawables(receipit_unSelect, null, null, null);
        } else if ("2".equals(carrierType)) { // 会员载具
            // 手机载具
            mobileZaiju.setVisibility(View.GONE);
            div5.setVisibility(View.GONE);

            carrierType = "2";
            naturalZaiju.setVisibility(View.GONE);
            div6.setVisibility(View.GONE);

            // 会员载具
            buyerXinxianLine.setVisibility(View.VISIBLE);
            buyerDizhiLine.setVisibility(View.VISIBLE);
            div7.setVisibility(View.VISIBLE);
            div8.setVisibility(View.VISIBLE);
            mobileTypeView.setCompoundDrawables(receipit_unSelect, null, null, null);
            naturalTypeView.setCompoundDrawables(receipit_unSelect, null, null, null);
            memberTypeView.setCompoundDrawables(receipit_select, null, null, null);
        } else { // 手机载具
            mobileZaiju.setVisibility(View.VISIBLE);
            div5.setVisibility(View.VISIBLE);

            // Also catches an empty carrierType, which is the case on first display and after a
            // donation click, and turns it into "0".
            carrierType = "0";
            String mobileText = mobileZaiju.getText().toString();
            // Uses the same 5 to 20 character range as isFapiaoError; for example "/ABC1234" has 8
            // characters and becomes carrierNum, while "1234" leaves it empty.
            carrierNum = (mobileText.length() < 5 || mobileText.length() > 20) ? "" : mobileText;
            naturalZaiju.setVisibility(View.GONE);
            div6.setVisibility(View.GONE);

            // 会员载具
            buyerXinxianLine.setVisibility(View.GONE);
            buyerDizhiLine.setVisibility(View.GONE);
            div7.setVisibility(View.GONE);
            div8.setVisibility(View.GONE);
            mobileTypeView.setCompoundDrawables(receipit_select, null, null, null);
            naturalTypeView.setCompoundDrawables(receipit_unSelect, null, null, null);
            memberTypeView.setCompoundDrawables(receipit_unSelect, null, null, null);
        }

        // 手机载具
        mobileTypeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                carrierType = "0";
                String mobileText = mobileZaiju.getText().toString();
                carrierNum = (mobileText.length() < 5 || mobileText.length() > 20) ? "" : mobileText;

                // 手机载具
                mobileTypeView.setCompoundDrawables(receipit_select, null, null, null);
                mobileZaiju.setVisibility(View.VISIBLE);
                div5.setVisibility(View.VISIBLE);

                // 自然人载具
                naturalTypeView.setCompoundDrawables(receipit_unSelect, null, null, null);
                naturalZaiju.setVisibility(View.GONE);
                div6.setVisibility(View.GONE);

                // 会员载具
                memberTypeView.setCompoundDrawables(receipit_unSelect, null, null, null);
                buyerXinxianLine.setVisibility(View.GONE);
                buyerDizhiLine.setVisibility(View.GONE);
                div7.setVisibility(View.GONE);
                div8.setVisibility(View.GONE);
            }
        });
        // Keeps carrierNum in step while typing, using the 5 to 20 character range that the submit
        // check also uses.
        mobileZaiju.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mobileZaiju.getText().toString().length() < 5 || mobileZaiju.getText().toString().length() > 20) {
                    carrierNum = "";
                } else {
                    carrierNum = mobileZaiju.getText().toString();
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // 自然人载具
        naturalTypeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // 手机载具
                mobileTypeView.setCompoundDrawables(receipit_unSelect, null, null, null);
                mobileZaiju.setVisibility(View.GONE);
                div5.setVisibility(View.GONE);

                carrierType = "1";
                String naturalText = naturalZaiju.getText().toString();
                carrierNum = (naturalText.length() < 5 || naturalText.length() > 30) ? "" : naturalText;
                naturalTypeView.setCompoundDrawables(receipit_select, null, null, null);
                naturalZaiju.setVisibility(View.VISIBLE);
                div6.setVisibility(View.VISIBLE);

                // 会员载具
                memberTypeView.setCompoundDrawables(receipit_unSelect, null, null, null);
                buyerXinxianLine.setVisibility(View.GONE);
                buyerDizhiLine.setVisibility(View.GONE);
                div7.setVisibility(View.GONE);
                div8.setVisibility(View.GONE);
            }
        });
        // Same pattern as the mobile watcher, using the 30 character upper bound.
        naturalZaiju.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (naturalZaiju.getText().toString().length() < 5 || naturalZaiju.getText().toString().length() > 30) {
                    carrierNum = "";
                } else {
                    carrierNum = naturalZaiju.getText().toString();
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // 会员载具
        memberTypeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // 手机载具
                mobileTypeView.setCompoundDrawables(receipit_unSelect, null, null, null);
                mobileZaiju.setVisibility(View.GONE);
                div5.setVisibility(View.GONE);

                // 自然人载具
                naturalTypeView.setCompoundDrawables(receipit_unSelect, null, null, null);
                naturalZaiju.setVisibility(View.GONE);
                div6.setVisibility(View.GONE);

                carrierType = "2";
                carrierNum = UserInfoTools.getUID();
                buyerName = buyerNameEdit.getText().toString();
                buyerAddress = addressBuyerEdit.getText().toString();
                memberTypeView.setCompoundDrawables(receipit_select, null, null, null);
                buyerXinxianLine.setVisibility(View.VISIBLE);
                buyerDizhiLine.setVisibility(View.VISIBLE);
                div7.setVisibility(View.VISIBLE);
                div8.setVisibility(View.VISIBLE);
            }
        });
        buyerNameEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // More than 50 characters clears both carrierNum and buyerName; otherwise the UID is
            // restored. An empty name passes here but is rejected by isFapiaoError.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (buyerNameEdit.getText().toString().length() > 50) {
                    carrierNum = "";
                    buyerName = "";
                } else {
                    carrierNum = UserInfoTools.getUID();
                    buyerName = buyerNameEdit.getText().toString();
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        addressBuyerEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Mirrors the name watcher for the address, with the same 50 character limit.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (addressBuyerEdit.getText().toString().length() > 50) {
                    carrierNum = "";
                    buyerAddress = "";
                } else {
                    carrierNum = UserInfoTools.getUID();
                    buyerAddress = addressBuyerEdit.getText().toString();
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Builds a collapsible list of the four donation entries taken from string resources. Row 1
     * shows the current choice, and rows 2 to 4 stay hidden until the arrow or row 1 is tapped.
     * Because the list is built only once, the chosen order survives toggling between donation and
     * carrier.
     */
    private void initJuanZen() {
        if (juanzenList == null) {
            juanzenList = new ArrayList<String>();
            String com1 = getResources().getString(R.string.p_juanzen_com1);
            String com2 = getResources().getString(R.string.p_juanzen_com2);
            String com3 = getResources().getString(R.string.p_juanzen_com3);
            String com4 = getResources().getString(R.string.p_juanzen_com4);
            juanzenList.add(com1);
            juanzenList.add(com2);
            juanzenList.add(com3);
            juanzenList.add(com4);
        }

        final TextView juanzen_com1 = (TextView) getActivity().findViewById(R.id.juanzen_com1);
        juanzen_com1.setText(juanzenList.get(0));
        // Each call sets loveCode to match the entry shown in the first row.
        String first = juanzenList.get(0);
        // Entries are matched against the resource strings; the final else covers p_juanzen_com1
        // and any text that matches none of them.
        if (first.equals(getResources().getString(R.string.p_juanzen_com2))) {
            loveCode = "88432";
        } else if (first.equals(getResources().getString(R.string.p_juanzen_com3))) {
            loveCode = "86888";
        } else if (first.equals(getResources().getString(R.string.p_juanzen_com4))) {
            loveCode = "201314";
        } else {
            loveCode = "9217";
        }
        final ImageView open = (ImageView) getActivity().findViewById(R.id.juanzen_open);
        final TextView juanzen_com2 = (TextView) getActivity().findViewById(R.id.juanzen_com2);
        final TextView juanzen_com3 = (TextView) getActivity().findViewById(R.id.juanzen_com3);
        final TextView juanzen_com4 = (TextView) getActivity().findViewById(R.id.juanzen_com4);
        // Rows 2 to 4 always show list positions 1 to 3, so after a reorder they show the entries
        // that were not chosen.
        juanzen_com2.setText(juanzenList.get(1));
        juanzen_com3.setText(juanzenList.get(2));
        juanzen_com4.setText(juanzenList.get(3));
        final View div2 = getActivity().findViewById(R.id.div2);
        final View div3 = getActivity().findViewById(R.id.div3);
        final View div4 = getActivity().findViewById(R.id.div4);

        // 默认是收起的情况
        juanzen_com2.setVisibility(View.GONE);
        juanzen_com3.setVisibility(View.GONE);
        juanzen_com4.setVisibility(View.GONE);
        div2.setVisibility(View.GONE);
        div3.setVisibility(View.GONE);
        div4.setVisibility(View.GONE);
        // Arrow down means the list is collapsed.
        setJuanzenArrow(true);

        // 点开三角
        open.setOnClickListener(new View.OnClickListener() {
            // The visibility of row 2 stands for the state of the whole list, because rows 2 to 4
            // and their dividers are always shown or hidden together.
            public void onClick(View v) {
                if (juanzen_com2.getVisibility() == View.VISIBLE) {
                    juanzen_com2.setVisibility(View.GONE);
                    juanzen_com3.setVisibility(View.GONE);
                    juanzen_com4.setVisibility(View.GONE);
                    div2.setVisibility(View.GONE);
                    div3.setVisibility(View.GONE);
                    div4.setVisibility(View.GONE);
                    setJuanzenArrow(true);
                } else {
                    juanzen_com2.setVisibility(View.VISIBLE);
                    juanzen_com3.setVisibility(View.VISIBLE);
                    juanzen_com4.setVisibility(View.VISIBLE);
                    div2.setVisibility(View.VISIBLE);
                    div3.setVisibility(View.VISIBLE);
                    div4.setVisibility(View.VISIBLE);
                    setJuanzenArrow(false);
                }
            }
        });

        // 点击com1
        juanzen_com1.setOnClickListener(new View.OnClickListener() {
            // Tapping the current choice only toggles the list open or closed, the same as the
            // arrow; the selection does not change.
            public void onClick(View v) {
                if (juanzen_com2.getVisibility() == View.VISIBLE) {
                    juanzen_com2.setVisibility(View.GONE);
                    juanzen_com3.setVisibility(View.GONE);
                    juanzen_com4.setVisibility(View.GONE);
                    div2.setVisibility(View.GONE);
                    div3.setVisibility(View.GONE);
                    div4.setVisibility(View.GONE);
                    setJuanzenArrow(true);
                } else {
                    juanzen_com2.setVisibility(View.VISIBLE);
                    juanzen_com3.setVisibility(View.VISIBLE);
                    juanzen_com4.setVisibility(View.VISIBLE);
                    div2.setVisibility(View.VISIBLE);
                    div3.setVisibility(View.VISIBLE);
                    div4.setVisibility(View.VISIBLE);
                    setJuanzenArrow(false);
                }
            }
        });

        // 点击com2
        juanzen_com2.setOnClickListener(new View.OnClickListener() {
            // Moves the tapped entry to the front and sets loveCode from it, so a list [A,B,C,D]
            // becomes [B,A,C,D]. If the entry matches no resource string, loveCode keeps its
            // previous value. The list then collapses.
            public void onClick(View v) {
                String hello = juanzenList.get(1);
                juanzenList.remove(1);
                juanzenList.add(0, hello);
                juanzen_com1.setText(juanzenList.get(0));
                juanzen_com2.setText(juanzenList.get(1));
                juanzen_com3.setText(juanzenList.get(2));
                juanzen_com4.setText(juanzenList.get(3));
                if (hello.equals(getResources().getString(R.string.p_juanzen_com1))) {
                    loveCode = "9217";
                } else if (hello.equals(getResources().getString(R.string.p_juanzen_com2))) {
                    loveCode = "88432";
                } else if (hello.equals(getResources().getString(R.string.p_juanzen_com3))) {
                    loveCode = "86888";
                } else if (hello.equals(getResources().getString(R.string.p_juanzen_com4))) {
                    loveCode = "201314";
                }
                juanzen_com2.setVisibility(View.GONE);
                juanzen_com3.setVisibility(View.GONE);
                juanzen_com4.setVisibility(View.GONE);
                div2.setVisibility(View.GONE);
                div3.setVisibility(View.GONE);
                div4.setVisibility(View.GONE);
                setJuanzenArrow(true);
            }
        });

        // 点击com3
        juanzen_com3.setOnClickListener(new View.OnClickListener() {
            // Same move-to-front as row 2, for index 2: [A,B,C,D] becomes [C,A,B,D].
            public void onClick(View v) {
                String hello = juanzenList.get(2);
                juanzenList.remove(2);
                juanzenList.add(0, hello);
                juanzen_com1.setText(juanzenList.get(0));
                juanzen_com2.setText(juanzenList.get(1));
                juanzen_com3.setText(juanzenList.get(2));
                juanzen_com4.setText(juanzenList.get(3));
                if (hello.equals(getResources().getString(R.string.p_juanzen_com1))) {
                    loveCode = "9217";
                } else if (hello.equals(getResources().getString(R.string.p_juanzen_com2))) {
                    loveCode = "88432";
                } else if (hello.equals(getResources().getString(R.string.p_juanzen_com3))) {
                    loveCode = "86888";
                } else if (hello.equals(getResources().getString(R.string.p_juanzen_com4))) {
                    loveCode = "201314";
                }
                juanzen_com2.setVisibility(View.GONE);
                juanzen_com3.setVisibility(View.GONE);
                juanzen_com4.setVisibility(View.GONE);
                div2.setVisibility(View.GONE);
                div3.setVisibility(View.GONE);
                div4.setVisibility(View.GONE);
                setJuanzenArrow(true);
            }
        });

        // 点击com4
        juanzen_com4.setOnClickListener(new View.OnClickListener() {
            // Same again for the last row: [A,B,C,D] becomes [D,A,B,C].
            public void onClick(View v) {
                String hello = juanzenList.get(3);
                juanzenList.remove(3);
                juanzenList.add(0, hello);
                juanzen_com1.setText(juanzenList.get(0));
                juanzen_com2.setText(juanzenList.get(1));
                juanzen_com3.setText(juanzenList.get(2));
                juanzen_com4.setText(juanzenList.get(3));
                if (hello.equals(getResources().getString(R.string.p_juanzen_com1))) {
                    loveCode = "9217";
                } else if (hello.equals(getResources().getString(R.string.p_juanzen_com2))) {
                    loveCode = "88432";
                } else if (hello.equals(getResources().getString(R.string.p_juanzen_com3))) {
                    loveCode = "86888";
                } else if (hello.equals(getResources().getString(R.string.p_juanzen_com4))) {
                    loveCode = "201314";
                }
                juanzen_com2.setVisibility(View.GONE);
                juanzen_com3.setVisibility(View.GONE);
                juanzen_com4.setVisibility(View.GONE);
                div2.setVisibility(View.GONE);
                div3.setVisibility(View.GONE);
                div4.setVisibility(View.GONE);
                setJuanzenArrow(true);
            }
        });
    }

    /**
     * Rotates the arrow about its centre, 0 degrees when the list is collapsed and 180 when it is
     * open. Before layout its width and height can be 0, which only moves the pivot, and the 0
     * degree rotation used at that point looks the same whatever the pivot is.
     */
    private void setJuanzenArrow(boolean isArrowDown) {
        final ImageView open = (ImageView) getActivity().findViewById(R.id.juanzen_open);
        open.setPivotX(open.getWidth() / 2.0f);
        open.setPivotY(open.getHeight() / 2.0f);
        if (isArrowDown) {
            open.setRotation(0f);
        } else {
            open.setRotation(180f);
        }
    }

    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    @Override
    public void onSupportKeyBack() {
        super.onSupportKeyBack();
        doback();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be created before updateView and before any OK tap can reach doPay; this fragment
        // is passed in as the IPayView.
        mPayCenter = PayCenter.newInstance(1, payActivity, this);
        setTopTitle(getString(R.string.p_fapiao3));
        fapiaoError = (TextView) getActivity().findViewById(R.id.fapiao_error);
        emailError = (TextView) getActivity().findViewById(R.id.email_error);
        // Filters input for the email and carrier fields. It rejects the whole inserted chunk when
        // it contains a space or one of the listed characters, rather than stripping just that
        // character; for example, pasting "a b" inserts nothing. Returning null accepts the input
        // unchanged.
        filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // 过滤空白和控制字符
                if (source.toString().contains("\n") || source.toString().contains("\\a")
                        || source.toString().contains("\b") || source.toString().contains("\t")
                        || source.toString().contains("\\v") || source.toString().contains("\f")
                        || source.toString().contains("\r") || source.toString().contains("\0")
                        || source.toString().contains(" ")) {
                    return "";
                }
                return null;
            }
        };

        // Copies the order parameters from the fragment arguments, and cashierType is always
        // "vip". Bundle.getInt returns 0 when "amount" is missing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPayParms = new com.iqiyi.pay.vippayment.request.params.DoPayParams();
            mPayParms.serviceCode = bundle.getString("serviceCode");
            mPayParms.pid = bundle.getString("pid");
            mPayParms.payType = bundle.getString("payType");
            mPayParms.amount = bundle.getInt("amount");
            mPayParms.aid = bundle.getString("aid");
            mPayParms.fc = bundle.getString("fc");
            mPayParms.fr = bundle.getString("fr");
            mPayParms.peopleId = bundle.getString("peopleId");
            mPayParms.enableCustomCheckout = bundle.getString("enableCustomCheckout");
            mPayParms.couponCode = bundle.getString("couponCode");
            mPayParms.fv = bundle.getString("fv");
            mPayParms.payAutoRenew = bundle.getString("payAutoRenew");
            mPayParms.cashierType = "vip";
        } else {
            mPayParms = null;
        }
        // Runs last, because the init methods it calls use the filter, the error labels and the
        // inflated views set up above.
        updateView();
    }

    /**
     * Wires every part of the screen once, in a fixed order. initFaPiao sees isJuanzenVisible as
     * true and clears the carrier fields. initJuanZen then sets loveCode, and initDianZi finds
     * carrierType empty and starts in the mobile carrier state.
     */
    private void updateView() {
        initEmail();
        initFaPiao();
        initJuanZen();
        initDianZi();
        initClickButton();

        // 发票页面_页面展示
        PayPingbackHelper.initPingback().add("t", "22").add("rpage", "Mobile_Invoice").send();
    }

    @Override
    public void close() {
        // Finishes the host activity only while it is still alive.
        if (isActivityAlive()) {
            payActivity.finish();
        }
    }

    public void showLoading(int waitingType) {
        // waitingType is ignored, and the default loading indicator is shown for every type.
        showDefaultLoading();
    }

    /**
     * Copies the invoice fields into the shared parameters and starts payment through PayCenter.
     * Email and loveCode are always copied, even when empty. The three free-text values are
     * URL-encoded as UTF-8 only when non-empty, for example "a/b" becomes "a%2Fb"; when empty, the
     * parameter field keeps whatever it held before. printFlag is always "N".
     */
    public void doPay() {
        try {
            if (mPayParms != null) {
                mPayParms.subParam_email = this.email;
                mPayParms.subParam_loveCode = this.loveCode;
                if (!BaseCoreUtil.isEmpty(carrierNum)) {
                    mPayParms.subParam_carrierNum = URLEncoder.encode(carrierNum, "utf-8");
                }
                if (!BaseCoreUtil.isEmpty(buyerName)) {
                    mPayParms.subParam_buyerName = URLEncoder.encode(buyerName, "utf-8");
                }
                if (!BaseCoreUtil.isEmpty(buyerAddress)) {
                    mPayParms.subParm_buyerAddress = URLEncoder.encode(buyerAddress, "utf-8");
                }
                mPayParms.subParam_printFlag = "N";
                mPayParms.subParam_carrierType = this.carrierType;

                // Registers this pay center as the current one before starting payment.
                PayCenter.setCurPayCenter(mPayCenter);
                mPayCenter.doPay(mPayParms.payType, mPayParms, new IPay.IPayCallback() {
                    @Override
                    public void onActionError(Object bundle, PayErrorInfo info) {
                        onPayError(info);

                    }

                    @Override
                    public void onSuccess(Object bundle, Object result) {
                        handlePayResult(result);

                    }
                });

            }
        } catch (Exception e) {
            // Any exception, including an encoding failure, is logged and no order is placed.
            DbLog.e(e);
        }
    }

    public boolean isEmail(String emailStr) {
        Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        Matcher matcher = pattern.matcher(emailStr);
        return matcher.matches();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls reInvoke on every resume; onViewCreated has already created mPayCenter by the time
        // onResume runs.
        mPayCenter.reInvoke();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check allows for the pay center never having been created, and nulling it here
        // means this fragment keeps no reference to it after destruction.
        if (mPayCenter != null) {
            mPayCenter.clear();
            mPayCenter = null;
        }
    }
}
