/*
 * Shows a QR code for VIP payment with the signed-in user's icon, name and VIP logo, plus a close
 * button and a switch-account button. onCreateView wraps a portrait or landscape layout, chosen by
 * the current orientation, in a FrameLayout. onViewCreated binds the views and creates the handler
 * and the QRCodeZalriVelController. onResume asks the controller for a QR image, and the
 * controller reports back through QRCodeVipPayHandler messages that set the image, show toasts or
 * close the page. On an orientation change the content is inflated again, views are rebound and a
 * new code is requested. The controller is released in onDestroyView.
 */
package com.iqiyi.pay.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.pay.qrcode.controller.QRCodeHandler;
import com.iqiyi.pay.qrcode.controller.QRCodeZalriVelController;
import com.iqiyi.pay.qrcode.utils.AccountObserver;
import com.iqiyi.pay.qrcode.utils.UserLoginInfoUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.basecore.widget.CustomDialog;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

public class QRCodeVipPayFragment extends Fragment {

    /**
     * Kept from either onAttach overload, so it can still be used where getActivity() would return
     * null.
     */
    private Activity mActivity;

    /**
     * Written by getContentLayoutId each time content is inflated, and compared against new
     * configurations to tell whether a rebuild is needed.
     */
    private int mLastOrientation;
    private LayoutInflater mLayoutInflater;

    private FrameLayout mRootView;
    private View includeView;

    /**
     * Looks up the child views of includeView, which is the FrameLayout root after the first
     * onViewCreated and the newly inflated layout after an orientation rebuild. findViewById
     * searches descendants, so both work. Listeners and user info are set up again on every
     * rebuild.
     */
    private void onViewCreated() {
        mTips = (TextView) includeView.findViewById(com.iqiyi.passportclient.R.id.qrcode_tips);
        if (mTips != null) {
            mTips.setText(buildTipsText());
        }

        mQrCodeImage = (SimpleDraweeView) includeView.findViewById(com.iqiyi.passportclient.R.id.qrcode_image);

        mCloseBtn = includeView.findViewById(com.iqiyi.passportclient.R.id.btn_back);
        mCloseBtn.setOnClickListener((view) -> {
            if (mActivity != null) {
                mActivity.finish();
            }
       });

        mUserIcon = (SimpleDraweeView) includeView.findViewById(com.iqiyi.passportclient.R.id.pay_vip_user_icon);
        mUserName = (TextView) includeView.findViewById(com.iqiyi.passportclient.R.id.pay_vip_user_name);
        mVipLogo = (ImageView) includeView.findViewById(com.iqiyi.passportclient.R.id.vip_logo);
        // Posting defers filling the user info until the view has been queued on its UI thread,
        // rather than doing it inside the view-binding pass.
        includeView.post(new Runnable() {
            @Override
            public void run() {
                UserLoginInfoUtils.setUserInfo(mUserIcon, mUserName, mVipLogo);
            }
        });

        mSwitchAccountBtn = includeView.findViewById(com.iqiyi.passportclient.R.id.btn_switch_account);
        mSwitchAccountBtn.setOnClickListener((view) -> {
            doSwicthAccount();
        });
    }

    private CustomDialog mSwitchAccountDialog;
    /**
     * Asks for confirmation before switching accounts. OK dismisses the dialog, sends the passport
     * module a logout request, schedules the account screen and finishes the host activity. Cancel
     * only dismisses the dialog.
     */
    private void doSwicthAccount() {

        mSwitchAccountDialog = new CustomDialog.Builder(mActivity)
                .setMessage(getString(com.iqiyi.passportclient.R.string.swicth_account_msg))
                .setPositiveButton(R.string.psdk_btn_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg) {
                        dialog.dismiss();
                        logout();
                        login();
                        // finish() runs right after login() returns, while the account screen
                        // opens only after login's 300 ms delay.
                        getActivity().finish();
                    }
                })
                .setNegativeButton(R.string.psdk_btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg) {
                        dialog.dismiss();
                    }
                })
                .showDialog();

        // Tapping outside the dialog does not close it, so the user has to pick one of the two
        // buttons.
        mSwitchAccountDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Emits one value after 300 ms, waiting on the io scheduler and delivering on the main thread,
     * and there opens the account activity. It uses the application context because the fragment's
     * activity has already been asked to finish.
     */
    private void login() {
        Observable.just(0).delay(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        PassportHelper.toAccountActivity(QyContext.sAppContext, 11, false, -1);
                    }
                });
    }

    private void logout() {
        ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(
                201));
    }

    /**
     * Example: last inflated in portrait, new configuration landscape, so this returns true. A
     * null configuration or an unchanged orientation gives false.
     */
    protected boolean isOrientationChanged(Configuration configuration) {
        return configuration != null && mLastOrientation != configuration.orientation;
    }

    /**
     * getContentLayoutId also records mLastOrientation as a side effect. The layout is inflated
     * with no parent, and the caller adds it to mRootView. If inflation throws, the error is
     * logged, the activity is finished and null is returned.
     */
    protected View buildContentView() {
        View root = null;
        try {
            if (mLayoutInflater == null) {
                mLayoutInflater = (LayoutInflater) (mActivity != null ? mActivity : getActivity())
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            root = mLayoutInflater.inflate(
                    getContentLayoutId(),
                    null,
                    false);
        } catch (Throwable error) {
            PassportLog.d("buildContentView", error.getMessage());
            mActivity.finish();
        }
        return root;
    }

    protected int getPortraitLayoutId() {
        return com.iqiyi.passportclient.R.layout.layout_qrcode_pay_vip;
    }

    protected int getLandscapeLayoutId() {
        return com.iqiyi.passportclient.R.layout.layout_qrcode_pay_vip_land;
    }

    protected void initQRCodeController() {
        mHandler = new QRCodeVipPayHandler(this);
        mQrCodeHandler = new QRCodeZalriVelController(mActivity, mHandler);
    }

    /**
     * Colors characters 12 to 19 and 31 to 34 of the tip string in one color; the span end index
     * is exclusive. If the string is shorter than those ranges, setSpan throws, the exception is
     * caught and null is returned.
     */
    SpannableString buildTipsText() {
        try {
            SpannableString tipsText = null;
            if (this instanceof QRCodeVipPayFragment) {
                tipsText = new SpannableString(getResources().getString(com.iqiyi.passportclient.R.string.qrcode_tips_vip));
                tipsText.setSpan(new ForegroundColorSpan(Color.parseColor(
                        "#0bbe06")), 12, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipsText.setSpan(new ForegroundColorSpan(Color.parseColor(
                        "#0bbe06")), 31, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return tipsText;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    void exit() {
        if (this.getActivity() != null) {
            this.getActivity().finish();
        }
    }

    /**
     * Reads the orientation from the current resources, not from the configuration passed to
     * onConfigurationChanged. Anything other than landscape, and any exception, falls back to the
     * portrait layout.
     */
    protected int getContentLayoutId() {
        try {
            mLastOrientation = getContext().getResources().getConfiguration().orientation;
            if (mLastOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                return getLandscapeLayoutId();
            } else {
                return getPortraitLayoutId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPortraitLayoutId();
    }

    @Override
    public Context getContext() {
        // Falls back to the application context while the fragment is detached, so resource
        // lookups still have a context.
        Context context = getActivity();
        return context == null ? QyContext.sAppContext : context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    /**
     * Called only when the host activity handles configuration changes itself; otherwise Android
     * recreates the activity, and this fragment with it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e("qrcodetest", getClass() + " -- " + "onConfigurationChanged, orientation = landscape");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.e("qrcodetest", getClass() + " -- " + "onConfigurationChanged, orientation = portrait");
        }

        // Rebuilding replaces the whole content inside the same root. The views are bound again,
        // and a new QR code is requested at the new layout's size. The existing controller and
        // handler are kept.
        if (mRootView != null && isOrientationChanged(newConfig)) {
            mRootView.removeAllViews();

            includeView = buildContentView();

            mRootView.addView(includeView);

            onViewCreated();

            getQRCodeUrl();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                             Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        Log.e("qrcodetest", getClass() + " -- " + "onCreateView");

        // Prefers the attached activity as the root's context, then getActivity(), then
        // getContext(), which can return the application context.
        Context activity = mActivity != null ? mActivity : getActivity() != null ? getActivity() : getContext();
        mRootView = new FrameLayout(activity);
        mRootView.addView(buildContentView());

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Releases the controller together with the view it fills. It is created again only in
        // onViewCreated.
        if (mQrCodeHandler != null) {
            mQrCodeHandler.release();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Requests a fresh code every time the fragment resumes. This does nothing until
        // initQRCodeController has run in onViewCreated.
        getQRCodeUrl();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.includeView = view;
        onViewCreated();
        initQRCodeController();
    }

    private void getQRCodeUrl()
    {
        if (mQrCodeHandler != null) {
            // The pixel size of the size_150dp dimension is used for both width and height, so the
            // requested code is square.
            int widthDp = getResources().getDimensionPixelSize(com.iqiyi.passportclient.R.dimen.size_150dp);
            mQrCodeHandler.genQRCodeUrl(widthDp, widthDp);
        }
    }

    /**
     * Shows a Bitmap directly or loads a Uri. Any other type, and a missing image view, are
     * ignored.
     */
    private void setQRCodeImage(Object qrCodeImage) {
        if (mQrCodeImage != null) {
            if (qrCodeImage instanceof Bitmap) {
                mQrCodeImage.setImageBitmap((Bitmap) qrCodeImage);
            }
            else if (qrCodeImage instanceof Uri) {
                mQrCodeImage.setImageURI((Uri) qrCodeImage);
            }
        }
    }

    /**
     * Receives controller results on the looper of the thread that creates it, which is the thread
     * running onViewCreated. A WeakReference lets the fragment be collected while messages are
     * still queued, so each case checks it for null.
     */
    static class QRCodeVipPayHandler extends Handler {
        private WeakReference<QRCodeVipPayFragment> fragmentWeakReference;

        public QRCodeVipPayHandler(QRCodeVipPayFragment fragment) {
            fragmentWeakReference = new WeakReference<QRCodeVipPayFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            QRCodeVipPayFragment fragment = fragmentWeakReference.get();
            switch (msg.what) {
                // Code 1 carries the QR image either as a Bitmap or as a String, which is parsed
                // into a Uri. A null or other payload is dropped.
                case 1:
                    if (msg.obj == null) {
                        return;
                    }

                    Object qrCode = null;
                    if (msg.obj instanceof Bitmap) {
                        qrCode = (Bitmap)msg.obj;
                    }
                    else if (msg.obj instanceof String) {
                        qrCode = Uri.parse((String)msg.obj);
                    }
                    else {
                        return;
                    }

                    if (fragment != null) {
                        fragment.setQRCodeImage(qrCode);
                    }
                    break;

                case 2:
                    ToastUtils.defaultToast(QyContext.sAppContext, com.iqiyi.passportclient.R.string.qrcode_gen_bitmap_failed);
                    break;

                // Shows a fixed timeout text and then continues into code 7, which closes the
                // page.
                case 6:
                    String text = "超时请重试";
                    ToastUtils.defaultToast(QyContext.sAppContext, text);

                    // falls through: a timeout also closes the page
                case 7:
                    if (fragment != null) {
                        fragment.exit();
                    }
                    break;

                case 4:
                case 5:
                    // Code 5 and code 4 each pick their own fixed toast text. Both notify account
                    // observers and then close the page by posting code 7 after 100 ms.
                    text = msg.what == 5 ? "支付成功" : "登录成功";

                    ToastUtils.defaultToast(QyContext.sAppContext, text);

                    AccountObserver.notifyUserInfoChanged();

                    sendEmptyMessageDelayed(7, 100);
                    break;
                default:
                    break;
            }
        }
    }

    private View mCloseBtn;
    private TextView mTips;
    private SimpleDraweeView mQrCodeImage;
    private SimpleDraweeView mUserIcon;
    private TextView mUserName;
    private View mSwitchAccountBtn;
    private ImageView mVipLogo;

    /**
     * Created in initQRCodeController and passed to the controller, which reports results through
     * it.
     */
    private QRCodeVipPayHandler mHandler;
    /**
     * Created with mActivity and mHandler. It is null before onViewCreated, which is why
     * getQRCodeUrl and onDestroyView check it.
     */
    private QRCodeHandler mQrCodeHandler;
}
