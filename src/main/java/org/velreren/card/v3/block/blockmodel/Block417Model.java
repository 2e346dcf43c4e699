/*
 * Builds a row of tab buttons from the block's button list. Each tab is two buttons with the same
 * id, one with event key "selected" and one with "not_selected", so the tab count is half the list
 * size. On each bind, the selected tab id comes from the default "selected" button, or falls back
 * to "0". The tab views are then rebuilt, and each tab is bound with only the button that matches
 * its state. setSelectedBtn moves the selection by flipping the buttons' default flags, and those
 * flags are read on the next bind.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.LinkedList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.video.card.R;

public class Block417Model extends BlockModel<Block417Model.ViewHolder> {
    /**
     * Half the button count, rounded down; for example, 9 buttons give 4 tabs.
     */
    private int tabSize;
    /**
     * Id of the selected tab, where "-1" means none chosen yet. It keeps its value between binds.
     */
    private String mSelectedBtnIndex = "-1";
    /**
     * True for fewer than five tabs. It picks the layout and decides how tab widths and button
     * sizes are set.
     */
    private boolean isTabStatic;

    public Block417Model(AbsRowModel parent, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(parent, cardRow, block, params);
        // Needs a non-null button list at construction time.
        tabSize = block.buttonItemList.size() / 2;
        isTabStatic = tabSize < 5;
    }

    @Override
    public int getLayoutId(Block block) {
        return isTabStatic ? R.layout.block_type_417_static : R.layout.block_type_417_dynamic;
    }

    @Override
    protected Block417Model.ViewHolder onCreateViewHolder(View convertView) {
        return createBlockViewHolder(convertView);
    }

    protected Block417Model.ViewHolder createBlockViewHolder(View view) {
        return new Block417Model.ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block417Model.ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);

        List<Button> buttons = mBlock.buttonItemList;
        Context context = viewHolder.mRootView.getContext();

        if(!CollectionUtils.valid(buttons)) {
            return;
        }

        int tabsNum = mBlock.buttonItemList.size();
        // init default selected id
        for (Button button : buttons) {
            if (button.isDefault() && button.event_key.equals("selected")) {
                mSelectedBtnIndex = button.id;
                break;
            }
        }
        // Reached only while no default selected button has been found on any bind. Tab "0"
        // becomes selected and its "selected" button is marked default, so the loop above finds it
        // next time.
        if ("-1".equals(mSelectedBtnIndex)) {
            mSelectedBtnIndex = "0";
            updateButtonStatus(mSelectedBtnIndex, true);
        }

        // create tab button views
        if (viewHolder.mTabIndicator != null) {
            // Clearing the container and both lists first stops repeated binds from appending
            // duplicate tabs, because bindTabButton looks views up by position in buttonViewList.
            viewHolder.mTabIndicator.removeAllViews();
            viewHolder.buttonViewList.clear();
            viewHolder.imageViewList.clear();
            // Exactly three or four tabs inflate fixed layouts. Any other count builds one view
            // per tab in code; for example, 10 buttons build 5 tabs.
            if (Math.floor((double)tabsNum/2) == 3) {
                inflate3Tabs(context, viewHolder.mTabIndicator, viewHolder);
            } else if (Math.floor((double)tabsNum/2) == 4) {
                inflate4Tabs(context, viewHolder.mTabIndicator, viewHolder);
            } else {
                for (int index = 0; index < Math.floor((double)tabsNum/2); index++) {
                    viewHolder.mTabIndicator.setPadding(0,0,0,0);
                    createTabView(context, viewHolder.mTabIndicator, viewHolder, index);
                }
            }
        }

        // bind data to tab button views
        for (int index = 0; index < tabsNum; index++) {
            Button button = buttons.get(index);
            // the selected tab binds only its "selected" button, the others only their "not_selected" one
            if (button.id.equals(mSelectedBtnIndex) && button.event_key.equals("not_selected")) {
                continue;
            }
            if (!button.id.equals(mSelectedBtnIndex) && button.event_key.equals("selected")) {
                continue;
            }
            // Buttons sit in adjacent pairs, so list index i maps to tab position i/2 rounded
            // down. For example, indexes 4 and 5 both bind tab 2, and the flag tells whether the
            // bound button is the "selected" one.
            bindTabButton(viewHolder, helper, button, (int)Math.floor((double)index/2), button.event_key.equals("selected"));
        }
    }

    private void inflate3Tabs(Context context, LinearLayout tabContainer, ViewHolder viewHolder) {
        // Collects btn1 to btn3 in order, so a view's list position equals its tab position.
        LayoutInflater.from(context).inflate(R.layout.block_417_tab_3, tabContainer, true);
        ButtonView buttonView1 = (ButtonView) tabContainer.findViewById(R.id.btn1);
        ButtonView buttonView2 = (ButtonView) tabContainer.findViewById(R.id.btn2);
        ButtonView buttonView3 = (ButtonView) tabContainer.findViewById(R.id.btn3);
        viewHolder.buttonViewList.add(buttonView1);
        viewHolder.buttonViewList.add(buttonView2);
        viewHolder.buttonViewList.add(buttonView3);
    }

    private void inflate4Tabs(Context context, LinearLayout tabContainer, ViewHolder viewHolder) {
        // The four-tab variant follows the same order, btn1 to btn4.
        LayoutInflater.from(context).inflate(R.layout.block_417_tab_4, tabContainer, true);
        ButtonView buttonView1 = (ButtonView) tabContainer.findViewById(R.id.btn1);
        ButtonView buttonView2 = (ButtonView) tabContainer.findViewById(R.id.btn2);
        ButtonView buttonView3 = (ButtonView) tabContainer.findViewById(R.id.btn3);
        ButtonView buttonView4 = (ButtonView) tabContainer.findViewById(R.id.btn4);
        viewHolder.buttonViewList.add(buttonView1);
        viewHolder.buttonViewList.add(buttonView2);
        viewHolder.buttonViewList.add(buttonView3);
        viewHolder.buttonViewList.add(buttonView4);
    }

    private void createTabView(Context context, LinearLayout tabContainer, ViewHolder viewHolder, int index) {
        // Each tab is a ButtonView centered at full width inside its own vertical LinearLayout.
        // Only the ButtonView goes into buttonViewList.
        ButtonView tab = new ButtonView(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        layout.addView(tab, containerParams);

        LinearLayout.LayoutParams params;
        // Static tabs share the row: three tabs get a computed pixel width, and other counts get
        // equal weight. Dynamic tabs wrap their content, with 12dp outer margins at the ends and
        // 8dp between tabs.
        if (isTabStatic) {
            if (tabSize == 3) {
                int width = ScreenUtils.getWidth(context) - UIUtils.dip2px(12) * 4 / tabSize;
                params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
            } else {
                params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 1;
            }
        } else {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            if (index == 0) {
                params.leftMargin = UIUtils.dip2px(12);
                // The selected id is parsed as a number (0 if it is not numeric) and compared with
                // this tab's position. Only unselected tabs get the 14dp side padding on their
                // wrapper.
                if(StringUtils.toInt(mSelectedBtnIndex, 0) != index) {
                    layout.setPadding(UIUtils.dip2px(14),0, UIUtils.dip2px(14), 0);
                }
            } else if (index == tabSize - 1) {
                params.leftMargin = UIUtils.dip2px(8);
                params.rightMargin = UIUtils.dip2px(12);
                if(StringUtils.toInt(mSelectedBtnIndex, 0) != index) {
                    // An unselected last tab gets left padding only.
                    layout.setPadding(UIUtils.dip2px(14),0, 0, 0);
                }
            } else {
                params.leftMargin = UIUtils.dip2px(8);
                if(StringUtils.toInt(mSelectedBtnIndex, 0) != index) {
                    layout.setPadding(UIUtils.dip2px(14),0, UIUtils.dip2px(14), 0);
                }
            }
        }
        tabContainer.addView(layout, params);
        viewHolder.buttonViewList.add(tab);
    }

    protected void bindTabButton(ViewHolder holder, ICardHelper iCardHelper, Button button, int position, boolean isSelect) {
        // The position indexes views created in onBindViewData. The null check covers a fixed
        // layout where btn1 to btn4 was not found.
        ButtonView buttonView = holder.buttonViewList.get(position);
        if (buttonView != null) {
            if (isTabStatic) {
                // Three or four static tabs come from fixed layouts and are bound without explicit
                // sizes. Other static counts are bound with wrap-content width and height.
                if (tabSize == 3 || tabSize == 4) {
                    bindButton(holder, button, buttonView, iCardHelper, false);
                } else {
                    bindButton(holder, button, buttonView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, iCardHelper, false);
                }
            } else {
                bindButton(holder, button, buttonView, iCardHelper, false);
            }
            bindElementEvent(holder, buttonView, button);
        }
    }

    private void setSelectIndex(String index) {
        // Acts only when the id changes. The new tab's "selected" button becomes default and the
        // old tab's loses that flag. The views are not rebound here, so the change shows on the
        // next bind.
        if (!mSelectedBtnIndex.equals(index)) {
            updateButtonStatus(index, true);
            updateButtonStatus(mSelectedBtnIndex, false);
            mSelectedBtnIndex = index;
        }
    }

    private void updateButtonStatus(String buttonId, boolean isSelected) {
        if (mBlock != null && mBlock.buttonItemMap != null) {
            // Buttons sharing an id are looked up in buttonItemMap. An unknown id changes nothing.
            List<Button> btns = mBlock.buttonItemMap.get(buttonId);
            if (btns == null) {
                return;
            }
            for (int i = 0; i < btns.size(); i++) {
                Button btn = btns.get(i);
                String status = isSelected ? "selected" : "not_selected";
                // In that group, only the button whose event key matches the requested state stays
                // default; for example, with isSelected false, the "not_selected" button becomes
                // default.
                btn.makeDefault(status.equals(btn.event_key));
            }
        }
    }

    public void setSelectedBtn(Button button) {
        // A null button leaves the selection unchanged.
        if (button != null) {
            setSelectIndex(button.id);
        }
    }

    public class ViewHolder extends BlockModel.ViewHolder {

        /**
         * Row container for the tabs, found by the block_tabs id.
         */
        LinearLayout mTabIndicator;

        public ViewHolder(View view) {
            super(view);
            mTabIndicator = (LinearLayout) findViewById(R.id.block_tabs);
        }

        @Override
        protected List<ButtonView> onCreateButtonViewList() {
            return new LinkedList<>();
        }

        @Override
        protected List<ImageView> onCreateImageViewList() {
            return new LinkedList<>();
        }
    }
}
