/*
 * Builds, in code, a horizontal row of three equal-weight columns, each holding an image with a
 * title and a subtitle stacked below it. onCreateView creates the views and gives each one a fixed
 * resource id. ViewHolder finds those same ids again to fill its image and meta lists in a fixed
 * order. onBindViewData uses positions in those lists to give each column's two metas the click
 * event of that column's image item. So the ids and the list order must stay in step across all
 * three places.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.exception.CardRuntimeExceptionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block352Model extends BlockModel<Block352Model.ViewHolder> {

    public Block352Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }

    /**
     * Both onCreateViewHolder and any direct caller go through this one factory, so a change to
     * the holder type is made here only.
     */
    protected ViewHolder createBlockViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        // The base bind runs first. The event bindings below then add to what it has already set
        // on the same holder.
        super.onBindViewData(rowViewHolder, viewHolder, helper);
        try {
            // Metas are paired by column, and each pair shares one image item's event: metas 0 and
            // 1 take item 0, 2 and 3 take item 1, 4 and 5 take item 2. This depends on the order
            // built in onCreateMetaViewList.
            bindElementEvent(viewHolder, viewHolder.metaViewList.get(0), getBlock().imageItemList.get(0));
            bindElementEvent(viewHolder, viewHolder.metaViewList.get(1), getBlock().imageItemList.get(0));
            bindElementEvent(viewHolder, viewHolder.metaViewList.get(2), getBlock().imageItemList.get(1));
            bindElementEvent(viewHolder, viewHolder.metaViewList.get(3), getBlock().imageItemList.get(1));
            bindElementEvent(viewHolder, viewHolder.metaViewList.get(4), getBlock().imageItemList.get(2));
            bindElementEvent(viewHolder, viewHolder.metaViewList.get(5), getBlock().imageItemList.get(2));
        } catch (Exception e) {
            // A block with fewer than three image items makes get throw part way through. For
            // example, with two items, metas 0 to 3 are bound, meta 4 throws, and meta 5 is never
            // reached. The exception is only printed, so the row still shows.
            CardRuntimeExceptionUtils.printStackTrace(e);
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        // A LinearLayout is horizontal by default, so the three RelativeLayout columns sit side by
        // side.
        LinearLayout layout = new LinearLayout(context);

        RelativeLayout leftLayout = new RelativeLayout(context);
        leftLayout.setId(R.id.layoutId_1);
        LinearLayout.LayoutParams leftLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left column keeps a 12dp gap from the row's left edge and only 1dp from the centre
        // column. The right column mirrors this.
        leftLayoutParams.setMargins(UIUtils.dip2px(12), 0, UIUtils.dip2px(1), 0);
        // Every column has weight 1 and a WRAP_CONTENT width, so leftover width is split equally
        // among them. The columns come out equally wide only when their contents are.
        leftLayoutParams.weight = 1;
        layout.addView(leftLayout, leftLayoutParams);

        QiyiDraweeView leftImageView = new QiyiDraweeView(context);
        leftImageView.setId(R.id.img1);
        leftLayout.addView(leftImageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        MetaView touptitle = new MetaView(context);
        touptitle.setId(R.id.metaId_1);
        RelativeLayout.LayoutParams tititleLayoutParams = new RelativeLayout.
                LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // BELOW refers to the image's id, so setId on the image has to run before this rule is
        // built.
        tititleLayoutParams.addRule(RelativeLayout.BELOW, leftImageView.getId());
        leftLayout.addView(touptitle, tititleLayoutParams);

        MetaView subtitle = new MetaView(context);
        subtitle.setId(R.id.metaId_2);
        RelativeLayout.LayoutParams subtitleLayoutParams = new RelativeLayout.
                LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The subtitle is anchored under the title, not under the image, which gives the order
        // image, title, subtitle.
        subtitleLayoutParams.addRule(RelativeLayout.BELOW, touptitle.getId());
        leftLayout.addView(subtitle, subtitleLayoutParams);

        // 中间视图
        RelativeLayout CenterLayout = new RelativeLayout(context);
        CenterLayout.setId(R.id.layoutId_2);
        LinearLayout.LayoutParams centerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The centre column has no margins of its own. Its 1dp gaps come from the inner margins of
        // the left and right columns.
        centerLayoutParams.weight = 1;
        layout.addView(CenterLayout, centerLayoutParams);

        QiyiDraweeView CenterImageView = new QiyiDraweeView(context);
        CenterImageView.setId(R.id.img2);
        CenterLayout.addView(CenterImageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        MetaView Centertitle = new MetaView(context);
        Centertitle.setId(R.id.metaId_3);
        RelativeLayout.LayoutParams ctititleLayoutParams = new RelativeLayout.
                LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ctititleLayoutParams.addRule(RelativeLayout.BELOW, CenterImageView.getId());
        CenterLayout.addView(Centertitle, ctititleLayoutParams);

        MetaView Centersubtitle = new MetaView(context);
        Centersubtitle.setId(R.id.metaId_4);
        RelativeLayout.LayoutParams csubtitleLayoutParams = new RelativeLayout.
                LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        csubtitleLayoutParams.addRule(RelativeLayout.BELOW, Centertitle.getId());
        CenterLayout.addView(Centersubtitle, csubtitleLayoutParams);


        // 右边视图
        RelativeLayout rightLayout = new RelativeLayout(context);
        rightLayout.setId(R.id.layoutId_3);
        LinearLayout.LayoutParams rightLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightLayoutParams.weight = 1;
        rightLayoutParams.setMargins(UIUtils.dip2px(1), 0, UIUtils.dip2px(12), 0);
        layout.addView(rightLayout, rightLayoutParams);

        QiyiDraweeView rightImageView = new QiyiDraweeView(context);
        rightImageView.setId(R.id.img3);
        rightLayout.addView(rightImageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        MetaView toptitle = new MetaView(context);
        toptitle.setId(R.id.metaId_5);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.
                LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.BELOW, rightImageView.getId());
        rightLayout.addView(toptitle, titleLayoutParams);

        MetaView rightsubtitle = new MetaView(context);
        rightsubtitle.setId(R.id.metaId_6);
        RelativeLayout.LayoutParams rsubtitleLayoutParams = new RelativeLayout.
                LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rsubtitleLayoutParams.addRule(RelativeLayout.BELOW, toptitle.getId());
        rightLayout.addView(rightsubtitle, rsubtitleLayoutParams);

        // The row's own size comes from the base class's getParams for this parent. The column
        // params above only share space inside the row.
        ViewGroup.LayoutParams linearLayoutParams = getParams(parent, -1, mLeftBlockViewId);
        layout.setLayoutParams(linearLayoutParams);

        return layout;
    }


    @Override
    protected ViewHolder onCreateViewHolder(View convertView) {
        return createBlockViewHolder(convertView);
    }


    /**
     * Looks up views by the ids assigned in onCreateView. An id renamed in only one place leaves a
     * null entry in these lists.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {


        public ViewHolder(View itemView) {
            super(itemView, true);
        }


        @Override
        protected List<ImageView> onCreateImageViewList() {

            View rootView = mRootView;
            List<ImageView> list = new ArrayList<>();
            list.add((ImageView) rootView.findViewById(R.id.img1));
            list.add((ImageView) rootView.findViewById(R.id.img2));
            list.add((ImageView) rootView.findViewById(R.id.img3));

            return list;
        }


        @Override
        protected List<MetaView> onCreateMetaViewList() {
            View v = mRootView;
            List<MetaView> list = new ArrayList<MetaView>();
            list.add((MetaView) v.findViewById(R.id.metaId_1));
            list.add((MetaView) v.findViewById(R.id.metaId_2));
            list.add((MetaView) v.findViewById(R.id.metaId_3));
            list.add((MetaView) v.findViewById(R.id.metaId_4));
            list.add((MetaView) v.findViewById(R.id.metaId_5));
            list.add((MetaView) v.findViewById(R.id.metaId_6));
            return list;
        }


    }

}
