/*
 * Warms Fresco's decoded-bitmap cache with the images of a page's first cards, so they can show
 * from memory. preloadCardImage walks the first size cards and picks a decode width for each as a
 * fraction of the screen width, chosen by show_type and subshow_type. It then prefetches every
 * non-empty item image of that card at that width through prefetchToBitmapCacheByFresco.
 */
package com.velreren.card.tool;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.ScreenTool;

import java.util.List;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.item._B;
import org.velreren.context.QyContext;

public class ImagePreloadTool {
    private static final String TAG = ImagePreloadTool.class.getSimpleName();

    /**
     * 缓存到2级缓存
     *
     * @param entry          图片链接
     */
    public static void prefetchToBitmapCacheByFresco(final String entry, int downloadWidth) {
        // Width-only overload; the height handed to ResizeOptions is fixed at 1.
        prefetchToBitmapCacheByFresco(entry, downloadWidth, 1);
    }

    /**
     * 缓存到2级缓存
     *
     * @param entry          图片链接
     * @param downloadWidth  width
     * @param downloadHeight height
     */
    public static void prefetchToBitmapCacheByFresco(final String entry, int downloadWidth, int downloadHeight) {
        // Uri.parse does not accept null, so entry must be non-null; preloadCardImage passes only
        // non-empty img values.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(entry))
                .setResizeOptions(new ResizeOptions(downloadWidth, downloadHeight))
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).build())
                .build();
        // prefetchToBitmapCache fetches and decodes into the in-memory bitmap cache; no caller
        // context object is attached.
        Fresco.getImagePipeline().prefetchToBitmapCache(request, null);
    }

    /**
     * 预缓存cardList
     **/
    public static void preloadCardImage(int size, Page page) {
        if (CardContext.isDebug()) {
            CardLog.log(TAG, "preloadCardImage:", size);
        }
        // size caps how many cards are scanned; zero or negative, a missing app context or a null
        // page does nothing.
        if (size <= 0 || QyContext.getAppContext() == null || page == null) {
            return;
        }

        List<Card> cardList = page.cards;
        if (CollectionUtils.isNullOrEmpty(cardList)) {
            return;
        }

        int fullWidth = ScreenTool.getWidth(QyContext.getAppContext());
        // For example, 10 cards with size 3 scans only indexes 0 to 2; null cards still count
        // toward the cap.
        int maxCount = Math.min(cardList.size(), size);

        // Reassigned by every switch branch, so no width carries over from one card to the next.
        int downloadWidth = fullWidth;

        for (int i = 0; i < maxCount; i++) {
            Card card = cardList.get(i);
            if (card == null) {
                continue;
            }

            // With a 1080 px screen: 100/3 gives 540, 100/20 gives 270, 103/7 gives 360, 103/4 and
            // 103/22 give 270, and any other pair gives 1080; division truncates.
            switch (card.show_type) {
                case 100:
                    if (card.subshow_type == 3) {
                        downloadWidth = fullWidth / 2;
                    } else if (card.subshow_type == 20) {
                        downloadWidth = fullWidth / 4;
                    } else {
                        downloadWidth = fullWidth;
                    }
                    break;
                case 103:
                    if (card.subshow_type == 4) {
                        downloadWidth = fullWidth / 4;
                    } else if (card.subshow_type == 7) {
                        downloadWidth = fullWidth / 3;
                    } else if (card.subshow_type == 22) {
                        downloadWidth = fullWidth / 4;
                    } else {
                        downloadWidth = fullWidth;
                    }
                    break;
                default:
                    downloadWidth = fullWidth;
                    break;
            }

            if (!CollectionUtils.isNullOrEmpty(card.bItems)) {
                for (int j = 0; j < card.bItems.size(); j++) {
                    _B it = card.bItems.get(j);
                    // Null items and items with an empty img are skipped.
                    if (it != null && !StringUtils.isEmpty(it.img)) {
                        ImagePreloadTool.prefetchToBitmapCacheByFresco(it.img, downloadWidth);
                    }
                }
            }
        }
    }
}
