/*
 * Binds an ad end-of-playback layer whose main button is a DownloadButtonView driven by
 * CardAdDownloadStateHandler. That button is kept out of buttonViewList, so bindViewData binds
 * images, metas and the replay button one by one instead of through bindViewHolder. It then takes
 * the first entry of the block's buttonItemList as the download button, hands it to the state
 * handler and attaches its click event. When that list is empty, the download view is hidden.
 * initButtons must run before binding, because it sets the download view, styles it and creates
 * the handler.
 */
package org.velreren.card.v3.video.layer;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.VideoLayerBlock;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.video.layerholder.AbsCompleteViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.R;
import org.velreren.card.v3.biz.CardAdDownloadStateHandler;
import org.velreren.card.widget.DownloadButtonView;

/**
 * {@link AbsCompleteViewHolder}
 * 广告下载类型比较特殊，需要将下载按钮转为 DownloadButtonView，才处理相关状态变化
 */
public class CompleteWithAdDownloadHolder extends AbsCompleteViewHolder {

    /**
     * 下载按钮
     */
    private DownloadButtonView mDownloadButtonView;
    /**
     * 重播按钮
     */
    private ButtonView mReplayButtonView;
    /**
     * 下载状态监听器
     */
    private CardAdDownloadStateHandler mDownloadHandler;

    public CompleteWithAdDownloadHolder(Context context) {
        super(context);
    }

    @Override
    public void bindViewData(AbsBlockModel blockModel, AbsViewHolder viewHolder, CardVideoData videoData, Card card) {
        super.bindViewData(blockModel, viewHolder, videoData, card);
        if (null == videoData) {
            return;
        }

        Video video = (Video) videoData.data;
        if (null == video) {
            return;
        }

        VideoLayerBlock videoBlock = video.endLayerBlock;
        if (null == videoBlock) {
            return;
        }

        //---------------bind exclude buttons-----------------
        //bind image
        bindImageList(videoBlock);
        //bind meta view
        bindMetaList(videoBlock);
        //bind replay button
        bindButton(videoBlock.buttonItemMap, mReplayButtonView, "replay", false);

        //---------------bind download button-----------------
        if (CollectionUtils.size(videoBlock.buttonItemList) > 0) {
            Button downloadButton = videoBlock.buttonItemList.get(0);
            mDownloadButtonView.setVisibility(View.VISIBLE);
            if (mDownloadHandler != null) {
                // The handler receives the entry even when it is null; only the click event
                // binding is skipped for a null button.
                mDownloadHandler.onBindData(downloadButton);
            }
            if (null != downloadButton) {
                bindElementEvent(mDownloadButtonView, downloadButton, null);
            }
        } else {
            mDownloadButtonView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initButtons() {
        //回填按钮列表
        buttonViewList = new ArrayList<>(1);

        mDownloadButtonView = (DownloadButtonView) findViewById(R.id.ad_btn);
        mReplayButtonView = (ButtonView) findViewById(R.id.ad_detail_replay);
        buttonViewList.add(mReplayButtonView);

        //按钮样式设置
        mDownloadButtonView.setBackgroundColor(Color.parseColor("#23D41E"));
        mDownloadButtonView.setBackgroundCoverColor(Color.parseColor("#23D41E"));
        mDownloadButtonView.setTextColor(Color.parseColor("#ffffff"));
        mDownloadButtonView.setTextCoverColor(Color.parseColor("#ffffff"));
        mDownloadButtonView.setButtonRadius(UIUtils.dip2px(15.0F));
        mDownloadButtonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.dip2px(13.0F));

        if (null != mDownloadButtonView) {
            // The handler holds the download view with the label video, and bindViewData feeds it
            // each new download button.
            mDownloadHandler = new CardAdDownloadStateHandler(mDownloadButtonView, "video");
        }
    }

    @Override
    protected void initImages() {
        imageViewList = new ArrayList<>(1);
        ImageView iv = (ImageView) findViewById(R.id.ad_icon);
        imageViewList.add(iv);
    }

    @Override
    protected void initMetas() {
        metaViewList = new ArrayList<>(1);
        MetaView tvAdDesc = (MetaView) findViewById(R.id.ad_desc);
        metaViewList.add(tvAdDesc);
    }

    @Override
    protected int getLayoutFileId() {
        return R.layout.video_complete_ad_download_layout;
    }

    @Override
    public int getViewType() {
        return 2;
    }
}
