/*
 * Draws a row of tabs from a block's buttons and keeps the chosen tab in step with page-tab
 * events. onBindViewData filters buttons by id and event_key. For the id held in mSelectedBtn it
 * shows the "selected" variant, for every other id the "not_selected" variant, each as an
 * equal-width child of mTabIndicator. On a normal bind mReset is true, so a default "selected"
 * button decides the id. When the ViewHolder receives a matching PageTabsRowModelMessageEvent, it
 * takes the id from the event index and clears mReset so that choice survives. It then rebinds
 * directly, and the bind restores mReset at its end.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.eventBus.PageTabsRowModelMessageEvent;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;
import org.velreren.video.card.R;

public class Block247Model extends BlockModel<Block247Model.ViewHolder> {
    /**
     * Id of the tab shown as selected. It starts as "0" until a bind or an event sets it.
     */
    private String mSelectedBtn = "0";

    private ResourcesToolForPlugin mResourcesToolForPlugin;

    /**
     * When true, the next bind replaces mSelectedBtn with the default button's id. It is set back
     * to true at the end of every bind.
     */
    private boolean mReset = true;

    public Block247Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        LinearLayout mTabIndicator;

        public ViewHolder(View itemView) {
            super(itemView);
            mTabIndicator = (LinearLayout) findViewById(R.id.block_140_tabs);
        }

        /**
         * Returning true puts this holder on the card event bus so that
         * handlePageChangeMessageEvent receives events.
         */
        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handlePageChangeMessageEvent(PageTabsRowModelMessageEvent event) {
            if (event == null) return;
            // page_t of the page containing this block; events for another page are ignored. If
            // the page is missing, t is null and TextUtils.equals matches only an event whose
            // page_t is also null.
            PageBase card1Page = CardDataUtils.getPageBase(blockModel);
            String t = card1Page != null ? card1Page.page_t : null;
            if (event.getAction().equals("NOTIFY_VIEWPAGER_2_OTHER") &&
                    blockModel instanceof Block247Model && TextUtils.equals(event.getPageT(), t)) {
                Block247Model blockModel1 = (Block247Model) blockModel;
                // The event index becomes the selected id as text, so index 2 selects the buttons
                // whose id is "2".
                blockModel1.setSelectedBtn(String.valueOf(event.getIndex()));
                // Clearing reset stops the rebind below from overwriting the event's choice with
                // the default button's id.
                blockModel1.setReset(false);
                // Rebinds this holder in place, using the parent holder and the adapter's card
                // helper.
                blockModel1.onBindViewData(getParentHolder(), this, getAdapter().getCardHelper());
            }

        }
    }

    private View createTabView(Context context, AbsViewHolder viewHolder, ICardHelper helper, Button button, Image img, boolean isSelected) {
        if (mResourcesToolForPlugin == null) {
            mResourcesToolForPlugin = CardContext.getResourcesTool();
        }
        // Each tab inflates its own copy of the sub-layout, which holds one button and one image.
        RelativeLayout convertView = (RelativeLayout) createViewFromLayoutFile(context, R.layout.block_type_247_sub);
        ButtonView buttonView = (ButtonView) convertView.findViewById(R.id.button);
        QiyiDraweeView imageView = (QiyiDraweeView) convertView.findViewById(R.id.img);
        bindButton(viewHolder, button, buttonView, helper, false);
        bindImage(img, imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, helper);
        bindElementEvent(viewHolder, buttonView, button);
        // The shared image works as the selected marker: it is shown only on a tab built from a
        // "selected" button.
        imageView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_247;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        // Without the tab container nothing can be drawn, so the bind stops after the base class
        // work.
        if (holder.mTabIndicator == null) return;
        // The container is cleared on each bind so tabs are rebuilt rather than appended.
        holder.mTabIndicator.removeAllViews();
        if (mReset && CollectionUtils.valid(mBlock.buttonItemList)) {
            for (Button button : mBlock.buttonItemList) {
                // Only a button that is both default and of the "selected" kind sets the id, and
                // the loop stops at the first match. If none matches, the previous mSelectedBtn is
                // kept.
                if (button.isDefault() && "selected".equals(button.event_key)) {
                    this.mSelectedBtn = button.id;
                    break;
                }
            }
        }
        List<Button> buttonList = mBlock.buttonItemList;
        List<Image> imageList = mBlock.imageItemList;
        if (CollectionUtils.valid(buttonList)) {
            Context context = holder.mRootView.getContext();
            // Only the first image is used, and it is shared by every tab.
            Image img = CollectionUtils.valid(imageList) && imageList.size() > 0 ? imageList.get(0) : null;
            for (Button button : buttonList) {
                // Example: with mSelectedBtn "1" and buttons (0,selected), (0,not_selected),
                // (1,selected), (1,not_selected), the tabs drawn are (0,not_selected) and
                // (1,selected). A button with any other event_key passes both checks and is always
                // drawn.
                if (button.id.equals(mSelectedBtn) && "not_selected".equals(button.event_key)) {
                    continue;
                }
                if (!button.id.equals(mSelectedBtn) && "selected".equals(button.event_key)) {
                    continue;
                }
                View tabView = createTabView(context, holder, helper, button, img, "selected".equals(button.event_key));
                // Width 0 with weight 1 splits the container width evenly, so three tabs each get
                // a third.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                params.weight = 1;
                holder.mTabIndicator.addView(tabView, params);
            }
        }
        // Restored here so the next bind that does not come from an event falls back to the
        // default selection.
        setReset(true);
    }


    public void setReset(boolean reset) {
        mReset = reset;
    }

    public void setSelectedBtn(String selectedBtn) {
        this.mSelectedBtn = selectedBtn;
    }
}
