/*
 * Binds one or two list entries into a card of two side-by-side slots, each with a poster, a
 * title, two sub-titles and a download button. initEventData appends one button event per entry
 * after the regular click events of group 1 and records where those appended events start.
 * bindViewData then pairs slot i with click event i and with button event mClickSize + i. During
 * binding, each button's package name is stored with its slot index, and reBindModel on the holder
 * re-runs the bind only when the card shows the given package.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.common.tool.GameDownloadTool;
import com.velreren.card.common.viewHolder.GameDownloadViewHolder;

import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Description:游戏之基本信息显示
 *
 */

public class TwoGameHoriCardModel extends AbstractCardItem<TwoGameHoriCardModel.ViewHolder> {
    /**
     * Maps a package name to its slot index for the buttons bound last. It is cleared at the start
     * of each bind, and a package that appears on both slots keeps the second slot's index.
     */
    private HashMap<String, Integer> packageMap = new HashMap<>(2);
    /**
     * Count of group-1 events the superclass created, which is also the index where the appended
     * button events begin.
     */
    private int mClickSize;

    public TwoGameHoriCardModel(CardStatistics statistics, List<_B> list, CardModelHolder cardModelHolder) {
        super(statistics, list, cardModelHolder);
    }

    @Override
    public void bindViewData(Context context, final ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, mResourceTool, dependence);
        setPadding(context, holder.mRootView, -23, -23, -23, -23);
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }

        // With a single entry, the second slot is hidden but keeps its space. With two or more, it
        // is shown again, because the holder may come from an earlier one-entry bind.
        if (mBList.size() == 1) {
            holder.subViewHolders[1].layout.setVisibility(View.INVISIBLE);
            holder.subViewHolders[1].gamePoster.setVisibility(View.GONE);
            holder.subViewHolders[1].metaContainer.setVisibility(View.GONE);
            holder.subViewHolders[1].mButton.setVisibility(View.GONE);
        } else {
            holder.subViewHolders[1].layout.setVisibility(View.VISIBLE);
            holder.subViewHolders[1].gamePoster.setVisibility(View.VISIBLE);
            holder.subViewHolders[1].metaContainer.setVisibility(View.VISIBLE);
            holder.subViewHolders[1].mButton.setVisibility(View.VISIBLE);
        }
        List<EventData> clickDatas = getEventDataList(1);
        packageMap.clear();
        // At most two entries are bound; any further entries are ignored.
        for (int i = 0; i < mBList.size() && i < 2; i++) {
            _B model = mBList.get(i);

            setPoster(model, holder.subViewHolders[i].gamePoster);
            setMarks(this, holder, model, holder.subViewHolders[i].layout, holder.subViewHolders[i].gamePoster, mResourceTool, dependence);

            setMeta(model, mResourceTool, holder.subViewHolders[i].gameTitle, holder.subViewHolders[i].subtitle, holder.subViewHolders[i].subtitle2);

            // Clicks are bound only when this slot's button event exists. Example: if the
            // superclass made 2 events, the buttons sit at 2 and 3, so slot 1 uses event 1 and
            // event 3.
            if (clickDatas.size() > mClickSize + i) {
                holder.bindClickData(holder.subViewHolders[i].layout, clickDatas.get(i));
                holder.bindClickData(holder.subViewHolders[i].mButton, clickDatas.get(mClickSize + i));
            }

            String packageName = "";
            String btnText = "";
            // The button is configured only for entries that carry a "button" extra event; for
            // other entries it keeps whatever the previous bind set.
            if (model.extra_events != null && model.extra_events.containsKey("button")) {
                EVENT eventBtn = model.extra_events.get("button");
                if (eventBtn != null) {
                    btnText = eventBtn.txt;
                    if (eventBtn.data != null && eventBtn.data.mAd != null) {
                        packageName = eventBtn.data.mAd.pack_name;
                    }
                }

                // Only non-empty package names are stored, so containPackage never matches an
                // entry that has none.
                if (!TextUtils.isEmpty(packageName)) {
                    packageMap.put(packageName, i);
                }

                GameDownloadTool.bindDownloadBtn(context, holder.subViewHolders[i].mButton, holder, mResourceTool, btnText, packageName, dependence, clickDatas.get(mClickSize + i), i);
            }
        }
    }

    /**
     * Lets reBindModel ask whether this card's last bind showed the given package.
     */
    public boolean containPackage(String packageName) {
        return packageMap.containsKey(packageName);
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
        return inflateView(parent, mResourceTool, "card_two_game_hori_layout");
    }

    @Override
    public int getModelType() {
        return 193;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin mResourceTool) {
        return new ViewHolder(convertView, mResourceTool);
    }

    @Override
    protected void initEventData() {
        // The superclass builds the regular events first, and their count in group 1 is read
        // before any button events are appended.
        super.initEventData();
        mClickSize = mEventData.get(1).size(); // 1 是data 数据的集合，按钮事件直接往后追加

        if (CollectionUtils.valid(mBList)) {
            for (int i = 0; i < mBList.size(); i++) {
                _B model = mBList.get(i);
                EVENT event = null;
                // Entries without a "button" event still get an event, with a null EVENT, so
                // button event mClickSize + i always lines up with entry i.
                if (model.extra_events != null && model.extra_events.containsKey("button")) {
                    event = model.extra_events.get("button");
                }
                EventData eventData = new EventData(this, model, event);
                eventData.setCardStatistics(mStatistics);
                if (mEventData.get(1) != null) {
                    mEventData.get(1).add(eventData);
                }
            }
        }
    }

    /**
     * Holder for the two game slots; reBindModel overrides the inherited hook and receives a
     * package name.
     */
    public static class ViewHolder extends GameDownloadViewHolder {
        SubViewHolder[] subViewHolders = new SubViewHolder[2];

        public ViewHolder(View convertView, ResourcesToolForPlugin mResourceTool) {
            super(convertView, mResourceTool, 2);
            for (int i = 0; i < 2; i++) {
                // Slots are found by the ids layout_1 and layout_2; when a layout is missing, that
                // array entry stays null.
                View layout = convertView.findViewById(mResourceTool.getResourceIdForID("layout_" + (i + 1)));
                if (layout != null) {
                    subViewHolders[i] = new SubViewHolder();
                    subViewHolders[i].layout = (RelativeLayout) layout;
                    subViewHolders[i].metaContainer = (LinearLayout) subViewHolders[i].layout.findViewById(mResourceTool.getResourceIdForID("meta_container"));
                    subViewHolders[i].gamePoster = (ImageView) subViewHolders[i].layout.findViewById(mResourceTool.getResourceIdForID("game_poster"));
                    subViewHolders[i].gameTitle = (TextView) subViewHolders[i].layout.findViewById(mResourceTool.getResourceIdForID("meta_title"));
                    subViewHolders[i].subtitle = (TextView) subViewHolders[i].layout.findViewById(mResourceTool.getResourceIdForID("sub_title1"));
                    subViewHolders[i].subtitle2 = (TextView) subViewHolders[i].layout.findViewById(mResourceTool.getResourceIdForID("sub_title2"));
                    subViewHolders[i].mButton = (TextView) subViewHolders[i].layout.findViewById(mResourceTool.getResourceIdForID("button"));
                }
            }
        }

        @Override
        public void reBindModel(Context context, AbstractCardModel cardModel, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence, String packageName) {
            // Rebinds only a TwoGameHoriCardModel whose last bind stored the package; any other
            // model or package leaves the views untouched.
            if (cardModel != null && cardModel instanceof TwoGameHoriCardModel) {
                TwoGameHoriCardModel model = (TwoGameHoriCardModel) cardModel;
                if (model.containPackage(packageName)) {
                    model.bindViewData(context, this, mResourceTool, dependence);
                }
            }
        }

        static class SubViewHolder {
            public RelativeLayout layout;
            public LinearLayout metaContainer;
            public ImageView gamePoster;
            public TextView gameTitle;
            public TextView subtitle;
            public TextView subtitle2;
            public TextView mButton;
        }
    }
}
