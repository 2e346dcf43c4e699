package org.velreren.speaker.collection;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;

import app.callback.AddCallback;
import app.collection4.CollectionFacade;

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
