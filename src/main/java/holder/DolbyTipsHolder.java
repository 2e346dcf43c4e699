/*
 * Drives a Dolby audio tip row whose text and buy button depend on the StampedInfo given to bind,
 * the VIP status and the player provider. bind resets the views and cancels pending handler
 * messages, then picks the text from the extra text, the ready flag and the type/toType pair. Some
 * branches also set the model's timestamp and schedule follow-up messages. Those messages call
 * updateTipText or showOnlyBuyTips, which pass the model to the callback's onSelect. unbind then
 * reads toShowVipTip and the model's label to switch to the free-trial or buy-only layout.
 */
package holder;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.videoview.StringResIds;
import com.iqiyi.videoview.util.ResourceUtils;

import org.teldetix.video.utils.PlayerResourcesTool;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import vip.VipStatus;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.speaker.util.StringUtils2;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

import app.pingback2.SpeakerPingback;
import app.vip.ReportKeys;

import passport.module.PassportModuleHelper;

import player.info.StampedInfo;
import player.module.SpeakerLog;
import player.module.SpeakerPlayerDataCenter;
import player.tips.PlayerInfoProvider;

public class DolbyTipsHolder extends BaseHolder<StampedInfo> {

    private String TAG = "ChangeDolbyTipsHolder";

    /**
     * Label that showOnlyBuyTips puts on the model and that unbind matches to switch to the
     * buy-only layout.
     */
    private String onlyBuyType = "only_buy";
    private ImageView vipImage;
    private TextView dolbyTipText;
    private TextView buyVipLeftView;
    private TextView openText;
    /**
     * Taken from the model's duration on each bind. It feeds the VIP-tip threshold, the delayed
     * buy-only timestamp and the minutes shown in unbind.
     */
    private long dolbyTryTime;
    private Callback2 mCallback2;
    /**
     * Set whenever a follow-up layout is due. unbind acts only while it is true outside full
     * screen, and then clears it.
     */
    private boolean toShowVipTip;
    private PlayerInfoProvider playerControl;
    private StampedInfo model;

    private static final int MSG_SHOW_VIP_TIPS = 2;
    private static final int MSG_CHANGE_DOLBY_TIPS_TXT = 1;
    private static final int MSG_ONLY_BUY=3;

    private Handler handler;

    public DolbyTipsHolder(View root, PlayerInfoProvider playerControl) {
        super(root);
        this.playerControl = playerControl;
        // Handler() binds to the Looper of the thread that constructs it, so the holder must be
        // built on a thread that has one.
        handler = new DolbyTipsHandler(this);
    }

    private int getResId(String name) {
        return PlayerResourcesTool.getResourceIdForID(name);
    }

    /**
     * These checks only relay the provider's isLoading and isAdShowing, and report false when
     * there is no provider.
     */
    private boolean isTryEnded() {
        return playerControl != null && playerControl.isLoading();
    }

    private boolean isFreeTrial() {
        return playerControl != null && playerControl.isAdShowing();
    }

    private boolean isVip() {
        return VipStatus.isVip();
    }

    private void showOnlyBuyTips(long mstime) {
        DebugLog.i(TAG, "showOnlyBuyTips: "+mstime);
        // A non-positive time keeps the model's existing timestamp. With dolbyTryTime 10000, the
        // MSG_SHOW_VIP_TIPS path passes -5000 and so changes only the label.
        if (mstime > 0) {
            model.setTimestamp(mstime);
        }
        toShowVipTip = true;
        model.setLabel(onlyBuyType);
        // Reads mCallback2 and model, so bindCallback and bind must have run before any delayed
        // message fires.
        mCallback2.onSelect(model);
    }

    private void showVipTip() {
        // Example: with dolbyTryTime 60000, the VIP prompt appears once a non-VIP user's position
        // reaches 50000.
        if (!isVip() && playerControl.getCurrentPosition() >= dolbyTryTime - 10 * 1000) {
            dolbyTipText.setText(Html.fromHtml(PlayerGlobalStatus.playerGlobalContext.getString(StringResIds.dolbyTryVipTip)));
            dolbyTipText.setTag("to_vip");
            buyVipLeftView.setVisibility(View.VISIBLE);
        }
    }

    private void updateTipText() {
        DebugLog.i(TAG, "updateTipHolderTxt: ");

        // VIP users get a 12000 timestamp and nothing further. Others get -1 now and a
        // MSG_SHOW_VIP_TIPS follow-up 12000 later.
        if (isVip()) {
            model.setTimestamp(12000L);
            mCallback2.onSelect(model);
            return;
        }

        model.setTimestamp(-1L);
        mCallback2.onSelect(model);

        handler.sendEmptyMessageDelayed(MSG_SHOW_VIP_TIPS, 12000L);
    }

    @Override
    protected void findViews(View root) {
        dolbyTipText = root.findViewById(getResId("player_dolby_tip"));
        buyVipLeftView = root.findViewById(getResId("buy_vip_image_left"));
        openText = root.findViewById(getResId("player_dolby_open_text"));
        vipImage = root.findViewById(getResId("player_dolby_tip_vip_image"));
        // The VIP image starts visible. Only the buy-only layout in unbind hides it, and every
        // bind shows it again.
        vipImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecycle() {
        if (handler != null) {
            // Drops every pending message so no delayed tip runs against a recycled holder.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void bindCallback(Callback2 callback2) {
        this.mCallback2 = callback2;

        openText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback2.onRetry();
                callback2.onClose();//点击开启后是先重试，再关闭的
            }
        });

        buyVipLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signals onStart, sends a bottom_vip show pingback carrying the album's cid and
                // id, then calls onNext.
                callback2.onStart();

                HashMap<String, String> map = new HashMap<String, String>();
                map.put(ReportKeys.rTcid, "" + SpeakerPlayerDataCenter.getInstance(playerControl.getVideoHashCode()).getPlayerInfo().getAlbumInfo().getCid());
                map.put(ReportKeys.rTaid, "" + SpeakerPlayerDataCenter.getInstance(playerControl.getVideoHashCode()).getPlayerInfo().getAlbumInfo().getId());
                SpeakerPingback.sendShowPingback(
                    new SpeakerPB2Statics().setRpage("full_ply").setBlock("bottom_vip")
                        .setRseat("dubivoice_vip").setParams(map), true);
                callback2.onNext();
            }
        });
    }

    /**
     * Holds the holder weakly so delayed messages do not keep it alive, and messages arriving
     * after it is collected are ignored.
     */
    private static class DolbyTipsHandler extends Handler {

        private WeakReference<DolbyTipsHolder> holder;

        public DolbyTipsHandler(DolbyTipsHolder holder) {
            this.holder = new WeakReference<>(holder);
        }

        @Override
        public void handleMessage(Message msg) {
            DolbyTipsHolder ref = holder.get();
            if (ref != null) {
                switch (msg.what) {
                    case MSG_CHANGE_DOLBY_TIPS_TXT:
                        ref.updateTipText();
                        break;
                    case MSG_ONLY_BUY:
                        ref.showOnlyBuyTips(15000);
                        break;
                    case MSG_SHOW_VIP_TIPS:
                        // Uses the try time minus 15000 as the timestamp, so 60000 gives 45000,
                        // while MSG_ONLY_BUY always passes 15000.
                        ref.showOnlyBuyTips(ref.dolbyTryTime - 15000);
                        break;
                }
            }
        }
    }

    @Override
    public void bind(StampedInfo data) {
        this.model = data;
        int type = data.getPriority();
        int toType = data.getLevel();
        dolbyTryTime = data.getDuration();
        SpeakerLog.verbose(TAG, "mDolbyTryTime：" + dolbyTryTime + ",toType:" + toType + " , fromType = " + type
                + " , isDolbyTryEnd = " + playerControl.isLoading());

        String text = data.getExtra();

        openText.setVisibility(View.GONE);
        buyVipLeftView.setVisibility(View.GONE);

        // Cancels the previous bind's follow-ups before new ones are chosen.
        handler.removeCallbacksAndMessages(null);

        dolbyTipText.setVisibility(View.VISIBLE);
        vipImage.setVisibility(View.VISIBLE);
        openText.setVisibility(View.GONE);

        // A non-empty extra text overrides every other rule, and the open button then shows only
        // while the model is not ready.
        if (!StringUtils2.isEmptyString(text)) {
            dolbyTipText.setText(text);
            if (!data.isReady()) {
                openText.setVisibility(View.VISIBLE);
            } else {
                openText.setVisibility(View.GONE);
            }

            return;
        }

        if (data.isReady()) {
            // When ready, a toType of 1 shows the in-progress opening text. Otherwise the ready
            // text is set only when neither provider check is true, and the previous text stays.
            if (toType == 1) {
                dolbyTipText.setText("杜比音效正在开启中");
                buyVipLeftView.setVisibility(View.GONE);
            } else {
                boolean isFreeTrial = isFreeTrial();
                boolean isTryEnded = isTryEnded();
                if (!isFreeTrial && !isTryEnded) {
                    if (isVip()) {
                        buyVipLeftView.setVisibility(View.GONE);
                        dolbyTipText.setText(Html.fromHtml(PlayerGlobalStatus.playerGlobalContext
                                .getString(StringResIds.dolbyReadyVipTip)));

                    } else {
                        dolbyTipText.setText(Html.fromHtml(PlayerGlobalStatus.playerGlobalContext
                                .getString(StringResIds.dolbyReadyTip)));

                    }
                }
                dolbyTipText.setTag(null);
                buyVipLeftView.setVisibility(View.GONE);
            }
        } else if (type == toType) {
            showVipTip();
        } else {
            // VIP users get the graded success text and a 6000 timestamp. Others get the plain
            // text, a 15000 timestamp and toShowVipTip, plus MSG_CHANGE_DOLBY_TIPS_TXT after 3000,
            // which leads to updateTipText.
            if (toType == 1) {
                if (isVip()) {
                    buyVipLeftView.setVisibility(View.GONE);
                    String vipGrade = PassportModuleHelper.getVipLevel();
                    dolbyTipText.setText(Html.fromHtml(ResourceUtils.getFormattedString("play_control_vip_dolby_open_success", "" + vipGrade)));
                } else {
                    dolbyTipText.setText(Html.fromHtml(ResourceUtils.getString("play_control_dolby_open_success")));
                    handler.sendEmptyMessageDelayed(MSG_CHANGE_DOLBY_TIPS_TXT, 3 * 1000);
                }

                dolbyTipText.setTag(null);
                buyVipLeftView.setVisibility(View.GONE);
                if (isVip()) {
                    model.setTimestamp(6 * 1000);
                } else {
                    model.setTimestamp(15000);
                    toShowVipTip = true;
                }
                return;
            }
            // A loading provider, or type 1 moving to toType 2, shows the free-end text and the
            // buy button. Non-VIP users also get a 15000 timestamp and MSG_ONLY_BUY 15000 later.
            if (playerControl.isLoading() || (toType == 2 && type == 1)) {
                dolbyTipText.setText(Html.fromHtml(ResourceUtils.getString("play_control_dolbu_free_end_tips")));
                buyVipLeftView.setVisibility(View.VISIBLE);
                if (!isVip()) {
                    model.setTimestamp(15000L);
                    toShowVipTip = true;
                    handler.sendEmptyMessageDelayed(MSG_ONLY_BUY, 15000L);
                }
            } else {
                if (isVip()) {
                    buyVipLeftView.setVisibility(View.GONE);
                    dolbyTipText.setText("尊敬的V" + VipStatus.getVipLevel()
                            + "会员，" + Html.fromHtml(ResourceUtils.getString("play_control_dolby_close_success")));
                } else {
                    dolbyTipText.setText(Html.fromHtml(ResourceUtils.getString("play_control_dolby_close_success")));
                }
                buyVipLeftView.setVisibility(View.GONE);
            }
            dolbyTipText.setTag(null);
        }
    }

    @Override
    public void unbind(StampedInfo data) {
        DebugLog.i(TAG, "updateView: "+data);
        // The model's label decides which layout follows: none gives the free-trial text, and
        // only_buy gives the buy-only layout.
        if (toShowVipTip && !playerControl.isFullScreen()) {
            String type = data.getLabel();
            if (StringUtils2.isEmptyString(type)) {
                dolbyTipText.setText(Html.fromHtml(ResourceUtils.getFormattedString("play_control_dolby_free_tips",
                        dolbyTryTime == 0 ? 30 : dolbyTryTime / (60 * 1000)/*转换成分钟*/)));
                dolbyTipText.setTag(null);
                buyVipLeftView.setVisibility(View.VISIBLE);

                openText.setVisibility(View.GONE);

                toShowVipTip = false;
            } else if (onlyBuyType.equals(type)) {
                dolbyTipText.setVisibility(View.GONE);
                vipImage.setVisibility(View.GONE);
                openText.setVisibility(View.GONE);
                buyVipLeftView.setVisibility(View.VISIBLE);
                toShowVipTip = false;
            }
        }
    }

}
