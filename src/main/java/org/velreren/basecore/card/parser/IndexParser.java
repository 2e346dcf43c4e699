package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.block.Block;
import org.velreren.basecore.card.model.block.Index;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a card index ("index" / "common" or "float"): the selected block name, the block count,
 * whether more blocks exist, and the blocks.
 */
public class IndexParser extends JsonParser<Index> {

    public IndexParser(ParserHolder parserHolder) {
        super(parserHolder);
    }

    @Override
    public Index newInstance() {
        return new Index();
    }

    @Override
    public Index parse(Index index, JSONObject json, Object parent) {
        if (index == null || json == null) {
            return null;
        }
        index.block_size = json.optInt("block_size");
        index.block_now = json.optString("block_now");
        index.has_more = json.optBoolean("has_more");
        if (json.has("blocks") && mParserHolder != null && mParserHolder.getBlockParser() != null) {
            List<?> blocks = mParserHolder.getBlockParser().parse(json.optJSONArray("blocks"), parent);
            if (blocks != null) {
                List<Block> list = new ArrayList<>(blocks.size());
                for (Object o : blocks) {
                    if (o instanceof Block) {
                        list.add((Block) o);
                    }
                }
                index.blocks = list;
            }
        }
        return index;
    }
}
