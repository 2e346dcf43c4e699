package org.velreren.speaker.collection;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;

import app.callback.AddCallback;
import app.callback.ResultCallback;
import app.collection4.CollectionController;
import app.collection4.CollectionFacade;

import org.velreren.video.module.collection.exbean.QidanInfor;

/**
 * Collects or uncollects the video of a card block shown on a page, through the collection
 * facade (which reads the block's "other" values and first image).
 */
public final class CollectionHelper {

    private CollectionHelper() {
    }

    public static void collect(Block block, AddCallback callback) {
        CollectionFacade.addBlockWithCallback(toCollectionBlock(block), callback);
    }

    public static void uncollect(Block block, boolean isClear) {
        CollectionFacade.saveBlock(toCollectionBlock(block), isClear);
    }

    /** Collects the video with these ids and poster. */
    public static void addFavorite(String aid, String tvId, String img, AddCallback callback) {
        CollectionController.getInstance().saveCollection(toCollectionList(aid, tvId, img), callback);
    }

    /** Uncollects the video with these ids; the callback's add methods report the removal. */
    public static void removeFavorite(String aid, String tvId, String img, final AddCallback callback) {
        CollectionFacade.deleteCollections(toCollectionList(aid, tvId, img), new ResultCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onAddSuccess();
                }
            }

            @Override
            public void onError() {
                if (callback != null) {
                    callback.onAddError();
                }
            }
        }, false);
    }

    // Keyed as the block builder keys a video: by tvId, or by albumId for an album id ending in
    // "01" or "08".
    private static List<QidanInfor> toCollectionList(String aid, String tvId, String img) {
        QidanInfor info = new QidanInfor();
        info.albumId = aid;
        info.collectionAlbumId = aid;
        info.tvId = tvId;
        info.imageUrl = img;
        info.coverUrl = img;
        info.latestFlag = 1;
        info.addTime = System.currentTimeMillis() / 1000;
        info.updateTime = info.addTime;
        info.subType = 7;
        info.subKey = tvId;
        if (aid != null && (aid.endsWith("01") || aid.endsWith("08"))) {
            info.subType = 1;
            info.subKey = aid;
        }
        List<QidanInfor> list = new ArrayList<>();
        list.add(info);
        return list;
    }

    private static com.velreren.video.speaker.galroto.bean.Block toCollectionBlock(Block block) {
        if (block == null) {
            return null;
        }
        com.velreren.video.speaker.galroto.bean.Block target = new com.velreren.video.speaker.galroto.bean.Block();
        target.other = block.other;
        target.imageItemList = new ArrayList<>();
        if (block.imageItemList != null) {
            for (Image image : block.imageItemList) {
                com.velreren.video.speaker.galroto.bean.Image copy = new com.velreren.video.speaker.galroto.bean.Image();
                copy.url = image.url;
                target.imageItemList.add(copy);
            }
        }
        return target;
    }
}
