/*
 * Feeds a list of comments into a VerticalScrollView, showing each one in a MetaView. bindView
 * copies a comment's text and icon into one shared Button, then renders that Button into the row's
 * MetaView through BlockRenderUtils, using the attached video block view holder. setComments and
 * setButton must be called before items are counted or bound. Without a view holder, binding
 * changes the Button but draws nothing.
 */
package org.velreren.basecard.v3.adapter;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.widget.VerticalScrollView;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.video.comment.Comment;
import org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class ScrollAdapter extends VerticalScrollView.Adapter<ScrollAdapter.ViewHolder> {

    private List<Comment> mComments;
    private AbsVideoBlockViewHolder viewHolder;

    /**
     * One Button serves every row and is overwritten on each bindView, so it only reflects the
     * comment bound most recently.
     */
    private Button button;

    protected ResourcesToolForPlugin mResourceTool = CardContext.getResourcesTool();

    @Override
    public int getItemCount() {
        return mComments.size();
    }

    @Override
    public void bindView(ViewHolder holder, int position) {
        Comment comment = mComments.get(position);
        button.text = comment.content;
        button.setIconUrl(comment.icon);
        // Rendering needs the attached holder's block model and card helper, so it is skipped
        // until setViewHolder has been called.
        if (this.viewHolder != null) {
            BlockRenderUtils.bindIconText(viewHolder.getCurrentBlockModel(), viewHolder, button, holder.metaView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    viewHolder.getAdapter().getCardHelper(), false);
        }
    }

    @Override
    public ViewHolder createView(Context context) {
        MetaView view = new MetaView(context);
        return new ViewHolder(view);
    }

    static class ViewHolder extends VerticalScrollView.ViewHolder {
        MetaView metaView;

        public ViewHolder(ViewGroup v) {
            super(v);
            // Safe only because createView always passes a MetaView.
            metaView = (MetaView) v;
        }
    }

    public void setViewHolder(AbsVideoBlockViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public void setButton(Button b) {
        this.button = b;
    }

    public void setComments(List<Comment> comments) {
        this.mComments = comments;
    }

}
