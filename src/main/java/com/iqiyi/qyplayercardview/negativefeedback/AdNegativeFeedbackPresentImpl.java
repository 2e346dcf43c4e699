/*
 * Drives the ad negative feedback panel as the presenter behind an IAdNegativeFeedbackView.
 * setData stores the ad's CupidFeedBackClickData and parses the category JSON into it, and the
 * view and adapters then call back here to open the main, not-like and report views and to report
 * picks. A pick goes to the registered OnNegativeItemClickListener, or straight to Cupid.onAdEvent
 * when none is set. The report path (submit) and the not-like path (a delayed WorkHandler message)
 * both end in onFeedbackComplete, which removes the ad from its CustomADCardV3DataMgr and tells
 * the OnFeedbackCompleteListener. setData must run before showNotLikeView, showReportView or any
 * report, since these read mCupidData.mData directly.
 */
package com.iqiyi.qyplayercardview.negativefeedback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.negativefeedback.proxy.AdNegativeFeedbackMainViewProxy;
import com.iqiyi.qyplayercardview.repositoryv3.CustomADCardV3DataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.VideoContentDataV3Entry;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.iqiyi.video.qyplayersdk.cupid.data.model.NegativeFeedbackCategoryData;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.ToastUtils;

/**
 * Presenter for the ad negative feedback panel. It fills the view from the PriveMex feedback
 * categories and reports "not like" and report picks. On completion it removes the ad from the
 * card data manager and notifies the listener.
 */
public class AdNegativeFeedbackPresentImpl implements AdNegativeFeedbackContract.IAdNegativeFeedbackPresenter {

    private final static String TAG = "AdNegativeFeedbackPresentImpl";

    /**
     * Message what code that WorkHandler turns into clickNotLikeItem; notLikeItemClick sends it
     * with a 400 ms delay.
     */
    public static final int EVENT_CLICK_NOT_LIKE_ITEM = 0;
    private AdNegativeFeedbackContract.IAdNegativeFeedbackView mNegativeFeedbackView;
    private Context mContext;
    private CupidFeedBackClickData mCupidData;
    private AdNegativeFeedbackContract.IAdNegativeFeedbackPresenter.OnFeedbackCompleteListener mFeedbackListener;
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the presenter.
     */
    private WorkHandler mWorkHandler;
    /**
     * Raw JSON array text from setData; it is only read there, for parsing.
     */
    private String mFeedbackStr;
    private ExternalEventCallback mExternalEventCallback;
    /**
     * Id of the last report item tapped, or -1 for none; set by reportItemClick, reset by
     * showReportView(false) and read by submit to decide what to send.
     */
    private int mReportId = -1;
    private OnNegativeItemClickListener mOnNegativeClickListener;

    public AdNegativeFeedbackPresentImpl(Context context, AdNegativeFeedbackContract.IAdNegativeFeedbackView view,
                                         OnFeedbackCompleteListener l) {
        mWorkHandler = new WorkHandler(this);
        mNegativeFeedbackView = view;
        mContext = context;
        mFeedbackListener = l;
        // Registers this presenter with the view so its clicks come back here; skipped when no
        // view is given.
        if(mNegativeFeedbackView != null){
            mNegativeFeedbackView.setPresenter(this);
        }
    }

    @Override
    public void setData(CupidFeedBackClickData data , String str) {
        mCupidData = data;
        mFeedbackStr = str;
        // Parsing runs only for non-empty text and when a PriveMex is present, and mCupidData
        // itself must be non-null. The result, which is null when parsing fails, is handed to
        // setFeedbackCategoryDatas.
        if(!TextUtils.isEmpty(mFeedbackStr) && mCupidData.mData != null){
            ArrayList<NegativeFeedbackCategoryData> feedbackItems = paraseCupidFeedbackJson(mFeedbackStr);
            mCupidData.mData.setFeedbackCategoryDatas(feedbackItems);
        }
    }

    @Override
    public void setOnNegativeItemClickListener(OnNegativeItemClickListener l) {
        mOnNegativeClickListener = l;
    }

    @Override
    public void setExternalEventCallback(ExternalEventCallback cb) {
        mExternalEventCallback = cb;
    }

    @Override
    public void pauseOrPlay(boolean pause) {
        // Does nothing until setExternalEventCallback has supplied a callback.
        if(mExternalEventCallback != null){
            mExternalEventCallback.pauseOrStart(pause);
        }
    }

    @Override
    public void showNotLikeView(boolean b) {
        if(b){
            if(mNegativeFeedbackView != null){
                mNegativeFeedbackView.showNotLikeView(true);
                // Data is pushed after the view is made visible, taken from the PriveMex that
                // setData stored.
                mNegativeFeedbackView.setNotLikeData(mCupidData.mData);
            }
        }else{
            if(mNegativeFeedbackView != null){
                mNegativeFeedbackView.showNotLikeView(false);
            }
        }
    }

    @Override
    public void showReportView(boolean b) {
        // Opening fills the report view and asks for a pause even when no view is attached.
        // Closing resets mReportId to -1, so a later submit sends nothing unless a new item is
        // picked.
        if(b){
            if(mNegativeFeedbackView != null) {
                mNegativeFeedbackView.showReportView(true);
                mNegativeFeedbackView.setReportData(mCupidData.mData);
            }
            //暂停视频
            pauseOrPlay(true);
        }else{
            mReportId = -1;
            if(mNegativeFeedbackView != null) {
                mNegativeFeedbackView.showReportView(false);
            }
        }
    }

    /**
     * Sends the chosen report item, then closes the report view, completes the feedback and shows
     * a toast. The last three steps also run when mReportId is -1, and then nothing is sent.
     * Sending has to come first, because showReportView(false) clears mReportId. Example: after
     * reportItemClick(11999, true) the text typed in the view goes along; any other id sends an
     * empty string.
     */
    @Override
    public void submit() {
        //上报数据
        if(mReportId == 11999){
            String reportText = mNegativeFeedbackView.getReportText();
            negativeFeedbackClickEvent(mReportId, reportText);
        }else if(mReportId != -1){
            negativeFeedbackClickEvent(mReportId, "");
        }
        showReportView(false);
        onFeedbackComplete();
        //展示Toast
        ToastUtils.defaultToast(mContext ,R.string.player_ad_feed_back_reported_tip_text);
    }

    @Override
    public void showOrHide(boolean b) {
        if(mNegativeFeedbackView != null){
            mNegativeFeedbackView.showOrHide(b);
        }
    }

    @Override
    public boolean onKeyBack() {
        // The back key counts as consumed only when a view exists and the view itself handles it.
        return mNegativeFeedbackView != null && mNegativeFeedbackView.onKeyBack();
    }

    /**
     * Gate for showMainView: true only when the PriveMex holds a non-null, non-empty category
     * list.
     */
    private boolean canShow(){
        boolean show = mCupidData != null && mCupidData.mData != null
                && mCupidData.mData.getFeedbackDatas() != null
                && !mCupidData.mData.getFeedbackDatas().isEmpty();
        if(show){
            DebugLog.i(TAG,"negative feedback data is not null or empty");
        }
        return show;
    }

    @Override
    public void showMainView(boolean isShow , View rl , AdNegativeFeedbackMainViewProxy.Parameters parameters) {
        // A show request with no categories falls through to the hide branch, so the main view is
        // hidden instead of shown empty.
        boolean show = isShow && canShow();
        if(show){
            if(mNegativeFeedbackView != null) {
                // 10000: "not like" category, 11000: report category
                mNegativeFeedbackView.updateMainViewData(getMainItemText(10000),
                        getMainItemText(11000), mCupidData.mData);
                mNegativeFeedbackView.showMainView(true, rl, parameters);
            }
        }else{
            if(mNegativeFeedbackView != null) {
                mNegativeFeedbackView.showMainView(false, rl, parameters);
            }
        }
    }

    /**
     * Linear scan for the first top-level category with the given id. Returns its name, or null
     * when there is no match, and that null is passed to the view as it is. It needs
     * mCupidData.mData, which canShow guarantees before showMainView calls it.
     */
    private String getMainItemText(int key){
        ArrayList<NegativeFeedbackCategoryData> feedbackDatas = mCupidData.mData.getFeedbackDatas();
        if(feedbackDatas != null){
            for(int i = 0; i < feedbackDatas.size(); i++){
                NegativeFeedbackCategoryData data = feedbackDatas.get(i);
                if(data != null && data.id == key){
                    return data.name;
                }
            }
        }
        return null;
    }

    @Override
    public void reportItemClick(int id , boolean isSelect) {
        // Stored before any view check, even for a tap that deselects; in that case the view is
        // told to disable the submit button.
        mReportId = id;
        // 11999: report item with user-entered text
        if(id == 11999){
            if(mNegativeFeedbackView == null){
                return;
            }
            mNegativeFeedbackView.showOrHiddenReportWordsLy(isSelect);
            // Submit is enabled for the free-text item only when it is selected and the view
            // already holds text; e.g. selecting it with an empty box leaves submit disabled.
            if(isSelect && mNegativeFeedbackView.getReportText().length() > 0) {
                mNegativeFeedbackView.updateSubmitButtonState(true);
            }else{
                mNegativeFeedbackView.updateSubmitButtonState(false);
            }
        }else{
            if(mNegativeFeedbackView == null){
                return;
            }
            //点击其他预设的条目，隐藏输入框
            mNegativeFeedbackView.showOrHiddenReportWordsLy(false);
            // For preset items the submit button simply follows the selection state.
            mNegativeFeedbackView.updateSubmitButtonState(isSelect);
        }
    }

    @Override
    public void notLikeItemClick(int id) {
        // The pick is reported at once, while closing the panel and the toast wait 400 ms on the
        // handler.
        negativeFeedbackClickEvent(id ,"");
        if(mWorkHandler != null){
            mWorkHandler.sendEmptyMessageDelayed(EVENT_CLICK_NOT_LIKE_ITEM, 400);
        }
    }

    /**
     * Runs on WorkHandler after the delay: it hides the not-like view, removes the ad through
     * onFeedbackComplete and shows a toast.
     */
    private void clickNotLikeItem(){
        showNotLikeView(false);
        onFeedbackComplete();
        ToastUtils.defaultToast(mContext,R.string.player_ad_feed_back_not_like_item_click_tip);
    }

    /**
     * A registered OnNegativeItemClickListener receives the pick in place of the ad event.
     * Otherwise an object with cla "negative" and feedbackId is sent; e.g. id 11999 with text
     * "abc" adds feedbackDetails "abc", and other ids leave feedbackDetails out.
     */
    private void negativeFeedbackClickEvent(int id ,String feedbackStr){
        if(mOnNegativeClickListener != null){
            mOnNegativeClickListener.onNegativeItemClick(id, feedbackStr);
        }else {
            JSONObject object = new JSONObject();
            try {
                object.put("cla", "negative");
                object.put("feedbackId", id);
                if(id == 11999){
                    object.put("feedbackDetails", feedbackStr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Needs mCupidData.mData for the ad id; if a put throws, the partly built object is
            // still sent.
            Cupid.onAdEvent(mCupidData.mData.getAdId(), AdEvent.AD_EVENT_CLICK.value(), object.toString());
        }
    }

    /**
     * Turns a JSON array of categories, each with id, name, order and an optional child array,
     * into NegativeFeedbackCategoryData objects; missing fields take the optInt and optString
     * defaults. Null, empty or "{}" input returns null, and so does any JSONException, e.g. a
     * top-level object instead of an array.
     */
    private ArrayList<NegativeFeedbackCategoryData> paraseCupidFeedbackJson(String feedbackStr){
        if(!(feedbackStr == null || feedbackStr.equals("{}") || feedbackStr.equals(""))){
            try {
                JSONArray jsonArray = new JSONArray(feedbackStr);
                ArrayList<NegativeFeedbackCategoryData> feedbackItems = new ArrayList<>();
                for(int i = 0; i < jsonArray.length(); i++){
                    NegativeFeedbackCategoryData feedbackData = new NegativeFeedbackCategoryData();
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    feedbackData.id = jsonObject.optInt("id");
                    feedbackData.name = jsonObject.optString("name");
                    feedbackData.order = jsonObject.optInt("order");
                    // Children start as an empty list rather than null, so the adapters' children
                    // != null checks pass for every parsed category.
                    feedbackData.children = new ArrayList<>();
                    JSONArray arrayChild = jsonObject.optJSONArray("child");
                    for(int k = 0 ; arrayChild != null && k < arrayChild.length() ; k++){
                        NegativeFeedbackCategoryData.FeedBackDataItem childItem = new NegativeFeedbackCategoryData.FeedBackDataItem();
                        JSONObject childObject = arrayChild.optJSONObject(k);
                        childItem.id = childObject.optInt("id");
                        childItem.name = childObject.optString("name");
                        childItem.order = childObject.optInt("order");
                        feedbackData.children.add(childItem);
                    }
                    // Both levels are sorted with Collections.sort, so the item types' compareTo
                    // sets the display order.
                    Collections.sort(feedbackData.children);
                    feedbackItems.add(feedbackData);
                }
                Collections.sort(feedbackItems);
                return feedbackItems;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Holds the presenter through a WeakReference, so a pending delayed message does not keep it
     * reachable. A message that arrives after the presenter is collected is dropped.
     */
    private static class WorkHandler extends Handler{
        private WeakReference<AdNegativeFeedbackPresentImpl> mRef;

        public WorkHandler(AdNegativeFeedbackPresentImpl presentImpl){
            mRef = new WeakReference<>(presentImpl);
        }

        @Override
        public void handleMessage(Message msg) {
            if(mRef == null){
                return;
            }
            AdNegativeFeedbackPresentImpl presentImpl = mRef.get();
            if(presentImpl == null)
                return;
            switch (msg.what){
                case EVENT_CLICK_NOT_LIKE_ITEM:
                    presentImpl.clickNotLikeItem();
                    break;
            }
        }
    }

    /**
     * Removes the ad from the data manager that matches mInternalName: play_ad removes by
     * mPortraitAdType, play_native_ad removes the native ad, and any other name removes nothing
     * but still notifies. A null mCupidData or name returns before the listener is told.
     */
    private void onFeedbackComplete(){
        if(mCupidData == null || mCupidData.mInternalName == null){
            return;
        }
        if(mCupidData.mInternalName.equals(CardV3InternalName.play_ad.toString())){
            CustomADCardV3DataMgr cardDataMgr = (CustomADCardV3DataMgr)
                    VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.play_ad);
            if (cardDataMgr != null) {
                cardDataMgr.removeCupid(mCupidData.mPortraitAdType);
            }
        }else if(mCupidData.mInternalName.equals(CardV3InternalName.play_native_ad.toString())){
            CustomADCardV3DataMgr cardDataMgr = (CustomADCardV3DataMgr)
                    VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.play_native_ad);
            if (cardDataMgr != null) {
                cardDataMgr.removeNativeAd();
            }
        }
        if(mFeedbackListener != null) {
            mFeedbackListener.onFeedbackComplete(mCupidData.mPortraitAdType, mCupidData.mInternalName);
        }
    }

    @Override
    public void release() {
        if(mNegativeFeedbackView != null){
            mNegativeFeedbackView.release();
        }
    }

    /**
     * Lets the host pause or resume playback; showReportView(true) uses it through pauseOrPlay to
     * pause.
     */
    public interface ExternalEventCallback{
        void pauseOrStart(boolean pause);
    }
}
