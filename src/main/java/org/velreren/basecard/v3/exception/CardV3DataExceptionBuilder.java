package org.velreren.basecard.v3.exception;

import android.text.TextUtils;

import com.velreren.baselib.net.NetworkStatus;

import org.velreren.android.bizexception.info.BizExceptionInfo;
import org.velreren.basecard.common.exception.CardExceptionBuilder;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.Event;

/**
 * Builds the report of an exception in v3 card data. Set the place where it happened (element, block,
 * card, page, event: any of them; the finest one set is reported with the coarser ones that it belongs
 * to), then hand the builder to {@link CardV3ExceptionHandler#report}.
 */
public class CardV3DataExceptionBuilder extends CardExceptionBuilder {

    protected Page page;
    protected Card card;
    protected Block block;
    protected Element element;
    protected Event event;
    protected int level = 3;
    protected boolean autoAppendTag = true;

    public CardV3DataExceptionBuilder() {
        this("card_v3");
    }

    public CardV3DataExceptionBuilder(String module) {
        super();
        mModule = module;
    }

    /** When on (the default), the page's rpage is appended to the tag ("tag_rpage") on build. */
    public CardV3DataExceptionBuilder enableAutoAppendTag(boolean enable) {
        this.autoAppendTag = enable;
        return this;
    }

    public CardV3DataExceptionBuilder setLevel(int level) {
        this.level = level;
        return this;
    }

    public int getLevel() {
        return level;
    }

    public CardV3DataExceptionBuilder setPage(Page page) {
        this.page = page;
        return this;
    }

    public CardV3DataExceptionBuilder setCard(Card card) {
        this.card = card;
        return this;
    }

    public CardV3DataExceptionBuilder setBlock(Block block) {
        this.block = block;
        return this;
    }

    public CardV3DataExceptionBuilder setElement(Element element) {
        this.element = element;
        return this;
    }

    public CardV3DataExceptionBuilder setEvent(Event event) {
        this.event = event;
        return this;
    }

    @Override
    protected BizExceptionInfo buildDetail() {
        Info info = new Info(mDesc);
        info.level = level;
        Element e = element;
        Block b = block;
        Card c = card;
        Page p = page;
        if (e != null) {
            info.element_id = e.id;
            info.element_class = e.item_class;
            if (b == null && e.item instanceof Block) {
                b = (Block) e.item;
            }
        }
        if (b != null) {
            info.block_id = b.block_id;
            info.block_type = b.block_type;
            if (c == null) {
                c = b.card;
            }
        }
        if (c != null) {
            info.card_id = c.id;
            info.card_type = c.card_Type;
            info.card_class = c.card_Class;
            if (p == null) {
                p = c.page;
            }
        }
        if (p != null) {
            info.page_name = p.getPageName();
            info.rpage = p.pageBase != null ? p.pageBase.getPageId() : null;
        }
        if (event != null) {
            info.action_type = event.action_type;
        }
        if (autoAppendTag && !TextUtils.isEmpty(info.rpage) && !TextUtils.isEmpty(mTag)
                && !mTag.endsWith("_" + info.rpage)) {
            mTag = mTag + "_" + info.rpage;
        }
        NetworkStatus network = CardContext.currentNetwork();
        if (network != null) {
            info.network = network.ordinal();
        }
        return info;
    }

    /** What the report says about the place of the exception; serialized as its business message. */
    public static class Info extends BizExceptionInfo {
        public int level;
        public String rpage;
        public String page_name;
        public String card_id;
        public int card_type;
        public String card_class;
        public String block_id;
        public int block_type;
        public String element_id;
        public String element_class;
        public int action_type;
        public int network = -1;

        public Info(String message) {
            super(message);
        }
    }
}
