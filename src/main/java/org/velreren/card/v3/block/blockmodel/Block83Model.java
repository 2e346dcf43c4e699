/*
 * Shows a block whose first meta displays a count of distinct ids and whose button switches
 * variant depending on whether that count is zero. The id set is a static field of ViewHolder, so
 * every Block83 holder in the process reads and changes one shared count. Holders register with
 * the card event bus, and events delivered on the main thread add, remove or clear ids and then
 * redraw. Redrawing writes the count into the block's meta data, re-binds that meta, picks a
 * default button and re-binds it. onBindViewData repeats this redraw after each base bind once
 * there is a count to show.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.MetaSpan;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.eventBus.Block83MessageEvent;
import org.velreren.video.card.R;

public class Block83Model extends BlockModel<Block83Model.ViewHolder> {

    /**
     * Set to true the first time refreshMetaView writes a count into this model's block data, and
     * never cleared here. It keeps the redraw running after the set becomes empty, so a count
     * already written into the data is overwritten with " 0 ".
     */
    private boolean mCountWritten;

    public Block83Model(AbsRowModel parentModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(parentModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_83;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, holder, iCardHelper);

        // While the set is empty and no count has been written, the bound data is shown as is.
        // Otherwise the count text and button state are rewritten after every bind.
        if (!ViewHolder.attentionIds.isEmpty() || mCountWritten) {
            holder.refreshAttentionUI(this);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new Block83Model.ViewHolder(convertView);
    }

    /**
     * Static nested class, so holders reach the model only through the argument passed in or
     * through getCurrentBlockModel.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {

        /**
         * Shared by all holders and models of this type. Because it is a HashSet, a repeated uid
         * counts once: adding "a", "a" and "b" gives a size of 2.
         */
        static Set<String> attentionIds = new HashSet<>();

        private MetaView mMetaView;
        private ButtonView mButtonView;

        public ViewHolder(View view) {
            super(view);
        }

        /**
         * Rewrites the count text first and then re-selects the button. Both steps return early on
         * a null model.
         */
        private void refreshAttentionUI(Block83Model model) {
            refreshMetaView(model);
            switchButtonState(model);
        }

        private void refreshMetaView(Block83Model model) {
            if (model == null) {
                return;
            }
            // The count goes into the block data itself, not only into the view, so later base
            // binds of the same block show the updated text.
            List<Meta> metaList = model.mBlock.metaItemList;
            if (metaList == null || metaList.isEmpty()) {
                return;
            }
            Meta meta = metaList.get(0);
            if (meta != null && CollectionUtils.moreThanSize(meta.metaSpanList, 1)) {
                // Only a first meta with at least two spans is updated. The span at index 1 is
                // the one that shows the count.
                MetaSpan metaSpan = meta.metaSpanList.get(1);
                if (metaSpan != null) {
                    // The text is the size padded with a space on each side, for example 3 ids
                    // give " 3 ".
                    metaSpan.content = String.valueOf(" " + attentionIds.size() + " ");
                    model.mCountWritten = true;
                    // Flags the rich text as changed before bindMeta re-renders the meta into
                    // mMetaView at the holder's width and height.
                    meta.richText.setContentChanged(true);
                    model.bindMeta(this, meta, mMetaView, width, height, getAdapter().getCardHelper());
                }
            }
        }

        /**
         * Clears the default flag on every button, then marks start_scan buttons as default by
         * event_key: add_x when the set is empty, add_y otherwise. For example, with an empty set
         * and buttons [start_scan/add_x, start_scan/add_y], only the first one becomes default and
         * is bound.
         */
        private void switchButtonState(Block83Model model) {
            if (model == null || model.mBlock == null) {
                return;
            }
            Button match = null;

            List<Button> buttons = model.mBlock.buttonItemList;
            for (Button button : buttons) {
                button.makeDefault(false);
            }

            // every matching button becomes default; the last one is bound
            for (Button button : buttons) {
                if ("start_scan".equals(button.id)) {
                    if ((attentionIds.isEmpty() && "add_x".equals(button.event_key))
                            || !attentionIds.isEmpty() && "add_y".equals(button.event_key)) {
                        button.makeDefault(true);
                        match = button;
                    }
                }
            }
            // When no button matches, nothing is re-bound and mButtonView keeps whatever it showed
            // before.
            if (match != null) {
                model.bindButton(this, match, mButtonView, width, height, getAdapter().getCardHelper(), false);
            }
        }

        /**
         * A null uid is ignored. Adding a uid that is already present leaves the count unchanged.
         */
        public void addAttentionNum(String uid) {
            if (uid != null) {
                attentionIds.add(uid);
            }
        }

        /**
         * A null uid is ignored. Removing an absent uid leaves the set unchanged.
         */
        public void subAttentionNum(String uid) {
            if (uid != null) {
                attentionIds.remove(uid);
            }
        }

        public void resetAttentionNum() {
            attentionIds.clear();
        }

        /**
         * The event bus delivers each event to every registered holder. A given ADD or SUB
         * therefore runs once per holder, and because the shared set is a HashSet, the count still
         * changes by at most one.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleAttentionPageFloatBarStateMessageEvent(Block83MessageEvent event) {

            if (event == null) {
                return;
            }

            String action = event.getAction();
            // The model can be null here. The set is still updated, and only the redraw is
            // skipped.
            Block83Model model = (Block83Model) getCurrentBlockModel();

            switch (action) {
                // REFRESH only redraws, and SUB and ADD change the set and then redraw. CLEAR
                // empties the set and then redraws, and other actions are ignored.
                case "REFRESH_ATTENTION_UI":
                    break;
                case "ATTENTION_NUM_SUB":
                    subAttentionNum(event.getUid());
                    break;
                case "ATTENTION_NUM_ADD":
                    addAttentionNum(event.getUid());
                    break;

                case "ATTENTION_NUM_CLEAR":
                    resetAttentionNum();
                    break;

                default:
                    return;
            }
            refreshAttentionUI(model);
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        @Override
        protected void initMetas() {
            // The only meta view is the title view. It sits at index 0 and is also the view the
            // count is re-bound into.
            metaViewList = new ArrayList<>(1);
            mMetaView = (MetaView) findViewById(R.id.title);
            metaViewList.add(mMetaView);
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initButtons() {
            // mButtonView is both the only entry in the button list and the view that
            // switchButtonState binds the chosen button into.
            buttonViewList = new ArrayList<>(1);
            mButtonView = (ButtonView) findViewById(R.id.btn);
            buttonViewList.add(mButtonView);
        }

    }

}
