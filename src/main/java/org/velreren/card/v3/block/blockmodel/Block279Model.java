/*
 * Builds and binds a user-info row block: a stacked group of head images on the left, a meta text
 * beside it, and on the right up to two buttons split by a thin divider, plus a bubble button that
 * can sit over the left-hand one. translateXML creates the view tree in code and assigns the ids
 * that ViewHolder later looks up. onBindViewData then shows, colors and sizes those views from the
 * block's buttonItemMap and the page's kvPair colors. Any sizing that needs measured dimensions is
 * posted to the views so it runs after layout, and the meta's width is taken from whatever space
 * the other pieces leave.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.calc.ColorUtil;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block279Model extends BlockModel {
    /**
     * Keys into mBlock.buttonItemMap: entry_btn_1 feeds mButton3, right_btn feeds mButton1 and
     * mark_btn feeds mButton2Bubble.
     */
    private static final String KEY_BTN_SIGN = "entry_btn_1";
    private static final String KEY_BTN_RIGHT = "right_btn";
    private static final String KEY_BTN_MARK = "mark_btn";

    public Block279Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }

    /**
     * Tints the button background and text from hex strings, and a null or empty string leaves
     * that part unchanged. The color is parsed at once, but the background change is posted. It
     * therefore runs after any background runnable posted earlier on the same button, such as the
     * one in onBindViewData, and tints the drawable that runnable installed.
     */
    private void applyButtonSkin(final ButtonView button, String bgColor, String textColor) {
        if (!TextUtils.isEmpty(bgColor)) {
            final int color = ColorUtil.parseColor(checkColorValue(bgColor));
            button.post(new Runnable() {
                @Override
                public void run() {
                    // Only GradientDrawable backgrounds are tinted. mutate() gives this view its
                    // own drawable state, so the color does not reach other views that share the
                    // resource.
                    if(button.getBackground() instanceof GradientDrawable) {
                        ((GradientDrawable) button.getBackground().mutate()).setColor(color);
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(textColor)) {
            button.getTextView().setTextColor(ColorUtil.parseColor(checkColorValue(textColor)));
        }
    }

    private void applyMetaSkin(MetaView metaView, String textColor) {
        if (!TextUtils.isEmpty(textColor)) {
            metaView.getTextView().setTextColor(ColorUtil.parseColor(checkColorValue(textColor)));
        }
    }

    /**
     * Adds a missing leading '#' so the value can be parsed. For example, "ff6600" becomes
     * "#ff6600", and "#ff6600" comes back unchanged. Callers pass only non-empty strings.
     */
    private String checkColorValue(@NonNull String color) {
        return !color.startsWith("#") ? "#" + color : color;
    }

    protected ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Both base-typed overloads cast to this class's holder and forward to the typed overload, so
     * a holder of any other type throws ClassCastException.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockViewHolder blockViewHolder, ICardHelper helper) {
        onBindViewData(rowViewHolder, (Block279Model.ViewHolder) blockViewHolder, helper);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockModel.ViewHolder blockViewHolder, ICardHelper helper) {
        onBindViewData(rowViewHolder, (Block279Model.ViewHolder) blockViewHolder, helper);
    }

    /**
     * Binds in this order: base binding, presence flags, page colors, divider, buttons, then the
     * meta width and color. It returns early with no buttonItemMap, and again when imageItemList
     * is null.
     */
    public void onBindViewData(RowViewHolder rowViewHolder, final ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);
        if (mBlock.buttonItemMap == null) return;
        List<Button> rightBtns = mBlock.buttonItemMap.get(KEY_BTN_RIGHT);
        List<Button> signBtns = mBlock.buttonItemMap.get(KEY_BTN_SIGN);
        List<Button> markBtn = mBlock.buttonItemMap.get(KEY_BTN_MARK);
        // A key counts as present only with exactly one button. A missing key, an empty list and
        // two or more buttons all make its flag false.
        final boolean showRight = rightBtns != null && rightBtns.size() == 1;
        final boolean showSign = signBtns != null && signBtns.size() == 1;
        final boolean showMarkBtn = markBtn != null && markBtn.size() == 1;

        // Each page color stays null if any link in the chain is missing, and the skin helpers
        // then skip it.
        String userinfo_btn_bg_color = null, userinfo_btn_text_color = null, status_text_color = null;
        if (mBlock != null && mBlock.card != null && mBlock.card.page != null && mBlock.card.page.kvPair != null) {
            userinfo_btn_bg_color = mBlock.card.page.kvPair.userinfo_btn_bg_color;
            userinfo_btn_text_color = mBlock.card.page.kvPair.userinfo_btn_text_color;
            status_text_color = mBlock.card.page.kvPair.status_text_color;
        }

        // The divider shows only when both the right and sign buttons do; otherwise GONE removes
        // it from layout.
        if (showRight && showSign) {
            viewHolder.mLine.setVisibility(View.VISIBLE);
            viewHolder.mLine.setBackgroundDrawable(
                    viewHolder.mLine.getContext().getResources().getDrawable(R.color.color_f0f0f0));
        } else {
            viewHolder.mLine.setVisibility(View.GONE);
        }
        // The right and sign buttons are bound whatever the flags say; the flags only drive the
        // backgrounds, skins and sizing below.
        bindButton(viewHolder, mBlock.buttonItemMap, viewHolder.mButton1, KEY_BTN_RIGHT, null, helper, false);
        bindButton(viewHolder, mBlock.buttonItemMap, viewHolder.mButton3, KEY_BTN_SIGN, null, helper, false);
        // The bubble needs both the right button and exactly one mark button. Otherwise it is
        // hidden and never bound.
        if (!showRight || !showMarkBtn) {
            viewHolder.mButton2Bubble.setVisibility(View.GONE);
        } else {
            bindButton(viewHolder, mBlock.buttonItemMap, viewHolder.mButton2Bubble, KEY_BTN_MARK, null, helper, false);
            viewHolder.mButton2Bubble.setBackgroundDrawable(
                    viewHolder.mButton2Bubble.getContext().getResources().getDrawable(R.drawable.shape_bubble_bg));
        }
        if (showRight) {
            // Posted before applyButtonSkin posts its tint on the same button, so the tint lands
            // on this shape_right_btn_bg drawable.
            viewHolder.mButton1.post(new Runnable() {
                @Override
                public void run() {
                    viewHolder.mButton1.setBackgroundDrawable(
                            viewHolder.mButton1.getContext().getResources().getDrawable(R.drawable.shape_right_btn_bg));
                }
            });
            applyButtonSkin(viewHolder.mButton1,
                    userinfo_btn_bg_color, userinfo_btn_text_color);

        }
        if (showSign) {
            final boolean hasButton1 = showRight;
            viewHolder.mButton3.post(new Runnable() {
                @Override
                public void run() {
                    viewHolder.mButton3.setBackgroundDrawable(
                            viewHolder.mButton3.getContext().getResources().getDrawable(R.drawable.shape_right_btn_bg));
                    // With both buttons shown, the divider takes button3's measured height minus a
                    // 4dp inset at top and bottom. For example, at 2px per dp a 60px button gives
                    // padding 8, a 44px divider and a top margin of button3's top margin plus 8.
                    // If button3 is 16px or shorter at that density, the inset would leave no
                    // height, so the full height is used with no offset.
                    if (hasButton1) {
                        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) viewHolder.mButton3.getLayoutParams();
                        int padding = UIUtils.dip2px(4.0F);
                        int height = viewHolder.mButton3.getMeasuredHeight() - 2 * padding;
                        if (height <= 0) {
                            height = viewHolder.mButton3.getMeasuredHeight();
                            padding = 0;
                        }
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.mLine.getLayoutParams();
                        lp.height = height;
                        lp.topMargin = p.topMargin + padding;
                        viewHolder.mLine.setLayoutParams(lp);
                    }
                }
            });
            applyButtonSkin(viewHolder.mButton3,
                    userinfo_btn_bg_color, userinfo_btn_text_color);
        }
        // Without an image list the method stops here, and the meta keeps its earlier width and
        // status color.
        if (mBlock.imageItemList == null) return;

        final boolean hasButton1 = showRight;
        final boolean hasButton3 = showSign;

        // Posted so that measured widths are available. The meta gets the screen width minus the
        // widths of the head, each visible button and the divider (each with its side margins),
        // minus its own margins and a fixed 20px. For example, on a 1080px screen with a 200px
        // head, two 150px buttons, a 61px divider and no meta margins, the width is 1080 - (200 +
        // 150 + 150 + 61 + 0 + 20) = 499.
        viewHolder.mMetaView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams headLp = (RelativeLayout.LayoutParams) viewHolder.mHeaderLayout.getLayoutParams();
                int headLpLM = headLp.leftMargin;
                int headLpRM = headLp.rightMargin;

                RelativeLayout.LayoutParams button3Lp = (RelativeLayout.LayoutParams) viewHolder.mButton3.getLayoutParams();
                int button3LpLM = button3Lp.leftMargin;
                int button3LpRM = button3Lp.rightMargin;

                RelativeLayout.LayoutParams button1Lp = (RelativeLayout.LayoutParams) viewHolder.mButton1.getLayoutParams();
                int button1LpLM = button1Lp.leftMargin;
                int button1LpRM = button1Lp.rightMargin;

                RelativeLayout.LayoutParams lineLp = (RelativeLayout.LayoutParams) viewHolder.mLine.getLayoutParams();
                int lineLpLM = lineLp.leftMargin;
                int lineLpRM = lineLp.rightMargin;

                RelativeLayout.LayoutParams metaLp = (RelativeLayout.LayoutParams) viewHolder.mMetaView.getLayoutParams();

                int headLayoutW = headLpLM + headLpRM + viewHolder.mHeaderLayout.getMeasuredWidth();

                // Hidden pieces count as 0, so the meta widens into their space. The divider
                // counts only when both buttons show, which matches its visibility.
                int lineLayoutW = (hasButton1 && hasButton3) ? (lineLpLM + lineLpRM + viewHolder.mLine.getMeasuredWidth()) : 0;
                int button1LayoutW = hasButton1 ? (button1LpLM + button1LpRM + viewHolder.mButton1.getMeasuredWidth()) : 0;

                int button3LayoutW = hasButton3 ? (button3LpLM + button3LpRM + viewHolder.mButton3.getMeasuredWidth()) : 0;

                int metaLayoutW = metaLp.leftMargin + metaLp.rightMargin;
                // The 10 * 2 is raw pixels, not converted from dp.
                metaLp.width = ScreenUtils.getWidth(viewHolder.mMetaView.getContext()) - (headLayoutW + button3LayoutW + button1LayoutW + lineLayoutW + metaLayoutW + 10 * 2);
                viewHolder.mMetaView.setLayoutParams(metaLp);
            }
        });
        // Applied outside the runnable, so the status color takes effect immediately.
        applyMetaSkin(viewHolder.mMetaView, status_text_color);

    }

    @Override
    protected BlockViewHolder onCreateViewHolder(View view) {
        return newViewHolder(view);
    }


    /**
     * Holds the views that translateXML creates, found by their ids. mLine and mHeaderLayout are
     * looked up in the constructor, and the init overrides collect the buttons, images and metas.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {
        private ImageView mHead, mHeadBg, mHeadLevel;
        private MetaView mMetaView;

        private ButtonView mButton1, mButton2Bubble, mButton3;
        private View mLine;
        private View mHeaderLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mLine = findViewById(itemView, R.id.line);
            mHeaderLayout = findViewById(itemView, R.id.head_rel);
        }

        @Override
        protected void initButtons() {
            // The list order is button1, button2, button3, held in mButton1, mButton2Bubble and
            // mButton3.
            buttonViewList = new ArrayList<>(3);
            mButton1 = (ButtonView) findViewById(R.id.button1);
            mButton2Bubble = (ButtonView) findViewById(R.id.button2);
            mButton3 = (ButtonView) findViewById(R.id.button3);
            buttonViewList.add(mButton1);
            buttonViewList.add(mButton2Bubble);
            buttonViewList.add(mButton3);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(3);
            mHeadBg = (ImageView) findViewById(R.id.img1);
            mHead = (ImageView) findViewById(R.id.img2);
            mHeadLevel = (ImageView) findViewById(R.id.img3);
            imageViewList.add(mHeadBg);
            imageViewList.add(mHead);
            imageViewList.add(mHeadLevel);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            mMetaView = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(mMetaView);
        }
    }

    /**
     * Builds the tree in code. The head group sits at the left edge and the meta to its right. A
     * right-aligned container holds button3 at the far right, the divider to its left, and layout1
     * (button1 plus the bubble button2) to the left of the divider.
     */
    @Override
    public View translateXML(ViewGroup parent) {
        Context context = parent.getContext();
        Resources resources = context.getResources();
        RelativeLayout rel = new RelativeLayout(context);
        //layout_head
        RelativeLayout layout_head = new RelativeLayout(context);
        RelativeLayout.LayoutParams layout_headLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout_head.setId(R.id.head_rel);
        layout_headLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layout_head.setLayoutParams(layout_headLP);
        rel.addView(layout_head);
        //layout_head-->img3
        QiyiDraweeView img3 = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams img3LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        img3.setId(R.id.img3);
        img3.setLayoutParams(img3LP);
        layout_head.addView(img3);
        //layout_head-->img2
        QiyiDraweeView img2 = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams img2LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        img2.setId(R.id.img2);
        // The four ALIGN rules give img2 img1's bounds. The id resolves
        // even though img1 is added later.
        img2LP.addRule(RelativeLayout.ALIGN_LEFT, R.id.img1);
        img2LP.addRule(RelativeLayout.ALIGN_TOP, R.id.img1);
        img2LP.addRule(RelativeLayout.ALIGN_RIGHT, R.id.img1);
        img2LP.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img1);
        img2.setLayoutParams(img2LP);
        layout_head.addView(img2);
        //layout_head-->img1
        QiyiDraweeView img1 = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams img1LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        img1.setId(R.id.img1);
        img1.setLayoutParams(img1LP);
        layout_head.addView(img1);
        //linerlayout2
        MetaView linerlayout2 = new MetaView(context);
        RelativeLayout.LayoutParams linerlayout2Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        linerlayout2.setId(R.id.meta1);
        // ALIGN_TOP, ALIGN_BOTTOM and RIGHT_OF keep the meta
        // vertically level with the head and to its right.
        linerlayout2Params.addRule(RelativeLayout.ALIGN_TOP, R.id.head_rel);
        linerlayout2Params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.head_rel);
        linerlayout2Params.addRule(RelativeLayout.RIGHT_OF, R.id.head_rel);
        linerlayout2.setLayoutParams(linerlayout2Params);
        rel.addView(linerlayout2);
        //layout_r
        RelativeLayout layout_r = new RelativeLayout(context);
        RelativeLayout.LayoutParams layout_rLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout_r.setId(R.id.rel_right);
        layout_rLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layout_r.setGravity(Gravity.RIGHT);
        layout_r.setLayoutParams(layout_rLP);
        rel.addView(layout_r);
        //layout_r-->button3    
        ButtonView button3 = new ButtonView(context);
        RelativeLayout.LayoutParams button3Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        button3.setId(R.id.button3);
        button3Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        button3.setMinimumWidth((int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 50, resources.getDisplayMetrics())));
        button3.setLayoutParams(button3Params);
        layout_r.addView(button3);
        //layout_r->line
        View line = new View(context);
        // The divider is 1dp wide with wrap-content height (-2). onBindViewData resets its height
        // and top margin once button3 is measured, and its 10dp side margins count toward the meta
        // width.
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams((int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics())), -2);
        line.setId(R.id.line);
        lineParams.leftMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
        lineParams.rightMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
        lineParams.addRule(RelativeLayout.LEFT_OF, R.id.button3);
        // Starts GONE; onBindViewData shows it only when both right-side buttons are present.
        line.setVisibility(View.GONE);
        line.setLayoutParams(lineParams);
        layout_r.addView(line);
        //layout_r->layout1
        RelativeLayout layout1 = new RelativeLayout(context);
        RelativeLayout.LayoutParams layout1Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout1.setId(R.id.layout1);
        layout1Params.addRule(RelativeLayout.LEFT_OF, R.id.line);
        layout1.setLayoutParams(layout1Params);
        layout_r.addView(layout1);
        //layout_r->layout1->button1
        ButtonView button1 = new ButtonView(context);
        RelativeLayout.LayoutParams button1Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        button1.setId(R.id.button1);
        button1.setMinimumWidth((int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 50, resources.getDisplayMetrics())));
        button1.setLayoutParams(button1Params);
        layout1.addView(button1);
        //layout_r->layout1->button2
        ButtonView button2 = new ButtonView(context);
        RelativeLayout.LayoutParams button2Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        button2.setId(R.id.button2);
        button2.setTranslationX((int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics())));
        button2.setTranslationY((int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, resources.getDisplayMetrics())));
        button2.setLayoutParams(button2Params);
        layout1.addView(button2);
        // The root's params come from getParams, using the block width for mPosition and
        // mLeftBlockViewId.
        rel.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        return rel;
    }
}
