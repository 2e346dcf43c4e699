/*
 * Builds and drives a carousel card that plays its video items one after another in a single
 * player window. createView builds the whole view tree in code and assigns resource ids that
 * ViewHolder later finds again by name string, so the ids and the name strings must stay in step.
 * createVideoList wraps every video item in a CardV2VideoData and links them into a ring, and
 * bindViewData binds the head of that ring, loads the backdrop image and queues a play. ViewHolder
 * reacts to player callbacks: it resizes the views before each play, switches the tip text, live
 * icon and click target to the item being prepared, and hides controls on pause, finish,
 * interrupt, recycle or a network change.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.velreren.card.R;
import com.velreren.card.video.policy.CarouselVideoPolicy;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.layer.CardVideoLoadingView;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.impl.CardVideoWindowManager;
import org.velreren.basecard.common.widget.textview.CombinedButtonView;
import org.velreren.basecard.common.widget.textview.CombinedTextView;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.video.CardV2VideoData;
import org.velreren.basecore.card.view.AbstractCardItemVideo;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Card model over the item list mBList. Only the first item supplies the header data (ids, tip
 * text, backdrop), while every video item in the list takes part in playback through the ring
 * built by createVideoList.
 */
public class CarouselVideoCardModel extends AbstractCardItemVideo<CarouselVideoCardModel.ViewHolder> {

    public CarouselVideoCardModel(CardStatistics stat, List<_B> bList, CardModelHolder cardModelHoler) {
        super(stat, bList, cardModelHoler);
    }

    @Override
    public void bindViewData(final Context context, final CarouselVideoCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        // Base binding runs first. The rest reads only the first element of mBList, so the list
        // must hold at least one element when this runs.
        super.bindViewData(context, viewHolder, resourceTool, dependence);
        final _B cardItemModel = mBList.get(0);
        if (cardItemModel != null && cardItemModel.meta != null) {
            // mVideoData is the head of the ring built in createVideoList. When it is null, no
            // video data is bound to the holder, but the poster and the queued play below still
            // run.
            if (mVideoData != null) {
                viewHolder.bindVideoData(mVideoData);
            }
            // The backdrop loads asynchronously. The callback sets the bitmap only when it is
            // non-null, so a failed load leaves the placeholder set when the layout was built.
            if (cardItemModel.card != null && cardItemModel.card.style != null && !TextUtils.isEmpty(cardItemModel.card.style.bg_img)) {
                ImageLoader.loadImage(context, cardItemModel.card.style.bg_img, new AbstractImageLoader.SimpleImageListener() {
                    @Override
                    public void onSuccessResponse(Bitmap bitmap, String s) {
                        if (bitmap != null) {
                            viewHolder.carouselPoster.setImageBitmap(bitmap);
                        }
                    }
                }, false);
            }

            // posterView is the poster inside the video container, distinct from the large
            // carouselPoster backdrop behind it.
            setPoster(cardItemModel, viewHolder.posterView);

            // The play is queued rather than started here, so it runs after this bind call has
            // returned.
            viewHolder.resumePlay();
        }
    }

    @Override
    public int getModelType() {
        return 202;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin rc) {
        ViewHolder holder = new ViewHolder(view, rc);
        if (CollectionUtils.valid(mBList)) {
            _B bItem = mBList.get(0);
            holder.b = bItem;
            // The ids default to empty strings so the holder never stores null when the item has
            // no click event or the event has no data.
            String albumId = "";
            String tvId = "";
            if (bItem.click_event != null && bItem.click_event.data != null) {
                albumId = bItem.click_event.data.album_id;
                tvId = bItem.click_event.data.tv_id;
            }
            holder.albumId = albumId;
            holder.tvId = tvId;

            // This is only the initial tip text. onPreparing replaces it with the text of each
            // item as that item comes up.
            if (CollectionUtils.valid(bItem.meta)) {
                holder.carouselTip.setText(bItem.meta.get(0).text);
            }

            // The touch area starts out opening the first item's click event. onPreparing rebinds
            // it to the click event of whichever item is being prepared.
            EventData eventData = new EventData(this, bItem, bItem.click_event);
            holder.bindClickData(holder.touchArea, eventData);
        }
        return holder;
    }

    /**
     * 创建CAROUSEL VIDEO的布局
     */
    public View createCardCarouselVideoLayout(ViewGroup root) {
        // Views are built from the context returned by ContextUtils, and its resources supply
        // every dimension, colour and drawable used below.
        Context context = ContextUtils.getOriginalContext(root.getContext());
        Resources resources = context.getResources();

        RelativeLayout carousel = new RelativeLayout(context);
        carousel.setLayoutParams(ViewUtils.generateDefaultLayoutParams(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        QiyiDraweeView carouselPoster = new QiyiDraweeView(context);
        // 307 dp is only the starting height. play() overwrites it with half the screen width plus
        // 139 dp before every play.
        RelativeLayout.LayoutParams rlps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 307, resources.getDisplayMetrics()));
        carouselPoster.setId(R.id.carousel_poster);
        rlps.addRule(RelativeLayout.RIGHT_OF);
        carouselPoster.setScaleType(ImageView.ScaleType.CENTER_CROP);
        carouselPoster.getHierarchy().setPlaceholderImage(R.drawable.focus_cover_default, ScalingUtils.ScaleType.CENTER_CROP);
        org.velreren.basecard.v3.utils.ImageViewUtils.setPressedStateOverlayImage(carouselPoster.getHierarchy(), resources.getDrawable(R.color.card_poster_mask_black_alpha_40));
        carouselPoster.setLayoutParams(rlps);
        carousel.addView(carouselPoster);


        // The cover spans the poster's width along its bottom edge and starts hidden. Nothing in
        // this class shows it.
        ImageView carouselPosterCover = new ImageView(context);
        rlps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlps.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.carousel_poster);
        rlps.addRule(RelativeLayout.ALIGN_LEFT, R.id.carousel_poster);
        rlps.addRule(RelativeLayout.ALIGN_RIGHT, R.id.carousel_poster);
        carouselPosterCover.setBackgroundResource(R.drawable.carousel_poster_cover);
        carouselPosterCover.setVisibility(View.GONE);
        carouselPosterCover.setLayoutParams(rlps);
        carousel.addView(carouselPosterCover);

        RelativeLayout carouselVideoContainerParent = new RelativeLayout(context);
        // 168 dp is only the starting height, because play() sets this height to its computed
        // width. The 12 dp left and right margins add up to the 24 dp that play() subtracts from
        // the screen width. The 24 dp bottom margin lifts the player above the backdrop's lower
        // edge.
        rlps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 168, resources.getDisplayMetrics()));
        carouselVideoContainerParent.setId(R.id.carousel_video_container_parent);
        rlps.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.carousel_poster);
        rlps.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rlps.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, resources.getDisplayMetrics());
        rlps.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics());
        rlps.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics());
        carouselVideoContainerParent.setLayoutParams(rlps);
        carousel.addView(carouselVideoContainerParent);

        // carousel_video_container is the name returned by getVideoPlayerLayoutId, so this id is
        // what attaches the player to this view.
        View carouselVideoContainer = createLayoutCardVideo2Layout(context);
        rlps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        carouselVideoContainer.setId(R.id.carousel_video_container);
        carouselVideoContainer.setLayoutParams(rlps);
        carouselVideoContainerParent.addView(carouselVideoContainer);

        // The tip row is added after the video container in the same RelativeLayout, so it draws
        // over the bottom of the video. ViewHolder calls it mTipLayout and shows it once playback
        // starts.
        RelativeLayout carouselTipLayout = new RelativeLayout(context);
        rlps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        carouselTipLayout.setId(R.id.carousel_tip_layout);
        rlps.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.carousel_video_container);
        carouselTipLayout.setBackgroundResource(R.drawable.mark_bg);
        carouselTipLayout.setLayoutParams(rlps);
        carouselVideoContainerParent.addView(carouselTipLayout);
        // The padding is 12 dp on the left and right and 9 dp at the bottom, with none at the top,
        // so the text sits just above the container's lower edge.
        carouselTipLayout.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics()), 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, resources.getDisplayMetrics()));

        TextView carouselTipText = new TextView(context);
        rlps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        carouselTipText.setId(R.id.carousel_tip);
        rlps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        carouselTipText.setTextColor(resources.getColor(R.color.color_white));
        carouselTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        carouselTipText.setLayoutParams(rlps);
        carouselTipLayout.addView(carouselTipText);

        // The live icon starts hidden and sits to the right of the tip text. onPreparing shows it
        // only for items whose ctype is 3.
        ImageView carouselLiveIcon = new ImageView(context);
        rlps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        carouselLiveIcon.setId(R.id.carousel_live_icon);
        rlps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rlps.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());
        rlps.addRule(RelativeLayout.RIGHT_OF, R.id.carousel_tip);
        carouselLiveIcon.setBackgroundResource(R.drawable.card_video_carousel_live_icon);
        carouselLiveIcon.setVisibility(View.GONE);
        carouselLiveIcon.setLayoutParams(rlps);
        carouselTipLayout.addView(carouselLiveIcon);

        // The touch area is added last, so it draws on top and covers the video container on all
        // four edges. Taps over the video reach it, and the holder binds the current item's click
        // data to it.
        View carouselTouchArea = new View(context);
        rlps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        carouselTouchArea.setId(R.id.carousel_touch_area);
        rlps.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.carousel_video_container);
        rlps.addRule(RelativeLayout.ALIGN_LEFT, R.id.carousel_video_container);
        rlps.addRule(RelativeLayout.ALIGN_RIGHT, R.id.carousel_video_container);
        rlps.addRule(RelativeLayout.ALIGN_TOP, R.id.carousel_video_container);
        carouselTouchArea.setLayoutParams(rlps);
        carouselVideoContainerParent.addView(carouselTouchArea);
        return carousel;
    }

    @Override
    public View createView(ViewGroup root, ResourcesToolForPlugin resourceTool) {
        View child = createCardCarouselVideoLayout(root);
        // setClipToOutline exists only from API 21 onward, so on older versions the container gets
        // neither this background nor clipping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The container is looked up by name through resourceTool, while the layout set it
            // through R.id. Both must resolve to the same id, or the lookup cannot find this view.
            View container = child.findViewById(resourceTool.getResourceIdForID("carousel_video_container_parent"));
            container.setBackgroundResource(resourceTool.getResourceIdForDrawable("poster_container"));
            // Children of the container are clipped to the outline of the background just set, so
            // the player cannot draw outside that shape.
            container.setClipToOutline(true);
        }
        return child;
    }

    @Override
    protected void createVideoList(List<_B> bList) {
        if (CollectionUtils.valid(bList)) {
            CardV2VideoData nextCardVideoData = null;
            // Items that fail isVideo are skipped and never enter the ring.
            for (_B bItem : bList) {
                if (isVideo(bItem)) {
                    CardV2VideoData videoData = obtainVideoData(bItem);
                    videoData.setVideoViewType(3);
                    // The first video becomes the head, and its links start cleared so the loop
                    // can detect and fill them.
                    if (nextCardVideoData == null) {
                        mVideoData = videoData;
                        nextCardVideoData = mVideoData;

                        nextCardVideoData.setNextCardVideoData(null);
                        nextCardVideoData.setPreCardVideoData(null);

                    } else {
                        // Each later video is appended after the current tail, and it becomes the
                        // new tail.
                        videoData.setPreCardVideoData(nextCardVideoData);
                        videoData.setNextCardVideoData(null);
                        nextCardVideoData.setNextCardVideoData(videoData);
                        nextCardVideoData = videoData;
                    }
                }
            }
            // 首尾相连，形成循环播放的链表
            if (mVideoData != null) {
                // With a single video A, the tail is A itself. A's previous link is set to A here,
                // and its empty next link is then set to A by the check below, so one item forms a
                // ring of one.
                mVideoData.setPreCardVideoData(nextCardVideoData);
                if (mVideoData.getNextCardVideoData() == null) {
                    mVideoData.setNextCardVideoData(nextCardVideoData);
                }
                if (mVideoData.getPreCardVideoData() == null) {
                    mVideoData.setPreCardVideoData(nextCardVideoData);
                }
                if (nextCardVideoData == null) {
                    nextCardVideoData = mVideoData;
                }
                if (nextCardVideoData.getPreCardVideoData() == null) {
                    nextCardVideoData.setPreCardVideoData(mVideoData);
                }
                if (nextCardVideoData.getNextCardVideoData() == null) {
                    nextCardVideoData.setNextCardVideoData(mVideoData);
                }
            }
        }
    }

    @Override
    protected CardV2VideoData obtainVideoData(_B bItem) {
        // Each item gets its own CarouselVideoPolicy. The 23 passed here is the same value the
        // holder returns from getVideoViewType.
        return new CardV2VideoData(bItem, new CarouselVideoPolicy(bItem), 23);
    }

    /**
     * 创建视频的Layout
     */
    public View createLayoutCardVideo2Layout(Context context) {

        // Unlike the outer layout builder, this method uses the passed context directly. The
        // caller passes the original context.
        Resources resources = context.getResources();

        RelativeLayout videoContainer = new RelativeLayout(context);


        // The window manager aligns on all four edges to poster_container, which is added after
        // it. RelativeLayout resolves sibling rules by id regardless of the order children are
        // added. The poster layout draws over the window, and onSolveViaEnd shows the poster
        // layout again when playback ends.
        CardVideoWindowManager video = new CardVideoWindowManager(context);
        RelativeLayout.LayoutParams rlps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        video.setId(R.id.video_area);
        rlps.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.poster_container);
        rlps.addRule(RelativeLayout.ALIGN_LEFT, R.id.poster_container);
        rlps.addRule(RelativeLayout.ALIGN_RIGHT, R.id.poster_container);
        rlps.addRule(RelativeLayout.ALIGN_TOP, R.id.poster_container);
        rlps.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        video.setLayoutParams(rlps);
        videoContainer.addView(video);

        RelativeLayout posterLayout = new RelativeLayout(context);
        rlps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        posterLayout.setId(R.id.poster_container);
        posterLayout.setLayoutParams(rlps);
        videoContainer.addView(posterLayout);

        QiyiDraweeView poster = new QiyiDraweeView(context);
        rlps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        poster.setId(R.id.poster);
        rlps.addRule(RelativeLayout.RIGHT_OF);
        poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
        poster.getHierarchy().setPlaceholderImage(R.drawable.focus_cover_default, ScalingUtils.ScaleType.CENTER_CROP);
        org.velreren.basecard.v3.utils.ImageViewUtils.setPressedStateOverlayImage(poster.getHierarchy(), resources.getDrawable(R.color.card_poster_mask_black_alpha_40));
        // 1.778 is about 16:9, so the poster's height follows from its width. For example, a
        // poster 504 px wide is about 283 px tall.
        poster.setAspectRatio(1.778f);
        poster.setLayoutParams(rlps);
        posterLayout.addView(poster);

        View mask = new View(context);
        rlps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlps.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.poster);
        rlps.addRule(RelativeLayout.ALIGN_LEFT, R.id.poster);
        rlps.addRule(RelativeLayout.ALIGN_RIGHT, R.id.poster);
        rlps.addRule(RelativeLayout.ALIGN_TOP, R.id.poster);
        // The mask covers the poster exactly, because it is aligned to all four of its edges.
        mask.setBackgroundResource(R.drawable.video_mask);
        mask.setLayoutParams(rlps);
        posterLayout.addView(mask);

        // The play button is centred with a 52 dp square icon. The holder hides it on pause,
        // finish, recycle, interrupt and when the network leaves Wi-Fi.
        CombinedButtonView btnPlay = new CombinedButtonView(context);
        rlps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnPlay.setId(R.id.btn_play);
        rlps.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        btnPlay.setFirstIcon(context.getResources().getDrawable(R.drawable.card_player_ic_play));
        btnPlay.setFirstIconHeight((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, resources.getDisplayMetrics())));
        btnPlay.setFirstIconWidth((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, resources.getDisplayMetrics())));
        btnPlay.setLayoutParams(rlps);
        videoContainer.addView(btnPlay);

        // The 36 dp loading indicator starts hidden. The holder's empty showLoadView override does
        // not show it.
        CardVideoLoadingView loading = new CardVideoLoadingView(context);
        rlps = new RelativeLayout.LayoutParams((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, resources.getDisplayMetrics())),
                (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, resources.getDisplayMetrics())));
        loading.setId(R.id.video_loading_icon);
        rlps.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        loading.setVisibility(View.GONE);
        loading.setLayoutParams(rlps);
        videoContainer.addView(loading);

        TextView videoTitle = new TextView(context);
        rlps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        videoTitle.setId(R.id.video_title);
        rlps.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        rlps.leftMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, resources.getDisplayMetrics()));
        rlps.rightMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, resources.getDisplayMetrics()));
        rlps.topMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics()));
        videoTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        videoTitle.setMaxLines(2);
        videoTitle.setTextColor(resources.getColor(R.color.color_white));
        // getDimension already returns pixels, so the PX unit keeps the size from being scaled a
        // second time.
        videoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) resources.getDimension(R.dimen.card_text_size_13dp));
        videoTitle.setLayoutParams(rlps);
        videoContainer.addView(videoTitle);

        // The completion tip covers the poster container and starts hidden. The holder's tipLayout
        // field refers to it and keeps it hidden across several callbacks.
        View completionTip = createCardVideoFinishTipV2Layout(context);
        rlps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        completionTip.setId(R.id.video_completion_tip);
        rlps.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.poster_container);
        rlps.addRule(RelativeLayout.ALIGN_LEFT, R.id.poster_container);
        rlps.addRule(RelativeLayout.ALIGN_RIGHT, R.id.poster_container);
        rlps.addRule(RelativeLayout.ALIGN_TOP, R.id.poster_container);
        completionTip.setVisibility(View.GONE);
        completionTip.setLayoutParams(rlps);
        videoContainer.addView(completionTip);

        return videoContainer;
    }

    /**
     * 创建video播放结束引导页，v2
     */
    public View createCardVideoFinishTipV2Layout(Context context) {
        Resources resources = context.getResources();

        // A single centred horizontal row of controls sits over the finished video.
        LinearLayout videoFinishTipV2Layout = new LinearLayout(context);
        videoFinishTipV2Layout.setGravity(Gravity.CENTER);
        videoFinishTipV2Layout.setOrientation(LinearLayout.HORIZONTAL);
        // An alpha of 0x80 is 128 of 255, so the backdrop is black at about half opacity.
        videoFinishTipV2Layout.setBackgroundColor(Color.parseColor("#80000000"));

        // The ad column starts hidden. Its icon, meta and button get no content in this method.
        LinearLayout videoAdLayout = new LinearLayout(context);
        LinearLayout.LayoutParams llps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        videoAdLayout.setId(R.id.video_ad_layout);
        llps.gravity = Gravity.CENTER_VERTICAL;
        videoAdLayout.setOrientation(LinearLayout.VERTICAL);
        videoAdLayout.setVisibility(View.GONE);
        videoAdLayout.setLayoutParams(llps);
        videoFinishTipV2Layout.addView(videoAdLayout);

        QiyiDraweeView videoAdIcon = new QiyiDraweeView(context);
        llps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        videoAdIcon.setId(R.id.video_ad_icon);
        llps.gravity = Gravity.CENTER_HORIZONTAL;
        videoAdIcon.setLayoutParams(llps);
        videoAdLayout.addView(videoAdIcon);

        CombinedTextView videoAdMeta = new CombinedTextView(context);
        llps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        videoAdMeta.setId(R.id.video_ad_meta);
        llps.gravity = Gravity.CENTER_HORIZONTAL;
        videoAdMeta.setMetaGravity(Gravity.LEFT);
        videoAdMeta.setLayoutParams(llps);
        videoAdLayout.addView(videoAdMeta);

        CombinedButtonView videoAdBtn = new CombinedButtonView(context);
        llps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        videoAdBtn.setId(R.id.video_ad_btn);
        llps.gravity = Gravity.CENTER_HORIZONTAL;
        videoAdBtn.setBackgroundResource(R.drawable.shape_video_action_btn_bg);
        videoAdBtn.setIconTextMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics()));
        videoAdBtn.setFirstIconHeight((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics())));
        videoAdBtn.setFirstIconWidth((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics())));
        videoAdBtn.setTextColor(Color.parseColor("#ffffff"));
        videoAdBtn.setTextSize((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics())));
        videoAdBtn.setLayoutParams(llps);
        videoAdLayout.addView(videoAdBtn);

        QiyiDraweeView imgSplit = new QiyiDraweeView(context);
        llps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgSplit.setId(R.id.img_split);
        llps.gravity = Gravity.CENTER_VERTICAL;
        imgSplit.setLayoutParams(llps);
        videoFinishTipV2Layout.addView(imgSplit);

        // The reward button starts hidden. With it gone, the replay and share buttons stay
        // visible, kept 50 dp apart by the share button's left margin.
        CombinedButtonView videoRewardBtn = new CombinedButtonView(context);
        // Each action button is fixed at 80 by 30 dp and centred vertically in the row.
        llps = new LinearLayout.LayoutParams((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, resources.getDisplayMetrics())), (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, resources.getDisplayMetrics())));
        videoRewardBtn.setId(R.id.video_reward_btn);
        llps.gravity = Gravity.CENTER_VERTICAL;
        llps.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, resources.getDisplayMetrics());
        videoRewardBtn.setBackgroundResource(R.drawable.shape_video_action_btn_bg);
        videoRewardBtn.setIconTextMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics()));
        videoRewardBtn.setFirstIcon(context.getResources().getDrawable(R.drawable.card_video_player_btn_share));
        videoRewardBtn.setFirstIconHeight((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics())));
        videoRewardBtn.setFirstIconWidth((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics())));
        videoRewardBtn.setText(context.getResources().getString(R.string.card_video_action_share));
        videoRewardBtn.setTextColor(Color.parseColor("#ffffff"));
        videoRewardBtn.setTextSize((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics())));
        videoRewardBtn.setVisibility(View.GONE);
        videoRewardBtn.setLayoutParams(llps);
        videoFinishTipV2Layout.addView(videoRewardBtn);

        CombinedButtonView videoReplayBtn = new CombinedButtonView(context);
        llps = new LinearLayout.LayoutParams((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, resources.getDisplayMetrics())), (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, resources.getDisplayMetrics())));
        videoReplayBtn.setId(R.id.video_replay_btn);
        llps.gravity = Gravity.CENTER_VERTICAL;
        videoReplayBtn.setBackgroundResource(R.drawable.shape_video_action_btn_bg);
        videoReplayBtn.setIconTextMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics()));
        videoReplayBtn.setFirstIcon(context.getResources().getDrawable(R.drawable.card_video_player_btn_replay));
        videoReplayBtn.setFirstIconHeight((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics())));
        videoReplayBtn.setFirstIconWidth((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics())));
        videoReplayBtn.setText(context.getResources().getString(R.string.card_video_action_replay));
        videoReplayBtn.setTextColor(Color.parseColor("#ffffff"));
        videoReplayBtn.setTextSize((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics())));
        videoReplayBtn.setLayoutParams(llps);
        videoFinishTipV2Layout.addView(videoReplayBtn);

        CombinedButtonView videoShareBtn = new CombinedButtonView(context);
        llps = new LinearLayout.LayoutParams((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, resources.getDisplayMetrics())), (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, resources.getDisplayMetrics())));
        videoShareBtn.setId(R.id.video_share_btn);
        llps.gravity = Gravity.CENTER_VERTICAL;
        llps.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, resources.getDisplayMetrics());
        videoShareBtn.setBackgroundResource(R.drawable.shape_video_action_btn_bg);
        videoShareBtn.setIconTextMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics()));
        videoShareBtn.setFirstIcon(context.getResources().getDrawable(R.drawable.card_video_player_btn_share));
        videoShareBtn.setFirstIconHeight((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics())));
        videoShareBtn.setFirstIconWidth((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics())));
        videoShareBtn.setText(context.getResources().getString(R.string.card_video_action_share));
        videoShareBtn.setTextColor(Color.parseColor("#ffffff"));
        videoShareBtn.setTextSize((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics())));
        videoShareBtn.setLayoutParams(llps);
        videoFinishTipV2Layout.addView(videoShareBtn);

        return videoFinishTipV2Layout;
    }

    /**
     * Holds views that are found by resource name strings and adapts the base player callbacks to
     * the carousel.
     */
    public static class ViewHolder extends AbstractCardItemVideo.ViewHolder {

        public View container;
        public View touchArea;
        /**
         * tipLayout is the video completion tip, not the carousel tip row. The carousel tip row is
         * held in mTipLayout.
         */
        public View tipLayout;
        public QiyiDraweeView carouselPoster;
        public TextView carouselTip;
        public View mLiveIcon;
        public View mTipLayout;

        public ViewHolder(View v, ResourcesToolForPlugin resourceTool) {
            super(v, resourceTool);
            // Each name here must match an id assigned when the layout was built in code.
            touchArea = findViewById("carousel_touch_area");
            tipLayout = findViewById("video_completion_tip");
            container = findViewById("carousel_video_container_parent");
            carouselPoster = (QiyiDraweeView) findViewById("carousel_poster");
            carouselTip = (TextView) findViewById("carousel_tip");
            mLiveIcon = findViewById("carousel_live_icon");
            mTipLayout = findViewById("carousel_tip_layout");
        }

        @Override
        protected void onNetWorkChanged(CardVideoPlayerAction action) {
            // The base handling runs first. action.arg1 carries the network value that
            // isWIFINetwork checks. A missing player or video view ends the method early.
            super.onNetWorkChanged(action);
            ICardVideoPlayer videoPlayer = getCardVideoPlayer();
            if (videoPlayer == null) {
                return;
            }
            ICardVideoView cardVideoView = videoPlayer.getCardVideoView();
            if (cardVideoView == null) {
                return;
            }
            if (NetworkUtils.isWIFINetwork(action.arg1)) {
                if (cardVideoView.getVideoPlayer() != null) {
                    if (!cardVideoView.getVideoPlayer().canStartPlayer()) {
                        // On Wi-Fi, play(8) is called only when the player's canStartPlayer
                        // returns false.
                        play(8);
                    }
                }
            } else {
                if (cardVideoView.getVideoPlayer() != null) {
                    // Off Wi-Fi, the player is interrupted with false and the play button is
                    // hidden.
                    cardVideoView.getVideoPlayer().interrupt(false);
                    goneView(btnPlay);
                }
            }
        }

        public void resumePlay() {
            // The posted runnable runs on a later turn of the handler's queue, after the current
            // call returns. It uses action type 8, the same value used in onNetWorkChanged.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    play(8);
                }
            });
        }

        @Override
        public int getVideoViewType() {
            // This matches the 23 passed to CardV2VideoData in obtainVideoData.
            return 23;
        }

        @Override
        protected void onFinished(CardVideoPlayerAction action, boolean success, CardVideoWindowMode endMode) {
            // This handler does not call the base handler. It hides the play button and then runs
            // the shared reset.
            goneView(btnPlay);
            reset();
        }

        @Override
        protected void showLoadView() {

        }

        @Override
        protected void onRecycle(boolean isFinishplaying) {
            // After the base recycle, the completion tip and play button are hidden so a reused
            // holder starts clean.
            super.onRecycle(isFinishplaying);
            goneView(tipLayout);
            goneView(btnPlay);
        }

        @Override
        protected void onSolveViaStart(CardVideoPlayerAction action) {
            // After the base handling, the player is interrupted with true.
            super.onSolveViaStart(action);
            ICardVideoPlayer videoPlayer = getCardVideoPlayer();
            if (videoPlayer != null) {
                videoPlayer.interrupt(true);
            }
        }

        @Override
        protected void onWarnBeforePlay(CardVideoPlayerAction action) {
            super.onWarnBeforePlay(action);
            goneViews(tipLayout);
        }

        @Override
        protected void onPreparing() {
            // The poster is shown and the completion tip hidden before the base preparing step.
            // The view is then updated for the item about to play.
            visibileView(posterView);
            goneViews(tipLayout);
            super.onPreparing();
            ICardVideoPlayer videoPlayer = getCardVideoPlayer();
            if (videoPlayer != null) {
                ICardVideoView cardVideoView = videoPlayer.getCardVideoView();
                if (cardVideoView != null) {
                    if (cardVideoView.getVideoData() != null) {
                        // The data is cast to _B. The CardV2VideoData objects made in
                        // obtainVideoData are built from _B items, so the cast holds for data
                        // created here.
                        _B item = (_B) cardVideoView.getVideoData().data;
                        if (item != null) {
                            // The tip text is replaced for any item whose meta is non-empty;
                            // otherwise the previous text stays. Items with ctype 3 show the live icon.
                            if (CollectionUtils.valid(item.meta)) {
                                carouselTip.setText(item.meta.get(0).text);
                            }
                            if (item.ctype == 3) {
                                mLiveIcon.setVisibility(View.VISIBLE);
                            } else {
                                mLiveIcon.setVisibility(View.GONE);
                            }
                            // Rebinding on every prepare makes a tap open the item now playing
                            // instead of the first item. The bind happens only when the video view
                            // has a player.
                            EventData eventData = new EventData(mCardModel, item, item.click_event);
                            if (cardVideoView.getVideoPlayer() != null) {
                                bindClickData(touchArea, eventData);
                            }
                        }
                    }
                }
            }
        }

        @Override
        protected void onPlaying() {
            super.onPlaying();
            // The tip row and touch area are shown only once playback starts.
            visibileViews(mTipLayout, touchArea);
        }

        @Override
        protected String getVideoPlayerLayoutId() {
            // This is the name of the id given to the inner video container in
            // createCardCarouselVideoLayout.
            return "carousel_video_container";
        }

        @Override
        protected void onSolveViaEnd(CardVideoPlayerAction action) {
            // When playback ends, the loading indicator and play button are hidden and the poster
            // layout is shown over the player window.
            goneViews(loadView, btnPlay);
            visibileViews(posterLayout);
        }

        @Override
        protected void onError(CardVideoPlayerAction action) {
            super.onError(action);
        }

        /**
         * onFinished and onInterrupted share this reset. It hides the completion tip and play
         * button, then flags the card model's data as changed.
         */
        protected void reset() {
            goneView(tipLayout);
            goneView(btnPlay);
            if (mCardModel != null) {
                mCardModel.setIsModelDataChanged(true);
            }
        }

        @Override
        public void onInterrupted(boolean isUser) {
            super.onInterrupted(isUser);
            reset();
        }

        @Override
        public void play(int actionType) {
            // Width is half of the screen width minus the 24 dp side margins, using integer
            // division. Take a 1080 px screen where dipToPx(24) is 72 and dipToPx(139) is 417:
            // width = (1080 − 72) / 2 = 504, and height = 504 + 417 = 921.
            int width = ScreenUtils.getScreenWidth() - ScreenUtils.dipToPx(24);
            width = width / 2;
            int height = width + ScreenUtils.dipToPx(139);

            // The sizes are set before super.play so the player starts with them. The container is
            // as tall as width while spanning the full screen width minus 24 dp, which makes it
            // about twice as wide as tall, for example 1008 by 504 px.
            carouselPoster.getLayoutParams().height = height;
            container.getLayoutParams().height = width;
            // The player's own container layout gets the same height as the parent container, so
            // the video fills it.
            View layout = getCardVideoWindowManager().getVideoContainerLayout();
            layout.getLayoutParams().height = width;
            super.play(actionType);
        }


        @Override
        protected void onPause() {
            super.onPause();
            // After the base pause, the play button is hidden.
            goneView(btnPlay);
        }

        @Override
        public IntentFilter[] createLocalBroadcastFilters() {
            return null;
        }

    }
}
