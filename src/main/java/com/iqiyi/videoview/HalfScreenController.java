/*
 * Switches the player's root view between full screen and a half layout sized from the longer
 * screen side, with a recommendation list beside it and a title panel below it. initViews inflates
 * the list and panel into the given containers, computes the half size and wires the list;
 * applyScreenMode then resizes the root view, toggles the containers and tells every listener the
 * mode. loadRightPanel fetches a Page over HTTP, links its cards and blocks to their parents and
 * gives the first card's blocks to BlockAdapter, but only while in half mode. Exposure reports for
 * the visible blocks go through a dispatcher called by reflection after scrolling stops and after
 * each load. release drops the view and player references, after which view work is skipped.
 */
package com.iqiyi.videoview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.velreren.video.speaker.galroto.HMActionDispatcherReflect;
import com.velreren.video.speaker.galroto.bean.Block;
import com.velreren.video.speaker.galroto.bean.Card;
import com.velreren.video.speaker.galroto.bean.Image;
import com.velreren.video.speaker.galroto.bean.Page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.speaker.util.StringUtils2;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

import app.browser.RouterUtils;
import app.pingback2.SpeakerPingback;
import app.response.GsonResponseConvert;
import app.throttle.CouponData;
import app.throttle.CouponsManager;
import card.url.UrlBuilder;
import io.DensityUtils;
import io.ScreenUtils2;
import player.core.PlayerModel;
import playerrequest.ApiUrls;

public class HalfScreenController {
    private ViewGroup listContainer;
    private ViewGroup panelContainer;
    private View listView;
    private View panelView;
    private View rootView;
    private View backButton;
    private RecyclerView recyclerView;
    private TextView bottomTitle;
    private BlockAdapter adapter;
    private Request<Page> pageRequest;
    private LinearLayoutManager layoutManager;
    private View retryView;
    private View errorView;
    private ViewStub outStub;
    private QiyiDraweeView outImage;
    /**
     * Notified in insertion order by notifyScreenChange; addListener keeps out entries already
     * present by equals.
     */
    private ArrayList<OnScreenChangeListener> listeners = new ArrayList<>();
    private PlayerInfo playerInfo;
    /**
     * Fraction of the longer screen side given to the half-mode player width.
     */
    private float ratio = 0.75f;
    /**
     * Screen space left beside the half player, in pixels, set by calculateHalfSize.
     */
    public float sideWidth = 0;
    private int halfWidth = 0;
    private int halfHeight = 0;
    /**
     * Longer of the two screen dimensions in pixels, so the sizes do not depend on the orientation
     * when computed.
     */
    private int screenSize = 0;
    private TextView titleText;
    private Boolean released = false;
    /**
     * Last value passed to onAdStateChange; a value of 1 makes updateBottomTitle use the ad
     * string.
     */
    private int adState = 0;
    /**
     * Set only when applyScreenMode gets past the support check; onPageLoaded drops responses
     * unless this is true.
     */
    private boolean halfMode;
    /**
     * Kept so the retry click can request the same album again; reset to empty by release.
     */
    private String albumId = "";
    private PlayerModel player;

    public HalfScreenController(PlayerModel player) {
        this.player = player;
    }

    public void addListener(OnScreenChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Returns without any change or notification only when entering half mode while the facade
     * reports no support. Leaving half mode is always applied.
     */
    public void applyScreenMode(boolean isHalfMode) {
        DebugLog.i("HalfScreenController", "changeScreenMode isHalfPlayer = ", isHalfMode);
        if (isHalfMode && !HalfScreenFacade.isSupported()) {
            DebugLog.e("HalfScreenController", "changeScreenMode, not support half, return");
            return;
        }

        // Stored before the view check, so isHalfPlayer and the listeners see the new mode even
        // when initViews has not run and rootView is null.
        this.halfMode = isHalfMode;
        if (rootView != null) {
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            // In half mode the root view gets fixed pixel sizes, and the panel is given the same
            // width so it lines up under the player.
            if (isHalfMode) {
                layoutParams.width = halfWidth;
                layoutParams.height = halfHeight;
                if (panelContainer != null) {
                    panelContainer.getLayoutParams().width = halfWidth;
                    panelContainer.setVisibility(View.VISIBLE);
                }
                if (listContainer != null) {
                    listContainer.setVisibility(View.VISIBLE);
                }
                // Passes the half-mode width and height to the player so it matches the resized
                // root view.
                player.updateProgress(halfWidth, halfHeight, 1);
                backButton.setVisibility(View.VISIBLE);
                if (outImage != null) {
                    outImage.setVisibility(View.VISIBLE);
                }
            } else {
                if (panelContainer != null) {
                    panelContainer.setVisibility(View.GONE);
                }
                if (listContainer != null) {
                    listContainer.setVisibility(View.GONE);
                }

                // Leaving half mode returns the root view to MATCH_PARENT and gives the player the
                // full screen width and height.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                player.updateProgress(ScreenUtils2.getScreenWidth(QyContext.getAppContext()),
                        ScreenUtils2.getScreenHeight(QyContext.getAppContext()), 1);

                if (player != null) {
                    player.reloadVideo();
                }
                backButton.setVisibility(View.GONE);
                // Both containers are emptied here, so a later switch back to half mode only
                // changes visibility; initViews must run again to refill them.
                listContainer.removeAllViews();
                listContainer.setVisibility(View.GONE);
                panelContainer.removeAllViews();
                panelContainer.setVisibility(View.GONE);
                if (outImage != null) {
                    outImage.setVisibility(View.GONE);
                }
            }
            // Setting LayoutParams fields directly does not trigger a layout pass, so one is
            // requested on each changed view.
            if (panelContainer != null) {
                panelContainer.requestLayout();
            }
            rootView.requestLayout();
        }

        // Runs even when rootView is null, so listeners still learn the mode recorded above.
        notifyScreenChange();
    }

    /**
     * Must run before applyScreenMode can resize anything. The half size is recomputed first, and
     * both containers are cleared so repeated calls do not stack a second copy of the inflated
     * layouts.
     */
    public void initViews(View rootView, View backButton,
                          ViewGroup listContainer, ViewGroup halfPanel,
                          ViewStub outStub) {
        calculateHalfSize();
        this.rootView = rootView;
        this.listContainer = listContainer;
        this.panelContainer = halfPanel;
        this.outStub = outStub;
        listContainer.removeAllViews();
        halfPanel.removeAllViews();

        // With a parent given, inflate attaches the layout and returns that parent, so listView is
        // listContainer itself and the lookups below search inside it.
        listView = View.inflate(rootView.getContext(), R.layout.half_screen_right_list, listContainer);
        recyclerView = listView.findViewById(R.id.half_screen_recycler);
        retryView = listView.findViewById(R.id.half_screen_status);
        titleText = listView.findViewById(R.id.half_screen_top_title);
        errorView = listView.findViewById(R.id.half_screen_error);

        this.backButton = backButton;
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The root view's context is cast to Activity, so this click needs rootView to
                // live in an Activity.
                RouterUtils.goToHomePage((Activity)rootView.getContext(), true);
                SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().rpage("outplypage")
                        .block("outply_logo"), false);
            }
        });

        panelView = View.inflate(rootView.getContext(), R.layout.half_screen_bottom_panel, halfPanel);
        bottomTitle = panelView.findViewById(R.id.half_screen_bottom_title);
        // Hidden until updateBottomTitle has a non-empty album title to show.
        bottomTitle.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(rootView.getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BlockAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds an 8 dp gap below every item.
                outRect.set(0, 0, 0, DensityUtils.dip2px(QyContext.getAppContext(), 8.0F));
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Exposure is reported only when the list comes to rest, so items passed during a
                // fling are not counted.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    sendBlockShowPingback();
                }
            }

        });

        showOutAd();

        // 退场落地页浮层，页面曝光、关闭按钮曝光
        SpeakerPingback.sendPagePingback(new SpeakerPB2Statics()
                .rpage("outplypage"));
        SpeakerPingback.sendShowPingback(new SpeakerPB2Statics()
                .rpage("outplypage").block("outply_logo"));
    }

    public boolean isHalfPlayer() {
        return halfMode;
    }

    /**
     * An empty album id returns at once; the stored albumId is left as it was and any earlier
     * request keeps running.
     */
    public void loadRightPanel(final String albumId) {
        DebugLog.i("HalfScreenController", "requestRight start");
        if (StringUtils2.isEmptyString(albumId)) {
            DebugLog.i("HalfScreenController", "albumId is null when load UGC data");
            return;
        }

        //请求右边数据
        this.albumId = albumId;
        // The URL is the category base, then the common parameters, then "&album_id=" with the
        // given id.
        final StringBuilder requestUrlPath = new StringBuilder(ApiUrls.getCategoryUrl());
        UrlBuilder.appendCommonParams(requestUrlPath);
        final StringBuilder requestUrl = requestUrlPath
                .append('&')
                .append("album_id")
                .append('=')
                .append(albumId);

        // The earlier request is cancelled before it is replaced, so only the latest request is
        // kept in pageRequest.
        if (pageRequest != null) {
            pageRequest.cancel();
        }
        pageRequest = new Request.Builder<Page>().url(requestUrl.toString())
                .parser(new GsonResponseConvert<>(Page.class))
                .build(Page.class);

        pageRequest.sendRequest(new IHttpCallback<Page>() {

            @Override
            public void onErrorResponse(HttpException e) {
                DebugLog.i("HalfScreenController", "Load Right panel data failed: " + e.getMessage());
                showLoadError();
            }

            @Override
            public void onResponse(Page page) {
                DebugLog.i("HalfScreenController", "Load Right panel data successfully: " + page);
                if (retryView != null) {
                    retryView.setVisibility(View.GONE);
                }
                // Parents are linked before onPageLoaded, so the blocks the adapter receives
                // already point back to their card.
                bindCardParents(page);
                onPageLoaded(page);
            }

        });
    }

    public void onAdStateChange(int state) {
        DebugLog.i("HalfScreenController", "onAdStateChange adState: " + state);
        adState = state;
        // The title is rebuilt because the ad state picks between the playing and ad strings.
        updateBottomTitle();
    }

    /**
     * After this, applyScreenMode skips all view work because rootView is null, and onPageLoaded
     * drops responses because recyclerView is null.
     */
    public void release() {
        synchronized (released) {
            released = true;
            listeners.clear();
            rootView = null;
            listContainer = null;
            panelContainer = null;
            retryView = null;
            errorView = null;
            listView = null;
            panelView = null;
            layoutManager = null;
            if (recyclerView != null) {
                recyclerView.clearOnScrollListeners();
                recyclerView = null;
            }
            player = null;
            // The back button's listener is removed because it holds the root view.
            backButton.setOnClickListener(null);
            backButton = null;
            playerInfo = null;
            albumId = "";
        }
    }

    public void setPlayerInfo(PlayerInfo playerInfo) {
        DebugLog.i("HalfScreenController", "setVPlayInfo");
        this.playerInfo = playerInfo;
        // The title is rebuilt from the new album information.
        updateBottomTitle();
    }

    /**
     * Shows the blocks of the page's first card. The page is kept so that clicks and exposure
     * reports can read it.
     */
    static class BlockAdapter extends RecyclerView.Adapter<BlockViewHolder> {

        private Page page;
        private List<Block> blocks = new ArrayList<>();

        @Override
        public void onBindViewHolder(final BlockViewHolder holder, int position) {
            final Block block = blocks.get(position);
            // 封面
            if (block != null && block.imageItemList != null && !block.imageItemList.isEmpty()) {
                final Image image = block.imageItemList.get(0);
                // Width-to-height ratio for the poster: landscape by default, and 0.75 when the
                // first image's item_class contains "image_v".
                float ratio = 1.7857f; // 横版
                if (image.item_class.contains("image_v")) { // 竖版
                    ratio = 0.75f;
                }
                holder.poster.setAspectRatio(ratio);
                holder.poster.setImageURI(image.url);
            }

            // 标题和描述
            if (block != null && block.metaItemList != null && !block.metaItemList.isEmpty()) {
                holder.titleText.setText(block.metaItemList.get(0).text);
                // The subtitle is set only when the block has a second meta item.
                if (block.metaItemList.size() > 1) {
                    holder.subtitleText.setText(block.metaItemList.get(1).text);
                }
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every click passes the first card of the adapter's page, the same card the
                    // list was filled from.
                    HalfScreenController.dispatchBlockClick(holder.itemView.getContext(),
                            page, page.cardList.get(0), block);
                }
            });
        }

        @Override
        public BlockViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.half_screen_block_item, viewGroup, false);
            return new BlockViewHolder(view);
        }

        /**
         * Replaces the list with the first card's blocks and rebinds everything; the caller must
         * make sure cardList is not empty.
         */
        public void setPage(Page page) {
            this.page = page;
            blocks.clear();
            blocks.addAll(page.cardList.get(0).blockList);
            notifyDataSetChanged();
        }

        /**
         * End is inclusive: start 2 and end 5 give the four blocks at positions 2 to 5. The result
         * is a view backed by the adapter's list, so callers copy it before the list changes.
         */
        public List<Block> getBlocksInRange(int start, int end) {
            return blocks.subList(start, end + 1);
        }

        @Override
        public int getItemCount() {
            return blocks.size();
        }
    }

    /**
     * Responses that arrive outside half mode or after release are dropped, not cached for later.
     */
    private void onPageLoaded(Page page) {
        //更新右边列表数据
        if (page != null && page.cardList != null && !page.cardList.isEmpty()
                && isHalfPlayer() && recyclerView != null) {
            adapter.setPage(page);
            // 列表曝光
            recyclerView.postDelayed(() -> HalfScreenController.this.sendBlockShowPingback(), 500);

            // 获取列表标题
            final String topTitle = page.getVauleFromKv("top_title");
            // An empty top_title leaves the current title text unchanged.
            if (!StringUtils2.isEmptyString(topTitle)) {
                titleText.setText(topTitle);
            }

            // 退场落地页推荐区域block_show_pb
            try {
                final String rpage = getRpage(page);
                final String block = page.cardList.get(0)
                        .statisticsMap.get("block").toString();
                SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage(rpage).block(block));
            } catch (Exception e1) {
                ExceptionUtils.printStackTrace(e1);
            }
            return;
        }
    }

    static class BlockViewHolder extends RecyclerView.ViewHolder {

        private final SimpleDraweeView poster;
        private final TextView titleText;
        private final TextView subtitleText;

        public BlockViewHolder(View itemView) {
            super(itemView);

            poster = itemView.findViewById(R.id.block_poster);
            // Clips the poster to a rounded rectangle with 10 dp corners, sized from the view's
            // current width and height each time the outline is asked for.
            poster.setClipToOutline(true);
            poster.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(final View view, final Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dip2px(QyContext.getAppContext(), 10.0F));
                }
            });

            titleText = itemView.findViewById(R.id.block_title);
            subtitleText = itemView.findViewById(R.id.block_subtitle);
        }
    }

    /**
     * Shows the error state and hides the loading state inside the status view. A tap reverses
     * both and requests the stored albumId again.
     */
    private void showLoadError() {
        if (retryView != null) {
            retryView.findViewById(R.id.half_screen_error).setVisibility(View.VISIBLE);
            retryView.findViewById(R.id.half_screen_loading).setVisibility(View.GONE);

            retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryView.findViewById(R.id.half_screen_error).setVisibility(View.GONE);
                    retryView.findViewById(R.id.half_screen_loading).setVisibility(View.VISIBLE);
                    loadRightPanel(albumId);
                }
            });
        }
    }

    /**
     * Falls back to "outplypage" when the page, its pageBase, the statistics map or the "rpage"
     * key is missing.
     */
    private String getRpage(final Page page) {
        if (page != null && page.pageBase != null && page.pageBase.statisticsMap != null) {
            final HashMap<String, Object> stats = page.pageBase.statisticsMap;
            if (stats.containsKey("rpage")) {
                return page.pageBase.statisticsMap.get("rpage").toString();
            }
        }

        return "outplypage";
    }

    /**
     * Example: a 2340 x 1080 screen gives screenSize 2340, halfWidth (int)(2340 * 0.75) = 1755,
     * halfHeight 1755 * 9 / 16 = 987 and sideWidth 585.
     */
    private void calculateHalfSize() {
        Point point = new Point();
        DensityUtils.getScreenSize(QyContext.getAppContext(), point);
        screenSize = Math.max(point.x, point.y);
        DebugLog.i("HalfScreenController", " point.x = ", point.x, ", point.y = ", point.y);
        halfWidth = (int)(screenSize * ratio);
        // Integer math keeps a 16:9 height, rounded down.
        halfHeight = halfWidth * 9 / 16;
        sideWidth = screenSize - halfWidth;
        DebugLog.i("HalfScreenController", "landHalfPlayerWidth = ", halfWidth, ", landHalfPlayerHight = ", halfHeight);
    }

    /**
     * Does nothing unless a coupon is cached under the fixed key. The stub is inflated only on the
     * first call and the image view is reused after that, because a ViewStub can be inflated only
     * once.
     */
    private void showOutAd() {
        final CouponData coupon = CouponsManager.getCachedCoupons("842a99eb1db94704");
        if (coupon != null) {
            if (outImage == null) {
                outStub.setLayoutResource(R.layout.half_screen_out_image);
                outImage = (QiyiDraweeView) outStub.inflate();
            }
            final String picUrl = coupon.jsonReader.getString("out_pic");
            outImage.setImageURI(picUrl);
            // The same URL is also loaded as a bitmap and set as the background of the image view.
            loadOutImage(picUrl);
            outImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouterUtils.openItem(coupon, rootView.getContext(), "outplypage");
                }
            });
        }
    }

    /**
     * Passes halfMode, which at this point equals the mode that applyScreenMode accepted.
     */
    private void notifyScreenChange() {
        if (!listeners.isEmpty()) {
            for (OnScreenChangeListener listener : listeners) {
                listener.onScreenChange(halfMode);
            }
        }
    }

    /**
     * Builds the dispatcher through its no-argument constructor and calls its onClick(Context,
     * Page, Card, Block) by reflection. Any failure, including an exception thrown inside onClick,
     * is logged and swallowed.
     */
    private static void dispatchBlockClick(Context context, Page page, Card card, Block block) {
        try {
            final Class clazz = HMActionDispatcherReflect.class;
            final Object dispatcher = clazz.newInstance();
            clazz.getMethod("onClick", Context.class,
                    Page.class, Card.class, Block.class)
                    .invoke(dispatcher, context, page, card, block);
        } catch (Exception e1) {
            ExceptionUtils.printStackTrace(e1);
        }
    }

    /**
     * Sets card.page on every card and block.card on every block in that card. Null or empty lists
     * are skipped.
     */
    private void bindCardParents(Page page) {
        if (page.cardList != null && !page.cardList.isEmpty()) {
            for (Card card : page.cardList) {
                card.page = page;
                if (card.blockList != null && !card.blockList.isEmpty()) {
                    for (Block block : card.blockList) {
                        block.card = card;
                    }
                }
            }
        }
    }

    /**
     * Example: with 10 items and visible positions 2 to 5, the blocks at positions 2, 3, 4 and 5
     * are reported together under the page's rpage.
     */
    private void sendBlockShowPingback() {
        if (layoutManager == null || adapter == null) {
            return;
        }

        final int total = adapter.getItemCount();
        final int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
        final int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
        List<Block> blocks = new ArrayList<>();

        // Visible positions are -1 when nothing is laid out, and both must fall within 0 to total
        // - 1, or nothing is reported.
        if (firstVisiblePos >= 0 && firstVisiblePos < total
                && lastVisiblePos >= 0 && lastVisiblePos < total) {
            // Copies the backed sublist into a separate list, so the report does not depend on the
            // adapter's list.
            blocks.addAll(adapter.getBlocksInRange(firstVisiblePos, lastVisiblePos));
        }
        if (!blocks.isEmpty()) {
            final String rPage = getRpage(adapter.page);
            if (DebugLog.isDebug()) {
                for (Block block : blocks) {
                    // Logs each block's first meta text, only in debug builds.
                    DebugLog.i("HalfScreenController", "sendBlockShowPingBack block name: " + block.metaItemList.get(0).text);
                }
            }
            try {
                final Class clazz = HMActionDispatcherReflect.class;
                final Object dispatcher = clazz.newInstance();
                clazz.getMethod("sendBlocksShowPB",
                        String.class, List.class).invoke(dispatcher, rPage, blocks);
            } catch (Exception e1) {
                ExceptionUtils.printStackTrace(e1);
            }
        }
    }

    /**
     * Sets the loaded bitmap as the background of the image view, if that view exists; load errors
     * are ignored.
     */
    private void loadOutImage(String picUrl) {
        if (StringUtils2.isEmptyString(picUrl)) {
            return;
        }
        ImageLoader.getBitmapRawData(QyContext.getAppContext(), picUrl, true, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String s) {
                if (outImage != null) {
                    outImage.setBackground(new BitmapDrawable(QyContext.getAppContext().getResources(), bitmap));
                }
            }

            @Override
            public void onErrorResponse(int i) {

            }
        });
    }

    /**
     * The ad string is used when the player reports an ad or adState is 1, and the playing string
     * otherwise. Example: no ad showing and adState 0 give the playing string. The bottomTitle set
     * up by initViews is needed here.
     */
    public void updateBottomTitle() {
        DebugLog.i("HalfScreenController", "showBottomTitle isAdShowing: "
                + player.isAdShowing() + " adState: " + adState);
        if (playerInfo == null || playerInfo.getAlbumInfo() == null
                || player == null) {
            return;
        }

        final String albumTitle = playerInfo.getAlbumInfo().getTitle();
        // An empty album title leaves the bottom title as it was, hidden or showing its earlier
        // text.
        if (!StringUtils2.isEmptyString(albumTitle)) {
            if (!player.isAdShowing() && adState != 1) {
                bottomTitle.setText(QyContext.getAppContext().getString(R.string.half_screen_title_playing,
                        albumTitle));
            } else {
                bottomTitle.setText(QyContext.getAppContext().getString(R.string.half_screen_title_ad,
                        albumTitle));
            }
            bottomTitle.setVisibility(View.VISIBLE);
        }
    }
}
