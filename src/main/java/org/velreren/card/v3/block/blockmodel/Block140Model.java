/*
 * Builds a row of tab buttons at bind time inside the block's LinearLayout and keeps one tab id
 * selected. onBindViewData clears the container, picks the selected id (from the data's default
 * "selected" button unless mReset is false), then adds one view per button that fits the current
 * selection. Each tab view is a RelativeLayout with a ButtonView above an optional separator
 * image. The ViewHolder listens on the card event bus; a matching page event stores the new id,
 * turns mReset off and rebinds, and the bind turns mReset back on when it finishes.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.ui.UIUtils;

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

public class Block140Model extends BlockModel<Block140Model.ViewHolder> {

    /**
     * Id of the selected tab button. It is compared with Button.id and is also set from an event
     * index turned into a string.
     */
    private String mSelectedBtn = "0";
    /**
     * When true, each bind re-reads the selected id from the block data. The event handler sets it
     * to false for one bind so that the id it pushed is not overwritten.
     */
    private boolean mReset = true;
    private ResourcesToolForPlugin mResourcesToolForPlugin;

    public Block140Model(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams params) {
        super(parent, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_140;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }

    @Override
    public void onBindViewData(RowViewHolder holder, Block140Model.ViewHolder vh, ICardHelper helper) {
        super.onBindViewData(holder, vh, helper);
        // A layout without block_140_tabs gets no tabs at all.
        if (vh.mTabIndicator == null) {
            return;
        }
        // Only the search-tab card class gets 12dp side padding and unclipped children. Every
        // other card resets both, because a recycled view may still carry the earlier settings.
        if ("card_r1_c1_search_tab".equals(getBlock().card.card_Class)) {
            ((View) vh.mTabIndicator).setPadding(UIUtils.dip2px(12.0f), 0, UIUtils.dip2px(12.0f), 0);
            vh.mTabIndicator.setClipChildren(false);
        } else {
            ((View) vh.mTabIndicator).setPadding(0, 0, 0, 0);
            vh.mTabIndicator.setClipChildren(true);

        }
        // Tabs are rebuilt on every bind, so the old ones must go first or each rebind would add a
        // second set.
        vh.mTabIndicator.removeAllViews();

        if (mReset) {
            List<Button> buttonList = mBlock.buttonItemList;
            if (CollectionUtils.valid(buttonList)) {
                // The first button that is both default and marked "selected" wins. If none
                // matches, the previous id stays, which is "0" on the first bind.
                for (Button anchor : buttonList) {
                    if (anchor.isDefault() && "selected".equals(anchor.event_key)) {
                        mSelectedBtn = anchor.id;
                        break;
                    }
                }
            }
        }

        List<Button> buttonList = mBlock.buttonItemList;
        List<Image> imageList = mBlock.imageItemList;
        if (CollectionUtils.valid(buttonList)) {
            Context context = vh.mRootView.getContext();
            Image separatorItem = null;
            // Only the first image is used, as the separator shown under the selected tab.
            if (CollectionUtils.valid(imageList) && imageList.size() > 0) {
                separatorItem = imageList.get(0);
            }

            for (int i = 0; i < buttonList.size(); i++) {
                Button anchor = buttonList.get(i);
                // Buttons sharing an id can come as a "selected" and a "not_selected" variant. The
                // selected id keeps only its "selected" variant and every other id keeps only its
                // "not_selected" one. Example: with ids 0 and 1 in both variants and mSelectedBtn
                // "1", the row shows 0/not_selected and 1/selected. Buttons with any other
                // event_key are always kept.
                if ((anchor.id.equals(mSelectedBtn) && "not_selected".equals(anchor.event_key))
                        || (!anchor.id.equals(mSelectedBtn) && "selected".equals(anchor.event_key))
                        ) {
                    continue;
                }
                View item = createTabView(context, vh, helper, anchor, separatorItem, "selected".equals(anchor.event_key));
                // Weight 1 shares the spare
                // width equally.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lp.weight = 1;
                vh.mTabIndicator.addView(item, lp);
            }
        }
        // Restores normal behaviour, so the next ordinary bind takes the selection from the data
        // again.
        setReset(true);
    }

    /**
     * defaultItem is true only for a "selected" variant, and it decides whether the separator
     * image under the button is visible.
     */
    private View createTabView(Context context, AbsViewHolder holder, ICardHelper helper, Button anchor, Image separatorItem, boolean defaultItem) {

        // The resources tool is fetched once per model and then reused.
        if (mResourcesToolForPlugin == null) {
            mResourcesToolForPlugin = CardContext.getResourcesTool();
        }

        RelativeLayout tabItem = new RelativeLayout(context);
        ButtonView buttonView = new ButtonView(context);
        buttonView.setId(R.id.button);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tabItem.addView(buttonView, lp);

        QiyiDraweeView imgView = new QiyiDraweeView(context);
        imgView.setId(R.id.img);
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The image sits directly below the button because of the BELOW rule on R.id.button, so
        // the ids set above are required.
        lp.addRule(RelativeLayout.BELOW, R.id.button);
        tabItem.addView(imgView, lp);

        bindButton(holder, anchor, buttonView, helper, false);
        bindImage(separatorItem, imgView, -2, -2, helper);
        bindElementEvent(holder, buttonView, anchor);
        // With no separator the image visibility is left as bindImage set it.
        if (separatorItem != null) {
            imgView.setVisibility(defaultItem ? View.VISIBLE : View.GONE);
        }
        return tabItem;
    }

    public void setReset(boolean reset) {
        mReset = reset;
    }

    /**
     * Set by the event handler before a rebind. It only matches a tab whose Button.id equals this
     * string.
     */
    public void setSelectedBtn(String selectedBtn) {
        mSelectedBtn = selectedBtn;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }


    public static class ViewHolder extends BlockModel.ViewHolder {
        /**
         * Container that onBindViewData fills with the generated tab views. It is null when the
         * layout lacks block_140_tabs.
         */
        LinearLayout mTabIndicator;

        public ViewHolder(View itemView) {
            super(itemView);
            mTabIndicator = (LinearLayout) findViewById(R.id.block_140_tabs);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handlePageChangeMessageEvent(PageTabsRowModelMessageEvent event) {
            // Runs on the main thread because it rebuilds views.
            if(event == null) {
                return;
            }
            PageBase pageBase = CardDataUtils.getPageBase(blockModel);
            String pageT = pageBase != null ? pageBase.page_t : null;
            // Reacts only to this action, only when the bound model is a Block140Model, and only
            // when the event's page_t equals this block's page_t (TextUtils.equals treats two
            // nulls as equal).
            if (event.getAction().equals("NOTIFY_VIEWPAGER_2_OTHER")
                    && blockModel instanceof Block140Model
                    && TextUtils.equals(event.getPageT(),pageT)) {
                Block140Model tempBlockModel = ((Block140Model) blockModel);
                // The event index becomes the selected id, so index 2 selects buttons whose id is
                // "2".
                tempBlockModel.setSelectedBtn(String.valueOf(event.getIndex()));
                // The order matters: mReset must be false before the rebind, or onBindViewData
                // would replace the id with the data's default.
                tempBlockModel.setReset(false);
                tempBlockModel.onBindViewData(getParentHolder(), this,getAdapter().getCardHelper());
            }
        }

        /**
         * All three init hooks stay empty because the tab views are created in code during binding
         * rather than looked up from the layout.
         */
        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected boolean isRegisterCardEventBus() {
            // Without registration the page-change subscriber above would never receive events.
            return true;
        }
    }
}
