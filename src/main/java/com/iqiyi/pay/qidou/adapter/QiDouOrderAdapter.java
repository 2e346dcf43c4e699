/*
 * Shows QiDou products as list rows. Fixed rows display their price, while an editable row lets
 * the user type a yuan amount that is converted to QiDou through precent. onItemClick checks the
 * orders that match the selection, unchecks the rest, reports to the callback and redraws. Each
 * redraw runs getView and then viewChange, which switches a checked editable row between its
 * default amount and free input. A single text watcher reads the product bound in the EditText's
 * tag, clamps the entry to mLimitMax and writes the amount back into that product. Callers set
 * data, precent and limits before the list is shown.
 */
package com.iqiyi.pay.qidou.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.ParseUtil;
import com.iqiyi.basepay.util.QiDouFormatter;
import com.iqiyi.pay.qidou.models.QiDouProduct;

import java.util.ArrayList;

import org.velreren.android.video.pay.R;

public class QiDouOrderAdapter extends BaseAdapter {

    public interface IOnQiDouSelectedCallback {

        void onQiDouOrderSelected(QiDouProduct selectedOrder);

        void onOverLimitMax();
    }

    private Activity mActivity;

    private ArrayList<QiDouProduct> orders = null;

    /**
     * Toggle for an editable row that has a default amount. When false, the next checked redraw
     * shows the default and sets it to true; when true, the next one switches to free input.
     */
    private boolean isShowDefaultValue;

    // 奇豆汇率
    private double precent = 100;

    private String adapterType = "";

    private int mLimitMin = 0;
    /**
     * Upper bound for the typed yuan amount, set through setLimit.
     */
    private int mLimitMax = 0;

    private IOnQiDouSelectedCallback mQiDouSelctedCallback;
    /**
     * Once true, no further watcher is attached, so only the first editable row's EditText gets
     * one; recycled views rely on the tag to point it at the current product.
     */
    private boolean hasAddListener;

    public QiDouOrderAdapter(Activity act) {
        this.mActivity = act;
    }

    /**
     * Clears the field, shows the input hint, enables focus and numeric input, and opens the soft
     * keyboard.
     */
    private void inputAmount(TextView pointActivityTextId, EditText numEdit, TextView rmb) {
        numEdit.setText("");
        pointActivityTextId.setText(mActivity.getString(R.string.pay_common_qd_edhint));
        numEdit.setFocusableInTouchMode(true);
        numEdit.setFocusable(true);
        numEdit.requestFocus();
        numEdit.setCursorVisible(true);
        numEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        showSoftKeyboard(mActivity);
        rmb.setText(mActivity.getString(R.string.p_rmb_yuan));
    }

    private void processCheckedLogic(QiDouProduct order, TextView pointActivityTextId, EditText numEdit, TextView rmb) {
        // An empty amount or "-1" means the product has no default amount, so the row goes
        // straight to free input.
        if (!BaseCoreUtil.isEmpty(order.amount) && !"-1".equals(order.amount)) {
            if (!isShowDefaultValue) {
                isShowDefaultValue = true;
                showDefaultAmount(order, pointActivityTextId, numEdit, rmb);
            } else {
                isShowDefaultValue = false;
                inputAmount(pointActivityTextId, numEdit, rmb);
            }
        } else {
            inputAmount(pointActivityTextId, numEdit, rmb);
        }
    }

    private void processUncheckedLogic(QiDouProduct order, TextView pointActivityTextId, EditText numEdit, TextView rmb) {
        // Unchecking hides the keyboard and shows the default amount, or a placeholder text when
        // there is none.
        BaseCoreUtil.hideSoftkeyboard(mActivity);
        if (!BaseCoreUtil.isEmpty(order.amount) && !"-1".equals(order.amount)) {
            showDefaultAmount(order, pointActivityTextId, numEdit, rmb);
        } else {
            showOtherAmount(pointActivityTextId, numEdit, rmb);
        }
    }

    private void sendRechargeLimit() {
        if (mQiDouSelctedCallback != null) {
            mQiDouSelctedCallback.onOverLimitMax();
        }
    }

    private void sendUserSelecteNull() {
        sendUserSelected(null);
    }

    private void sendUserSelected(QiDouProduct qiDouProduct) {
        if (mQiDouSelctedCallback != null) {
            mQiDouSelctedCallback.onQiDouOrderSelected(qiDouProduct);
        }
    }

    /**
     * Lets the watcher ignore text set by showDefaultAmount or showOtherAmount, and changes on
     * views whose tag is null or points to an unchecked product.
     */
    private boolean isBoundProductChecked(EditText numEdit) {
        Object tag = numEdit.getTag();
        return tag instanceof QiDouProduct && ((QiDouProduct) tag).isChecked;
    }

    private void setQDNubEdit(final QiDouProduct selectedProduct, final EditText numEdit, final TextView pointActivityTextId) {
        if (numEdit != null) {
            numEdit.addTextChangedListener(new TextWatcher() {
                private int mCount = -1;

                @Override
                public void afterTextChanged(Editable s) {
                    if (isBoundProductChecked(numEdit)) {
                        if (s != null) {
                            String str = s.toString();
                            // A lone "0" is cleared so an entry cannot start with zero.
                            if (1 == str.length() && "0".equals(str)) {
                                s.clear();
                            }
                        }
                        refreshView();
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, final int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, final int start, int before, int count) {
                    if (isBoundProductChecked(numEdit)) {
                        if (s != null) {
                            // Text that does not parse gives -1, which takes the empty-text branch
                            // or does nothing.
                            mCount = ParseUtil.parseInt(s.toString(), -1);
                        }
                        if (mCount > 0) {
                            // Example: with a limit of 500, typing 5000 replaces the text with
                            // "500". The nested onTextChanged then sees 500, which is not above
                            // the limit, so it does not recurse again.
                            if (mCount > mLimitMax) {
                                numEdit.setText(String.valueOf(mLimitMax));
                                numEdit.setSelection(numEdit.getText().length());
                                mCount = mLimitMax;
                                sendRechargeLimit();
                            }
                            if (numEdit.getTag() != null && numEdit.getTag() instanceof QiDouProduct) {
                                QiDouProduct order = (QiDouProduct) numEdit.getTag();
                                if (order != null) {
                                    // For the "qidou" type, 12 yuan with precent 100 stores amount
                                    // "1200"; the cast drops any fraction of precent. Other types
                                    // store the yuan count itself.
                                    order.amount = String.valueOf("qidou".equals(getAdapterType()) ? mCount * (int) precent : mCount);
                                    sendUserSelected(order);
                                }
                            }
                        } else if (s == null || s.length() == 0) {
                            // Empty text reports a null selection so the caller can clear its
                            // state.
                            sendUserSelecteNull();
                        }
                    }
                }

                private void refreshView() {
                    if ("qidou".equals(getAdapterType())) {
                        // 如果是自己输入则显示转换后的奇豆值
                        if (pointActivityTextId != null) {
                            // Shows the converted value, for example 12 × 100 as "1200" plus the
                            // QiDou unit, or the hint when no positive amount was entered.
                            pointActivityTextId.setText(mCount > 0 ? mCount * (int) precent + mActivity.getString(R.string.p_qd_qd) : mActivity.getString(R.string.pay_common_qd_edhint));
                        }
                    }
                }
            });

            hasAddListener = true;
        }
    }

    private void showDefaultAmount(QiDouProduct order, TextView pointActivityTextId, EditText numEdit, TextView rmb) {
        // The amount is held in QiDou and displayed through QiDouFormatter.qdFormat with precent;
        // the cursor is hidden because the value is not being edited.
        numEdit.setText(QiDouFormatter.qdFormat(order.amount, precent));
        rmb.setText(mActivity.getString(R.string.p_rmb_yuan));
        pointActivityTextId.setText(order.amount + mActivity.getString(R.string.p_qd_qd));
        numEdit.setCursorVisible(false);
    }

    private void showOtherAmount(TextView pointActivityTextId, EditText numEdit, TextView rmb) {
        numEdit.setText(mActivity.getString(R.string.p_qd_otherqd_rmb));
        pointActivityTextId.setText("");
        numEdit.setCursorVisible(false);
        numEdit.setFocusable(false);
        numEdit.setFocusableInTouchMode(false);
        rmb.setText("");
    }

    private void showSoftKeyboard(Activity context) {
        if (context != null) {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Shows the keyboard for the focused view, or toggles it when nothing has focus.
            if (context.getCurrentFocus() != null) {
                inputManager.showSoftInput(context.getCurrentFocus(), 0);
            } else {
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Applies the checked state to the row's views and, for editable rows, decides between default
     * display and free input.
     */
    private void viewChange(View view, QiDouProduct order) {
        view.findViewById(R.id.mul_layout).setSelected(order.isChecked);    //本质边框改变

        View clickLayout = view.findViewById(R.id.mul_layout_click);
        TextView pointActivityTextId = (TextView) view.findViewById(R.id.name_tv);
        EditText numEdit = (EditText) view.findViewById(R.id.num_tv);
        TextView rmb = (TextView) view.findViewById(R.id.num_unit);

        pointActivityTextId.setSelected(order.isChecked);   //字体改变
        clickLayout.setSelected(order.isChecked);    //背景图片改变
        numEdit.setSelected(order.isChecked);    //背景图片改变

        if (order.canEdit) {
            if (order.isChecked) {
                processCheckedLogic(order, pointActivityTextId, numEdit, rmb);
            } else {
                // Resetting here makes the next check of this editable row show its default amount
                // first.
                isShowDefaultValue = false;
                processUncheckedLogic(order, pointActivityTextId, numEdit, rmb);
            }
        } else {
            numEdit.setFocusable(false);
            numEdit.setFocusableInTouchMode(false);
        }
    }

    public String getAdapterType() {
        return adapterType;
    }

    @Override
    public int getCount() {
        if (orders == null || orders.size() <= 0) {
            return 0;
        }
        return orders.size();
    }

    @Override
    public QiDouProduct getItem(int position) {
        if (orders != null && position < orders.size()) {
            return orders.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.p_qd_order_custom_item, null);
        }

        QiDouProduct item = getItem(position);
        // A position past the data returns the view unbound.
        if (item == null)
            return convertView;

        EditText numEdit = (EditText) convertView.findViewById(R.id.num_tv);
        TextView pointActivityTextId = (TextView) convertView.findViewById(R.id.name_tv);
        TextView rmb = (TextView) convertView.findViewById(R.id.num_unit);
        TextView pointPromoId = (TextView) convertView.findViewById(R.id.promotion_tv);
        LinearLayout clickLayout = (LinearLayout) convertView.findViewById(R.id.mul_layout_click);

        // 填充数据
        String unitStr = "";
        if (item.canEdit) {
            // 可编辑的商品由用户自行输入金额
            numEdit.setFocusable(true);
            // Binding the product to the EditText lets the shared watcher update whichever product
            // this recycled view now shows.
            numEdit.setTag(item);
            if (!hasAddListener) {
                setQDNubEdit(item, numEdit, pointActivityTextId);
            }
            pointActivityTextId.setText("");
            unitStr = "";
        } else {
            numEdit.setFocusable(false);
            // A null tag makes the watcher ignore this view if it was recycled from an editable
            // row.
            numEdit.setTag(null);
            pointActivityTextId.setText(item.amount + mActivity.getString(R.string.p_qd_qd));
            numEdit.setText(QiDouFormatter.qdFormat(item.amount, precent));
            unitStr = mActivity.getString(R.string.p_rmb_yuan);
        }

        rmb.setText(unitStr);

        // 显示商品促销信息
        if (!BaseCoreUtil.isEmpty(item.sale_promotion)) {
            pointPromoId.setVisibility(View.VISIBLE);
            pointPromoId.setText(item.sale_promotion);
        } else {
            pointPromoId.setVisibility(View.GONE);
        }

        // The click layout carries the product so onItemClick(View) can recover it.
        clickLayout.setTag(item);
        clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QiDouOrderAdapter.this.onItemClick(v);
            }
        });

        viewChange(convertView, item);
        convertView.setTag(item);
        return convertView;
    }

    public void onItemClick(View v) {
        if (orders != null && v.getTag() != null && v.getTag() instanceof QiDouProduct) {
            onItemClick((QiDouProduct) v.getTag());
        }
    }

    public void onItemClick(QiDouProduct selectedOrder) {
        if (orders != null && selectedOrder != null) {
            for (QiDouProduct order : orders) {
                // Orders are matched on both amount and index. For an editable order, the
                // selection is reported and then cleared with null until the user types an amount.
                if (order.amount.equals(selectedOrder.amount) && order.index == selectedOrder.index) {
                    order.isChecked = true;
                    sendUserSelected(order);
                    if (order.canEdit) {
                        sendUserSelecteNull();
                    }
                } else {
                    order.isChecked = false;
                }
            }
        }
        // Redraws even when nothing matched, so getView and viewChange reapply every row's checked
        // state.
        notifyDataSetChanged();
    }

    public void setAdapterType(String type) {
        this.adapterType = type;
    }

    /**
     * Replaces the list without redrawing; updateData also calls notifyDataSetChanged.
     */
    public void setData(ArrayList<QiDouProduct> result) {
        this.orders = result;
    }

    public void setLimit(int min, int max) {
        mLimitMin = min;
        mLimitMax = max;
    }

    public void setOnQiDouSelectedCallback(IOnQiDouSelectedCallback callback) {
        this.mQiDouSelctedCallback = callback;
    }

    public void setPrecent(double precent) {
        this.precent = precent;
    }

    public void setSelectedOrder(QiDouProduct order) {
        // Selects through the same path as a tap, including callbacks and the redraw.
        onItemClick(order);
    }

    public void setShowDefaultValue(boolean isShowDefaultValue) {
        this.isShowDefaultValue = isShowDefaultValue;
    }

    public void updateData(ArrayList<QiDouProduct> data) {
        this.orders = data;
        this.notifyDataSetChanged();
    }
}
