/*
 * Shows a block with a hint text and a six-digit countdown to an end time taken from the block's
 * second meta item. Binding first hides the countdown, then fetches server time over HTTP. On
 * success it stores the offset between server time and SystemClock.elapsedRealtime in a static
 * field, shows the countdown and starts a VipCountDownTimer that writes digits into the holder's
 * six TextViews. The timer is static, so one countdown runs across all instances, and each start
 * cancels the previous one. Event-bus messages on the holder either cancel that timer or restart
 * it from the stored offset without a new request.
 */
package org.velreren.card.v3.block.blockmodel;

import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.calc.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IHttpClient;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardFontFamily;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.card.v3.eventBus.Block232MessageEvent;
import org.velreren.video.card.R;

public class Block232Model extends BlockModel<Block232Model.ViewHolder> {

    /**
     * Shared by every instance. Each new countdown cancels and replaces it, and the cancel event
     * cancels it and sets it to null.
     */
    private static VipCountDownTimer timer;
    /**
     * Server timestamp minus elapsedRealtime, taken at the last successful time fetch. It stays
     * zero until a fetch succeeds, and while it is zero the start event does nothing.
     */
    private static long timeInterVal;

    /**
     * 倒计时
     */
    public static class VipCountDownTimer extends CountDownTimer {
        /**
         * The six digit views in display order, two per colon-separated part of the remaining
         * time.
         */
        private TextView[] mTexts;

        public VipCountDownTimer(TextView[] textViews, long millisInFuture, long countDownInterval) {
            // 1、millisInFuture 表示以毫秒为单位的倒计时总数
            // 2、countDownInterval 表示每隔多少毫秒调用一次 onTick 方法
            super(millisInFuture, countDownInterval);
            mTexts = textViews;
        }


        /**
         * Parts of the last remaining-time string, split on colons, kept from the most recent
         * tick.
         */
        protected String[] numbers;

        @Override
        public void onFinish() {
            // On finish every digit shows 0, the same state shown when the end time has already
            // passed at start.
            for (TextView view : mTexts) {
                view.setText("0");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Milliseconds are truncated to whole seconds, so 90500 ms remaining is formatted as
            // 90 seconds.
            if (millisUntilFinished > 0) {
                String s = TimeUtils.convertSecondsToDuration2(millisUntilFinished / 1000);
                setNumData(s);
            }
        }

        public void setNumData(String remainTime) {
            // Part i fills slots i*2 and i*2+1 character by character, so a string 01:23:45 writes
            // 0,1,2,3,4,5 into slots 0 to 5. The string must have at most three parts of at most
            // two characters each, since there are only six views.
            numbers = remainTime.split(":");
            if (!StringUtils.isEmpty(numbers)) {
                for (int i = 0; i < numbers.length; i++) {
                    String number = numbers[i];
                    char[] arr = number.toCharArray();
                    for (int j = 0; j < arr.length; j++) {
                        mTexts[i * 2 + j].setText(String.valueOf(arr[j]));
                    }
                }
            }
        }
    }

    public Block232Model(AbsRowModel rowModel, CardLayout.CardRow card, Block block, BlockParams blockParams) {
        super(rowModel, card, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_232;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        private View mCountDownLayout;
        /**
         * Filled in the constructor as three pairs, one pair from each of the included layouts
         * layout1 to layout3.
         */
        private TextView[] mTextViews = new TextView[6];
        private TextView mCountDownHint;

        public ViewHolder(View view) {
            super(view);
            mCountDownHint = (TextView) findViewById(R.id.meta);
            mCountDownLayout = findViewById(R.id.block_232_count_down_layout);
            String textViewIdStr = "layout";
            int layoutId;
            View layoutChild;
            // Each pass takes the child named layout plus i+1 and stores its text1 and text2 at
            // slots i*2 and i*2+1. This is the same index scheme setNumData writes to.
            for (int i = 0; i < 3; i++) {
                //注意id从1开始
                layoutId = i + 1;
                layoutChild = findViewByIdString(textViewIdStr + layoutId);
                mTextViews[i * 2] = (TextView) layoutChild.findViewById(R.id.text1);
                mTextViews[i * 2 + 1] = (TextView) layoutChild.findViewById(R.id.text2);
            }
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView imageView = (ImageView) findViewById(R.id.img);
            imageViewList.add(imageView);
        }

        @Override
        protected void initMetas() {
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            // Returning true opts this holder into the card event bus, which lets the subscribe
            // method below receive countdown messages.
            return true;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleCountDownTimerMessageEvent(Block232MessageEvent event) {
            if (event == null) {
                return;
            }
            // Cancel also sets the static timer to null, so a later start creates a fresh timer.
            if ("cancelCountDownTimer".equals(event.getAction())) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            } else if ("startCountDownTimer".equals(event.getAction())) {
                // The start path repeats the binding checks: has_counter must be 1 and the second
                // meta item must hold an end time.
                Block block = ((BlockModel) blockModel).getBlock();
                if (block.card != null && block.card.kvPair != null) {
                    String hasCounter = block.card.kvPair.get("has_counter");
                    if (!TextUtils.isEmpty(hasCounter) && hasCounter.equals("1") && CollectionUtils.equalOrMoreThanSize(block.metaItemList, 2)) {
                        String finalTime = block.metaItemList.get(1).text;
                        if (!TextUtils.isEmpty(finalTime)) {
                            long interval = timeInterVal;
                            // Zero means no server time has been fetched yet, so the current
                            // server time cannot be estimated.
                            if (interval == 0) {
                                return;
                            }
                            long currentTime = SystemClock.elapsedRealtime();
                            try {
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                                Date date = dateFormat.parse(finalTime);
                                long finalTimeMillis = date.getTime();
                                // elapsedRealtime plus the stored offset estimates the current
                                // server time. For example, an end of 12:00:00 with an estimated
                                // server time of 11:58:00 leaves 120000 ms.
                                long remainTime = finalTimeMillis - (currentTime + interval);
                                if (remainTime > 0) {
                                    if (timer != null) {
                                        timer.cancel();
                                    }
                                    timer = new VipCountDownTimer(mTextViews, remainTime, 1000);
                                    timer.start();
                                } else {
                                    for (TextView view : mTextViews) {
                                        view.setText("0");
                                    }
                                }
                            } catch (ParseException e) {
                                // A malformed end time is only logged, and the digits keep
                                // whatever they showed before.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        @Override
        protected void initButtons() {

        }
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, holder, iCardHelper);
        //important,this will reset view'visibility by prior working
        holder.mCountDownLayout.setVisibility(View.GONE);
        // Every digit view gets the impact typeface from CardFontFamily on each bind.
        for (TextView view : holder.mTextViews) {
            Typeface typeface = CardFontFamily.getTypeFace(CardContext.getContext(), "impact");
            view.setTypeface(typeface);
        }
        // Server time is requested only when has_counter is exactly 1, at least two meta items
        // exist and the second one has text. Otherwise the countdown layout stays hidden.
        if (mBlock.card != null && mBlock.card.kvPair != null) {
            String hasCounter = mBlock.card.kvPair.get("has_counter");
            if (!TextUtils.isEmpty(hasCounter) && hasCounter.equals("1") && CollectionUtils.equalOrMoreThanSize(mBlock.metaItemList, 2)) {
                String finalTime = mBlock.metaItemList.get(1).text;
                if (!TextUtils.isEmpty(finalTime)) {
                    loadCountDownData(finalTime, holder.mTextViews, holder.mCountDownHint, holder.mCountDownLayout);
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    /**
     * Fetches server time, then fills the views passed in, which are the holder's views captured
     * when the request was sent.
     */
    private void loadCountDownData(final String finalTime, final TextView[] mCountDownTextView, final TextView mCountDownHint, final View mCountDownLayout) {
        IHttpClient httpRequest = CardHttpRequest.getHttpClient();
        httpRequest.sendRequest(CardContext.getContext(), "http://time.service.example/aggregate/3.0/time_stamp", String.class, new IQueryCallBack<String>() {
            @Override
            public void onResult(Exception e, String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.optString("code");
                        // Only code 0 is accepted. Any other code, an empty result or a JSON or
                        // date parse error leaves the countdown hidden.
                        if (!TextUtils.isEmpty(code) && code.equals("0")) {
                            long timeStamp = json.optLong("time_stamp");
                            long currentTime = SystemClock.elapsedRealtime();
                            // The offset is saved so that later start events can estimate server
                            // time from elapsedRealtime without another request.
                            timeInterVal = timeStamp - currentTime;
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                            // The end time is read as yyyy-MM-dd HH:mm:ss in GMT+08 and compared
                            // with the server timestamp, not with the device clock.
                            Date date = dateFormat.parse(finalTime);
                            long finalTimeMillis = date.getTime();
                            long remainTime = finalTimeMillis - timeStamp;
                            // The layout is shown and the first meta item becomes the hint even
                            // when the end time has already passed.
                            mCountDownLayout.setVisibility(View.VISIBLE);
                            mCountDownHint.setText(mBlock.metaItemList.get(0).text);
                            if (remainTime > 0) {
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                                // Ticks every 1000 ms for the whole remaining time.
                                timer = new VipCountDownTimer(mCountDownTextView, remainTime, 1000);
                                timer.start();
                            } else {
                                for (TextView view : mCountDownTextView) {
                                    view.setText("0");
                                }
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }, 0x31);
    }
}
