package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

/**
 * Hotspot block: a 50dp row of icon, two metas, a join button and an arrow, chained left to
 * right, and a right-aligned strip of four buttons. Built in code; subclasses may replace the
 * view as long as they keep the ids that {@link ViewHolder} looks up.
 */
public class Block263Model<VH extends Block263Model.ViewHolder> extends BlockModel<VH> {

    public Block263Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        RelativeLayout base = new RelativeLayout(context);
        base.setLayoutParams(getParams(parent, getBlockWidth(context, mPosition), mLeftBlockViewId));

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.HORIZONTAL);
        body.setGravity(Gravity.CENTER_VERTICAL);
        base.addView(body, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height));
        addChild(body, new QiyiDraweeView(context), R.id.icon);
        addChild(body, new MetaView(context), R.id.meta1);
        addChild(body, new MetaView(context), R.id.meta2);
        addChild(body, new ButtonView(context), R.id.join);
        addChild(body, new QiyiDraweeView(context), R.id.arrow_icon);

        LinearLayout right = new LinearLayout(context);
        right.setOrientation(LinearLayout.HORIZONTAL);
        right.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        base.addView(right, rightParams);
        addChild(right, new ButtonView(context), R.id.btn1);
        addChild(right, new ButtonView(context), R.id.btn2);
        addChild(right, new ButtonView(context), R.id.btn3);
        addChild(right, new ButtonView(context), R.id.btn4);
        return base;
    }

    private static void addChild(LinearLayout parent, View child, int id) {
        child.setId(id);
        parent.addView(child, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /** Subclasses with their own holder type override this. */
    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(View itemView) {
        return (VH) new ViewHolder(itemView);
    }

    /** Image 0 is the icon, image 1 the arrow; button 0 is join, then btn1 to btn4. */
    public static class ViewHolder extends BlockModel.ViewHolder {
        protected ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            iconView = (ImageView) findViewById(R.id.icon);
            imageViewList = new ArrayList<>(2);
            imageViewList.add(iconView);
            imageViewList.add((ImageView) findViewById(R.id.arrow_icon));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(5);
            buttonViewList.add((ButtonView) findViewById(R.id.join));
            buttonViewList.add((ButtonView) findViewById(R.id.btn1));
            buttonViewList.add((ButtonView) findViewById(R.id.btn2));
            buttonViewList.add((ButtonView) findViewById(R.id.btn3));
            buttonViewList.add((ButtonView) findViewById(R.id.btn4));
        }
    }
}
