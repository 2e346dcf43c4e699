/*
 * Shows a card's description clipped to two lines, with an arrow that expands it in place.
 * bindViewData sets the text and then posts a task that runs after layout. That task measures how
 * many lines the full description needs and stores the count in lines. The arrow is shown only
 * when more than two lines are needed, and clicking it raises the line limit to the stored count
 * and hides the arrow.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SearchStarRelationMapDescriptionCardModel extends BaseCardItem<SearchStarRelationMapDescriptionCardModel.ViewHolder> {
    /**
     * Line count the full description needs. The posted measuring task writes it and the arrow
     * click reads it; it stays 2 until a measurement runs.
     */
    private int lines = 2;

    public SearchStarRelationMapDescriptionCardModel(CardStatistics statistics, List<_B> blist, CardModelHolder cardModeHolder) {
        super(statistics, blist, cardModeHolder);
    }

    @Override
    public int getModelType() {
        return 92;
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        /**
         * Field initializers run after the super constructor returns, so these lookups see the
         * root view the base class was given.
         */
        TextView text = (TextView) findViewById("text");
        ImageView arrow = (ImageView) findViewById("image");

        public ViewHolder(View v, ResourcesToolForPlugin resourceTool) {
            super(v, resourceTool);
        }
    }

    @NonNull
    @Override
    public String getViewLayoutString() {
        return "search_star_relation_map_description";
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View v, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(v, resourceTool);
    }

    @Override
    public void bindViewData(Context context, final ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        if (getCardModeHolder() != null && getCardModeHolder().mCard != null && getCardModeHolder().mCard.kvpairs != null) {
            holder.text.setMaxLines(2);
            holder.text.setText(getCardModeHolder().mCard.kvpairs.description);
        }
        // Posted so it runs after layout, once the text view's measured width is known.
        holder.text.post(new Runnable() {
            @Override
            public void run() {
                if (getCardModeHolder() == null || getCardModeHolder().mCard == null
                        || getCardModeHolder().mCard.kvpairs == null
                        || getCardModeHolder().mCard.kvpairs.description == null) {
                    return;
                }
                int length = (holder.text.getMeasuredWidth() - holder.text.getPaddingLeft() - holder.text.getPaddingRight());
                float text_need_length = holder.text.getPaint().measureText(getCardModeHolder().mCard.kvpairs.description);
                // Ratio of the text's pixel width to the usable line width. For example, 1000px of
                // text in a 300px line gives 3.33.
                float line = text_need_length / length;
                lines = (int) line;
                // Rounds any fraction up, so 3.33 becomes 4 lines while an exact 3.0 stays 3.
                if ((line - lines) > 0) {
                    lines = lines + 1;
                }
                // Compares the unrounded ratio, so text that needs 2.1 lines already shows the
                // arrow.
                holder.arrow.setVisibility(line > 2 ? View.VISIBLE : View.GONE);
            }
        });
        holder.arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses whatever the last measurement stored; before any measurement this is still
                // 2.
                holder.text.setMaxLines(lines);
                holder.arrow.setVisibility(View.GONE);
            }
        });
    }
}
