/*
 * Picks which trial-watching tip variant applies from the login state, the VIP state and the tip
 * type in the trial data, then drives the tip view and the two purchase dialogs from that choice.
 * showOrHideSolveViaTip stores the bean that later steps read, computes the variant and asks the
 * view either to show the tip and hide the operation buttons or to do the reverse. User actions
 * come back as buyVip, buyVideo, login, consumeCouponRequestPlay or fetchContentBuyInfo. The last
 * of these asks the event handler for buy info and, on success, picks a dialog by variant and
 * coupon validity. setView and setEventHandler must be called before these, and release drops the
 * activity, the view and the dialogs.
 */
package com.iqiyi.videoview.bottomtip.tryseetip;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.iqiyi.videoview.R;
import com.iqiyi.videoview.bottomtip.bean.IPanelPieceBean;
import com.iqiyi.videoview.bottomtip.tipholder.PlayerBaseTipsHolder;
import org.teldetix.video.playernetwork.httprequest.impl.IfacePlayerCommonUseTicketTask;
import com.iqiyi.video.qyplayersdk.util.PlayerPayUtils;
import com.velreren.baselib.utils.app.ResourcesTool;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.mode.TrialWatchingData;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecore.widget.ToastUtils;

/**
 * The one activity held here is used for the dialogs and the toasts; release() sets it to null,
 * and after that the coupon success callback stops early.
 */
public class SolveViaTipDefaultPresenter implements ISolveViaTipContract.IPresenter {

    private static final String TAG = "SolveViaTipDefaultPresent";

    /**
     * Both dialogs are created on first use and reused later; each gets this presenter so its
     * buttons can call back into it.
     */
    private BuyVideoInfoDialog mBuyVideoInfoDialog;
    private BuyVideoConfirmDialog mBuyVideoConfirmDialog;

    private PlayerBaseTipsHolder.IEventHandler mEventHandler;
    private ISolveViaTipContract.IView mView;
    private Activity mActivity;
    /**
     * Set only by showOrHideSolveViaTip; every method that reads the title, album id, fr or fc
     * from it needs that call first.
     */
    private IPanelPieceBean.AbsBottomTipsSolveVia mBean;


    public SolveViaTipDefaultPresenter(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns with no dialog when the buy list has a package entry (type 2). Coupon variants open
     * the confirm dialog if a valid coupon exists and the info dialog if not. The VIP buy-video
     * variant always opens the confirm dialog, and the other buy-video variants open the info
     * dialog. The buy-VIP variants and TYPE_ERROE open nothing. Example: variant 16 with
     * hasValidCoupon false opens the info dialog.
     */
    private void checkBuyInfoAndShowDialog(BuyInfo data) {
        if (isContainBuyPackage(data)) {
            return;
        }

        int trySeCheckeipType = confirmTipContentType();
        switch (trySeCheckeipType) {
            case TipContentType.TYPE_SHOW_VIP_LOGINED_AND_USE_COUPON:
            case TipContentType.TYPE_SHOW_LOGIN_AND_USE_COUPON:
            case TipContentType.TYPE_SHOW_UNLOGIN_AND_USE_COUPON:
                // A null BuyInfo counts as having no coupon, so the info dialog opens with null
                // data.
                if (data != null && data.hasValidCoupon) {
                    showBuyVideoConfirmDialog(trySeCheckeipType, data);
                } else {
                    showBuyInfoDialog(trySeCheckeipType, data);
                }
                break;
            case TipContentType.TYPE_SHOW_VIP_LOGINED_AND_BUY_VIDEO:
                showBuyVideoConfirmDialog(trySeCheckeipType, data);
                break;
            case TipContentType.TYPE_SHOW_UNLOGIN_AND_BUG_VIDEO:
            case TipContentType.TYPE_SHOW_LOGINED_AND_BUY_VIDEO:
                showBuyInfoDialog(trySeCheckeipType, data);
                break;
            case TipContentType.TYPE_ERROE:
            default:
                break;
        }
    }

    /**
     * Needs mBean, which showOrHideSolveViaTip sets. Tip type 1 for a VIP, or any tip type other
     * than 1..3, gives TYPE_ERROE. Example: logged in, not VIP, tip type 3 gives 16.
     */
    private int confirmTipContentType() {
        int type = TipContentType.TYPE_ERROE;
        TrialWatchingData videoData = mBean.getTrialWatchingData();
        if (videoData == null) {
            return type;
        }

        if (!PlayerPassportUtils.isLogin()) {//未登录
            if (videoData.getTipType() == 1) {
                type = TipContentType.TYPE_SHOW_UNLOGIN_AND_BUY_VIP;
            } else if (videoData.getTipType() == 2) {
                type = TipContentType.TYPE_SHOW_UNLOGIN_AND_BUG_VIDEO;
            }else if(videoData.getTipType() == 3){
                type = TipContentType.TYPE_SHOW_UNLOGIN_AND_USE_COUPON;
            }
        } else if (!PlayerPassportUtils.isVip()) {//登录未会员
            if (videoData.getTipType() == 1) {
                type = TipContentType.TYPE_SHOW_LOGINED_AND_BUY_VIP;
            } else if (videoData.getTipType() == 2) {
                type = TipContentType.TYPE_SHOW_LOGINED_AND_BUY_VIDEO;
            }else if(videoData.getTipType() == 3){
                type = TipContentType.TYPE_SHOW_LOGIN_AND_USE_COUPON;
            }
        } else {//试看的过程中是会员
            if (videoData.getTipType() == 2) {//单点视频
                type = TipContentType.TYPE_SHOW_VIP_LOGINED_AND_BUY_VIDEO;
            } else if (videoData.getTipType() == 3) {//使用优惠券
                type = TipContentType.TYPE_SHOW_VIP_LOGINED_AND_USE_COUPON;
            }
        }

        return type;
    }

    /**
     * Called before each path that leaves playback (on-demand pay, VIP pay, login); with no
     * handler set it does nothing.
     */
    private void destroyVideoPlayer() {
        if (mEventHandler != null) {
            mEventHandler.destroyVideoPlayer();
        }
    }

    /**
     * Scans the whole list and returns true at the first entry of type 2; a null info, a null list
     * or an empty list gives false.
     */
    private boolean isContainBuyPackage(BuyInfo data) {
        if (data == null || data.mBuyDataList == null) {
            return false;
        }

        int length = data.mBuyDataList.size();
        for (int i = 0; i < length; i++) {
            int type = data.mBuyDataList.get(i).type;
            if (type == 2) {//包含包月
                return true;
            }
        }
        return false;
    }

    /**
     * The title comes from mBean, so showOrHideSolveViaTip must have stored a bean before any
     * dialog opens.
     */
    private void showBuyInfoDialog(int contentType, BuyInfo buyInfo) {
        if (mBuyVideoInfoDialog == null) {
            mBuyVideoInfoDialog = new BuyVideoInfoDialog(mActivity, this);
        }

        String title = mBean.getVideoTitle();
        mBuyVideoInfoDialog.showBuyInfoDialog(contentType, title, buyInfo);
    }

    private void showBuyVideoConfirmDialog(int contentType, BuyInfo buyInfo) {
        if (mBuyVideoConfirmDialog == null) {
            mBuyVideoConfirmDialog = new BuyVideoConfirmDialog(mActivity, this);
        }

        String title = mBean.getVideoTitle();
        mBuyVideoConfirmDialog.show(contentType, title, buyInfo);
    }

    /**
     * A null BuyData is ignored. Otherwise the player is destroyed first, then pid and serviceCode
     * from the chosen item go with the bean's album id, fr and fc to the on-demand pay flow.
     */
    @Override
    public void buyVideo(BuyData data) {
        if (data == null) {
            return;
        }

        destroyVideoPlayer();

        String aid = mBean.getAId();
        PlayerPayUtils.toDemandPay(data.pid, data.serviceCode, aid, mBean.getFr(), mBean.getFc());
    }

    @Override
    public void buyVip() {
        destroyVideoPlayer();

        String fc = mBean.getFc();
        // An empty or missing fc on the bean is replaced by a fixed default; the other fixed
        // arguments are passed to the VIP pay flow unchanged.
        if (TextUtils.isEmpty(fc)) {
            fc = "9598a412ec1e16f9";
        }

        PlayerPayUtils.toGoldVip("a0226bd958843452", "lyfeh7jy54ogokdz", mBean.getAId(), "", fc);
    }

    /**
     * Sends the use-ticket request for the bean's album id. The playback is not destroyed here,
     * because on success the tip is only hidden and watching continues.
     */
    @Override
    public void consumeCouponRequestPlay() {
        IfacePlayerCommonUseTicketTask request = new IfacePlayerCommonUseTicketTask();
        IPlayerRequestCallBack<String> callBack = new IPlayerRequestCallBack<String>() {
            @Override
            public void onFail(int i, Object o) {
                ToastUtils.defaultToast(mActivity, R.string.ticket_buy_error, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(int i, String s) {
                // The response can arrive after release() cleared mActivity, so the callback stops
                // there; a null body is ignored as well.
                if (mActivity == null || s == null) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject(s);
                    String code = json.optString("code");
                    String message = json.optString("msg");
                    // Any code other than A00000 counts as a failure: the server's msg is toasted
                    // if it is present, and the tip stays on screen.
                    if (!"A00000".equals(code)) {//失败
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.defaultToast(mActivity, message, Toast.LENGTH_SHORT);
                        }
                        return;
                    }

                    String text = mActivity.getString(ResourcesTool.getResourceIdForString("player_use_tiket_success_tip"));
                    ToastUtils.defaultToast(mActivity, text, Toast.LENGTH_LONG);

                    // Only a successful ticket use hides the tip text and the operation buttons.
                    hideSolveViaLayoutUI();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        PlayerRequestManager.sendRequest(PlayerGlobalStatus.playerGlobalContext, request, callBack, mBean.getAId(), "1.0");
    }

    /**
     * A failure shows nothing; a success passes the BuyInfo on to checkBuyInfoAndShowDialog, which
     * picks the dialog.
     */
    @Override
    public void fetchContentBuyInfo() {
        mEventHandler.requestContentBuy(new IPlayerRequestCallBack<BuyInfo>() {
            @Override
            public void onFail(int i, Object o) {
                //Do Nothing
            }

            @Override
            public void onSuccess(int i, BuyInfo buyInfo) {
                checkBuyInfoAndShowDialog(buyInfo);
            }
        });
    }

    @Override
    public void hideSolveViaLayoutUI() {
        if (mView == null) {
            return;
        }

        mView.hideSolveViaTipUI();
        mView.hideOperationUI();
    }

    @Override
    public void login() {
        destroyVideoPlayer();
        mEventHandler.onClickLogin();
    }

    @Override
    public void release() {
        // The activity is cleared first. Then the view and each dialog are released and dropped,
        // and the dialogs are created again if they are needed later. mEventHandler and mBean are
        // not cleared.
        mActivity = null;
        if (mView != null) {
            mView.release();
            mView = null;
        }

        if (mBuyVideoInfoDialog != null) {
            mBuyVideoInfoDialog.release();
            mBuyVideoInfoDialog = null;
        }

        if (mBuyVideoConfirmDialog != null) {
            mBuyVideoConfirmDialog.release();
            mBuyVideoConfirmDialog = null;
        }
    }

    @Override
    public void setEventHandler(PlayerBaseTipsHolder.IEventHandler handler) {
        mEventHandler = handler;
    }

    @Override
    public void setView(ISolveViaTipContract.IView view) {
        mView = view;
    }

    @Override
    public void showOrHideSolveViaTip(boolean isShow, IPanelPieceBean.AbsBottomTipsSolveVia itemData) {
        // With no view set, itemData is not even stored, so later calls still see the previous
        // bean.
        if (mView == null) {
            return;
        }

        mBean = itemData;
        if (isShow) {
            int contentType = confirmTipContentType();
            DebugLog.i(TAG, "contentType: " + TipContentType.typeString(contentType));

            TrialWatchingData videoData = mBean.getTrialWatchingData();
            // The tip is shown only for a known variant with trial data. solvevia_endtime is passed
            // on and read by the view as milliseconds.
            if (videoData != null && contentType != TipContentType.TYPE_ERROE) {
                mView.showSolveViaTipUI(contentType, videoData.solvevia_endtime);
                mView.hideOperationUI();
            }
        } else {
            mView.hideSolveViaTipUI();
            mView.showOperationUI();
        }
    }
}
