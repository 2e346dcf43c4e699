/*
 * Builds the offline episode list for an album or special list from finished downloads. Each
 * DownloadObject becomes a card Block with a button, three metas, an optional image and a click
 * event. Loading happens once: fetchDataFromDownloadModule sorts the downloads by episode number,
 * converts them, marks the manager as initialized and broadcasts event 7 through the
 * DataEventSystemEntry helper keyed by the constructor's hashCode. getNextEpisode and isCotainTvId
 * then walk the converted blocks. releaseData clears the list and the initialized mark so the next
 * fetch loads again.
 */
package com.iqiyi.qyplayercardview.repositoryv3;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.teldetix.video.datahelper.DataEventSystemEntry;
import org.teldetix.video.datahelper.DataHelperUtils;
import org.teldetix.video.datahelper.DataV3HelperUtil;
import org.teldetix.video.utils.DownloadModuleHelper;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.video.module.download.exbean.DownloadObject;

public class LocalEpisodeCardV3DataMgr {
    //离线选集内容
    private List<Block> mEpisodes = new ArrayList<>();
    // cardName
    private String mCardName = "";
    private boolean mHasInited = false;
    private int mCid;
    private DownloadObject.DisplayType mDisplayType;
    /**
     * Key used to pick the data event helper and passed along with the broadcast; fixed at
     * construction.
     */
    private int hashCode = 0;
    private boolean mIsSubject = false;


    public LocalEpisodeCardV3DataMgr(int hashCode) {
        this.hashCode = hashCode;
    }

    private Block convertTBlock(DownloadObject downloadObject) {
        Block block = new Block();
        // Each conversion overwrites mDisplayType and mCid, so after a fetch they describe the
        // last converted download.
        mDisplayType = downloadObject.displayType;
        mCid = downloadObject.cid;
        Event event = new Event();
        event.data = new Event.Data();
        event.data.album_id = downloadObject.albumId;
        event.data.tv_id = downloadObject.tvId;
        block.other = new HashMap<>();
        // _pc is stored as a string through StringUtils.toStr, with "" as the fallback argument.
        block.other.put("_pc", StringUtils.toStr(downloadObject._pc, ""));

        block.buttonItemList = new ArrayList<>();
        Button button = new Button();
        button.text = StringUtils.toStr(downloadObject.episode, "");

        block.buttonItemList.add(button);
        block.metaItemList = new ArrayList<>();
        Meta metaItem0 = new Meta();
        Meta metaItem1 = new Meta();
        // For a TV_TYPE download with cid 15, 7 or 3, episode 5 and subtitle S, the first meta
        // becomes "第5集 S" and the second is empty. In every other case the two metas carry text
        // and subTitle.
        if (isMultiCollection(downloadObject.cid, downloadObject.displayType)) {
            metaItem0.text = "第" + downloadObject.episode + "集" + " " + downloadObject.subTitle;
            metaItem1.text = "";
        } else {
            metaItem0.text = downloadObject.text;
            metaItem1.text = downloadObject.subTitle;
        }

        Meta metaItem2 = new Meta();
        // The third meta always holds the file size formatted by StringUtils.byte2XB, so every
        // block has exactly three metas.
        metaItem2.text = StringUtils.byte2XB(downloadObject.fileSize);

        block.metaItemList.add(metaItem0);
        block.metaItemList.add(metaItem1);
        block.metaItemList.add(metaItem2);

        block.imageItemList = new ArrayList<>();

        boolean bIsNotTvType = DownloadObject.DisplayType.TV_TYPE != downloadObject.displayType;
        boolean bCidAnime = 15 == downloadObject.cid
                || 7 == downloadObject.cid
                || 3 == downloadObject.cid;

        // The image is added unless the download is TV_TYPE with a cid outside 15, 7 and 3; in
        // that case imageItemList stays empty.
        boolean bShowHorizontalPic = bIsNotTvType || bCidAnime;
        if (bShowHorizontalPic) {
            Image item = new Image();
            item.url = downloadObject.imgUrl;
            block.imageItemList.add(item);
        }

        block.actions = new HashMap<>();
        block.actions.put("click_event", event);

        return block;
    }

    private void fetchDataFromDownloadModule(String albumId, boolean isSpecialList) {
        // A second fetch, even for a different id, does nothing until releaseData resets
        // mHasInited.
        if (mHasInited) {
            return;
        }

        mEpisodes.clear();
        // Reset so that an empty result leaves SINGLE_EPISODE rather than the type from a previous
        // load.
        mDisplayType = DownloadObject.DisplayType.SINGLE_EPISODE;
        List episodes;
        if (isSpecialList) {
            episodes = DownloadModuleHelper.getFinishedDownloadListByPlistId(albumId);
        } else {
            episodes = DownloadModuleHelper.getFinishedDownloadListByAlbumId(albumId);
        }
        if (!StringUtils.isEmptyList(episodes)) {
            Collections.sort(episodes, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    DownloadObject lhs = (DownloadObject) o1;
                    DownloadObject rhs = (DownloadObject) o2;
                    // Sorts ascending by episode number: episodes 10 and 3 compare as 7, so 3 is
                    // placed first.
                    return lhs.episode - rhs.episode;
                }
            });
            for (int i = 0; i < episodes.size(); i++) {
                DownloadObject downloadObject = (DownloadObject) episodes.get(i);
                mEpisodes.add(convertTBlock(downloadObject));
            }
        }
        mIsSubject = isSpecialList;
        mCardName = "离线选集";
        mHasInited = true;
        // Sent even when no downloads were found, after the list and card name are set.
        DataEventSystemEntry.getDataEventHelper(hashCode).broadcastEvent(7, null, hashCode, true);
    }

    private boolean isMultiCollection(int cid, DownloadObject.DisplayType displayType) {
        boolean isValidCid = 15 == cid || 7 == cid || 3 == cid;
        return isValidCid && displayType == DownloadObject.DisplayType.TV_TYPE;
    }

    public void fetchDataFromDownloadModule(String albumId) {
        fetchDataFromDownloadModule(albumId, false);
    }

    public void fetchDataFromDownloadModuleSpecialList(String specialListId) {
        fetchDataFromDownloadModule(specialListId, true);
    }

    public String getCardName() {
        return mCardName;
    }

    public int getCid() {
        return mCid;
    }

    public DownloadObject.DisplayType getDisplayType() {
        return mDisplayType;
    }

    public List<Block> getEpisodes() {
        return mEpisodes;
    }

    public Block getNextEpisode(String albumId, String tvId) {
        // Stops one before the end because the last episode has no successor: for episodes 1, 2,
        // 3, matching 2 returns 3 and matching 3 returns null.
        for (int i = 0; i < mEpisodes.size() - 1; i++) {
            Block block = mEpisodes.get(i);
            if (block == null) {
                continue;
            }
            Event.Data data = block.getClickEvent().data;
            // Assumes each non-null block's click event carries data; matches on both album id and
            // tv id.
            if (DataHelperUtils.isSameVideo(data.album_id, albumId, data.tv_id, tvId)) {
                return mEpisodes.get(i + 1);
            }
        }

        return null;
    }

    public boolean isCotainTvId(String tvId) {
        // Matches by tv id only, skipping blocks whose click event has no data.
        if (mEpisodes.isEmpty()) {
            return false;
        }
        final int size = mEpisodes.size();
        for (int i = 0; i < size; i++) {
            Block b = mEpisodes.get(i);
            Event.Data data = b.getClickEvent().data;
            if (data != null && DataV3HelperUtil.isSameVideo(data.tv_id, tvId)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return StringUtils.isEmptyList(mEpisodes, 1);
    }

    public boolean isShowEpisode() {
        return !StringUtils.isEmptyList(mEpisodes, 2);
    }

    public boolean isSubject() {
        return mIsSubject;
    }

    public void release() {
        releaseData();
    }

    /**
     * Leaves mCardName and mCid as they were; only the list, display type, subject flag and
     * initialized mark are reset.
     */
    public void releaseData() {
        mEpisodes.clear();
        mDisplayType = null;
        mHasInited = false;
        mIsSubject = false;
    }


}
