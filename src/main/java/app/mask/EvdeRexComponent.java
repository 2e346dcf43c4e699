/*
 * Drives the VIP buy mask layer, reported to the listener as component 15. Purchase (18) and
 * subscribe (28) taps each log a statistics event built from the matching BuyData entry of the
 * controller's BuyInfo, and each is debounced by its own three-second timer. Event 20 opens a
 * dialog showing the album, an expiry time and the coupon count; its confirm button sends an
 * unlock request and reports the outcome in toasts. Every lookup goes through findBuyData, keyed
 * by type 1 for purchase, 13 for subscribe and 0 for the dialog.
 */
package app.mask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.util.StatisticsForwarder;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;
import com.iqiyi.videoview.StringResIds;
import com.iqiyi.videoview.StyleResIds;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.velreren.baselib.utils.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import app.dialog2.ToastHelper;
import org.json.JSONObject;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import player.core.PlayerModel;

/**
 * vip用户购买弹层
 */
public class EvdeRexComponent extends BaseMaskLayerComponent {

    /**
     * True from a subscribe tap until subscribeCooldownTimer finishes; while it is true, further
     * subscribe taps are dropped.
     */
    private boolean subscribeCooling = false;

    private boolean purchaseCooling = false;

    /**
     * Used only by formatExpireTime, together with Calendar.getInstance, so times come out in the
     * device's default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Runs for 3000 ms and ignores its ticks; only onFinish matters, because it clears
     * purchaseCooling. Example: taps at 0 s and 2 s run purchaseService once, and a tap at 3.5 s
     * runs it again.
     */
    private CountDownTimer purchaseCooldownTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            purchaseCooling = false;
        }
    };

    private CountDownTimer subscribeCooldownTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            subscribeCooling = false;
        }
    };

    public EvdeRexComponent(Context context, PlayerModel model, IMaskLayerComponentListener listener) {
        super(context, model, listener);
    }

    @Override
    public void onInteractChanged(int eventType) {
        if (listener != null) {
            listener.onComponentClickEvent(15, eventType);
        }

        switch (eventType) {
            case 1:
                onClose();
                break;
            case 18:
                // The flag is set and the timer started even when purchaseService returns early
                // for missing player info, so the three-second block applies either way.
                if (!purchaseCooling) {
                    purchaseService();
                    purchaseCooling = true;
                    purchaseCooldownTimer.start();
                }
                break;
            case 28:
                // Same three-second debounce as purchase but with its own flag and timer, so a
                // purchase tap does not block a subscribe tap.
                if (!subscribeCooling) {
                    subscribeService();
                    subscribeCooling = true;
                    subscribeCooldownTimer.start();
                }
                break;
            case 20:
                showBuyDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onClose() {
        super.onClose();
    }

    /**
     * 发送解锁请求
     */
    private void requestUnlock(String albumId, String tvId) {
        // An empty album id skips both the toast and the request.
        if (TextUtils.isEmpty(albumId)) {
            return;
        }

        // This first toast appears before the request is sent; the callback shows a second one for
        // the outcome.
        ToastHelper.showResToastFor(context, StringResIds.stringLowerF0, Toast.LENGTH_SHORT);

        CouponRequest request = new CouponRequest();
        request.requestCoupon(albumId, tvId, "", "1.0", new CouponRequest.CouponCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // The callback may arrive after context is gone; a null context or a null body is
                // dropped silently.
                if (context == null || json == null) {
                    return;
                }
                String code = json.optString("code");
                String message = json.optString("msg");
                // Only code A00000 counts as success and shows the long toast. Any other code
                // shows the server's msg, or nothing when msg is empty.
                if (!"A00000".equals(code)) {
                    if (!TextUtils.isEmpty(message)) {
                        ToastHelper.showCustomToast(context, message, Toast.LENGTH_SHORT);
                    }
                    return;
                }
                ToastHelper.showCustomToast(context, context.getString(StringResIds.stringLowerC0), Toast.LENGTH_LONG);
            }

            @Override
            public void onFailed(Object o) {

                // Any failure shows the same fixed error toast, whatever o holds.
                ToastHelper.showResToastFor(context, StringResIds.stringLowerE0, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 查询购买权益信息
     */
    private BuyData findBuyData(int type) {
        // Returns the first entry whose type equals the argument, or null when BuyInfo, its list
        // or a match is missing. Example: entries typed [0, 1, 13] with type 13 give the third
        // entry.
        BuyInfo buyInfo = playerController.getBuyInfo();
        BuyData buyData = null;
        if (buyInfo != null && buyInfo.mBuyDataList != null) {
            for (BuyData data : buyInfo.mBuyDataList) {
                if (type == data.type) {
                    buyData = data;
                    break;
                }
            }
        }
        return buyData;
    }


    /**
     * 格式化过期日期
     *
     * @param periodUnit 1-日 2-月 3-小时
     */
    private String formatExpireTime(String period, String periodUnit) {
        // Adds period to the current time in the given unit, then formats the result. An unknown
        // unit leaves the current time unchanged, a period that fails to parse uses the 0 fallback
        // given to StringUtils2.toInt, and a null periodUnit throws. Example: called at 09:30 with
        // ("48", "3"), it returns 09:30 two days later.
        Calendar calendar = Calendar.getInstance();
        if (periodUnit.equals("1")) {
            calendar.add(Calendar.DATE, StringUtils2.toInt(period, 0));
        } else if (periodUnit.equals("2")) {
            calendar.add(Calendar.MONTH, StringUtils2.toInt(period, 0));
        } else if (periodUnit.equals("3")) {
            calendar.add(Calendar.HOUR_OF_DAY, StringUtils2.toInt(period, 0));
        }
        return dateFormat.format(calendar.getTime());
    }


    /**
     * 预约
     */
    private void subscribeService() {
        // Uses the type 13 entry, or the fixed pid and service code below when there is none.
        BuyData buyData = findBuyData(13);
        String pid = "";
        String serviceCode = "";

        PlayerInfo playerInfo = playerController.getCurrentPlayerInfo();
        // Returns before logging when there is no album id to report.
        if (playerInfo == null || playerInfo.getAlbumInfo() == null) {
            return;
        }
        if (buyData != null) {
            pid = buyData.pid;
            serviceCode = buyData.serviceCode;

        } else {
            pid = "a0226bd958843452";
            serviceCode = "lyjgv6qi67xalfyw";
        }
        StatisticsForwarder.logEvent(pid, serviceCode, playerInfo.getAlbumInfo().getId(), "P-VIP-0001", "b39a704d12b11a74", null);

    }

    /**
     * 购买事件交互
     */
    private void purchaseService() {
        // Uses the type 1 entry with the same fallback and early return as subscribeService, but
        // logs through logEventWithBundle with its own fixed key.
        BuyData buyData = findBuyData(1);
        String pid = "";
        String serviceCode = "";

        PlayerInfo playerInfo = playerController.getCurrentPlayerInfo();
        if (playerInfo == null || playerInfo.getAlbumInfo() == null) {
            return;
        }
        if (buyData != null) {
            pid = buyData.pid;
            serviceCode = buyData.serviceCode;

        } else {
            pid = "a0226bd958843452";
            serviceCode = "lyjgv6qi67xalfyw";
        }

        StatisticsForwarder.logEventWithBundle(pid, serviceCode, playerInfo.getAlbumInfo().getId(), "P-VIP-0001", "87d96697f6d11473", null);

    }

    private void showBuyDialog() {
        if (context == null) {
            return;
        }

        // The view is built before it is known whether a dialog can be shown, since the dialog
        // further down needs an Activity context.
        View view = LayoutInflater.from(context).inflate(LayoutResIds.layoutLowerM0, null);
        TextView text = view.findViewById(IdResIds.idUpperO);
        TextView tips = view.findViewById(IdResIds.idUpperP);
        TextView coupon = view.findViewById(IdResIds.idLowerF0);
        View icon = view.findViewById(IdResIds.idUpperK);
        View btn = view.findViewById(IdResIds.idUpperL);

        BuyInfo buyInfo = playerController.getBuyInfo();

        // The type 0 entry supplies the expiry; without it, the tip shows 48 hours from now.
        BuyData buyData = findBuyData(0);

        PlayerInfo playerInfo = playerController.getCurrentPlayerInfo();
        String albumName = "";
        // Missing album info leaves the title formatted with an empty name.
        if (playerInfo != null && playerInfo.getAlbumInfo() != null) {
            albumName = playerInfo.getAlbumInfo().getTitle();
        }
        text.setText(context.getString(StringResIds.stringLowerT, albumName));
        if (buyData != null) {
            String expireTime = formatExpireTime(buyData.period, buyData.periodUnit);
            tips.setText(context.getString(StringResIds.stringLowerU, expireTime));

        } else {
            String expireTime = formatExpireTime("48", "3");
            tips.setText(context.getString(StringResIds.stringLowerU, expireTime));
        }

        // The coupon text is set only when buyInfo is present.
        if (buyInfo != null) {
            coupon.setText(Html.fromHtml(context.getString(StringResIds.stringUpperY, buyInfo.leftCoupon)));
        }

        // context is the value unwrapped in the base constructor, so the dialog appears only when
        // that value is an Activity.
        if (context instanceof Activity) {
            Dialog dialog = new Dialog(context, StyleResIds.styleLowerC);
            dialog.setContentView(view);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each isFinishing check keeps the dialog from being dismissed or shown on an
                    // Activity that is already finishing.
                    if (v.getId() == IdResIds.idUpperK) {
                        if (!((Activity) context).isFinishing()) {
                            dialog.dismiss();
                        }
                    } else if (v.getId() == IdResIds.idUpperL) {
                        if (!((Activity) context).isFinishing()) {
                            dialog.dismiss();
                        }

                        // Both ids default to empty; an empty album id makes requestUnlock return
                        // without sending anything.
                        String tvId = "";
                        String albumId = "";
                        if (playerInfo != null) {
                            albumId = playerInfo.getAlbumInfo() != null ? playerInfo.getAlbumInfo().getId() : "";
                            tvId = playerInfo.getVideoInfo() != null ? playerInfo.getVideoInfo().getId() : "";
                        }
                        requestUnlock(albumId, tvId);
                    }
                }
            };

            icon.setOnClickListener(onClickListener);
            btn.setOnClickListener(onClickListener);
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
    }

    @Override
    public boolean isInteractMainVideo() {
        return false;
    }
}
