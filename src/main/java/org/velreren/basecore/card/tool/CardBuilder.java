/*
 * Turns one Card into the ordered list of view models for a card list, with subclasses supplying
 * the header, item and footer models. A caller sets the card, mode and data manager through the
 * setters, then calls build(). build() makes a CardModelHolder and fills it by the fixed template
 * in build(holder, card): top divider, header, items, footer, bottom divider. The divider checks
 * read mCard, so setCardData must have been given a Card before build runs.
 */
package org.velreren.basecore.card.tool;

import java.util.LinkedList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.AbsCardDataMgr;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.BaseCard;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.view.AbstractCardDivider;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * 卡片布局组件
 */
public abstract class CardBuilder implements ICardBuilder {

	/**
	 * Copied onto each holder in build(); it stays null unless setCardMgr is called.
	 */
	protected AbsCardDataMgr mCardMgr;
	/**
	 * 卡片数据
	 */
	protected Card mCard;
	/**
	 * 依赖卡片
	 */
	protected Card mCardDepended;
	/**
	 * UI展现模式
	 */
	protected CardMode mCardMode;

	public CardBuilder() {
		mCardMode = CardMode.DEFAULT();
	}

	public CardBuilder(CardMode mode) {
		mCardMode = mode;
	}

	/**
	 * 创建卡片列表Model集合
	 * 
	 * @param holder
	 * @param card
	 * @return
	 */
	public LinkedList<AbstractCardModel> build(CardModelHolder holder, Card card) {
		if (card == null) return null;

		LinkedList<AbstractCardModel> models = new LinkedList<AbstractCardModel>();

		// Whether a top divider is added is decided from mCard, but the divider is built from the
		// card argument; build() passes mCard, so the two agree on that path.
		if (hasTopDivider()) {
			AbstractCardDivider top = CardDividerBuilder.createDivider(
					card.top_divider, holder);
			if (top != null) {
				models.add(top);
			}
		}
		// The header is added only when the top banner exists and is marked effective; a null
		// header from the subclass is skipped, not treated as an error.
		if(card.top_banner != null && card.top_banner.effective){
			AbstractCardModel header = createCardHeader(holder);
			if (header != null) {
				models.add(header);
			}
		}


		List<AbstractCardModel> items = createCardItems(holder);
		if (CollectionUtils.isNotEmpty(items)) {
			models.addAll(items);
		} else {
			// No items means no card: null is returned and any divider or header already collected
			// is dropped, so a card renders completely or not at all.
			return null;
		}
	
		if(card.bottom_banner != null && card.bottom_banner.effective){
			AbstractCardModel footer = createCardFooter(holder);
			if (footer != null) {
				models.add(footer);
			}
		}
		if (hasBottomDivider()) {
			AbstractCardDivider bottom = CardDividerBuilder.createDivider(
					card.bottom_divider, holder);
			if (bottom != null) {
				models.add(bottom);
			}
		}
		return models;
	}

	/**
	 * 返回创建好的Model
	 */
	@Override
	public CardModelHolder build() {
		CardModelHolder holder = new CardModelHolder(mCard);
		holder.setCardMode(mCardMode);
		holder.setCardMgr(mCardMgr);
		// mModelList can end up null (no card set, or no items), but the holder itself is still
		// returned.
		holder.mModelList = build(holder, mCard);
		return holder;
	}

	/**
	 * 创建Card Header Model
	 * 
	 * @param holder
	 * @return
	 */
	protected abstract AbstractCardModel createCardHeader(CardModelHolder holder);

	/**
	 * 创建Card Footer Model
	 * 
	 * @param holder
	 * @return
	 */
	protected abstract AbstractCardModel createCardFooter(CardModelHolder holder);
	
	/**
	 * 创建Card Items Model
	 * 
	 * @param holder
	 * @return
	 */
	protected abstract List<AbstractCardModel> createCardItems(CardModelHolder holder);

	public int getMode() {
		// -1 marks a missing mode, since setCardMode and the one-argument constructor can store
		// null.
		return mCardMode == null ? -1 : mCardMode.getMode();
	}

	/**
	 * 是否需要底部分割线
	 * 
	 * @return
	 */
	protected boolean hasBottomDivider() {
		return mCard.bottom_divider != null
				&& mCard.bottom_divider.has_divider;
	}

	/**
	 * 是否需要顶部分割线
	 * 
	 * @return
	 */
	protected boolean hasTopDivider() {
		return mCard.top_divider != null
				&& mCard.top_divider.has_divider;
	}

	/**
	 * 设置卡片数据
	 */
	@Override
	public void setCardData(BaseCard card) {
		// A BaseCard that is not a Card is ignored, and any previous mCard stays in place.
		if (card instanceof Card) {
			mCard = (Card) card;
		}
	}

	/**
	 * 设置被依赖卡片
	 * 
	 * @param card
	 */
	public void setCardDepended(Card card) {
		mCardDepended = card;
	}
	
	public void setCardMgr(AbsCardDataMgr cardMgr) {
		mCardMgr = cardMgr;
	}

	@Override
	public void setCardMode(CardMode mode) {
		mCardMode = mode;
	}
}
