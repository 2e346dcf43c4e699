/*
 * Adds optional item, card, page and event context to the card exception builder and turns it into
 * a CardV2ExceptionInfo when the base builder asks for the detail. Each setter returns the builder
 * so calls can be chained.
 */
package org.velreren.basecore.card.exception;

import android.text.TextUtils;

import com.velreren.baselib.net.NetworkStatus;

import org.velreren.android.bizexception.BizExceptionBuilder;
import org.velreren.basecard.common.exception.CardExceptionBuilder;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.card.exception.detail.CardV2ExceptionInfo;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.item._ITEM;
import org.velreren.basecore.card.model.unit.EVENT;

/**
 * <p>
 * <功能描述>统一异常构建类
 * 注:一般只需设置一个block，可根据需要都设置，此时会遵循Item->Card->Page的优先级进行上报
 * 
 */

public class CardV2ExceptionBuilder extends CardExceptionBuilder{
	protected _ITEM item;
	protected EVENT event;
	protected Card card;
	protected Page page;
	/**
	 * When true, buildDetail appends the detail's rpage to the tag; it starts false.
	 */
	protected boolean autoAppendTag = false;
	
	public CardV2ExceptionBuilder(){
		super();
		// The no-argument form reports under the module card_v2, while the other takes the module
		// name from the caller.
		mModule = "card_v2";
	}
	
	public CardV2ExceptionBuilder(String module){
		mModule = module;
	}
	
	@Override
	protected CardV2ExceptionInfo buildDetail() {
		CardV2ExceptionInfo info = new CardV2ExceptionInfo(mDesc);
		// The event is recorded whatever other context is set.
		if(event != null){
			info.atEvent(event);
		}
		// Only one context is attached, so when an item is set the card and page are not recorded
		// at all.
		if(item != null){
			info.atItem(item);
		}else if(card != null){
			info.atCard(card);
		}else if(page != null){
			info.atPage(page);
		}
		if (autoAppendTag) {
			String rPage = info.getRpage();
			if(!TextUtils.isEmpty(rPage) && !TextUtils.isEmpty(mTag)){
				// With tag "load" and rpage "home" the tag becomes "load_home"; mTag is
				// overwritten, so a second buildDetail call would make it "load_home_home".
				this.mTag = mTag + "_" + rPage;
			}
		}
		NetworkStatus currentNetwork = CardContext.currentNetwork();
		if(currentNetwork != null) {
			// The network is stored as the enum ordinal, so its meaning depends on the order of
			// NetworkStatus constants.
			info.setNetwork(currentNetwork.ordinal());
		}
		return info;
	}
	
	public CardV2ExceptionBuilder setCard(Card card){
		this.card = card;
		return this;
	}
	
	public CardV2ExceptionBuilder setEvent(EVENT event){
		this.event = event;
		return this;
	}
	
	public CardV2ExceptionBuilder setItem(_ITEM item){
		this.item = item;
		return this;
	}
	
	public CardV2ExceptionBuilder setPage(Page page){
		this.page = page;
		return this;
	}
	
	@Override
	public BizExceptionBuilder setTag(String tag){
		// Returns the base builder type, so in a chain the V2 setters such as setCard must come
		// before setTag.
		return super.setTag(tag);
	}
}
