/*
 * Shows a countdown block: a title meta on the left and a remaining-time meta on the right, inside
 * a layout built in code. On bind, the end time in the second meta is counted down against a
 * server timestamp fetched over HTTP. That fetch also stores the offset between server time and
 * the device's elapsed-realtime clock. The timer and the offset are static and shared by every
 * instance, so starting a countdown anywhere cancels the previous one. Later start events from the
 * event bus reuse the stored offset instead of fetching again, while colors for text and
 * background come from page-level key-value pairs.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.SystemClock;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.calc.ColorUtil;
import com.velreren.baselib.utils.calc.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.velreren.basecard.common.exception.CardRuntimeExceptionUtils;
import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.eventBus.Block276MessageEvent;
import org.velreren.video.card.R;

/**
 * 计时器Block
 */
@SuppressWarnings("all")
public class Block276Model extends BlockModel<Block276Model.ViewHolder> {
    /**
     * Single countdown shared by all instances and view holders; each new countdown replaces it
     * after cancelling the old one, and it stays null until one is started.
     */
    private static VipCountDownTimer sTimer;
    /**
     * Server time minus SystemClock.elapsedRealtime() at the moment the server answered, so adding
     * elapsedRealtime later estimates the current server time. Zero means no server time has been
     * received, and start events are then ignored. Example: time_stamp 1,000,000 with
     * elapsedRealtime 200,000 stores 800,000; at elapsedRealtime 260,000 the estimate is
     * 1,060,000.
     */
    private static long sInterval;
    /**
     * Text shown once the end time has passed or the timer finishes.
     */
    private static final String TIME0 = "00:00:00";
    private static final String URL = "http://time.example/aggregate/3.0/time_stamp";

    /**
     * Counts down with a fixed tick interval and writes the remaining time into one meta view,
     * which it keeps referenced for as long as the timer object lives.
     */
    public static class VipCountDownTimer extends CountDownTimer {
        private MetaView mMetaView;

        public VipCountDownTimer(MetaView metaView, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.mMetaView = metaView;
        }

        private void setNumData(String numStr) {
            mMetaView.setText(numStr);
        }

        @Override
        public void onFinish() {
            this.mMetaView.setText(TIME0);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Remaining milliseconds are truncated to whole seconds before formatting, so 5,999 ms
            // is passed on as 5 seconds.
            if (millisUntilFinished > 0) {
                setNumData(TimeUtils.convertSecondsToDuration2(millisUntilFinished / 1000));
            }
        }
    }

    public Block276Model(AbsRowModel parentModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(parentModel, row, block, params);
    }

    /**
     * 只支持textview，文字颜色为直接从服务器获取的颜色值
     *
     * @param colorStr 颜色值如：#FFFFFFFF,可以带#可以不带
     */
    private void applyMetaSkin(MetaView metaView, String colorStr) {
        // A null or empty color leaves the current text color unchanged.
        if (!TextUtils.isEmpty(colorStr)) {
            metaView.getTextView().setTextColor(ColorUtil.parseColor(checkColorValue(colorStr)));
        }
    }

    /**
     * 应用布局的背景色，并支持框框背景和渐变背景
     *
     * @param needSkinView 需要设置背景色的view
     * @param colorStr     颜色值如：#FFFFFFFF,可以带#可以不带
     */
    private void applyLayoutSkin(View needSkinView, String colorStr) {
        if (!TextUtils.isEmpty(colorStr)) {
            // Only a GradientDrawable background is recolored; mutate() gives this view its own
            // drawable state, so the color does not spread to other views using the same drawable
            // resource.
            if (needSkinView.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) needSkinView.getBackground().mutate())
                        .setColor(ColorUtil.parseColor(checkColorValue(colorStr)));
            }
        }
    }

    private String checkColorValue(@NonNull String colorString) {
        // A missing prefix is added, so FFFFFFFF becomes #FFFFFFFF; an already prefixed value is
        // returned as is.
        if (!colorString.startsWith("#")) {
            colorString = "#" + colorString;
        }
        return colorString;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        private MetaView metaView1;
        private MetaView metaView2;
        /**
         * Root layout found by the id set in translateXML; its visibility and background are reset
         * on every bind.
         */
        private View mCountDownLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mCountDownLayout = findViewById(R.id.block_276_root_layout);
        }

        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            metaView1 = (MetaView) findViewById(R.id.meta1);
            metaView2 = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(metaView1);
            metaViewList.add(metaView2);
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            // Registering lets the subscriber method below receive Block276MessageEvent posts on
            // the main thread.
            return true;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleCountDownTimerMessageEvent(Block276MessageEvent event) {
            if (event == null) {
                return;
            }
            String action = event.getAction();
            // Cancel stops and clears the shared timer, whichever instance started it.
            if ("cancelCountDownTimer".equals(action)) {
                if (sTimer != null) {
                    sTimer.cancel();
                    sTimer = null;
                }
            } else if ("startCountDownTimer".equals(action)) {
                Block block = this.blockModel.getBlock();
                if (block == null) {
                    return;
                }
                // The end time is read from the second meta, so fewer than two metas means nothing
                // to count down.
                if (!CollectionUtils.equalOrMoreThanSize(block.metaItemList, 2)) {
                    return;
                }
                //使用第二个metalitme为数据
                String dateFormat = block.metaItemList.get(1).text;
                if (TextUtils.isEmpty(dateFormat)) {
                    return;
                }
                // Without a prior server response there is no offset, so no countdown starts here;
                // only loadCountDownData sets it.
                if (sInterval == 0) {
                    return;
                }
                // Estimated current server time, as in the example on sInterval.
                long systemTime = SystemClock.elapsedRealtime() + sInterval;

                // The end time must match yyyy-MM-dd HH:mm:ss and is read as GMT+08 wall time; a
                // mismatch throws ParseException, which is only logged and leaves the displayed
                // text unchanged.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                try {
                    Date endDate = format.parse(dateFormat);
                    long countdown = endDate.getTime() - systemTime;
                    if (countdown > 0) {
                        if (sTimer != null) {
                            sTimer.cancel();
                        }
                        // Ticks every 1000 ms into this holder's right-hand meta.
                        sTimer = new Block276Model.VipCountDownTimer(metaView2, countdown, 1000);
                        sTimer.start();
                    } else {
                        metaView2.setText(TIME0);
                    }
                } catch (ParseException e) {
                    CardRuntimeExceptionUtils.printStackTrace(e);
                }
            }
        }
    }

    @Override
    protected ViewHolder onCreateViewHolder(View view) {
        return newViewHolder(view);
    }

    protected ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        // Hidden until the server answers or the title-only case below shows it, so a recycled
        // view does not keep its previous state.
        holder.mCountDownLayout.setVisibility(View.GONE);
        // Reapplying the resource gives a fresh background before applyLayoutSkin recolors it.
        holder.mCountDownLayout.setBackgroundResource(R.drawable.count_down_bg_276);
        // With two metas, a non-empty second text is the end time and triggers a server-time
        // fetch; otherwise a non-empty first text alone makes the layout visible without any
        // countdown.
        if (CollectionUtils.equalOrMoreThanSize(mBlock.metaItemList, 2)) {
            String dateStr = mBlock.metaItemList.get(1).text;
            if (!TextUtils.isEmpty(dateStr)) {
                loadCountDownData(dateStr, holder.metaView2, holder.mCountDownLayout);
            } else {
                String titleStr = mBlock.metaItemList.get(0).text;
                if (!TextUtils.isEmpty(titleStr)) {
                    //不获取网络时间，但是设置显示
                    holder.mCountDownLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (CollectionUtils.equalOrMoreThanSize(mBlock.metaItemList, 1)) {
            String titleStr = mBlock.metaItemList.get(0).text;
            if (!TextUtils.isEmpty(titleStr)) {
                //不获取网络时间，但是设置显示
                holder.mCountDownLayout.setVisibility(View.VISIBLE);
            }
        }

        String activityBgColorStr = null;
        String activityTextColorStr = null;
        // Colors stay null when any link of this chain is missing, and the skin helpers then do
        // nothing.
        if (mBlock != null && mBlock.card != null && mBlock.card.page != null && mBlock.card.page.kvPair != null) {
            activityBgColorStr = mBlock.card.page.kvPair.activity_bg_color;
            activityTextColorStr = mBlock.card.page.kvPair.activity_text_color;
        }
        applyMetaSkin(holder.metaView1, activityTextColorStr);
        applyMetaSkin(holder.metaView2, activityTextColorStr);
        applyLayoutSkin(holder.mCountDownLayout, activityBgColorStr);
    }

    //获取倒计时数据
    private void loadCountDownData(final String dateFormat, final MetaView metaView, final View layout) {
        // The string response must be JSON with code "0" and a time_stamp; any other code returns
        // without showing the layout or starting a timer.
        CardHttpRequest.getHttpClient().sendRequest(CardContext.getContext(), URL, String.class,
                new IQueryCallBack<String>() {
                    @Override
                    public void onResult(Exception e, String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                long systemTime;
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.optString("code");
                                if (!TextUtils.isEmpty(code) && code.equals("0")) {
                                    long stamptime = jsonObject.optLong("time_stamp");
                                    // Stores the offset that later start events rely on.
                                    sInterval = stamptime - SystemClock.elapsedRealtime();
                                    // Here the countdown uses the server timestamp directly rather
                                    // than the device clock.
                                    systemTime = stamptime;
                                } else {
                                    return;
                                }
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                                Date endDate = format.parse(dateFormat);
                                long countdown = endDate.getTime() - systemTime;
                                //以后台返回的时间为基准时间
                                layout.setVisibility(View.VISIBLE);
                                if (countdown > 0) {
                                    // Cancels a countdown that any instance started before
                                    // replacing it.
                                    if (sTimer != null) {
                                        sTimer.cancel();
                                        sTimer = null;
                                    }
                                    sTimer = new Block276Model.VipCountDownTimer(metaView, countdown, 1000);

                                    sTimer.start();
                                } else {
                                    metaView.setText(TIME0);
                                }

                            } catch (Exception e1) {
                                // Invalid JSON or a bad end-time string lands here, and the layout
                                // then stays hidden.
                                CardRuntimeExceptionUtils.printStackTrace(e1);
                            }
                        }
                    }
                }, 49);
    }

    /**
     * 重写，可自定义layout
     */
    @Override
    public View translateXML(ViewGroup parent) {
        // Builds the view tree with the same ids the ViewHolder looks up: the root, meta1 pinned
        // left and meta2 pinned right, both vertically centered, with the root sized by getParams
        // from the block width at this position.
        Context ctx = parent.getContext();
        RelativeLayout rootLayout = new RelativeLayout(ctx);
        rootLayout.setId(R.id.block_276_root_layout);
        rootLayout.setBackgroundResource(R.drawable.count_down_bg_276);
        rootLayout.setGravity(Gravity.CENTER_VERTICAL);
        MetaView metaView1 = new MetaView(ctx);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        metaView1.setId(R.id.meta1);
        params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        metaView1.setLayoutParams(params1);
        rootLayout.addView(metaView1);
        MetaView metaView2 = new MetaView(ctx);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        metaView2.setId(R.id.meta2);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        metaView2.setLayoutParams(params2);
        rootLayout.addView(metaView2);
        ViewGroup.LayoutParams params = getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId);
        rootLayout.setLayoutParams(params);
        return rootLayout;
    }
}
