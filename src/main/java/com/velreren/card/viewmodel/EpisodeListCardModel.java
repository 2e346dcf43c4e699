/*
 * Renders up to five episode entries in one card, pairing each item in mBList by index with one of
 * five item slots that the ViewHolder looks up once. initEventExtra creates one Bundle per item.
 * bindViewData fills each slot's text and optional top-right corner mark, writes ptype strings
 * into that item's Bundle, and then binds the click. Slots with no usable first meta text, and
 * slots beyond the item count, are set INVISIBLE rather than removed.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import com.velreren.video.speaker.galroto.v2.bean._MARK;
import org.velreren.basecore.card.tool.MarkManager;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class EpisodeListCardModel extends AbstractCardItem<EpisodeListCardModel.ViewHolder>{
    public EpisodeListCardModel(CardStatistics statistics, List<_B> bList, CardModelHolder parentModelHolder) {
        super(statistics, bList, parentModelHolder);
    }

    @Override
    public EpisodeListCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new EpisodeListCardModel.ViewHolder(view, resourcesToolForPlugin);
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return super.inflateView(viewGroup, resourcesToolForPlugin, "card_episode_list");
    }

    @Override
    public int getModelType() {
        return 87;
    }

    @Override
    protected void initEventExtra() {
        // bindViewData reads the Bundle at each item index i, so one entry is appended here for
        // every item in mBList.
        if (mEventExtra == null) {
            mEventExtra = new CopyOnWriteArrayList<>();
        }
        if (CollectionUtils.valid(mBList)) {
            for (int i=0; i<mBList.size(); i++) {
                Bundle bundle = new Bundle();
                mEventExtra.add(bundle);
            }
        }
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler dependenceHandler) {
        super.bindViewData(context, viewHolder, resourcesToolForPlugin, dependenceHandler);
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }

        int mBListSize = mBList.size();
        int viewHolderLength = viewHolder.subViewHolders.length;
        // Only as many slots are bound as both sides allow. For example, 7 items and 5 slots bind
        // 5; 3 items bind 3, and the loop at the end hides slots 3 and 4.
        int length = Math.min(mBListSize, viewHolderLength);
        setPadding(context, viewHolder.mRootView, 12.0F, 0.0F, 12.0F, 9.0F);
        for (int i=0; i<length; i++) {
            _B model = mBList.get(i);
            // The mark is hidden first so that a reused slot does not keep a mark from an earlier
            // binding. It is shown again only when the item has a "tr" mark.
            viewHolder.subViewHolders[i].metaMark.setVisibility(View.GONE);
            if (model.marks != null) {
                _MARK corner = model.marks.get("tr");
                if (corner != null) {
                    viewHolder.subViewHolders[i].metaMark.setVisibility(View.VISIBLE);
                    int needClearImage = 1;
                    if (dependenceHandler != null) {
                        Bundle areaOutBundle = dependenceHandler.pull("GET_AREA_MODE", (Bundle)null);
                        // needClearImage becomes 0 only when the handler reports AREA_MODE 2.
                        // setMarkData therefore receives true in that mode and false otherwise,
                        // including when no handler is passed.
                        needClearImage = areaOutBundle.getInt("AREA_MODE") != 2 ? 1 : 0;
                    }
                    MarkManager.setMarkData(context, corner, viewHolder.subViewHolders[i].metaMark, needClearImage == 0);
               }
            }

            if (!StringUtils.isEmptyList(model.meta)) {
                TEXT meta = model.meta.get(0);
                if (meta != null && !TextUtils.isEmpty(meta.text)) {
                    setMeta(model, resourcesToolForPlugin, viewHolder.subViewHolders[i].metaText);
                    viewHolder.subViewHolders[i].parent.setVisibility(View.VISIBLE);
                    // A meta text of "..." maps to the fixed values "4-1-2" and "1-<ptype>-14".
                    // Any other text is embedded: text "12" with ptype 3 gives "1-3-12" and
                    // "1-3-5-12".
                    String clickPtype = "...".equals(meta.text)?"4-1-2":"1-3-"+meta.text;
                    String s_ptype = "...".equals(meta.text)?("1-"+ptype+"-14"):("1-"+ptype+"-5-"+meta.text);
                    Bundle extra = mEventExtra.get(i);
                    extra.putString("CLICK_PTYPE", clickPtype);
                    extra.putString("s_ptype", s_ptype);
                    viewHolder.bindClickData(viewHolder.subViewHolders[i].parent, getClickData(i), extra);
                } else {
                    // INVISIBLE rather than GONE keeps the slot's layout space when it has no text
                    // to show.
                    viewHolder.subViewHolders[i].parent.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.subViewHolders[i].parent.setVisibility(View.INVISIBLE);
            }
        }

        //隐藏其他多余的view，如果有的话
        if (viewHolderLength > length) {
            for (int i=length; i<viewHolderLength; i++) {
                viewHolder.subViewHolders[i].parent.setVisibility(View.INVISIBLE);
            }
        }
    }


    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        SubViewHolder[] subViewHolders;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
            // Slots are found by the ids "episode_list_item1" through "episode_list_item5". A slot
            // whose container is not found stays null in the array.
            final int SUB_VIEW_LENGTH = 5;
            subViewHolders = new SubViewHolder[SUB_VIEW_LENGTH];
            for (int i=0; i<SUB_VIEW_LENGTH; i++) {
                RelativeLayout parent = (RelativeLayout)(this.mRootView.findViewById(
                        resourcesToolForPlugin.getResourceIdForID("episode_list_item"+(i+1))
                ));
                if (parent != null) {
                    subViewHolders[i] = new SubViewHolder();
                    subViewHolders[i].parent = parent;
                    subViewHolders[i].metaText = (TextView)(parent.findViewById(
                            resourcesToolForPlugin.getResourceIdForID("episode_list_item_text")
                    ));
                    subViewHolders[i].metaMark = (TextView)(parent.findViewById(
                            resourcesToolForPlugin.getResourceIdForID("episode_list_item_mark")
                    ));
                }
            }

        }
    }

    /**
     * Groups the three views of one slot: the container that takes the click, the text, and the
     * corner mark.
     */
    public static class SubViewHolder{
        RelativeLayout parent;
        TextView metaText;

        TextView metaMark;
    }
}
