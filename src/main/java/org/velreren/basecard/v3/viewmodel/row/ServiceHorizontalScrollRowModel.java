/*
 * Horizontal-scroll row of service blocks that plays a one-time nudge animation to show the list
 * can scroll. Each bind posts SERVICE_CARD_ADD_SCROLL_ACTION while the preference flag is still
 * true. The ViewHolder listens on the card event bus for SERVICE_CARD_SHOW_SCROLL_ACTION and calls
 * showUserCanScroll. On a card whose page type is "qy_home", that method clears the flag and
 * schedules two ExecuteAction runs on the activity's decor view. The first run, at 300 ms, scrolls
 * forward and posts SERVICE_CARD_FINISH_SCROLL_ACTION; the second, at 1000 ms, scrolls back by the
 * same distance.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.BusinessServiceCardChangeMessageEvent;
import org.velreren.basecard.v3.eventbus.BusinessServiceMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class ServiceHorizontalScrollRowModel extends HorizontalScrollRowModel<ServiceHorizontalScrollRowModel.ViewHolder> {

    /**
     * Preferences key for whether the scroll hint is still to be shown.
     */
    private static final String SHARD_SHOW_SCROLL_BUSINESS_SERVICE = "show_scroll_business_service";

    public ServiceHorizontalScrollRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int showLines, RowModelType rowModelType, List<Block> list, CardLayout.CardRow row) {
        super(cardModelHolder, cardMode, blockBuilderFactory, showLines, rowModelType, list, row);
    }

    /**
     * <p>
     * 判断是否弹过 滑动的UI引导
     * </p><br>
     *
     * @return 是否显示平滑的滑动
     */
    private boolean isShowUserScroll() {
        // Defaults to true, so a missing key means the hint has not played yet.
        return SharedPreferencesFactory.get(CardContext.getContext(), SHARD_SHOW_SCROLL_BUSINESS_SERVICE, true);
    }

    /**
     * <p>
     * UI 显示滚动效果，只在 首页显示，且只显示一次
     * </p><br>
     *
     * @param holder 显示滑动的Holder
     */
    private void showUserCanScroll(ViewHolder holder) {
        // Requires the flag still set, a bound AbsRowModelBlock and a root view. If any is
        // missing, the flag stays set and a later message can try again.
        if (isShowUserScroll() && holder.getCurrentModel() instanceof AbsRowModelBlock && holder.mRootView != null) {
            AbsRowModelBlock currentModel = (AbsRowModelBlock) holder.getCurrentModel();
            Card card = currentModel.getCardHolder().getCard();
            if (card != null && card.page != null && "qy_home".equals(card.page.pageBase.page_t)) {
                // 标记，再也不显示闪动效果
                SharedPreferencesFactory.set(CardContext.getContext(), SHARD_SHOW_SCROLL_BUSINESS_SERVICE, false);
                // 开始动画
                if (holder.mRootView.getContext() instanceof Activity) {
                    ((Activity) holder.mRootView.getContext()).getWindow().getDecorView().postDelayed(new ExecuteAction(holder, false), 300);
                    ((Activity) holder.mRootView.getContext()).getWindow().getDecorView().postDelayed(new ExecuteAction(holder, true), 1000);
                }
            }
        }
    }

    @Override
    public void dispatchOnBindViewData(ViewHolder holder, ICardHelper cardV3HelperProvider) {
        super.dispatchOnBindViewData(holder, cardV3HelperProvider);
        // This post repeats on every bind until showUserCanScroll clears the flag.
        if (isShowUserScroll()) {
            MessageEventBusManager.getInstance().post(new BusinessServiceMessageEvent().setAction("SERVICE_CARD_ADD_SCROLL_ACTION"));
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // Only delegates; the view is built by the parent row model.
        return super.onCreateView(parent);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public static class ViewHolder extends HorizontalScrollRowModel.ViewHolder {

        public ViewHolder(View convertView) {
            super(convertView);
        }

        @Override
        public boolean isRegisterCardEventBus() {
            // Opting into the card event bus is what lets handleMessageEvent receive show-scroll
            // messages.
            return true;
        }

        @Subscribe
        public void handleMessageEvent(BusinessServiceCardChangeMessageEvent event) {
            if (event == null) {
                return;
            }
            // Other actions are ignored. Only a bound ServiceHorizontalScrollRowModel can run the
            // hint.
            if ("SERVICE_CARD_SHOW_SCROLL_ACTION".equals(event.getAction())) {
                if (getCurrentModel() instanceof ServiceHorizontalScrollRowModel) {
                    ServiceHorizontalScrollRowModel currentModel = (ServiceHorizontalScrollRowModel) getCurrentModel();
                    // 显示分屏的滑动效果
                    currentModel.showUserCanScroll(this);
                }
            }
        }
    }

    /**
     * <p>
     * 起始动画执行动作
     * </p>
     */
    private static class ExecuteAction implements Runnable {

        /**
         * Held weakly so a pending delayed run does not keep the holder alive. If the holder has
         * been collected, run does nothing.
         */
        private WeakReference<ViewHolder> holderRef;
        private boolean start;

        public ExecuteAction(ViewHolder holder, boolean start) {
            holderRef = new WeakReference<>(holder);
            this.start = start;
        }

        @Override
        public void run() {
            ViewHolder holder = holderRef.get();
            // The nudge needs more than six items; smaller lists are not scrolled.
            if (holder == null || holder.mRootView == null || holder.recyclerView == null || holder.recyclerView.getAdapter().getItemCount() <= 6) {
                return;
            }
            // Example: a 1080px-wide root gives eachWidth 239. With 10 items, number is 5 and is
            // capped to 3, so the scroll is 717px. With 7 items, number is 2 and the scroll is
            // 478px.
            int eachWidth = (int) (holder.mRootView.getWidth() * 0.2222f);
            int number = holder.recyclerView.getAdapter().getItemCount() - 5;
            if (number > 3) {
                number = 3;
            }
            // A false start scrolls forward by a positive distance, and a true start scrolls back
            // by the same amount.
            int distance = eachWidth * (start ? -number : number);
            holder.recyclerView.smoothScrollBy(distance, 0);
            // 移动出屏幕就要 标记 状态
            if (!start) {
                MessageEventBusManager.getInstance()
                        .post(new BusinessServiceMessageEvent()
                                .setAction("SERVICE_CARD_FINISH_SCROLL_ACTION"));
            }
        }
    }
}
