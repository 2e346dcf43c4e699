/*
 * Binds a block of five meta views and five buttons from block_type_259. It adjusts the title,
 * folds two metas, labels an empty agree count and sends show pingbacks. The base BlockModel
 * binding runs first, so each step here reads and rewrites text that binding already put in the
 * views. The fold flag lives on the model, is changed through setFold and takes effect on the next
 * bind. The holder also keeps references to this model and to the ICardHelper from the latest
 * bind.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.statistic.CardViewPingbackTool;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;

public class Block259Model extends BlockModel<Block259Model.ViewHolder> {

    /**
     * 收纳控件折叠需求
     */
    private boolean mIsFold = true;

    /**
     * This value is doubled in the padding loop, where i runs while below 9.0, so nine leading
     * spaces are added.
     */
    private static final double SINGLE_TEXT_BLOCK_NUM = 4.5;
    private static final int ICON_TEXT_NUM = 2;

    private static final String ORIGIN_BOCK = "original_video";
    private static final String HOT_HALF_RPAGE = "hot_half_ply";
    private static final String TITLE_META_ICON = "b259_m1_icon";

    public Block259Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel,cardRow,block,params);

    }

    @Override
    protected ViewHolder onCreateViewHolder(View view) {
        return buildViewHolder(view);
    }

    /**
     * Hook for subclasses to supply their own holder; onCreateViewHolder always goes through it.
     */
    protected ViewHolder buildViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_259;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder,holder,helper);

        if(!StringUtils.isEmpty(holder.metaViewList, ICON_TEXT_NUM)){

            MetaView mView1 = holder.metaViewList.get(0);
            mView1.setMetaGravity(Gravity.TOP);
            // Index 0 is the meta1 view. Its TextView is kept on the holder, and its line limit is
            // lifted so the title can wrap over as many lines as it needs.
            holder.mTitleMetaText = mView1.getTextView();
            holder.mTitleMetaText.setMaxLines(Integer.MAX_VALUE);

            // Padding applies only when the first meta item's icon_class is b259_m1_icon. A bound
            // title "Foo" becomes nine spaces followed by "Foo". The section show pingback is sent
            // on every bind that meets this condition.
            if(!StringUtils.isEmpty(mBlock.metaItemList, 1) && TITLE_META_ICON.equals(mBlock.metaItemList.get(0).icon_class)){
                String originStr = holder.mTitleMetaText.getText().toString();
                StringBuilder newStr = new StringBuilder();

                // leading spaces leave room for the title icon
                for (int i = 0; i < SINGLE_TEXT_BLOCK_NUM * 2; i++) {
                    newStr.append(" ");
                }

                holder.mTitleMetaText.setText(newStr.toString() + originStr);
                CardViewPingbackTool.sendCommonSectionShowPingback(HOT_HALF_RPAGE,ORIGIN_BOCK);
            }

            // Indices 1 and 2 are the meta2 and meta3 views from initMetas.
            MetaView meta2 = holder.metaViewList.get(1);
            MetaView meta3 = holder.metaViewList.get(2);

            /**收纳控件折叠需求处理 start */
            if (mIsFold && meta2 != null && meta3 != null ) {
                // Folded is the default state, and it hides both extra metas whatever text they
                // hold.
                meta2.setVisibility(View.GONE);
                meta3.setVisibility(View.GONE);

            }else {

                // When unfolded, meta2 always shows and meta3 shows only if its text is non-empty.
                // If either view is null, neither branch changes them.
                if (meta2 != null && meta3 != null) {
                    meta2.setVisibility(View.VISIBLE);
                    TextView textView = meta3.getTextView();
                    if (!TextUtils.isEmpty(textView.getText().toString())) {
                        meta3.setVisibility(View.VISIBLE);
                    } else {
                        meta3.setVisibility(View.GONE);
                    }
                }
            }
            /** 收纳控件折叠需求处理 end */
        }

        if(!StringUtils.isEmpty(holder.buttonViewList, 2)){

            // Index 1 is the button2 view. If its bound text is "" or "0", it is replaced with the
            // video_detail_agree_text string, while a value such as "12" is left alone.
            ButtonView button = holder.buttonViewList.get(1);

            holder.mAgreeText = button.getTextView();
            if (holder.mAgreeText != null){
                CharSequence text = holder.mAgreeText.getText();
                if (null != text){
                    String str = text.toString();
                    if ("".equals(str) || "0".equals(str)){
                        button.setText(holder.mAgreeText.getContext().getString(R.string.video_detail_agree_text));
                    }
                }

            }

        }

        if (!StringUtils.isEmpty(mBlock.metaItemList, 5)){
            // When the fifth meta item (index 4) has item_class b259_m5, a channel meta show
            // pingback is sent for half_ply. It carries the block's channelbv and c1 values from
            // "other".
            if (TextUtils.equals(mBlock.metaItemList.get(4).item_class, "b259_m5")) {
                CardViewPingbackTool.sendChannelMetaShowPingback("half_ply", mBlock.getVauleFromOther("channelbv"), mBlock.getVauleFromOther("c1"));
            }
        }

        // These are stored on every bind, so the holder always refers to the model and helper of
        // its latest bind.
        holder.setBlockModel(this);
        holder.setCardHelper(helper);
    }

    /**
     * Only stores the flag; the views change on the next onBindViewData call.
     */
    public void setFold(boolean isFold) {
        this.mIsFold = isFold;
    }

    public static class ViewHolder<T extends Block259Model> extends BlockModel.ViewHolder {

        public TextView mTitleMetaText;

        public TextView mAgreeText;

        public static final String AGREE_COUNT_CHANGE = "agree_count_change";

        private ICardHelper mCardHelper;

        private Block259Model mBlockModel;

        public ViewHolder(View contentView) {
            super(contentView);
        }

        public void setBlockModel(Block259Model blockModel) {
            mBlockModel = blockModel;
        }

        public void setCardHelper(ICardHelper mCardHelper) {
            this.mCardHelper = mCardHelper;
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>();
            // Ids meta1 to meta5 map to indices 0 to 4, the indices the binding code reads.
            metaViewList.add((MetaView) findViewByIdString("meta1"));
            metaViewList.add((MetaView) findViewByIdString("meta2"));
            metaViewList.add((MetaView) findViewByIdString("meta3"));
            metaViewList.add((MetaView) findViewByIdString("meta4"));
            metaViewList.add((MetaView) findViewByIdString("meta5"));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>();
            // Ids button1 to button5 map to indices 0 to 4; index 1 (button2) gets the agree text
            // handling.
            buttonViewList.add((ButtonView) findViewByIdString("button1"));
            buttonViewList.add((ButtonView) findViewByIdString("button2"));
            buttonViewList.add((ButtonView) findViewByIdString("button3"));
            buttonViewList.add((ButtonView) findViewByIdString("button4"));
            buttonViewList.add((ButtonView) findViewByIdString("button5"));
        }

        /**
         * This method is left empty, so this holder never assigns imageViewList.
         */
        @Override
        protected void initImages() {
        }
    }
}
