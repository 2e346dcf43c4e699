/*
 * Holds one parsed ad blocklist configuration: two version strings, a server timestamp and a list
 * of block items that only grows.
 */
package ad.blocklist;

import data.block.BlockItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告黑名单配置实体，包含文件版本、协议版本、时间戳和一个广告黑名单列表。
 */
public class AdBlockConfig {

    String fileVersion;
    String protocolVersion;
    long timestamp; // 时间戳，数据请求返回时根据服务器返回的时间戳设置
    final List<BlockItem> adBlockList = new ArrayList<BlockItem>();

    /**
     * Null items are dropped, so the list holds only non-null entries.
     */
    public void addAdBlock(BlockItem item) {
        if (item == null) {
            return;
        }
        adBlockList.add(item);
    }

    public List<BlockItem> getAdBlockList() {
        return adBlockList;
    }
}
