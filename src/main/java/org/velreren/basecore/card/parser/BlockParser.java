package org.velreren.basecore.card.parser;

import android.text.TextUtils;

import org.velreren.basecore.card.model.block.Block;
import org.velreren.basecore.card.model.Card;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlockParser extends JsonParser {
    public BlockParser(ParserHolder parserHolder) {
        super(parserHolder);
    }

    @Override
    public Block newInstance() {
        return new Block();
    }

    /**
     * A null json returns null here, but the card link is already set on the block by then.
     */
    @Override
    public Block parse(Object object, JSONObject json, Object parent) {
        if (!(object instanceof Block)) return null;
        Block block = (Block)object;
        Card card = null;
        if (parent instanceof Card) {
            card = (Card)parent;
            block.card = card;
        }
        if (json == null) return null;

        block.block = json.optString("block");
        // Blank ids are dropped. A non-empty array whose ids are all blank still yields an empty
        // list, and an empty array leaves ids unchanged.
        if(json.has("ids")){
            JSONArray jIds = json.optJSONArray("ids");
            if(jIds != null && jIds.length() > 0){
                int n = jIds.length();
                List<String> ids = new ArrayList<>();
                String id;
                for (int i = 0; i < n; i++) {
                    id = jIds.optString(i);
                    if (!TextUtils.isEmpty(id))
                        ids.add(id);
                }
                block.ids = ids;
            }
        }

        if(json.has("itemList") && mParserHolder != null && mParserHolder.getBParser() != null){
            block.itemList = mParserHolder.getBParser().parse(json.optJSONArray("itemList"), card);
        }

        // The JSON keys block_show_type and block_ptype feed showType and pType.
        block.showType = json.optString("block_show_type");
        block.pType = json.optString("block_ptype");
        block.bgImg = json.optString("bgImg");
        return block;
    }
}
