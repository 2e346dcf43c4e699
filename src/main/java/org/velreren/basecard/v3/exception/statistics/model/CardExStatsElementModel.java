/*
 * Records the element that raised an exception, then walks from it to its block, card and page so
 * that the pingback carries every level. setElement maps the element's item_class to a short
 * etype, adds the image url for image elements, and then delegates upward through setBlock, which
 * itself calls setCard and setPage. Every write goes through addParams, so the first value stored
 * for each key stays.
 */
package org.velreren.basecard.v3.exception.statistics.model;

import androidx.core.util.Pools;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Image;

/**
 * 卡片异常统计element块基类
 */
public class CardExStatsElementModel extends CardExStatsBlockModel {
    private static final String TAG = "CardExStatsElementModel";
    private static final Pools.SimplePool<CardExStatsElementModel> POOL = new Pools.SimplePool<>(2);
    private static final String IMAGE_CLASS = "image_class";
    private static final String META_CLASS = "meta_class";
    private static final String BUTTON_CLASS = "button_class";
    private static final String MARK_CLASS = "mark_class";
    private static final String SPAN_CLASS = "span_class";
    private Element mElement;


    public static CardExStatsElementModel obtain() {
        CardExStatsElementModel statsCardModel = POOL.acquire();
        if (statsCardModel == null) {
            statsCardModel = new CardExStatsElementModel();
        }
        return statsCardModel;
    }

    @Override
    protected void release() {
        POOL.release(this);
    }

    @Override
    protected void reset() {
        super.reset();
        mElement = null;
    }

    public CardExStatsElementModel setElement(Element element) {
        try {
            mElement = element;
            if (null != mElement) {
                // A null item_class, or one outside the five constants, leaves eType empty, and
                // the etype key is stored with an empty value.
                String eType = "";
                if (null != mElement.item_class) {
                    switch (mElement.item_class) {
                        case BUTTON_CLASS:
                            eType = "button";
                            break;
                        case IMAGE_CLASS:
                            eType = "image";
                            // The cast assumes an image_class element is an Image; if it is not,
                            // the exception is caught below, and etype, cssnm and the block, card
                            // and page keys are never added.
                            addParams("imageurl", ((Image) mElement).url);
                            break;
                        case MARK_CLASS:
                            eType = "mark";
                            break;
                        case META_CLASS:
                            eType = "meta";
                            break;
                        case SPAN_CLASS:
                            eType = "meta_span";
                            break;
                        default:
                            break;
                    }
                }
                addParams("etype", eType);
                addParams("cssnm", mElement.item_class);
                // If item is not a Block, the ClassCastException is caught below; etype and cssnm
                // have already been stored by then.
                mBlock = (Block) mElement.item;
                if (null != mBlock) {
                    setBlock(mBlock);
                    mCard = mBlock.card;
                    if (null != mCard) {
                        // setBlock has already done this, so these repeat calls add no new keys.
                        setCard(mCard);
                        mPage = mCard.page;
                        if (null != mPage) {
                            setPage(mPage);
                        }
                    }
                }
            }
        } catch (Exception e) {
            CardLog.i(TAG, "element exception set error");
        }

        return this;
    }
}
