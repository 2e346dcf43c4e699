/*
 * Builds and serves lookup indexes over an episode-list card: which group each episode id belongs
 * to, its block, and its position in the whole list and within its group. Every rebuild clears the
 * maps and then runs initFloatGroups, initBlockIndexes and buildGroupBlockListMap in that order,
 * because the last step resolves the ids collected by the first through the blocks indexed by the
 * second. initWithCard rebuilds only until full episode data is held, while updateFullEpisode
 * always rebuilds, and both do so under mLock. requestFullEpisode fetches a full page over the
 * network, applies its first episode-type card through updateFullEpisode, and then answers every
 * callback queued while that one request was in flight.
 */
package com.iqiyi.qyplayercardview.repositoryv3;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teldetix.video.data.IPortraitRequestCallback;
import org.teldetix.video.data.ReflactionQosHelper;
import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.data.repository.PlayerDownloadDataRepository;
import org.teldetix.video.playlogic.CallbackForRequestReflaction;
import org.teldetix.video.request.CardViewV3Request;
import org.velreren.android.coreplayer.utils.TraceUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.FloatData;
import org.velreren.basecard.v3.data.component.FloatItem;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.video.module.download.exbean.DownloadObject;

public class EpisodeCardV3DataMgr extends AbstractCardDataMgr
{
    /**
     * Callers that arrive while a full-episode request is running are appended here and all
     * answered by that single response; each notify clears the list afterwards.
     */
    private List<IPortraitRequestCallback> mFullEpisodeCallBack = new CopyOnWriteArrayList<>();

    // block size
    private int mMaxFloatBlockEpisodeSize = 0;

    /**
     * Set by the first caller of requestFullEpisode so later callers only queue; reset by either
     * notify method and by release.
     */
    private boolean mFullEpisodeRequesting = false;
    /**
     * Once true, initWithCard stops rebuilding the indexes, so a partial card cannot overwrite
     * full data.
     */
    private boolean mHasFullEpisodeInfo = false;
    /**
     * key=tvId
     */
    private Map<String, Block> mIds2Block;
    /**
     * key=tvId , value=分集的group
     */
    private Map<String, String> mId2Group;
    /**
     * Zero-based index of an id within its group's id list; filled only when the card has float
     * tab data.
     */
    private Map<String, Integer> mId2PosInFloatBlock;
    /**
     * Zero-based position keyed by block_id, counting only non-null blocks of card.blockList.
     */
    private Map<String, Integer> mId2PosInAllEpisode;
    /**
     * 用于获取具体的分集列表或block
     */
    private Map<String, List<Block>> mGroupBlockListMap;
    /**
     * key=分集的group，value=包含的所有item的tvId，用于获取mIds2Block
     */
    private Map<String, List<String>> mGroupIdsMap;
    /**
     * 分集的group名称列表
     */
    private List<String> mGroupBlock;

    private CardViewV3Request mRequest;
    /**
     * Guards the rebuild of all index maps in initWithCard and updateFullEpisode.
     */
    protected final Object mLock;

    private EventData mTargetEventData;


    /**
     * The group-to-ids map is a LinkedHashMap so buildGroupBlockListMap walks groups in insertion
     * order; mGroupBlockListMap is a plain HashMap and keeps no order.
     */
    public EpisodeCardV3DataMgr(Context context, int hashCode) {
        super(context, hashCode);

        mLock = new Object();
        mGroupBlock = new ArrayList<>();
        mGroupIdsMap = new LinkedHashMap<>();
        mGroupBlockListMap = new HashMap<>();
        mIds2Block = new LinkedHashMap<>();
        mId2Group = new HashMap<>();
        mId2PosInFloatBlock = new HashMap<>();
        mId2PosInAllEpisode = new HashMap<>();
    }

    /**
     * Scans the page's cards in order and applies only the first whose alias maps to one of four
     * episode kinds; if none matches, nothing changes, yet the caller still reports success.
     */
    private void updateFullEpisode(String albumId, String tvId, Page pageT) {
        if (pageT != null && !StringUtils.isEmptyList(pageT.cardList)) {
            for (int i = 0; i < pageT.cardList.size(); i++) {
                Card cardT = pageT.cardList.get(i);
                if (cardT == null) continue;

                CardV3InternalName cardInternalName = CardV3InternalName.valueOfwithDefault(cardT.getAliasName());

                if (cardInternalName == CardV3InternalName.play_collection
                        || cardInternalName == CardV3InternalName.play_old_program
                        || cardInternalName == CardV3InternalName.play_multi_collection
                        || cardInternalName == CardV3InternalName.play_section) {
                    updateFullEpisode(albumId, tvId, cardT);
                    return ;
                } // else continue
            }
        }

        return ;
    }

    /**
     * With no tab, the whole card becomes one group named c.name holding every block_id, and full
     * info is marked as held. With tab float data, each FloatItem becomes a group titled by its
     * title. A null card returns without changes.
     */
    protected void initFloatGroups(Card c) {
        if (c == null || c.mCardTab == null) {
            if (c != null && !StringUtils.isEmpty(c.blockList)) {
                List<Block> tmpList = c.blockList;

                mMaxFloatBlockEpisodeSize = tmpList.size();

                List<String> ids = new ArrayList<>();
                for (Block b : tmpList) {
                    ids.add(b.block_id);

                    // Group id lists in this branch hold block_id values, which
                    // buildGroupBlockListMap later resolves through mIds2Block.
                    mId2Group.put(b.block_id, c.name);
                }

                mGroupBlock.add(c.name);
                mGroupIdsMap.put(c.name, ids);

                mHasFullEpisodeInfo = true;
            }
            return ;
        }

        FloatData fd = c.mCardTab.mFloatData;
        if (fd == null || fd.blocks == null) {
            return ;
        }

        List<FloatItem> tmpList = fd.blocks;
        // The size starts from block_size parsed with default 0 and grows to the longest id list;
        // for example block_size "50" with groups of 50, 60 and 12 ids ends at 60.
        mMaxFloatBlockEpisodeSize = StringUtils.toInt(fd.block_size, 0);

        int listSize = tmpList.size();
        for (int i = 0; i < listSize; i++) {
            FloatItem f = tmpList.get(i);
            String title = f.title;
            // The title is added even when f.ids is null, and a repeated title appears twice here
            // while its map entries are overwritten.
            mGroupBlock.add(title);
            if (f.ids != null) {
                if (f.ids.size() > mMaxFloatBlockEpisodeSize) mMaxFloatBlockEpisodeSize = f.ids.size();

                // 一一对应分集ids
                for (int j = 0; j < f.ids.size(); j++) {
                    /**
                     * 此字段作用：
                     *  1、确定mGroupBlockListMap要根据哪个集合获取Block
                     *  2、确定当前格子显示的是哪个分集
                     */
                    mId2Group.put(f.ids.get(j), title);
                    // 这个保存的position从0开始
                    mId2PosInFloatBlock.put(f.ids.get(j), j);
                }
            }

            // A null ids list is stored too; buildGroupBlockListMap turns it into an empty block
            // list.
            mGroupIdsMap.put(title, f.ids);
        }
    }

    /**
     * Keys blocks by their click event's tv_id when present, else by block_id, while positions are
     * always keyed by block_id. Null blocks are skipped and use no position: for [A, null, B], A
     * gets 0 and B gets 1.
     */
    protected void initBlockIndexes(Card c) {
        if (c == null || c.blockList == null) 
            return ;

        int position = 0;
        for (Block b : c.blockList) {
            if (b != null) {
                if (b.getClickEvent() != null && b.getClickEvent().data != null && !TextUtils.isEmpty(b.getClickEvent().data.tv_id)) {
                    mIds2Block.put(b.getClickEvent().data.tv_id, b);
                } else {
                    mIds2Block.put(b.block_id, b);
                }

                // 这个保存的position从0开始
                mId2PosInAllEpisode.put(b.block_id, position);

                position++;
            }
        }
    }

    @Deprecated
    public List<Block> getAllEpisodes() {
        // Concatenates every group's blocks in HashMap iteration order, so episode order across
        // groups is not kept.
        List<Block> coll = new ArrayList<>();

        // 遍历HashMap，group之间的顺序不保证
        for (Map.Entry<String, List<Block>> tmpEntry : mGroupBlockListMap.entrySet()) {
           coll.addAll(tmpEntry.getValue());
        }

        return coll;
    }

    /**
     * 按分集的group获取Block列表
     */
    public List<Block> getEpisodes(@NonNull String gName) {
        // Returns null when no group of that name was built.
        return mGroupBlockListMap.get(gName);
    }

    // 在mGroupBlockListMap的value内的position
    public int getPositionInBlock(@NonNull String tvId) {
        // Finds the id's group, that group's block list and the id's block, then returns the
        // block's index in the list; an unknown id yields a null group, no list, and -1.
        int idx = -1;

        String group = mId2Group != null ? mId2Group.get(tvId) : "";
        List<Block> bList = mGroupBlockListMap.get(group);
        Block b = mIds2Block.get(tvId);

        if (bList != null && b != null) {
            if (bList.size() == 0) return idx;
            idx = bList.indexOf(b);
        }
        return idx;
    }

    @Override
    public int getCurrentPosition(@NonNull String tvId) {
        // Answers from the whole-list position map, passing -1 as the default for ids it does not
        // hold.
        if (getCard() == null || mId2PosInAllEpisode == null) {
            return -1;
        } else {
            return StringUtils.toInt(mId2PosInAllEpisode.get(tvId), -1);
        }
    }

    /**
     * episodeIndex is one-based: index 3 searches linearly for the entry with position 2. Zero or
     * negative values, or no match, leave tvId null so the lookup returns null.
     */
    public Block getIndexEpisodeBlock(int episodeIndex) {
        Card cardT = getCard();
        if (cardT == null || mId2PosInAllEpisode == null) {
            return null;
        }

        String tvId = null;
        if (episodeIndex > 0) {
            Iterator<Map.Entry<String, Integer>> tmpIt = mId2PosInAllEpisode.entrySet().iterator();
            while (tmpIt.hasNext()) {
                Map.Entry<String, Integer> item = tmpIt.next();
                if (item.getValue() != null && item.getValue() == episodeIndex - 1) {
                    tvId = item.getKey();
                    break;
                }
            }
        }

        return getBlockByTvid(tvId);
    }

    /**
     * 通过ID返回Block，用于获取标题等数据，包括分集信息
     */
    public Block getBlockByTvid(String tvId) {
        if (TextUtils.isEmpty(tvId) || StringUtils.isEmpty(mIds2Block, 1)) {
            return null;
        }

        return mIds2Block.get(tvId);
    }

    /**
     * Keeps only blocks whose other map has a non-empty _tvct other than "2"; blocks without other
     * or without _tvct are dropped. isForeShow is true exactly for "2".
     */
    public List<Block> getUnPrevueEpisodes() {
        List<Block> coll = new ArrayList<>();

        List<Block> blockList = super.getAllData();

        if (blockList != null) {
            for (int i = 0; i < blockList.size(); i++) {
                Block blockT = blockList.get(i);
                if (blockT != null) {
                    Map<String, String> blockt_other = blockT.other;
                    if (blockt_other != null) {
                        String blockT_tvct = blockt_other.get("_tvct");
                        if (!TextUtils.isEmpty(blockT_tvct) && !"2".equals(blockT_tvct)) {
                            coll.add(blockT);
                        }
                    }
                }
            }
        }

        return coll;
    }

    /**
     * Uses the current id's stored position as an index into card.blockList and returns the
     * following block; with ten blocks, position 4 returns index 5 and position 9 returns null.
     */
    public Block requestNextEpisodeLocal(String currentId) {
        Card c = mCard;

        Block res = null;
        if (TextUtils.isEmpty(currentId) || c == null || mId2PosInAllEpisode == null || !mId2PosInAllEpisode.containsKey(currentId))
            return res;

        int p = mId2PosInAllEpisode.get(currentId).intValue();
        List<Block> blocks = c.blockList;

        if (blocks != null && p < blocks.size() - 1) {
            res = blocks.get(p + 1);
        }

        return res;
    }

    /**
     * 根据mGroupIdsMap和mIds2Block构建每个group的Block列表
     */
    protected void buildGroupBlockListMap() {
        // Groups with an empty name are skipped; ids with no block in mIds2Block are dropped, and
        // a group with no ids still gets an empty list. An existing entry under the same group
        // name is replaced.
        Iterator<Map.Entry<String, List<String>>> tmpIt = mGroupIdsMap.entrySet().iterator();
        try {
            while (tmpIt.hasNext()) {
                Map.Entry<String, List<String>> entry = tmpIt.next();
                String groupName = entry.getKey();
                if (StringUtils.isEmpty(groupName)) {
                    continue;
                }

                List<String> bTvList = entry.getValue();
                List<Block> blocks = new ArrayList<>();

                if (!StringUtils.isEmptyList(bTvList)) {
                    for (int i = 0; i < bTvList.size(); i++) {
                        Block b = mIds2Block.get(bTvList.get(i));
                        if (b != null) {
                            blocks.add(b);
                        }
                    }
                }

                mGroupBlockListMap.put(groupName, blocks);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the named group resolved at least one block.
     */
    public boolean hasBlockCache(String fcsId) {
        List<Block> res = mGroupBlockListMap.get(fcsId);
        if (StringUtils.isEmptyList(res)) {
            return false;
        } else {
            return true;
        }
    }

    public boolean hasFullInfo() {
        return mHasFullEpisodeInfo;
    }

    public boolean isForeShow(String tvId) {
        boolean res = false;
        if (mIds2Block != null && mIds2Block.containsKey(tvId)) {
            Block b = mIds2Block.get(tvId);
            if (b != null && b.other != null) {
                String tvct = b.other.get("_tvct");
                if (!TextUtils.isEmpty(tvct) && "2".equals(tvct)) {
                    res = true;
                }
            }
        }
        return res;
    }

    @Override
    public void initWithCard(String albumId, String tvId, Card card) {
        super.initWithCard(albumId, tvId, card);
        synchronized (mLock) {
            if (!hasFullInfo()) {
                mGroupBlock.clear();
                mIds2Block.clear();
                mId2Group.clear();
                mGroupIdsMap.clear();
                mId2PosInFloatBlock.clear();
                mId2PosInAllEpisode.clear();
                mMaxFloatBlockEpisodeSize = 0;

                initFloatGroups(card);
                initBlockIndexes(card);
                buildGroupBlockListMap();
            }
        }
    }

    @Override
    public void release() {
        super.release();

        mFullEpisodeRequesting = false;
        mHasFullEpisodeInfo = false;

        mFullEpisodeCallBack.clear();

        if (mRequest != null) {
            mRequest.cancleRequest();
            mRequest = null;
        }
    }

    @Override
    public void releaseData() {
        super.releaseData();
    }

    /**
     * Calls each queued callback in the order added, then clears the queue and the running flag so
     * the next request can start.
     */
    protected synchronized void notifyFullEpisodeFailed(int code, Object data) {
        if (mFullEpisodeCallBack == null) {
            return ;
        }

        for (int i = 0; i < mFullEpisodeCallBack.size(); i++) {
            mFullEpisodeCallBack.get(i).onFail(code, data);
        }

        mFullEpisodeCallBack.clear();
        mFullEpisodeRequesting = false;
    }

    protected synchronized void notifyFullEpisodeSucceeded(Object data) {
        if (mFullEpisodeCallBack == null) {
            return ;
        }

        for (int i = 0; i < mFullEpisodeCallBack.size(); i++) {
            mFullEpisodeCallBack.get(i).onSuccess(data);
        }

        mFullEpisodeCallBack.clear();
        mFullEpisodeRequesting = false;
    }

    /**
     * Only the first caller while none is running issues a request; the rest just queue their
     * callback and are answered by the same response.
     */
    public void requestFullEpisode(final String albumId, final String tvId,
            IPortraitRequestCallback outCallback, CardViewV3Request.RequestParams params) {
        synchronized (this) {
            if (outCallback != null) {
                mFullEpisodeCallBack.add(outCallback);
            }

            if (mFullEpisodeRequesting) {
                return ;
            } else {
                mFullEpisodeRequesting = true;
            }
        }

        // Needs at least one of the two ids plus params; otherwise every queued caller gets 404
        // and the running flag is cleared.
        if ((StringUtils.isEmpty(albumId) && StringUtils.isEmpty(tvId)) || params == null) {
            notifyFullEpisodeFailed(404, null);
            return ;
        }

        ReflactionQosHelper.getInstance()
         .onTaskStart(ReflactionQosHelper.TASK.REFLACTION_FULL_EPISODE,
            ReflactionQosHelper.TASK_TYPE.TASK_TYPE_NET_REQUEST);

        TraceUtils.beginSection("requestFullEpisode");
        // The caller's params object is modified in place to request full episode data.
        params.album_id = albumId;
        params.tv_id = tvId;
        params.plt_full = 1;
        params.full = 1;
        params.fake_ids = "choose_set";

        // The play-list id comes from the shared data center, falling back to the currently
        // playing download object when that is empty.
        params.plist_id = PlayerDataCenter.getInstance(hashCode).getPlistId();
        params.fromCategoryId = PlayerDataCenter.getInstance(hashCode).getFromCategoryId();
        DownloadObject currentDObj = PlayerDownloadDataRepository.getInstance(hashCode).getCurrentPlayVideoDObj();
        if (StringUtils.isEmpty(params.plist_id) ) {
            if (currentDObj != null) {
                params.plist_id = currentDObj.plistId;
            }
        }

        // One request object is reused across calls so release can cancel it.
        if (mRequest == null) {
            mRequest = new CardViewV3Request();
        }

        mRequest.request(mContext, params, new CallbackForRequestReflaction() {
            @Override
            public void afterGetAlbum(String result, int responseCode) {
                // After release the response is ignored and no callback fires; release has already
                // cleared the queue and flag.
                if (mReleased)  {
                    return ;
                }

                TraceUtils.beginSection("requestFullEpisode_afterGetAlbum");

                ReflactionQosHelper.getInstance()
                    .onTaskEnd(ReflactionQosHelper.TASK.REFLACTION_FULL_EPISODE,
                        ReflactionQosHelper.TASK_TYPE.TASK_TYPE_NET_REQUEST, "1");

                try {
                    ReflactionQosHelper.getInstance()
                        .onTaskStart(ReflactionQosHelper.TASK.REFLACTION_FULL_EPISODE,
                            ReflactionQosHelper.TASK_TYPE.TASK_TYPE_DATA_PARSE);

                    // A parse or apply failure, including running out of memory, is caught below
                    // and reported to all callers as 404.
                    Page data = GsonParser.getInstance().parse(result, Page.class);
                    updateFullEpisode(albumId, tvId, data);

                    ReflactionQosHelper.getInstance()
                        .onTaskEnd(ReflactionQosHelper.TASK.REFLACTION_FULL_EPISODE,
                            ReflactionQosHelper.TASK_TYPE.TASK_TYPE_DATA_PARSE, "2");

                    notifyFullEpisodeSucceeded(data);
                } catch (Exception | OutOfMemoryError e1) {
                    e1.printStackTrace();
                    notifyFullEpisodeFailed(404, null);
                }

                TraceUtils.endSection();
            }

            @Override
            public void onNetWorkException() {
                if (mReleased)  {
                    return ;
                }

                ReflactionQosHelper.getInstance()
                    .onTaskEnd(ReflactionQosHelper.TASK.REFLACTION_FULL_EPISODE,
                        ReflactionQosHelper.TASK_TYPE.TASK_TYPE_NET_REQUEST, "0");
                // Network failures are reported to all queued callers as 500.
                notifyFullEpisodeFailed(500, null);
            }
        });

        TraceUtils.endSection();
    }

    public EventData getTargetEventData() {
        return mTargetEventData;
    }

    public List<String> getGroupBlocks() {
        return mGroupBlock;
    }

    /**
     * index must be within the group name list, or get throws.
     */
    public String getBlockStr(int index) {
        return mGroupBlock != null ? mGroupBlock.get(index) : null;
    }

    public void setHasFullEpisodeInfo(boolean hasFullInfo) {
        mHasFullEpisodeInfo = hasFullInfo;
    }

    public void setTargetEventData(EventData targetEventData) {
        mTargetEventData = targetEventData;
    }

    /**
     * Counts distinct ids mapped to a group, not the largest group size kept in
     * mMaxFloatBlockEpisodeSize.
     */
    public int getEpisodeMaxSize() {
        return mId2Group != null ? mId2Group.size() : 0;
    }

    /**
     * Returns the position of the id's group in the group name list; with repeated titles the
     * first match wins.
     */
    public int getEpisodeGroupIndex(@NonNull String tvId) {
        String group = mId2Group.get(tvId);
        if (!TextUtils.isEmpty(group)) {
            return mGroupBlock.indexOf(group);
        } else {
            return -1;
        }
    }

    /**
     * Membership is decided by the whole-list position map, which is keyed by block_id.
     */
    public boolean isContainTvId(@NonNull String tvId) {
        if (TextUtils.isEmpty(tvId)) {
            return false;
        }
        return getCurrentPosition(tvId) >= 0;
    }

    /**
     * Returns the group named by the card's block_now, which is null if no such group exists, or
     * an empty list when the card has no float data.
     */
    public List<Block> getBlockNowList() {
        Card card = mCard;
        if (card == null || card.mCardTab == null || card.mCardTab.mFloatData == null) {
            return Collections.EMPTY_LIST;
        }
        FloatData fd = card.mCardTab.mFloatData;
        return getEpisodes(fd.block_now);
    }

    /**
     * Writes into the card's own FloatData; an id with no group sets block_now to null.
     */
    public void setBlockNow(@NonNull String tvId) {
        Card c = mCard;
        if (c == null || c.mCardTab == null || c.mCardTab.mFloatData == null) {
            return ;
        }
        FloatData fd = c.mCardTab.mFloatData;
        fd.block_now = mId2Group.get(tvId);
    }

    /**
     * Unlike initWithCard, this always rebuilds, also clears the built group lists, pushes the
     * card to the page manager and marks full info as held, all under mLock.
     */
    public void updateFullEpisode(String albumId, String tvId, Card card) {
        if (card == null) {
            return ;
        }

        synchronized (mLock) {
            super.initWithCard(albumId, tvId, card);
            mGroupBlock.clear();
            mIds2Block.clear();
            mId2Group.clear();
            mGroupIdsMap.clear();
            mGroupBlockListMap.clear();
            mId2PosInFloatBlock.clear();
            mId2PosInAllEpisode.clear();
            mMaxFloatBlockEpisodeSize = 0;

            initFloatGroups(card);
            initBlockIndexes(card);
            buildGroupBlockListMap();

            if (pageDataMgr != null) {
                pageDataMgr.updateCard(card);
            }

            mHasFullEpisodeInfo = true;
        }
    }
}
