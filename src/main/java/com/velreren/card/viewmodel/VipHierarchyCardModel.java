/*
 * Binds a single-row VIP hierarchy card from the first item in mBList. It optionally shows a
 * remote arrow image, greys the meta2 text when the task is marked complete, fills meta1 and
 * meta2, and makes the whole root view clickable with the first click event, whose text also goes
 * into meta3. The ViewHolder records meta2's original text colors when it is built, so a later
 * bind can undo the grey color.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.R;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class VipHierarchyCardModel extends AbstractCardItem<VipHierarchyCardModel.ViewHolder> {

    public VipHierarchyCardModel(CardStatistics cardStatistics, List<_B> list, CardModelHolder holder) {
        super(cardStatistics, list, holder);
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder,ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourcesTool, dependence);
        // Binding runs only when CollectionUtils.valid accepts mBList, and only the first item is
        // read; any further items are ignored.
        if (CollectionUtils.valid(mBList)) {
            _B item = mBList.get(0);

            String jumpArrowUrl = "";
            String taskComplete = "";
            // Without item.other both strings stay empty, so the arrow keeps whatever visibility
            // it had and the text color falls back to the layout default.
            if(item.other != null){
                // 1 为完成，0为未完成，完成时显示灰色
                taskComplete = item.other.get("task_complete");
                // 为空时不显示箭头
                jumpArrowUrl = item.other.get("jump_arrow");

                // An empty or missing jump_arrow value hides the arrow with GONE, so it takes no
                // layout space.
                if (TextUtils.isEmpty(jumpArrowUrl)) {
                    viewHolder.img.setVisibility(View.GONE);
                } else {
                    viewHolder.img.setVisibility(View.VISIBLE);
                    // loadImage receives only the view, so the URL is carried in the view's tag;
                    // the tag has to be set before the call.
                    viewHolder.img.setTag(jumpArrowUrl);
                    ImageLoader.loadImage(viewHolder.img);
                }
            }
            // Only the exact string "1" counts as complete, and it gives grey #999999; "0", a
            // missing value or anything else takes the restore branch.
            if (!TextUtils.isEmpty(taskComplete) && taskComplete.equals("1")) {
                viewHolder.meta2.setTextColor(Color.parseColor("#999999"));
            } else if (viewHolder.meta2DefaultColors != null) {
                // This restores the colors captured when the holder was created, so a grey color
                // from an earlier bind of the same holder does not carry over to an incomplete
                // task.
                viewHolder.meta2.setTextColor(viewHolder.meta2DefaultColors);
            }
            setMeta(item, resourcesTool, viewHolder.meta1, viewHolder.meta2);
            // The click data for index 0 is bound to the whole root view, not just to a child of
            // it.
            viewHolder.bindClickData(viewHolder.mRootView, getClickData(0));
            // When there is no click data or event, meta3 is not touched and keeps whatever text
            // it already had.
            if (getClickData(0) != null && getClickData(0).event != null) {
                viewHolder.meta3.setText(getClickData(0).event.txt);
            }
        }
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesTool) {
        // The layout is looked up by name through the plugin resources tool rather than by a
        // compiled R.layout id.
        return inflateView(viewGroup, resourcesTool, "card_vip_hierarchy");
    }

    @Override
    public int getModelType() {
        return 122;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
        return new ViewHolder(view, resourcesTool);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView meta1;
        TextView meta2;
        TextView meta3;
        ImageView img;
        /**
         * Filled once at construction time; it stays null when meta2 was not found, and then
         * bindViewData skips the restore step.
         */
        private ColorStateList meta2DefaultColors;
        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesTool) {
            super(rootView, resourcesTool);
            // All four views are resolved inside the layout1 container; if that container is
            // absent, every field stays null.
            RelativeLayout relativeLayout = (RelativeLayout) mRootView.findViewById(resourcesTool.getResourceIdForID("layout1"));
            if(relativeLayout != null){
                meta1 = (TextView)relativeLayout.findViewById(resourcesTool.getResourceIdForID("meta1"));
                meta2 = (TextView)relativeLayout.findViewById(resourcesTool.getResourceIdForID("meta2"));
                if (meta2 != null) {
                    meta2DefaultColors = meta2.getTextColors();
                }
                meta3 = (TextView)relativeLayout.findViewById(resourcesTool.getResourceIdForID("meta3"));
                // The arrow is the one view found through the compiled R.id rather than through
                // the resources tool.
                img = (ImageView) relativeLayout.findViewById(R.id.arrow);
            }

        }
    }
}
