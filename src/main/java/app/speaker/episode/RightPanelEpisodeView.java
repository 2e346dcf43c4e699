/*
 * Right-side episode panel for the player. release() inflates the panel into the container, fills
 * a grid with the episode list stored in EpisodeManager under the player model's hash code, and
 * scrolls to the playing episode. show() removes the container's views, clears the references and
 * calls presenter.onDetached(). Clicks and the visible range go to the EpisodePanelContract
 * presenter, which must be set before release() or show() because neither checks it for null. The
 * visible items are pushed once on the first scroll callback and again each time scrolling stops.
 */
package app.speaker.episode;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.videoview.DimenResIds;
import com.iqiyi.videoview.EpisodeManager;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;
import com.iqiyi.videoview.util.ContextResolver;
import com.velreren.video.speaker.galroto.v2.bean._B;

import io.ScreenUtils2;

import player.core.PlayerModel;
import player.module.IntPairStore;
import player.module.SpeakerPlayerDataCenter;
import player.module.StartCallback;
import player.panel2.PanelView;
import playerdata.PingbackParams;

import app.deadline.AutoTips;
import app.pingback2.PingbackParamProvider;
import app.pingback2.PlayerPingbackController;
import app.pingback2.SpeakerPingback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.CommonPageUtils;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

public class RightPanelEpisodeView implements PanelView, View.OnClickListener {
    /**
     * A WeakReference so the panel does not keep the activity alive; show() sets it to null.
     */
    private WeakReference<Activity> activityRef;
    private ViewGroup container;
    private View panelView;
    private ImageView closeButton;
    private RecyclerView episodeList;
    private EpisodePanelContract presenter;
    PlayerModel episodeSource;
    private CardAdapter adapter;
    /**
     * Working copy of the episodes. An empty result from EpisodeManager leaves it unchanged.
     * Adapter positions index into it in sendEpisodesToQsr() and onClick().
     */
    private List<_B> episodes = new ArrayList<>();
    /**
     * Registered with showPage("close_episode") in release(). When begin fires, the panel asks the
     * presenter to close it.
     */
    StartCallback pingbackListener = new StartCallback() {
        @Override
        public void begin(String name) {
            presenter.onClosed();
        }
    };
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Each time scrolling stops, the current visible range is sent.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                sendEpisodesToQsr();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Sends once on the first onScrolled call, including the zero-distance call
            // RecyclerView makes after a layout, then clears the flag so later sends wait for
            // idle.
            if (autoSendEnabled) {
                sendEpisodesToQsr();
                autoSendEnabled = false;
            }
        }
    };
    /**
     * Set to false once and never reset, so the automatic send happens only once for each
     * instance.
     */
    boolean autoSendEnabled = true;

    public RightPanelEpisodeView(Activity activity, ViewGroup viewGroup, PlayerModel episodeSource) {
        activityRef = new WeakReference<>(activity);
        container = viewGroup;
        this.episodeSource = episodeSource;
    }

    private ViewGroup inflatePanel(Context context) {
        // View.inflate with a non-null root returns that root, so the result is the container
        // itself, and the lookups in release() search the whole container.
        return (ViewGroup) View.inflate(context, LayoutResIds.episodePanel, container);
    }

    private Context getContext() {
        // Falls back to the application context when the activity reference is gone or cleared.
        return activityRef != null && activityRef.get() != null ? activityRef.get() : QyContext.getAppContext();
    }

    private int getFirstVisible() {
        // For a non-grid layout manager both positions fall back to 0. With no visible items,
        // GridLayoutManager gives RecyclerView.NO_POSITION (-1), and get(-1) ends in the caller's
        // IndexOutOfBoundsException handler.
        return episodeList.getLayoutManager() instanceof GridLayoutManager ? ((GridLayoutManager) episodeList.getLayoutManager()).findFirstVisibleItemPosition() : 0;
    }

    private int getLastVisible() {
        return episodeList.getLayoutManager() instanceof GridLayoutManager ? ((GridLayoutManager) episodeList.getLayoutManager()).findLastVisibleItemPosition() : 0;
    }

    private void setupAdapter() {
        // The first episode decides the layout for the whole list. An empty list or a plain first
        // item gives PlaylistAdapter in 4 columns, or 5 on wide screens. A first item with _pid,
        // clm or _blk "1" gives the single-column PlayerLayoutView.
        if (CollectionUtils.isCollectionEmpty(episodes) || !isSpecialEpisode(episodes.get(0))) {
            adapter = new PlaylistAdapter(activityRef.get(), episodeSource, this);
            int spanCount = !ScreenUtils2.isWideScreen(activityRef.get()) ? 4 : 5;
            episodeList.setLayoutManager(new GridLayoutManager(activityRef.get(), spanCount));
        } else {
            adapter = new PlayerLayoutView(activityRef.get(), this);
            episodeList.setLayoutManager(new GridLayoutManager(activityRef.get(), 1));
        }
        // show() removes this listener again.
        episodeList.addOnScrollListener(scrollListener);
        adapter.setData(episodes);
        episodeList.setAdapter(adapter);
        // Finds the playing episode by the tv id stored in the data center keyed through the
        // activity's hash code. A result of -1 means not found and leaves the list at the top.
        int index = EpisodeManager.findEpisodeIndex(episodeSource.getHashcode(), SpeakerPlayerDataCenter.getInstance(IntPairStore.get(activityRef.get().hashCode())).getTvId());
        if (index != -1) {
            episodeList.scrollToPosition(index);
        }
    }

    private void loadEpisodes() {
        List<_B> loadData = EpisodeManager.getEpisodeList(this.episodeSource.getHashcode());
        // A null or empty result keeps the previous episodes; the adapter is rebuilt in either
        // case.
        if (!CollectionUtils.isCollectionEmpty(loadData)) {
            episodes.clear();
            episodes.addAll(loadData);
        }
        setupAdapter();
    }

    private boolean isSpecialEpisode(_B item) {
        return EpisodeDataUtils.hasPidOrClm(item) || EpisodeDataUtils.isBlocked(item) ? true : false;
    }

    private void updateTitleAndWidth() {
        try {
            float density = Resources.getSystem().getDisplayMetrics().density;
            ViewGroup.LayoutParams params = episodeList.getLayoutParams();
            // Width comes from a dimension resource. If the resource is missing, the catch below
            // skips both the width and the title, which is "推荐" for hidden episodes and "选集"
            // otherwise.
            params.width = getContext().getResources().getDimensionPixelSize(DimenResIds.episodePanelWidth);
            episodeList.setLayoutParams(params);
            ((TextView) panelView.findViewById(IdResIds.episodeTitle)).setText(EpisodeManager.isEpisodeHidden(this.episodeSource.getHashcode()) ? "推荐" : "选集");
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        // Hides the close_episode page, which release() showed with pingbackListener.
        CommonPageUtils.hidePage("close_episode");

        // Clears every child of the container, not only the panel, because inflatePanel put the
        // layout directly into it.
        if (container != null && container.getChildCount() != 0) {
            container.removeAllViews();
        }
        if (episodeList != null) {
            episodeList.removeOnScrollListener(scrollListener);
            episodeList = null;
        }
        // The presenter is told it is detached before the view, adapter and activity references
        // are cleared.
        presenter.onDetached();
        panelView = null;
        adapter = null;
        activityRef = null;
    }

    @Override
    public void hide() {

    }

    @Override
    public void release() {
        // Inflates with the original or global context resolved from the current context.
        panelView = inflatePanel(ContextResolver.getOriginalOrGlobalContext(getContext()));
        episodeList = panelView.findViewById(IdResIds.episodeList);
        closeButton = panelView.findViewById(IdResIds.episodeClose);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onClosed();
                }
            });
        }
        // These must follow the lookups above: the title needs panelView, and loadEpisodes() needs
        // episodeList.
        updateTitleAndWidth();
        loadEpisodes();
        AutoTips.dismiss();

        // Registers pingbackListener, so the close_episode page's begin callback closes the panel
        // through the presenter.
        CommonPageUtils.showPage("close_episode", pingbackListener);

        SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().setPage("full_ply").setBlock("episode"));
    }

    public void sendEpisodesToQsr() {
        try {
            Log.e("RightPanelEpisodeView", "sendEpisodeToQsr");
            // For example, first 3 and last 7 send items 3 to 7, five in all. Any position outside
            // the list throws IndexOutOfBoundsException, which is rethrown in debug builds and
            // only printed otherwise.
            int first = getFirstVisible();
            int last = getLastVisible();
            List<_B> loadData = new ArrayList<>();
            for (int i = first; i < last + 1; i++) {
                loadData.add(episodes.get(i));
            }
            presenter.updateEpisodes(loadData);
        } catch (IndexOutOfBoundsException e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public void setContract(EpisodePanelContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActivityResume() {
        Log.e("RightPanelEpisodeView", "onActivityResume");
    }

    @Override
    public void onClick(View v) {
        // The clicked episode comes from the view's tag. indexOf gives -1 when the item is not in
        // the list, and that -1 is sent as the position.
        _B episodeItem = (_B) v.getTag();
        if (!CollectionUtils.isCollectionEmpty(episodes)) {
            int pos = episodes.indexOf(episodeItem);
            // The position is sent as a string, so the third episode gives "2".
            PingbackParams params = PlayerPingbackController.createStatData("full_ply", "episode", pos + "", PingbackParamProvider.playSourceClick);

            // The show pingback carries the clicked item's tv id under r.
            SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().setPage("full_ply").setBlock("episode").setPosition(pos+"").addParam("r", episodeItem.click_event.data.tv_id), false);

            presenter.onEpisodeClick(episodeItem, params);
        }
    }

    @Override
    public void setPresenter(Object object) {
        // The object must implement EpisodePanelContract; otherwise the cast throws
        // ClassCastException.
        setContract((EpisodePanelContract) object);
    }
}
