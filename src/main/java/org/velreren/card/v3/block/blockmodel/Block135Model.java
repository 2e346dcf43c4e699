/*
 * Binds a horizontal block from the block_type_135 layout that has one button, a red-dot image
 * beside the button's icon and a text bubble. onBindViewData decides whether the red dot and the
 * bubble show, then places them from a one-shot global layout listener on the button, because the
 * icon's position is known only after layout. The red dot shows only when the share button has a
 * background image url and its last click date, kept in shared preferences under a key built from
 * the button id, is not today. When both show, one listener places the red dot and the bubble
 * together.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.calc.TimeUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.BubbleDrawable;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

/**
 * 横向卡 按钮上方气泡， 左侧分享（带红点）
 */
public class Block135Model extends BlockModel<Block135Model.ViewHolder> {

    public Block135Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_135;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);
        OnGlobalLayoutListener globalLayoutListener = null;
        // initButtons fills buttonViewList with a single view, so index 0 is the only button.
        ButtonView leftButton = viewHolder.buttonViewList.get(0);//左侧分享
        if (leftButton != null) {
            //调整按钮上面的布局，上间距3dp
            leftButton.getTextView().setPadding(0, UIUtils.dip2px(3), 0, 0);
            //左侧 红点展示，有延迟
            if (viewHolder.mRedDot != null) {
                // The share data is the second entry of buttonItemList, taken only when equalSize
                // reports two entries; otherwise it is null, shouldShowRedDot returns false and
                // the dot is hidden.
                Button shareButton = CollectionUtils.equalSize(mBlock.buttonItemList, 2) ?
                        mBlock.buttonItemList.get(1) : null;
                //判断是否满足展示红点的逻辑
                if (shouldShowRedDot(shareButton)) {
                    String url = getRedDotUrl(shareButton);
                    globalLayoutListener = new OnGlobalLayoutListener(leftButton, viewHolder.mRedDot, url);
                    // The listener is registered before the bubble check below so the bubble can
                    // join it through setBubbleView; the dot becomes visible only when the
                    // listener runs.
                    leftButton.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
                } else {
                    viewHolder.mRedDot.setVisibility(View.GONE);
                }
            }
        }

        //按钮上面的气泡
        boolean isShowComment = false;//是否显示气泡
        if (mBlock != null && mBlock.buttonItemList != null) {
            LinkedHashMap<String, List<Button>> buttonItemMap = mBlock.buttonItemMap;
            Button markBtnData = getDefaultButton(buttonItemMap.get("word_btn_1"));//气泡
            if (markBtnData != null && !StringUtils.isEmpty(markBtnData.text)) {
                isShowComment = true;
                viewHolder.mBubbleView.setText(markBtnData.text);
                if (globalLayoutListener != null) {//跟据上面红点view的添加判断流程走
                    globalLayoutListener.setBubbleView(viewHolder.mBubbleView);
                } else if (leftButton != null) {//气泡位置调整
                    // Without a red-dot listener, the bubble gets a listener of its own that
                    // places only the bubble.
                    OnGlobalLayoutListener listener = new OnGlobalLayoutListener(leftButton, viewHolder.mBubbleView);
                    leftButton.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                }
            }
        }
        // Set on every bind, so a reused holder whose block has no word_btn_1 text hides its
        // bubble.
        viewHolder.mBubbleView.setVisibility(isShowComment ? View.VISIBLE : View.GONE);

    }

    /**
     * 判断是否满足展示红点的逻辑 今天没有点击过，并且指定图片url
     *
     * @param btnData button数据
     * @return true-》展示
     */
    private boolean shouldShowRedDot(Button btnData) {
        if (btnData == null) {
            return false;
        }
        // Both dates use the yyyy-MM-dd pattern, so equality means the stored click happened
        // today. The dot needs a non-empty url and no click today.
        String lastClickDate = getLastClickDate(btnData);//btnData点击日期
        String currDate = TimeUtils.formatDate("yyyy-MM-dd");//今天日期
        boolean sameDayNow = currDate.equals(lastClickDate);//是否是同一天

        String url = getRedDotUrl(btnData);//红点图片

        boolean needShow = !TextUtils.isEmpty(url) && !sameDayNow;
        return needShow;
    }

    /**
     * 获取红点图片url
     */
    private String getRedDotUrl(Button btnData) {
        String url = null;
        if (btnData != null && btnData.background != null) {
            url = btnData.background.getUrl();
        }
        return url;
    }

    public String getLastClickDate(Button btn) {
        Context context = CardContext.getContext();
        // The key is card_block135_ followed by the button id, so each button id keeps its own
        // stored date.
        return SharedPreferencesFactory.get(context, "card_block135_" + btn.id, "");
    }

    /**
     * Stores today's date under the same key, which makes shouldShowRedDot return false for this
     * button until the date changes.
     */
    public void setLastClickDate(Button btn) {
        Context context = CardContext.getContext();
        String currDate = TimeUtils.formatDate("yyyy-MM-dd");//今天日期
        SharedPreferencesFactory.set(context, "card_block135_" + btn.id, currDate);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        private TextView mBubbleView;
        private QiyiDraweeView mRedDot;

        public ViewHolder(View view) {
            super(view);
            // onBindViewData checks mRedDot for null before any use.
            mRedDot = (QiyiDraweeView) findViewById(R.id.block_135_red_dot);
            mBubbleView = (TextView) findViewById(R.id.block_135_bubble_text);
            mBubbleView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            // The bubble background is a BubbleDrawable with start and end colours, a shadow and
            // rectangle drawing turned off.
            BubbleDrawable bubbleDrawable = new BubbleDrawable();
            bubbleDrawable.setStartColor(0xFFFFA941);
            bubbleDrawable.setEndColor(0xFFFF701A);
            bubbleDrawable.setShadowColor(0x66FF7E00, 3f, 1f, 2f);

            bubbleDrawable.setShouldDrawRect(false);

            ViewCompat.setBackground(mBubbleView, bubbleDrawable);
        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initImages() {
            // The only image is block_135_split at index 0; singletonList makes the list fixed at
            // that one entry.
            imageViewList = Collections.singletonList((ImageView) findViewById(R.id.block_135_split));
        }

        @Override
        protected void initButtons() {
            buttonViewList = Collections.singletonList((ButtonView) findViewById(R.id.block_135_button));
        }

    }

    /**
     * One listener type serves two jobs. The three-argument constructor sets up the red dot, the
     * two-argument one sets up only the bubble, and setBubbleView adds the bubble to a red-dot
     * listener.
     */
    private static class OnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        ButtonView buttonView;
        QiyiDraweeView redDotView;
        String redDotUrl;

        TextView bubbleView;

        public OnGlobalLayoutListener(ButtonView buttonView, TextView bubbleView) {
            this.buttonView = buttonView;
            this.bubbleView = bubbleView;
        }

        public OnGlobalLayoutListener(ButtonView buttonView, QiyiDraweeView redDotView, String redDotUrl) {
            this.buttonView = buttonView;
            this.redDotView = redDotView;
            this.redDotUrl = redDotUrl;
        }

        public void setBubbleView(TextView bubbleView) {
            this.bubbleView = bubbleView;
        }

        @Override
        public void onGlobalLayout() {
            if (buttonView == null)
                return;
            // The dot is placed only when both its view and its url were given.
            if (redDotView != null && redDotUrl != null) {
                // The dot's left margin is the icon's right edge plus 2dp, and its top margin is
                // the icon's top plus its top padding minus 5dp. Example: icon left 10, width 30,
                // top 4 and padding 6, with 2dp = 6 px and 5dp = 15 px, give a left margin of 46
                // and a top margin of -5.
                int offsetX = UIUtils.dip2px(2);
                int offsetY = UIUtils.dip2px(5);
                ImageView iv = buttonView.getFirstIcon();
                int left = iv.getLeft();
                int top = iv.getTop() + iv.getPaddingTop();
                int width = iv.getWidth();

                // The url is stored as the view's tag and then ImageLoader.loadImage is called on
                // the view.
                redDotView.setTag(redDotUrl);
                ImageLoader.loadImage(redDotView);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) redDotView.getLayoutParams();
                params.setMargins(left + width + offsetX, top - offsetY, 0, 0);
                redDotView.setLayoutParams(params);
                redDotView.setVisibility(View.VISIBLE);
            }

            if (bubbleView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bubbleView.getLayoutParams();
                //头顶距 内容顶部14.5dp，右侧43dp
                params.setMargins(0, UIUtils.dip2px(14.5f), UIUtils.dip2px(43), 0);
                bubbleView.setLayoutParams(params);
            }

            // Removing itself after the first callback makes the placement run once per
            // registration instead of on every later layout pass.
            ViewTreeObserver observer = buttonView.getViewTreeObserver();
            if (observer != null) {
                observer.removeGlobalOnLayoutListener(this);
            }
        }
    }

}
