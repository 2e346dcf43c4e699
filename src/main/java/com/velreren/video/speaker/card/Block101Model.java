/*
 * Shows a block's meta items as tips that rotate through a two-view switcher. On bind, a render
 * callback is installed that binds the meta for each shown position. For each rendered tip after
 * the first, it queues one entry in TipsPbUtil: a category-lib Command, or null when the meta has
 * no matching click event. Bound holders are tracked weakly, so showNextTips can advance every
 * live holder still showing this model. isShowFirst links the bind step to the first render.
 */
package com.velreren.video.speaker.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.velreren.video.speaker.R;
import com.velreren.video.speaker.util.TipsPbUtil;
import app.version.Command;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;

public class Block101Model extends BlockModel<Block101Model.ViewHolder> {
    /**
     * Set just before showFirst so that the first render binds its meta but queues nothing. If
     * that render finds no meta, the flag stays set, and the next render that does find one is
     * skipped instead.
     */
    private boolean isShowFirst = false;

    /**
     * Weak references, so recycled holders can be collected while this model lives.
     */
    private List<WeakReference<ViewHolder>> weakHolderList = new ArrayList<>();

    /**
     * Holds the parentWidth last given to bindMetaList. The render callback passes it to bindMeta
     * after maxWidth.
     */
    private int mParentHeight;

    public Block101Model(AbsRowModel parent, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(parent, cardRow, block, blockParams);
    }

    @Override

    protected void bindMetaList(ViewHolder blockViewHolder, Block aBlock, int parentWidth, ICardHelper cardHelper) {
        // Does not call super, so nothing is bound here. Metas are bound one at a time by the
        // render callback.
        mParentHeight = parentWidth;
    }

    @Override
    public void onBindViewData(org.velreren.basecard.v3.viewholder.RowViewHolder rowViewHolder, ViewHolder blockViewHolder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, blockViewHolder, cardHelper);

        // The switcher cycles through this many positions; each position indexes metaItemList in
        // render.
        final int size = CollectionUtils.size(mBlock.metaItemList);
        blockViewHolder.mTipsAutoSwitch.setTotalSize(size);
        blockViewHolder.mTipsAutoSwitch.setViewRender(new TipsAutoSwitcherView.IViewRender() {
            @Override
            public void render(int position, MetaView metaView) {
                boolean success = false;
                // Counts every render call, including the skipped first tip and the ones that
                // queue null.
                TipsPbUtil.mTipsCountForOneRegister++;
                if(position < mBlock.metaItemList.size() && metaView != null){
                    Meta meta = mBlock.metaItemList.get(position);
                    if(meta != null){

                        // Uses the switcher's layout-params width as set. For the view built in
                        // onCreateView that is the MATCH_PARENT constant, not a pixel width.
                        int maxWidth = blockViewHolder.mTipsAutoSwitch.getLayoutParams().width;
                        bindMeta(blockViewHolder, meta, metaView, maxWidth,mParentHeight,cardHelper);
                        bindElementEvent(blockViewHolder, metaView,meta);

                        // The early return skips the null enqueue below, so the first tip adds
                        // nothing to TipsPbUtil.
                        if(isShowFirst){
                            isShowFirst = false;
                            return;
                        }

                        if (meta.actions != null) {
                            Event event = meta.actions.get("click_event");
                            // Only a click_event with action_type 306 and sub_type 3 builds a
                            // command. Any other meta ends with success false and a null entry.
                            if (event != null && 306 == event.action_type
                                    && 3 == event.sub_type) {
                                // The event's data url is appended after param=. With no data, the
                                // scheme ends in an empty param.
                                String scheme = "iqiyi://com.velreren.video.speaker/homepage?command=category_lib&param=";
                                if (event.data != null) {
                                    scheme += event.data.url;
                                }
                                Command item = new Command();

                                item.setTitle(meta.text);
                                item.setType("category_lib");

                                item.setUrl(scheme);
                                item.getArguments().add(meta.text);

                                TipsPbUtil.enqueueQSRTips(item);

                                // A pingback item is queued only for a non-empty url. It gets
                                // rpage and rseat when the block's other map exists.
                                if(event.data != null && !TextUtils.isEmpty(event.data.url)) {
                                    TipsPbUtil.PbItem pbItem = new TipsPbUtil.PbItem();
                                    pbItem.setUrl(event.data.url);
                                    if(mBlock.other != null) {
                                        pbItem.setRpage(mBlock.other.get("rpage"));
                                        pbItem.setRseat(mBlock.other.get("rseat"));
                                    }

                                    TipsPbUtil.enqueuePbItems(pbItem);
                                }
                                success = true;
                            }
                        }
                    }
                }

                // Each render past the first-tip return queues exactly one entry, the command or
                // null, so the queue stays in step with the renders.
                if(!success){

                    TipsPbUtil.enqueueQSRTips(null);
                }
            }
        });

        // Must be set before showFirst, which triggers the render that reads it.
        isShowFirst = true;
        blockViewHolder.mTipsAutoSwitch.showFirst();
        // Each holder is listed once. Entries that are collected or bound to another model are
        // dropped. showNextTips advances live holders still bound to this model.
        for (Iterator<WeakReference<ViewHolder>> it = weakHolderList.iterator(); it.hasNext(); ) {
            ViewHolder held = it.next().get();
            if (held == null || held == blockViewHolder || held.getCurrentBlockModel() != this) {
                it.remove();
            }
        }
        // Added after pruning, which removed any earlier entry for this holder, so it appears
        // once.
        weakHolderList.add(new WeakReference<>(blockViewHolder));
    }

    @Override
    protected ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {

        // Root RelativeLayout holding the switcher under the id scroll_text, which ViewHolder
        // looks up. The two MetaViews are what the switcher alternates between.
        Context c = parent.getContext();

        RelativeLayout rootView = new RelativeLayout(c);
        TipsAutoSwitcherView tipsView = new TipsAutoSwitcherView(c);
        tipsView.setId(R.id.scroll_text);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(tipsView, rlp);

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        MetaView textView = new MetaView(c);
        tipsView.addMetaView(textView, flp);

        textView = new MetaView(c);
        tipsView.addMetaView(textView, flp);

        // Block width and placement are applied to the root, not to the switcher.
        rootView.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));

        return rootView;
    }

    /**
     * Finds the switcher by the id set in onCreateView and gives it the in and out animations used
     * when tips change.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {
        public TipsAutoSwitcherView mTipsAutoSwitch;

        public ViewHolder(View view) {
            super(view);
            mTipsAutoSwitch = (TipsAutoSwitcherView) findViewById(R.id.scroll_text);
            mTipsAutoSwitch.setInAnimation(AnimationUtils.loadAnimation(mRootView.getContext(), R.anim.tips_anim_in));
            mTipsAutoSwitch.setOutAnimation(AnimationUtils.loadAnimation(mRootView.getContext(), R.anim.tips_anim_out));
        }
    }

    /**
     * Skips holders that were collected or rebound to another model. Cleared entries stay listed
     * until the next bind prunes them.
     */
    public void showNextTips(){
        for(WeakReference<ViewHolder> items : weakHolderList){
            ViewHolder holder = items.get();
            if(holder != null && holder.getCurrentBlockModel() == this){
                holder.mTipsAutoSwitch.nextTips();
            }
        }
    }
}
