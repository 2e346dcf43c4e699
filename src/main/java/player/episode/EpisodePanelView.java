/*
 * Shows recommended episodes as a single-column list inside a host ViewGroup, and reports which
 * items were seen and which were clicked. release() inflates the layout into the parent, loads the
 * list for the presenter's video and registers the scroll listener. show() undoes that: it removes
 * the views, detaches the listener and drops the activity. Scroll events call sendVisibleEpisodes,
 * which passes the visible slice to sendPingbacks (deduplicated by tv_id) and to the presenter. A
 * presenter must be bound before release, because both loading and closing call into it.
 */
package player.episode;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.videoview.EpisodeManager;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;
import com.iqiyi.videoview.util.ContextResolver;
import com.velreren.video.speaker.galroto.v2.bean._B;
import com.velreren.video.speaker.galroto.v2.bean._ITEM;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import player.panel2.PanelView;

import org.velreren.context.QyContext;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.speaker.util.CommonPageUtils;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

import player.module.StartCallback;

import app.deadline.AutoTips;

import app.pingback2.PingbackParamProvider;
import app.pingback2.PlayerPingbackController;
import app.pingback2.SpeakerPingback;

import app.speaker.episode.CardAdapter;
import app.speaker.episode.EpisodeDataUtils;
import app.speaker.episode.EpisodePanelContract;
import app.speaker.episode.PlayerLayoutView;

import player.ui.SuggestUtil;

import app.vip.ReportKeys;

import playerdata.PingbackParams;

public class EpisodePanelView implements PanelView, View.OnClickListener {
    /**
     * Held weakly so the panel does not pin the activity; show() sets it to null, and getContext
     * then falls back to the application context.
     */
    private WeakReference<Activity> activityRef;
    private View container;
    private final ViewGroup parentView;
    private RecyclerView recyclerView;
    private List<_B> episodes;
    private EpisodePanelContract presenter;

    /**
     * Registered with the "close_episode" page in release; when that page calls begin, the
     * presenter is told the panel closed, and the key is ignored.
     */
    StartCallback beginListener = new StartCallback() {
        @Override
        public void begin(String key) {
            presenter.onClosed();
        }
    };

    /**
     * Returns 0 for a non-grid layout manager. With the grid it may return
     * RecyclerView.NO_POSITION (-1) when nothing is laid out, so episodes.get fails and the
     * failure lands in the catch of sendVisibleEpisodes.
     */
    private int getFirstVisiblePosition() {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
        return 0;
    }

    private int getLastVisiblePosition() {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        }
        return 0;
    }

    /**
     * Holds the tv ids already reported by sendPingbacks; it is recreated in loadEpisodes, so each
     * loaded list reports each id at most once.
     */
    private List<String> sentTvIds;

    public EpisodePanelView(Activity activity, ViewGroup parentView) {
        activityRef = new WeakReference<>(activity);
        this.parentView = parentView;
    }

    private ViewGroup inflateView(Context context) {
        // With a non-null root, inflation attaches the layout to parentView and returns parentView
        // itself, so container is the parent and findViewById searches all of it.
        return (ViewGroup) View.inflate(context, LayoutResIds.episodePanel, parentView);
    }

    private CardAdapter adapter;

    private Context getContext() {
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        }
        return QyContext.getAppContext();
    }

    private void setupRecyclerView() {
        // Reads activityRef directly, so this must run while the reference that show() clears is
        // still set.
        adapter = new PlayerLayoutView(activityRef.get(), this);
        // One span lays the items out as a single column while keeping the instanceof checks in
        // the position helpers true.
        recyclerView.setLayoutManager(new GridLayoutManager(activityRef.get(), 1));
        recyclerView.addOnScrollListener(scrollListener);
        adapter.setData(episodes);
        recyclerView.setAdapter(adapter);
    }

    private void loadEpisodes() {
        sentTvIds = new ArrayList<>();
        // The list is fetched by the presenter's video hash code, so the presenter must already be
        // bound.
        episodes = EpisodeManager.getRecommendList(presenter.getVideoHashCode());
        setupRecyclerView();
    }

    @Override
    public void show() {
        CommonPageUtils.hidePage("close_episode");
        if (parentView != null && parentView.getChildCount() != 0) {
            parentView.removeAllViews();
        }
        // Removing the listener stops scroll callbacks from reaching sendVisibleEpisodes after the
        // references below are cleared.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView = null;
        }
        container = null;
        adapter = null;
        presenter.onDetached();
        activityRef = null;
    }

    @Override
    public void hide() {

    }

    @Override
    public void release() {
        // Inflation and the list lookup must come before loadEpisodes, which configures
        // recyclerView.
        container = inflateView(ContextResolver.getOriginalOrGlobalContext(getContext()));
        recyclerView = container.findViewById(IdResIds.episodeList);
        loadEpisodes();
        AutoTips.dismiss();
        CommonPageUtils.showPage("close_episode", beginListener);
        SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().rpage("full_ply").block("suggestion_list"));
    }

    /**
     * Set true only here and cleared on the first onScrolled, so the initially visible items are
     * reported once per panel instance even without an idle scroll. RecyclerView also calls
     * onScrolled with zero deltas when a layout changes the visible range.
     */
    boolean autoSendPending = true;

    public void sendVisibleEpisodes() {
        try {
            Log.e("RightPanelEpisodeView", "sendEpisodeToQsr");
            // Both bounds are inclusive: first 2 and last 5 give items 2, 3, 4 and 5.
            int visibleItemPos = getFirstVisiblePosition();
            int lastItemPos = this.getLastVisiblePosition();
            List<_B> list = new ArrayList<>();
            for (int i = visibleItemPos; i < lastItemPos + 1; i++) {
                list.add(episodes.get(i));
            }
            this.sendPingbacks(list);
            presenter.updateEpisodes(list);
        } catch (IndexOutOfBoundsException e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
        }
    }

    public synchronized void sendPingbacks(List<_B> list) {
        try {
            for (_ITEM item : list) {
                String tvId = item.click_event.data.tv_id;
                // The id is recorded before the send, so a send that throws is not retried for
                // that id.
                if (!sentTvIds.contains(tvId)) {
                    sentTvIds.add(tvId);
                    SpeakerPB2Statics builder = new SpeakerPB2Statics().rpage("full_ply").block("suggestion_list");
                    String bstp = item.card.statistics.bstp;
                    if (null != bstp) {
                        builder.addParam("bstp", bstp);
                    }
                    String rseat = item.click_event.eventStatistics.rseat;
                    if (null != rseat) {
                        builder.rseat(rseat);
                    }
                    // A show_order of 0 sends "0"; a show_order of 3 sends "3".
                    String position = "0";
                    if (item.card.show_order != 0) {
                        position = item.card.show_order + "";
                    }
                    SpeakerPingback.sendEventPingback(builder, position, tvId);
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
        }
    }

    public void bindPresenter(EpisodePanelContract presenter) {
        this.presenter = presenter;
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                sendVisibleEpisodes();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (autoSendPending) {
                sendVisibleEpisodes();
                autoSendPending = false;
            }
        }
    };

    @Override
    public void onActivityResume() {
        Log.e("RightPanelEpisodeView", "onActivityResume");
    }

    @Override
    public void onClick(View view) {
        // The clicked view's tag must hold a _B. indexOf supplies its position for rseat and the
        // stat data: the third card yields "2", and a card missing from episodes yields "-1".
        _B card = (_B) view.getTag();
        if (this.episodes != null && this.episodes.size() > 0) {
            SuggestUtil.clearCache();
            HashMap<String, String> extended = new HashMap<>();
            extended.put(ReportKeys.rTcid, EpisodeDataUtils.getCid(card));
            extended.put(ReportKeys.opType, "0");
            extended.put(ReportKeys.rTaid, EpisodeDataUtils.getAlbumId(card));
            extended.put("r", EpisodeDataUtils.getCid(card));
            SpeakerPB2Statics builder = (new SpeakerPB2Statics()).rpage("full_ply").block("suggestion_list").rseat(this.episodes.indexOf(card) + "").addParams(extended);
            SpeakerPingback.sendShowPingback(builder, false);
            PingbackParams stopLoadingParams = PlayerPingbackController
                    .createStatData("full_ply", "suggestion_list", episodes.indexOf(card) + "", PingbackParamProvider.playSourceClick);
            presenter.onEpisodeClick(card, stopLoadingParams);
        }
    }

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((EpisodePanelContract) presenter);
    }
}
