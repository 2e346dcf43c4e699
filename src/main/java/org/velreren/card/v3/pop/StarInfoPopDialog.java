/*
 * Shows a plain Dialog with a title and a message read from the event's data, closed by a single
 * button or by a touch outside. The superclass constructor supplies mContentView and the text
 * views found in initViews, and initPopWindow then wraps the content in the dialog. show opens it
 * when canPop allows, and each dismissal is forwarded to mDismissListener.
 */
package org.velreren.card.v3.pop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.video.card.R;

public class StarInfoPopDialog extends AbsCardPopWindow implements DialogInterface.OnDismissListener {
    protected Dialog mPopWindow;
    protected TextView mTitle;
    protected TextView msgView;
    protected TextView knownButton;

    public StarInfoPopDialog(Context context, ICardAdapter adapter, AbsViewHolder holder, EventData data) {
        super(context, adapter, holder, data);
        initPopWindow();
    }

    private void initPopWindow() {
        if (mContentView != null) {
            mPopWindow = new Dialog(mContext);
            // Must come before setContentView, since Android rejects window feature requests once
            // content has been set.
            mPopWindow.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mPopWindow.setContentView(mContentView);
            mPopWindow.setCanceledOnTouchOutside(true);
            if (mPopWindow.getWindow() != null)
                mPopWindow.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopWindow.setOnDismissListener(this);
        }
    }

    /**
     * Fails when a text view is missing, when the event or its data is absent, or when the title
     * or message is empty. For example, a title with an empty message returns false and sets no
     * text.
     */
    @Override
    protected boolean bindData(ICardAdapter adapter, AbsViewHolder holder, EventData data) {
        if (null == mTitle || null == msgView || data == null || data.getEvent() == null || data.getEvent().data == null || TextUtils.isEmpty(data.getEvent().data.title) || TextUtils.isEmpty(data.getEvent().data.msg)) {
            return false;
        }
        String title = data.getEvent().data.title;
        String msg = data.getEvent().data.msg;
        mTitle.setText(title);
        msgView.setText(msg);
        return true;
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType fromType) {
        mPopWindow.dismiss();
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_pop_star_info;
    }

    @Override
    protected void initViews(View view) {
        mTitle = (TextView) view.findViewById(R.id.title);
        msgView = (TextView) view.findViewById(R.id.msg);
        knownButton = (TextView) view.findViewById(R.id.tvKnown);
        // The known button only closes the dialog; the dismiss listener then reports it.
        knownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopWindow();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    @Override
    public boolean show(View clickedView) {
        // Returns false when there is no dialog, which is the case when there was no content view.
        if (mPopWindow == null || !canPop()) {
            return false;
        }
        mPopWindow.show();
        return true;
    }
}
