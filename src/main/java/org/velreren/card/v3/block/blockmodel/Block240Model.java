/*
 * Shows a block's buttons as tags in a TagFlowLayout, trimmed to those that fit in a set number of
 * lines. The line count is read from the block's "line_num" entry, with 2 as the default. The
 * first meta, when present, becomes a leading item ahead of the tags. After binding, the card's
 * statistics string is rewritten so its tag-list parameter names only the shown buttons.
 */
package org.velreren.card.v3.block.blockmodel;

import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.List;
import java.util.regex.Matcher;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import com.velreren.video.speaker.view.flowlayout.FlowLayout;
import com.velreren.video.speaker.view.flowlayout.TagAdapter;
import com.velreren.video.speaker.view.flowlayout.TagFlowLayout;
import org.velreren.video.card.R;

public class Block240Model extends BlockModel<Block240Model.ViewHolder> {
    public static class ViewHolder extends BlockModel.ViewHolder {
        public TagFlowLayout mContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            mContainer = (TagFlowLayout) findViewById(R.id.container);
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
    }

    public Block240Model(AbsRowModel row, CardLayout.CardRow rowData, Block block, BlockParams blockParams) {
        super(row, rowData, block, blockParams);
    }

    private int getVisibleCount(List<Button> buttons,int lineNum){
        int count = buttons.size();
        Paint paint = new Paint();
        paint.setTextSize(UIUtils.dip2px(13));
        int maxWidth = ScreenUtils.getScreenWidth()-UIUtils.dip2px(24);//边距
        int padding = UIUtils.dip2px(30);//文字内边距
        int space = UIUtils.dip2px(10);//间距
        int line = 1;
        float itemWidth;
        float totalWidth = 0f;
        for(int i = 0;i<count;i++){
            itemWidth = paint.measureText(buttons.get(i).text)+padding;
            if((totalWidth+itemWidth)>maxWidth){
                line = line+1;
                totalWidth = 0f;
                if(line>lineNum){
                    return i;
                }
            }
            totalWidth = totalWidth+itemWidth+space;
        }
        return count;
    }

    /**
     * Joins the button texts with ";", so texts A, B, C give "A;B;C". The key s_relqlist takes
     * precedence over s_tag_list; when neither appears, pb_str is written back unchanged.
     */
    private void resetPingbackParams(List<Button> buttons){
        StringBuilder s_id = new StringBuilder();

        for(int i = 0;i<buttons.size();i++){
            s_id.append(buttons.get(i).text);
            if(i<buttons.size()-1){
                s_id.append(";");
            }
        }
        // Expects card, cardStatistics and pb_str to be non-null, since they are dereferenced
        // without checks.
        String pb_str = mBlock.card.cardStatistics.pb_str;
        if(pb_str.contains("s_relqlist")){
            // The regex matches the key followed by a value up to the next "&" or by an empty
            // value, and replaceAll rewrites every occurrence. quoteReplacement keeps "$" and "\"
            // in button texts literal.
            pb_str = pb_str.replaceAll("s_relqlist=([^&]+|)",Matcher.quoteReplacement("s_relqlist="+s_id.toString()));
        }else if(pb_str.contains("s_tag_list")){
            pb_str = pb_str.replaceAll("s_tag_list=([^&]+|)",Matcher.quoteReplacement("s_tag_list="+s_id.toString()));
        }

        mBlock.card.cardStatistics.pb_str = pb_str;
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_240;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);
        if(mBlock == null){
            return;
        }
        if (viewHolder.mContainer != null&& CollectionUtils.valid(mBlock.buttonItemList)) {
            // The same line count drives both the width measurement and the flow layout's own cap,
            // so the two agree on how many lines fit.
            int line = StringUtils.toInt(mBlock.other.get("line_num"), 2);
            int visibleLine = getVisibleCount(mBlock.buttonItemList,line);
            // subList returns a view backed by buttonItemList rather than a copy, so a structural
            // change to that list invalidates it.
            List<Button> buttons = mBlock.buttonItemList.subList(0, visibleLine);
            InnerTagAdapter mAdapter = new InnerTagAdapter(buttons,viewHolder,helper);
            mAdapter.setMeta(mBlock.metaItemList);
            viewHolder.mContainer.setMaxLines(line,null);
            viewHolder.mContainer.setAdapter(mAdapter);
            // The cast requires the container's parent to be a RelativeLayout. With a meta item
            // there is no margin; without one, the container is pulled up by 5dip.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.mContainer.getLayoutParams();
            if(mAdapter.hasMeta){
                params.topMargin = 0;
            }else{
                params.topMargin = UIUtils.dip2px(-5);
            }
            viewHolder.mContainer.requestLayout();
            //重置统计
            resetPingbackParams(buttons);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }


    /**
     * Puts the meta item at position 0 when one is set and shifts the buttons by one. With a meta
     * and 3 buttons, getCount is 4 and position 2 maps to button index 1. A new view is built for
     * every position and bound through the model's bindMeta or bindButton.
     */
    private class InnerTagAdapter extends TagAdapter<Button>{

        private ICardHelper helper;
        private boolean hasMeta;
        private Meta meta;
        private Block240Model.ViewHolder blockViewHolder;

        private InnerTagAdapter(List<Button> buttons, Block240Model.ViewHolder blockViewHolder, ICardHelper helper) {
            super(buttons);
            this.helper = helper;
            this.blockViewHolder = blockViewHolder;
        }

        private void setMeta(List<Meta> metas) {
            // Only the first meta is used, and a null first element counts as no meta. hasMeta
            // stays false until this method is called.
            hasMeta = metas!=null&&!metas.isEmpty()&&metas.get(0)!=null;
            if(hasMeta){
                meta = metas.get(0);
            }
        }

        @Override
        public int getCount() {
            return hasMeta?super.getCount()+1:super.getCount();
        }

        @Override
        public Button getItem(int position) {
            if(hasMeta){
                // Position 0 gets an empty placeholder Button, since getView draws the meta there
                // instead.
                return position==0?(new Button()):super.getItem(position-1);
            }else{
                return super.getItem(position);
            }
        }

        @Override
        public View getView(FlowLayout parent, int position, Button buttonElement) {
            if(hasMeta&&position==0){
                MetaView metaView = new MetaView(parent.getContext());
                bindMeta(blockViewHolder,meta,metaView,RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT,helper);
                return metaView;
            }else{
                ButtonView buttonView = new ButtonView(parent.getContext());
                bindButton(blockViewHolder,buttonElement,buttonView,helper,false);
                return buttonView;
            }
        }

    }
}
