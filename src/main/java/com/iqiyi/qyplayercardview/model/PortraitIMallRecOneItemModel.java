/*
 * Binds a single recommendation card from the first _B entry of its list: an image, a title that
 * may begin with a highlighted tag, a subtitle and a button label. bindViewData reads meta entries
 * by position and builds the title text. It passes that text through invokeString, which draws a
 * rounded badge over the tag using the iconLong length recorded earlier in the same bind. It then
 * forwards a PORTRAIT_IMALL_CARD_SHOW event with the item. Finally it binds the ip_item view's
 * click to a PORTRAIT_IMALL_CARD_CLICK local event.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.view.RadiusBackgroundSpan;
import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.player.QYAPPStatus;
import org.teldetix.video.tools.PlayTools;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitIMallRecOneItemModel extends AbstractPlayerCardModel<PortraitIMallRecOneItemModel.ViewHolder>{
    private List<_B> mBList;
    private ViewHolder mViewHolder;
    private int hashCode;
    /**
     * Holds the length of the tag prefix of the title; 0 means no badge. bindViewData sets it
     * before calling invokeString, which reads it.
     */
    private int iconLong = 0;
    public PortraitIMallRecOneItemModel(CardStatistics cardStatistics, CardModelHolder cardModelHolder, List<_B> data, CardMode cardMode) {
        super(cardStatistics, cardModelHolder, cardMode);
        this.mBList = data;
        hashCode = QYAPPStatus.getInstance().getHashCode();
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new PortraitIMallRecOneItemModel.ViewHolder(view, resourcesToolForPlugin);
    }

    // Draws a rounded badge behind the leading tag text (first iconLong characters)
    private SpannableString invokeString(String s) {
        SpannableString spanString = new SpannableString(s);
        int offset = iconLong;
        // With no tag length recorded, the text is returned with no span at all.
        if(offset == 0) {
            return spanString;
        }
        // The span covers characters from 0 up to offset, exclusive. For example, tag "Hot" with
        // title "Shoes" gives "Hot Shoes" with iconLong 3, so only "Hot" is drawn on the badge.
        // The two parsed colors and three dp sizes are converted for the span.
        spanString.setSpan(new RadiusBackgroundSpan(
                Color.parseColor("#fd7b7b"),
                Color.parseColor("#ffffff"),
                PlayTools.dpTopx(6),
                PlayTools.dpTopx(13), PlayTools.dpTopx(9)), 0, offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    @Override
    public void bindViewData(Context context, final ViewHolder holder, ResourcesToolForPlugin rtPlugin, IDependenceHandler mDependenceHandler) {
        super.bindViewData(context, holder, rtPlugin, mDependenceHandler);

        mViewHolder = holder;
        _B model = null;
        // A null or empty list, or a null first item, returns before any view is touched, so no
        // show event is sent and no click is bound for such a card.
        if (mBList != null && mBList.size() != 0) {
            model = mBList.get(0);
        } else {
            return;
        }

        if(model == null) {
            return;
        }

        // An empty image URL leaves the previous image in place.
        if (!StringUtils.isEmptyStr(model.img)){
            holder.mIPImg.setImageURI(model.img);
        }

        if(model.meta != null) {
            StringBuilder sb = new StringBuilder();
            // The tag comes from the extra text of meta entry 0, not its main text. Its length is
            // recorded so the badge spans exactly that prefix.
            if(model.meta.size() > 0 && model.meta.get(0).extra != null && !StringUtils.isEmptyStr(model.meta.get(0).extra.txt)) {
                sb.append(model.meta.get(0).extra.txt);
                iconLong = model.meta.get(0).extra.txt.length();
            }

            // Meta entry 1 supplies the title after a single space. For example, with no tag and
            // title "Shoes", the text becomes " Shoes".
            if (model.meta.size() > 1) {
                sb.append(" ");
                sb.append(model.meta.get(1).text);
            }
            holder.mIPTitle.setText(invokeString(sb.toString()));

            // Meta entry 2, when present, is the subtitle; with fewer entries the subtitle view is
            // left unchanged.
            if (model.meta.size() > 2) {
                holder.mIPSubTitle.setText(model.meta.get(2).text);
            }
        }

        // The button label comes from the txt of the "button" entry in extra_events; without that
        // key the label is not changed.
        if (model.extra_events != null && model.extra_events.containsKey("button")){
            holder.mIPAction.setText(model.extra_events.get("button").txt);
        }

        // The show event is forwarded on every bind that has an item, before the click bindings
        // are set.
        forwardInnerEvent(LocalEventConstants.Event.PORTRAIT_IMALL_CARD_SHOW, model);
        EventData data = new EventData(this,model);
        holder.bindOutterLocalEvent(data,LocalEventConstants.Event.PORTRAIT_IMALL_CARD_CLICK,model);
        // Clicks are bound on the ip_item child found in the holder, not on the view passed to the
        // holder.
        holder.bindClickData(holder.mrootView, data, -1000000);

    }

    @Override
    public View createView(ViewGroup viewGroup,ResourcesToolForPlugin resourcesToolForPlugin) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_dianshang_recommend_card_item, viewGroup,false);
    }

    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder{
        private PlayerDraweView mIPImg;
        private TextView mIPTitle;
        private TextView mIPSubTitle;
        private TextView mIPAction;
        private RelativeLayout mrootView;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(rootView, resourcesToolForPlugin);

            mrootView = rootView.findViewById(R.id.ip_item);
            mIPImg = rootView.findViewById(R.id.ip_icon);
            mIPTitle = rootView.findViewById(R.id.ip_title);
            mIPSubTitle = rootView.findViewById(R.id.ip_subTitle);
            mIPAction = rootView.findViewById(R.id.ip_action);
        }
    }

    @Override
    public int getModelType() {
        // Constant model type 299.
        return 299;
    }
}
