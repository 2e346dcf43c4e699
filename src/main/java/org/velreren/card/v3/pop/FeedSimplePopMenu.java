/*
 * Builds a popup menu from a block's buttons and shows it against the right screen edge, beside
 * the anchor's parent view. bindData groups the block's buttons by id into a map cached on the
 * block, then creates one MetaView per shown button through createMenuItem, adds it to mContainer
 * and binds it through bindMenuItem; subclasses can override both hooks. show switches the anchor
 * to a ButtonView's visible first icon and calls pop, which places the window above or below
 * depending on the parent's screen half. Any dismissal of the window is passed on to the base
 * class's dismiss listener through onDismiss.
 */
package org.velreren.card.v3.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velreren.baselib.utils.calc.ColorUtil;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class FeedSimplePopMenu extends AbsCardPopWindow implements PopupWindow.OnDismissListener {
    /**
     * Null when the content view was not inflated; pop checks for that before showing.
     */
    protected org.velreren.basecard.v3.widget.PopupWindow mPopWindow;
    protected ViewGroup mContainer;

    public FeedSimplePopMenu(Context context, ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData, boolean isShare) {
        super(context, adapter, viewHolder, eventData, isShare);
        //noinspection ConstantConditions
        if (mContentView != null) {
            mPopWindow = new org.velreren.basecard.v3.widget.PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setContentView(mContentView);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Routes every dismissal of the window through onDismiss below.
            mPopWindow.setOnDismissListener(this);
        }
    }

    /**
     * Default hook binds only icon and text from the button; no separate event binding is done
     * here.
     */
    protected void bindMenuItem(ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData, Block block, Button button, MetaView view) {
        bindIconText(adapter, viewHolder, eventData, block, button, view);
    }

    /**
     * 创建Button菜单项，留给子类自定义
     */
    protected MetaView createMenuItem(Context context) {
        // Each item is 160 by 45 dp with a 15 dp left padding and 18 dp text; the text color falls
        // back to black if the color string cannot be parsed.
        MetaView view = new MetaView(context);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(UIUtils.dip2px(context, 160), UIUtils.dip2px(context, 45));
        mLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        int padding = UIUtils.dip2px(context, 15);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(padding, 0, 0, 0);
        view.getTextView().setTextColor(ColorUtil.parseColor("#0bbe06", Color.BLACK));
        view.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        view.setLayoutParams(mLayoutParams);
        view.setClickable(true);
        view.setBackgroundResource(R.drawable.card_video_more_icon_selector);
        return view;
    }

    /**
     * 动态数据绑定逻辑
     *
     * @param adapter RecycleView adapter
     * @param viewHolder RecycleView ViewHolder
     * @param eventData RecycleView 元素的事件
     * @return 数据是否填充成功
     */
    @Override
    protected boolean bindData(ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData) {
        Block block = obtainBlock(eventData);
        if (block == null) {
            return false;
        }
        int size = CollectionUtils.size(block.buttonItemList);
        // No buttons means no items are added and the bind fails.
        if (size == 0) {
            return false;
        }
        // The map is built once and kept on the block, so later binds of the same block reuse it.
        // LinkedHashMap keeps ids in first-seen order: ids [a, b, a] give a: [btn0, btn2] and b:
        // [btn1], so the items appear as btn0, btn2, btn1.
        if (block.buttonItemMap == null) {
            block.buttonItemMap = new LinkedHashMap<>();
            for (int i = 0; i < size; i++) {
                Button button = block.buttonItemList.get(i);
                // Buttons with an empty id never enter the map and so are never shown.
                if (!TextUtils.isEmpty(button.id)) {
                    List<Button> buttonGroups = block.buttonItemMap.get(button.id);
                    if (buttonGroups == null) {
                        buttonGroups = new ArrayList<>();
                        block.buttonItemMap.put(button.id, buttonGroups);
                    }
                    buttonGroups.add(button);
                }
            }
        }

        // Fails when every button had an empty id.
        if (CollectionUtils.isNullOrEmpty(block.buttonItemMap)) {
            return false;
        }

        for (String keyId : block.buttonItemMap.keySet()) {
            List<Button> list = block.buttonItemMap.get(keyId);
            if (CollectionUtils.valid(list)) {
                for (Button button : list) {
                    // A button that carries an is_default value is shown only when isDefault() is
                    // true; a button without one is always shown.
                    if (!button.isDefault() && !TextUtils.isEmpty(button.is_default)) {
                        continue;
                    }
                    // A null item view from an overriding createMenuItem skips that button;
                    // mContainer must have been found in initViews.
                    MetaView itemView = createMenuItem(mContext);
                    if (itemView != null) {
                        //插入布局文件
                        mContainer.addView(itemView);
                        //绑定数据
                        bindMenuItem(adapter, viewHolder, eventData, block, button, itemView);
                    }
                }
            }
        }

        // Returns true even if every button was skipped by the default check.
        return true;
    }

    /**
     * 隐藏弹层
     *
     * @param type 隐藏的类型
     */
    @Override
    protected void dismissPopWindow(DismissFromType type) {
        // The type is ignored; dismissing triggers onDismiss through the listener set in the
        // constructor.
        mPopWindow.dismiss();
    }

    /**
     * 获取 XML 布局文件字符串
     *
     * @return xml布局文件字符串
     */
    @Override
    protected String getLayoutId() {
        return "card_pop_menu_simple";
    }

    /**
     * 初始化数据
     *
     * @param contentView 根布局
     */
    @Override
    protected void initViews(View contentView) {
        if (contentView != null) {
            mContainer = contentView.findViewById(R.id.container);
        }
    }

    /**
     * PopupWindow 隐藏的回调
     */
    @Override
    public void onDismiss() {
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

    /**
     * 根据锚点父布局在屏幕中的位置计算弹窗位置并显示
     */
    protected boolean pop(View anchorView){
        // The anchor's parent must be a ViewGroup with margin layout params, since both casts
        // below rely on it.
        if(mPopWindow != null && canPop() && anchorView != null){
            int[] location = new int[2];
            ((ViewGroup) anchorView.getParent()).getLocationOnScreen(location);
            int[] screenSize = ScreenUtils.getScreenSize(mContext);
            int arrowTop = screenSize[1] / 2;
            // A parent whose top lies below the middle of the screen gets a popup ending near the
            // parent's bottom; otherwise the popup starts near the parent's top.
            boolean needTurnBelow = location[1] > arrowTop;
            int padding = UIUtils.dip2px(12);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ((ViewGroup) anchorView.getParent()).getLayoutParams();
            // Padding and the shadow background are set before measuring so the measured size
            // includes them.
            mContainer.setPadding(padding, padding, padding, padding);
            mContainer.setBackgroundResource(R.drawable.popupwindow_video_shadow_around);
            mContentView.measure(0, 0);
            // Right-aligns the popup to the screen edge. Example: screen 1080 by 1920, content 400
            // by 300, parent top 1200 and height 600 at density 3 give x 680 and belowY 1200 + 600
            // − 300 − 24 = 1476.
            int x = screenSize[0] - mContentView.getMeasuredWidth();
            int aboveY = location[1] - marginLayoutParams.topMargin + UIUtils.dip2px(7);
            int belowY = location[1] + ((ViewGroup) anchorView.getParent()).getMeasuredHeight()
                    - mContentView.getMeasuredHeight() - UIUtils.dip2px(8);
            if(needTurnBelow) {
                // The animation style is set before each show to match the chosen side.
                mPopWindow.setAnimationStyle(R.style.feed_video_icon_more_up_anim);
                mPopWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, belowY);
            }else {
                mPopWindow.setAnimationStyle(R.style.feed_video_icon_more_anim);
                mPopWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, aboveY);
            }
            mPopWindow.update();
            return true;
        }
        return false;
    }

    /**
     * 在显示弹层的时候是否暂停视频播放
     *
     * @return 暂停为 true, 继续播放为 false
     */
    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    /**
     * 显示弹层
     *
     * @return 显示成功返回 true, 否则 false
     */
    @Override
    public boolean show(View anchorView) {
        // Anchors to a ButtonView's first icon when that icon is visible, otherwise to the view
        // passed in.
        if (anchorView instanceof ButtonView) {
            View view = ((ButtonView) anchorView).getFirstIcon();
            if (view.getVisibility() == View.VISIBLE) {
                anchorView = view;
            }
        }

        return pop(anchorView);
    }

}
