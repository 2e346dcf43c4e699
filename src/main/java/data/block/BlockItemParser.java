/*
 * Parses a block JSON object into a BlockItem, reading "id" and "blockid" and passing its "UIInfo"
 * object to a UiInfoParser made once per parser instance.
 */
package data.block;

import org.json.JSONObject;

import ad.blocklist.JsonParser;
import data.uiinfo.UiInfo;
import data.uiinfo.UiInfoParser;

public class BlockItemParser implements JsonParser<BlockItem>
{
    private final JsonParser<UiInfo> uiInfoParser;

    {
        uiInfoParser = new UiInfoParser();
    }

    @Override
    public BlockItem parse(JSONObject element)
    {
        BlockItem blockItem = new BlockItem();
        blockItem.id = element.optString("id");
        blockItem.blockId = element.optString("blockid");
        JSONObject uiObject = element.optJSONObject("UIInfo");
        // optJSONObject returns null when "UIInfo" is missing or not an object; the parse then
        // returns null and the id fields already read are discarded, so callers must handle null.
        if (uiObject == null)
        {
            return null;
        }
        blockItem.uiInfo = uiInfoParser.parse(uiObject);
        return blockItem;
    }
}
