/*
 * Keeps a block's favourite buttons in step with collection state by marking one button in the
 * "fav" group as default. checkAndUpdateFavBtn reacts to a FeedFavMessageEvent and rebinds the
 * matching view. updateCollectionBtn instead asks the collection store directly and returns the
 * chosen button for the caller to bind.
 */
package org.velreren.card.page.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.card.v3.eventBus.FeedFavMessageEvent;

public class FavUtils {


    /**
     * Check if need to update fav button
     */
    public static void checkAndUpdateFavBtn(AbsBlockModel blockModel, BlockModel.ViewHolder viewHolder, FeedFavMessageEvent event){
        // Returns without change when there are no button rows, no view holder, or no button
        // views.
        if (CollectionUtils.isNullOrEmpty(blockModel.getBlock().buttonItemArray) || viewHolder == null || CollectionUtils.isNullOrEmpty(viewHolder.buttonViewList)){
            return;
        }
        ArrayList<List<Button>> buttonItem = blockModel.getBlock().buttonItemArray;
        // Rows and views are paired by index, up to the shorter of the two lists.
        int length = Math.min(buttonItem.size(), viewHolder.buttonViewList.size());
        for (int i = 0; i < length; i++){
            List<Button> list = buttonItem.get(i);
            // Only the first row whose first button id is "fav" is handled, and the method returns
            // after it.
            if (!CollectionUtils.isNullOrEmpty(list) && "fav".equals(list.get(0).id)){
                // An event for a different tv id leaves the buttons unchanged.
                if (!TextUtils.equals(list.get(0).getClickEvent().data.tv_id, event.tvId)){
                    return;
                }
                // The event_key of each button in the row is compared with this key; the match
                // becomes default and all others are cleared.
                String event_key = event.hasCollection ? "has_fav" : "no_fav";
                Button needUpdateButton = null;
                for (Button button : list){
                    if (event_key.equals(button.event_key)){
                        button.makeDefault(true);
                        needUpdateButton = button;
                    } else {
                        button.makeDefault(false);
                    }
                }

                // Rebinding happens only when some button matched, using the view at the same
                // index i as the row.
                if (needUpdateButton != null){
                    blockModel.bindButton(viewHolder, blockModel.getBlock().buttonItemMap, viewHolder.buttonViewList.get(i), "fav");
                }
                return;
            }
        }
    }

    /**
     * Uses the first button's click-event data (album_id, tv_id and ctype) to query the collection
     * state. It returns the last button whose event_key matches that state, or null when the map
     * is null, the "fav" list is not valid, or no key matches.
     */
    public static Button updateCollectionBtn(Map<String, List<Button>> buttonItemMap) {
        if (buttonItemMap == null) {
            return null;
        }
        List<Button> buttonList = buttonItemMap.get("fav");
        Button returnButton = null;
        if (CollectionUtils.valid(buttonList)) {
            Event.Data data = buttonList.get(0).getClickEvent().data;
            boolean hasCollection = CardContext.getCollectionUtil().hasCollection(data.album_id, data.tv_id, "" + data.ctype, null);
            for (Button button : buttonList) {
                if (hasCollection && "has_fav".equals(button.event_key)) {
                    button.makeDefault(true);
                    returnButton = button;
                } else if (!hasCollection && "no_fav".equals(button.event_key)) {
                    button.makeDefault(true);
                    returnButton = button;
                } else {
                    button.makeDefault(false);
                }
            }
        }
        return returnButton;
    }
}
