/*
 * Renders a stamp card from the first _B in mBList: an icon poster, up to four meta lines, a
 * deadline with an optional colored day suffix, a "more" icon and a right-side image. The "status"
 * and "vod_finish" entries of the item's other map decide whether the card counts as outdated.
 * That choice switches the text colors and decides whether the whole card is clickable.
 * bindViewData hides the four text views, lets bindMeta show those that get text, and then
 * bindState sets the deadline, icons and colors. The bundle built in initEventExtra is attached
 * only to the card-level click.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.tool.TitleFlashLightTool;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 id:187
 */

public class PlayStampsCardModel extends AbstractCardItem< PlayStampsCardModel.ViewHolder> {

    public PlayStampsCardModel(CardStatistics cardStatistics, List<_B> bList, CardModelHolder cardModelHolder) {
        super(cardStatistics, bList, cardModelHolder);
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourcesToolForPlugin){
        return inflateView(parent,resourcesToolForPlugin, "card_play_stamps");
    }

    @Override
    public PlayStampsCardModel.ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin resourcesToolForPlugin){
        return new PlayStampsCardModel.ViewHolder(itemView, resourcesToolForPlugin);
    }

    @Override
    public int getModelType() {
        return 187;
    }

    /**
     * Holds the top container, which is the card click target, along with the icon, four text
     * lines, the more icon and the outdate image.
     */
    class ViewHolder extends AbstractCardModel.ViewHolder {
        public RelativeLayout layout;

        ImageView mStampsTypeIcon;
        TextView mStampsTypeTitle;
        TextView mStampsTypeMeta1;
        TextView mStampsTypeMeta2;
        TextView mStampsDeadline;
        TextView mStampsMoreIcon;
        ImageView mStampsOutdateIcon;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(itemView, resourcesToolForPlugin);

            layout = (RelativeLayout) itemView.findViewById(resourcesToolForPlugin.getResourceIdForID("top_container"));
            mStampsTypeIcon = (ImageView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("stamps_type_icon"));
            mStampsTypeTitle = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("stamps_type_title"));
            mStampsTypeMeta1 = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("stamps_type_meta1"));
            mStampsTypeMeta2 = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("stamps_type_meta2"));
            mStampsDeadline = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("stamps_deadline"));
            mStampsMoreIcon = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("stamps_more_icon"));
            mStampsOutdateIcon = (ImageView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("stamps_outdate_icon"));
        }

    }

    @Override
    public void bindViewData(Context context, PlayStampsCardModel.ViewHolder holder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourcesToolForPlugin, dependence);
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }
        _B cardItemModel = mBList.get(0);
        setPoster(cardItemModel, holder.mStampsTypeIcon);

        // All four lines start hidden, and only those that get content are made visible. For
        // example, an item with two meta entries shows just the title and the first meta line.
        holder.mStampsTypeTitle.setVisibility(View.GONE);
        holder.mStampsTypeMeta1.setVisibility(View.GONE);
        holder.mStampsTypeMeta2.setVisibility(View.GONE);
        holder.mStampsDeadline.setVisibility(View.GONE);

        // Both stay empty strings when the other map is missing. The get calls may still return
        // null, which the equals checks tolerate because the literal is the receiver.
        String status = "";
        String vod_finish = "";
        if (cardItemModel.other != null) {
            status = cardItemModel.other.get("status");
            vod_finish = cardItemModel.other.get("vod_finish");
        }
        boolean isOutDate = isOutDate(status, vod_finish);
        // Meta index i maps to the title, meta1, meta2 and deadline in that order, and entries
        // past index 3 are skipped. bindState later replaces the deadline text whenever the other
        // map exists, so meta index 3 text only survives when other is null.
        if(cardItemModel.meta != null){
            for(int i = 0;i<cardItemModel.meta.size();i++){
                TextView el = null;
                if(i == 0){
                    el = holder.mStampsTypeTitle;
                }else if(i == 1){
                    el = holder.mStampsTypeMeta1;
                }else if(i == 2){
                    el = holder.mStampsTypeMeta2;
                }else if(i == 3){
                    el = holder.mStampsDeadline;
                }
                if(el != null){
                    bindMeta(cardItemModel.meta.get(i), el, isOutDate, resourcesToolForPlugin);
                }
            }
        }

        bindState(holder, cardItemModel, isOutDate);

        // Only status "0" binds the container click with the extra bundle. Every other status,
        // including a missing one, sets the container not clickable.
        if ("0".equals(status)) {
            holder.bindClickData(holder.layout, getClickData(0), bundle);
        }else{
            holder.layout.setClickable(false);
        }
    }

    /**
     * Filled by initEventExtra and passed along with the container click data. It is null until
     * initEventExtra has run.
     */
    Bundle bundle;

    @Override
    protected void initEventExtra() {
        super.initEventExtra();

        // A fresh bundle carrying a fixed "rseat" entry is built each time the extras are
        // initialised.
        bundle = new Bundle();
        bundle.putString("rseat", "609271_dbq");
    }

    /**
     * Outdated when status is "2", or when status is "1" and vod_finish is anything other than
     * "0", including null. For example, status "1" with vod_finish "0" is not outdated, while
     * status "1" with no vod_finish is.
     */
    private boolean isOutDate(String status, String vod_finish) {
        if ("2".equals(status)) {
            return true;
        } else if ("1".equals(status) && !"0".equals(vod_finish)) {
            return true;
        }

        return false;
    }

    /**
     * Null or empty text leaves the view hidden, as the caller set it. Text without the "<<<"
     * marker goes through the inherited bindMeta overload. Text with the marker goes to
     * TitleFlashLightTool with a color that depends on isOutDate, and the view is then shown.
     */
    private void bindMeta(TEXT textModel, TextView view, boolean isOutDate, ResourcesToolForPlugin resourcesToolForPlugin) {
        if (textModel == null || TextUtils.isEmpty(textModel.text)) {
            return;
        }
        if(!textModel.text.contains("<<<")){
            bindMeta(resourcesToolForPlugin, view, textModel);
        }else {

            int color = isOutDate ? 0xFF999999 : 0xFFFF6000;
            view.setText(TitleFlashLightTool.getTitleFlashLightSp(textModel.text, color));
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without the other map, both icons are hidden, the default colors are applied, and the
     * deadline text bound from meta is kept.
     */
    private void bindState(ViewHolder holder, _B cardItemModel, boolean isOutDate) {
        if (cardItemModel.other == null) {
            holder.mStampsMoreIcon.setVisibility(View.GONE);
            holder.mStampsOutdateIcon.setVisibility(View.GONE);
            holder.mStampsTypeTitle.setTextColor(0xFF464646);
            holder.mStampsTypeMeta1.setTextColor(0xFF666666);
            holder.mStampsTypeMeta2.setTextColor(0xFF666666);
            holder.mStampsDeadline.setTextColor(0xFF666666);
            return;
        }
        String deadline = cardItemModel.other.get("deadline");
        String deadline_day = cardItemModel.other.get("deadline_day");
        String vod_finish = cardItemModel.other.get("vod_finish");
        String img_right = cardItemModel.other.get("img_right");


        if (!TextUtils.isEmpty(deadline)) {
            holder.mStampsDeadline.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(deadline_day)) {
                holder.mStampsDeadline.setText(deadline);
            } else {
                // The day suffix is colored by a span from deadline.length() to the total length.
                // For example, a 6-character deadline plus a 2-character day colors only positions
                // 6 to 8.
                String textNeedChanged = deadline + deadline_day;
                SpannableString spannableString = new SpannableString(textNeedChanged);
                spannableString.setSpan(new ForegroundColorSpan(0xFFFF6000), deadline.length(), textNeedChanged.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.mStampsDeadline.setText(spannableString);
            }
        } else {
            // The text is cleared but the view is not hidden, so a deadline view made visible by
            // meta index 3 stays visible and empty.
            holder.mStampsDeadline.setText("");
        }

        // The more icon appears only when vod_finish is "0", and it then carries the same click
        // data as index 0.
        if ("0".equals(vod_finish)) {
            holder.mStampsMoreIcon.setVisibility(View.VISIBLE);
            holder.bindClickData(holder.mStampsMoreIcon, getClickData(0));
        } else {
            holder.mStampsMoreIcon.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(img_right)) {
            holder.mStampsOutdateIcon.setVisibility(View.VISIBLE);
            // img_right is set as the view tag before the view is handed to ImageLoader.loadImage,
            // which receives no other source argument.
            holder.mStampsOutdateIcon.setTag(img_right);

            ImageLoader.loadImage(holder.mStampsOutdateIcon);
        } else {
            holder.mStampsOutdateIcon.setVisibility(View.GONE);
        }

        // Colors are set on every bind so a recycled holder does not keep old ones. When isOutDate
        // is true, one shared color goes to both the title and the small text.
        int titleColor = 0xFF464646;
        int smallTextColor = 0xFF666666;
        if (isOutDate) {
            titleColor = 0xFF999999;
            smallTextColor = 0xFF999999;
        }

        holder.mStampsTypeTitle.setTextColor(titleColor);
        holder.mStampsTypeMeta1.setTextColor(smallTextColor);
        holder.mStampsTypeMeta2.setTextColor(smallTextColor);
        holder.mStampsDeadline.setTextColor(smallTextColor);

    }
}
