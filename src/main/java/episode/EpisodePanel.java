/*
 * Shows an episode list inside a given container and reports the visible range and the user's
 * selection to an EpisodeContract presenter. show inflates the layout, wires the close button, and
 * loads the player's feed videos into a one-column grid scrolled to the playing episode. It also
 * registers the "close_episode" page, whose callback closes the panel through the presenter. A
 * scroll listener tracks the visible window and sends that slice to presenter.showEpisodes when
 * scrolling stops or when the first non-empty layout arrives. release removes the views and asks
 * the presenter to refresh, and a presenter must be bound before these callbacks fire.
 */
package episode;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.videoview.EpisodeManager;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;
import com.iqiyi.videoview.model.FeedVideo;
import com.iqiyi.videoview.util.ContextResolver;

import dlan.module.DlanSessionHolder;
import player.core.PlayerModel;
import player.panel2.PanelView;
import player.module.SpeakerPlayerDataCenter;
import player.module.StartCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.deadline.AutoTips;
import app.pingback2.PingbackParamProvider;
import app.pingback2.PlayerPingbackController;
import app.pingback2.SpeakerPingback;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.CommonPageUtils;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;
import playerdata.PingbackParams;

public class EpisodePanel implements PanelView, View.OnClickListener {
	
	PlayerModel player;
    
    private EpisodeContract presenter;
    
	private List<FeedVideo> episodeList;

    private WeakReference<Activity> activityRef;
    
    private ViewGroup container;
    
    private View rootView;
    
    private ImageView closeButton;
    
    private GridView episodeGrid;
    
    private EpisodeAdapter adapter;
    
    /**
     * Registered by show under "close_episode"; any begin callback closes the panel.
     */
    StartCallback playerListener = new StartCallback() {
		
		@Override
		public void begin(String toTabPageName) {
			presenter.close();
		}
	};
	
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) {
				sendVisibleEpisodes();
			}
		}
		
		// The first call with a non-zero count while pendingSend holds sends the initial slice
		// without a scroll. For example, calls with counts 0 and then 6 report items firstVisible
		// to firstVisible + 5 once.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			
			firstVisible = firstVisibleItem;
			if (visibleCount == 0 && visibleItemCount != 0 && pendingSend) {
				visibleCount = visibleItemCount;
				sendVisibleEpisodes();
				pendingSend = false;
			}
			visibleCount = visibleItemCount;
		}
	};
	
	int firstVisible = 0;
	
	int visibleCount = 0;
    
	/**
	 * Cleared once the initial non-empty window has been sent.
	 */
	boolean pendingSend = true;

    public EpisodePanel(Activity activity, ViewGroup container, PlayerModel player) {
        this.activityRef = new WeakReference<>(activity);
        this.container=container;
        this.player=player;
    }

    private ViewGroup inflateLayout(Context resolved) {
    	// With a non-null container, the layout is attached to it and the container itself is
    	// returned, so rootView is the container.
    	return (ViewGroup) View.inflate(resolved, LayoutResIds.episodePanel, container);
    }

    /**
     * Falls back to the application context once the activity has been collected or release has
     * dropped the reference.
     */
    private Context resolveContext() {
        if (activityRef == null || activityRef.get() == null) {
            return QyContext.getAppContext();
        } else {
            return activityRef.get();
        }
    }
    
    /**
     * Fills the adapter before attaching it, then scrolls to the first episode whose TId equals
     * the player's current tvId; with no match the position stays 0. For example, a match at index
     * 3 gives setSelection(3).
     */
    private void setupGrid(){
    	adapter=new EpisodeAdapter(player, this);
    	 episodeGrid.setNumColumns(1);
         episodeGrid.setPadding(0, 0, 0, 0);
         episodeGrid.setOnScrollListener(scrollListener);
         adapter.setEpisodes(episodeList);
         episodeGrid.setAdapter(adapter);
         int position=0;
         for(int i=0;i<episodeList.size();i++){
        	 if(episodeList.get(i).getTId().equals(SpeakerPlayerDataCenter.getInstance(player.getHashcode()).getTvId())){
        		 position=i;
        		 break;
        	 }
         }
         if (position != -1) {
        	 episodeGrid.setSelection(position);
         }
    }
    
	private void loadEpisodes() {
		episodeList=EpisodeManager.getFeedVideos(player.getHashcode());
		 setupGrid();
	}
	
	/**
	 * Unregisters the page before removing the views; after activityRef is cleared, resolveContext
	 * uses the application context.
	 */
	@Override
	public void release() {
		CommonPageUtils.hidePage("close_episode");
		
        if (container != null && container.getChildCount() != 0) {
            container.removeAllViews();
        }
		
		rootView=null;
		adapter = null;
		episodeGrid=null;
		presenter.refresh();
        activityRef = null;
    }

	@Override
	public void hide() {
		
	}
	
	@Override
	public void show() {
		
		View view = inflateLayout(ContextResolver.getOriginalOrGlobalContext(resolveContext()));
		
		rootView=view;
		
		episodeGrid=(GridView)rootView.findViewById(IdResIds.episodeGrid);
		closeButton=(ImageView)rootView.findViewById(IdResIds.episodeClose);
		// During an active DLNA session the close button is hidden but keeps its place, and being
		// invisible it receives no taps.
		if (DlanSessionHolder.isDlanActive()) {
			closeButton.setVisibility(View.INVISIBLE);
		}
		
		if (closeButton != null) {
			closeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					presenter.close();
				}
			});
		}
		
		loadEpisodes();
		//隐藏提示
		AutoTips.dismiss();
		// Paired with hidePage("close_episode") in release.
		CommonPageUtils.showPage("close_episode", playerListener);
		
		SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().rpage("full_ply").block("episode"));
	}
	
	/**
	 * Sends episodeList items from firstVisible up to but not including firstVisible +
	 * visibleCount, so 4 and 5 send items 4 to 8. A window running past the list end throws: debug
	 * builds rethrow it, while release builds log it and send nothing.
	 */
	public void sendVisibleEpisodes() {
		//返回剧集区第一个剧集id和个数，上传qsr	
		try {
			Log.e("RightPanelEpisodeView", "sendEpisodeToQsr");

			List<FeedVideo> videos = new ArrayList<>();
			for (int i = firstVisible; i < firstVisible + visibleCount; i++) {
				videos.add(episodeList.get(i));
			}
			presenter.showEpisodes(videos);
		} catch (IndexOutOfBoundsException e) {
			if (DebugLog.isDebug()) {
				throw e;
			} else {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setPresenter(Object presenter) {
		// A presenter that is not an EpisodeContract throws ClassCastException here.
		bindPresenter((EpisodeContract) presenter);
	}
	
	public void bindPresenter(EpisodeContract presenter) {
		this.presenter = presenter;
	}
	
	@Override
	public void onActivityResume() {
		Log.e("RightPanelEpisodeView", "onActivityResume");
	}

	/**
	 * Reads the FeedVideo the adapter tagged on the row and finds its index with indexOf, which is
	 * the first equal element or -1. It sends a show pingback with that index as rseat and the TId
	 * as r, then passes stat data built from the same index to the presenter. Nothing happens when
	 * the list is null or empty.
	 */
	@Override
	public void onClick(View v) {
		FeedVideo entity = (FeedVideo) v.getTag();
		if (!CollectionUtils.isCollectionEmpty(episodeList)) {
			int index = episodeList.indexOf(entity);
			PingbackParams pbparam = PlayerPingbackController.createStatData("full_ply", "episode", index + "", PingbackParamProvider.playSourceClick);
			{
				SpeakerPB2Statics p2 = new SpeakerPB2Statics();
				p2.rpage("full_ply").block("episode").rseat(index + "").addParam("r", entity.getTId());
				SpeakerPingback.sendShowPingback(p2, false);
			}
			presenter.onEpisodeSelected(entity, pbparam);
		}
	}
}
