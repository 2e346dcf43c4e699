/*
 * Binds a search topic row from the first item of mBList: an optional left poster, a title and a
 * right-hand text. When the item has an image, img_type can resize the poster. It is read as
 * "width_height", and each number is halved before dip-to-pixel conversion. In search pages, a
 * statistics bundle built from the 1-based position goes with the row's click data.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SearchTopicCardModel
        extends AbstractCardItem<SearchTopicCardModel.ViewHolder> {

    /**
     * Zero-based row position; it is reported as position + 1, so 0 gives CLICK_PTYPE "8-10-1".
     */
    public int position = 0;

    public SearchTopicCardModel(CardStatistics cardS, List blist, CardModelHolder cardModeHolder) {
        super(cardS, blist, cardModeHolder);
    }

    /**
     * Built only when isInSearchPage is set; it stays null otherwise and is then passed to
     * bindClickData as null.
     */
    private Bundle bundle1 = null;

    @Override
    public void bindViewData(Context context, ViewHolder viewholder, ResourcesToolForPlugin resourceTool, IDependenceHandler mBAHandler) {
        super.bindViewData(context, viewholder, resourceTool, mBAHandler);
        // With no items, nothing is bound and the views keep earlier content.
        if (CollectionUtils.isNullOrEmpty(mBList)) return;
        if (isInSearchPage) {
            bundle1 = new Bundle();
            bundle1.putString("CLICK_PTYPE", "8-10-" + String.valueOf(position + 1));
            bundle1.putString("s_ptype", "1-" + ptype + "-10-" + String.valueOf(position + 1));
        }
        _B model = mBList.get(0);
        // A null model or an empty image URL hides the icon entirely instead of showing an empty
        // placeholder.
        if (model == null || TextUtils.isEmpty(model.img)) {
            viewholder.mLeftIcon.setVisibility(View.GONE);
        } else {
            viewholder.mLeftIcon.setVisibility(View.VISIBLE);
            String imgStyle = model.img_type;
            // Without img_type, the icon's layout params are left unchanged.
            if (!TextUtils.isEmpty(imgStyle)) {//根据结构数据调整图片大小
                ViewGroup.LayoutParams iconLP = viewholder.mLeftIcon.getLayoutParams();
                // Expects two integers joined by an underscore. For example, "200_120" becomes 100
                // by 60 dip, which is then converted to pixels for this screen.
                String[] temp = imgStyle.split("_");
                int width = Integer.parseInt(temp[0]);
                int height = Integer.parseInt(temp[1]);
                iconLP.width = UIUtils.dip2px(context, width / 2f);
                iconLP.height = UIUtils.dip2px(context, height / 2f);
                viewholder.mLeftIcon.setLayoutParams(iconLP);
            }
            setPoster(model, viewholder.mLeftIcon);
        }
        // Meta entries go to the title and then the right text, in that order.
        setMeta(model, resourceTool, viewholder.mTitle, viewholder.mRightText);
        viewholder.bindClickData(viewholder.mRootView, getClickData(0), bundle1);
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
        return inflateView(parent, mResourceTool, "search_topic_layout");
    }

    @Override
    public ViewHolder onCreateViewHolder(View v, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(v, resourceTool);
    }

    @Override
    public int getModelType() {
        return 97;
    }

    /**
     * Not static, so each holder keeps a reference to the card model that created it.
     */
    class ViewHolder extends AbstractCardModel.ViewHolder {
        QiyiDraweeView mLeftIcon;
        TextView mTitle;
        TextView mRightText;

        public ViewHolder(View v, ResourcesToolForPlugin resourceTool) {
            super(v, resourceTool);
            mLeftIcon = (QiyiDraweeView) mRootView.findViewById(resourceTool.getResourceIdForID("left_icon"));
            mRightText = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("right_text"));
            mTitle = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("title"));
        }
    }
}
