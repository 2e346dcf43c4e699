/*
 * Side panel that lists around or recommended episodes in a single-column RecyclerView and is
 * driven by a bound EpisodePanelContract presenter. release() inflates the layout into the
 * container, loads the list and registers the close_episode page callback. show() removes those
 * views, detaches the presenter and drops the activity. Scrolling reports the visible items once
 * per id through reportEpisodes and passes them to the presenter, and clicks send pingbacks before
 * forwarding the item. The presenter must be bound before release or show, since both call it.
 */
package player.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.CommonPageUtils;
import org.velreren.speaker.util.StringUtils2;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

import player.module.StartCallback;

import app.pingback2.PingbackParamProvider;
import app.pingback2.PlayerPingbackController;
import app.pingback2.SpeakerPingback;

import app.speaker.episode.CardAdapter;
import app.speaker.episode.EpisodeDataUtils;
import app.speaker.episode.EpisodePanelContract;
import app.speaker.episode.PlayerLayoutView;

import app.vip.ReportKeys;

import app.deadline.AutoTips;

import playerdata.PingbackParams;

public class RightPanelEpisodeView implements PanelView, View.OnClickListener {

    private WeakReference<Activity> activityRef;
    private RecyclerView recyclerView;
    private View rootView;
    private ViewGroup container;
    private CardAdapter adapter;
    private List<_B> episodes;
    private TextView titleView;
    /**
     * Ids already sent by reportEpisodes; recreated empty on each load.
     */
    private List<String> reportedIds;

    /**
     * Lets the first onScrolled event report the initially visible items. It is cleared
     * afterwards, and nothing here sets it back.
     */
    boolean pendingReport = true;

    private EpisodePanelContract presenter;

    public RightPanelEpisodeView(Activity activity, ViewGroup container) {
        this.activityRef = new WeakReference<>(activity);
        this.container = container;
    }

    private ViewGroup inflateLayout(Context context) {
        // With a non-null container, View.inflate attaches the layout and returns the container
        // itself, so later lookups search the container.
        return (ViewGroup) View.inflate(context, LayoutResIds.layoutLowerF0, container);
    }

    /**
     * Prefers the live activity and falls back to the application context once the activity is
     * collected or cleared by show().
     */
    private Context getContext() {
        if (this.activityRef != null && this.activityRef.get() != null) {
            return this.activityRef.get();
        } else {
            return QyContext.getAppContext();
        }
    }

    private int getFirstPosition() {
        // With any other layout manager, both position helpers return 0, so only the first item
        // would be reported.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            return layoutManager.findFirstVisibleItemPosition();
        } else {
            return 0;
        }
    }

    private int getLastPosition() {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            return layoutManager.findLastVisibleItemPosition();
        } else {
            return 0;
        }
    }

    private void setupAdapter() {
        adapter = new PlayerLayoutView(activityRef.get(),this);
        // A span count of 1 makes adapter positions equal episode indices, which
        // reportVisibleEpisodes relies on.
        recyclerView.setLayoutManager(new GridLayoutManager(activityRef.get(), 1));
        recyclerView.addOnScrollListener(scrollListener);
        adapter.setData(episodes);
        recyclerView.setAdapter(adapter);
    }

    private void loadEpisodes() {
        reportedIds = new ArrayList<>();
        List<_B> aroundList = SuggestUtil.getAroundList(presenter.getVideoHashCode());
        // Around videos take priority, and the recommend list is used only when there are none.
        // Each choice sets its own title and click pingback block.
        if (aroundList == null || aroundList.size() <= 0) {
            // 推荐
            episodes = EpisodeManager.getRecommendList(presenter.getVideoHashCode());
            titleView.setText("为你推荐");
            SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().rpage("full_ply").block("P:0100070-1"));
        } else {
            //周边
            episodes = new ArrayList<>(aroundList);
            titleView.setText("周边视频");
            SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().rpage("full_ply").block("shortrelate"));
        }
        setupAdapter();
    }

    @Override
    public void show() {
        CommonPageUtils.hidePage("close_episode");
        if (container != null && container.getChildCount() != 0) {
            container.removeAllViews();
        }
        // The scroll listener is removed before the list is dropped, so the detached view can
        // trigger no more reports.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView = null;
        }
        rootView = null;
        adapter = null;
        presenter.onDetached();
        activityRef = null;
    }

    @Override
    public void hide() {

    }

    @Override
    public void release() {
        rootView = inflateLayout(ContextResolver.getOriginalOrGlobalContext(getContext()));
        recyclerView = rootView.findViewById(IdResIds.idUpperM0);
        titleView = rootView.findViewById(IdResIds.idUpperN0);
        loadEpisodes();
        AutoTips.dismiss();
        // Registers eventListener so that the page's begin callback reaches presenter.onClosed;
        // show() hides the same page.
        CommonPageUtils.showPage("close_episode", eventListener);
    }

    /**
     * Called when the close_episode page begins. It forwards to presenter.onClosed, so a presenter
     * must still be bound.
     */
    StartCallback eventListener = new StartCallback() {
        @Override
        public void begin(String processCode) {
            presenter.onClosed();
        }
    };

    public void reportVisibleEpisodes() {
        try {
            if (!StringUtils2.isListEmpty(episodes)) {
                Log.e("RightPanelEpisodeView", "sendEpisodeToQsr");
                int start = getFirstPosition();
                // The last position is inclusive, so end adds 1; for example, visible rows 2 to 5
                // give indices 2, 3, 4 and 5.
                int end = getLastPosition() + 1;
                List<_B> relatedList = new ArrayList<>();

                for (int i = start; i < end; ++i) {
                    relatedList.add(episodes.get(i));
                }
                reportEpisodes(relatedList);
                presenter.updateEpisodes(relatedList);
            }
        } catch (IndexOutOfBoundsException e) {
            // An index outside episodes, such as -1 from NO_POSITION when nothing is visible,
            // lands here. It is rethrown in debug builds and only printed otherwise, and nothing
            // is reported.
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送周边视频上报
     *
     * @param showList 当前可见数据集
     */
    public synchronized void reportEpisodes(List<_B> showList) {

        // Each non-null item's tv_id is sent at most once per load, checked against reportedIds
        // with a linear scan. bstp and rseat are added only when non-null.
        for (_ITEM item : showList) {
            if (item == null) continue;
            String id = item.click_event.data.tv_id;
            //保证唯一
            if (reportedIds.contains(id)) {
                continue;
            }

            reportedIds.add(id);
            SpeakerPB2Statics statics = new SpeakerPB2Statics().rpage("full_ply").block("P:0100070-1");

            String mBstp = item.card.statistics.bstp;
            if (mBstp != null) {
                statics.addParam("bstp", mBstp);
            }

            String rseat = item.click_event.eventStatistics.rseat;
            if (rseat != null) {
                statics.seat(rseat);
            }

            // A show_order of 0 and the default both give "0"; a show_order of 3, for example,
            // becomes "3".
            String showOrder = "0";
            if (item.card.show_order != 0) {
                showOrder = item.card.show_order + "";
            }

            SpeakerPingback.sendEventPingback(statics, showOrder, id);
        }
    }

    /**
     * 滑动监听上报
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Each time scrolling settles, the visible range is reported again, and reportEpisodes
            // filters out ids already sent.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                reportVisibleEpisodes();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (pendingReport) {
                reportVisibleEpisodes();
                pendingReport = false;
            }
        }

    };

    public void bindPresenter(EpisodePanelContract view) {
        this.presenter = view;
    }

    @Override
    public void onActivityResume() {
        Log.e("RightPanelEpisodeView", "onActivityResume");
    }


    @Override
    public void onClick(View view) {
        _B item = (_B) view.getTag();
        // Clicks are ignored when no episodes are loaded. Otherwise the suggest cache is cleared
        // before the pingbacks and presenter.onEpisodeClick.
        if (episodes != null && episodes.size() > 0) {
            SuggestUtil.clearCache();

            HashMap<String, String> pingbackParams = new HashMap<>();
            // rTcid and "r" both carry the item's cid.
            pingbackParams.put(ReportKeys.rTcid, EpisodeDataUtils.getCid(item));
            pingbackParams.put(ReportKeys.opType, "0");
            pingbackParams.put(ReportKeys.rTaid, EpisodeDataUtils.getAlbumId(item));
            pingbackParams.put("r", EpisodeDataUtils.getCid(item));
            // The seat and the stat data carry the item's index in episodes, or -1 if it is not
            // found.
            SpeakerPingback.sendShowPingback(new SpeakerPB2Statics()
                            .rpage("full_ply")
                            .block("P:0100070-1")
                            .seat("" + episodes.indexOf(item))
                            .addParams(pingbackParams),
                    false);

            PingbackParams statData = PlayerPingbackController.createStatData("full_ply", "P:0100070-1",
                    "" + episodes.indexOf(item), PingbackParamProvider.playSourceClick);

            presenter.onEpisodeClick(item, statData);
        }
    }

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((EpisodePanelContract) presenter);
    }

}
