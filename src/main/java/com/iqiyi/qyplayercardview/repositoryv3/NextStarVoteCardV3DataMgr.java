/*
 * Card data manager whose initialization is the base behavior and which decides from the held
 * card's page kvPair whether to show the vote entry.
 */
package com.iqiyi.qyplayercardview.repositoryv3;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecard.v3.data.Card;

public class NextStarVoteCardV3DataMgr extends AbstractCardDataMgr {

    public NextStarVoteCardV3DataMgr(Context context, int instanceKey) {
        super(context, instanceKey);
    }

    @Override
    public void initWithCard(String playAlbumId, String playTvId, Card card) {
        super.initWithCard(playAlbumId, playTvId, card);
    }

    /**
     * 是否展示选秀按钮：is_show_vote 为 "1"，且 vote_url、vote_title 都不为空
     */
    public boolean isShowVoteIcon() {
        // Returns false rather than failing when the card, its page or the kvPair is missing.
        return mCard != null && mCard.page != null && mCard.page.kvPair != null
                && "1".equals(mCard.page.kvPair.is_show_vote)
                && !TextUtils.isEmpty(mCard.page.kvPair.vote_url)
                && !TextUtils.isEmpty(mCard.page.kvPair.vote_title);
    }
}
