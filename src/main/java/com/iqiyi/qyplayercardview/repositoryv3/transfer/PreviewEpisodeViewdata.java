/*
 * Turns a paged episode-list response into per-range episode summaries and keeps up to ten ranges
 * in memory for the player card. Two public calls feed it, both after an album check that clears
 * everything when the album changes. updatePreviewData builds a range's list from a fresh page and
 * caches it. updateNextPreviewData appends a following page to a range already cached, so it needs
 * a prior updatePreviewData for that range. Getters read the cache by range title, and release
 * drops all collections and sets the released flag.
 */
package com.iqiyi.qyplayercardview.repositoryv3.transfer;

import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.player.QYAPPStatus;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.FloatData;

/**
 * 相当于model的角色，给job business 提供概念化数据
 */
public class PreviewEpisodeViewdata {

    /**
     * Range titles from the card's float data, in server order; rebuilt only when the page names a
     * current range (block_now).
     */
    private List<String> blocks = new ArrayList<>();
    /**
     * Scratch list rebuilt on every parse; the maps store copies of it, so clearing it later does
     * not touch cached data.
     */
    private List<PerEpisodeInfo> episodeInfos = new ArrayList<>();
    private String ablumID;
    /**
     * Cached range keys in insertion order; the head is the first one evicted once ten ranges are
     * cached.
     */
    private ArrayDeque<String> blocksInMap = new ArrayDeque<>();
    private String currentBlock;
    // key is block:1-30  2-39
    private Map<String, List<PerEpisodeInfo>> blockToEpisode = new HashMap<>();
    private List<Block> realBlocks = new ArrayList<>();
    // key is block:1-30  2-39
    private Map<String, List<Block>> realBlockToEpisode = new HashMap<>();
    private Map<String, String> tidToBlockIndex = new LinkedHashMap<>();
    /**
     * Cache limit: a new range arriving without block_now evicts the oldest queued range when ten
     * or more are already cached.
     */
    private int maxBlockInfoCanSave = 10;
    // 当前页面是否已经被释放
    private boolean isReleased;

    /**
     * The first non-empty id is just recorded. Data is cleared only when a different non-empty id
     * arrives, so an empty id never resets the cache.
     */
    private void checkData(String albumId){
        if(TextUtils.isEmpty(this.ablumID)){
            // 首次记录专辑id
            this.ablumID = albumId;
            return;
        }
        if(!TextUtils.isEmpty(albumId) && !TextUtils.isEmpty(this.ablumID) && !albumId.equals(this.ablumID)){
            this.ablumID = albumId;
            clearData();
        }
    }

    /**
     * Clears the collections but leaves currentBlock and the album id as they are.
     */
    private void clearData() {
        blocks.clear();
        episodeInfos.clear();
        blockToEpisode.clear();
        blocksInMap.clear();
        realBlocks.clear();
        realBlockToEpisode.clear();
    }

    /**
     * 更新下一次分页数据
     */
    public void updateNextPreviewData(String albumId, Page page) {
        // The album check must run first so that pages from a new album are not appended to the
        // old album's ranges.
        checkData(albumId);
        parseNextPageData(page);
    }

    /**
     * 更新或者初始化数据
     */
    public void updatePreviewData(String albumId, Page page){
        // Same album check as the paging path, then a full parse that replaces or creates the
        // cache entry for the range.
        checkData(albumId);

        parseAndStoreData(page);


    }

    /**
     * Reads only the first card. It has two branches: with block_now, the range tabs are rebuilt
     * and the entry is always overwritten; without it, the first range's title is the key and an
     * already cached entry is kept.
     */
    private void parseAndStoreData(Page page) {
        if(page != null
                && page.cardList != null && page.cardList.size() != 0){
            // 只有一个card，并且需要保存
            Card card = page.cardList.get(0);
            // Stores the card's own list reference, not a copy; the map entries below get copies.
            realBlocks = card.blockList;
            if(card.mCardTab != null && card.mCardTab.mFloatData != null){
                FloatData floatData = card.mCardTab.mFloatData;
                // 处理当前位置的情况
                if(!TextUtils.isEmpty(floatData.block_now)){
                    // 当前blocks
                    this.currentBlock = floatData.block_now;
                    this.blocks.clear();
                    // The next-page URL comes only from the tab whose title equals block_now and
                    // whose has_more is set; otherwise it stays empty.
                    String nextUrl = "";
                    for (int index = 0; index < floatData.blocks.size() ; index++) {
                        this.blocks.add(floatData.blocks.get(index).title);
                        if(floatData.block_now.equals(floatData.blocks.get(index).title)
                                && floatData.blocks.get(index).has_more){
                            nextUrl = floatData.blocks.get(index).next_url;
                        }
                    }

                    episodeInfos.clear();
                    for (int index = 0; index < card.blockList.size(); index++) {
                        Block block = card.blockList.get(index);
                        // 主要来区分当前block
                        boolean currentPlay = block.block_id.equals(
                                PlayerDataCenter.getInstance(QYAPPStatus.getInstance().getHashCode()).getCurrentPlayVideoTvId());
                        // Title is the first meta item's text and content the first span of the
                        // second meta item; both default to empty when the meta items are missing.
                        String title = "";
                        if(block.metaItemList != null && block.metaItemList.size() > 0){
                            title = block.metaItemList.get(0).text;
                        }

                        String content = "";
                        if(block.metaItemList != null && block.metaItemList.size() > 1){
                            content = block.metaItemList.get(1).metaSpanList.get(0).content;
                        }
                        PerEpisodeInfo perEpisodeInfo;
                        // Only the last episode carries paging info, and here only when a next URL
                        // was found, so a list ending with hasMore true can be paged further.
                        if(index == card.blockList.size() - 1){
                            if(TextUtils.isEmpty(nextUrl)){
                                perEpisodeInfo = new PerEpisodeInfo(-1, title, content, currentPlay, false, "", block.block_id);
                            } else {
                                perEpisodeInfo = new PerEpisodeInfo(-1, title, content, currentPlay, true, nextUrl, block.block_id);
                            }
                        } else {
                            perEpisodeInfo = new PerEpisodeInfo(-1, title, content, currentPlay, false, "", block.block_id);
                        }
                        episodeInfos.add(perEpisodeInfo);
                    }
                    // Stores defensive copies so later parses, which clear episodeInfos and
                    // reassign realBlocks, leave the cached lists intact.
                    blocksInMap.add(this.currentBlock);
                    blockToEpisode.remove(this.currentBlock);
                    List<PerEpisodeInfo> episodeInfoList = new ArrayList<>();
                    episodeInfoList.addAll(episodeInfos);
                    blockToEpisode.put(this.currentBlock, episodeInfoList);
                    realBlockToEpisode.remove(this.currentBlock);
                    List<Block> blockList = new ArrayList<>();
                    blockList.addAll(realBlocks);
                    realBlockToEpisode.put(this.currentBlock, blockList);
                } else {
                    // 当前处理的情况
                    this.currentBlock = floatData.blocks.get(0).title;

                    // Without block_now the first tab is taken as the range, and its next URL is
                    // used only if it reports more pages.
                    String nextUrl = "";
                    if(floatData.blocks.get(0).has_more){
                        nextUrl = floatData.blocks.get(0).next_url;
                    }
                    // An already cached range is not rebuilt, which keeps pages appended by
                    // updateNextPreviewData.
                    if(blockToEpisode.get(this.currentBlock) != null){
                        return;
                    }
                    // 缓存已满时移除最早保存的block
                    if(blockToEpisode.size() >= maxBlockInfoCanSave && !blocksInMap.isEmpty()){
                        // FIFO eviction: with ten ranges cached, storing an eleventh removes the
                        // range queued earliest from both maps.
                        String currentUse = blocksInMap.remove();
                        blockToEpisode.remove(currentUse);
                        realBlockToEpisode.remove(currentUse);
                    }

                    episodeInfos.clear();
                    for (int index = 0; index < card.blockList.size(); index++) {
                        Block block = card.blockList.get(index);
                        // 主要来区分当前block
                        boolean currentPlay = block.block_id.equals(
                                PlayerDataCenter.getInstance(QYAPPStatus.getInstance().getHashCode()).getCurrentPlayVideoTvId());
                        String title = "";
                        if(block.metaItemList != null && block.metaItemList.size() > 0){
                            title = block.metaItemList.get(0).text;
                        }

                        String content = "";
                        if(block.metaItemList != null && block.metaItemList.size() > 1){
                            content = block.metaItemList.get(1).metaSpanList.get(0).content;
                        }
                        PerEpisodeInfo perEpisodeInfo;
                        // In this branch the last episode always gets hasMore true, even when
                        // nextUrl is empty.
                        if(index == card.blockList.size() - 1){
                            perEpisodeInfo = new PerEpisodeInfo(-1, title, content, currentPlay, true, nextUrl, block.block_id);
                        } else {
                            perEpisodeInfo = new PerEpisodeInfo(-1, title, content, currentPlay, false, "", block.block_id);
                        }
                        episodeInfos.add(perEpisodeInfo);
                    }

                    blocksInMap.add(this.currentBlock);
                    blockToEpisode.remove(this.currentBlock);
                    List<PerEpisodeInfo> episodeInfoList = new ArrayList<>();
                    episodeInfoList.addAll(episodeInfos);
                    blockToEpisode.put(this.currentBlock, episodeInfoList);
                    realBlockToEpisode.remove(this.currentBlock);
                    List<Block> blockList = new ArrayList<>();
                    blockList.addAll(realBlocks);
                    realBlockToEpisode.put(this.currentBlock, blockList);
                }

            }
        }
    }

    /**
     * Appends one further page to the cached list of the range named by the first tab. Nothing is
     * stored unless updatePreviewData cached that range first.
     */
    private void parseNextPageData(Page page) {
        if(page != null
                && page.cardList != null && page.cardList.size() != 0){
            // 只有一个card，并且需要保存
            Card card = page.cardList.get(0);
            realBlocks = card.blockList;
            if(card.mCardTab != null && card.mCardTab.mFloatData != null){

                FloatData floatData = card.mCardTab.mFloatData;
                // 当前处理的情况
                this.currentBlock = floatData.blocks.get(0).title;

                String nextUrl = "";
                if(floatData.blocks.get(0).has_more){
                    nextUrl = floatData.blocks.get(0).next_url;
                }

                // Duplicate check: if the range's last stored next URL equals this page's next
                // URL, the page was already appended. Example: initial page ends with U2; page 2
                // reports U3 and is appended; the same page 2 again reports U3 and is skipped.
                List<PerEpisodeInfo> storedInfos = blockToEpisode.get(this.currentBlock);
                if(storedInfos != null && !storedInfos.isEmpty()){
                    int lastIndex = storedInfos.size() - 1;
                    // 如果遇到重复数据，这里直接返回，不处理
                    if(nextUrl.equals(storedInfos.get(lastIndex).getNextUrl())){
                        return;
                    }
                }

                episodeInfos.clear();
                for (int index = 0; index < card.blockList.size(); index++) {
                    Block block = card.blockList.get(index);
                    // 主要来区分当前block
                    boolean currentPlay = block.block_id.equals(
                            PlayerDataCenter.getInstance(QYAPPStatus.getInstance().getHashCode()).getCurrentPlayVideoTvId());
                    String title = "";
                    if(block.metaItemList != null && block.metaItemList.size() > 0){
                        title = block.metaItemList.get(0).text;
                    }

                    String content = "";
                    if(block.metaItemList != null && block.metaItemList.size() > 1){
                        content = block.metaItemList.get(1).metaSpanList.get(0).content;
                    }
                    PerEpisodeInfo perEpisodeInfo;
                    if(index == card.blockList.size() - 1){
                        perEpisodeInfo = new PerEpisodeInfo(-1, title, content, currentPlay, true, nextUrl, block.block_id);
                    } else {
                        perEpisodeInfo = new PerEpisodeInfo(-1, title, content, currentPlay, false, "", block.block_id);
                    }
                    episodeInfos.add(perEpisodeInfo);
                }

                // The new episodes are built before this check but dropped if the range is not
                // cached. Earlier last entries keep hasMore true after appending.
                if(blockToEpisode.get(this.currentBlock) == null){
                    return;
                }
                blockToEpisode.get(this.currentBlock).addAll(episodeInfos);
                if(realBlockToEpisode.get(this.currentBlock) == null){
                    return;
                }
                // Appends the raw blocks in the same order as the summaries, keeping both cached
                // lists index-aligned.
                realBlockToEpisode.get(this.currentBlock).addAll(realBlocks);

            }
        }
    }

    /**
     * Returns the live list, which the next parse with block_now clears and refills.
     */
    public List<String> getBlockIndexs(){
        return blocks;
    }
    /**
     * Null when the range is not cached or after release has nulled the map.
     */
    public List<PerEpisodeInfo> getBlockInfos(String blockKey){
        if(blockToEpisode == null || blockToEpisode.get(blockKey) == null){
            return null;
        }
        return blockToEpisode.get(blockKey);
    }

    public Map<String, List<PerEpisodeInfo>> getBlockToEpisode() {
        return blockToEpisode;
    }

    public String getCurrentBlock() {
        return currentBlock;
    }

    public List<Block> getRealBlocksInfos(String blockKey){
        if(realBlockToEpisode == null || realBlockToEpisode.get(blockKey) == null){
            return null;
        }
        return realBlockToEpisode.get(blockKey);
    }

    public boolean isReleased() {
        return isReleased;
    }

    /**
     * Nulls every collection; the isReleased flag lets callers check before using the getters.
     */
    public void release(){
        blocks = null;
        episodeInfos = null;
        blockToEpisode = null;
        blocksInMap = null;
        realBlockToEpisode = null;
        realBlocks = null;
        isReleased = true;
    }

    /**
     * One episode's display data; every construction in this class passes -1 as the count and the
     * block id as tid.
     */
    public static class PerEpisodeInfo {
        private int episodeCount;
        private String episodeTitle;
        private String episodeContent;
        private boolean isCurrnetPlay;
        private boolean hasMore;
        private String nextUrl;
        // blockId
        private String tid;

        /**
         * All fields are fixed here except the current-play flag, which setCurrnetPlay can change
         * later.
         */
        public PerEpisodeInfo(int episodeCount, String episodeTitle, String episodeContent, boolean isCurrnetPlay, boolean hasMore, String nextUrl, String tid) {
            this.episodeCount = episodeCount;
            this.episodeTitle = episodeTitle;
            this.episodeContent = episodeContent;
            this.isCurrnetPlay = isCurrnetPlay;
            this.hasMore = hasMore;
            this.nextUrl = nextUrl;
            this.tid = tid;
        }

        public boolean isHasMore() {
            return hasMore;
        }

        public String getEpisodeContent() {
            return episodeContent;
        }

        public int getEpisodeCount() {
            return episodeCount;
        }

        public String getEpisodeTitle() {
            return episodeTitle;
        }

        public boolean isCurrnetPlay() {
            return isCurrnetPlay;
        }

        public String getNextUrl() {
            return nextUrl;
        }

        public void setCurrnetPlay(boolean currnetPlay) {
            this.isCurrnetPlay = currnetPlay;
        }

        public String getTid() {
            return tid;
        }
    }

}
