/*
 * Shows a Dialog 280dp wide with up to five meta rows, an image and one button from a block,
 * without regard to where the click happened. The superclass constructor supplies mContentView and
 * the views found in initViews, and this constructor then builds the dialog from them. The button
 * dismisses the dialog. Every dismissal, whether by the button or by an outside touch, reaches
 * mDismissListener through onDismiss.
 */
package org.velreren.card.v3.pop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class PopDialog_20 extends AbsCardPopWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * These fields have no initializers. Java runs initializers after the superclass constructor,
     * so an initializer here would overwrite whatever initViews stored if initViews runs during
     * super().
     */
    private ArrayList<MetaView> mMetaViews;
    private ButtonView mBtnDone;
    private ImageView mLine;

    private Dialog mDialog;

    public PopDialog_20(Context context, ICardAdapter adapter, AbsViewHolder holder, EventData data) {
        super(context, adapter, holder, data);
        mDialog = new Dialog(context, R.style.MyPointDialog);
        // mBtnDone is read right after super, so initViews must already have run by then; the
        // dialog is stored in its tag under R.id.pop.
        mBtnDone.setTag(R.id.pop, mDialog);
        if (mContentView != null) {
            mDialog.setContentView(mContentView);
        }
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PopDialog_20.this.onDismiss();
            }
        });
        Window window = mDialog.getWindow();
        if (window != null) {
            // Set after the content view, so the window is fixed at 280dp wide with a wrapped
            // height.
            window.setLayout(UIUtils.dip2px(280), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected boolean bindData(ICardAdapter adapter, AbsViewHolder holder, EventData data) {
        Block block = obtainBlock(data);
        if (block == null) {
            return false;
        }
        int metaItemSize = CollectionUtils.size(block.metaItemList);
        // Always fills all five views: with three meta items, meta1 to meta3 get data and meta4
        // and meta5 are bound with null; items past the fifth are ignored.
        for (int i = 0; i < 5; i++) {
            if (metaItemSize > i) {
                BlockRenderUtils.bindIconText(getBlockModel(data), holder, block.metaItemList.get(i), mMetaViews.get(i), -1, -1, holder.getAdapter().getCardHelper(), false);
            } else {
                // Unused meta views are bound with no data
                BlockRenderUtils.bindIconText(getBlockModel(data), holder, null, mMetaViews.get(i), -1, -1, holder.getAdapter().getCardHelper(), false);
            }
        }
        // Only the first button is used, with the block as both its item and its parent node.
        Button button = findButton(block);
        if (button != null) {
            button.item = block;
            button.parentNode = block;
            BlockRenderUtils.bindIconText(getBlockModel(data), holder, button, mBtnDone, -1, -1, holder.getAdapter().getCardHelper(), false);
        }
        // Only the first image is bound, into mLine.
        if (!CollectionUtils.isNullOrEmpty(block.imageItemList)) {
            Image image = block.imageItemList.get(0);
            image.item = block;
            image.parentNode = block;
            BlockRenderUtils.bindImageAndMark(getBlockModel(data), holder, mLine, image, -1, -1, holder.getAdapter().getCardHelper(), false);
        }

        return true;
    }

    private Button findButton(Block block) {

        if (block == null) {
            return null;
        }

        if (CollectionUtils.isNullOrEmpty(block.buttonItemList)) {
            return null;
        }
        return block.buttonItemList.get(0);
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType fromType) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_pop_20;
    }

    @Override
    protected void initViews(View view) {
        mMetaViews = new ArrayList<>();
        mMetaViews.add((MetaView)view.findViewById(R.id.meta1));
        mMetaViews.add((MetaView)view.findViewById(R.id.meta2));
        mMetaViews.add((MetaView)view.findViewById(R.id.meta3));
        mMetaViews.add((MetaView)view.findViewById(R.id.meta4));
        mMetaViews.add((MetaView)view.findViewById(R.id.meta5));
        mBtnDone = (ButtonView) view.findViewById(R.id.button);
        mLine = (ImageView) view.findViewById(org.velreren.card.v3.R.id.image);
        mBtnDone.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == mBtnDone.getId()) {
            dismissPopWindow(AbsCardWindow.DismissFromType.CLICK);
        }
    }

    @Override
    public void onDismiss() {
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

    @Override
    public boolean shouldPauseVideoOnShow(){
        return false;
    }

    @Override
    public boolean show(View clickedView) {
        // clickedView is only checked for null; the dialog is not placed relative to it, and
        // canPop is not consulted here.
        if (mDialog == null || clickedView == null) {
            return false;
        }
        mDialog.show();
        return true;
    }
}
