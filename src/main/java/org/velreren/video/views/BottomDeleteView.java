/*
 * Bottom bar with a delete button and a select-all toggle for a list in selection mode. Both
 * buttons carry a string tag, "1" when every item is selected and "0" otherwise. updateNum sets
 * the text, color and both tags from the counts, and onClick reads the tags to choose which
 * listener callback fires. Clicking the toggle flips its own tag and text, so it tracks the toggle
 * between updates. Until a listener is set, clicks do nothing.
 */
package org.velreren.video.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.qycloudrecord.R;

/**
 * 手机云录 删除view
 */
public class BottomDeleteView extends LinearLayout implements View.OnClickListener {
    private Button mDeleteBtn = null;
    private Button mSelectBtn = null;
    private OnBottomDelViewClickListener mOnBottomDelViewClickListener = null;

    public BottomDeleteView(Context context) {
        super(context);
        // initView must run before initListener, which needs the buttons initView looks up.
        initView(context);
        initListener();
    }

    public BottomDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initListener();
    }

    private void initListener() {
        if (mDeleteBtn == null || mSelectBtn == null) {
            return;
        }
        mDeleteBtn.setOnClickListener(this);
        mSelectBtn.setOnClickListener(this);
    }

    private void initView(Context context) {
        // If inflation returns null the buttons stay null, and initListener and updateNum then
        // return early. Both tags start at "0", the not-all-selected state.
        View view = UIUtils.inflateView(context, R.layout.del_menu_at_bottom, this);
        if (view == null) {
            return;
        }

        mDeleteBtn = (Button) view.findViewById(R.id.phone_menu_item_delete);
        mSelectBtn = (Button) view.findViewById(R.id.phone_menu_item_select_all);
        mSelectBtn.setTag("0");
        mDeleteBtn.setTag("0");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phone_menu_item_delete) {
            if (mOnBottomDelViewClickListener != null) {
                // A delete tag of "1" means everything is selected, so the press is reported as a
                // clear rather than a delete; a tag that is neither "1" nor "0" fires nothing.
                if ("1".equals(v.getTag())) // 点击清空按钮
                {
                    mOnBottomDelViewClickListener.onClearClick();
                } else if ("0".equals(v.getTag())) // 点击删除按钮
                {
                    mOnBottomDelViewClickListener.onDeleteClick();
                }
            }
        } else if (id == R.id.phone_menu_item_select_all) {
            DebugLog.d("BottomDeleteView", "点击全选/取消");
            if (mOnBottomDelViewClickListener != null) {
                // Tag "1" means all are selected, so the tag goes back to "0", select-all text is
                // shown and unselect is reported. The delete tag is not touched here; it changes
                // only on the next updateNum.
                if ("1".equals(v.getTag())) {
                    v.setTag("0");
                    mSelectBtn.setText(R.string.phone_bottom_select_all_text);
                    mOnBottomDelViewClickListener.onUnselectAllClick();
                } else if ("0".equals(v.getTag())) {
                    v.setTag("1");
                    mSelectBtn.setText(R.string.phone_bottom_unselect_all_text);
                    mOnBottomDelViewClickListener.onSelectAllClick();
                }
            }
        }
    }

    public void setOnDelClickListener(OnBottomDelViewClickListener l) {
        mOnBottomDelViewClickListener = l;
    }

    /**
     * 更新未选中和已选中按钮的状态
     */
    public void updateNum(int selectedCount, int totalCount, boolean isHistoryList) {
        if (mDeleteBtn == null || mSelectBtn == null) {
            return;
        }
        String btnTitle = "";
        if (selectedCount > 0) {
            // 更新选中时删除按钮的状态
            if (isHistoryList) {
                // For a history list the count is put into the title, so 3 selected fills the
                // format with "3". Other lists use the title without a number.
                btnTitle = String.format(getContext().getString(R.string.phone_bottom_delete_text_num), selectedCount + "");
            } else {
                btnTitle = getContext().getString(R.string.phone_bottom_delete_text_no_num);
            }
            mDeleteBtn.setText(btnTitle);
            mDeleteBtn.setTextColor(getContext().getResources().getColor(R.color.phone_bottom_del_select_text_color));
        } else {
            // 更新未选中时删除按钮的状态
            mDeleteBtn.setText(R.string.phone_bottom_delete_text_no_num);
            mDeleteBtn.setTextColor(getContext().getResources().getColor(R.color.phone_bottom_del_unselect_text_color));
        }

        // 更新全选/取消按钮的状态
        if (selectedCount == totalCount && selectedCount > 0) {
            mSelectBtn.setText(R.string.phone_bottom_unselect_all_text);
            mSelectBtn.setTag("1");
            mDeleteBtn.setTag("1");
        } else {
            mSelectBtn.setText(R.string.phone_bottom_select_all_text);
            mSelectBtn.setTag("0");
            mDeleteBtn.setTag("0");
        }
    }
}
