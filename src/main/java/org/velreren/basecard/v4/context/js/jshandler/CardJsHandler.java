/*
 * Exposes one Card to JavaScript, with a small field snapshot for init and lazily built handlers
 * for its shown blocks and its page. getShowBlocks creates one BlockJsHandler per shown block,
 * once, and keeps them all. It returns their getJsData strings as a single JSON array, so later
 * calls reuse the same handler ids.
 */
package org.velreren.basecard.v4.context.js.jshandler;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v4.context.js.IJsEngine;
import org.velreren.basecard.v4.context.js.JsMethod;

public class CardJsHandler extends JsHandler {

    /**
     * Keeps the block handlers created in getShowBlocks referenced, alongside their JSON in
     * mBlocks.
     */
    private List<BlockJsHandler> mBlockJsHandler;
    private PageJsHandler mPageHandler;
    private Card mCard;
    private List<String> mBlocks;
    public CardJsHandler(@NonNull IJsEngine iJsEngine, Card card) {
        super(iJsEngine);
        this.mCard = card;
    }

    @Override
    public Object getInitData() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", mCard.id);
        map.put("total_num", mCard.total_num);
        map.put("has_top_bg", mCard.has_top_bg);
        map.put("has_bottom_bg", mCard.has_bottom_bg);
        map.put("alias_name", mCard.alias_name);
        map.put("name", mCard.name);
        return map;
    }

    @JsMethod
    public Object getAttr(String key) {
        return getFieldJson(mCard, key);
    }

    @JsMethod
    public String getShowBlocks() {
        // mBlocks also serves as the built-once flag; it and mBlockJsHandler are filled together.
        if (mBlocks == null) {
            mBlocks = new ArrayList<>();
            mBlockJsHandler = new ArrayList<>();
            List<? extends Block> blocks = mCard.getShowBlocks();
            for (Block block : blocks) {
                // No model, view or row handler is given, so these block handlers can read data,
                // but their size and view methods return -1 or null.
                BlockJsHandler handler = new BlockJsHandler(getJsEngine(), null,null, block, null);
                mBlockJsHandler.add(handler);
                mBlocks.add(handler.getJsData());
            }
        }
        // The result is a JSON array of JSON strings, for example ["{\"handlerId\":...}"], so a
        // script must parse each element a second time.
        return GsonParser.getInstance().toJson(mBlocks);
    }

    @JsMethod
    public String getPage() {
        if (mPageHandler == null) {
            // Built on the first call and reused afterwards, with the card's page cast to Page.
            mPageHandler = new PageJsHandler(getJsEngine(),
                    (Page) mCard.getPage(), null);
        }
        return mPageHandler.getJsData();
    }


}
