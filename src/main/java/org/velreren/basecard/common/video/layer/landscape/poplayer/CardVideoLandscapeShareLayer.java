/*
 * A landscape pop-up layer that shows a grid of share platforms and passes the chosen one to the
 * video event listener. init fills the grid adapter only once, posting the work to the view's
 * queue. Item clicks hide the layer at once and send event 11721 with the ShareEntity and its
 * position. Layer events 7, 8, 3 and 10 and state events 76104 and 767 show or hide it with slide
 * animations. Unlike the rate layer, it becomes VISIBLE only when the slide-in ends.
 */
package org.velreren.basecard.common.video.layer.landscape.poplayer;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.share.ShareGridAdapter;
import org.velreren.basecard.common.share.ShareHelper;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.layer.AbsVideoLayerView;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;

public class CardVideoLandscapeShareLayer extends AbsVideoLayerView implements AdapterView.OnItemClickListener {

    protected TextView mTitleView;
    protected GridView mGridView;
    protected ShareGridAdapter shareAdapter;
    protected Animation inAnimation;
    protected Animation outAnimation;

    /**
     * VISIBLE is set only at the end of the slide-in. Until then getViewVisibility is not VISIBLE,
     * so another show call restarts the animation.
     */
    private Animation.AnimationListener mInListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            setViewVisibility(VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Sets GONE when the slide-out finishes, so the grid stays visible while it animates out.
     */
    private Animation.AnimationListener mOutListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            setViewVisibility(GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    public CardVideoLandscapeShareLayer(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_layer_share;
    }

    @Override
    protected void initViews(View convertView) {
        mTitleView = (TextView) convertView.findViewById(R.id.card_video_share_title_view);
        mGridView = (GridView) convertView.findViewById(R.id.card_video_share_grid);
        // The adapter is bound to the grid here and starts empty until init fills it. Unlike the
        // rate layer, the animations keep their resource durations.
        shareAdapter = new ShareGridAdapter(convertView.getContext(), 0, mGridView);
        mGridView.setAdapter(shareAdapter);
        mGridView.setOnItemClickListener(this);
        inAnimation = AnimationUtils.loadAnimation(convertView.getContext(), R.anim.video_right_pop_layer_in);
        outAnimation = AnimationUtils.loadAnimation(convertView.getContext(), R.anim.video_right_pop_layer_out);
        setViewVisibility(GONE);
    }

    @Override
    public void init() {
        // Skips the work when there is no adapter yet or it already holds items, so the platform
        // list is built once and later init calls do not refresh it.
        if (shareAdapter == null || !shareAdapter.isEmpty()) {
            return;
        }
        // Runs later through the view's message queue; the adapter is checked again inside because
        // the check above happened before the post.
        post(new Runnable() {
            @Override
            public void run() {
                List<String> shareTypes = ShareHelper.getUsefulSharePlatforms(false);
                // If either list is empty the adapter stays empty, so the next init call tries
                // again.
                if (CollectionUtils.isNullOrEmpty(shareTypes)) {
                    return;
                }
                List<ShareEntity> datas = ShareHelper.Builder.buildShareModulePlatforms(shareTypes);
                if (CollectionUtils.isNullOrEmpty(datas)) {
                    return;
                }
                if (shareAdapter != null) {
                    shareAdapter.setDataSource(datas);
                    shareAdapter.notifyDatasetChanged();
                }
            }
        });
    }

    @Override
    public boolean onSingleTap(View view) {
        // When shown, a tap becomes layer action 8 for this layer, which hides it and requests the
        // head and footer layer; the tap is consumed.
        super.onSingleTap(view);
        if (isShown()) { // 只有在自身不是隐藏的情况下才向父层抛出
            onVideoLayerEvent(this, view, getLayerAction(8));
            return true;
        }
        return false;
    }

    /*-------------------播放器回调事件响应------------------------*/
    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        // Player state codes 76104 and 767 close the grid.
        if (action.what == 76104 || action.what == 767) {
            hide();
        }
    }

    /*-------------------响应视频小层事件------------------------*/
    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer layer, View nativeView, CardVideoLayerAction action) {
        // Action 7 opens the grid. Action 8 closes it and sends action 10. Actions 3 and 10 close
        // it, so it also hides when the rate layer asks for the head and footer layer.
        if (action.what == 7) {
            show();
        } else if (action.what == 8) {
            if (isShown()) { // 只有在自身不是隐藏的情况下才向父层抛出
                hide();
                showHeadAndFooterLayer();
            }
        } else if (action.what == 3) {
            hide();
        } else if (action.what == 10) {
            hide();
        }
    }

    protected void show() {
        // Does nothing when already visible; without an in-animation it becomes visible at once.
        if (getViewVisibility() == VISIBLE) {
            return;
        }
        if (inAnimation != null) {
            inAnimation.setAnimationListener(this.mInListener);
            startAnimation(inAnimation);
        } else {
            setViewVisibility(VISIBLE);
        }
    }

    private void showHeadAndFooterLayer() {
        if (mVideoView != null) {
            // Sends layer action 10 to the video view.
            CardVideoLayerAction action = getLayerAction(10);
            mVideoView.sendVideoLayerEvent(this, null, action);
        }
    }

    protected void hide() {
        // Acts only when visible, falling back to hiding at once without an animation.
        if (getViewVisibility() == VISIBLE) {
            if (outAnimation != null) {
                outAnimation.setAnimationListener(mOutListener);
                startAnimation(outAnimation);
            } else {
                setViewVisibility(GONE);
            }
        }
    }

    @Override
    public boolean onBackKeyPressed() {
        // Consumes the back key only while visible and starts the slide-out.
        if (getViewVisibility() == VISIBLE) {
            hide();
            return true;
        }
        return super.onBackKeyPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is checked against the adapter count. The layer hides at once, without the
        // slide-out, only when the entity, video view, listener and event data all exist. The
        // listener then receives the video view, the tapped cell and the data, with the entity in
        // obj and the position in arg1.
        if (shareAdapter != null && shareAdapter.getCount() > position) {
            ShareEntity entity = shareAdapter.getItem(position);
            if (entity != null && mVideoView != null) {
                ICardVideoEventListener listener = mVideoView.getVideoEventListener();
                if (listener != null) {
                    CardVideoEventData data = createBaseEventData(11721);
                    if (data != null) {
                        setViewVisibility(GONE);
                        data.obj = entity;
                        data.arg1 = position;
                        listener.onVideoEvent(mVideoView, view, data);
                    }
                }
            }
        }
    }
}
