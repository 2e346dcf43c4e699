/*
 * Drives the footer of a movie-ticket order card, choosing action buttons, ticket details and a
 * live payment countdown from the first banner item's "other" map and click event. The constructor
 * and bindMetaForOrder share one SecondTimeTick in mTimeTick, registered with CardLooper at a 1000
 * ms interval when the order status is "1" and time remains. The ViewHolder listens to that tick,
 * rebuilds the countdown text on each tick and, at zero, fires an order-refresh action and rebinds
 * itself. initEventData must run before button binding, because it records bSize, the index used
 * for the hot-film button's click data.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.velreren.baselib.utils.ui.UIUtils;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.statics.CardLooper;
import org.velreren.basecard.common.tricks.ITimeTickListener;
import org.velreren.basecard.common.tricks.TimeTick;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.event.IOutClickListener;
import org.velreren.basecore.card.model.CardBottomBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.trick.SecondTimeTick;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class MovieTicketOrderCardFooterModel extends OrderCardFooterModel<MovieTicketOrderCardFooterModel.ViewHolder>{

    /**
     * Countdown shared by every holder bound to this model; created once and reused, so rebinding
     * doesn't register a second loop.
     */
    protected SecondTimeTick mTimeTick = null;
    /**
     * Number of bottom-banner items, or 0 when there are none; bindButtonForOrder passes it to
     * getClickData for the hot-film button.
     */
    protected int bSize;

    /**
     * Styles the value after the first full-width colon as 14dp, dark grey and bold, leaving the
     * label unstyled; e.g. "A：123" has the colon at 1, so the spans cover 2..5 ("123"). With no
     * colon the whole string is styled.
     */
    private Spannable makeReqInfo(String info) {
        int end = info.length();
        int start = info.indexOf('：');
        if (start < 0) {
            start = 0;
        } else {
            start += 1;
        }
        Spannable ret = new SpannableString(info);
        ret.setSpan(new AbsoluteSizeSpan(UIUtils.dip2px(14)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ret.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ret.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ret;
    }

    /**
     * After the base events are built, adds one EventData per item that has a "hot_film" extra
     * event to event group 1, carrying the card statistics.
     */
    @Override
    protected void initEventData() {
        super.initEventData();
        if (mBottomBanner != null && CollectionUtils.valid(mBottomBanner.item_list)) {
            bSize = mBottomBanner.item_list.size();
            for (int i = 0; i < bSize; ++i) {
                _B item = mBottomBanner.item_list.get(i);
                if (item.extra_events != null) {
                    if (item.extra_events.containsKey("hot_film")) {
                        EVENT event = item.extra_events.get("hot_film");
                        EventData hotBtnEventData = new EventData(this, item, event);
                        hotBtnEventData.setCardStatistics(mStatistics);
                        // Group 1 may be absent, in which case hot-film events are dropped rather
                        // than creating the group.
                        if (mEventData.get(1) != null) {
                            mEventData.get(1).add(hotBtnEventData);
                        }
                    }
                }
            }
        } else {
            // Reset so a banner without items doesn't keep an older count.
            bSize = 0;
        }
    }

    /**
     * Needs a card and a non-empty "order_id"; otherwise nothing is bound. Host users always get
     * button5, bound to click data 0.
     */
    @Override
    void bindButtonForOrder(Context context, ViewHolder holder, ResourcesToolForPlugin mResourceTool, _B itemModel, boolean isHost) {

        if (mCard == null || itemModel == null || itemModel.other == null || TextUtils.isEmpty(itemModel.other.get(
                "order_id"))) {
            return;
        }
        if (isHost) {
            holder.btnLayout.setVisibility(View.VISIBLE);
            holder.button5.setVisibility(View.VISIBLE);
            holder.bindClickData(holder.button5, getClickData(0), 52, null);
        }

        boolean hotFilm = false;
        int btnType = 0;

        // Only biz_id "3" selects a button type from the sub id: "9" is pay (1), "6" is rebuy (2),
        // "1" is go-to-movie (3, which also counts as hot film). A missing sub id stays "-1" and
        // selects nothing.
        if (itemModel.click_event != null && itemModel.click_event.data != null && "3".equals(itemModel.click_event.data.biz_id)) {
            String nf = "9";
            String rebuy = "6";
            String goMovie = "1";
            String subId = "-1";
            if (itemModel.click_event.data.biz_params != null) {
                subId = itemModel.click_event.data.biz_params.biz_sub_id;
            }

            if (nf.equals(subId)) {
                btnType = 1;
            } else if (rebuy.equals(subId)) {//重购
                btnType = 2;
            } else if (goMovie.equals(subId)) {
                btnType = 3;
                hotFilm = true;
            }
        }
        if (itemModel.extra_events != null) {
            if (itemModel.extra_events.get("hot_film") != null) {
                hotFilm = true;
            }
        }

        // Without a typed button or hot-film event the per-button text, background and colour are
        // left as they were.
        if (btnType == 0 && !hotFilm) {
            return;
        }

        int b1TextId = 0, b2TextId = 0, b3TextId = 0;
        int b1BgId = 0, b2BgId = 0, b3BgId = 0;
        int b1TextColorId = 0, b2TextColorId = 0, b3TextColorId = 0;

        if (hotFilm) {

            b1TextId = mResourceTool.getResourceIdForString("order_ticket_btn_state_others");
            b1BgId = mResourceTool.getResourceIdForDrawable("btn_card_order_footer_shape_1");
            b1TextColorId = mResourceTool.getResourceIdForColor("color_white");

            EventData event;
            // Go-to-movie reuses the item's own click event at index 0; a hot-film extra event
            // uses index bSize instead.
            if (btnType == 3) {
                event = getClickData(0);
                holder.bindClickData(holder.button1, event);
            } else {
                event = getClickData(bSize);
                holder.bindClickData(holder.button1, event);
            }
        }

        if (btnType == 1) {
            b2TextId = mResourceTool.getResourceIdForString("order_ticket_btn_state_pay");
            b2BgId = mResourceTool.getResourceIdForDrawable("btn_card_order_footer_shape_3");
            b2TextColorId = mResourceTool.getResourceIdForColor("color_white");
            holder.bindClickData(holder.button2, getClickData(0));
        }
        else if (btnType == 2) {
            if (!"0".equals(itemModel.other.get("order_rebuy"))) {//order_rebuy 为 "0" 时不允许重购
                b2TextId = mResourceTool.getResourceIdForString("order_ticket_btn_state_repay");
                b2BgId = mResourceTool.getResourceIdForDrawable("btn_card_order_footer_shape_3");
                b2TextColorId = mResourceTool.getResourceIdForColor("color_white");

                holder.bindClickData(holder.button2, getClickData(0));
            }
        }

        // Ids left at 0 mark buttons not configured for this order, e.g. button2 when rebuy is
        // disallowed.
        setButtonText(holder, b1TextId, b2TextId, b3TextId);
        setButtonBackground(holder, b1BgId, b2BgId, b3BgId);
        setButtonTextColor(holder, b1TextColorId, b2TextColorId, b3TextColorId);

    }


    /**
     * Chooses footer text by order status: "1" shows the countdown, "4"/"6" the ticket details,
     * "2" may swap in the out-of-payment tip, "3" puts the tip in meta5; other statuses fall
     * through to the tip on button4.
     */
    @Override
    void bindMetaForOrder(Context context, ViewHolder holder, ResourcesToolForPlugin mResourceTool, _B itemModel) {
        if (itemModel == null || itemModel.other == null) return;

        String tips = itemModel.other.get("order_tips");
        String orderStatus = itemModel.other.get("order_status");

        // A missing, unparsable or non-positive remaining time skips the countdown and falls
        // through to the tip on button4.
        if ("1".equals(orderStatus)) {
            String remainingTime = itemModel.other.get("order_remaining_time");
            if(!TextUtils.isEmpty(remainingTime)){
                int remaintime = 0;
                try{
                    remaintime = Integer.parseInt(remainingTime);
                    if(remaintime > 0){//剩余时间大于 0 时才倒计时
                        // Normally already created by the constructor; created here only if the
                        // first bind sees a countdown the constructor did not.
                        if(mTimeTick == null){
                            mTimeTick = new SecondTimeTick(itemModel);
                            CardLooper.getInstance().listenLoop(1000, mTimeTick);
                        }
                        holder.topLayout.setVisibility(View.VISIBLE);
                        holder.button4.setText("");
                        holder.button4.setVisibility(View.VISIBLE);
                        // Registering the holder with the tick makes onTick supply button4's text,
                        // which is cleared until the first tick arrives.
                        mTimeTick.listenTimeTick(holder);
                        // Returning here keeps the static tip from overwriting the countdown on
                        // button4.
                        return;
                    }
                } catch(Exception e){

                }
            }

        } else if ("4".equals(orderStatus) || "6".equals(orderStatus)) {

            // Each non-empty value becomes a meta line prefixed with its localized label; only the
            // sequence number and exchange code get makeReqInfo styling.
            String machine = itemModel.other.get("ticket_machine");
            String ticketId = itemModel.other.get("ticket_id");
            String ticketPwd = itemModel.other.get("ticket_pwd");


            if (!TextUtils.isEmpty(machine)) {
                holder.metaLayout.setVisibility(View.VISIBLE);
                // The machine line becomes visible even when its label is empty; only its text is
                // cleared then.
                holder.meta4.setVisibility(View.VISIBLE);
                String ticketMachineName = context.getResources().getString(mResourceTool.getResourceIdForString(
                        "ticket_order_ticket_machine"));
                if (!TextUtils.isEmpty(ticketMachineName)) {
                    machine = ticketMachineName + machine;
                    holder.meta4.setText(machine);
                } else {
                    holder.meta4.setText("");
                }
            }
            if (!TextUtils.isEmpty(ticketId)) {
                String ticketSeqName = context.getResources().getString(mResourceTool.getResourceIdForString(
                        "ticket_order_ticket_seq"));
                if (!TextUtils.isEmpty(ticketSeqName)) {
                    holder.metaLayout.setVisibility(View.VISIBLE);
                    holder.meta2.setVisibility(View.VISIBLE);
                    holder.meta2.setText(makeReqInfo(ticketSeqName + ticketId));
                }
            }
            if (!TextUtils.isEmpty(ticketPwd)) {
                String tempTicketPwdName = context.getResources().getString(mResourceTool.getResourceIdForString(
                        "ticket_order_ticket_exchange"));
                if (!TextUtils.isEmpty(tempTicketPwdName)) {
                    holder.metaLayout.setVisibility(View.VISIBLE);
                    holder.meta3.setVisibility(View.VISIBLE);
                    holder.meta3.setText(makeReqInfo(tempTicketPwdName + ticketPwd));
                }
            }

        }else if ("2".equals(orderStatus)) {

            // Only an exact remaining time of 0 replaces the tip; any other value keeps the server
            // tip.
            String remainingTime = itemModel.other.get("order_remaining_time");
            if(!TextUtils.isEmpty(remainingTime)){
                int remaintime = 0;
                try{
                    remaintime = Integer.parseInt(remainingTime);
                    if(remaintime == 0){
                        tips = context.getResources().getString(
                                mResourceTool.getResourceIdForString("ticket_order_tips_outofpay"));
                    }
                } catch(Exception e){

                }
            }

        } else if ("3".equals(orderStatus)) {

            // Status "3" shows the tip only in meta5, and the final block below skips it.
            if(!TextUtils.isEmpty(tips)){
                holder.metaLayout.setVisibility(View.VISIBLE);
                holder.meta5.setVisibility(View.VISIBLE);
                holder.meta5.setText(tips);
            }
        }


        // Shows the tip on button4 for any non-empty status except "3", including statuses this
        // method does not name.
        if (!TextUtils.isEmpty(orderStatus) && !TextUtils.isEmpty(tips) && !"3".equals(orderStatus)) {
            holder.topLayout.setVisibility(View.VISIBLE);
            holder.button4.setVisibility(View.VISIBLE);
            holder.button4.setText(tips);
        }

    }


    /**
     * Starts the countdown as soon as the model exists, using only the first banner item: status
     * "1" with a positive remaining time creates the tick and registers it with the looper every
     * 1000 ms.
     */
    public MovieTicketOrderCardFooterModel(CardStatistics statistics, CardBottomBanner bottomBanner, CardModelHolder holder) {
        super(statistics, bottomBanner, holder);
        if(mBottomBanner == null || CollectionUtils.isNullOrEmpty(mBottomBanner.item_list)){
            return;
        }
        _B itemModel = mBottomBanner.item_list.get(0);
        if(itemModel != null && itemModel.other != null){
            String orderStatus = itemModel.other.get("order_status");
            String remainingTime = itemModel.other.get("order_remaining_time");
            if("1".equals(orderStatus)){
                if(!TextUtils.isEmpty(remainingTime)){
                    try{
                        int remainTime = Integer.parseInt(remainingTime);
                        if(remainTime > 0){//剩余时间大于 0 时才倒计时
                            mTimeTick = new SecondTimeTick(itemModel);
                            CardLooper.getInstance().listenLoop(1000, mTimeTick);
                        }
                    } catch(Exception e){
                    }

                }
            }
        }
    }

    /**
     * For show_type 120 the holder first detaches from any countdown it was listening to, before
     * the base class binds.
     */
    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin mResourceTool,
                             IDependenceHandler dependence) {
        if (mCard.show_type == 120) {
            holder.mute();
        }
        super.bindViewData(context, holder, mResourceTool, dependence);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    /**
     * Holder that listens to at most one tick at a time and renders the countdown on button4.
     */
    public static class ViewHolder extends OrderCardFooterModel.ViewHolder implements  ITimeTickListener<SecondTimeTick.TimeData> {

        /**
         * Weak reference, so the holder doesn't keep a tick it only listens to.
         */
        protected WeakReference<TimeTick> mTimeTickRef;

        public ViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
            super(convertView, resourceTool);
        }

        /**
         * Called when the holder is attached to a tick; a recycled holder still attached to a
         * different tick is released from it first, so it doesn't receive two countdowns.
         */
        @Override
        public void onListen(TimeTick timer) {
            if(mTimeTickRef != null && mTimeTickRef.get() != null) {
                TimeTick tm = mTimeTickRef.get();
                if (tm != null && !tm.equals(timer)) {
                    tm.releaseListener(this);
                }
            }
            mTimeTickRef = new WeakReference<TimeTick>(timer);
        }

        private void mute(TimeTick timer) {
            if(timer != null){
                timer.releaseListener(this);
            }
        }

        /**
         * Detaches from the last tick seen; does nothing if none was recorded or it has already
         * been collected.
         */
        @Override
        public void mute() {
            if(mTimeTickRef != null){
                mute(mTimeTickRef.get());
            }
        }

        private static int COLOR_ORANGE = 0xFFFF6000;
        private static int COLOR_DEFAULT = 0xFF333333;
        private String mTimerPrefix = "";
        private String mTimerSuffix = "";
        private String mTimerHour = "";
        /**
         * Null tick data is ignored; otherwise the hours, minutes and seconds are passed on for
         * display.
         */
        @Override
        public void onTick(SecondTimeTick.TimeData timeData) {
            if(timeData == null)
                return;
            updateTimerText(timeData.seconds, timeData.minutes, timeData.hours);
        }

        /**
         * Text is built and set inside runOnUIThread, since ticks may arrive off the main thread.
         */
        private void updateTimerText(final int second, final int minute, final int hour) {
                runOnUIThread(new Runnable() {
                    public void run() {
                        // When all three reach 0 the outer listener receives ACTION_ORDER_REFRESH
                        // and the holder rebinds, so the new order status takes over.
                        if(second == 0 && minute == 0 && hour == 0 ){
                            if(mAdapter != null){
                                IOutClickListener outClickListener = mAdapter.getOutClickListener();
                                if(outClickListener != null){
                                    outClickListener.onCardClick("ACTION_ORDER_REFRESH", null, ViewHolder.this, mAdapter, null, null);
                                }
                            }
                            reBindViewData(mCardModel); //刷新状态
                        } else {
                            StringBuilder builder = new StringBuilder();
                            Context context = mRootView.getContext();
                            android.content.res.Resources resources = context.getResources();
                            ResourcesToolForPlugin mResourceTool = ContextUtils.getHostResourceTool(context);
                            int prefixId;
                            // Prefix, suffix and hour label are looked up once and cached in the
                            // holder fields.
                            if(TextUtils.isEmpty(mTimerPrefix)){
                                prefixId = mResourceTool.getResourceIdForString("ticket_order_timer_prefix");
                                mTimerPrefix = resources.getString(prefixId);
                            }
                            if(TextUtils.isEmpty(mTimerSuffix)){
                                prefixId = mResourceTool.getResourceIdForString("ticket_order_timer_suffix");
                                mTimerSuffix = resources.getString(prefixId);
                            }
                            // Without a prefix and suffix the tick leaves the current text as it
                            // is.
                            if(TextUtils.isEmpty(mTimerPrefix)){
                                return;
                            }
                            if(TextUtils.isEmpty(mTimerSuffix)){
                                return;
                            }
                            // Hours appear only when positive; minutes and seconds are always
                            // padded to two digits, e.g. 0h 5m 7s gives "05" + unit + "07" + unit.
                            if(hour > 0){
                                if(TextUtils.isEmpty(mTimerHour)){
                                    prefixId = mResourceTool.getResourceIdForString("ticket_order_timer_hour");
                                    mTimerHour = resources.getString(prefixId);
                                }
                                if(hour < 10){
                                    builder.append("0");
                                }
                                builder.append(hour);
                                builder.append(mTimerHour);
                            }
                            if(minute >= 0){
                                if(minute < 10){
                                    builder.append("0");
                                }
                                builder.append(minute);
                                builder.append("分");
                            }
                            if(second >= 0){
                                if(second < 10){
                                    builder.append("0");
                                }
                                builder.append(second);
                                builder.append("秒");
                            }
                            // tLen is measured before the prefix is inserted, so with a prefix of
                            // length p the orange span covers p..p+tLen and the grey spans cover
                            // the prefix and the suffix.
                            int tLen = builder.length();
                            int preLen = mTimerPrefix.length();
                            int sufLen = tLen;
                            builder.insert(0, mTimerPrefix);
                            builder.append(mTimerSuffix);
                            SpannableString spString = new SpannableString(builder.toString());
                            spString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, preLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spString.setSpan(new ForegroundColorSpan(COLOR_ORANGE), preLen, sufLen + preLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), preLen + sufLen, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            topLayout.setVisibility(View.VISIBLE);
                            button4.setVisibility(View.VISIBLE);
                            button4.setText(spString);
                        }

                    }
                });

        }
    }

    /**
     * Type id 20 identifies this footer model to the card framework.
     */
    @Override
    public int getModelType() {
        return 20;
    }

}
