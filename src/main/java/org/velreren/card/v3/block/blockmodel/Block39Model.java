/*
 * Binds block type 39 from its layout resource. After the base binding it may paint a background
 * style named by the block's "bg_color" value onto the message layout. On one exact device model
 * it gives meta1 and meta2 their own style keys. It then moves the message layout inside its
 * RelativeLayout: below meta1 when meta1 is shown, and centered vertically when meta1 is gone. The
 * ViewHolder finds the message layout in its constructor and keeps direct handles to the three
 * meta views for this styling and layout work.
 */
package org.velreren.card.v3.block.blockmodel;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Map;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block39Model extends BlockModel<Block39Model.ViewHolder> {
	private static final String TAG = "Block39Model";
	/**
	 * Set again on every bind that has an "other" map, so it holds the value from the most recent
	 * bind; it is null when the key is absent.
	 */
	String bgColor;
	public Block39Model(AbsRowModel parent, CardLayout.CardRow parentRow, Block block,BlockParams modelParams) {
		super(parent, parentRow,block,modelParams);
	}
	
	@Override
	public int getLayoutId(Block b) {
		// The ids looked up in ViewHolder (msg_layout, img1, button1, meta1 to meta3) are expected
		// to exist in this layout.
		return R.layout.block_type_39;
	}

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper cardHelper) {
        // Runs before the layout adjustment below, which reads meta1's visibility as the base
        // binding left it.
        super.onBindViewData(rowViewHolder, holder, cardHelper);
        final Map<String, String> other = getBlock().other;

        if (other != null) {
            // A failure while rendering the background is logged and binding continues, so the
            // meta styling and repositioning still run.
            try {
                bgColor = other.get("bg_color");

                if(cardHelper.getViewStyleRender()!=null)
                {//设置背景
                    cardHelper.getViewStyleRender().render(theme, bgColor, mBlock, holder.msgLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            } catch (Exception e) {
                CardLog.e(TAG, e);
            }
        }
        try {
            // Build.MODEL must match exactly, case included; only on that model do meta1 and meta2
            // get these fixed style keys. Any exception is logged and swallowed so the layout step
            // below still runs.
            if (Build.MODEL.equals("vivo X5M")) {
                //vivo X5M 机型单独设置 meta 样式
                cardHelper.getViewStyleRender().render(theme, "b39_m1_discover_vivo_x5m", mBlock, holder.meta1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                cardHelper.getViewStyleRender().render(theme, "b39_m2_discover_vivo_x5m", mBlock, holder.meta2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }
        RelativeLayout.LayoutParams params;
        if(holder.meta1!=null){
            // Passing 0 as the anchor removes the BELOW rule, so with meta1 gone the message
            // layout is no longer tied to it and centers in the parent.
            if (holder.meta1.getVisibility()== View.GONE) {
                //meta1隐藏,中间位置
                if(holder.msgLayout==null){
                    // Without a message layout there is nothing to position, so binding ends here.
                    return;
                }
                params = (RelativeLayout.LayoutParams) holder.msgLayout.getLayoutParams();
                params.addRule(RelativeLayout.BELOW, 0);
                params.addRule(RelativeLayout.CENTER_VERTICAL);

            }else{
                if(holder.msgLayout==null){
                    return;
                }
                params = (RelativeLayout.LayoutParams) holder.msgLayout.getLayoutParams();
                // CENTER_VERTICAL is cleared with 0 before anchoring below meta1. The params
                // object comes back from a recycled view, so each branch must drop the other
                // branch's rule or both would stay active.
                params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                params.addRule(RelativeLayout.BELOW,holder.meta1.getId());
            }
            // Setting the params again makes the view lay itself out with the changed rules.
            holder.msgLayout.setLayoutParams(params);
        }

    }


    @Override
    public Block39Model.ViewHolder onCreateViewHolder(View rootView) {
    	return new Block39Model.ViewHolder(rootView);
    }



    /**
     * msgLayout is found in the constructor, and the meta fields are filled in initMetas. meta3 is
     * only collected into metaViewList and is not used directly here.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {
        RelativeLayout msgLayout;
        MetaView meta1;
        MetaView meta2;
        MetaView meta3;
        public ViewHolder(View rootView) {
            super(rootView);
            // May be null if the layout lacks this id; onBindViewData checks for that before using
            // it.
            msgLayout = (RelativeLayout) findViewById(R.id.msg_layout);
        }
        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add((ButtonView) findViewById(R.id.button1));
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>();
            ImageView imageView = (ImageView) findViewById(R.id.img1);
            imageViewList.add(imageView);

        }

        @Override
        protected void initMetas() {
            // The list order is meta1, meta2, meta3, while the fields keep separate handles for
            // the styling and repositioning in onBindViewData.
            metaViewList = new ArrayList<>(3);
            meta1 = (MetaView) findViewById(R.id.meta1);
            meta2 = (MetaView) findViewById(R.id.meta2);
            meta3 = (MetaView) findViewById(R.id.meta3);
            metaViewList.add(meta1);
            metaViewList.add(meta2);
            metaViewList.add(meta3);
        }

    }



}
