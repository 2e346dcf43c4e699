/*
 * Right-hand episode panel. It inflates into an anchor view and fills a GridView with the current
 * episode list, using either the list adapter or the grid adapter. It scrolls to the episode now
 * playing. A tap on a row either pushes that episode to a DLNA target or plays it locally, and
 * then asks the presenter to hide the panel. In list mode, on builds where isDuerOS holds, the
 * rows in view are published to PlayerDataController after scrolling, and that data is cleared
 * when the panel hides.
 */
package com.iqiyi.videoview.panelservice.episode;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.duershow.EpisodeUtterace;
import com.baidu.duershow.PlayerDataController;
import com.iqiyi.videoview.R;
import com.iqiyi.videoview.VideoDataHelper;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.util.VideoViewContextUtils;

import landario.DlanDataManager;

import hessian.Qimo;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.utils.ScreenUtils;
import org.velreren.basecore.card.model.item._B;
import org.velreren.speaker.SpeakerPlayerDataCenter;
import org.velreren.speaker.util.BuildConfigUtils;

public class RightPanelEpisodeView implements View.OnClickListener, RightPanelEpisodeContract.IView {

    IVideoPlayerModel mVideoPlayerModel;
    private View mViewContainer;
    private Activity mActivity;
    private ViewGroup mAnchorView;
    private GridView mEpisodeGridView;
    private EpisodeBaseAdapter mEpisodeAdapter;

    /**
     * Episodes from the current card data manager. The adapter shares this list, and
     * updateUIControllerData indexes into it.
     */
    private List<_B> mEpisodes;

    private RightPanelEpisodeContract.IPresenter mPresenter;

    public RightPanelEpisodeView(Activity activity, ViewGroup anchorView, IVideoPlayerModel videoPlayerModel) {
        mActivity = activity;
        mAnchorView = anchorView;
        mVideoPlayerModel = videoPlayerModel;
    }

    /**
     * The first episode decides the layout, so the list must not be empty. List mode uses one
     * column with no padding and gets the scroll listener. Grid mode keeps the layout's defaults.
     * After the data is attached, the selection jumps to the current tv id's position.
     */
    private void initAdapter() {
        if (isNeedShowListType(mEpisodes.get(0))) {
            mEpisodeAdapter = new EpisodeListAdaper(this);
            mEpisodeGridView.setNumColumns(1);
            mEpisodeGridView.setPadding(0, 0, 0, 0);
            mEpisodeGridView.setOnScrollListener(scrollListener);
        } else {
            mEpisodeAdapter = new EpisodeGridAdapter(this);
        }
        mEpisodeAdapter.setData(mEpisodes);
        mEpisodeGridView.setAdapter(mEpisodeAdapter);
        int postion = VideoDataHelper.getCurrentEpisodeCardDataMgr().getPosition(SpeakerPlayerDataCenter.getInstance().getCurrentPlayVideoTvId());
        mEpisodeGridView.setSelection(postion);
    }

    private boolean isNeedShowListType(_B selCardItem) {
        return EpisodeBUtil.isSingle(selCardItem) || EpisodeBUtil.isJuHe(selCardItem);
    }

    /**
     * The adapter is built only when the episode list was obtained.
     */
    private void initData() {
        initEpisodeData();
        if (mEpisodes != null) {
            initAdapter();
        }
    }

    /**
     * Any exception is printed and swallowed, which leaves mEpisodes as it was, null on the first
     * call.
     */
    private void initEpisodeData() {
        try {
            mEpisodes = VideoDataHelper.getCurrentEpisodeCardDataMgr().getAllEpisodes();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On builds where isXiaoAi holds, the grid takes 65% of the screen width, so 1280 px gives 832
     * px, and the title size is 3.75% of the width. Otherwise the grid width and title size come
     * from dimension resources, and the title picks one of two strings depending on
     * getCurrentDataIsPlaylike.
     */
    private void updateLayout() {
        if (BuildConfigUtils.isXiaoAi()) {
            int screenWidth = ScreenUtils.getScreenWidth();
            ViewGroup.LayoutParams layoutParams = mEpisodeGridView.getLayoutParams();
            layoutParams.width = (int) (0.65f * screenWidth);
            mEpisodeGridView.setLayoutParams(layoutParams);

            TextView mTitle = (TextView) mViewContainer.findViewById(R.id.episodePanelTitle);
            if (mTitle != null) {
                mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.0375f * screenWidth);
            }
        } else {
            Log.e("dbguser01", "updateLayout, density = " + Resources.getSystem().getDisplayMetrics().density);
            ViewGroup.LayoutParams layoutParams = mEpisodeGridView.getLayoutParams();
            layoutParams.width = mActivity.getResources().getDimensionPixelSize(R.dimen.size_270dp);
            mEpisodeGridView.setLayoutParams(layoutParams);

            TextView mTitle = (TextView) mViewContainer.findViewById(R.id.episodePanelTitle);
            mTitle.setText(VideoDataHelper.getCurrentDataIsPlaylike() ? "推荐" : "选集");

            if (mTitle != null) {
                mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimensionPixelSize(R.dimen.size_15dp));
            }
        }
    }

    /**
     * Order matters here. updateLayout and initAdapter both use mEpisodeGridView, which only
     * exists after the container is inflated.
     */
    @Override
    public void initView() {
        mViewContainer = getContentViewByOrientation(VideoViewContextUtils.getBaseContext(mActivity));
        mEpisodeGridView = (GridView) mViewContainer.findViewById(R.id.episodeGridView);
        updateLayout();
        initData();
    }

    /**
     * Removes everything from the anchor and drops the view and adapter references. It also clears
     * the published episode data.
     */
    @Override
    public void hideView() {
        if (mAnchorView != null)
            mAnchorView.removeAllViews();
        mViewContainer = null;
        mEpisodeAdapter = null;
        mEpisodeGridView = null;

        cleearUIControllerData();
    }

    /**
     * Portrait orientation uses the portrait layout. Because a root is passed, inflate attaches
     * the layout to mAnchorView and returns mAnchorView itself, so mViewContainer is the anchor.
     */
    private ViewGroup getContentViewByOrientation(Context context) {
        int layoutId = R.layout.player_right_area_episode;
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutId = R.layout.player_right_area_episode_portrait;
        }
        return (ViewGroup) View.inflate(context, layoutId, mAnchorView);
    }

    @Override
    public void updateView() {

    }

    @Override
    public void onClick(View view) {
        // The tag set by the adapters holds the tapped _B. Any exception is printed, which also
        // skips hiding the panel.
        try {
            _B model = (_B) view.getTag();
            // While DLNA pushing is active, the episode is sent to the remote target by its album
            // and tv ids instead of playing on this device.
            if (DlanDataManager.isPushing()) {
                Qimo jimo = new Qimo.Builder(EpisodeBUtil.getAid(model), EpisodeBUtil.getTvid(model)).build();
                DlanDataManager.getInstance().getPlayerDlanController().pushVideoToDlan(jimo, true);
            } else {
                PlayData playerData = EpisodeBUtil.constructPlayerData(model);
                mVideoPlayerModel.doPlay(playerData);
            }
            if (mPresenter != null) {
                mPresenter.hidePanelWithAnim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPresenter(RightPanelEpisodeContract.IPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onActivityResume() {
    }

    /**
     * Does anything only on builds where isDuerOS holds.
     */
    public void cleearUIControllerData() {
        if (!BuildConfigUtils.isDuerOS()) {
            return;
        }
        PlayerDataController.clearEpisodeData();
    }

    /**
     * 每次滑动完毕后调用
     */
    public void updateUIControllerData() {
        // Builds one entry per row from firstVisiblePosition through showCount rows, so 4 and 5
        // give indices 4 to 8. Each entry carries the index, the first meta text and a URL built
        // from the album and tv ids. A row that throws, such as an index past the list end, is
        // skipped.
        if (!BuildConfigUtils.isDuerOS()) {
            return;
        }
        List<EpisodeUtterace> temp = new ArrayList<>();
        for (int i = firstVisiblePosition; i < (firstVisiblePosition + showCount); i++) {
            try {
                EpisodeUtterace episodeUtterace = (EpisodeUtterace) new EpisodeUtterace()
                        .setIndex(i)
                        .setName(mEpisodes.get(i).meta.get(0).text)
                        .setUrl("iqiyi://com.velreren.video.speaker/app?command=play_from_id&param="
                                + mEpisodes.get(i).click_event.data.album_id + "," + mEpisodes.get(i).click_event.data.tv_id);
                temp.add(episodeUtterace);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PlayerDataController.updateEpisodeData(temp);
    }

    /**
     * These three fields are written only by scrollListener, which initAdapter attaches in list
     * mode.
     */
    int firstVisiblePosition = 0;
    int showCount = 0;
    boolean isFirst = true;

    /**
     * When scrolling stops, the rows now in view are published.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                updateUIControllerData();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            firstVisiblePosition = firstVisibleItem;
            // The first time a non-zero visible count arrives, the initial rows are published
            // once, before any scroll has ended.
            if (showCount == 0 && visibleItemCount != 0) {
                showCount = visibleItemCount;
                if (isFirst) {
                    updateUIControllerData();
                    isFirst = false;
                }
            }
            // showCount always follows the latest visible count, so the next publish covers what
            // is on screen at that moment.
            showCount = visibleItemCount;
        }
    };
}
