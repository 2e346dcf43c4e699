/*
 * Shows a countdown in the fourth meta view of a block. When it reaches zero, it posts the time
 * meta's click-event message key and data on the card event bus. The remaining seconds are the
 * block's "start_time" minus "server_time", less the seconds passed since the "current_time" stamp
 * that the constructor and each tick write into block.other, so a rebind after scrolling resumes
 * from the right value. onBindViewData either posts the completion message at once or starts a
 * MyCountDownTask kept on the view holder, after cancelling any earlier one. The task ticks once
 * per second on a pool thread and updates the text on the main thread, stopping when its views are
 * gone or detached.
 */
package org.velreren.card.v3.block.blockmodel;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.calc.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardFontFamily;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.CardRowModelMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

/**
 * 普通倒计时模块块
 */

public class Block98Model extends BlockModel<Block98Model.ViewHolder>
{
    public static final String TAG = "Block98Model";

    public static final String FONT_FAMILY = "lantingtehei";
    /**
     * Shared by every instance; loaded in onCreateViewHolder and read by the task when styling the
     * day text, where a null value makes changeSpan fall back to a face created from the family
     * name.
     */
    private static Typeface font;

    /**
     * Stamps "current_time" in epoch seconds so the first bind subtracts only the time spent
     * between construction and binding.
     */
    public Block98Model(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams param) {
        super(parent, row, block, param);
        Map<String, String> blockOtherInfo = block.other;
        if (blockOtherInfo != null) {
            CardLog.e(TAG, "set current time");
            blockOtherInfo.put("current_time", String.valueOf(System.currentTimeMillis() / 1000));
        }
    }

    /**
     * Holds the row holder, view holder and model only weakly, so a pending task does not keep a
     * recycled or discarded view alive; mServerTime is kept to rebuild "start_time" on each tick.
     */
    private static class MyCountDownTask extends AsyncTask<Long, Long, Void> {
        private WeakReference<RowViewHolder> mRowViewHolderWeakReference;
        private WeakReference<Block98Model.ViewHolder> mViewHolderWeakReference;
        private WeakReference<Block98Model> mBlock98ModelWeakReference;
        private long mServerTime;

        MyCountDownTask(RowViewHolder rowViewHolder, Block98Model.ViewHolder viewHolder, Block98Model block98Model, long serverTime) {
            mRowViewHolderWeakReference = new WeakReference<>(rowViewHolder);
            mViewHolderWeakReference = new WeakReference<>(viewHolder);
            mBlock98ModelWeakReference = new WeakReference<>(block98Model);
            mServerTime = serverTime;
        }

        /**
         * Counts the single argument down by one per second and publishes after each decrement, so
         * the first update shows one second less than the bound value almost at once. The loop
         * ends after the update for zero, or on cancel; the same array goes to publishProgress, so
         * onProgressUpdate reads its first element.
         */
        @Override
        protected Void doInBackground(Long... longs) {
            // 这个方法不能做UI操作
            while (!isCancelled() && longs[0] > 0) {
                --longs[0];
                publishProgress(longs);
                SystemClock.sleep(1000);
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            CardLog.e(TAG, "onCancelled");
        }


        @Override
        protected void onProgressUpdate(Long... longs) {
            // 这个方法可以做UI操作且运行在UI主线程
            // Updates still queued when the task was cancelled are dropped, so the completion
            // message goes out once and a cancelled task no longer writes to the view.
            if (isCancelled()) {
                return;
            }

            // All three references must still resolve; if any was cleared, the task only logs and
            // cancels itself.
            Block98Model.ViewHolder viewHolder = mViewHolderWeakReference.get();
            RowViewHolder rowViewHolder = mRowViewHolderWeakReference.get();
            Block98Model block98Model = mBlock98ModelWeakReference.get();
            if (viewHolder != null && rowViewHolder != null && block98Model != null) {
                // 重置start和current时间
                Block block = block98Model.getBlock();
                Map<String, String> blockOtherInfo = block.other;
                // Writing start_time as server time plus remaining seconds, and current_time as
                // now, makes a later bind compute the same remainder: with server_time 1000 and 50
                // seconds left, start_time becomes 1050, so a rebind 10 seconds later gets 1050 -
                // 1000 - 10 = 40.
                blockOtherInfo.put("start_time",String.valueOf(mServerTime + longs[0]));
                blockOtherInfo.put("current_time", String.valueOf(System.currentTimeMillis() / 1000));
                // A root view without a parent is no longer in the list, so the task stops and
                // flags the row model's data as changed instead of writing to a detached view.
                if (rowViewHolder.mRootView.getParent() == null) {
                    CardLog.e(TAG, "this has been removed");
                    cancel(true);
                    rowViewHolder.getCurrentModel().setModelDataChanged(true);
                    return;
                }
                MetaView timeTextView = viewHolder.metaViewList.get(3);
                Meta timeTextMeta = block.metaItemList.get(3);
                String timeString = convertSecondsToDurationWithDays(longs[0]);
                // Day counts end in "天 ", so index - 2 to index covers the day character and the
                // trailing space: for "2天 " the span covers positions 1 to 3 and draws them in the
                // loaded font at 0.95 size.
                if (timeString.contains("天")){
                    int index = timeString.length();
                    SpannableString spannableString = changeSpan(timeString,Block98Model.FONT_FAMILY,font,index - 2,index,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,0.95f);
                    timeTextView.getTextView().setText(spannableString);
                }else {
                    timeTextView.getTextView().setText(timeString);
                }
                CardLog.d(TAG, "count time = ", timeString);
                // Only the tick that reaches zero falls through to post the completion message.
                if (longs[0] != 0) {
                    return;
                }
                CardLog.i(TAG, "send message event");
                Event clickEvent = timeTextMeta.getClickEvent();
                CardEventBusManager.getInstance().post(new CardRowModelMessageEvent()
                        .setCardAdapter(rowViewHolder.getAdapter())
                        .setAction(clickEvent.data.msg_key)
                        .setMsgData(clickEvent.data.msg_data));

            }
            else {
                CardLog.e(TAG, "this has been recycled");
            }
            // Reached after the completion message or when a reference was cleared; cancelling
            // makes any updates still queued return early.
            cancel(true);
        }

    }

    /**
     * Below one day it returns zero-padded HH:MM:SS, e.g. 3725 gives "01:02:05". From one day up
     * it returns only the day count rounded up, followed by "天 ": 86400 gives "1天 " and 90000 (one
     * day and one hour) gives "2天 ".
     */
    public static String convertSecondsToDurationWithDays(long time) {
        long day = time / (24 * 60 * 60);
        long hour = (time % (24 * 60 * 60)) / 3600;
        long minute = (time % 3600) / 60;
        long second = ((time % 3600) % 60) / 1;

        StringBuffer stringBuffer = new StringBuffer();
        if (hour < 10) {
            stringBuffer.append("0");
        }
        stringBuffer.append(hour);
        stringBuffer.append(":");
        if (minute < 10) {
            stringBuffer.append("0");
        }
        stringBuffer.append(minute);
        stringBuffer.append(":");
        if (second < 10) {
            stringBuffer.append("0");
        }
        stringBuffer.append(second);
        if (day > 0) {
            return "" + (time % (24 * 60 * 60) > 0 ? day + 1 : day) + "天 ";
        }
        return "" + stringBuffer.toString();
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_98;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, cardHelper);
        CardLog.i(TAG, "onBindViewData");
        Block block = getBlock();
        Map<String, String> blockOtherInfo = block.other;

        long startTime = StringUtils.toLong(blockOtherInfo.get("start_time"), 0);
        long serverTime = StringUtils.toLong(blockOtherInfo.get("server_time"), 0);
        long timeDiff = startTime - serverTime;
        String currentTime = blockOtherInfo.get("current_time");

        // Subtracts the wall-clock seconds since the last stamp; e.g. start 1100, server 1000 and
        // a stamp 20 seconds old give 100 - 20 = 80 seconds left.
        if (!TextUtils.isEmpty(currentTime)) {
            long currentTimeLong = System.currentTimeMillis() / 1000;
            long elapseTime = currentTimeLong - StringUtils.toLong(currentTime, 0);
            CardLog.i(TAG, "elapse time = ", elapseTime);
            timeDiff -= elapseTime;
        }

        // Negative results, such as a target already passed or a long time off screen, are clamped
        // to 0 so the completion branch runs.
        timeDiff = timeDiff < 0 ? 0 : timeDiff;
        String remainningTime = TimeUtils.convertSecondsToDuration(timeDiff);
        CardLog.d(TAG, "time remainning = ", remainningTime);
        Meta meta = null;
        meta = block.metaItemList.get(3);

        // The text is set before bindMeta so the first frame shows the remainder before the task's
        // first tick. The view's click listener is then removed and it is made not clickable,
        // since its click event is only read as the message to post.
        meta.text = remainningTime;
        final MetaView timeTextView = viewHolder.metaViewList.get(3);
        final Meta timeTextMeta = meta;
        bindMeta(viewHolder, timeTextMeta, timeTextView, -2, -2, cardHelper);
        timeTextView.setOnClickListener(null);
        timeTextView.setClickable(false);
        // 如果时间小于等于0，则立刻发送完成事件
        if (timeDiff <= 0) {
            if (viewHolder.mMyCountDownTask != null) {
                viewHolder.mMyCountDownTask.cancel(true);
            }
            timeTextView.post(new Runnable() {
                @Override
                public void run() {
                    Event clickEvent = timeTextMeta.getClickEvent();
                    CardEventBusManager.getInstance().post(new CardRowModelMessageEvent()
                            .setCardAdapter(rowViewHolder.getAdapter())
                            .setAction(clickEvent.data.msg_key)
                            .setMsgData(clickEvent.data.msg_data));
                }
            });

        } else {
            // 否则开始做倒计时
            if (viewHolder.mMyCountDownTask != null) {
                viewHolder.mMyCountDownTask.cancel(true);
            }
            // serverTime is passed so each tick can rewrite start_time relative to it.
            viewHolder.mMyCountDownTask = new MyCountDownTask(rowViewHolder, viewHolder, this, serverTime);
            viewHolder.mMyCountDownTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, timeDiff);
        }

    }

    /**
     * Keeps the holder's current task so a rebind of the same views can cancel it.
     */
    public static class ViewHolder extends BlockModel.ViewHolder
    {
        private MyCountDownTask mMyCountDownTask;

        public ViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>();
            ImageView imageView = (ImageView) findViewById(R.id.img1);
            imageViewList.add(imageView);
        }

        @Override
        protected void initMetas() {
            // Order matters: the countdown reads index 3, which is meta4.
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
        }

        @Override
        protected void initButtons() {

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        // Reloads the shared font each time a holder is created, before any task on that holder
        // can read it.
        font = CardFontFamily.getTypeFace(CardContext.getContext(), FONT_FAMILY);
        return new ViewHolder(convertView);
    }

    /**
     * Applies a typeface span and a relative size span over changePosStart to changePosEnd; the
     * typeface span uses spanFlag, while the size span always uses exclusive bounds.
     */
    public static SpannableString changeSpan(String text, final String fontFamily, final Typeface typeface, final int changePosStart, final int changePosEnd, int spanFlag, float proportion) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new TypefaceSpan(FONT_FAMILY) {
            @Override
            public void updateDrawState(TextPaint paint) {
                apply((Paint) paint, fontFamily);
            }

            // Keeps the paint's current style, creates a face for the family with that style, and
            // fakes any bold or italic the created face lacks with fake bold and a -0.25 skew. The
            // supplied typeface then wins over the created one when it is not null; drawing and
            // measuring both call this so widths match what is drawn.
            private void apply(Paint paint, String family) {
                int oldStyle;

                Typeface old = paint.getTypeface();
                if (old == null) {
                    oldStyle = 0;
                } else {
                    oldStyle = old.getStyle();
                }

                Typeface fontFamily = Typeface.create(family, oldStyle);
                int fake = oldStyle & ~fontFamily.getStyle();
                if ((fake & Typeface.BOLD) != 0) {
                    paint.setFakeBoldText(true);
                }

                if ((fake & Typeface.ITALIC) != 0) {
                    paint.setTextSkewX(-0.25f);
                }

                paint.setTypeface(typeface != null ? typeface : fontFamily);
            }


            @Override
            public void updateMeasureState(TextPaint paint) {
                apply((Paint) paint, fontFamily);

            }

        }, changePosStart, changePosEnd, spanFlag);
        spannableString.setSpan(new RelativeSizeSpan(proportion),changePosStart,changePosEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
