/*
 * Renders a two-state floating bar for a follow page block. While no uids are collected, it shows
 * the meta with id "focus_all" in the first MetaView. Otherwise it shows the "start_scan" meta in
 * the second MetaView, with that meta's second span rewritten to the collected count. The uids
 * live in a static set shared by every ViewHolder and are fed by Block83MessageEvent actions
 * delivered on the main thread. Each bind, and each add or sub event, goes through
 * refreshAttentionUI, which empties the set when FollowedUtils.hasFollowed() is false and then
 * redraws.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.MetaSpan;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.text.RichText;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.page.utils.FollowedUtils;
import org.velreren.card.v3.eventBus.Block83MessageEvent;
import org.velreren.video.card.R;

/**
 * 关注页面浮层
 */
public class Block377Model extends BlockModel<Block377Model.ViewHolder> {


    public Block377Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block data) {
        return R.layout.block_type_377;
    }

    @Override
    public Block377Model.ViewHolder onCreateViewHolder(View convertView) {
        return new Block377Model.ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowHolder, Block377Model.ViewHolder holder, ICardHelper adapter) {
        super.onBindViewData(rowHolder, holder, adapter);
        holder.refreshAttentionUI(this);
    }

    /**
     * Meta ids looked up in the block's metaItemList; focus_all feeds the empty state and
     * start_scan feeds the counting state.
     */
    private static final String A_KEY_ATTENTION = "focus_all";  // 一键关注  N+
    private static final String A_START_SCAN = "start_scan";  // 开始扫一扫

    public static class ViewHolder extends BlockModel.ViewHolder {

        private MetaView mMetaView;

        private MetaView mMetaView2;

        /**
         * Static, so every holder reads and writes the same uids; being a set, a uid added twice
         * counts once, e.g. adding "a", "b", "a" leaves size 2.
         */
        static Set<String> attentionNums = new HashSet<String>();//扫到的关注

        /**
         * Recomputed from attentionNums at the start of every refreshMetaView call, so its value
         * before that point carries no meaning.
         */
        static boolean attentionEmpty = false;

        public ViewHolder(View view) {
            super(view);
        }

        /**
         * 根据metaId返回Meta元素
         *
         * @param element block
         * @param id      metaId
         * @return Meta
         */
        private Meta getMetaById(Block element, String id) {
            // Linear scan returning the first meta whose id equals id; null when the block is
            // null, id is empty, the list is null or empty, or nothing matches.
            Meta meta = null;
            if (element != null && !StringUtils.isEmpty(id)) {
                List<Meta> list = element.metaItemList;
                if (list != null && !list.isEmpty()) {
                    for (Meta listMeta : list) {
                        if (id.equals(listMeta.id)) {
                            meta = listMeta;
                            break;
                        }
                    }
                }
            }
            return meta;
        }

        /**
         * 刷新UI
         */
        private void refreshAttentionUI(Block377Model model) {
            // When hasFollowed() is false the set is emptied first, so the redraw below always
            // lands in the focus_all state.
            if (!FollowedUtils.hasFollowed()) {
                resetAttentionNum();
            }
            refreshMetaView(model);//普通状态
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            // Opts this holder into the card event bus that the @Subscribe handler below depends
            // on.
            return true;
        }

        /**
         * 处理关注浮层状态刷新消息
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleAttentionPageFloatBarStateMessageEvent(Block83MessageEvent blockMessageEvent) {
            if (blockMessageEvent == null) {
                return;
            }

            String action = blockMessageEvent.getAction();
            // Assumes the holder is currently bound to a Block377Model; a null model makes
            // refreshMetaView return without touching the views.
            Block377Model model = (Block377Model) getCurrentBlockModel();
            switch (action) {
                case "ATTENTION_NUM_ADD":
                    addAttentionNum(blockMessageEvent.getUid());
                    refreshAttentionUI(model);
                    break;
                case "ATTENTION_NUM_SUB":
                    subAttentionNum(blockMessageEvent.getUid());
                    refreshAttentionUI(model);
                    break;
                // Only empties the set without redrawing, so the shown count stays until the next
                // bind or add/sub event.
                case "ATTENTION_NUM_CLEAR":
                    resetAttentionNum();
                    break;
                default:
                    break;
            }
        }


        /**
         * 绑定扫描后的状态
         */
        private void refreshMetaView(Block377Model model) {
            if (model == null) {
                return;
            }

            if (attentionNums.isEmpty()) {
                attentionEmpty = true;
            } else {
                attentionEmpty = false;
            }

            // Returning here or on a missing meta leaves both MetaViews with whatever visibility
            // they last had.
            Block block = model.mBlock;

            if (block == null) {
                return;
            }

            if (attentionEmpty) {//状态1
                Meta metaById = getMetaById(block, A_KEY_ATTENTION);
                if (metaById == null) {
                    return;
                }
                ViewUtils.visibileView(mMetaView);
                ViewUtils.invisibleView(mMetaView2);
                model.bindMeta(this, metaById, mMetaView, width, height, getAdapter().getCardHelper());
            } else {//状态2
                Meta metaById = getMetaById(block, A_START_SCAN);
                // Guards the read of span index 1 below; without a usable start_scan meta the
                // views are left unchanged.
                if (metaById != null && CollectionUtils.moreThanSize(metaById.metaSpanList, 1)) {
                    ViewUtils.visibileView(mMetaView2);
                    ViewUtils.invisibleView(mMetaView);
                    MetaSpan t = metaById.metaSpanList.get(1);
                    if (t != null) {
                        // The span is edited in place with padding spaces, e.g. three collected
                        // uids give " 3 ".
                        t.content = String.valueOf(" " + attentionNums.size() + " ");
                        // The RichText is built from the spans on first use; after that the
                        // existing one is flagged with setContentChanged(true) instead of being
                        // rebuilt.
                        if (metaById.richText == null) {
                            metaById.richText = new RichText(metaById.metaSpanList, model.theme);
                        } else {
                            metaById.richText.setContentChanged(true);
                        }

                        model.bindMeta(this, metaById, mMetaView2, width, height, getAdapter().getCardHelper());
                    }
                }
            }
        }

        /**
         * 一键关注中的人数
         */
        public void addAttentionNum(String uid) {
            // Null uids are ignored; adding a uid already present changes nothing.
            if (uid != null) {
                attentionNums.add(uid);
            }
        }

        /**
         * 取消关注一键关注中的人数
         */
        public void subAttentionNum(String uid) {
            // Removing a uid that is not in the set is a no-op.
            if (uid != null) {
                attentionNums.remove(uid);
            }
        }

        /**
         * 重置数量
         */
        public void resetAttentionNum() {
            attentionNums.clear();
        }

        @Override
        protected void initMetas() {
            // Only mMetaView goes into metaViewList; mMetaView2 is bound solely by
            // refreshMetaView.
            metaViewList = new ArrayList<>(2);
            mMetaView = (MetaView) findViewById(R.id.meta1);
            mMetaView2 = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(mMetaView);
        }

        /**
         * Empty bodies: this holder sets up no image or button views.
         */
        @Override
        protected void initImages() {
        }

        @Override
        protected void initButtons() {
        }
    }
}
