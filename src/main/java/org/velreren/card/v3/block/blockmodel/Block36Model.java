/*
 * Builds a tab bar from the block's buttonItemList. On each bind it clears the tab container and
 * adds one equally weighted, centered ButtonView for each button whose show flag is "1".
 * mBtnShowFlag runs parallel to the buttons by index and is refilled from each button's is_default
 * whenever mNeedReset is true. Every bind that has a button list sets mNeedReset back to true, so
 * a caller that edits getBtnShowFlag() and calls setNeedReset(false) has those flags used for only
 * the next bind. mCurrentBtnIndex records the index of a shown button whose event_key is
 * "checked".
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.video.card.R;

/**
 * 标签栏
 */
public class Block36Model extends BlockModel<Block36Model.ViewHolder> {
    /**
     * Stays -1 until a shown button has event_key "checked". Binds do not reset it, so it keeps
     * the last index found.
     */
    private int mCurrentBtnIndex = -1;
    /**
     * 保存tab栏各标签是否可展示的标记
     */
    private List<String> mBtnShowFlag = new ArrayList<>();
    /**
     * Starts true so that the first bind fills mBtnShowFlag from the buttons.
     */
    private boolean mNeedReset = true;

    public Block36Model(AbsRowModel parentP, CardLayout.CardRow cardRowP, Block blockP, BlockParams paramsP) {
        super(parentP, cardRowP, blockP, paramsP);
    }

    public int getLayoutId(Block block) {
        return R.layout.block_type_36;
    }

    public Block36Model.ViewHolder onCreateViewHolder(View viewP) {
        return new Block36Model.ViewHolder(viewP);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        /**
         * 标签布局
         */
        public LinearLayout mTabIndicator;

        public ViewHolder(View itemView) {
            super(itemView);
            // Only the tab container is looked up; the meta, button and image init hooks below are
            // emptied, so the base holder collects none of them.
            mTabIndicator = (LinearLayout) findViewById(R.id.tabs);
        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {

        }
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block36Model.ViewHolder holder,
            ICardHelper mCardHelper) {
        super.onBindViewData(rowViewHolder, holder, mCardHelper);

        if (holder.mTabIndicator != null) {
            // The holder is reused, so the old tabs are removed first; without this, tabs from
            // earlier binds would pile up.
            holder.mTabIndicator.removeAllViews();
            final List<Button> buttons = mBlock.buttonItemList;
            if (null != buttons) {

                if (isNeedReset()) {
                    mBtnShowFlag.clear();

                    for (Button button : buttons) {
                        mBtnShowFlag.add(button.is_default);
                    }
                }

                if (CollectionUtils.valid(buttons) && CollectionUtils.valid(mBtnShowFlag)) {
                    for (int i = 0; i < buttons.size(); i++) {
                        Context baseContext = holder.mRootView.getContext();
                        Button button = buttons.get(i);
                        // Flags are matched to buttons by index. For example, buttons A, B, C with
                        // is_default "1", "0", "1" give flags ["1","0","1"], so tabs A and C are
                        // added and B is skipped. If C's event_key is "checked", mCurrentBtnIndex
                        // becomes 2, an index into buttons and not into the shown tabs.
                        String btnFlag = mBtnShowFlag.get(i);
                        if (button != null && btnFlag != null && btnFlag.equals("1")) {
                            View tabView = createTabView(baseContext, holder, button);
                            LinearLayout.LayoutParams params = new LinearLayout
                                    .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            // Weight 1 on every tab makes the shown tabs share the container's
                            // width equally.
                            params.weight = 1;
                            holder.mTabIndicator.addView(tabView, params);
                            if ("checked".equals(button.event_key)) {
                                mCurrentBtnIndex = i;
                            }
                        }
                    }
                }
                // Restores the default, so the next bind rebuilds flags from is_default unless the
                // caller sets false again.
                setNeedReset(true);
            }
        }
    }

    private View createTabView(Context context, AbsViewHolder holder, Button button) {
        // Each ButtonView is wrapped in a RelativeLayout and centered in it, so the text sits in
        // the middle of its weighted cell. The button is then bound and given its click event.
        ButtonView buttonView = new ButtonView(context);
        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup
                .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layout.addView(buttonView, params);
        bindButton(holder, button, buttonView, getCardHelper(holder), false);
        bindElementEvent(holder, buttonView, button);
        return layout;
    }

    public int getCurrentBtnIndex() {
        return mCurrentBtnIndex;
    }

    public List<String> getBtnShowFlag() {
        return mBtnShowFlag;
    }

    public boolean isNeedReset() {
        return mNeedReset;
    }

    public void setNeedReset(boolean paramBoolean) {
        this.mNeedReset = paramBoolean;
    }
}
