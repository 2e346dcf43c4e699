/*
 * Binds a universal search result card from the first entry of its item list, covering a poster,
 * five text fields, marks and click targets. The poster either takes its aspect ratio from the
 * item's img_ratio extra and loads through the base class, or loads directly and derives the ratio
 * from the decoded image size. setPosterRatio serves both paths and also picks the corner radius.
 * On the search page, a block_ptype extra adds click parameters through a bundle that is kept on
 * the model and reused across binds.
 */
package com.velreren.card.viewmodel.sub;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.image.ImageInfo;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.calc.FloatUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.KeepHeightRatioImageView;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 总搜的卡片
 */

public class UniversalSearchCardItemModel extends AbstractCardItem<UniversalSearchCardItemModel.ViewHolder> {
    /**
     * Reused for every bind: its two keys are overwritten each time a block ptype is present, and
     * the bundle is passed on only in that case.
     */
    private Bundle mBundle = new Bundle();

    public UniversalSearchCardItemModel(CardStatistics statistics, List<_B> BList, CardModelHolder cardModelHolder) {
        super(statistics, BList, cardModelHolder);
    }

    @Override
    public int getModelType() {
        return 167;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourcesToolForPlugin) {
        return inflateView(parent, resourcesToolForPlugin,"universal_search_item");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin
            resourcesToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourcesToolForPlugin, dependence);
        // An empty item list or a null first item stops binding here, leaving the recycled views
        // untouched.
        if (StringUtils.isEmpty(mBList)) {
            return;
        }
        final _B cardItemModel = mBList.get(0);
        if (cardItemModel == null) {
            return;
        }

        boolean needCustomLoad = true;
        // Any exception while parsing or applying img_ratio, such as a non-numeric or missing
        // value, falls back to the custom load, which measures the image itself.
        if (cardItemModel.other != null && cardItemModel.other.containsKey("img_ratio")) {
            try {
                float ratio = Float.parseFloat(cardItemModel.other.get("img_ratio"));
                setPosterRatio(holder.poster, ratio);
                setPoster(cardItemModel, holder.poster);
                needCustomLoad = false;
            } catch (Exception e) {
                needCustomLoad = true;
            }
        }

        if (needCustomLoad) {
            setPosterCustom(cardItemModel, holder);
        }

        setMeta(cardItemModel, resourcesToolForPlugin, new TextView[]{holder.meta1, holder.mRankText, holder.score, holder.meta2, holder.mButton});
        holder.mButton.setNeedOutFrame(false);
        setMarks(this, holder, cardItemModel, (RelativeLayout) holder.mRootView, holder.poster, resourcesToolForPlugin, dependence);
        // 针对全局搜索首卡的点击鉴别，会在原有的click_data的基础上，额外添加块ptype信息
        if (isInSearchPage && cardItemModel.other != null) {
            String blockPtype = cardItemModel.other.get("block_ptype");
            if (!StringUtils.isEmpty(blockPtype)) {
                mBundle.putString("CLICK_PTYPE", "1-19-" + blockPtype + "-1");
                mBundle.putString("s_ptype", "1-9-1-" + blockPtype);
                holder.bindClickData(holder.mRootView, getClickData(0), mBundle);
                holder.bindClickData(holder.mButton, getClickData(0), mBundle);
            } else {
                holder.bindClickData(holder.mRootView, getClickData(0));
                holder.bindClickData(holder.mButton, getClickData(0));
            }
        } else {
            holder.bindClickData(holder.mRootView, getClickData(0));
            holder.bindClickData(holder.mButton, getClickData(0));
        }
    }


    /**
     * 加载海报, 并按图片实际宽高比设置海报比例
     */
    private void setPosterCustom(final _B cardItemModel, final UniversalSearchCardItemModel.ViewHolder holder) {
        // With no image URL nothing is loaded, and the poster keeps its earlier image and ratio.
        if (!StringUtils.isEmpty(cardItemModel.img)) {
            holder.poster.setImageURI(Uri.parse(cardItemModel.img), new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    // 加载失败时, 设置成方图
                    setPosterRatio(holder.poster, 1f);
                }

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    int width = imageInfo.getWidth();
                    int height = imageInfo.getHeight();
                    // The ratio is the decoded image's width over its height; for example, 300x400
                    // gives 0.75, which is not square and so gets the 5dp corner radius.
                    float ratio = (float) width / (float) height;
                    setPosterRatio(holder.poster, ratio);
                }
            });
        }
    }


    /**
     * Sets the poster's ratio first, and then changes the corner radius only when the hierarchy
     * already has rounding params: 10dp for a square ratio, compared with floatsEqual, and 5dp
     * otherwise. Exceptions are caught and dropped, so binding continues after a failure here.
     */
    private void setPosterRatio(KeepHeightRatioImageView posterView, float ratio) {
        try {
            posterView.setRatio(ratio);
            RoundingParams roundingParams = posterView.getHierarchy().getRoundingParams();
            if (roundingParams != null) {
                roundingParams.setCornersRadius(FloatUtils.floatsEqual(ratio, 1f) ? UIUtils.dip2px(10f) : UIUtils.dip2px(5f));
            }
        } catch (Exception e) {

        }
    }


    /**
     * Holds six views looked up by id name when the holder is created. bindViewData casts
     * mRootView to RelativeLayout for setMarks, so the inflated layout's root must be a
     * RelativeLayout.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        private KeepHeightRatioImageView poster;
        private TextView meta1;
        private TextView score;
        private TextView meta2;
        private OuterFrameTextView mRankText;
        private OuterFrameTextView mButton;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
            poster = (KeepHeightRatioImageView) findViewById("poster");
            meta1 = (TextView) findViewById("meta1");
            meta2 = (TextView) findViewById("meta2");
            score = (TextView) findViewById("score");
            mRankText = (OuterFrameTextView) findViewById("rank");
            mButton = (OuterFrameTextView) findViewById("button");
        }
    }
}
