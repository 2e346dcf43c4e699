/*
 * Builds a block view entirely in code and reacts to card bus messages. onCreateView assembles a
 * horizontal row of two overlapping images, two meta texts and a right-aligned pair of buttons. It
 * gives each child the id that the ViewHolder's init methods later look up. Because the holder
 * opts into the card event bus, handleBlock20MessageEvent receives each Block20MessageEvent on the
 * main thread. It picks one of three branches by the action string: clear both button texts, show
 * a tip popup beside a button whose click event asks for one, or hide the event's view when the
 * event carries this block's own card holder.
 */
package org.velreren.card.v3.block.blockmodel;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.exception.CardRuntimeExceptionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.CardViewHelpler;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.eventBus.Block20MessageEvent;
import org.velreren.card.v3.pop.PrevueTipPopDialog;
import org.velreren.video.card.R;

public class Block23Model extends BlockModel<Block23Model.ViewHolder> {

    /**
     * These action strings are matched against Block20MessageEvent.getAction(). Each one selects
     * one branch of handleBlock20MessageEvent, and any other action is ignored.
     */
    public static final String BLOCK_23_CLEAR_TXT_MSG = "org.velreren.video.block_23_clear_txt_msg";
    public static final String BLOCK_23_MY_PREVUE_SHOW_TIP = "org.velreren.video.block_23_my_prevue_show_tip";
    public static final String BLOCK_23_A_KEY_ATTENTION_ALL_BY_RECOMMEND_QYHAO = "org.velreren.video.a_key_attention_all_by_recommend_qyhao";

    /**
     * An inner class rather than a static one, so each holder keeps a reference to the
     * Block23Model that created it.
     */
    public class ViewHolder extends BlockModel.ViewHolder {

        private ButtonView buttonView1;
        private ButtonView buttonView2;
        private MetaView metaView1;
        private MetaView metaView2;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Every registered holder receives every event, so each branch first filters by action.
         * Only the third branch also checks that the event belongs to this holder's card.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleBlock20MessageEvent(Block20MessageEvent event) {
            if (event == null) {
                return;
            }
            if (BLOCK_23_CLEAR_TXT_MSG.equals(event.getAction())) {
                // This branch makes no card check, so every registered holder clears the text of
                // both of its buttons, whichever card sent the message.
                for (ButtonView buttonView : buttonViewList) {
                    buttonView.setText("");
                }
            } else if (BLOCK_23_MY_PREVUE_SHOW_TIP.equals(event.getAction())) {
                // The loop does not stop at a match, so the last matching button wins. If button1
                // and button2 both have has_popup equal to "1", the popup anchors to button2.
                ButtonView targetButtonView = null;
                for (ButtonView buttonView : buttonViewList) {
                    // A failed lookup of the button's Meta is logged, and the loop goes on
                    // to the remaining buttons.
                    try {
                        Meta meta = buttonView.getData();
                        if (meta == null) {
                            continue;
                        }
                        Event clickEvent = meta.getClickEvent();
                        if (clickEvent != null &&
                                clickEvent.data != null &&
                                "1".equals(clickEvent.data.has_popup)) {
                            targetButtonView = buttonView;
                        }
                    } catch (Exception e) {
                        CardRuntimeExceptionUtils.printStackTrace(e);
                    }

                }
                // Nothing is shown when no button matches or every lookup failed.
                if (targetButtonView != null) {
                    new PrevueTipPopDialog().showPrevueTipPopup(targetButtonView);
                }
            } else if (BLOCK_23_A_KEY_ATTENTION_ALL_BY_RECOMMEND_QYHAO.equals(event.getAction())) {
                // Card holders are compared by reference. The event's view is hidden only when
                // this block's own card holder is the very one the event carries. A null on either
                // side, or a null current block model, skips it.
                AbsBlockModel currentBlockModel = getCurrentBlockModel();
                CardModelHolder cardModeholder = event.getCardModelHolder();
                CardModelHolder myCardModelHolder = CardDataUtils.getCardModelHolder(getCurrentBlockModel());
                if (cardModeholder != null && myCardModelHolder != null && currentBlockModel != null) {
                    if (myCardModelHolder == cardModeholder) {
                        ViewUtils.invisibleView(event.getView());
                    }
                }
            }
        }

        @Override
        protected void initImages() {
            // These ids must match the ones onCreateView assigns. Changing an id on one side only
            // leaves the list holding a null.
            imageViewList = new ArrayList<>(2);
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            metaView1 = (MetaView) findViewById(R.id.meta1);
            metaView2 = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(metaView1);
            metaViewList.add(metaView2);
        }

        @Override
        protected void initButtons() {
            // The list order decides which button the tip search visits first, and so which match
            // is overwritten by a later one.
            buttonViewList = new ArrayList<>(2);
            buttonView1 = (ButtonView) findViewById(R.id.button1);
            buttonView2 = (ButtonView) findViewById(R.id.button2);
            buttonViewList.add(buttonView1);
            buttonViewList.add(buttonView2);
        }

        /**
         * Returning true registers this holder on the card event bus; without it,
         * handleBlock20MessageEvent is never called.
         */
        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

    }

    public Block23Model(AbsRowModel row, CardLayout.CardRow rowData, Block block, BlockParams params) {
        super(row, rowData, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // Requires the parent's context to be an Activity. Every helper call below casts it, and
        // any other Context type throws ClassCastException.
        Context context = parent.getContext();
        RelativeLayout relativeLayout = CardViewHelpler.getRelativeRowLayout((Activity) context);

        LinearLayout linearLayout = CardViewHelpler.getLinearLayoutRow((Activity) context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams linearlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout.addView(linearLayout, linearlayoutParams);

        // img1 and img2 get no positioning rules, so both sit at the top-left of this layout and
        // overlap, with img2 drawn over img1.
        RelativeLayout leftRelativeLayout = CardViewHelpler.getRelativeRowLayout((Activity) context);
        LinearLayout.LayoutParams leftRelativeLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(leftRelativeLayout, leftRelativeLayoutParams);

        QiyiDraweeView img1 = CardViewHelpler.getCardImageView((Activity) context);
        img1.setId(R.id.img1);
        RelativeLayout.LayoutParams img1Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        leftRelativeLayout.addView(img1, img1Params);

        QiyiDraweeView img2 = CardViewHelpler.getCardImageView((Activity) context);
        img2.setId(R.id.img2);
        RelativeLayout.LayoutParams img2Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        leftRelativeLayout.addView(img2, img2Params);

        // Despite its name, this meta row is the second child of the horizontal row and follows
        // the image pair.
        LinearLayout leftLinearLayout = CardViewHelpler.getLinearLayoutRow((Activity) context);

        leftLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams leftLinearLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(leftLinearLayout, leftLinearLayoutParams);

        MetaView meta1 = CardViewHelpler.getMetaView((Activity) context);
        meta1.setId(R.id.meta1);
        LinearLayout.LayoutParams meta1Params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        leftLinearLayout.addView(meta1, meta1Params);

        MetaView meta2 = CardViewHelpler.getMetaView((Activity) context);
        meta2.setId(R.id.meta2);
        LinearLayout.LayoutParams meta2Params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        leftLinearLayout.addView(meta2, meta2Params);


        LinearLayout buttonLinearLayout = CardViewHelpler.getLinearLayoutRow((Activity) context);
        buttonLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonLinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // In a horizontal LinearLayout a child's gravity acts vertically, so the button row sits
        // at the bottom of the row.
        buttonLinearLayoutParams.gravity = Gravity.BOTTOM;
        linearLayout.addView(buttonLinearLayout, buttonLinearLayoutParams);
        // The zero-width spacer with weight 1 takes all leftover width, which pushes button1 and
        // button2 to the right end of the button row.
        View viewWeight = new View(context);
        LinearLayout.LayoutParams viewWeightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        viewWeightParams.weight = 1;
        buttonLinearLayout.addView(viewWeight, viewWeightParams);

        ButtonView button1 = CardViewHelpler.getButtonView((Activity) context);
        button1.setId(R.id.button1);
        LinearLayout.LayoutParams button1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        button1.setTextLayoutWeight(1);
        buttonLinearLayout.addView(button1, button1Params);

        ButtonView button2 = CardViewHelpler.getButtonView((Activity) context);
        button2.setId(R.id.button2);
        LinearLayout.LayoutParams button2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLinearLayout.addView(button2, button2Params);

        // The width comes from getBlockWidth for this block's position. mLeftBlockViewId is handed
        // to getParams along with it, and the result becomes the root's layout params.
        ViewGroup.LayoutParams params = getParams(parent, getBlockWidth(parent.getContext(),mPosition), mLeftBlockViewId);
        relativeLayout.setLayoutParams(params);

        return relativeLayout;
    }
}
