/*
 * A floating panel that fetches a card page for the current video and lists its cards, with a
 * title, a close button and a loading view. Each time it is shown it leaves landscape and requests
 * data for the current tvId. EducationPlanDataRequest reports back to this panel: onSuccess parses
 * the page into card holders, binds the player cards to this panel's listeners, fills the adapter
 * and sends a show pingback, while onFail shows the empty state. Tapping the loading view retries
 * unless a load is already running. A back key, reaching it directly or as external event 5,
 * dismisses the panel if shown. An optional IPanelPresenter is told about show state and stack
 * removal.
 */
package com.iqiyi.qyplayercardview.panel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.builder.PlayerCardFactory;
import com.iqiyi.qyplayercardview.card.AbstractPlayerCard;
import com.iqiyi.qyplayercardview.commonview.LoadingView;
import com.iqiyi.qyplayercardview.event.IInnerEventListener;
import com.iqiyi.qyplayercardview.event.IOutterEventListener;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.event.PlayerSelfCardListener;
import com.iqiyi.qyplayercardview.listener.CardEventFactory;
import com.iqiyi.qyplayercardview.portraitv3.presenter.IPanelLogicPresenter;
import com.iqiyi.qyplayercardview.portraitv3.presenter.IPanelPresenter;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.constants.LongyuanPingbackConstants;
import org.teldetix.video.data.INetReqCallback;
import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.request.EducationPlanDataRequest;
import org.teldetix.video.statistic.StatisticsAnchorTool;
import org.teldetix.video.tools.PlayTools;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.card.CardAdapter;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.tool.CardListParser;

public class PortraitEducationPlanPanel extends AbstractFloatPanel implements
        LoadingView.IClickCallBack, IInnerEventListener, IOutterEventListener, IPanelLogicPresenter,
        INetReqCallback<Page> {
    private static final String TAG = "PortraitEducationPlanPanel";
    private IInnerEventListener mInnerEventListener;
    private CardEventFactory mCardEventFactory;
    private PlayerSelfCardListener mPlayerSelfCardListener;
    private TextView mTitleTxt;
    private LoadingView mLoadingView;
    private CardAdapter mAdapter;
    private IPanelPresenter mPanelPresenter;
    /**
     * The same list object is handed to the adapter; updatePanel refills it in place and never
     * replaces it.
     */
    private List<CardModelHolder> mCards = new ArrayList<CardModelHolder>();

    public PortraitEducationPlanPanel(Activity activity, IInnerEventListener innerEventListener, CardEventFactory cardEventFactory,
                                      PlayerSelfCardListener playerSelfCardListener, int panelType) {
        super(activity, panelType);
        this.mInnerEventListener = innerEventListener;
        this.mCardEventFactory = cardEventFactory;
        this.mPlayerSelfCardListener = playerSelfCardListener;
        initView();
    }

    private void initView() {
        mTitleTxt = (TextView) mView.findViewById(R.id.education_plan_title);
        ImageView closeBtn = (ImageView) mView.findViewById(R.id.education_plan_close);
        ListView listView = (ListView) mView.findViewById(R.id.education_plan_listview);
        mLoadingView = new LoadingView(mActivity, mView.findViewById(R.id.loading_view));
        // Registering this sends taps on the loading view to onClick(LOAD_STATE), which retries
        // the request.
        mLoadingView.registerListener(this);
        mAdapter = new CardAdapter(mActivity, mCardEventFactory, null, 352);
        listView.setAdapter(mAdapter);
        mAdapter.setListView(listView);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void sendLongYuanShowPingback(Page data) {
        // The pingback goes out only when the page carries statistics.rpage. The values sent are
        // fixed (the half-play rpage, "price_package" and hashCode), not the page's own rpage.
        if (data == null || data.statistics == null || data.statistics.rpage == null) {
            DebugLog.d(TAG, "send show pingback, data = null or data.statistics = null or data.statistics.rpage = null");
        } else {
            StatisticsAnchorTool.onStatisticEducationPanelShow(
                    LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY, "price_package", hashCode);
        }
    }

    private void updatePanel(Page page) {
        // With a null page or an empty page_name the previous title stays.
        if (page != null && !TextUtils.isEmpty(page.page_name)) {
            mTitleTxt.setText(page.page_name);
        }
        CardMode cardMode = CardMode.DEFAULT();
        cardMode.setMode(2048);
        List<CardModelHolder> cardModelHolders = CardListParser.parse(page, PlayerCardFactory.INSTANCE, cardMode);
        // A null parse result leaves mCards and the adapter untouched, so any earlier cards remain
        // behind the empty-data state.
        if (cardModelHolders == null) {
            mLoadingView.showLoadState(LoadingView.LOAD_STATE.EMPTY_DATA);
            DebugLog.d(TAG, "cardModelHolders = null");
            return;
        }
        for (int i = 0; i < cardModelHolders.size(); i++) {
            CardModelHolder cardModelHolder = cardModelHolders.get(i);
            // Only AbstractPlayerCard holders are wired. Binding this as inner listener routes
            // their events through onInnerEvent to mInnerEventListener.
            if (cardModelHolder instanceof AbstractPlayerCard) {
                AbstractPlayerCard abstractPlayerCard = (AbstractPlayerCard) cardModelHolder;
                abstractPlayerCard.bindInnerEventListener(this);
                abstractPlayerCard.attacthContext(mActivity, hashCode);
                abstractPlayerCard.setEventFactory(mCardEventFactory);
                abstractPlayerCard.setPlayerSelfCardListener(mPlayerSelfCardListener);
            }
        }
        // Clear then addAll keeps the adapter's list object the same; a parsed but empty list ends
        // in EMPTY_DATA below.
        mCards.clear();
        mCards.addAll(cardModelHolders);
        if (StringUtils.isEmptyList(mCards)) {
            mLoadingView.showLoadState(LoadingView.LOAD_STATE.EMPTY_DATA);
        } else {
            mLoadingView.showLoadState(LoadingView.LOAD_STATE.COMPLETE);
        }

        if (mAdapter != null) {
            mAdapter.setData(mCards, true);
        }
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(mActivity).inflate(R.layout.player_education_plan_panel, null);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void hidePanel() {
        dismiss();
    }

    @Override
    protected void onShow(boolean isShow) {
        super.onShow(isShow);
        // Any onShow call first turns a landscape screen back to portrait.
        if (PlayTools.isLandscape(mActivity)) {
            PlayTools.changeScreen(mActivity, false);
        }
        // Data is requested only when showing, with the current tvId and ctype -1.
        if (isShow) {
            String tvId = PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoTvId();
            requestData(tvId, -1);
        }
        if (mPanelPresenter != null)
            mPanelPresenter.changeEducationPanelShowState(true);
    }

    @Override
    public void onClick(LoadingView.LOAD_STATE loadState) {
        // Taps during LOADING are ignored so a load in progress is not started twice; every other
        // state triggers a fresh request.
        switch (loadState) {
            case LOADING:
                break;
            default:
                String tvId = PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoTvId();
                requestData(tvId, -1);
                break;
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // On dismiss the presenter drops this panel from its stack and records it as hidden.
        if (mPanelPresenter != null) {
            mPanelPresenter.removeFromStack(this);
            mPanelPresenter.changeEducationPanelShowState(false);
        }
    }

    @Override
    public boolean onExternalEvent(int type, Object object) {
        // External event type 5 is handled as a back key; every other type returns false.
        if (type == 5) {
            return onOutterEvent(LocalEventConstants.Event.KEY_EVENT_BACK, object);
        }
        return false;
    }

    @Override
    public void onFail(ResultCode resultCode, Object object) {
        // A failure shows the same empty-data state as an empty page, and a tap on it retries.
        mLoadingView.showLoadState(LoadingView.LOAD_STATE.EMPTY_DATA);
    }

    @Override
    public boolean onInnerEvent(LocalEventConstants.Event event, Object targetCard) {
        // Called without a null check, so the constructor's innerEventListener must be non-null
        // before any card raises an event.
        return mInnerEventListener.onInnerEvent(event, targetCard);
    }

    @Override
    public boolean onOutterEvent(LocalEventConstants.Event event, Object object) {
        switch (event) {
            case KEY_EVENT_BACK:
                // Back is consumed only while the panel is showing; otherwise false lets others
                // handle it.
                if (isShow()) {
                    dismiss();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onSuccess(Page data) {
        updatePanel(data);
        sendLongYuanShowPingback(data);
    }

    @Override
    public void release() {
        // Dismissing first lets onDismiss notify the presenter before the base class releases the
        // panel.
        if (isShow()) {
            dismiss();
        }
        mCards.clear();
        super.release();
    }

    public void requestData(String albumId, int ctype) {
        if (DebugLog.isDebug()) {
            DebugLog.d("PortraitEducationPlanPanel", "request education data : albumid = " + albumId + " ; ctype = " + ctype);
        }
        // Each call starts a new request with this as callback; the result arrives in onSuccess or
        // onFail.
        mLoadingView.showLoadState(LoadingView.LOAD_STATE.LOADING);
        new EducationPlanDataRequest(this).requestData(albumId, ctype);
    }

    public void setmPanelPresenter(IPanelPresenter mPanelPresenter) {
        this.mPanelPresenter = mPanelPresenter;
    }

    @Override
    public void show() {
        super.show();
    }
}
