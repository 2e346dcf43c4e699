/*
 * Extends the type-4 subscribe card with extra binding for one page. The parent binds first. Then,
 * on a page with sub-type "home_media" and type "user_space", the avatar and the root stop taking
 * clicks, and the subscribe button is rebound to click data 1. The view holder also reworks the
 * layout: both subtitles get a 5dp top margin, and subtitle2 becomes single-line and ellipsized,
 * placed below sub_title_1. The avatar is centered vertically.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class MediumSpaceSubscribeCardModel extends SubscribeType4CardModel {

    /**
     * @param statistics  统计信息
     * @param blocks      组件list
     * @param cardModeHolder mCardModelHolder
     */
    public MediumSpaceSubscribeCardModel(CardStatistics statistics, List<_B> blocks, CardModelHolder cardModeHolder) {
        super(statistics, blocks, cardModeHolder);
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependenceHandler) {
        super.bindViewData(context, viewHolder, resourceToolForPlugin, dependenceHandler);
        // user comes from the superclass. Once it is non-null, user.card.page is dereferenced
        // without checks.
        if(user!=null){
            if("home_media".equals(user.card.page.page_st)&&"user_space".equals(user.card.page.page_t)){
                viewHolder.avatar.setClickable(false);
                viewHolder.mRootView.setClickable(false);
                // Case 1 falls through into case 3. Type 1 sets the "done" label and then binds
                // the button; type 3 only binds it. Any other type leaves the button as the parent
                // bound it.
                switch (user.type) {
                    case 1:
                        int subscribedTxtRid = resourceToolForPlugin.getResourceIdForString("card_subscribe_done");
                        // A lookup result of 0 skips the label, leaving whatever selected text the
                        // parent set.
                        if(subscribedTxtRid!=0){
                            viewHolder.subscribeButton.setSelectedText(context.getString(subscribedTxtRid));
                        }
                        // falls through
                    case 3:
                        viewHolder.bindClickData(viewHolder.subscribeButton, getClickData(1)); // 绑定点击事件
                        break;
                }
            }
        }

    }


    @Override
    public int getModelType() {
        return 150;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new MediumSpaceSubscribeViewHolder(convertView, resourceToolForPlugin);
    }

    static class MediumSpaceSubscribeViewHolder extends ViewHolder {
        public MediumSpaceSubscribeViewHolder(View convertView, ResourcesToolForPlugin mResourceTool) {
            super(convertView, mResourceTool);
            // 5dp converted to pixels, shared by both subtitle margins.
            int topMargin = UIUtils.dip2px(5.0F);
            TextView newMeta = subtitle2;
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) subtitle1.getLayoutParams();
            titleParams.topMargin = topMargin;
            newMeta.setSingleLine();
            newMeta.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams metaParams = (RelativeLayout.LayoutParams) newMeta.getLayoutParams();
            // The RIGHT_OF rule is given -1, replacing any sibling anchor. The BELOW rule then
            // stacks this meta under sub_title_1 instead of beside it.
            metaParams.addRule(RelativeLayout.RIGHT_OF, -1);
            metaParams.topMargin = topMargin;
            metaParams.addRule(RelativeLayout.BELOW, mResourceTool.getResourceIdForID("sub_title_1"));
            newMeta.setLayoutParams(metaParams);

            // 约束头像垂直居中
            RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) avatar.getLayoutParams();
            avatarParams.addRule(RelativeLayout.CENTER_VERTICAL);
            avatar.setLayoutParams(avatarParams);
        }
    }
}
