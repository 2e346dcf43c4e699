/*
 * Reads subscription fields from the first item of the card held by AbsPlayerCardDataMgr. The
 * relation and target id come from that item's "button" extra event, and the reward count lives in
 * its "reward_button" event, where it can be bumped in place. A separately supplied
 * ActiviteUserInfo is kept next to the card, but nothing here reads the card to fill it.
 */
package com.iqiyi.qyplayercardview.repository;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.android.corejar.model.ActiviteUserInfo;
import org.velreren.basecore.card.model.item._B;

/**
 * 订阅卡
 */
public class SubscribeCardDataMgr extends AbsPlayerCardDataMgr{
    /**
     * Set only through setmActiviteUserInfo and not derived from mCard, so it stays until a caller
     * replaces it.
     */
    private ActiviteUserInfo mActiviteUserInfo;
    public SubscribeCardDataMgr(Context mContext, int hash) {
        super(mContext, hash);
    }

    public String getRelation(){
        // Each link from mCard down to the "button" event data is null-checked, so a card with no
        // items or no button event yields "" rather than throwing.
        if (mCard != null && mCard.bItems != null && mCard.bItems.size() > 0
                && mCard.bItems.get(0) !=null && mCard.bItems.get(0).extra_events != null
                && mCard.bItems.get(0).extra_events.get("button")!= null && mCard.bItems.get(0).extra_events.get("button").data != null){
            return mCard.bItems.get(0).extra_events.get("button").data.relation;
        }
        return "";
    }

    /**
     * Follows the same path as getRelation, through the first item's "button" event data, but
     * returns target_id, and "" when any link is missing.
     */
    public String getTargetID(){
        if (mCard != null && mCard.bItems != null && mCard.bItems.size() > 0
                && mCard.bItems.get(0) !=null && mCard.bItems.get(0).extra_events != null
                && mCard.bItems.get(0).extra_events.get("button")!= null && mCard.bItems.get(0).extra_events.get("button").data != null){
            return mCard.bItems.get(0).extra_events.get("button").data.target_id;
        }
        return "";
    }


    public boolean hasCommitter(){
        // Only the exact value 1 counts as true; any other value, or no card, gives false.
        return mCard != null && mCard.has_committer == 1;
    }

    /**
     * Increments the reward count stored as a string in the first item's "reward_button" event,
     * e.g. "12" becomes "13"; when StringUtils.toInt falls back to the default 0 passed here, the
     * stored count becomes "1".
     */
    public void setRewarSuccessdNum() {
        if(mCard != null && !StringUtils.isEmptyList(mCard.bItems, 1)){
            _B model = mCard.bItems.get(0);
            if(model != null && model.extra_events != null){
                if(model.extra_events.containsKey("reward_button")){
                    if(model.extra_events.get("reward_button") != null){
                        if(model.extra_events.get("reward_button").data != null){
                            int total = StringUtils.toInt(model.extra_events.get("reward_button").data.reward_total, 0);
                            total++;
                            // Written back into the shared card model, so anything else reading
                            // this event later sees the new count.
                            model.extra_events.get("reward_button").data.reward_total = total + "";
                        }
                    }
                }
            }
        }
    }

    public ActiviteUserInfo getmActiviteUserInfo() {
        return mActiviteUserInfo;
    }

    public void setmActiviteUserInfo(ActiviteUserInfo info) {
        this.mActiviteUserInfo = info;
    }
}
