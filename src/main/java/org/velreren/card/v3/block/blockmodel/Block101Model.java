/*
 * Shows a notice strip: a poster image, a divider and a text area that rotates through the block's
 * meta items one at a time. The constructor moves each meta's icon into a separate image list. The
 * ViewHolder hands two detached item layouts to an AutoScrollTextView. Binding installs a callback
 * that fills whichever layout is about to show with the meta, icon and click event for that index.
 * Event-bus messages start and stop the rotation.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.widget.AutoScrollTextView;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.eventBus.Block101MessageEvent;
import org.velreren.video.card.R;

/**
 * 播报浮层条
 * */
public class Block101Model extends BlockModel {

    /**
     * 父模块的高度
     */
    private int mParentHeight;

    /**
     * icon图片集合
     */
    private List<Image> entranceImageList;

    public Block101Model(AbsRowModel parent, CardLayout.CardRow row, Block item, BlockParams blockParams) {
        super(parent, row, item, blockParams);
        //把metaItemList收集起来，生成一个imageItemlist，然后把metaItemLIst上的图清空
        if(item != null && item.metaItemList != null){
            // Images are appended in the same order as metaItemList, so index i in
            // entranceImageList always belongs to meta i. When the block or its meta list is null,
            // entranceImageList stays null.
            entranceImageList = new LinkedList<>();
            for(Meta meta:item.metaItemList){
                Image image = new Image();
                image.item = item;
                image.item_class = meta.icon_class;
                image.url = meta.getIconUrl();
                entranceImageList.add(image);
                meta.icon_class = null;
                meta.setIconUrl(null);
            }
        }
    }

    /**
     * Builds one rotating item: a RelativeLayout whose id is looked up by name, filling the
     * parent. Its child 0 is the entrance icon and child 1 the title MetaView. onPrepareItem
     * relies on this child order when it calls getChildAt.
     */
    private void include(RelativeLayout parentView,String idString){
        Context context = parentView.getContext();
        RelativeLayout layout = new RelativeLayout(context);
        layout.setId(CardContext.getResourcesTool().getResourceIdForID(idString));
        parentView.addView(layout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        QiyiDraweeView rightIcon = new QiyiDraweeView(context);
        rightIcon.setId(R.id.entrance);
        RelativeLayout.LayoutParams layoutParams_right = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams_right.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(rightIcon, layoutParams_right);

        MetaView title = new MetaView(context);
        title.setId(R.id.title);
        RelativeLayout.LayoutParams layoutParams_title = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_title.addRule(RelativeLayout.LEFT_OF, R.id.entrance);
        layout.addView(title, layoutParams_title);
    }


    protected void bindParentHeight(Block101Model.ViewHolder holder, Block block, int position, ICardHelper cardHelper) {
        // Stores the position argument in mParentHeight. onPrepareItem later passes this value as
        // the height to bindMeta and bindImage.
        mParentHeight = position;
    }


    @Override
    protected void bindMetaList(BlockViewHolder holder, Block block, int position, ICardHelper cardHelper) {
        // Replaces the default meta binding. Metas are bound per item inside onPrepareItem
        // instead, so this step only records the value above.
        bindParentHeight((Block101Model.ViewHolder) holder, block, position, cardHelper);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockViewHolder blockViewHolder, ICardHelper cardHelper) {
        // Both overrides route to the typed overload below, so the holder must be a
        // Block101Model.ViewHolder or the cast throws.
        onBindViewData(rowViewHolder, (Block101Model.ViewHolder) blockViewHolder, cardHelper);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockModel.ViewHolder blockViewHolder, ICardHelper cardHelper) {
        onBindViewData(rowViewHolder, (Block101Model.ViewHolder) blockViewHolder, cardHelper);
    }

    public void onBindViewData(final RowViewHolder rowViewHolder, final Block101Model.ViewHolder viewHolder, final ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, cardHelper);
        // The rotation length is the meta count. It is captured as final so the callback checks
        // indices against the size seen at bind time.
        final int size = CollectionUtils.size(mBlock.metaItemList);
        viewHolder.mScrollView.setDataParmas(size);//设置轮播参数
        viewHolder.mScrollView.setNotifyCallBack(new AutoScrollTextView.INotifyCallBack() {
            @Override
            public void onPrepareItem(int infoIndex, View view) {
                // Indices at or above the meta count are ignored. Each prepared view is one of the
                // include layouts, so child 1 is the title and child 0 the icon, both sized with
                // the scroll view's layout width. With three metas, for example, index 2 binds
                // metaItemList[2] together with entranceImageList[2].
                if(size > infoIndex) {
                    Meta meta = mBlock.metaItemList.get(infoIndex);
                    if (view != null && meta != null && view instanceof RelativeLayout) {

                        int width = viewHolder.mScrollView.getLayoutParams().width;
                        bindMeta(viewHolder, meta, (MetaView) ((RelativeLayout) view).getChildAt(1), width, mParentHeight, cardHelper);
                        bindImage(entranceImageList.get(infoIndex), (ImageView) ((RelativeLayout) view).getChildAt(0), width, mParentHeight, cardHelper);
                        // The click event is attached to the icon (child 0), not the title, using
                        // that item's meta.
                        bindElementEvent(viewHolder, ((RelativeLayout) view).getChildAt(0), meta);
                    }
                }
            }
        });

        //开始轮播
        viewHolder.mScrollView.startEffect();
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout layout = new RelativeLayout(context);

        QiyiDraweeView left = new QiyiDraweeView(context);
        left.setId(R.id.poster);
        left.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams layoutParams_left = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_left.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(left, layoutParams_left);

        QiyiDraweeView divider = new QiyiDraweeView(context);
        divider.setId(R.id.line);
        RelativeLayout.LayoutParams layoutParams_divider = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_divider.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams_divider.addRule(RelativeLayout.RIGHT_OF, R.id.poster);
        layout.addView(divider, layoutParams_divider);

        // The scroll area fills everything to the right of the divider. Its layout width is what
        // onPrepareItem uses to size each item.
        AutoScrollTextView scrollView = new AutoScrollTextView(context);
        scrollView.setId(R.id.scroll_text);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.line);
        layout.addView(scrollView, params);

        // Both item layouts are added to the root only so the ViewHolder can find them by id. The
        // holder then removes them and gives them to the scroll view.
        include(layout, "layout1");
        include(layout, "layout2");

        layout.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        return layout;
    }

    @Override
    public Block101Model.ViewHolder onCreateViewHolder(View view) {
        return new Block101Model.ViewHolder(view);
    }


    public static class ViewHolder extends BlockModel.ViewHolder {


        public AutoScrollTextView mScrollView;//轮播view
        public RelativeLayout mLayout1;//轮播文字view1
        public RelativeLayout mLayout2;//轮播文字view2

        /**
         * Enter and exit animations are loaded once per holder and handed to the scroll view for
         * item transitions.
         */
        private Animation anim_in;
        private Animation anim_out;

        public ViewHolder(View view) {
            super(view);
            mScrollView = (AutoScrollTextView) findViewById(R.id.scroll_text);
            mLayout1 = (RelativeLayout)findViewById(R.id.layout1);
            mLayout2 = (RelativeLayout)findViewById(R.id.layout2);

            ((RelativeLayout) mRootView).removeView(mLayout1);
            ((RelativeLayout) mRootView).removeView(mLayout2);

            anim_in = AnimationUtils.loadAnimation(mRootView.getContext(), R.anim.anim_in);
            anim_out = AnimationUtils.loadAnimation(mRootView.getContext(), R.anim.anim_out);

            // mLayout1 and mLayout2 were detached from the root just above, because a view can
            // have only one parent. init runs only after both views and both animations are set.
            mScrollView.setFirstView(mLayout1);
            mScrollView.setNextView(mLayout2);
            mScrollView.setAnim_in(anim_in);
            mScrollView.setAnim_out(anim_out);
            mScrollView.init();

        }

        /**
         * Receives Block101MessageEvent from the event bus. "noticeLoopStart" resumes the rotation
         * and "noticeLoopStop" pauses it; a null event or any other action is ignored.
         */
        @Subscribe
        public void handleTextLoopMessage(Block101MessageEvent event){
            if(event != null){
                if("noticeLoopStart".equals(event.getAction())){
                    mScrollView.startEffect();
                }else if("noticeLoopStop".equals(event.getAction())){
                    mScrollView.stopEffect();
                }
            }
        }

        @Override
        protected void initMetas() {
        }

        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {
            // Collects the poster and then the divider, in that order. The divider is looked up
            // from mRootView.
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView)findViewById(R.id.poster));
            imageViewList.add((ImageView)findViewById(mRootView,R.id.line));
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }
    }
}
