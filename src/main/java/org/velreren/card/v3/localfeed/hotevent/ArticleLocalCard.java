/*
 * Local card that shows a locally created image-and-text post before it exists on the server. The
 * title and picture paths from the constructor are written into the template card's second block
 * by convert. getAppendInfo reports how many pictures were given.
 */
package org.velreren.card.v3.localfeed.hotevent;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;

/**
 * 描述：实现展示本地图文源
 */
public class ArticleLocalCard extends HotEventLocalCard {

    private String mTitle;
    private String articleType;
    private List<String> mPicPath;

    private Map<String, String> map;

    public ArticleLocalCard(String title, List<String> picPath) {
        map = new HashMap<>();
        mTitle = title;
        mPicPath = picPath;
    }

    /**
     * Copies paths onto the block's existing image items by index. Extra paths are dropped, and
     * extra items keep their old url. For example, 3 items and 2 paths update only items 0 and 1.
     */
    private void convertImages(Block block, List<String> paths) {
        if (CollectionUtils.isNullOrEmpty(block.imageItemList)) {
            return;
        }
        int count = CollectionUtils.size(paths);
        for (int i = 0; i < block.imageItemList.size(); i++) {
            if (i < count) {
                block.imageItemList.get(i).url = paths.get(i);
            }
        }
    }

    private void convertTitle(@NonNull Block block, String title) {
        if (CollectionUtils.isNullOrEmpty(block.metaItemList)) {
            return;
        }
        block.metaItemList.get(0).text = title;
    }

    @Override
    public void convert(@NonNull Card card) {
        // A null block list counts as empty, so templates with fewer than two blocks are left
        // unchanged.
        int size = card.blockList == null ? 0 : card.blockList.size();
        if (size >= 2) {
            convertTitle(card.blockList.get(1), mTitle);
            convertImages(card.blockList.get(1), mPicPath);
        }
    }

    @Override
    @NonNull
    public String getType() {
        return "1";
    }

    /**
     * The same map instance is returned on each call, and its pic_count entry is overwritten each
     * time. A null picture list gives "0".
     */
    @Override
    public Map<String, String> getAppendInfo() {
        map.put("pic_count", String.valueOf(CollectionUtils.size(mPicPath)));
        return map;
    }

    public String getArticleType() {
        return articleType;
    }

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }
}
