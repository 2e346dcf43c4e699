/*
 * Drives the play-history screen: it keeps a filtered copy of local play records, loads cloud
 * history pages and tells a HistoryView what to show. Cloud requests go through HistoryController
 * with a PageLoadAdapter, and the results come back to onPageLoaded or onError2. Successful pages
 * call refreshList, which refilters the local records, pushes them to the view and may start an
 * image fetch that refilters and pushes them again. page, hasMore and isRefreshing are shared
 * between the request methods and these callbacks. Before each new request, requestTag is used to
 * cancel the previous one.
 */
package history.sync;

import android.app.Activity;

import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.StringUtils2;
import com.velreren.video.speaker.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.callback2.ListLoadListener;
import app.history.PlayRecord;
import app.playrecord.HistoryController;
import app.playrecord2.ViewHistoryRemoteSource;
import app.pingback2.SpeakerPingback;
import app.settings.flags.RuntimeFlags;
import network2.NetworkTypeUtils;
import org.velreren.context.QyContext;
import org.velreren.net.HttpManager;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;
import passport.module.PassportModuleHelper;
import playrecord.PassportUtils;
import playrecord.PlayRecordUtils;

public class HistoryPresenter implements PageLoadCallback {
    /**
     * Weak references let the activity and view be collected while requests are pending, so get()
     * may return null in any callback.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<HistoryView> viewRef;
    private String requestTag;
    /**
     * Rebuilt by filterRecords on every refresh; the same list object is handed to the view.
     */
    private List<PlayRecord> records = new ArrayList<>();
    /**
     * Last page loaded, starting at 1; loadMore asks for page + 1.
     */
    private int page = 1;
    /**
     * True for the automatic refresh, during which onError2 shows no generic failure toast. Pull
     * refresh and load more set it to false.
     */
    private boolean isRefreshing = true;
    /**
     * Set from each page result; loadMore requests another page only while this is true.
     */
    private boolean hasMore = false;
    private boolean pendingReload = false;
    private HistoryCloudSync syncHelper = new HistoryCloudSync();

    /**
     * Carries the page number and reset flag of one request, so the result reaches onPageLoaded
     * labelled with the page it belongs to.
     */
    private static class PageLoadAdapter implements ListLoadListener<PlayRecord> {
        private PageLoadCallback callback;
        private int page;
        private boolean resetFlag;

        PageLoadAdapter(int page, boolean resetFlag, PageLoadCallback callback) {
            this.page = page;
            this.resetFlag = resetFlag;
            this.callback = callback;
        }

        @Override
        public void onLoaded(List<PlayRecord> list, String extra) {
            callback.onPageLoaded(page, resetFlag, list, extra);
        }

        @Override
        public void onError(String error) {
            callback.onError2(error);
        }
    }

    public HistoryPresenter(Activity activity, HistoryView view) {
        activityRef = new WeakReference<>(activity);
        viewRef = new WeakReference<>(view);
    }

    /**
     * When RuntimeFlags.isPaused() is false the tag is empty, and cancelRequests then cancels
     * nothing.
     */
    private String buildRequestTag(int page) {
        if (!RuntimeFlags.isPaused()) {
            return "";
        }

        return ViewHistoryRemoteSource.buildDownloadUrl(RuntimeFlags.isEnabled() ? 1 : 0, 0, page, RuntimeFlags.defaultLevel, false, "", "");
    }

    // Builds a "tvId_type" list of the records of type 4 and 5; the text is only checked, not used
    private void logRecordIds(List<PlayRecord> records) {
        if (!CollectionUtils.isEmpty(records)) {
            StringBuilder ids = new StringBuilder();
            List<PlayRecord> valid = new ArrayList<>();
            int count = 0;

            for (int i = 0; i < records.size(); i++) {
                PlayRecord record = records.get(i);
                if (record != null && !StringUtils2.isEmpty(record.tvId)) {
                    if (record.type == 4 || record.type == 5) {
                        valid.add(record);
                        count++;

                        if (count == 1) {
                            ids.append(record.tvId);
                            ids.append("_");
                            ids.append(record.type);
                        } else if (count > 1) {
                            ids.append(",");
                            ids.append(record.tvId);
                            ids.append("_");
                            ids.append(record.type);
                        }
                    }
                }
            }

            String logText = ids.toString();
            if (!StringUtils2.isEmpty(logText)) {
            }

        }
    }

    /**
     * Copies all local records, then drops type 4 when the custom service is enabled and drops
     * records that shouldKeepModel rejects when RuntimeFlags is enabled. Null entries are kept,
     * and an empty local store leaves the list empty.
     */
    private void filterRecords() {
        List<PlayRecord> local = HistoryController.getInstance().getAllLocalRCs();
        records.clear();

        if (!CollectionUtils.isEmpty(local)) {
            records.addAll(local);

            Iterator<PlayRecord> iter;
            PlayRecord item;
            if (PassportUtils.isCustomServiceEnabled()) {
                for (iter = records.iterator(); iter.hasNext(); ) {
                    item = iter.next();
                    if (item != null && item.type == 4) {
                        iter.remove();
                    }
                }
            }

            if (RuntimeFlags.isEnabled()) {
                iter = records.iterator();
                while (iter.hasNext()) {
                    item = iter.next();
                    if (item != null && !PlayRecordUtils.shouldKeepModel(item)) {
                        iter.remove();
                    }
                }
            }

        }
    }

    /**
     * Runs after the image fetch finishes, re-reading the local store so the view gets the images
     * just saved.
     */
    private void loadLocalThenSync() {
        filterRecords();
        this.notifyLocalData();
    }

    /**
     * Cancels first so that a late response from an older request is less likely to overwrite this
     * one. autoRefresh sets isRefreshing, which decides the toasts in onError2.
     */
    private void requestFirstPage(boolean autoRefresh, boolean resetFlag) {
        this.cancelRequests();
        page = 1;
        isRefreshing = autoRefresh;
        requestTag = buildRequestTag(page);
        // The hash code passed here also appears in cancelRequests, which cancels by tag plus this
        // hash code.
        HistoryController.getInstance().getCloudRCPage("requestFirstPageData", page, resetFlag, new PageLoadAdapter(page, resetFlag, this), "" + this.hashCode(), "", "", 0, 0, true);
    }

    private void notifyLocalData() {
        HistoryView view = viewRef.get();
        if (view != null) {
            view.getLocalDataSuccess(records);
        }
    }

    @Override
    public void onError2(String error) {
        HistoryView view = viewRef.get();
        if (view != null) {
            if (StringUtils2.equals("E00005", error)) {
                view.stopPtrAndToastByLoadRemoteDataResult(false, R.string.my_main_login_password_has_changed);
            } else if (!isRefreshing) {
                view.stopPtrAndToastByLoadRemoteDataResult(false, R.string.phone_my_record_toast_load_data_fail);
            } else {
                view.stopPtrAndToastByLoadRemoteDataResult(false, 0);
            }

            hasMore = false;
        }
    }

    @Override
    public void onPageLoaded(int pageNo, boolean resetFlag, List<PlayRecord> newRecords, String extra) {
        HistoryView view = viewRef.get();
        if (view == null) {
            return;
        }

        // page follows the page that arrived, so the next loadMore asks for pageNo + 1.
        page = pageNo;

        final int MAX_PAGE_LIMIT = 200;

        // "1" means no more pages and "0" means more. Otherwise a full page (at least defaultLevel
        // records) means more until the 200-record ceiling: with defaultLevel 20, ceil(200/20) is
        // 10, so page 9 has more and page 10 does not.
        if ("1".equals(extra)) {
            hasMore = false;
        } else if ("0".equals(extra)) {
            hasMore = true;
        } else if (newRecords != null) {
            if (newRecords.size() >= RuntimeFlags.defaultLevel) {
                int maxPages = (int) Math.ceil((double) MAX_PAGE_LIMIT / RuntimeFlags.defaultLevel);
                hasMore = page < maxPages;
            } else {
                hasMore = false;
            }
        } else {
            hasMore = false;
        }

        // The first page reloads the list and ends pull-to-refresh as a success. Later pages
        // reload only when records arrived, and the view still gets the page, which may be null or
        // empty.
        if (pageNo == 1) {
            if (resetFlag) {
                RuntimeFlags.setEnabled(false);
            }

            this.refreshList();
            view.stopPtrAndToastByLoadRemoteDataResult(true, 0);
        } else {
            if (!CollectionUtils.isEmpty(newRecords)) {
                this.refreshList();
            }

            view.onLoadMoreSuccess(newRecords);
        }

    }

    /**
     * Cancels both the plain tag and the tag suffixed with this presenter's hash code.
     */
    public void cancelRequests() {
        if (!StringUtils2.isEmpty(requestTag)) {
            HttpManager.getInstance().cancelRequestByTag(requestTag);
            HttpManager.getInstance().cancelRequestByTag(requestTag + this.hashCode());
        }
    }

    /**
     * The pingback is sent even when the view is gone, but deletion runs only while the view
     * exists, and the list reloads only after select-all.
     */
    public void deleteRecords(List<PlayRecord> toDelete, boolean isSelectAll, boolean isDeleteAll) {
        SpeakerPingback.sendShowPingback((new SpeakerPB2Statics()).setPage("history").setBlock("bottom_edit").setSeat("playrecord_edit_delete"), false);

        HistoryView view = viewRef.get();
        if (view != null) {
            HistoryController.getInstance().deleteViewHistory(toDelete, isSelectAll);

            if (isSelectAll) {
                view.refreshPageAfterClearSuccess();
                this.refreshList();
            }
        }
    }

    /**
     * Goes to the cloud only when adult verification passed and network info exists; otherwise it
     * shows the local list alone.
     */
    public void refreshOnStart() {
        if (PassportModuleHelper.isAdultVerified() && NetworkTypeUtils.getNetworkInfo(activityRef.get()) != null) {
            requestFirstPage(true, false);
        } else {
            this.refreshList();
        }
    }

    /**
     * The view always gets the local list at once. When not paused, the records also go to the
     * image fetch, and its success refilters and notifies again, so the view can receive the list
     * twice.
     */
    public void refreshList() {
        this.filterRecords();

        if (RuntimeFlags.isPaused()) {
            this.notifyLocalData();
        } else {
            this.notifyLocalData();
            this.logRecordIds(records);
            this.syncHelper.fetchImagesWhenLoggedOut(records, new HistoryCloudSync.ImageSyncCallback() {
                @Override
                public void onFinished() {
                    loadLocalThenSync();
                }
            });
        }
    }

    /**
     * Chooses the pingback seat: the next-page seat when RuntimeFlags is started, otherwise the
     * second-page seat while still on page 1.
     */
    public void loadMore() {
        if (RuntimeFlags.isStarted()) {
            SpeakerPingback.sendShowPingback((new SpeakerPB2Statics()).setPage("history").setBlock("playrecord_content").setSeat("playrecord_edit_nextpage"), false);
        } else if (page == 1) {
            SpeakerPingback.sendShowPingback((new SpeakerPB2Statics()).setPage("history").setBlock("playrecord_content").setSeat("playrecord_2nd"), false);
        }

        final int MAX_PAGE_LIMIT = 200;
        // Uses the same ceiling as onPageLoaded. page <= maxPage - 1 lets the last request fetch
        // page maxPage, for example page 9 to page 10 when defaultLevel is 20.
        int maxPage = (int) Math.ceil((double) MAX_PAGE_LIMIT / RuntimeFlags.defaultLevel);

        if (page <= maxPage - 1) {
            // With no cached network info, only a toast is shown and no request is sent.
            if (NetworkTypeUtils.getCachedNetworkInfo(QyContext.getAppContext()) == null) {
                HistoryView view = viewRef.get();
                if (view != null) {
                    view.stopPtrAndToastByLoadRemoteDataResult(false, R.string.no_net);
                }
                return;
            } else if (hasMore) {
                this.cancelRequests();
                // Cleared so that a failed load-more shows the failure toast in onError2.
                isRefreshing = false;
                requestTag = buildRequestTag(page + 1);
                HistoryController.getInstance().getCloudRC("onLoadMore", page + 1, false, new PageLoadAdapter(page + 1, false, this));
                return;
            } else {
                // No further pages: only the loading indicator stops.
                HistoryView view = viewRef.get();
                if (view != null) {
                    view.stopLoading();
                }
            }
        } else {
            // Past the page ceiling, null tells the view that nothing more is coming.
            HistoryView view = viewRef.get();
            if (view != null) {
                view.onLoadMoreSuccess(null);
            }
        }
    }

    public void onPullRefresh() {
        // The click pingback and the request happen only when network info exists.
        if (NetworkTypeUtils.getCachedNetworkInfo(QyContext.getAppContext()) == null) {
            HistoryView view = viewRef.get();
            if (view != null) {
                view.stopPtrAndToastByLoadRemoteDataResult(false, R.string.no_net);
            }
            return;
        }

        SpeakerPingback.sendClickPingback((new SpeakerPB2Statics()).setPage("history").setBlock("history"));

        // isRefreshing becomes false, so a failed pull refresh shows a toast.
        this.requestFirstPage(false, false);
    }
}
