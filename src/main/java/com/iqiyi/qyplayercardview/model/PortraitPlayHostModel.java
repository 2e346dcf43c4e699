/*
 * Builds the host card of the portrait player, and fills it inside onCreateViewHolder, not in a
 * bind step. It reads the first item of the card held by the PortraitPlayHostCardDataMgr: the
 * image URL, up to three meta texts for name, number line and description, and two JSON arrays in
 * the other map that creatTagView turns into coloured rounded tags. Any missing data leaves an
 * empty string, and all four views are set in every case. Finally the whole root view is bound to
 * raise PORTRAIT_PLAY_HOST_CARD_SPACE when clicked.
 */
package com.iqiyi.qyplayercardview.model;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.repository.PortraitPlayHostCardDataMgr;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.List;
import java.util.Map;

import org.teldetix.video.image.PlayerDraweView;
import org.json.JSONArray;
import org.json.JSONException;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 主持人模块
 */
public class PortraitPlayHostModel extends AbstractPlayerCardModel<PortraitPlayHostModel.ViewHolder> {

    /**
     * Source of the card data; when it is null, or its card or items are missing, every text stays
     * empty and no tags are added.
     */
    private PortraitPlayHostCardDataMgr mPortraitPlayHostCardDataMgr;

    /**
     * Tag styling: the text size is in sp, the unit TextView.setTextSize(float) uses, and the
     * radius, padding and margin are dp values converted with UIUtils.dip2px.
     */
    private static final int TAG_SIZE = 9;
    private static final int TAG_RADIUS = 15;
    private static final int TAG_PADDING_TOP = 2;
    private static final int TAG_PADDING_BOTTOM = 2;
    private static final int TAG_PADDING_LEFT = 4;
    private static final int TAG_PADDING_RIGHT = 4;
    private static final int TAG_LEFT_MARGIN = 3;
    private static final String TAG_TEXT_COLOR = "#ffffff";

    /**
     * Holds the head image, three text lines and the LinearLayout that the generated tag views are
     * appended to.
     */
    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {

        public PlayerDraweView headIcon;

        public TextView anchorName;
        public TextView numLine;
        public TextView anchorDescription;

        public LinearLayout anchorTagLy;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            headIcon = (PlayerDraweView) rootView.findViewById(R.id.play_host_head);
            anchorName = (TextView) rootView.findViewById(R.id.anchor_name);
            numLine = (TextView) rootView.findViewById(R.id.num_line);
            anchorDescription = (TextView) rootView.findViewById(R.id.anchor_description);
            anchorTagLy = (LinearLayout) rootView.findViewById(R.id.anchor_tag_ly);
        }
    }

    public PortraitPlayHostModel(CardStatistics cardStatistics, CardModelHolder holder,
                                 PortraitPlayHostCardDataMgr dataMgr) {
        super(cardStatistics, holder, CardMode.DEFAULT());
        this.mPortraitPlayHostCardDataMgr = dataMgr;
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
        // Data is read here, when the holder is made, so the content reflects the data manager's
        // card at that moment.
        PortraitPlayHostModel.ViewHolder holder = new PortraitPlayHostModel.ViewHolder(rootView, resourcesToolForPlugin);
        // The defaults are empty strings, so the setters below always receive non-null text even
        // when there is no card.
        String headUrl = "";
        String name = "";
        String numLine = "";
        String description = "";

        if (mPortraitPlayHostCardDataMgr != null && mPortraitPlayHostCardDataMgr.getCard() != null
                && !StringUtils.isEmpty(mPortraitPlayHostCardDataMgr.getCard().bItems)) {
            headUrl = mPortraitPlayHostCardDataMgr.getCard().bItems.get(0).img;

            if (mPortraitPlayHostCardDataMgr.getCard().bItems.get(0) != null) {
                List<TEXT> meta = mPortraitPlayHostCardDataMgr.getCard().bItems.get(0).meta;
                Map<String, String> other = mPortraitPlayHostCardDataMgr.getCard().bItems.get(0).other;

                // Meta entries go by position: 0 is the name, 1 the number line, 2 the
                // description; a two-entry list, for example, leaves the description empty.
                if (meta != null) {
                    if (meta.size() > 0) {
                        name = meta.get(0).text;
                    }
                    if (meta.size() > 1) {
                        numLine = meta.get(1).text;
                    }
                    if (meta.size() > 2) {
                        description =meta.get(2).text;
                    }
                }

                // Tags need both keys; each value is parsed as a JSON array and labels are paired
                // with colours by index, only when both arrays are non-empty and the same length,
                // so colours ["#ff0000"] with labels ["A","B"] create no tags.
                if (other != null && other.containsKey("label_color") && other.containsKey("labels")) {
                    String labes_colors = other.get("label_color");
                    String labes = other.get("labels");
                    try {
                        JSONArray jsonArray = new JSONArray(labes_colors);
                        JSONArray labelsJsonArray = new JSONArray((labes));
                        if (jsonArray.length() > 0 && jsonArray.length() == labelsJsonArray.length()) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                creatTagView(holder.anchorTagLy, labelsJsonArray.getString(j), jsonArray.getString(j));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        holder.headIcon.setImageURI(headUrl);
        holder.anchorName.setText(name);
        holder.numLine.setText(numLine);
        holder.anchorDescription.setText(description);

        DebugLog.d("PortraitPlayHostModel", "headUrl = ", headUrl, " ; name = ", name, " ; funsNum = ", numLine, " ; description = ", description);

        EventData eventData = new EventData();
        // A click anywhere on the root view raises PORTRAIT_PLAY_HOST_CARD_SPACE with no payload.
        holder.bindOutterLocalEvent(eventData, LocalEventConstants.Event.PORTRAIT_PLAY_HOST_CARD_SPACE, null);
        holder.bindClickData(rootView, eventData, -99999);

        return holder;
    }

    /**
     * Creates one tag with the given text in white on a rounded background of the given colour,
     * pads it, places it 3 dp from its left neighbour, centres it vertically and appends it to
     * vGroup.
     */
    private TextView creatTagView(ViewGroup vGroup, String text, String color) {
        TextView pmsTag = new TextView(QyContext.sAppContext);
        //标签背景色
        GradientDrawable drawable = new GradientDrawable();
        // Color.parseColor reads strings such as "#RRGGBB"; the value comes straight from the
        // label_color array.
        drawable.setColor(Color.parseColor(color));
        //设置圆角大小
        drawable.setCornerRadius(UIUtils.dip2px(QyContext.sAppContext, TAG_RADIUS));

        pmsTag.setText(text);
        pmsTag.setTextColor(Color.parseColor(TAG_TEXT_COLOR));
        pmsTag.setTextSize(TAG_SIZE);
        pmsTag.setBackgroundDrawable(drawable);
        pmsTag.setPadding(UIUtils.dip2px(QyContext.sAppContext, TAG_PADDING_LEFT), UIUtils.dip2px(QyContext.sAppContext, TAG_PADDING_TOP), UIUtils.dip2px(QyContext.sAppContext, TAG_PADDING_RIGHT), UIUtils.dip2px(QyContext.sAppContext, TAG_PADDING_BOTTOM));

        // LinearLayout.LayoutParams are used so that the gravity and left margin work inside
        // anchorTagLy, which is the group the caller passes.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = UIUtils.dip2px(QyContext.sAppContext, TAG_LEFT_MARGIN);
        lp.gravity = Gravity.CENTER_VERTICAL;
        pmsTag.setLayoutParams(lp);

        vGroup.addView(pmsTag);
        return pmsTag;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        // Inflates with a null parent, so the root's layout_* attributes from the XML are not
        // applied at inflation.
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_play_host_model, null);
    }

    @Override
    public int getModelType() {
        return 324;
    }
}
