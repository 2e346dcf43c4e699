/*
 * Bottom bar with a delete button and a select-all toggle, inflated from a layout into this
 * LinearLayout. Both buttons carry a tag of "0" or "1" as shared state. The select-all tag flips
 * on each click, while the delete tag changes only inside updateButtons, becoming "1" when every
 * item is selected. Clicks become calls on DeleteActionListener, and the host calls updateButtons
 * after selections change so that labels, colors and tags stay in step.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.view.ViewUtils;

import org.velreren.widget.R;

public class BottomDeleteView extends LinearLayout implements View.OnClickListener {

    private Button deleteButton = null;
    private Button selectAllButton = null;
    private DeleteActionListener deleteListener = null;

    /**
     * Custom label for the delete button. When it is empty, the string resource is used instead.
     */
    private String deleteText;//删除文本的自定义文字


    public BottomDeleteView(Context context) {
        super(context);
        initView(context);
        // Must run after initView, since it attaches listeners only once both buttons have been
        // found.
        setupClickListeners();
    }

    public BottomDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        setupClickListeners();
    }

    private void setupClickListeners() {
        if (null != deleteButton && null != selectAllButton) {
            deleteButton.setOnClickListener(this);
            selectAllButton.setOnClickListener(this);
        }
    }

    private void initView(Context context) {
        View menuView = ViewUtils.inflateView(context, R.layout.phone_bottom_del_menu_layout, this);
        if (null != menuView) {
            deleteButton = menuView.findViewById(R.id.phone_menu_item_delete);
            selectAllButton = menuView.findViewById(R.id.phone_menu_item_select_all);
            // Both tags start at "0", meaning not everything is selected.
            selectAllButton.setTag("0");
            deleteButton.setTag("0");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no listener set, clicks do nothing, and the select-all tag and label also stay
        // unchanged.
        if (id == R.id.phone_menu_item_delete) {
            if (deleteListener != null) {
                // The delete tag is "1" only when updateButtons last saw all items selected. Any
                // other count leaves "0" and gives the without-selection callback.
                if ("1".equals(v.getTag())) {
                    deleteListener.onDeleteWithSelection();
                } else if ("0".equals(v.getTag())) {
                    deleteListener.onDeleteWithoutSelection();
                }
            }
        } else if (id == R.id.phone_menu_item_select_all) {
            if (deleteListener != null) {
                // Flips the tag and label before calling the listener, so the listener sees the
                // new state. The delete button's tag is left for updateButtons to change.
                if ("1".equals(v.getTag())) {
                    v.setTag("0");
                    selectAllButton.setText(R.string.phone_bottom_select_all_text);
                    deleteListener.onUnselectAll();
                } else if ("0".equals(v.getTag())) {
                    v.setTag("1");
                    selectAllButton.setText(R.string.phone_bottom_unselect_all_text);
                    deleteListener.onSelectAll();
                }
            }
        }
    }


    /**
     * 刷新按钮状态
     *
     * @param seletectedNums 已选个数
     * @param allNumbers     总个数
     * @param hasNum         是否包含选择个数
     */
    public void updateButtons(int seletectedNums, int allNumbers, boolean hasNum) {
        if (null != deleteButton && null != selectAllButton) {
            String deleteText;
            // With a selection, the button takes the base_red1_CLR color and may show the count.
            // With none, it shows only the label in base_level3_CLR.
            if (seletectedNums > 0) {
                if (hasNum) {
                    if (!StringUtils.isEmpty(this.deleteText)) {
                        // The format string gets two arguments: the label, custom or default, and
                        // the count as a string. For 3 selected items the count argument is "3".
                        deleteText = String.format(getContext().getString(R.string.phone_bottom_delete_text_with_num), this.deleteText, seletectedNums + "");
                    } else {
                        deleteText = String.format(getContext().getString(R.string.phone_bottom_delete_text_with_num), getContext().getResources().getString(R.string.phone_bottom_delete_text_with_no_num), seletectedNums + "");
                    }
                } else {
                    if (!StringUtils.isEmpty(this.deleteText)) {
                        deleteText = this.deleteText;
                    } else {
                        deleteText = getContext().getResources().getString(R.string.phone_bottom_delete_text_with_no_num);
                    }
                }
                deleteButton.setTextColor(getContext().getResources().getColor(R.color.base_red1_CLR));
            } else {
                if (!StringUtils.isEmpty(this.deleteText)) {
                    deleteText = this.deleteText;
                } else {
                    deleteText = getContext().getResources().getString(R.string.phone_bottom_delete_text_with_no_num);
                }
                deleteButton.setTextColor(getContext().getResources().getColor(R.color.base_level3_CLR));
            }
            deleteButton.setText(deleteText);
            // All selected means a nonzero count equal to the total, so zero of zero items stays
            // in the select-all state.
            if (seletectedNums == allNumbers && seletectedNums > 0) {
                selectAllButton.setText(R.string.phone_bottom_unselect_all_text);
                selectAllButton.setTag("1");
                deleteButton.setTag("1");
            } else {
                selectAllButton.setText(R.string.phone_bottom_select_all_text);
                selectAllButton.setTag("0");
                deleteButton.setTag("0");
            }
        }
    }

    /**
     * 设置删除按钮的文字，使用方可以自定义文字，但是会影响到文字后面的对应数量文字的逻辑。
     *
     * @param text
     */
    public void setDeleteBtnText(String text) {
        // The text is also kept for later updateButtons calls, which use it in place of the
        // default label both with and without the count.
        this.deleteText = text;
        this.deleteButton.setText(text);
    }

    public void setOnDelClickListener(DeleteActionListener listener) {
        deleteListener = listener;
    }


    public interface DeleteActionListener {
        void onSelectAll();

        void onUnselectAll();

        void onDeleteWithSelection();

        void onDeleteWithoutSelection();
    }

}
