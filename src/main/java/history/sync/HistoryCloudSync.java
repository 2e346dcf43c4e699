/*
 * Fills in cover images for local play records of type 1 that have no region code yet. It asks a
 * cloud image service and writes the results back. fetchImagesWhenLoggedOut picks those records,
 * converts them to RC entries and hands them to requestCloudImages, which sends their comma-joined
 * tvId_type keys through RecordImageFetcher. On success, each RC gets the image URL plus sized
 * landscape and portrait variants, and the matching PlayRecord takes the URL as its region code.
 * The RCs are then saved locally and the caller's callback runs. An SSL failure on the first try
 * is retried once, and failures are reported to QosReporter.
 */
package history.sync;

import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import app.callback2.ListLoadListener;
import app.history.PlayRecord;
import app.playrecord.HistoryController;
import app.playrecord2.RecordImageFetcher;
import app.playrecord2.RecordImageFetcher.ImageItem;
import logging.Logger2;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.playrecord.exbean.RC;
import playrecord.PlayRecordConverter;
import playrecord.QosReporter;

public class HistoryCloudSync {
    /**
     * Tag passed to every Logger2 call here.
     */
    private String syncTag = "HistoryDataSync";

    /**
     * Joins records as tvId_type separated by commas, so (a,1),(b,2) gives "a_1,b_2". Null entries
     * add nothing, and an empty list gives "".
     */
    private String buildRecordKeys(List<RC> records) {
        if (StringUtils2.isEmptyList(records)) {
            return "";
        }

        StringBuilder keys = new StringBuilder();

        RC first = records.get(0);
        if (first != null) {
            keys.append(first.tvId);
            keys.append("_");
            keys.append(first.type);
        }

        for (int i = 1; i < records.size(); i++) {
            RC record = records.get(i);
            if (record != null) {
                keys.append(",");
                keys.append(record.tvId);
                keys.append("_");
                keys.append(record.type);
            }
        }

        return keys.toString();
    }

    /**
     * Inserts _width_height before the last dot, so "p/x.jpg" with 220 and 124 gives
     * "p/x_220_124.jpg". It returns "" when any argument is empty or the URL has no dot.
     */
    private String appendImageSize(String imageUrl, String width, String height) {
        if (!StringUtils2.isEmpty(imageUrl) && !StringUtils2.isEmpty(width) && !StringUtils2.isEmpty(height)) {
            int idx = imageUrl.lastIndexOf('.');
            if (idx < 0) {
                return "";
            }
            String head = imageUrl.substring(0, idx);
            String tail = imageUrl.substring(idx);
            return head + "_" + width + "_" + height + tail;
        }
        return "";
    }

    /**
     * Callers pass commitQos false; the retry passes true, so at most one retry happens per call.
     */
    private void requestCloudImages(final List<RC> rcs, final ListLoadListener<ImageItem> listener, boolean commitQos) {
        RecordImageFetcher fetcher = new RecordImageFetcher();
        fetcher.requestImages(new RecordImageFetcher.ImageCallback() {
            @Override
            public void onSuccess(Object... result) {
                // A success with no payload is treated as a failure.
                if (StringUtils2.isEmptyArray(result)) {
                    listener.onError((String) null);
                } else {
                    // The first result element carries the image list.
                    List<ImageItem> imageList = (List<ImageItem>) result[0];
                    listener.onLoaded(imageList, "");
                }
            }

            @Override
            public void onError(Object... errors) {
                HttpException ex = (HttpException) errors[0];
                // A first SSL failure repeats the request once with the flag set instead of reporting the error
                if (!commitQos && ex != null && ex.getCause() != null && ex.getCause() instanceof SSLException) {
                    HistoryCloudSync.this.requestCloudImages(rcs, listener, true);
                    QosReporter.reportErrorCode6000(ex);
                } else {
                    listener.onError((String) null);
                }

                // Once the retry is running, any failure of it is reported with 6001, whatever its
                // cause.
                if (commitQos) {
                    QosReporter.reportErrorCode6001(ex);
                }
            }
        }, this.buildRecordKeys(rcs), commitQos);
    }

    /**
     * Only type-1 records with an empty regionCode are sent. A success stores the image URL in
     * regionCode, so those records are skipped on later calls. Nothing is requested when no record
     * qualifies.
     */
    public void fetchImagesWhenLoggedOut(final List<PlayRecord> items, final ImageSyncCallback callback) {
        if (!CollectionUtils.isEmpty(items)) {
            final List<RC> rcs = new ArrayList<>();

            for (PlayRecord item : items) {
                if (item != null && item.type == 1 && StringUtils2.isEmpty(item.regionCode)) {
                    rcs.add(PlayRecordConverter.recordFromModel(item));
                }
            }

            if (!CollectionUtils.isEmpty(rcs)) {
                this.requestCloudImages(rcs, new ListLoadListener<ImageItem>() {
                    @Override
                    public void onLoaded(List<ImageItem> list, String more) {
                        // An empty result ends here without the callback, so the caller does not
                        // reload its list.
                        if (CollectionUtils.isEmpty(list)) {
                            Logger2.log("PLAY_RECORD", syncTag, "getImagesFromCloudWhenNoLogin: result is empty!");
                            return;
                        }

                        Logger2.log("PLAY_RECORD", syncTag, "getImagesFromCloudWhenNoLogin: success!");

                        String imageUrl;
                        // Each RC takes the first image with the same tvId. The landscape
                        // (220x124) and portrait (180x236) URLs are both built from that image
                        // URL.
                        for (RC rc : rcs) {
                            for (ImageItem image : list) {
                                if (rc.tvId.equals(image.tvId)) {
                                    rc.imageUrl = image.imageUrl;

                                    imageUrl = rc.imageUrl;
                                    rc.landscapeImageUrl = appendImageSize(imageUrl, "220", "124");
                                    rc.portraitImageUrl = appendImageSize(image.imageUrl, "180", "236");
                                    break;
                                }
                            }
                        }

                        // The caller's PlayRecord objects are changed in place, so the caller's
                        // list sees the new regionCode at once.
                        for (PlayRecord item : items) {
                            for (ImageItem image : list) {
                                if (item.tvId.equals(image.tvId)) {
                                    item.regionCode = image.imageUrl;
                                    break;
                                }
                            }
                        }

                        // Saved before the callback, so a reload from the local store in the
                        // callback reads the new image data.
                        HistoryController.getInstance().addPlayRecordToLocal(rcs, "getImagesFromCloudWhenNoLogin", true);

                        if (callback != null) {
                            callback.onFinished();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // Failures are only logged; the callback does not run.
                        Logger2.log("PLAY_RECORD", syncTag, "getImagesFromCloudWhenNoLogin: failure!");
                    }
                }, false);
            }

        }
    }

    /**
     * Runs once image results have been saved to the local store.
     */
    public interface ImageSyncCallback {
        void onFinished();
    }
}
