/*
 * Follow-state helpers. They cover a persisted flag for the first attention-button click, follow
 * lookups through the qypage module, and the choice of which button of a follow/followed pair to
 * show. setDefaultByFollowButton decides from the module's follow list. The second
 * bindFollowButton overload instead decides from a state and uid supplied by the caller.
 * addFollowed and removeFollowed update that list.
 */
package org.velreren.card.page.utils;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CardTextUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.FollowButton;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.module.api.qypage.IQYPageApi;

public class FollowedUtils {
    private static final String CARD_FIRST_CLICK_ATTENTION_BUTTON = "card_first_click_attention_button";

    /**
     * Returns false until the flag has been stored.
     */
    public static boolean isAttentionButtonClicked(Context context) {
        return SharedPreferencesFactory.get(context, CARD_FIRST_CLICK_ATTENTION_BUTTON, false);
    }

    public static void setAttentionButtonClicked(Context context, boolean isClicked) {
        SharedPreferencesFactory.set(context, CARD_FIRST_CLICK_ATTENTION_BUTTON, isClicked);
    }

    public static void resetAttentionButtonClikced(Context context) {
        setAttentionButtonClicked(context, false);
    }

    public static boolean hasFollowed(String uid) {
        // A uid that cannot be parsed becomes 0 before the lookup.
        return ModuleFetcher.getQYPageModule().hasFollowed(StringUtils.toLong(uid, 0));
    }

    public static boolean hasFollowed() {
        return ModuleFetcher.getQYPageModule().hasFollowed();
    }

    /**
     * Looks up the follow buttons in the block keyed by the clicked button's id and returns the
     * first non-empty uid. If none is non-empty, the last button's uid is returned, which may be
     * null or empty. The result is null when the button, the block, or the follow-button map is
     * missing.
     */
    public static String getFollowUid(EventData data) {
        Button button = CardDataUtils.getButton(data);
        Block block = CardDataUtils.getBlock(data);
        String uid = null;
        if(button != null && block != null) {
            Map<String, List<FollowButton>> followButtons = CardDataUtils.getFollowButtons(block);
            if(followButtons == null || followButtons.isEmpty()) return uid;
            List<FollowButton> buttons = followButtons.get(button.id);
            if(buttons != null && !buttons.isEmpty()) {
                for (FollowButton followButton : buttons) {
                    uid = followButton.uid;
                    if (!CardTextUtils.isNullOrEmpty(uid)) break;
                }
            }
        }
        return uid;
    }

    /**
     * The uid comes from the unfollowed ("builder") entry. Whichever entry matches the follow
     * state is made default in the pair, and its button is returned. The result is null when the
     * pair, either entry, or the uid is missing.
     */
    public static Button setDefaultByFollowButton(Block block, String eventKey) {
        List<FollowButton> pair = CardDataUtils.getFollowButtonPair(block, eventKey);
        if(pair != null && !pair.isEmpty()) {
            FollowButton builder = CardDataUtils.getFollowButton(pair);
            FollowButton followed = CardDataUtils.getFollowedButton(pair);
            if(builder != null && followed != null) {
                String uid = builder.uid;
                if(!CardTextUtils.isNullOrEmpty(uid)) {
                    if(hasFollowed(uid)) {
                        Button button = followed.button;
                        CardDataUtils.setDefaultByFollowButton(pair, followed);
                        return button;
                    } else {
                        Button button = builder.button;
                        CardDataUtils.setDefaultByFollowButton(pair, builder);
                        return button;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns whether a button was chosen and bound.
     */
    public static boolean bindFollowButton(AbsBlockModel blockModel, Block block, BlockModel.ViewHolder viewHolder, ICardHelper cardHelper, ButtonView buttonView, String eventKey) {
        Button button = setDefaultByFollowButton(block, eventKey);
        if(button != null) {
            blockModel.bindButton(viewHolder, button, buttonView, cardHelper, false);
            return true;
        }
        return false;
    }

    /**
     * Acts only when uid equals the builder's uid, so state for another user leaves this button
     * alone. It returns true whenever it binds.
     */
    public static boolean bindFollowButton(AbsBlockModel blockModel, Block block, AbsViewHolder viewHolder, ICardHelper cardHelper, ButtonView buttonView, String eventKey, boolean isFollowed, String uid) {
        List<FollowButton> pair = CardDataUtils.getFollowButtonPair(block, eventKey);
        if(pair != null && !pair.isEmpty()) {
            FollowButton builder = CardDataUtils.getFollowButton(pair);
            FollowButton followed = CardDataUtils.getFollowedButton(pair);
            if(builder != null && followed != null && StringUtils.equals(uid, builder.uid)) {
                if(isFollowed) {
                    Button button = followed.button;
                    CardDataUtils.setDefaultByFollowButton(pair, followed);
                    blockModel.bindButton(viewHolder, button, buttonView, cardHelper, false);
                    return true;
                } else {
                    Button button = builder.button;
                    CardDataUtils.setDefaultByFollowButton(pair, builder);
                    blockModel.bindButton(viewHolder, button, buttonView, cardHelper, false);
                    return true;
                }
            }
        }
        return false;
    }

    public static void addFollowed(String uid) {
        IQYPageApi qyPageModule = ModuleFetcher.getQYPageModule();
        long userId = StringUtils.toLong(uid, 0);
        // Unparsable uids and "0" both give 0, so they never change the list.
        if (userId != 0) {
            qyPageModule.addFollowedUserToList(userId);
        }
    }

    public static void removeFollowed(String uid) {
        IQYPageApi qyPageModule = ModuleFetcher.getQYPageModule();
        long userId = StringUtils.toLong(uid, 0);
        if (userId != 0) {
            qyPageModule.removeFollowedUserFromList(userId);
        }
    }
}
