/*
 * Builds a block view in code: an image at the top, a container of two stacked metas below it, and
 * one button below that container. The holder's init methods find these views by the same ids the
 * builder assigns. For cards of type 31, the button's text and background colors are taken from
 * the block's "other" map after the base binding runs. If the button's style has a border radius,
 * the background keeps those corners. The block width is raised to at least 76dp when service_id
 * is "6700". The holder reports the button as its height-align view and keeps a flag saying
 * whether alignment was done.
 */
package org.velreren.card.v3.block.blockmodel;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.calc.ColorUtil;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;

import org.velreren.basecard.common.widget.IHeightAlign;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.BorderRadius;
import org.velreren.basecard.v3.style.viewrender.ViewStyleRenderHelper;
import org.velreren.basecard.v3.utils.CardViewHelpler;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

/**
 * Buttons-No:1 Images-No:1 Metas-No:2
 */
public class Block2Model extends BaseAlignHeightBlockModel<BaseAlignHeightBlockModel.ViewHolder>{

    public Block2Model(AbsRowModel row, CardLayout.CardRow cardRow,
                      Block block, BlockParams params) {
        super(row, cardRow, block, params);
    }

    @Override
    public void bindButton(AbsViewHolder holder, Button button, IconTextView buttonView,
                              ICardHelper helper, boolean isOnlyOneButton) {
        // The base binding runs first, so the colors set below are applied last and replace
        // whatever styling it set.
        super.bindButton(holder, button, buttonView, helper, isOnlyOneButton);
        // Every field that is dereferenced below is null-checked here. Only card type 31 gets the
        // overrides, and all other blocks keep the base styling.
        if (buttonView != null && mBlock != null && mBlock.other != null
                && mBlock.card != null && mBlock.card.card_Type == 31 && button != null) {
            // Stored colors have no leading '#', and one is prepended before parsing. For example,
            // "ff0000" is parsed as "#ff0000". An empty or missing value skips that override.
            String textColor = mBlock.other.get("text_color");
            String bgColor = mBlock.other.get("background_color");
            if (!TextUtils.isEmpty(textColor)) {
                buttonView.getTextView().setTextColor(ColorUtil.parseColor("#".concat(textColor)));
            }
            if (!TextUtils.isEmpty(bgColor)) {
                // The button's resolved style is looked up by its item_class so that a custom
                // background can reuse the same rounded corners.
                com.velreren.qyui.style.StyleSet styleSet = ViewStyleRenderHelper.getStyleSet(theme, button.item_class, button);
                com.velreren.qyui.style.css.BorderRadiusStyle radius = styleSet != null ? styleSet.getBorderRadius() : null;
                if (radius != null) {
                    GradientDrawable bgDrawable = new GradientDrawable();
                    // A positive uniform radius takes priority. When it is zero or less, the
                    // per-corner radii array is used instead.
                    if (radius.getRadius() > 0) {
                        bgDrawable.setCornerRadius(radius.getRadius());
                    } else {
                        bgDrawable.setCornerRadii(radius.getRadii());
                    }
                    bgDrawable.setColor(ColorUtil.parseColor("#".concat(bgColor)));
                    buttonView.getView().setBackgroundDrawable(bgDrawable);
                } else {
                    // If the style has no border radius, a plain color fill replaces the
                    // background.
                    buttonView.getView().setBackgroundColor(ColorUtil.parseColor("#".concat(bgColor)));
                }
            }
        }
    }

    @Override
    public int getBlockWidth(Context context, int spanSize) {
        if (mBlock.card != null && mBlock.card.card_Type == 31 && mBlock.other != null) {
            //按钮限制最小宽度
            String serviceId = mBlock.other.get("service_id");
            // The minimum only applies when service_id is exactly "6700". A base width of 60dp
            // becomes dip2px(76), while a 90dp width passes through unchanged. Every other case
            // returns the base width.
            if (serviceId != null && serviceId.equals("6700") && super.getBlockWidth(context, spanSize) < UIUtils.dip2px(76.0f)) {
                return UIUtils.dip2px(76.0f);
            }
        }
        return super.getBlockWidth(context, spanSize);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        // The CardViewHelpler factories take an Activity, so the parent's context is cast to one.
        Activity activity = (Activity) context;
        RelativeLayout relativeRowLayout = CardViewHelpler.getRelativeRowLayout(activity);

        QiyiDraweeView qImgView = CardViewHelpler.getCardImageView(activity);
        // These ids (img, rl_meta, meta1, meta2, button1) are the ones the ViewHolder looks up. If
        // an id is renamed in one place, it must be renamed in the other.
        qImgView.setId(R.id.img);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeRowLayout.addView(qImgView, imgParams);

        //create meta rl
        RelativeLayout metaRL = new RelativeLayout(context);
        // The metas get their own RelativeLayout so that the button can be placed BELOW the whole
        // meta group instead of below a single meta.
        metaRL.setId(R.id.rl_meta);
        RelativeLayout.LayoutParams metaParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        metaParams.addRule(RelativeLayout.BELOW, R.id.img);
        relativeRowLayout.addView(metaRL, metaParams);

        //create meta
        MetaView meta1View = CardViewHelpler.getMetaView(activity);
        meta1View.setId(R.id.meta1);
        meta1View.setGravity(Gravity.TOP | Gravity.LEFT);

        metaRL.addView(meta1View, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        MetaView meta2View = CardViewHelpler.getMetaView(activity);
        meta2View.setId(R.id.meta2);
        meta2View.setGravity(Gravity.TOP | Gravity.LEFT);
        RelativeLayout.LayoutParams meta2LP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // meta2 is stacked under meta1 inside the meta container.
        meta2LP.addRule(RelativeLayout.BELOW, R.id.meta1);
        metaRL.addView(meta2View, meta2LP);

        //button
        ButtonView buttonView0 = CardViewHelpler.getButtonView(activity);
        buttonView0.setId(R.id.button1);
        buttonView0.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        RelativeLayout.LayoutParams buttonLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLP.addRule(RelativeLayout.BELOW, R.id.rl_meta);
        relativeRowLayout.addView(buttonView0, buttonLP);

        // The size comes from getBlockWidth, so the 76dp minimum also applies to the created view.
        // mPosition is passed as the span size.
        relativeRowLayout.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        return relativeRowLayout;
    }

    @Override
    public ViewHolder onCreateViewHolder(View v) {
        return new ViewHolder(v);
    }

    /**
     * The holder adds IHeightAlign on top of the base holder. It exposes the button and the root
     * view's id, along with an aligned flag.
     */
    public static class ViewHolder extends BaseAlignHeightBlockModel.ViewHolder implements IHeightAlign {

        /**
         * The flag is false on creation and changes only through setHeightAligned.
         */
        boolean heightAligned;

        public ViewHolder(View v) {
            super(v);
        }

        @Override
        protected void initImages() {
            // The image list holds only the view with id img, at index 0.
            imageViewList = new ArrayList<>(1);
            ImageView imageView0 = (ImageView) findViewById(R.id.img);
            imageViewList.add(imageView0);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            ButtonView buttonView = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(buttonView);
        }

        @Override
        protected void initMetas() {
            // The metas are stored by index: meta1 at 0 and meta2 at 1.
            metaViewList = new ArrayList<>(2);
            MetaView meta0 = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(meta0);

            MetaView meta1 = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(meta1);
        }

        @Override
        public View getHeightAlignView() {
            // This returns the single button registered by initButtons, so it depends on that list
            // having been filled.
            return buttonViewList.get(0);
        }

        @Override
        public int getHeightAlignViewParentId() {
            // The id of the root view, which is the RelativeLayout built in onCreateView.
            return mRootView.getId();
        }

        @Override
        public boolean hasHeightAligned() {
            return heightAligned;
        }

        @Override
        public void setHeightAligned(boolean heightAligned) {
            this.heightAligned = heightAligned;
        }
    }
}
