/*
 * Holds one parsed block entry; only its UI info is exposed.
 */
package data.block;

import data.uiinfo.UiInfo;

public class BlockItem
{
    String id;
    String blockId;
    UiInfo uiInfo;

    public UiInfo getUiInfo()
    {
        return uiInfo;
    }
}
