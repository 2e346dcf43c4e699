/*
 * Binds a two-block weather card. The header image and title come from the card's key-value pairs.
 * The left block supplies the current readings, the alert and PM2.5 badges and a "switch" action.
 * The right block supplies an icon, a title, a min/max pair and a "more" action. bindViewData runs
 * the superclass binding first, then the header, then the left block, then the right block. The
 * view holder resolves every view once by resource name into fixed-size arrays, and both binding
 * methods address those arrays by index, so each index must match an id in the layout.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.calc.ColorUtil;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Kvpairs;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class LocalSiteWeatherCardModel extends AbstractCardItem<LocalSiteWeatherCardModel.ViewHolder> {
    /**
     * @param statistics  统计信息
     * @param blocks      组件list
     * @param cardModeHolder mCardModelHolder
     */
    public LocalSiteWeatherCardModel(CardStatistics statistics, List<_B> blocks, CardModelHolder cardModeHolder) {
        super(statistics, blocks, cardModeHolder);
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependenceHandler) {
        super.bindViewData(context, viewHolder, resourceToolForPlugin, dependenceHandler);
        // Expects at least two blocks: block 0 feeds the left side and block 1 the right. The
        // check below only catches null entries, not a shorter list.
        _B leftBlockItem = this.mBList.get(0);
        _B rightBlockItem = this.mBList.get(1);
        if (leftBlockItem == null || rightBlockItem == null) {
            return;
        }
        if (viewHolder == null) {
            return;
        }


        // Without kvpairs the header image and title are not touched at all.
        if (this.getCardModeHolder().mCard.kvpairs != null) {
            Kvpairs cardHeaderMetaInfo = this.getCardModeHolder().mCard.kvpairs;
            // loadImage receives only the view, so the URL has to be placed in the view's tag
            // first.
            viewHolder.imageViews[0].setTag(cardHeaderMetaInfo.show_img);
            ImageLoader.loadImage(viewHolder.imageViews[0]);
            viewHolder.textViews[1].setText(cardHeaderMetaInfo.title);

        }

        bindViewDataLeft(leftBlockItem, viewHolder);
        bindViewDataRight(rightBlockItem, viewHolder);
    }

    private void bindViewDataLeft(_B itemModel, ViewHolder holder) {
        // Assumes meta is non-null with at least one entry; only that first entry's extra is read.
        TEXT.Extra extra = itemModel.meta.get(0).extra;
        if (extra != null) {
            // Both badges are hidden first, using INVISIBLE so they keep their space. Each is
            // shown again only when both its text and its color are non-empty, so an alert with
            // text but no color stays hidden.
            holder.textView1.setVisibility(View.INVISIBLE);
            holder.textView2.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(extra.alert) && !TextUtils.isEmpty(extra.alert_color)) {
                holder.textView1.setVisibility(View.VISIBLE);
                holder.textView1.setText(extra.alert);
                holder.textView1.setOuterFrameBgColor(ColorUtil.parseColor(extra.alert_color));
            }
            if (!TextUtils.isEmpty(extra.pm25) && !TextUtils.isEmpty(extra.pm25_color)) {
                holder.textView2.setVisibility(View.VISIBLE);
                holder.textView2.setText(extra.pm25);
                holder.textView2.setOuterFrameBgColor(ColorUtil.parseColor(extra.pm25_color));
            }

            // Empty fields are skipped rather than cleared, so those views keep whatever text they
            // already had.
            setValueIfAvailable(holder.textViews[2], extra.temperature);
            setValueIfAvailable(holder.textViews[3], extra.weather);
            setValueIfAvailable(holder.textViews[4], extra.min_temp);
            setValueIfAvailable(holder.textViews[5], extra.max_temp);
            setValueIfAvailable(holder.textViews[6], extra.desc);
            if (!TextUtils.isEmpty(extra.weather_icon)) {
                holder.imageViews[2].setTag(extra.weather_icon);
                ImageLoader.loadImage(holder.imageViews[2]);
            }
        }
        if (itemModel.extra_events != null) {
            EVENT event = itemModel.extra_events.get("switch");
            // The switch action is bound only when the event has both text and an icon. The same
            // EventData is attached to the switch layout and to the header title.
            if (event != null && !TextUtils.isEmpty(event.txt) && !TextUtils.isEmpty(event.icon)) {
                holder.textViews[0].setText(event.txt);
                holder.imageViews[1].setTag(event.icon);
                ImageLoader.loadImage(holder.imageViews[1]);
                EventData eventData = new EventData(this, itemModel, event);
                holder.bindClickData(holder.layout1, eventData, -1000000);
                holder.bindClickData(holder.textViews[1], eventData, -1000000);
            }
        }
    }

    private void bindViewDataRight(_B itemModel, ViewHolder holder) {
        // The right block also reads only its first meta entry's extra, under the same non-empty
        // assumption as the left side.
        TEXT.Extra extra = itemModel.meta.get(0).extra;
        if (extra != null) {
            if (!TextUtils.isEmpty(extra.weather_icon)) {
                holder.imageViews[3].setTag(extra.weather_icon);
                ImageLoader.loadImage(holder.imageViews[3]);
            }

            setValueIfAvailable(holder.textViews[7], extra.title);
            setValueIfAvailable(holder.textViews[9], extra.min_temp);
            setValueIfAvailable(holder.textViews[10], extra.max_temp);

        }
        if (itemModel.extra_events != null) {
            // Unlike "switch", the "more" action needs only text; it has no icon.
            EVENT event = itemModel.extra_events.get("more");
            if (event != null && !TextUtils.isEmpty(event.txt)) {
                holder.textViews[8].setText(event.txt);
                EventData eventData = new EventData(this, itemModel, event);
                holder.bindClickData(holder.textViews[8], eventData);
            }
        }

    }

    /**
     * Null or empty values leave the view unchanged, so a value bound earlier is not wiped.
     */
    private void setValueIfAvailable(TextView textView, String value) {
        if (!TextUtils.isEmpty(value)) {
            textView.setText(value);
        }
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(parent, resourceToolForPlugin, "card_local_site_weather");
    }

    @Override
    public int getModelType() {
        return 220;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(convertView, resourceToolForPlugin);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public TextView[] textViews;
        public ImageView[] imageViews;
        public ViewGroup layout1;
        public OuterFrameTextView textView1;
        public OuterFrameTextView textView2;

        /**
         * Fills all 11 text slots and all 4 image slots by name; the two badge views are looked up
         * separately.
         */
        public ViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(convertView, resourceToolForPlugin);
            textViews = new TextView[11];
            imageViews = new ImageView[4];
            layout1 = (ViewGroup) findViewById("ll_switch");

            textView1 = (OuterFrameTextView) findViewById("weather_textview11");
            textView2 = (OuterFrameTextView) findViewById("weather_textview12");
            for (int i = 0; i < 4; i++) {
                // Image index i maps to the id "image" + (i+1), so imageViews[0] is "image1". Text
                // index i maps directly, so textViews[0] is "weather_textview0". The badges are
                // "weather_textview11" and "weather_textview12", outside the array.
                imageViews[i] = (ImageView) findViewById("image" + (i+1));
            }

            for (int i = 0; i < 11; i++) {
                textViews[i] = (TextView) findViewById("weather_textview" + i);
            }
        }
    }

}
