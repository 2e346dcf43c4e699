/*
 * Builds and sends a pingback for a missing CSS style, using diy_ keys in place of the parent
 * classes' page, card and block keys. obtain() replaces t with 9 and adds ct. Callers then chain
 * setTheme, setClassName and setElement, or setBlock, setCard and setPage. Each overridden setter
 * walks upward from block to card to page without calling the parent versions. send() differs from
 * the base only in its feature switch.
 */
package org.velreren.basecard.v3.exception.statistics.model;

import android.text.TextUtils;

import androidx.core.util.Pools;

import com.velreren.baselib.utils.StringUtils;

import java.net.URLEncoder;
import java.util.Map;

import org.velreren.android.pingback.contract.PingbackBuilder;
import org.velreren.basecard.common.config.CardFloatUtil;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.style.Theme;

/**
 * 渲染框架css缺失统计实体
 */

public class CardExStatsCssMissingModel extends CardExStatsElementModel {
    private static final String TAG = "CardExStatsCssMissingModel";
    private static final Pools.SimplePool<CardExStatsCssMissingModel> POOL = new Pools.SimplePool<>(2);

    /**
     * On a new or recycled instance t becomes 9 and ct becomes card_clost.
     */
    public static CardExStatsCssMissingModel obtain() {
        CardExStatsCssMissingModel statsCssModel = POOL.acquire();
        if (statsCssModel == null) {
            statsCssModel = new CardExStatsCssMissingModel();
        }
        // setT removes the t=11 left by the constructor or by reset so that 9 can be stored; ct
        // has no default and goes in through addParams.
        statsCssModel.setT("9");
        statsCssModel.setCt("card_clost");
        return statsCssModel;
    }

    @Override
    protected void release() {
        POOL.release(this);
    }

    @Override
    public void send() {
        try {
            // Gated by the CSS-missing switch rather than the general exception switch used by the
            // base send(); when the switch is off, the map is kept and the instance is neither
            // reset nor pooled.
            if (!CardFloatUtil.isCssMissingStatsEnabled()) {
                return;
            }
            PingbackBuilder core = PingbackBuilder.obtain();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key;
                String value;
                // Only pcurl and format are URL-encoded as UTF-8; an empty value is passed through
                // as is.
                if (TextUtils.equals(entry.getKey(), "pcurl") || TextUtils.equals(entry.getKey(), "format")) {
                    if (TextUtils.isEmpty(entry.getValue())) {
                        key = entry.getKey();
                        value = entry.getValue();
                    } else {
                        key = entry.getKey();
                        value = URLEncoder.encode(entry.getValue(), "UTF-8");
                    }
                } else {
                    key = entry.getKey();
                    value = entry.getValue();
                }
                core.extra(key, value);
            }
            core.send();
            // reset runs only after core.send() returns; it clears the map and, through release(),
            // returns the instance to this class's pool.
            reset();
        } catch (Exception e) {
            CardLog.i(TAG, "send pingback failed");
        }
    }

    /**
     * 添加主题信息
     */
    public CardExStatsCssMissingModel setTheme(Theme theme) {
        if (null != theme) {
            addParams("diy_layout_v", theme.getVersion());
        }
        return this;
    }

    /**
     * 添加类型信息
     */
    public CardExStatsCssMissingModel setClassName(String className) {
        addParams("diy_class_name", className);
        return this;
    }

    @Override
    public CardExStatsCssMissingModel setElement(Element element) {
        try {
            // Only an element whose item is a Block is recorded, and no etype or cssnm keys are
            // added here, unlike in the parent setElement.
            if (null != element && null != element.item && element.item instanceof Block) {
                mBlock = (Block) element.item;
                if (null != mBlock) {
                    // setBlock reaches the card and page itself, so the following setCard and
                    // setPage repeat keys that addParams ignores.
                    setBlock(mBlock);
                    mCard = mBlock.card;
                    if (null != mCard) {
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

    @Override
    public CardExStatsCssMissingModel setPage(Page page) {
        try {
            mPage = page;
            // Records only the page id, so the page name, type and layout keys of
            // CardExStatsPageModel are not written for this model.
            if (null != mPage && null != mPage.pageBase) {
                addParams("diy_page_id", mPage.pageBase.getPageId());
            }

        } catch (Exception e) {
            CardLog.i(TAG, "page exception set error");
        }

        return this;
    }

    @Override
    public CardExStatsCssMissingModel setCard(Card card) {
        try {
            mCard = card;
            if (null != mCard) {
                // Only the card type is recorded; the class, id and name written by
                // CardExStatsCardModel are not.
                addParams("diy_card_type", StringUtils.valueOf(mCard.card_Type));
                mPage = mCard.page;
                if (null != mPage) {
                    setPage(mPage);
                }
            }
        } catch (Exception e) {
            CardLog.i(TAG, "card exception error");
        }

        return this;
    }

    @Override
    public CardExStatsCssMissingModel setBlock(Block block) {
        try {
            mBlock = block;
            if (null != mBlock) {
                addParams("diy_block_type", StringUtils.valueOf(mBlock.block_type));
                mCard = mBlock.card;
                if (null != mCard) {
                    setCard(mCard);
                    mPage = mCard.page;
                    if (null != mPage) {
                        setPage(mPage);
                    }
                }
            }
        } catch (Exception e) {
            CardLog.i(TAG, "block set exception error");
        }


        return this;
    }
}
