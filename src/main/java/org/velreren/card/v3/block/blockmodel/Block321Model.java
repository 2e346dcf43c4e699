package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.ui.UIUtils;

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
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

/**
 * An item row built in code: its picture on the left, three metas beside it and, on the right, a
 * row of buttons. The buttons are added with the holder (addButtons), so a variant can put other
 * views in the button row; here they are button1 and button2 (the secondary one).
 */
public class Block321Model<VH extends Block321Model.ViewHolder> extends BlockModel<VH> {

    public Block321Model(AbsRowModel row, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(row, cardRow, block, params);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout root = new RelativeLayout(context);

        QiyiDraweeView image = new QiyiDraweeView(context);
        image.setId(R.id.img);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(UIUtils.dip2px(60.0F), UIUtils.dip2px(60.0F));
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        root.addView(image, imageParams);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setId(R.id.button_layout);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        root.addView(buttonLayout, buttonParams);

        LinearLayout metaLayout = new LinearLayout(context);
        metaLayout.setId(R.id.layoutId_1);
        metaLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams metaParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        metaParams.addRule(RelativeLayout.RIGHT_OF, R.id.img);
        metaParams.addRule(RelativeLayout.LEFT_OF, R.id.button_layout);
        metaParams.addRule(RelativeLayout.CENTER_VERTICAL);
        metaParams.leftMargin = UIUtils.dip2px(10.0F);
        metaParams.rightMargin = UIUtils.dip2px(10.0F);
        root.addView(metaLayout, metaParams);

        int[] metaIds = {R.id.meta1, R.id.meta2, R.id.meta3};
        for (int metaId : metaIds) {
            MetaView meta = new MetaView(context);
            meta.setId(metaId);
            metaLayout.addView(meta, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        root.setLayoutParams(getParams(parent, getBlockWidth(context, mPosition), mLeftBlockViewId));
        return root;
    }

    /**
     * Builds the holder, then its buttons into the button row.
     */
    @Override
    public VH onCreateViewHolder(View view) {
        VH holder = buildViewHolder(view);
        LinearLayout buttonLayout = (LinearLayout) view.findViewById(R.id.button_layout);
        if (buttonLayout != null) {
            addButtons(view.getContext(), buttonLayout, holder);
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    public VH buildViewHolder(View view) {
        return (VH) new ViewHolder(view);
    }

    /**
     * Puts button1 and button2 into the button row; button2 is the holder's secondary button.
     */
    protected void addButtons(Context context, LinearLayout linearLayout, ViewHolder viewholder) {
        ButtonView button1 = new ButtonView(context);
        button1.setId(R.id.button1);
        linearLayout.addView(button1);
        ButtonView button2 = new ButtonView(context);
        button2.setId(R.id.button2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = UIUtils.dip2px(8.0F);
        linearLayout.addView(button2, params);
        viewholder.buttonViewList = new ArrayList<>(2);
        viewholder.buttonViewList.add(button1);
        viewholder.buttonViewList.add(button2);
        viewholder.secondaryButton = button2;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, VH holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        /** The second button of the button row. */
        public ButtonView secondaryButton;

        public ViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView) findViewById(R.id.img));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
        }

        /** The buttons come with addButtons. */
        @Override
        protected void initButtons() {
        }
    }
}
