/*
 * Displays a full-screen mask over the player for live broadcasts that are not playing normally.
 * It inflates a tip layout, forwards taps to the presenter as numeric click events, and rewrites
 * its texts, buttons and background for the state it is given. Callers pass a type to
 * renderWithData. Type 4 dispatches on the EPGLiveData message and failure strings to one show
 * method each. Types 2 and 3 set fixed texts, and type 1 also starts a play-core library check
 * whose callbacks update the tip. setPresenter must run before the paths that call
 * mExpandPresenter.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.velreren.baselib.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.Date;

import org.teldetix.video.constants.PlayerStyle;
import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.image.listener.ImageResultListener;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.utils.PlayerResourcesTool;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.coreplayer.pridavia.PridaViaModuleManager;
import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.android.coreplayer.pridavia.update.DLDownloadManager;
import org.velreren.android.coreplayer.pridavia.update.LibraryItem;

public class PlayerElteRoLayer extends AbsPlayerMaskLayer<PlayerElteRoContract.IView> implements PlayerElteRoContract.IView {
    private TextView mBuyVip;
    private TextView mTipTx1;
    private TextView mTipTx2;
    private ImageView mLiveShare;
    private TextView mBuyVipText;
    private TextView mBtnRetry;
    private TextView mBtnReplay;
    private TextView mBtnFeed;
    private View mReplayLayout;
    private View mLoading;
    /**
     * Receives every click event code sent from the listeners set up in initView.
     */
    private AbsPlayerMaskPresenter mPresenter;
    /**
     * The same presenter's inner IPresenter, cast to this contract's type. It is the source of
     * player info, buy info, the UGC circle and the player style, and is assigned only in
     * setPresenter.
     */
    private PlayerElteRoContract.IPresenter mExpandPresenter;
    /**
     * Holds the buy info read during the most recent showBuyUi call.
     */
    private BuyInfo mBuyInfo;
    /**
     * Replaced each time checkPlayCore runs and handed to DLController with the library check.
     */
    private DLDownloadManager.IPlayCoreDownloadCallback mDownloadCallback;
    /**
     * Stays -1 until showBuyUi finds a type 0 or type 1 buy entry. It decides which event the
     * bottom-left buy text sends, and at -1 a tap sends nothing.
     */
    private int mLivingBuyFlag = -1;
    private static final int LIVING_BUY_VIP = 0;
    private static final int LIVING_BUY_VIDEO = 1;
    /**
     * Mirrors the last state passed to updateReserveButtonState and chooses between reserve event
     * 4 and 24.
     */
    private boolean mIsHaveReserved = false;
    private TextView mLiveReserveText;
    /**
     * Loads the album cover by URI. Its bitmap result, not the view itself, becomes the blurred
     * layout background.
     */
    public PlayerDraweView mBgImageView;

    /**
     * Compared against BuyInfo.preSaleFlag to pick the pre-sale wording for the video purchase
     * button.
     */
    private static final String IS_PRE_SALE = "1";


    /**
     * The presenter is passed as null here and attached later through setPresenter.
     */
    public PlayerElteRoLayer(ViewGroup parentView) {
        super(parentView, null);
    }

    @Override
    public void initView() {
        // Without a context nothing is inflated, so parentLayout stays null. show() and the
        // string-based findViewById then do nothing.
        if (mContext == null) {
            return;
        }
        // Inflated without attaching to mParentView. show() adds it and hide() removes it.
        parentLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_mask_layer_living_tip, mParentView, false);
        mBgImageView = (PlayerDraweView) parentLayout.findViewById(R.id.living_background_view);
        // This is the private string-based lookup, which resolves each name to an id through
        // PlayerResourcesTool.
        mLiveShare = findViewById("live_not_begin_share");
        mTipTx1 = findViewById("player_msg_layer_tip1");
        mTipTx2 = findViewById("player_msg_layer_tip2");
        mBackImg = findViewById("player_msg_layer_tip_back");
        mBtnReplay = findViewById("player_btn_replay");
        mBuyVip = findViewById("buy_vip_tip");
        mBtnFeed = findViewById("player_btn_feed");
        mReplayLayout = findViewById("replay_layout");
        mLoading = findViewById("loading");
        mBtnRetry = findViewById("player_btn_retry");
        mBuyVipText = findViewById("bottom_left");
        mLiveReserveText = findViewById("bottom_right");
        // Returning true consumes every touch on the mask, so gestures never reach the views
        // underneath it.
        parentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Each control forwards a fixed numeric code, and the presenter decides what the code
        // does.
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPresenter != null) {
                    mPresenter.onClickEvent(1);
                }
            }
        });
        mBtnReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPresenter != null) {
                    mPresenter.onClickEvent(2);
                }
            }
        });
        mBtnFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPresenter != null) {
                    mPresenter.onClickEvent(3);
                }
            }
        });
        mLiveReserveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    // The tap itself does not change the reserved flag. It flips only when
                    // updateReserveButtonState is called later, so repeated taps before then send
                    // the same code.
                    mPresenter.onClickEvent(!mIsHaveReserved ? 4 : 24);
                }
            }
        });
        mBuyVipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code sent depends on which buy entry showBuyUi processed last.
                if (mLivingBuyFlag == LIVING_BUY_VIP) {
                    mPresenter.onClickEvent(5);
                } else if (mLivingBuyFlag == LIVING_BUY_VIDEO) {
                    mPresenter.onClickEvent(14);
                }
            }
        });
        mLiveShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickEvent(15);
            }
        });
    }

    @Override
    public PlayerElteRoContract.IView getIView() {
        return this;
    }

    @Override
    public void setPresenter(AbsPlayerMaskPresenter presenter) {
        this.mPresenter = presenter;
        // If the inner presenter is not this contract's type, mExpandPresenter keeps its previous
        // value, which is null on first use.
        if (mPresenter != null && mPresenter.getIPresenter() instanceof PlayerElteRoContract.IPresenter) {
            mExpandPresenter = (PlayerElteRoContract.IPresenter) mPresenter.getIPresenter();
        }
    }

    @Override
    public void show() {
        if (parentLayout == null) {
            return;
        }
        // Removing first avoids adding parentLayout to a parent it already has, which addView
        // rejects with an IllegalStateException.
        hide();
        super.show();
        if (mParentView != null) {
            mParentView.addView(parentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The flag is set only after a successful add, so hide() removes the layout only when
            // it was actually attached.
            mIsShowing = true;
        }
    }

    @Override
    public void hide() {
        // Calling hide while not showing is a no-op.
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(parentLayout);
            mIsShowing = false;
        }
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Bitmap blurBitmap(Bitmap map, int radius) {
        // ScriptIntrinsicBlur needs API 17. Below that the input is returned unblurred and is not
        // recycled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return map;
        }
        DebugLog.d("blurbitmap", "blurBitmap inbitmap destiny:" + map.getDensity() + " byte count:" + map.getByteCount());
        //Let's create an empty bitmap with the same size of the bitmap we want to blur
        Bitmap outBitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        //Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(PlayerGlobalStatus.playerGlobalContext);
        //Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        //Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, map);
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);
        //Set the radius of the blur
        blurScript.setRadius(radius);
        //Perform the Renderscript
        blurScript.setInput(allIn);
        // The blur runs from allIn into allOut. The result only becomes visible in outBitmap after
        // the copy that follows.
        blurScript.forEach(allOut);
        //Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outBitmap);
        //recycle the original bitmap
        map.recycle();
        //After finishing everything, we destroy the Renderscript.
        rs.destroy();
        DebugLog.d("blurbitmap", "blurBitmap outbitmap destiny:", outBitmap.getDensity(), " byte count:", outBitmap.getByteCount());
        // The caller gets a new ARGB_8888 bitmap of the same size, and the input bitmap has been
        // recycled by this point.
        return outBitmap;
    }

    @Override
    public void renderWithData(int type, EPGLiveData data) {
        // Type 4 delegates entirely to the EPG message dispatch. Types 2 and 3 set a fixed text
        // and fall through to show mTipTx2. Any other type hides the buttons and returns, leaving
        // only the background.
        if (type == 4) {
            showViewWithEPGLiveData(data);
        } else if (type == 1) {
            mTipTx2.setText(R.string.play_control_living_simplecore_ugc_not_play);
            //提示信息由mTipTx2显示
            mTipTx1.setVisibility(View.GONE);
            mTipTx2.setVisibility(View.VISIBLE);
            //按钮隐藏
            mBtnRetry.setVisibility(View.GONE);
            mReplayLayout.setVisibility(View.GONE);
            //去下载内核
            checkPlayCore();
        } else {
            if (type == 2) {
                mTipTx1.setVisibility(View.GONE);
                mTipTx2.setText(R.string.play_control_living_tips_not_play);
            } else if (type == 3) {
                mTipTx2.setText(R.string.play_control_living_end_replay);
                mTipTx1.setVisibility(View.GONE);
            } else {
                //不显示任何东西，只显示背景色
                mBtnRetry.setVisibility(View.GONE);
                mReplayLayout.setVisibility(View.GONE);
                return;
            }
            // Reached only for types 2 and 3, because the fallback branch returns before this
            // point.
            mTipTx2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The cast is unchecked, so a view of the wrong type fails with a ClassCastException at the
     * caller's assignment. It returns null if the layout was never inflated.
     */
    @SuppressWarnings("unchecked")
    private <T> T findViewById(String id) {
        if (this.parentLayout == null) {
            return null;
        }
        int resId = PlayerResourcesTool.getResourceIdForID(id);
        return (T) this.parentLayout.findViewById(resId);
    }

    private void showViewWithEPGLiveData(EPGLiveData data) {
        if (data == null) {
            return;
        }
        mTipTx1.setVisibility(View.GONE);
        // Any non-empty message other than "cannotPlayEposide" is matched against the play-state
        // strings. For example, msgType "cannotPlayEposide" with failType "eposideEnd" goes to the
        // second branch and reaches showEndCanReplay. Unmatched or empty strings leave the view as
        // it was, except that mTipTx1 is hidden.
        if (!TextUtils.isEmpty(data.getMsgType())
                && !"cannotPlayEposide".equals(data.getMsgType())) {
            if (data.getMsgType().equals("allEposidePlayComplete")
                    || data.getMsgType().equals("eposideStopPlay")) {
                showEndCanReplay(data.isCanReplay());
            } else if ("eposidePausePlay".equals(data.getMsgType())) {
                showLivePause();
            } else if ("eposideBeginPlay".equals(data.getMsgType())) {
                showLiveLoading();
            }
        } else if ("cannotPlayEposide".equals(data.getMsgType())
                && !TextUtils.isEmpty(data.getFailType())) {
            if (data.getFailType().equals("networkError")) {
                showRetry();
            } else if (data.getFailType().equals("vrsNotAuthorized")) {
                showVrsNotAuthorized(data.getVrsResult());
            } else if (data.getFailType().equals("eposideNotBegin")) {
                showNotBegin(data.getStartTime());
            } else if (data.getFailType().equals("eposideEnd")) {
                showEndCanReplay(data.isCanReplay());
            } else if (data.getFailType().equals("validityFailure")) {
                showValidityFailure();
            }
        }
    }

    /**
     * Of all the states in this class, only this one makes mBtnRetry visible.
     */
    private void showRetry() {
        mTipTx2.setText(R.string.play_control_living_play_error);
        mBtnRetry.setText(R.string.player_getData_refresh);
        mBtnRetry.setVisibility(View.VISIBLE);
        mReplayLayout.setVisibility(View.GONE);
    }

    private void showVrsNotAuthorized(String result) {
        this.mBtnRetry.setVisibility(View.GONE);
        this.mReplayLayout.setVisibility(View.GONE);
        Context context = PlayerGlobalStatus.playerGlobalContext;
        // An empty result still formats the generic error string with that empty value. Two groups
        // of codes pick the area or the general not-allowed text, and any other code falls back to
        // the generic error string.
        if (StringUtils.isEmpty(result)) {
            this.mTipTx2.setText(context.getString(R.string.error_code1, result));
        } else if (result.equals("A00013") || result.equals("A00111")) {
            this.mTipTx2.setText(context.getString(R.string.play_control_living_not_allow_area, result));
        } else if (result.equals("A00110") || result.equals("Q00202") || result.equals("Q00201")) {
            this.mTipTx2.setText(context.getString(R.string.play_control_living_not_allow, result));
        } else {
            this.mTipTx2.setText(context.getString(R.string.error_code1, result));
        }
    }

    private void showNotBegin(long startTime) {
        // All updates depend on album info being present. Without it the layer keeps whatever it
        // showed before.
        PlayerInfo playerInfo = mExpandPresenter.getPlayerInfo();
        if (playerInfo != null && playerInfo.getAlbumInfo() != null) {
            String tvName = playerInfo.getAlbumInfo().getTitle();
            if (TextUtils.isEmpty(tvName)) {
                this.mTipTx2.setText(R.string.play_control_living_tips_not_play);
            } else {
                this.mTipTx2.setText(tvName);
            }
            // startTime is taken as epoch milliseconds by Date and shown in the "yyyy-MM-dd HH:mm"
            // pattern.
            this.mTipTx1.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.play_control_living_startime, StringUtils.dataFormat(new Date(startTime), "yyyy-MM-dd HH:mm")));
            // The cast assumes mTipTx1 sits inside a LinearLayout. Its margins are zeroed for this
            // state.
            LinearLayout.LayoutParams tip1Param = (LinearLayout.LayoutParams)this.mTipTx1.getLayoutParams();
            tip1Param.setMargins(0,0,0,0);
            mTipTx1.setLayoutParams(tip1Param);
            this.mTipTx1.setVisibility(View.VISIBLE);
            this.mLiveShare.setVisibility(View.VISIBLE);
            this.mLiveReserveText.setVisibility(View.VISIBLE);
            this.mLiveReserveText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.player_liviing_order,0,0,0);
            this.mBtnRetry.setVisibility(View.GONE);
            this.mReplayLayout.setVisibility(View.GONE);
            showBuyUi();
            // Only a parsed value of 1 marks the live broadcast as reserved. An empty string, or
            // any other number, shows the unreserved button.
            String liveSubState = playerInfo.getAlbumInfo().getLiveSubState();
            if(!TextUtils.isEmpty(liveSubState)) {
                updateReserveButtonState(StringUtils.toInt(liveSubState,0));
            }else {
                updateReserveButtonState(0);
            }
            DebugLog.d("livereserve","reserve state = ",liveSubState);
            //背景图
            setBackgroundView();
        }
    }

    /**
     * The replay layout is always shown here. The replay button inside it appears only when
     * canReplay is true.
     */
    private void showEndCanReplay(boolean canReplay) {
        this.mBtnRetry.setVisibility(View.GONE);
        this.mReplayLayout.setVisibility(View.VISIBLE);
        if (canReplay) {
            this.mBtnReplay.setVisibility(View.VISIBLE);
        } else {
            this.mBtnReplay.setVisibility(View.GONE);
        }
        UgcCircle ugc = mExpandPresenter.getUgcCircle();
        // The feed button needs both a circle id and a circle name. If either is missing, it is
        // hidden.
        if (ugc != null && !TextUtils.isEmpty(ugc.getCircleId()) && !TextUtils.isEmpty(ugc.getCircleName())) {
            this.mBtnFeed.setVisibility(View.VISIBLE);
            this.mBtnFeed.setText(ugc.getCircleName());
        } else {
            this.mBtnFeed.setVisibility(View.GONE);
        }
        this.mTipTx2.setText(canReplay ? R.string.play_control_living_end_replay : R.string.play_control_living_end_noreplay);
    }

    private void showLiveLoading() {
        // The third tip view is looked up on each call and may be absent from the layout, hence
        // the null check.
        TextView tx = findViewById("player_msg_layer_tip3");
        if (tx != null) {
            tx.setText(R.string.play_control_living_loading_title);
            tx.setVisibility(View.VISIBLE);
        }
        this.mTipTx2.setText(R.string.play_control_living_loading);
        this.mLoading.setVisibility(View.VISIBLE);
        this.mTipTx2.setVisibility(View.VISIBLE);
        // No other method here sets mTipTx2's colour, so this colour stays for later states on the
        // same layer.
        mTipTx2.setTextColor(Color.parseColor("#0bbe06"));
        this.mReplayLayout.setVisibility(View.GONE);
        this.mLiveShare.setVisibility(View.GONE);
        this.mLiveReserveText.setVisibility(View.GONE);
        this.mTipTx1.setVisibility(View.GONE);
        this.mBuyVipText.setVisibility(View.GONE);
        this.mBuyVip.setVisibility(View.GONE);

    }

    private void showLivePause() {
        this.mTipTx2.setText(R.string.play_control_living_pause);
        this.mLoading.setVisibility(View.VISIBLE);
        this.mBtnRetry.setVisibility(View.GONE);
        this.mReplayLayout.setVisibility(View.GONE);
    }


    /**
     * Shows the same end screen as a non-replayable ending: the replay button is hidden and the
     * feed button is shown only when a UGC circle is available.
     */
    private void showValidityFailure() {
        this.mTipTx2.setText(R.string.play_control_living_end_noreplay);
        this.mBtnRetry.setVisibility(View.GONE);
        this.mBtnReplay.setVisibility(View.GONE);
        this.mReplayLayout.setVisibility(View.VISIBLE);
        UgcCircle ugc = mExpandPresenter.getUgcCircle();
        if (ugc != null && !TextUtils.isEmpty(ugc.getCircleId()) && !TextUtils.isEmpty(ugc.getCircleName())) {
            this.mBtnFeed.setVisibility(View.VISIBLE);
            this.mBtnFeed.setText(ugc.getCircleName());
        } else {
            this.mBtnFeed.setVisibility(View.GONE);
        }
    }


    private void checkPlayCore() {
        // Reports for the core download. On success, a SIMPLE-style player only asks the user to
        // exit. Other styles reload the libraries and send event 13.
        mDownloadCallback = new DLDownloadManager.IPlayCoreDownloadCallback() {
            @Override
            public void downloadCoreSuccess() {
                if (mExpandPresenter.getPlayerStyle() == PlayerStyle.SIMPLE) {
                    mTipTx2.setText(R.string.player_pridavia_need_exit);
                } else {
                    //已经下载成功，但是要显示正在加载
                    mTipTx2.setText(R.string.player_pridavia_partiaload);
                    PridaViaModuleManager.getInstance().reloadSo(PlayerGlobalStatus.playerGlobalContext);
                    mPresenter.onClickEvent(13);
                }
            }

            @Override
            public void downloadCoreFailure() {
                requestLibsFailed();
            }

            @Override
            public void onPartCoreDownloadSuccess(LibraryItem libItem) {


            }

            @Override
            public void onDownloadProgressChange(float percent) {
                // percent is treated as a fraction and truncated. For example, 0.456 becomes 45
                // and is shown as "45%".
                int p = (int) (percent * 100);
                mTipTx2.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_download_pridavia, p + "%"));
            }
        };
        // A failed request and a failed core download both end in requestLibsFailed. Success here
        // does nothing, since progress and completion arrive through mDownloadCallback.
        DLController.getInstance().checkAndUpdateLibs(new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int requestCode, Object object) {
            }

            @Override
            public void onFail(int requestCode, Object object) {
                requestLibsFailed();
            }
        }, mDownloadCallback, false);
    }

    /**
     * mTipTx2 is null-checked here, but the views below are used as they are.
     */
    private void requestLibsFailed() {
        if (mTipTx2 != null) {
            mTipTx2.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_request_kenel_faile));
            mTipTx2.setVisibility(View.VISIBLE);
        }
        mTipTx1.setVisibility(View.GONE);
        mBtnRetry.setVisibility(View.GONE);
        mReplayLayout.setVisibility(View.GONE);
    }


    /**
     * Both buy views are hidden first so stale buy UI from an earlier state does not remain. Every
     * entry is then applied in order, and a later entry overwrites an earlier one. For example, a
     * type 1 entry followed by a type 0 entry leaves the video purchase text and LIVING_BUY_VIDEO.
     */
    private void showBuyUi() {
        mBuyVipText.setVisibility(View.GONE);
        mBuyVip.setVisibility(View.GONE);
        mBuyInfo = mExpandPresenter.getBuyInfo();
        if (mBuyInfo != null && mBuyInfo.mBuyDataList != null) {
            DecimalFormat fNum = new DecimalFormat("0.00");
            for (BuyData buyData : mBuyInfo.mBuyDataList) {
                if (buyData.type == 1) {
                    mBuyVipText.setText(R.string.play_control_living_buy_vip);
                    mBuyVip.setText(R.string.player_control_living_buy_vip);
                    mBuyVipText.setVisibility(View.VISIBLE);
                    mBuyVipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qiyi_sdk_player_btn_buy_vip_left, 0, 0, 0);
                    mBuyVip.setVisibility(View.VISIBLE);
                    mLivingBuyFlag = LIVING_BUY_VIP;
                } else if (buyData.type == 0) {
                    // price is read as hundredths. For example, 1990 becomes 19.90 and 5 becomes
                    // 0.05.
                    String money = fNum.format(buyData.price * 1.0 / 100);
                    mBuyVipText.setText(mContext.getString(R.string.play_control_living_buy_video, money));
                    mBuyVipText.setVisibility(View.VISIBLE);
                    mBuyVipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qiyi_sdk_player_btn_buy_all_left, 0, 0, 0);
                    mLivingBuyFlag = LIVING_BUY_VIDEO;
                    DebugLog.d("livetip", "buyinfo money = ", money);

                    TextView textView = this.mBuyVip;
                    // Only the exact value "1" selects the pre-sale wording. Null or any other
                    // flag uses the normal purchase text.
                    int messageId = IS_PRE_SALE.equals(mBuyInfo.preSaleFlag)
                            ? R.string.player_control_living_pre_buy_video
                            : R.string.player_control_living_buy_video;
                    textView.setText(messageId);
                    mBuyVip.setVisibility(View.VISIBLE);
                    DebugLog.d("livetip", "buyinfo preSaleFlag = ", mBuyInfo.preSaleFlag);
                }
                DebugLog.d("livetip", "buydata type = ", buyData.type);
            }
        }
    }

    @Override
    public void updateReserveButtonState(int state) {
        if(mLiveReserveText == null) return;
        // Only state 1 counts as reserved, and any other value restores the default reserve look.
        if(state == 1) {
            mLiveReserveText.setText(R.string.player_control_living_reserve_success);
            mLiveReserveText.setBackgroundResource(R.drawable.live_reserve_success_background);
            mLiveReserveText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.player_liviing_order_success, 0, 0, 0);
            mLiveReserveText.setTextColor(Color.parseColor("#0bbe06"));
            mLiveReserveText.setSelected(true);
            mIsHaveReserved = true;
        }else {
            mLiveReserveText.setText(R.string.player_control_living_reserve);
            mLiveReserveText.setBackgroundResource(R.drawable.live_reserve_background);
            mLiveReserveText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.player_liviing_order, 0, 0, 0);
            mLiveReserveText.setTextColor(Color.parseColor("#ffffff"));
            mIsHaveReserved = false;
        }
    }

    private void setBackgroundView() {
        PlayerInfo playerInfo = mExpandPresenter.getPlayerInfo();
        String imgUri = "";
        // With no player info, album info or cover URI, imgUri stays empty and the default
        // background is used.
        if(playerInfo != null && playerInfo.getAlbumInfo() != null) imgUri = playerInfo.getAlbumInfo().getV2Img();
        if (!TextUtils.isEmpty(imgUri)) {
            this.mBgImageView.setImageURI(imgUri, new ImageResultListener() {
                @Override
                public void success(Bitmap bitmap, int requestId, int nettype, String url) {
                    // The loaded bitmap is copied because blurBitmap recycles its input. The copy
                    // keeps the image loader's own bitmap usable.
                    setTipBackgroundBitmap(bitmap != null ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : null);
                }

                @Override
                public void fail(int requestId, String url) {
                    setTipBackgroundBitmap(null);
                }
            });
        } else {
            setTipBackgroundBitmap(null);
        }
    }

    private void setTipBackgroundBitmap(Bitmap btpPic) {
        //如果获取封面失败的话，使用默认背景图
        if (btpPic == null) {
            // The bundled background is decoded only when no cover is available. If decoding
            // returns null, no background is set at all.
            Bitmap background = BitmapFactory.decodeResource(PlayerGlobalStatus.playerGlobalContext.getResources(), R.drawable.player_live_tip_background);
            DebugLog.d("blurbitmap", "not begin live default background bitmap = " + (background != null ? background.hashCode() : "null"));
            btpPic = background;
        }
        setTipBackgroundFromBitmap(btpPic);
    }

    private void setTipBackgroundFromBitmap(Bitmap background) {
        if (background == null) return;
        DebugLog.d("blurbitmap", "start blurBitmap  time:", System.currentTimeMillis());
        // A radius of 10 falls within the 1 to 25 range that ScriptIntrinsicBlur accepts.
        Bitmap btpPic = blurBitmap(background, 10);
        DebugLog.d("blurbitmap", "end blurBitmap  time:", System.currentTimeMillis());
        //对海报进行高斯模糊处理
        final BitmapDrawable backgroundDrawable = new BitmapDrawable(PlayerGlobalStatus.playerGlobalContext.getResources(), btpPic);
        // An alpha of 200 out of 255 leaves the blurred cover about 78 percent opaque.
        backgroundDrawable.setAlpha(200);
        if (parentLayout != null) {
            //noinspection deprecation
            parentLayout.setBackgroundDrawable(backgroundDrawable);
        }
    }
}
