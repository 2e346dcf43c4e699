/*
 * Renders the parent subscribe card plus up to five tag buttons, each driven by an extra event
 * keyed "button0" to "button4" on the card's first item. The holder inflates the tag stub and
 * collects the tag views once, when it is created. On every bind, each tag is hidden first and
 * shown again only when its event exists, so a reused holder never keeps tags from an earlier
 * item.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SubscribeUgcWithTagCardModel extends SubscribeType4CardModel<SubscribeUgcWithTagCardModel.ViewHolder> {
    public SubscribeUgcWithTagCardModel(CardStatistics cardStatistics, List<_B> blockItemModelList, CardModelHolder cardModelHolder) {
        super(cardStatistics, blockItemModelList, cardModelHolder);
    }

    /**
     * A null event leaves the tag as bindViewData left it, which is hidden. A tag with an event
     * gets the event's text and click data built from the first item.
     */
    private void setExtraEventTag(EVENT event, TextView tag, ViewHolder holder) {
        if (event != null) {
            tag.setVisibility(View.VISIBLE);
            tag.setText(event.txt);
            holder.bindClickData(tag, new EventData(this, mBList.get(0), event));
        }
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);

        if (StringUtils.isEmpty(mBList)) {
            return;
        }
        _B item = mBList.get(0);

        // E.g. with extra_events holding only "button0" and "button2", tags 0 and 2 are shown and
        // tags 1, 3 and 4 stay gone.
        for (int i = 0; i < holder.maxTagNum; i++) {
            holder.tags[i].setVisibility(View.GONE);
            if (!StringUtils.isEmpty(item.extra_events)) {
                setExtraEventTag(item.extra_events.get("button" + i), holder.tags[i], holder);
            }
        }
    }

    @Override
    public int getModelType() {
        return 140;
    }

    @Override
    public ViewHolder onCreateViewHolder(View parent, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(parent, resourceTool);
    }

    static class ViewHolder extends SubscribeType4CardModel.ViewHolder {
        int maxTagNum = 5;
        OuterFrameTextView[] tags = new OuterFrameTextView[maxTagNum];

        ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
            // The stub must be inflated before the lookup loop because tag_0 to tag_4 exist only
            // after inflation. maxTagNum is declared before tags, so the array is sized to 5.
            ViewStub vsTags = (ViewStub) findViewById("vs_tags");
            vsTags.inflate();
            for (int i = 0; i < maxTagNum; i++) {
                tags[i] = (OuterFrameTextView) findViewById("tag_" + i);
            }
        }
    }
}
