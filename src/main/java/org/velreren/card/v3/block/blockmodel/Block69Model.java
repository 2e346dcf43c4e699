/*
 * Shows a row of equal-width tabs built from the block's buttons, each tab a button above a small
 * image that is visible only under the active tab. The code expects buttons in pairs that share an
 * id, one with event_key "selected" and one with "not_selected". Each bind rebuilds one tab per
 * pair and binds the variant that matches the current selection. The chosen id is kept in
 * mSelectedBtnIndex and mirrored into the buttons' default flags through buttonItemMap. The holder
 * listens for pager and feed-tab events, moves the selection to the event's index and rebinds.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.eventBus.PageTabsRowModelMessageEvent;
import org.velreren.video.card.R;

public class Block69Model extends BlockModel {

    /**
     * This is the id of the selected tab's buttons. It stays "-1" until a bind or an event picks
     * one, and it persists across binds of the same model.
     */
    private String mSelectedBtnIndex = "-1";

    public Block69Model(AbsRowModel modelParent, CardLayout.CardRow cardRow, Block card, BlockParams blockModelParams) {
        super(modelParent, cardRow, card, blockModelParams);
    }

    /**
     * Builds one tab and appends it: a vertical container with the button stretched across and the
     * image centered beneath. Width 0 with weight 1 makes all tabs share the indicator width
     * equally. The new views go to the end of both holder lists, so tab slot n is list index n.
     */
    private void createTabView(Context mContext, LinearLayout mTabIndicator, ViewHolder holder) {

        ButtonView btn = new ButtonView(mContext);
        QiyiDraweeView img = new QiyiDraweeView(mContext);

        LinearLayout containerView = new LinearLayout(mContext);
        containerView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams btnLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerView.addView(btn, btnLayoutParams);
        LinearLayout.LayoutParams imgLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imgLayoutParams.gravity = Gravity.CENTER;
        containerView.addView(img, imgLayoutParams);

        LinearLayout.LayoutParams indicatorLayoutParams =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        indicatorLayoutParams.weight = 1.0f;
        mTabIndicator.addView(containerView, indicatorLayoutParams);
        holder.buttonViewList.add(btn);
        holder.imageViewList.add(img);
    }

    /**
     * The new id's buttons are marked before the old id's buttons are unmarked, and then the new
     * id is recorded. Picking the current id again does nothing. Only data changes here, so
     * callers must rebind to redraw.
     */
    private void setSelectIndex(String index) {
        if (!mSelectedBtnIndex.equals(index)) {
            updateButtonStatus(index, true);
            updateButtonStatus(mSelectedBtnIndex, false);
            mSelectedBtnIndex = index;
        }
    }

    /**
     * Among the buttons stored under the given id, only the one whose event_key names the wanted
     * state becomes default. For example, id "2" with isSelected true makes that id's "selected"
     * button default and its "not_selected" button not; false does the reverse. Unknown ids and
     * missing data are ignored.
     */
    private void updateButtonStatus(String index, boolean isSelected) {
        if (mBlock == null ||  mBlock.buttonItemMap == null) {
            return;
        }

        List<Button> btns = mBlock.buttonItemMap.get(index);
        if (btns == null) {
            return;
        }

        String distStatus;

        if (isSelected) {
            distStatus = "selected";
        } else {
            distStatus = "not_selected";
        }

        for (Button btn : btns) {
            boolean makeDefault = distStatus.equals(btn.event_key);
            btn.makeDefault(makeDefault);
        }
    }

    /**
     * This is left empty, and bindButtonList routes here, so no generic button binding runs for
     * this block. Tabs are bound in onBindViewData instead.
     */
    protected void bindButtonItems(ViewHolder holder, Block card, int kvPair, ICardHelper iCardHelper) {

    }

    /**
     * Fills tab slot position with one button and the shared image, and wires the button's event.
     * The image shows only for the "selected" variant, so it marks the active tab. A null image
     * leaves the image view unbound.
     */
    protected void bindTab(ViewHolder holder,
                           ICardHelper helper,
                           Button button,
                           Image imageItem,
                           int position,
                           boolean isSelected) {
        ButtonView btn = holder.buttonViewList.get(position);
        ImageView imageView = holder.imageViewList.get(position);
        if (btn == null || imageView == null) {
            return;
        }
        bindButton(holder, button, btn, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, helper, false);
        if (imageItem != null) {
            bindImage(imageItem, imageView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, helper);
        }
        bindElementEvent(holder, btn, button);
        imageView.setVisibility(isSelected? View.VISIBLE : View.GONE);
    }

    /**
     * This is empty for the same reason; the marker image is bound per tab by bindTab.
     */
    protected void bindImageItems(ViewHolder holder, Block card, int kvPair, ICardHelper iCardHelper) {

    }

    @Override
    protected void bindButtonList(BlockViewHolder holder, Block card, int kvPair, ICardHelper iCardHelper) {
        bindButtonItems((ViewHolder) holder, card, kvPair, iCardHelper);
    }

    @Override
    protected void bindImageList(BlockViewHolder holder, Block card, int kvPair, ICardHelper iCardHelper) {
        bindImageItems((ViewHolder) holder, card, kvPair, iCardHelper);
    }

    @Override
    public int getLayoutId(Block card) {
        return R.layout.block_type_69;
    }

    /**
     * Both base-typed entry points cast and forward to the typed overload below, so every bind
     * takes the same path.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockViewHolder holder, ICardHelper iCardHelper) {
        onBindViewData(rowViewHolder, (ViewHolder) holder, iCardHelper);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockModel.ViewHolder holder, ICardHelper iCardHelper) {
        onBindViewData(rowViewHolder, (ViewHolder) holder, iCardHelper);
    }

    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, holder, iCardHelper);
        List<Button> btns = mBlock.buttonItemList;
        View mRootView = holder.mRootView;
        Context mContext = mRootView.getContext();

        if (CollectionUtils.valid(btns)) {
            int num = mBlock.buttonItemList.size();
            // Tabs are recreated on every bind. The lists are cleared first so slot indexes
            // restart at 0.
            if (holder.mTabIndicator != null) {
                holder.mTabIndicator.removeAllViews();
                holder.buttonViewList.clear();
                holder.imageViewList.clear();

                // There is one tab per button pair: 6 buttons give 3 tabs, and integer division
                // gives 7 buttons 3 tabs as well.
                for (int i = 0; i < Math.floor(num / 2); i++) {
                    createTabView(mContext, holder.mTabIndicator, holder);
                }
            }

            Image activePicture = null;
            List<Image> pics = mBlock.imageItemList;
            if (CollectionUtils.valid(pics) && pics.size() > 0) {
                activePicture = pics.get(0);
            }

            // The id comes from the first button that is both default and the "selected" variant.
            // If no button is, the earlier value is kept.
            for (Button btn : btns) {
                if (btn.isDefault() && btn.event_key.equals("selected")) {
                    mSelectedBtnIndex = btn.id;
                    break;
                }
            }

            // When nothing has been chosen yet, id "0" becomes the selection and its flags are
            // updated.
            if ("-1".equals(mSelectedBtnIndex)) {
                mSelectedBtnIndex = "0";
                updateButtonStatus(mSelectedBtnIndex, true);
            }

            // One variant is bound per id: "selected" for the chosen id and "not_selected" for the
            // others. For example, with chosen id "1" and buttons 2 and 3 both having id "1",
            // button 3 is skipped and button 2 goes into slot 2/2 = 1 with its image visible.
            for (int i = 0; i < num; i++) {
                Button btn = btns.get(i);
                if ((btn.id.equals(mSelectedBtnIndex)
                        && btn.event_key.equals("not_selected")) ||
                        (!btn.id.equals(mSelectedBtnIndex)
                                && btn.event_key.equals("selected"))) {
                    continue;
                }
                bindTab(holder, iCardHelper, btn, activePicture, ((int)Math.floor(i / 2)), btn.event_key.equals("selected"));
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        LinearLayout mTabIndicator;

        public ViewHolder(View view) {
            super(view);

            // This is the tab container from block_type_69. onBindViewData skips creating tabs
            // when it is missing.
            mTabIndicator = (LinearLayout) findViewById(R.id.block_69_tabs);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handlePageChangeMessageEvent(PageTabsRowModelMessageEvent event) {
            if(event == null){
                return;
            }
            PageBase pageBase = CardDataUtils.getPageBase(blockModel);
            Card card = CardDataUtils.getCard(blockModel.getRowModel());
            // In the condition below, && binds tighter than ||. So the feed_tab alias check
            // applies only to NOTIFY_FEED_TAB_CHANGE, while NOTIFY_VIEWPAGER_2_OTHER is accepted
            // for any card.
            String pageType = pageBase != null ? pageBase.page_t : null;
            // 分割页滑动
            if (event.getAction().equals("NOTIFY_VIEWPAGER_2_OTHER") || event.getAction().equals("NOTIFY_FEED_TAB_CHANGE") && "feed_tab".equals(card.alias_name)) {
                // Only a block on the event's page type reacts. The event index, converted to a
                // string, becomes the selected id, and the block rebinds with the adapter's card
                // helper.
                if (blockModel instanceof Block69Model && TextUtils.equals(event.getPageT(), pageType)) {
                    Block69Model block69Model = (Block69Model) blockModel;
                    block69Model.setSelectIndex(String.valueOf(event.getIndex()));
                    block69Model.onBindViewData(getParentHolder(), this, getAdapter().getCardHelper());
                }
            }
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        @Override
        protected void initButtons() {
            // Both lists start empty and are filled by createTabView during each bind.
            buttonViewList = new ArrayList<>();
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>();
        }

        @Override
        protected void initMetas() {

        }
    }

    /**
     * This changes only the selection data and does not rebind. A null button is ignored.
     */
    public void setSelectedBtn(Button btn) {
        if (btn != null) {
            setSelectIndex(btn.id);
        }
    }
}
