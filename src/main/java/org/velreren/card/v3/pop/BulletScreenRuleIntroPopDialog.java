/*
 * Shows a small fixed-width dialog with a title, a body text and one action button, all taken from
 * a card block. The constructor creates the dialog and sizes its window. initViews finds the three
 * text views, and bindData fills them and wires the button's event. show() opens the dialog only
 * when it is anchored on a MetaView.
 */
package org.velreren.card.v3.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class BulletScreenRuleIntroPopDialog extends AbsCardPopWindow {

    private Dialog mDialog;
    private TextView mTitleTex;
    private TextView mContentTex;
    private TextView mBtn;

    public BulletScreenRuleIntroPopDialog(Context context, ICardAdapter adapter, AbsViewHolder holder, EventData eventData) {
        super(context, adapter, holder, eventData);
        // The dialog uses its own style. The content view is attached only if the parent has
        // already set mContentView.
        mDialog = new Dialog(context, org.velreren.video.card.R.style.MyPointDialog);
        if (mContentView != null) {
            mDialog.setContentView(mContentView);
        }
        mDialog.setCanceledOnTouchOutside(true);
        Window mWindow = mDialog.getWindow();
        if (mWindow != null) {
            // Width is fixed at 270 dp and height follows content. If the dialog has no window the
            // default size is kept.
            mWindow.setLayout(UIUtils.dip2px(context, 270), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected boolean bindData(ICardAdapter adapter, AbsViewHolder holder, EventData data) {
        Block block = obtainBlock(data);
        if (block == null) {
            return false;
        }
        List<Meta> metaData = block.metaItemList;
        // When valid, the code reads metas 0 and 1 and button 0, so a block needs at least two
        // meta items and one button to bind.
        boolean valid = CollectionUtils.valid(metaData);
        if (valid) {
            mTitleTex.setText( metaData.get(0).text );
            mContentTex.setText( metaData.get(1).text );
            mBtn.setText( block.buttonItemList.get(0).text );
            // The click event is bound to the button with that same first button item, so the
            // label and its action stay paired.
            bindEvent(mBtn, adapter, holder, block, block.buttonItemList.get(0), data );
        }
        // Returning false for a null block or invalid metas tells the caller that nothing was
        // bound.
        return valid;
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType type) {
        // Dismissal ignores the dismiss type and does nothing when the dialog is not showing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutIdInt() {
        return org.velreren.video.card.R.layout.card_mypoint_bullet_screen_order_intro;
    }

    @Override
    protected void initViews(View view) {
        mTitleTex = (TextView) view.findViewById(org.velreren.card.v3.R.id.title);
        mContentTex = view.findViewById(org.velreren.video.card.R.id.content);
        mBtn = view.findViewById(org.velreren.video.card.R.id.button);
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    @Override
    public boolean show(View view) {
        // The view is only checked for its type, not used for placement. Any other anchor leaves
        // the dialog hidden and returns false.
        if (mDialog != null && (view instanceof MetaView)) {
            mDialog.show();
            return true;
        }
        return false;
    }
}
