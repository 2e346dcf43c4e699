/*
 * Loads watch-history records, splits them into today, last-seven-days and earlier blocks, and
 * hands the resulting item list to the view. Data always flows from the local store:
 * filterLocalDataSource copies and filters it into mRCList, then handleData groups it into
 * mItemEntities for display. When logged in, getCloudRC runs a chain in a fixed order: upload
 * pending additions, then push pending deletions, then download one page, and each callback calls
 * back into getCloudRC or writes the downloaded page locally before redrawing. When logged out,
 * missing images and live statuses are fetched per record and written back locally. The class also
 * sets up an ad page with the Cupid SDK in onViewCreated and tears it down in onDestroy.
 */
package org.velreren.video.playrecord.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdCardEvent;
import com.norvabex.cupid.constant.CupidPageType;
import com.norvabex.cupid.constant.SlotType;
import com.norvabex.cupid.model.CupidMemberParam;
import com.norvabex.cupid.model.CupidPageParam;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLException;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.net.HttpManager;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.playrecord.exbean.RC;
import org.velreren.video.module.playrecord.exbean.ViewHistory;
import org.velreren.video.playrecord.HistoryController;
import org.velreren.video.playrecord.callback.IDeleteRCCallback;
import org.velreren.video.playrecord.callback.IDownloadRCCallback;
import org.velreren.video.playrecord.callback.IDownloadRCImageCallback;
import org.velreren.video.playrecord.callback.IGetVerticalStatusCallback;
import org.velreren.video.playrecord.callback.IUploadRCCallback;
import org.velreren.video.playrecord.model.bean.ItemEntity;
import org.velreren.video.playrecord.model.bean.VerticalStatusInfo;
import org.velreren.video.playrecord.model.source.remote.IfaceGetRCImageTask;
import org.velreren.video.playrecord.model.source.remote.ViewHistoryRemoteSource;
import org.velreren.video.playrecord.utils.ConvertUtils;
import org.velreren.video.playrecord.utils.QosHelper;
import org.velreren.video.playrecord.utils.ViewHistoryUtils;
import org.velreren.video.playrecord.view.IPhoneViewHistoryView;
import org.velreren.video.qycloudrecord.R;
import org.velreren.video.utils.DeliverHelper;
import org.velreren.video.utils.Util;

@SuppressWarnings("AlibabaLowerCamelCaseVariableNaming")
public class PhoneViewHistoryPresenter implements IPhoneViewHistoryPresenter {

    public static final String TAG = "PhoneViewHistoryPresenter";

    /**
     * Read once when the class loads from the shared preference "page_size", defaulting to 20;
     * every download URL, the page limit in getMoreData and the trim in GetRCCallBack depend on
     * it.
     */
    private static final int PAGE_SIZE = SharedPreferencesFactory.get(QyContext.sAppContext, "page_size", 20);

    private Activity mActivity;
    private IPhoneViewHistoryView mView;
    private AdJsonDelegate mAdJsonDelegate;
    private Handler mHandler;
    /**
     * The filtered records from the local store; rebuilt from scratch by each
     * filterLocalDataSource call, never appended to across calls.
     */
    private List<ViewHistory> mRCList = new ArrayList<>();
    /**
     * The list shown by the view; cleared and refilled by classifyRCByTime, with an optional
     * header at index 0 from addCheckbox.
     */
    private List<ItemEntity> mItemEntities = new ArrayList<>();
    /**
     * The highest page that returned data; 1 after requestFirstPageData, and GetRCCallBack
     * advances it only when a later page is non-empty.
     */
    private int mPageNum = 1;
    /**
     * Tag of the newest download request, used by cancelLastRequest; it is empty when logged out
     * because getDownloadRCUrl returns "".
     */
    private String mLastRequestUrl;
    /**
     * When true, a failed download shows no toast; requestFirstPageData sets it from its argument
     * and getMoreData clears it.
     */
    private boolean mSilentLoading = true;
    /**
     * Cleared by a failed download and set again only by a successful one, so after an error
     * getMoreData sends nothing until some request succeeds.
     */
    private boolean mCanLoadNextPage = true;
    /**
     * True between onResume and onPause; onGetRCData redraws only while it is set.
     */
    private boolean mInViewHistoryUi = false;
    private String mRpage = "playrecord";
    /**
     * Page id returned by Cupid.initCupidPage, reused by onDestroy to deregister the delegate and
     * release the page.
     */
    private int mPageId;

    public PhoneViewHistoryPresenter(Activity activity, IPhoneViewHistoryView iPhoneViewHistoryView, Handler handler) {
        this.mActivity = activity;
        this.mHandler = handler;
        mView = iPhoneViewHistoryView;
        if(iPhoneViewHistoryView.isFromVideoHall()) {
            // The page name becomes "fyt_playrecord" for video-hall views, and every pingback sent
            // by this presenter carries it.
            mRpage = "fyt_" + mRpage;
        }
    }

    /**
     * Puts a single filter header item (viewType 2) at index 0 when there are items, or when the
     * list is empty but a short-video or done-live filter is on, so the header stays visible after
     * a filter hides every record.
     */
    private void addCheckbox() {
        List<ItemEntity> arrayList = new ArrayList<>();
        if (!StringUtils.isEmptyList(mItemEntities)
                || (StringUtils.isEmptyList(mItemEntities)
                    && (ViewHistoryUtils.ifFilterShortVideo(mActivity) || ViewHistoryUtils.ifFilterDoneLive(mActivity)))) {
            ItemEntity videoHeader = new ItemEntity("BLOCK_TYPE_CHECKBOX", null);
            videoHeader.setIsBlockBegin(true);
            videoHeader.setIsBlockEnd(true);
            videoHeader.viewType = 2;
            arrayList.add(videoHeader);
        }
        if (!StringUtils.isEmptyList(arrayList)) {
            mItemEntities.addAll(0, arrayList);
        }
    }

    /**
     * Inserts "_width_height" just before the last character with code 46 in the url, keeping that
     * character and the rest after the insert; any empty argument, or a url without that
     * character, gives "".
     */
    private String buildImgUrl(String url, String width, String height) {
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(width) || StringUtils.isEmpty(height)) {
            return "";
        }
        int lastIndexOf = url.lastIndexOf(46);
        if (lastIndexOf < 0) {
            return "";
        }
        return url.substring(0, lastIndexOf) + "_" + width + "_" + height + url.substring(lastIndexOf);
    }

    /**
     * Joins the records as "tvId_com" pairs separated by commas, skipping null entries; two
     * records with tvId a/com 1 and tvId b/com 2 give "a_1,b_2".
     */
    private String buildRcImageParam(List<RC> list) {
        if (StringUtils.isEmptyList(list)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        RC rc = list.get(0);
        if (rc != null) {
            sb.append(rc.tvId);
            sb.append("_");
            sb.append(rc.com);
        }
        for (int i = 1; i < list.size(); i++) {
            RC rc2 = list.get(i);
            if (rc2 != null) {
                sb.append(",");
                sb.append(rc2.tvId);
                sb.append("_");
                sb.append(rc2.com);
            }
        }
        return sb.toString();
    }

    @Override
    public void cancelLastRequest() {
        if (!StringUtils.isEmpty(mLastRequestUrl)) {
            HttpManager.getInstance().cancelRequestByTag(mLastRequestUrl);
        }
    }

    /**
     * Null records are dropped, and records keep their mRCList order inside each block.
     */
    private void classifyRCByTime(List<ViewHistory> list) {
        mItemEntities.clear();
        List<ItemEntity> arrayList = new ArrayList<>();
        List<ItemEntity> arrayList2 = new ArrayList<>();
        List<ItemEntity> arrayList3 = new ArrayList<>();
        for (ViewHistory viewHistory : list) {
            if (viewHistory != null) {
                // The range code decides the block: 0 is today, -1 is within the last seven days,
                // anything else is earlier.
                int rCTimeRange = getRCTimeRange(viewHistory.addtime);
                if (rCTimeRange == 0) {
                    arrayList.add(new ItemEntity("BLOCK_TODAY_STATE", viewHistory));
                } else if (rCTimeRange == -1) {
                    arrayList2.add(new ItemEntity("BLOCK_LAST_WEEK_STATE", viewHistory));
                } else {
                    arrayList3.add(new ItemEntity("BLOCK_TYPE_EARLIER", viewHistory));
                }
            }
        }
        // Each non-empty block marks its first item as a block start and its last as a block end;
        // a block with one item gets both flags.
        if (!StringUtils.isEmptyList(arrayList)) {
            arrayList.get(0).setIsBlockBegin(true);
            arrayList.get(arrayList.size() - 1).setIsBlockEnd(true);
        }
        if (!StringUtils.isEmptyList(arrayList2)) {
            arrayList2.get(0).setIsBlockBegin(true);
            arrayList2.get(arrayList2.size() - 1).setIsBlockEnd(true);
        }
        if (!StringUtils.isEmptyList(arrayList3)) {
            arrayList3.get(0).setIsBlockBegin(true);
            arrayList3.get(arrayList3.size() - 1).setIsBlockEnd(true);
        }
        // Blocks are appended in fixed order, today first, then last week, then earlier.
        mItemEntities.addAll(arrayList);
        mItemEntities.addAll(arrayList2);
        mItemEntities.addAll(arrayList3);
    }

    /**
     * Keeps only records that ViewHistoryUtils reports as live online; non-live records are
     * removed as well, and null entries stay.
     */
    private void filterDoneLive() {
        Iterator<ViewHistory> it = mRCList.iterator();
        while (it.hasNext()) {
            ViewHistory viewHistory = it.next();
            if (viewHistory != null && !ViewHistoryUtils.isOnlineLive(viewHistory)) {
                it.remove();
            }
        }
    }

    private void filterLocalDataSource() {
        // The full view-history source is used only outside the region modes and outside the video
        // hall; otherwise the play-record source is read.
        List<ViewHistory> list = (!ModeContext.isTaiwanMode() && !mView.isFromVideoHall() && !ModeContext.isPPSShortVideoMode()) ? HistoryController.getAllViewHistoryInLocal() : HistoryController.getAllPlayRecordInLocal();
        mRCList.clear();
        if (!StringUtils.isEmptyList(list)) {
            mRCList.addAll(list);
            if (Util.isQixiuDisabled()) {
                Iterator<ViewHistory> it = mRCList.iterator();
                while (it.hasNext()) {
                    ViewHistory next = it.next();
                    // When Util.isQixiuDisabled() returns true, records of type 4 are removed
                    // before any other filter runs.
                    if (next != null && next.type == 4) {
                        it.remove();
                    }
                }
            }
            // Video-hall views skip the short-video filter, so they keep every record that is not
            // type 4.
            if (mView.isFromVideoHall()) {
                return;
            }
            if (ViewHistoryUtils.ifFilterShortVideo(mActivity)) {
                Iterator<ViewHistory> it2 = mRCList.iterator();
                while (it2.hasNext()) {
                    ViewHistory next2 = it2.next();
                    if (next2 != null && !ViewHistoryUtils.isLongVideo(next2)) {
                        it2.remove();
                    }
                }
            }
        }
    }

    /**
     * Runs at most one network step per call, and the sync callbacks call back in to do the next
     * one. Pending additions are uploaded first, then, while syncDelete is true, pending deletions
     * are sent, and only then is the page downloaded. SyncDeletedRCCallBack passes false, so the
     * download follows without re-checking deletions. Nothing happens when logged out or when the
     * activity or view is null.
     */
    private void getCloudRC(boolean syncDelete, int pageNum) {
        if (mActivity == null || mView == null || !isLogin()) {
            return;
        }
        String authCookie = Util.getAuth();
        if (HistoryController.hasAddedViewHistoryToSync()) {
            ViewHistoryRemoteSource.uploadRCToCloud(mActivity, true, authCookie, ModeContext.getSysLang(), 0, new SyncAddedRCCallBack(pageNum), false);
        } else if (syncDelete && HistoryController.hasDeletedViewHistoryToSync()) {
            // These two exact values from HistoryController select the call that sends an empty id
            // list with 100 as its fourth argument, instead of the concrete list of deleted
            // records.
            if (HistoryController.getDeletedRCToSync(mActivity).equals("-1_-1_-1") || HistoryController.getDeletedRCToSync(mActivity).equals("-1_-1")) {
                ViewHistoryRemoteSource.deleteCloudRC(true, authCookie, "", 100, 0, new SyncDeletedRCCallBack(pageNum), false);
            } else {
                ViewHistoryRemoteSource.deleteCloudRC(true, authCookie, HistoryController.getDeletedRCToSync(mActivity), 0, 0, new SyncDeletedRCCallBack(pageNum), false);
            }
        } else {
            // The two filter switches go to the server as 1 or 0, so a logged-in download is
            // already filtered; the local filters then run again on the stored result.
            ViewHistoryRemoteSource.downloadCloudRC(ViewHistoryUtils.ifFilterShortVideo(mActivity) ? 1 : 0, ViewHistoryUtils.ifFilterDoneLive(mActivity) ? 1 : 0, pageNum, PAGE_SIZE, new GetRCCallBack(pageNum), false, mView.isFromVideoHall());
        }
    }

    private String getDownloadRCUrl(int pageNum) {
        if (!isLogin()) {
            return "";
        }
        // Built with the same arguments as the download in getCloudRC, so the tag saved in
        // mLastRequestUrl matches the request that cancelLastRequest targets.
        return ViewHistoryRemoteSource.buildDownloadUrl(ViewHistoryUtils.ifFilterShortVideo(mActivity) ? 1 : 0, ViewHistoryUtils.ifFilterDoneLive(mActivity) ? 1 : 0, pageNum, PAGE_SIZE, false, mView.isFromVideoHall());
    }

    /**
     * Runs only for type 1 records with no image url, so a second call after the images arrive has
     * nothing to request.
     */
    private void getImagesFromCloudWhenNoLogin(List<ViewHistory> list) {
        DebugLog.d(TAG, "getImagesFromCloudWhenNoLogin");
        if (list == null || list.isEmpty()) {
            return;
        }
        List<RC> arrayList = new ArrayList<>();
        for (ViewHistory viewHistory : list) {
            if (viewHistory != null && viewHistory.type == 1 && StringUtils.isEmpty(viewHistory.videoImageUrl)) {
                arrayList.add(ConvertUtils.viewHistoryToRC(viewHistory));
            }
        }
        if (StringUtils.isEmptyList(arrayList)) {
            return;
        }
        requestRCImages(mActivity, arrayList, new IDownloadRCImageCallback() {
            @Override
            public void getRCImageSuccess(List<IfaceGetRCImageTask.RCImageUrl> list) {
                if (StringUtils.isEmptyList(list)) {
                    DebugLog.d(TAG, "getRCImage Error");
                    return;
                }
                // Matches each record to a result by tvId against tvIdQipu and stores the original
                // url plus the 220x124 and 180x236 variants from buildImgUrl; unmatched records
                // keep an empty image.
                for (RC rc : arrayList) {
                    for (IfaceGetRCImageTask.RCImageUrl rCImageUrl : list) {
                        if (rc.tvId.equals(rCImageUrl.tvIdQipu)) {
                            rc.videoImageUrl = rCImageUrl.videoImageUrl;
                            rc.img220124 = buildImgUrl(rCImageUrl.videoImageUrl, "220", "124");
                            rc.img180236 = buildImgUrl(rCImageUrl.videoImageUrl, "180", "236");
                            break;
                        }
                    }
                    DebugLog.d(TAG, "getRCImageSuccess: ", rc.img220124);
                }
                // The updated records are written to the local store and the list is rebuilt from
                // it, not from the in-memory RC objects.
                HistoryController.addPlayRecordToLocal(arrayList, "getImagesFromCloudWhenNoLogin");
                refreshAfterGetImagesWhenNoLogin();
            }

            @Override
            public void getRCImageFailed() {
                DebugLog.d(TAG, "getRCImage onNetWorkException");
            }
        }, false);
    }

    /**
     * Collects type 4 and 5 records that have a tvId and builds an "id_type" list for one status
     * request; records tvId 7 type 4 and tvId 9 type 5 give "7_4,9_5".
     */
    private void getLiveStatusFromCloud(List<ViewHistory> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<ViewHistory> arrayList = new ArrayList<>();
        StringBuilder idTypeParam = new StringBuilder();
        int count = 0;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ViewHistory viewHistory = list.get(i);
            if (!(viewHistory == null || StringUtils.isEmpty(viewHistory.tvId))) {
                if (viewHistory.type == 4 || viewHistory.type == 5) {
                    arrayList.add(viewHistory);
                    count++;
                    if (count == 1) {
                        idTypeParam.append(viewHistory.tvId);
                        idTypeParam.append("_");
                        idTypeParam.append(viewHistory.type);
                    } else if (count > 1) {
                        idTypeParam.append(",");
                        idTypeParam.append(viewHistory.tvId);
                        idTypeParam.append("_");
                        idTypeParam.append(viewHistory.type);
                    }
                }
            }
        }
        if (StringUtils.isEmpty(idTypeParam.toString())) {
            return;
        }
        DebugLog.d(TAG, "getLiveStatusFromCloud: id_type =", idTypeParam.toString());
        ViewHistoryRemoteSource.getVerticalStatus(idTypeParam.toString(), new IGetVerticalStatusCallback() {
            @Override
            public void getStatusSuccess(List<VerticalStatusInfo> list) {
                if (StringUtils.isEmpty(list)) {
                    DebugLog.d(TAG, "getLiveStatusFromCloud faild!");
                    return;
                }
                // Copies the first status whose id equals the record's tvId; records with no match
                // keep their old status.
                for (ViewHistory viewHistory : arrayList) {
                    for (VerticalStatusInfo verticalStatusInfo : list) {
                        if (!(StringUtils.isEmpty(viewHistory.tvId) || verticalStatusInfo == null || StringUtils.isEmpty(verticalStatusInfo.id) || !viewHistory.tvId.equals(verticalStatusInfo.id))) {
                            viewHistory.status = verticalStatusInfo.status;
                            break;
                        }
                    }
                }
                DebugLog.d(TAG, "getLiveStatusFromCloud success!");
                // Saves the updated records, then redraws with firstLoad false, which applies the
                // done-live filter and does not request statuses again.
                HistoryController.addViewHistoryToLocal(arrayList);
                showLocalData(false);
            }

            @Override
            public void getStatusFailed() {
                DebugLog.log(TAG, "get live status fail");
            }
        }, false);
    }

    //播放记录过滤日期区间
    private int getRCTimeRange(long history_time) {
        // Adding 0 days leaves today equal to the current time, while lastSeven is the same time
        // of day seven days back.
        Calendar today = Calendar.getInstance();
        today.add(Calendar.DATE, 0);
        Calendar lastSeven = Calendar.getInstance();
        lastSeven.add(Calendar.DATE, -7);
        Calendar historyTime = Calendar.getInstance();
        // addtime is in seconds, so it is scaled to milliseconds for Date.
        historyTime.setTime(new Date(history_time * 1000L));
        // Same calendar year and day of year gives 0; otherwise the full instant is compared, so a
        // record from three days ago gives -1, and one exactly seven days old or older gives -2.
        if (historyTime.get(Calendar.YEAR) == today.get(Calendar.YEAR) && historyTime.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            return 0;
        } else if (historyTime.compareTo(lastSeven) > 0) {
            return -1;
        } else {
            return -2;
        }
    }

    /**
     * Regroups the current mRCList and pushes the whole item list to the view; the header is added
     * only outside the video hall.
     */
    private void handleData(String method) {
        DebugLog.d(TAG, "handleData from ", method);
        classifyRCByTime(mRCList);
        if (mView != null) {
            if (!mView.isFromVideoHall()) {
                addCheckbox();
            }
            mView.getLocalDataSuccess(mItemEntities);
        }
    }

    /**
     * The order matters: the SDK status and member status are set before the page is created, and
     * the delegate is registered with the new page id before the banner-show event is fired.
     * mAdJsonDelegate must already exist, which onViewCreated ensures.
     */
    private void initAdvertise() {
        DebugLog.d(TAG, "init Advertise");
        int network;
        String networkStr = NetWorkTypeUtils.getNetWorkType(mActivity);
        try {
            // A network type that does not parse as a number is reported as 0.
            network = StringUtils.toInt(networkStr, 0);
        } catch (NumberFormatException e) {
            network = 0;
            ExceptionUtils.printStackTrace(e);
        }
        JSONObject jsonStatus = new JSONObject();
        try {
            jsonStatus.put("network", network);
            jsonStatus.put("locale", ViewHistoryUtils.getLocalMod());
            Cupid.setSdkStatus(jsonStatus.toString());
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        DebugLog.i(TAG, "network = ", jsonStatus.toString(), "locale = ", ViewHistoryUtils.getLocalMod());

        // set member status
        setMemberStatus();

        // init cupid page
        int pageType = CupidPageType.PAGE_TYPE_PLAY_HISTORY.value();
        CupidPageParam cupidPageParam = new CupidPageParam(pageType);
        mPageId = Cupid.initCupidPage(cupidPageParam);
        Cupid.registerJsonDelegate(mPageId, SlotType.SLOT_TYPE_PAGE.value(), mAdJsonDelegate);
        Cupid.onAdCardEvent(mPageId, AdCardEvent.AD_CARD_EVENT_HISTORY_BANNER_SHOW);
    }

    private void onAuthError() {
        ToastUtils.defaultToast(mActivity, mActivity.getResources().getString(R.string.my_main_login_password_has_changed), 0);
    }

    private void refreshAfterGetImagesWhenNoLogin() {
        filterLocalDataSource();
        if (ViewHistoryUtils.ifFilterDoneLive(mActivity)) {
            filterDoneLive();
        }
        handleData("refreshAfterGetImagesWhenNoLogin");
    }

    /**
     * Runs the image task with the "tvId_com" list from buildRcImageParam. A network error whose
     * cause is an SSLException sends the same request again with isRetry true. Any other error
     * reports failure to the callback, and a failure during a retry is also reported as HTTP
     * quality data.
     */
    private void requestRCImages(final Context context, final List<RC> list, final IDownloadRCImageCallback iDownloadRCImageCallback, final boolean isRetry) {
        IfaceGetRCImageTask task = new IfaceGetRCImageTask();
        task.todo2(context, "TAG_RC_GET_IMAGE", task.new ParserImp() {
            @Override
            public boolean isSuccessData(Object object) {
                return object instanceof List;
            }
        }, new IDataTask.AbsOnAnyTimeCallBack() {
            @Override
            public void onNetWorkException(Object... objArr) {
                HttpException e = (HttpException) objArr[0];
                if (e == null || e.getCause() == null || !(e.getCause() instanceof SSLException)) {
                    iDownloadRCImageCallback.getRCImageFailed();
                } else {
                    requestRCImages(context, list, iDownloadRCImageCallback, true);
                    QosHelper.deliverQosViewHistory(context, e);
                }
                if (isRetry) {
                    QosHelper.deliverQosViewHistoryHttp(context, e);
                }
            }

            @Override
            public void onPostExecuteCallBack(Object... objArr) {
                // A result is treated as a list of image urls only when the array is not empty; an
                // empty result counts as a failure.
                if (!StringUtils.isEmptyArray(objArr)) {
                    List<IfaceGetRCImageTask.RCImageUrl> list = (List<IfaceGetRCImageTask.RCImageUrl>) objArr[0];
                    iDownloadRCImageCallback.getRCImageSuccess(list);
                    return;
                }
                iDownloadRCImageCallback.getRCImageFailed();
            }
        }, buildRcImageParam(list), isRetry);
    }

    private void resetPageNum() {
        mPageNum = 1;
    }

    /**
     * The user id is sent only together with a cookie; a null cookie, or being logged out, sends
     * both as null alongside the VIP status.
     */
    private void setMemberStatus() {
        short vipStatus = ViewHistoryUtils.getVipInfo();
        String id = null;
        String cookie = null;
        if (isLogin()) {
            id = ViewHistoryUtils.getUserId();
            cookie = ViewHistoryUtils.getAuthCookie();
        }
        if (cookie == null) {
            id = null;
        }
        DebugLog.i(TAG, "setMemberStatus() ###  vip =", vipStatus, " passport id = ", id, " passport cookie =", cookie);
        CupidMemberParam cupidMemberParam = new CupidMemberParam(vipStatus, id, cookie);
        Cupid.setMemberStatus(cupidMemberParam);
    }

    @Override
    public void deleteData(List<ItemEntity> arrayList, boolean deleteAll) {
        List<ViewHistory> deleteList = new ArrayList<>();
        List<Integer> deleteIndexList = new ArrayList<>();
        int listSize = arrayList.size();
        for (int i = 0; i < listSize; i++) {
            ItemEntity entity = arrayList.get(i);
            if (entity != null && entity.viewType == 1 && entity.getViewHistory() != null) {
                if (deleteAll) {
                    deleteList.add(entity.getViewHistory());
                } else if (entity.getViewHistory().isToDelete()) {
                    deleteList.add(entity.getViewHistory());
                    deleteIndexList.add(i);
                }
            }
        }
        // The pingback is sent even when nothing was chosen.
        sendPingback("20", mRpage, "playrecord_edit_delete", "bottom_edit");
        if (StringUtils.isEmptyList(deleteList)) {
            ToastUtils.defaultToast(mActivity, R.string.phone_download_no_choose_data);
        } else {
            HistoryController.deleteViewHistoryInLocalAndCloud(mActivity, deleteList, deleteAll);
            if (!deleteAll) {
                // A partial delete lets the view remove the cells by index; deleting all leaves
                // delete mode and reloads from the local store instead.
                mView.deleteCell(deleteIndexList);
            } else if (this.mView != null) {
                mView.exitDeleteState(false, true);
                showLocalData(false);
            }
        }
    }

    @Override
    public void getMoreData(boolean from_next_page) {
        if (from_next_page) {
            sendPingback("20", mRpage, "playrecord_edit_nextpage", "playrecord_content");
        } else if (mPageNum == 1) {
            sendPingback("20", mRpage, "playrecord_2nd", "playrecord_content");
        }
        // at most 200 records can be paged through
        if (mPageNum > Math.ceil(200 * 1.0 / PAGE_SIZE) - 1) {
            DebugLog.d(TAG, "reach max page limit!");
            if (this.mView == null) {
                return;
            }
            // Passing null tells the view that no further records follow.
            this.mView.onGetViewHistorySuccess(null, false);
            return;
        }
        if (NetWorkTypeUtils.getAvailableNetWorkInfo(mActivity) == null) {
            if (this.mView == null) {
                return;
            }
            this.mView.onError();
            ToastUtils.defaultToast(mActivity, R.string.no_net);
            return;
        }
        int currentRequestPageNum = mPageNum + 1;
        DebugLog.d(TAG, "getMoreData # currentRequestPageNum=", currentRequestPageNum, ", canLoadNextPage=", mCanLoadNextPage);
        // While the previous page failed, this does nothing until a later request succeeds.
        if (mCanLoadNextPage) {
            cancelLastRequest();
            mSilentLoading = false;
            // The tag is saved before the request starts so that a later cancelLastRequest can
            // reach it.
            mLastRequestUrl = getDownloadRCUrl(currentRequestPageNum);
            getCloudRC(true, currentRequestPageNum);
        }
    }

    @Override
    public void getNewData() {
        DeliverHelper.deliverNewShowPingback(mActivity, mRpage, "2");
        DebugLog.d(TAG, "getNewData");
        if (NetWorkTypeUtils.getAvailableNetWorkInfo(mActivity) == null) {
            if (this.mView != null) {
                this.mView.onError();
            }
            ToastUtils.defaultToast(mActivity, R.string.no_net);
            return;
        }
        requestFirstPageData(false);
    }

    @Override
    public boolean isLogin() {
        // Asks the passport module with request code 100 and unboxes the result as the login
        // state.
        return (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100));
    }

    @Override
    public void loadData(boolean useCache) {
        DebugLog.d(TAG, "loadData");
        showLocalData(true);
        if (useCache && isLogin()) {
            if (NetWorkTypeUtils.getAvailableNetWorkInfo(mActivity) != null) {
                requestFirstPageData(true);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isFilter) {
        if (mActivity == null) {
            return;
        }
        String block = "";
        if (compoundButton.getId() == R.id.filter_short_video_checkbox) {
            // The pingback block depends on which checkbox changed and its new state; any other
            // button sends an empty block.
            block = isFilter ? "playrecord_nshortvideo" : "playrecord_shortvideo";
        } else if (compoundButton.getId() == R.id.filter_done_live_checkbox) {
            block = isFilter ? "playrecord_nlive" : "playrecord_live";
        }
        sendPingback("20", mRpage, block, "top_edit");
        // When logged in with a network, the list is reloaded from page 1 so the server applies
        // the filter; otherwise the local filters are applied again to the stored data.
        if (isLogin() && NetWorkTypeUtils.getAvailableNetWorkInfo(mActivity) != null) {
            requestFirstPageData(false);
        } else {
            showLocalData(false);
        }
    }

    @Override
    public void onDestroy() {
        DebugLog.d(TAG, "onDestroy");
        sendPingback("20", mRpage, "playrecord_back", "top_edit");
        // Uses the page id and delegate from initAdvertise; the delegate is released only after it
        // is deregistered.
        Cupid.deregisterJsonDelegate(mPageId, SlotType.SLOT_TYPE_PAGE.value(), mAdJsonDelegate);
        Cupid.uninitCupidPage(mPageId);
        mAdJsonDelegate = null;
    }

    @Override
    public void onGetRCData(List<ViewHistory> list) {
        if (StringUtils.isEmptyList(list)) {
            return;
        }
        HistoryController.clearViewHistoryInLocal();
        HistoryController.addViewHistoryToLocal(list);
        if (mInViewHistoryUi) {
            if (mView != null) {
                mView.setRefreshModeByLoginStatus();
            }
            showLocalData(false);
        }
    }

    @Override
    public void onPause() {
        DebugLog.d(TAG, "onPause");
        cancelLastRequest();
        mInViewHistoryUi = false;
    }

    @Override
    public void onResume() {
        mInViewHistoryUi = true;
        if (this.mView != null && !this.mView.isFromVideoHall()) {
            DeliverHelper.deliverNewShowPingback(mActivity, mRpage, "0");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        DebugLog.d(TAG, "onViewCreated");
        if (!mView.isFromVideoHall()) {
            mAdJsonDelegate = new AdJsonDelegate(mHandler);
            initAdvertise();
            if (ViewHistoryUtils.ifFilterShortVideo(mActivity)) {
                DeliverHelper.sendPingback(mActivity, "21", mRpage, "playrecord_shortvideo_select", "");
                // After the short-video pingback, the done-live pingback still follows when that
                // filter is on and the region mode check is false; either filter can send its
                // pingback on its own.
                if (!ViewHistoryUtils.ifFilterDoneLive(mActivity) || ModeContext.isTaiwanMode()) {
                    return;
                }
            } else if (!ViewHistoryUtils.ifFilterDoneLive(mActivity) || ModeContext.isTaiwanMode()) {
                return;
            }
            DeliverHelper.sendPingback(mActivity, "21", mRpage, "playrecord_live_select", "");
        }
    }

    /**
     * Always starts again from page 1 and cancels any request still running, so only the newest
     * first-page load reports back.
     */
    public void requestFirstPageData(boolean silent) {
        cancelLastRequest();
        resetPageNum();
        // A silent load (used for cached loads) does not show a toast when the download
        // fails.
        mSilentLoading = silent;
        mLastRequestUrl = getDownloadRCUrl(mPageNum);
        getCloudRC(true, mPageNum);
    }

    public void sendPingback(String t, String rpage, String rseat, String block) {
        DeliverHelper.deliverNewPingbackByParams(mActivity, t, rpage, block, rseat, "", "", "", "", "");
    }

    @Override
    public void showLocalData(boolean firstLoad) {
        filterLocalDataSource();
        if (!isLogin()) {
            getImagesFromCloudWhenNoLogin(mRCList);
        }
        // When not logged in on the first load (firstLoad true), the done-live filter is held back because
        // live statuses have not been fetched yet. getLiveStatusFromCloud then redraws with firstLoad
        // false, which applies the filter to the updated statuses.
        if (ViewHistoryUtils.ifFilterDoneLive(mActivity) && (isLogin() || !firstLoad)) {
            filterDoneLive();
        }
        handleData("showLocalData");
        // This only runs when firstLoad is true. The status callback calls showLocalData(false), so it
        // does not request the statuses again.
        if (!isLogin() && firstLoad) {
            getLiveStatusFromCloud(mRCList);
        }
    }

    /**
     * Inner class, so it reads and writes the presenter's paging and loading flags. page is the
     * page number captured when the request was made.
     */
    public class GetRCCallBack implements IDownloadRCCallback<ViewHistory> {
        private int page;

        public GetRCCallBack(int page) {
            this.page = page;
        }

        @Override
        public void onError(String errorCode) {
            DebugLog.d(TAG, "GetRCCallBack onError! error code = ", errorCode);
            if (mActivity == null) {
                return;
            }
            // Error code "E00005" always shows the password-changed toast, even during a silent
            // load.
            if (errorCode != null && errorCode.equals("E00005")) {
                onAuthError();
            } else {
                if (!mSilentLoading) {
                    ToastUtils.defaultToast(mActivity, R.string.phone_my_record_toast_load_data_fail, 0);
                }
            }
            if (mView == null) {
                return;
            }
            mView.onError();
            // Blocks getMoreData until some later download succeeds.
            mCanLoadNextPage = false;
        }

        @Override
        public void onSuccess(List<ViewHistory> data) {
            if (data == null) {
                return;
            }
            if (mActivity == null) {
                return;
            }
            // Page 1 replaces the whole local store; later pages are added to it.
            if (page == 1) {
                HistoryController.clearViewHistoryInLocal();
                HistoryController.addViewHistoryToLocal(data);
                showLocalData(false);
                if (mView == null) {
                    return;
                }
                if (!mView.isFromVideoHall()) {
                    DeliverHelper.sendPingback(mActivity, "22", mRpage, "", "");
                }
                mView.onError();
            } else {
                if (mView == null) {
                    return;
                }
                // Read before the redraw so that the view can keep its select-all state for the
                // new rows.
                boolean isSelectAll = mView.isAllSelected();
                // trim the last page so that no more than 200 records are kept
                if (page * PAGE_SIZE > 200 && data.size() >= (200 - (page - 1) * PAGE_SIZE)) {
                    data = data.subList(0, 200 - (page - 1) * PAGE_SIZE);
                }
                HistoryController.addViewHistoryToLocal(data);
                showLocalData(false);
                if (!StringUtils.isEmptyList(data)) {
                    // mPageNum advances only on a non-empty page, so an empty page leaves the next
                    // request pointing at the same page number.
                    mPageNum = page;
                }
                mView.onGetViewHistorySuccess(data, isSelectAll);
            }
            mCanLoadNextPage = true;
        }
    }

    /**
     * Continues the sync chain after pending additions are uploaded, keeping the same page number.
     */
    public class SyncAddedRCCallBack implements IUploadRCCallback {
        private int page;

        public SyncAddedRCCallBack(int page) {
            this.page = page;
        }

        @Override
        public void onUploadError(String errorCode, int errorNo) {
            // Sync errors always show a toast, whatever mSilentLoading says, unless the view is
            // already gone.
            DebugLog.d(TAG, "SyncAddedRCCallBack # 播放记录页面 - onUploadError");
            if (mView == null) {
                return;
            }
            mView.onError();
            if (errorCode != null && errorCode.equals("E00005")) {
                onAuthError();
            } else {
                ToastUtils.defaultToast(mActivity, R.string.phone_my_record_toast_sync_fail_new, 0);
            }
        }

        @Override
        public void onUploadSuccess() {
            DebugLog.d(TAG, "SyncAddedRCCallBack # 播放记录页面 - onUploadSuccess");
            // Re-enters getCloudRC with syncDelete true, so pending deletions are sent next if any
            // remain.
            getCloudRC(true, page);
        }
    }

    public class SyncDeletedRCCallBack implements IDeleteRCCallback {
        private int page;

        public SyncDeletedRCCallBack(int page) {
            this.page = page;
        }

        @Override
        public void onDeleteError(String errorCode, int errorNo) {
            DebugLog.d(TAG, "SyncDeletedRCCallBack # 播放记录页面 - onDeleteError");
            if (mView == null) {
                return;
            }
            mView.onError();
            if (mActivity == null) {
                return;
            }
            if (errorCode != null && errorCode.equals("E00005")) {
                onAuthError();
            } else {
                ToastUtils.defaultToast(mActivity, R.string.phone_my_record_toast_sync_fail_new, 0);
            }
        }

        @Override
        public void onDeleteSuccess() {
            DebugLog.d(TAG, "SyncDeletedRCCallBack # 播放记录页面 - onDeleteSuccess");
            // Passes false so that the next step downloads the page instead of sending deletions
            // again.
            getCloudRC(false, page);
        }
    }
}
