/*
 * Shows the video synopsis as a floating panel whose list comes from an embedded
 * VideoDetailViewNew. The constructor stores the data and adapter, builds the views and sets the
 * title. The close button, play and the show pingback all go through the presenter given by
 * setPresenter; until one is set they do nothing. updateAdapter passes a new adapter to the
 * embedded view and reloads the title from the shared play_detail_float card data manager.
 * External events are forwarded to the embedded view, and release tears that view down.
 */
package com.iqiyi.qyplayercardview.portraitv3.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.adapter.PortraitV3DetailPanelRecyclerAdapter;
import com.iqiyi.qyplayercardview.portraitv3.contracts.IPanelType1Contracts;
import com.iqiyi.qyplayercardview.repositoryv3.AbstractCardDataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.DetailFloatData;
import com.iqiyi.qyplayercardview.repositoryv3.FloatDetailCardV3DataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.VideoContentDataV3Entry;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;

import java.util.List;

import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.player.QYAPPStatus;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;

/**
 * 视频简介panel
 */
public class VideoDetailPanel extends AbstractFloatPanel implements IPanelType1Contracts.IView {
    private ImageView mClose;
    private TextView mTitle;
    private RelativeLayout mTop;

    private PortraitV3DetailPanelRecyclerAdapter mPortraitV3DetailPanelRecyclerAdapter;
    private DetailFloatData mDetailData;
    private VideoDetailViewNew mVideoDetailView;
    private ViewGroup viewGroup;

    private IPanelType1Contracts.IPresenter mPresenter;

    public VideoDetailPanel(Activity activity, DetailFloatData detailData, PortraitV3DetailPanelRecyclerAdapter adapter) {
        super(activity);
        mDetailData = detailData;
        // Both fields must be assigned before initView, because initView hands the adapter to the
        // embedded detail view.
        mPortraitV3DetailPanelRecyclerAdapter = adapter;
        // If mContentView is still null at this point, every view field stays null and bindData
        // leaves the title unset.
        initView();
        bindData();
    }

    @Override
    public boolean onExternalEvent(int eventType, Object object) {
        if (mVideoDetailView != null) {
            mVideoDetailView.onExternalEvent(eventType, object);
        }
        return false;
    }

    private void bindData() {
        if (mDetailData != null && mTitle != null) {
            mTitle.setText(mDetailData.getTitle());
        }
    }

    private void initView() {
        if (mContentView != null) {
            mClose = mContentView.findViewById(R.id.close);
            mTitle = mContentView.findViewById(R.id.title);
            viewGroup = mContentView.findViewById(R.id.video_detail_vg);
            mTop = mContentView.findViewById(R.id.layout_title);
            mTop.setAlpha(0.96f);
            // The embedded view inflates its own layout, and its root is added into the
            // video_detail_vg container on the next line.
            mVideoDetailView = new VideoDetailViewNew(mActivity, mPortraitV3DetailPanelRecyclerAdapter);
            viewGroup.addView(mVideoDetailView.getContentView());
            mClose.setOnClickListener(mClickListener);
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a presenter a close click does nothing, not even the pingback. With one, the
            // panel is hidden first, then the pingback is sent, then the presenter is released.
            if (v == mClose) {
                if (mPresenter != null) {
                    mPresenter.hidePanel();
                    sendClickPingback();
                    mPresenter.release();
                }
            }
        }
    };

    private void sendClickPingback() {
        // Fixed page, block and seat values are combined with the current video's ids, read from
        // the PlayerDataCenter instance keyed by the app status hash code.
        Bundle bundle = new Bundle();
        bundle.putString("bstp", "0");
        bundle.putString("rpage", "half_ply");
        bundle.putString("block", "P:0200040");
        // The number is concatenated as text, so the seat is "half_ply_meta2".
        bundle.putString("rseat", "half_ply_meta" + 2);
        int hash = QYAPPStatus.getInstance().getHashCode();
        // The empty-string prefix turns whatever getCurrentPlayVideoCid returns into its string
        // form.
        bundle.putString("c1", "" + PlayerDataCenter.getInstance(hash).getCurrentPlayVideoCid());
        bundle.putString("qpid", PlayerDataCenter.getInstance(hash).getCurrentPlayVideoTvId());
        bundle.putString("aid", PlayerDataCenter.getInstance(hash).getCurrentPlayVideoAlbumId());
        bundle.putString("Mcnt", "0");
        CardV3PingbackHelper.sendClickPingback(mActivity, 0, null, null, bundle);
    }

    public void play(Block block) {
        if (mPresenter != null) {
            mPresenter.play(block);
        }
    }

    @Override
    public void show(List<Block> blockList) {
        super.show();
    }


    @Override
    public void setPresenter(IPanelType1Contracts.IPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setPanelTitle(String title) {

    }


    @Override
    public View createView() {
        return LayoutInflater.from(mActivity).inflate(R.layout.panel_video_detail, null);
    }

    @Override
    public void release() {
        super.release();
        if (mVideoDetailView != null) {
            mVideoDetailView.release();
            mVideoDetailView = null;
        }
        mDetailData = null;
    }


    public void updateAdapter(PortraitV3DetailPanelRecyclerAdapter adapter) {
        if (mVideoDetailView != null) {
            mVideoDetailView.updateDetailView(adapter);
        }
        updateTitle();
    }

    public void show(AbstractCardDataMgr androidDataMgr) {

    }

    /**
     * Rebuilds a DetailFloatData from the play_detail_float manager instead of using mDetailData,
     * which is null after release. The cast requires that manager to be a
     * FloatDetailCardV3DataMgr.
     */
    private void updateTitle() {
        if (mActivity != null && mTitle != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FloatDetailCardV3DataMgr floatDetailCardV3DataMgr = (FloatDetailCardV3DataMgr) VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.play_detail_float);
                    DetailFloatData detailData = new DetailFloatData(floatDetailCardV3DataMgr);
                    mTitle.setText(detailData.getTitle());

                }
            });
        }
    }

    @Override
    public void show() {
        super.show();
        if (mPresenter != null) {
            mPresenter.sendCardShowPingback();
        }
    }
}
