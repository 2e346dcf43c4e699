/*
 * After a successful reward, updates the cached card locally so that the current user appears
 * among the rewarders. setRewardSuccessCache reads the user and edits the meta list of the card's
 * first bItems entry. When that list has more than one entry, index 1 holds the reward data and
 * setExtra rewrites it; otherwise addNewMeta appends a fresh entry. Reward data is a reward_total
 * count plus reward_user, a JSON array string of objects with userId, userName and icon.
 */
package com.iqiyi.qyplayercardview.repository;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.UserInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.TEXT;

/**
 * 打赏成功数据处理
 */
public class RewardCardDataMgr extends AbsPlayerCardDataMgr{

    public RewardCardDataMgr(Context context, int windowMode) {
        super(context, windowMode);
    }

    /**
     * 添加一行新的数据
     */
    private void addNewMeta(List<TEXT> list, String userId, String nameStr, String icon) {
        // Starts a reward entry with a total of 1 and a one-user array. A JSONException leaves the
        // object with whatever fields were already put, and the entry is still appended.
        TEXT textNew = new TEXT();
        textNew.extra = new TEXT.Extra();
        textNew.extra.reward_total = 1;
        JSONArray jsonArray = new JSONArray();

        JSONObject obj = new JSONObject();
        try{
            obj.put("userId", userId);
            obj.put("userName", nameStr);
            obj.put("icon", icon);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(obj);
        textNew.extra.reward_user = jsonArray.toString();
        list.add(textNew);
    }

    /**
     * 处理第二行数据
     */
    private void setExtra(TEXT.Extra extra, String userId, String nameStr, String imgStr) {
        // If reward_user is empty or fails to parse, extra is left untouched, reward_total
        // included.
        String reward_user = extra.reward_user;
        if (!TextUtils.isEmpty(reward_user)) {
            JSONArray rewardArray = null;
            try{
                rewardArray = new JSONArray(reward_user);
            }catch (JSONException e) {
                e.printStackTrace();
            }

            if (rewardArray != null) {

                JSONArray targetArray = new JSONArray();

                // The loop keeps going after a match, so if the user appears more than once the
                // last occurrence is the one moved. Stored entries with an empty userId never
                // match. An anonymous caller passes "", which matches nothing, so each anonymous
                // reward is added as a new rewarder.
                int existIndex = -1;
                for (int i = 0 ;i < rewardArray.length(); i++) {
                    JSONObject item = rewardArray.optJSONObject(i);
                    if (item != null) {
                        String itemUserId = item.optString("userId", "");
                        if (!TextUtils.isEmpty(itemUserId)) {
                            if (itemUserId.equals(userId)) {
                                existIndex = i;
                                continue;
                            }
                        }
                    }
                }

                // A new rewarder raises the total and is placed ahead of the first two old
                // entries, so the array holds at most three: [u1, u2, u3] with u9 gives [u9, u1,
                // u2].
                if (existIndex == -1) {
                    //没有茬在过的数据
                    extra.reward_total += 1;
                    JSONObject obj = new JSONObject();
                    try{
                        obj.put("userId", userId);
                        obj.put("userName", nameStr);
                        obj.put("icon", imgStr);
                        targetArray.put(obj);//头部放置新数据
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //往后顺延两个数据
                    for (int i = 0; i < rewardArray.length(); i ++) {
                        if (i < 2) {
                            JSONObject reward = rewardArray.optJSONObject(i);
                            if (reward != null) {
                                targetArray.put(reward);
                            }
                        }
                    }

                } else {
                    //存在的话，放到头部
                    JSONObject obj = rewardArray.optJSONObject(existIndex);
                    // A repeat rewarder is moved to the front while the rest keep their order and
                    // the total stays the same: [u1, u2, u3] with u2 gives [u2, u1, u3]. This
                    // branch keeps every old non-null entry.
                    if (obj != null) {
                        targetArray.put(obj);
                    }

                    for (int i= 0; i < rewardArray.length(); i++) {
                        if (i != existIndex) {
                            JSONObject reward = rewardArray.optJSONObject(i);
                            if (reward != null) {
                                targetArray.put(reward);
                            }
                        }
                    }
                }

                // The stored string is replaced only on this path, after the old array parsed.
                extra.reward_user = targetArray.toString();
            }
        }
    }

    /**
     * 打赏成功后设置缓存
     */
    public void setRewardSuccessCache() {
        // Only the first item's meta is touched. A missing card, an empty list, a null item or a
        // null meta ends the call with no change.
        if (mCard == null || mCard.bItems == null) {
            return;
        }
        List<_B> bItems = mCard.bItems;
        if (bItems.size() <= 0) {
            return;
        }
        _B cardItemModel = bItems.get(0);
        if (cardItemModel == null) {
            return;
        }
        List<TEXT> list = cardItemModel.meta;
        if (list == null) {
            return;
        }
        // These defaults describe an anonymous rewarder with an empty id and icon; a logged-in
        // user's values replace them from the login response.
        String userId = "";
        String nameStr = "匿名用户";
        String imgStr = "";

        if (PlayerPassportUtils.isLogin()) {
            UserInfo userInfo = PlayerPassportUtils.getUserInfo();
            userId = userInfo.getLoginResponse().getUserId();
            nameStr = userInfo.getLoginResponse().uname;
            imgStr = userInfo.getLoginResponse().icon;
        }

        // With zero or one meta entries a new entry is appended instead, so with zero entries the
        // reward data lands at index 0 rather than 1.
        if (list.size() > 1) {
            TEXT obj = list.get(1);
            if (obj != null) {
                TEXT.Extra extra = obj.extra;
                if (extra != null) {
                    setExtra(extra, userId, nameStr, imgStr);
                }
            }
        } else {
            addNewMeta(list, userId, nameStr, imgStr);
        }
    }
}
