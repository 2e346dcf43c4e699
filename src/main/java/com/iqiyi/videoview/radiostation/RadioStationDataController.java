/*
 * Holds the radio station episode list in a process-wide singleton, loads it through a card
 * request and hands it to a parent presenter. Callers set the presenter and then call init. init
 * either replays a cached list or sends a request whose callback parses the first card's items
 * into mEpisodes and pushes them to the presenter. Next and previous navigation reads
 * mCurrentSelected and moves it within that list, matching items by id. release cancels the
 * request and drops the presenter, so init must run again before another load.
 */
package com.iqiyi.videoview.radiostation;

import android.content.Context;

import com.iqiyi.videoview.radiostation.video.IRadioStationContract;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.playlogic.CallbackForRequestReflaction;
import org.teldetix.video.request.CardViewRequestV3;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.parser.ParserHolder;
import org.velreren.speaker.SpeakerPlayerDataCenter;

/**
 * 数据请求控制类
 */
public class RadioStationDataController {
    private _B mCurrentSelected;
    private CardViewRequestV3 mRequest;
    private List<_B> mEpisodes = new ArrayList<>();
    private IRadioStationContract.Presenter    mParentPresenter;
    private boolean isInit;

    private RadioStationDataController() {}


    /**
     * The holder class is initialized on the first getInstance call, so the JVM creates the
     * instance lazily and only once.
     */
    private static class SingleHolder {
        private static RadioStationDataController INSTANCE = new RadioStationDataController();
    }

    public static RadioStationDataController getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Fixed parameters ask for the player tabs page, and any request still in flight is cancelled
     * so only the latest response updates the list.
     */
    private void requestData(Context activity, String albumId, String tvId){
        CardViewRequestV3.RequestParams requestParams = new CardViewRequestV3.RequestParams();
        requestParams.page = "player_tabs";
        requestParams.album_id = albumId;
        requestParams.tv_id = tvId;
        requestParams.cards = "";
        requestParams.block = "";
        requestParams.block_mode = "1";
        requestParams.plt_full = "1";
        requestParams.full = "1";
        requestParams.fake_ids = "play_live_channel,";
        if (mRequest == null) {
            return;
        }
        mRequest.cancleRequest();
        mRequest.request(activity, requestParams, new CallbackForRequestReflaction() {
            @Override
            public void onNetWorkException() {
            }

            @Override
            public void afterGetAlbum(String string, int pageSize) {
                // A parsing failure, an empty card list or a missing presenter is caught and only
                // logged; mEpisodes changes only if the first card was read.
                try {
                    Page page = ParserHolder.getInstance().parse(new JSONObject(string));
                    mEpisodes =   page.cards.get(0).bItems;
                    mParentPresenter.onAlbumRequestBack(mEpisodes);
                } catch (Exception | OutOfMemoryError e) {
                    DebugLog.e("exception", e.getMessage());
                }
            }
        });
    }

    public _B getCurrentB() {
        return mCurrentSelected;
    }

    /**
     * With nothing selected, this has a side effect: the first episode becomes the current
     * selection. It returns "" only when the list is also empty.
     */
    public String getCurrentTId() {
        if(mCurrentSelected == null && mEpisodes != null && mEpisodes.size() > 0){
            mCurrentSelected = mEpisodes.get(0);
        }if (mCurrentSelected == null) {
            return "";

        }
        return mCurrentSelected._id;
    }

    public List<_B> getEpisodes(){
        return mEpisodes;
    }

    /**
     * Finds the current item's index by id and returns the item after it: with 3 items and the
     * current at index 1, it returns index 2. When the current item is last, null or not in the
     * list, the last item is returned.
     */
    public _B getNextB(){
        if (StringUtils.isEmptyList(mEpisodes)) {
            return null;
        }
        int i = 0;
        for (;i < mEpisodes.size(); i++){
            if (mCurrentSelected != null && mEpisodes.get(i)._id.equals(mCurrentSelected._id)) {
                break;
            }
        }
        if (mEpisodes.size() > ++i){
            return mEpisodes.get(i);
        }
        return mEpisodes.get(mEpisodes.size() - 1);
    }

    /**
     * With the current item at index 2 this returns index 1, and at index 0 it returns the first
     * item again. When nothing matches, i equals size, so the last item is returned.
     */
    public _B getPrevB(){
        if (StringUtils.isEmptyList(mEpisodes)) {
            return null;
        }
        int i = 0;
        for (;i < mEpisodes.size(); i++){
            if (mCurrentSelected != null && mEpisodes.get(i)._id.equals(mCurrentSelected._id)) {
                break;
            }
        }
        return i == 0 ? mEpisodes.get(0) : mEpisodes.get(i - 1);
    }

    public void init(Context activity) {
        init(activity, SpeakerPlayerDataCenter.getInstance().getCurrentPlayVideoAlbumId(),SpeakerPlayerDataCenter.getInstance().getCurrentPlayVideoTvId());
    }

    /**
     * A new request object is created on every call. Once the list is loaded, later calls skip the
     * network and hand the cached list straight to the presenter, which must already be set.
     */
    public void init(Context activity, String albumId, String tvId) {
        mRequest = new CardViewRequestV3();
        if (isInit && !StringUtils.isEmptyList(mEpisodes)) {
            mParentPresenter.onAlbumRequestBack(mEpisodes);
            return;
        }
        isInit = true;
        requestData(activity, albumId, tvId);
    }

    public void release() {
        mRequest.cancleRequest();
        mRequest = null;
        mParentPresenter = null;
    }

    public void setCurrentBItem(_B b) {
        mCurrentSelected = b;
    }

    public void setParentPresenter(IRadioStationContract.Presenter parent) {
        mParentPresenter = parent;
    }
}
