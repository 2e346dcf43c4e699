/*
 * Base class for card models that display a group of CommentInfo entries. The constructor builds
 * click data first and only then takes the base card from the first comment. Each comment yields
 * one EventData, and a comment that replies to another yields a second EventData for the source
 * comment. For example, comments [A, B replying to X] produce [A, B, X] under key 1, so list
 * positions no longer line up with mCommentList. onRemove removes the comments from the first
 * comment's card.commentItems.
 */
package org.velreren.basecore.card.view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item.CommentInfo;
import org.velreren.basecore.card.model.statistics.CardStatistics;

public abstract class AbstractCardItemComment<VH extends org.velreren.basecore.card.view.AbstractCardModel.ViewHolder>
		extends AbstractCardModel<VH> {

	protected List<CommentInfo> mCommentList;

	public AbstractCardItemComment(CardStatistics statistics,
			List<CommentInfo> commentInfoList, CardModelHolder cardRuler) {
		super(statistics, cardRuler);
		mCommentList = commentInfoList;

		// Event setup comes before mBaseCard is assigned, so initClickData cannot use it.
		initEventData();
		initEventExtra();

		// The list must be non-empty and non-null here, although initClickData tolerates an empty
		// list.
		if (mCommentList.get(0) != null) {
			mBaseCard = mCommentList.get(0).card;
		}
	}

	protected void initClickData() {
		if (CollectionUtils.isEmpty(mCommentList)) {
			return;
		}

        EventData eventData = null;
		int size = mCommentList.size();
		CommentInfo commentInfo;
        List<EventData> datas = new ArrayList<EventData>();
		for (int i = 0; i < size; i++) {
			commentInfo = mCommentList.get(i);
            eventData = new EventData(this, commentInfo);
            eventData.setCardStatistics(mStatistics);
			datas.add(eventData);

			// the comment being replied to also gets its own click data
			if (commentInfo.replySourceComment != null) {
                eventData = new EventData(this, commentInfo.replySourceComment);
                eventData.setCardStatistics(mStatistics);
				datas.add(eventData);
			}
		}

        if (mEventData == null) {
            mEventData = new HashMap<Integer, List<EventData>>(1);
        }

        mEventData.put(1, datas);
	}

    @Override
    public void onRemove() {
        if (CollectionUtils.isEmpty(mCommentList)) {
            return;
        }

        CommentInfo commentInfo = mCommentList.get(0);
        Card card = null;
        if (commentInfo != null)
            card = commentInfo.card;

        if (card == null || CollectionUtils.isEmpty(card.commentItems))
            return;

        // Only the listed comments are removed; the reply source entries are left in the card's
        // list.
        card.commentItems.removeAll(mCommentList);
    }

	@Override
	protected void initEventData() {
		initClickData();
	}

	@Override
	protected void initEventExtra() {

	}
}
