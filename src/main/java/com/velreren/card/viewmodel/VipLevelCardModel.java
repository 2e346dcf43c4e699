/*
 * Renders a VIP level progress card from the first item in mBList. Numbers read from item.other
 * (start, end and growth values) drive a MyVipProgressBar. The bar is set to full when the user is
 * at the highest level and to a relative progress otherwise, and it is animated unless the level
 * span is zero. Non-VIP users get grey styling, and VIP users below the top level get a visible
 * divider. Left and right click areas are bound from extra_events, and meta entries 2 and 3 supply
 * image URLs for the arrow and img views.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.calc.ColorUtil;
import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.card.MyVipProgressBar;
import com.velreren.card.R;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 等级进度
 */
public class VipLevelCardModel extends AbstractCardItem<VipLevelCardModel.ViewHolder> {

    public VipLevelCardModel(CardStatistics cardStatistics, List<_B> list, CardModelHolder holder) {
        super(cardStatistics, list, holder);
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourcesTool, dependence);
        if (CollectionUtils.valid(mBList)) {
            _B item = mBList.get(0);

            if (item.other != null) {
                String isVip = item.other.get("is_vip");//是否是vip,0为普通用户，1为vip用户
                String isHighestLevel = item.other.get("is_highest_level");//是否是最高等级 0-未达到，1-达到
                // The second argument is the fallback, so a key that is missing or cannot be
                // parsed gives 0.
                int startValue = StringUtils.toInt(item.other.get("start_value"), 0);
                int endValue = StringUtils.toInt(item.other.get("end_value"), 0);
                int growthValue = StringUtils.toInt(item.other.get("growth_value"), 0);//成长值

                // Example: start 100, end 500, growth 300 gives grade 400 and progress 200, which
                // draws the bar half full.
                int grade = endValue - startValue;//升级总成长值
                int progress = growthValue - startValue;//升级进度

                boolean arriveHighestLevel = false;//是否达到最高等级
                if (!TextUtils.isEmpty(isHighestLevel) && isHighestLevel.equals("1")) {
                    arriveHighestLevel = true;
                }

                //等级进度条
                if (arriveHighestLevel) {
                    // At the highest level the paddings are cleared, the current-level label meta2
                    // is hidden, and the bar is forced to 100 of 100 whatever the numeric values
                    // are.
                    viewHolder.progressBar.setLeftPadding(0);
                    viewHolder.progressBar.setRightPadding(0);
                    viewHolder.meta2.setVisibility(View.GONE);
                    viewHolder.progressBar.setHighestLevel();

                    viewHolder.progressBar.setMax(100);//设置满
                    viewHolder.progressBar.setProgress(100);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.img.getLayoutParams();
                    // Only the right margin of img is changed, to 8.5dp converted to pixels; the
                    // left, top and bottom margins keep their current values.
                    layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, UIUtils.dip2px(8.5f), layoutParams.bottomMargin);//已是最高等级右边距可小点

                } else {
                    // The max is the span of the level, and the progress is measured from its
                    // start. The raw growth value is passed on separately, presumably as the
                    // figure the bar displays.
                    viewHolder.progressBar.setMax(grade);//进度长度
                    viewHolder.progressBar.setProgressDirectionValue(growthValue);//成长值
                    viewHolder.progressBar.setProgress(progress);
                    //左右间距
                    viewHolder.progressBar.setLeftPadding(UIUtils.dip2px(15f));
                    viewHolder.progressBar.setRightPadding(UIUtils.dip2px(32f));
                }

                // This branch is left empty on purpose, so no animation runs. It covers a user
                // below the top level whose grade is 0, for example when start equals end or when
                // all three values are missing and default to 0.
                if(!arriveHighestLevel && grade == 0){//非最高等级且总成长值为0时 不显示进度动画
                }else{
                    // The listener's callbacks are all empty; nothing reacts to the start, end or
                    // repeat of the animation.
                    viewHolder.progressBar.startProgressAnimation(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }


                // Only the exact string "0" marks a regular user. The cast requires meta2's
                // background to be a GradientDrawable, whose fill is replaced with #EEEEEE.
                if (!TextUtils.isEmpty(isVip) && isVip.equals("0")) {//普通用户 当前等级文字和背景区别处理
                    viewHolder.meta2.setTextColor(ColorUtil.parseColor("#666666"));
                    ((GradientDrawable) viewHolder.meta2.getBackground()).setColor(ColorUtil.parseColor("#EEEEEE"));
                    viewHolder.progressBar.setExpiredVipViewColor();

                } else {//VIP用户和达到最高等级的分界线显示处理
                    // This branch covers any isVip other than "0", including a missing value; the
                    // divider is shown only when the user is not at the top level.
                    if (!arriveHighestLevel) {
                        viewHolder.divider.setVisibility(View.VISIBLE);
                    }

                }
            }

            if (item.extra_events != null) {
                EVENT leftEvent = item.extra_events.get("leftEvent");
                EVENT rightEvent = item.extra_events.get("rightEvent");
                // When rightEvent is missing, leftEvent is reused for the right area, so both
                // halves lead to the same action. When leftEvent is missing, the left area gets no
                // click data from this block.
                if (leftEvent != null) {
                    viewHolder.bindClickData(viewHolder.leftLayout, new EventData(this, item, leftEvent));
                }
                if (rightEvent != null) {
                    viewHolder.bindClickData(viewHolder.rightLayout, new EventData(this, item, rightEvent));
                } else if (leftEvent != null) {
                    viewHolder.bindClickData(viewHolder.rightLayout, new EventData(this, item, leftEvent));
                }
            }
            // The first four meta entries fill the four text views in order.
            setMeta(item, resourcesTool, viewHolder.meta1, viewHolder.meta2, viewHolder.meta3, viewHolder.meta4);
            if (CollectionUtils.valid(item.meta)) {
                // Starting at index 2, meta[2] supplies the arrow image and meta[3] the img image;
                // entries with no extra are skipped, and indices above 3 are ignored.
                for (int i = 2; i < item.meta.size(); i++) {
                    TEXT text = item.meta.get(i);
                    if (text == null || text.extra == null)
                        continue;
                    if (i == 2) {
                        bindMetaView(viewHolder.arrow, text.extra.image);
                    } else if (i == 3) {
                        bindMetaView(viewHolder.img, text.extra.image);
                    }
                }
            }
        }
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesTool) {
        // This inflates directly with a null parent instead of through inflateView, so the root's
        // layout_ attributes from the XML are not applied until a parent assigns its own params.
        return  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_vip_level, null);
    }

    @Override
    public int getModelType() {
        return 123;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
        return new ViewHolder(view, resourcesTool);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView meta1;
        TextView meta2;
        TextView meta3;
        TextView meta4;
        ImageView img;
        ImageView arrow;
        MyVipProgressBar progressBar;
        View leftLayout;
        View rightLayout;
        View divider;

        public ViewHolder(View mRoot, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(mRoot, resourcesToolForPlugin);
                // All views are resolved through compiled R.id values; the resources tool passed
                // in goes only to the superclass.
                meta1 = mRoot.findViewById(R.id.meta1);
                meta2 = mRoot.findViewById(R.id.meta2);
                meta3 = mRoot.findViewById(R.id.meta3);
                meta4 = mRoot.findViewById(R.id.meta4);
                img = mRoot.findViewById(R.id.img);
                arrow = mRoot.findViewById(R.id.arrow);
                progressBar = mRoot.findViewById(R.id.progress_bar);
                leftLayout = mRoot.findViewById(R.id.leftLayout);
                rightLayout = mRoot.findViewById(R.id.rightLayout);
                divider = mRoot.findViewById(R.id.dividerLine);
        }
    }

    /**
     * img view 显示加载
     */
    private void bindMetaView(View view, String meta) {
        // A null view is ignored. An empty URL leaves the view's previous tag and image unchanged.
        if (view == null) {
            return;
        }
        if (!TextUtils.isEmpty(meta)) {
            view.setTag(meta);
            ImageLoader.loadImage((ImageView) view);
        }
    }
}
