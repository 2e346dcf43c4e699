/*
 * Binds an info card from the first item: its poster, marks, up to four meta texts, and a play
 * button. The play button, the poster and the root view all carry the item's first click event.
 * The constructor builds three search-page bundles once through initExtra. bindViewData then fills
 * the card and hands the meta texts to bindMeta, which caps line counts for the two middle lines
 * against a width cached in sMaxMetaTextWidth and passes the other texts on to setMeta.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.ScreenTool;
import com.velreren.card.tool.TitleFlashLightTool;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

@SuppressWarnings("deprecation")
public class OneBoxInfoCardModel extends AbstractCardItem<OneBoxInfoCardModel.ViewHolder> {
    /**
     * Widest pixel width a middle meta line may measure before its line count is capped; 0 means
     * not yet computed, and initMaxWidth fills it on first need and keeps it for this instance.
     */
    private int sMaxMetaTextWidth = 0;
    /**
     * Extra click parameters for the poster, play button and root view; set only on the search
     * page, otherwise null so those clicks carry no extras.
     */
    private Bundle bundle1, bundle2, bundle4;

    public OneBoxInfoCardModel(CardStatistics statistics, List<_B> bList, CardModelHolder modelHolder) {
        super(statistics, bList, modelHolder);
        initExtra();
    }

    @Override
    public int getModelType() {
        // Fixed type code this model reports to the card framework.
        return 330;
    }

    /**
     * Fills the meta views from cardItemModel.meta in order; a null item or null meta list returns
     * before touching any view, while an empty list hides all four views.
     */
    private void bindMeta(_B cardItemModel, ResourcesToolForPlugin resourceToolForPlugin, TextView[] textView) {
        if (cardItemModel == null || cardItemModel.meta == null) {
            return;
        }
        int lns = 3;
        int validNum = cardItemModel.meta.size();
        int maxNum = textView.length;
        // Number of slots actually filled; e.g. five meta entries with four views gives 4, and two
        // entries gives 2.
        int num = Math.min(validNum, maxNum);
        for (int i = 0; i < num; i++) {
            TEXT data = cardItemModel.meta.get(i);
            TextView metaView = textView[i];
            // Index 0 (the title) and index 3 are forced to one line; only indices 1 and 2 get the
            // width-based limits below.
            if (i != 3 && i != 0) {
                if (data != null && !TextUtils.isEmpty(data.text)) {
                    // With no explicit max_line, the unwrapped pixel width of the text is measured
                    // with the view's own paint.
                    if (data.max_line <= 0) {
                        Rect bounds = new Rect();
                        metaView.getPaint().getTextBounds(data.text, 0, data.text.length(), bounds);
                        int width = bounds.width();
                        if (sMaxMetaTextWidth <= 0) {
                            initMaxWidth(metaView.getContext());
                        }
                        // Only over-wide text gets a limit; narrower text keeps the line setting
                        // the view already has.
                        if (width > sMaxMetaTextWidth) {
                            if (i == 1) {
                                if (num == 2) {
                                    setMaxLine(metaView, lns);
                                } else if (num >= 3) {
                                    setMaxLine(metaView, 2);
                                }
                            } else if (i == 2) {
                                if (num != 3) {
                                    setMaxLine(metaView, 1);
                                } else {
                                    setMaxLine(metaView, 2);
                                }
                            }
                        }
                    } else {
                        // A positive max_line from the data overrides the measured limits.
                        lns = data.max_line;
                        setMaxLine(metaView, lns);
                    }
                }
            } else {
                metaView.setMaxLines(1);

                // A title containing "<<<" is rendered through TitleFlashLightTool and skips
                // setMeta, so its visibility and icon are not changed here.
                if (i == 0 && data != null && !TextUtils.isEmpty(data.text) && data.text.contains("<<<")) {
                    metaView.setText(TitleFlashLightTool.getTitleFlashLightSp(data.text));
                    continue;
                }
            }
            setMeta(data, resourceToolForPlugin, metaView);
        }
        // Views past the filled count are hidden when the data has fewer entries than views.
        if (maxNum > num) {
            for (int j = num; j < maxNum; j++) {
                TextView metaView = textView[j];
                metaView.setVisibility(View.GONE);
            }
        }
    }

    private int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private void initMaxWidth(Context context) {
        // Screen width less two 10 dp margins, a 115 dp block and 10 more pixels; e.g. a 1080 px
        // screen at density 3 gives 1080 - 60 - 345 - 10 = 665.
        sMaxMetaTextWidth = ScreenTool.getWidth(context) - 2 * dpToPx(context, 10) - dpToPx(context, 115) - 10;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(parent, resourceToolForPlugin, "card_one_box_info");
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        ImageView poster;
        TextView playText;
        View btnPlay;
        TextView[] metaTexts;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView, resourceToolForPlugin);
            // Slot 0 is the title view and slots 1 to 3 are episode_meta_info1 to
            // episode_meta_info3, matching the indices bindMeta treats specially.
            this.metaTexts = new TextView[4];
            this.poster = findViewById("poster");
            this.playText = findViewById("episode_info_play_text");
            this.btnPlay = findViewById("episode_info_play_btn");
            for (int i = 0; i < metaTexts.length; ++i) {
                metaTexts[i] = findViewById((i == 0) ? "episode_info_title" : ("episode_meta_info" + String.valueOf(i)));
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin) {
        return new OneBoxInfoCardModel.ViewHolder(view, resourceToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceToolForPlugin, dependence);

        // An empty item list returns before padding, so the view is left unchanged.
        if (CollectionUtils.isNullOrEmpty(this.mBList)) {
            return;
        }

        setPadding(context, viewHolder.mRootView, 12, 10, 12, 10);
        _B cardItemModel = mBList.get(0);
        if (cardItemModel == null) {
            return;
        }
        setPoster(cardItemModel, viewHolder.poster);

        setMarks(this, viewHolder, cardItemModel, (RelativeLayout) viewHolder.mRootView, viewHolder.poster, resourceToolForPlugin, dependence);

        // 这里需要解析多行结构的兼容
        bindMeta(cardItemModel, resourceToolForPlugin, viewHolder.metaTexts);

        // The same first click event is bound to three targets; only the bundle differs, which is
        // how the search-page extras tell them apart.
        EventData playEventData = getClickData(0);
        viewHolder.bindClickData(viewHolder.poster, playEventData, bundle1);
        viewHolder.bindClickData(viewHolder.btnPlay, playEventData, bundle2);
        viewHolder.bindClickData(viewHolder.mRootView, playEventData, bundle4);

        viewHolder.btnPlay.setVisibility(View.VISIBLE);
        // Without an event the play label keeps whatever text it already had.
        if (playEventData.event != null) {
            viewHolder.playText.setText(playEventData.event.txt);
        }
    }

    /**
     * Runs from the constructor, so isInSearchPage and ptype must already be set by the
     * superclass; e.g. ptype 5 gives s_ptype values 1-5-1, 1-5-4 and 1-5-2.
     */
    protected void initExtra() {
        if (isInSearchPage) {
            bundle1 = new Bundle();
            bundle1.putString("CLICK_PTYPE", "1-1");
            bundle1.putString("s_ptype", new StringBuilder().append("1-").append(ptype).append("-1").toString());
            bundle2 = new Bundle();
            bundle2.putString("CLICK_PTYPE", "1-3");
            bundle2.putString("s_ptype", new StringBuilder().append("1-").append(ptype).append("-4").toString());
            bundle4 = new Bundle();
            bundle4.putString("CLICK_PTYPE", "1-2");
            bundle4.putString("s_ptype", new StringBuilder().append("1-").append(ptype).append("-2").toString());
        }
    }

    /**
     * Shows one meta text, or hides the view when the text is null or empty; a null view is
     * ignored.
     */
    protected void setMeta(TEXT data, ResourcesToolForPlugin resourceToolForPlugin, TextView view) {
        if (view == null) {
            return;
        }
        if (data == null || TextUtils.isEmpty(data.text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(data.text);
            // extra_type 5 puts the meta_ugc_icon drawable on the left with 10 px padding; any
            // other type clears the compound drawables so an icon from an earlier bind of the view
            // does not remain.
            if (data.extra_type == 5) {
                view.setCompoundDrawablesWithIntrinsicBounds(resourceToolForPlugin.getResourceIdForDrawable("meta_ugc_icon"), 0, 0, 0);
                view.setCompoundDrawablePadding(10);
            } else {
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }
}
