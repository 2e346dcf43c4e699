/*
 * Drives the playback-history tab: the presenter loads records and calls back getLocalDataSuccess,
 * which fills the adapter and lets showEmpty choose between the list and an empty page offering
 * login shortcuts and an optional ad. Long press or the title bar puts the list into an edit mode
 * in which a bottom bar deletes, clears or selects rows. deleteCell collapses the removed rows
 * before the data is reloaded. A static CustomHandler holding weak references is shared with the
 * presenter and adapter; it carries delete-count updates, ad objects and the delayed bottom login
 * popup. Visibility, resume and login-bean updates re-run the same list-or-empty-page decision,
 * gated by static flags on the host activity.
 */
package org.velreren.video.playrecord.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.model.UserInfo;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.ScreenTool;
import com.velreren.baselib.utils.ui.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.CustomDialog;
import org.velreren.basecore.widget.bottomtips.BottomLoginPopup;
import org.velreren.basecore.widget.bottomtips.LoginBean;
import org.velreren.basecore.widget.bottomtips.LoginType;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleListView;
import org.velreren.context.QyContext;
import org.velreren.video.PhoneCloudRecordActivity;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.module.playrecord.exbean.ViewHistory;
import org.velreren.video.playrecord.HistoryController;
import org.velreren.video.playrecord.ad.ADTool;
import org.velreren.video.playrecord.model.bean.BannerAdObject;
import org.velreren.video.playrecord.model.bean.ItemEntity;
import org.velreren.video.playrecord.presenter.PhoneViewHistoryPresenter;
import org.velreren.video.playrecord.utils.AddTimeTypeConstants;
import org.velreren.video.playrecord.utils.ViewHistoryUtils;
import org.velreren.video.qycloudrecord.R;
import org.velreren.video.qyskin.QYSkinManager;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.video.utils.AnimationHelper;
import org.velreren.video.utils.DeliverHelper;
import org.velreren.video.utils.Util;
import org.velreren.video.views.CloudRecordBottomTips;
import org.velreren.video.views.IUpdateLoginPopup;
import org.velreren.video.views.OnBottomDelViewClickListener;

/**
 * Acts as the row click, long-click and checkbox listener for the adapter, the view for the
 * presenter, the target of history-change callbacks and the bottom delete bar's listener, so each
 * user action either goes to the presenter or toggles the edit-state helpers below.
 */
public class PhoneViewHistoryUi extends Fragment implements View.OnClickListener,
        View.OnLongClickListener,
        CompoundButton.OnCheckedChangeListener,
        HistoryController.OnRCDataChangedListener,
        IPhoneViewHistoryView,
        IUpdateLoginPopup,
        OnBottomDelViewClickListener {
    /**
     * Used as the log tag and as the key passed to the skin manager when unregistering in
     * onDestroyView.
     */
    public final String TAG = "PhoneViewHistoryUi";
    private final String RPAGE = "playrecord";
    /**
     * CustomHandler answers this by reading the adapter's selected and total counts into the
     * bottom delete bar; the adapter receives the handler through setDeleteCountHandler.
     */
    public static final int MSG_UPDATE_DELETE_COUNT = 1;
    /**
     * Posted by showBottomLoginPopup with a 100 ms delay, after the login bean has been handed to
     * the handler.
     */
    public static final int MSG_SHOW_LOGIN_TIPS     = 2;
    /**
     * Expects a BannerAdObject in msg.obj, which the handler passes to loadAdView.
     */
    public static final int MSG_LOAD_AD_VIEW        = 3;

    /**
     * Guards enterDeleteState and exitDeleteState so each runs only on a real change, and also
     * blocks reloading in onResume and the bottom login popup.
     */
    private boolean mDeletedState = false;// 是否处于删除状态
    /**
     * Read from the fragment arguments in onCreate; when true, rows get no long-click listener and
     * becoming visible sends an extra pingback.
     */
    private boolean mIsFromVideoHall = false;
    /**
     * Login state captured once in onViewCreated and passed to every presenter loadData call; it
     * is not reassigned anywhere in this class.
     */
    private boolean mLastLogin;

    /**
     * The host must be a PhoneCloudRecordActivity, because the fragment reads its login bean and
     * calls its title-bar, tab and edit-button methods.
     */
    private PhoneCloudRecordActivity   mActivity;
    private CustomHandler              mHandler;
    private PtrSimpleListView          mPtr;
    private View                       mIncludeView;
    private PhoneViewHistoryAdapter    mAdapter;
    private PhoneViewHistoryPresenter  mPhoneViewHistoryPresenter;
    /**
     * Set to null in onDestroyView, which is why most callers null-check it.
     */
    private CloudRecordBottomTips      mBottomTips;
    /**
     * Reloads data whenever the current user changes; tracking is stopped in onDestroyView.
     */
    private UserTracker                mUserTracker;
    /**
     * Floating group title kept in sync with the top visible row by the scroll listener in
     * findView.
     */
    private TextView mSuspensionHeader;

    private View      mEmptyPage;
    private TextView  mLoginBtnInEmptyPage;
    private TextView  mHintInEmptyPage;
    private View      mQuicklyLoginLine;
    private TextView  mQuicklyLoginText;
    private TextView  mQuicklyLoginBtn;
    private TextView  mQuicklyLoginOtherWay;
    private TextView  mQuicklyLoginProtocol;
    private RelativeLayout mAdLayoutInEmptyPage;
    private ImageView      mAdTipInEmptyPage;
    private ImageView      mAdImageInEmptyPage;

    /**
     * Written only by showEmpty and read by handleEmptyPage to pick the hint text.
     */
    private int mEmptyState; //1：开启过滤后为空  2：未过滤时为空
    /**
     * 40 dp converted to pixels; the list bottom is shifted up by this amount while the login
     * popup or delete bar covers it.
     */
    private int mFootViewHeight;
    /**
     * Becomes true in onViewCreated; setUserVisibleHint can arrive before the views exist and
     * returns early until then.
     */
    private boolean mFragmentCreated = false;
    /**
     * Set while the tab is resumed or visible and cleared by handleEmptyPage after its exposure
     * pingback, so one visible period sends that pingback only once.
     */
    private boolean mShowPingbackFlag = false;

    /**
     * Stores the flag in the arguments Bundle, which the framework restores when it re-creates the
     * fragment.
     */
    public static Fragment newFragment(boolean isFromVideoHall) {
        Fragment fragment = new PhoneViewHistoryUi();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromVideoHall", isFromVideoHall);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to re-instantiate the fragment.
     */
    public PhoneViewHistoryUi() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.log(TAG, "onCreate");
        // Arguments are absent when the fragment is built through the constructor directly, and
        // the flag then stays false.
        if (getArguments() != null) {
            mIsFromVideoHall = getArguments().getBoolean("isFromVideoHall");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        DebugLog.log(TAG, "onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.view_history_main_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        DebugLog.log(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // The cast throws ClassCastException if any other activity hosts this fragment.
        mActivity = (PhoneCloudRecordActivity) getActivity();

        // Set first, so that visibility changes arriving from now on are no longer ignored.
        mFragmentCreated = true;

        mIncludeView = view;
        // Created before the presenter and findView because the presenter constructor takes it and
        // findView wires the adapter, bottom tips and root view into it.
        mHandler = new CustomHandler(this);
        mPhoneViewHistoryPresenter = new PhoneViewHistoryPresenter(mActivity, this, mHandler);
        // Paired with removeOnRCDataChangedListener in onDestroyView.
        HistoryController.addOnRCDataChangedListener(this);

        mLastLogin = mPhoneViewHistoryPresenter.isLogin();

        // On a user switch, pull modes are re-evaluated and data is reloaded with the login
        // snapshot taken above.
        mUserTracker = new UserTracker() {
            @Override
            protected void onCurrentUserChanged(UserInfo oldUser, UserInfo newUser) {
                DebugLog.log(TAG, "Logout Callback # onAfter");
                setRefreshModeByLoginStatus();
                mPhoneViewHistoryPresenter.loadData(mLastLogin);
            }
        };

        // Must exist before findView, which hands it to the handler.
        mBottomTips = new CloudRecordBottomTips(mActivity);

        findView();
        // Called last, once the views, the adapter and the handler wiring are all in place.
        mPhoneViewHistoryPresenter.onViewCreated(view, savedInstanceState);
    }

    /**
     * 判断登录状态，设置listview的刷新方式
     */
    @Override
    public void setRefreshModeByLoginStatus() {
        // Logged-out users can neither pull to refresh nor load more; exitDeleteState and the user
        // tracker call this again to restore both modes.
        mPtr.setPullLoadEnable(Util.isLogin());
        mPtr.setPullRefreshEnable(Util.isLogin());
    }

    /**
     * Binds the list and empty-page views, creates the adapter and links it with the handler, then
     * installs the refresh, scroll and click listeners.
     */
    private void findView() {
        mSuspensionHeader = (TextView) mIncludeView.findViewById(R.id.phone_play_record_suspension_header);
        mPtr = (PtrSimpleListView) mIncludeView.findViewById(R.id.view_history_list_view);
        mPtr.setVisibility(View.VISIBLE);
        mPtr.setEnableScrollAfterDisabled(false);
        mPtr.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int dataCount = mAdapter.getCount();
                if (firstVisibleItem >= 1 && dataCount > firstVisibleItem) {
                    ItemEntity entity = mAdapter.getItem(firstVisibleItem);
                    if (entity != null) {
                        mSuspensionHeader.setVisibility(View.VISIBLE);
                        mSuspensionHeader.setText(getRecordTypeTitle(entity.getBlockType()));
                    } else {
                        mSuspensionHeader.setVisibility(View.GONE);
                    }
                } else {
                    mSuspensionHeader.setVisibility(View.GONE);
                }
            }
        });
        mEmptyPage = mIncludeView.findViewById(R.id.common_tips_view);
        // Visible from the start; showEmpty hides it once at least two adapter items exist.
        mEmptyPage.setVisibility(View.VISIBLE);
        mLoginBtnInEmptyPage = (TextView) mEmptyPage.findViewById(R.id.login_button);
        mHintInEmptyPage = (TextView) mEmptyPage.findViewById(R.id.new_empty_text);
        // Initial hint text only; handleEmptyPage rewrites it each time the empty page is shown.
        if (Util.isLogin()) {
            mLoginBtnInEmptyPage.setVisibility(View.GONE);
            mHintInEmptyPage.setText(getResources().getText(R.string.my_main_empty_text_login));
        } else {
            mLoginBtnInEmptyPage.setVisibility(View.VISIBLE);
            mHintInEmptyPage.setText(getResources().getText(R.string.phone_my_record_login_tips));
        }
        mQuicklyLoginLine = mEmptyPage.findViewById(R.id.line);
        mQuicklyLoginText = (TextView) mEmptyPage.findViewById(R.id.quickly_login_text);
        mQuicklyLoginBtn = (TextView) mEmptyPage.findViewById(R.id.quickly_login_button);
        mQuicklyLoginOtherWay = (TextView) mEmptyPage.findViewById(R.id.other_login_btn);
        mQuicklyLoginProtocol = (TextView) mEmptyPage.findViewById(R.id.bottom_protocol_btn);
        mAdLayoutInEmptyPage = (RelativeLayout) mEmptyPage.findViewById(R.id.phone_play_record_advise);
        mAdTipInEmptyPage = (ImageView) mEmptyPage.findViewById(R.id.ad_tip);
        mAdImageInEmptyPage = (ImageView) mEmptyPage.findViewById(R.id.ad_image);

        mAdapter = new PhoneViewHistoryAdapter(mActivity, mIsFromVideoHall);
        // The handler keeps only weak references to the adapter, tips and root view, while the
        // adapter posts delete-count messages to the handler.
        mHandler.setViewHistoryAdapter(mAdapter);
        mHandler.setBottomTips(mBottomTips);
        mHandler.setRootView(mIncludeView);
        mAdapter.setDeleteCountHandler(mHandler);

        // Long-press entry into edit mode is not offered when opened from the video hall.
        if(!mIsFromVideoHall)
            mAdapter.setLongClickListener(this);
        mAdapter.setOnCheckedChangeListener(this);
        mAdapter.setOnAdClickListener(mAdClickListener);

        mFootViewHeight = UIUtils.dip2px(mActivity, 40.0F);
        mPtr.setAdapter(mAdapter);
        setRefreshModeByLoginStatus();

        mPtr.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPhoneViewHistoryPresenter.getNewData();
            }

            @Override
            public void onLoadMore() {
                // The load view is made visible here because enterDeleteState hides it; the
                // presenter is told whether edit mode is active.
                mPtr.getLoadView().setVisibility(View.VISIBLE);
                mPhoneViewHistoryPresenter.getMoreData(mDeletedState);
            }
        });

        // All four empty-page buttons share onClick, which dispatches on the view id.
        mLoginBtnInEmptyPage.setOnClickListener(this);
        mQuicklyLoginBtn.setOnClickListener(this);
        mQuicklyLoginOtherWay.setOnClickListener(this);
        mQuicklyLoginProtocol.setOnClickListener(this);

        // On devices with a navigation bar, the separator gets 36 dp side and 17 dp vertical
        // margins and the quick-login button a 17 dp top margin.
        boolean hasNavigationBar = ScreenTool.hasNavigationBar(mActivity);
        if (hasNavigationBar) {
            setMargins(mQuicklyLoginLine, UIUtils.dip2px(36.0F), UIUtils.dip2px(17.0F), UIUtils.dip2px(36.0F), UIUtils.dip2px(17.0F));
            setMargins(mQuicklyLoginBtn, 0, UIUtils.dip2px(17.0F), 0, 0);
        }
    }

    /**
     * Maps a block type string to its title resource; unknown types yield 0. type must be non-null
     * because equals is called on it.
     */
    private int getRecordTypeTitle(String type){
        if(type.equals("BLOCK_TODAY_STATE")) {
            return AddTimeTypeConstants.TODAY;
        }else if(type.equals("BLOCK_LAST_WEEK_STATE")) {
            return AddTimeTypeConstants.LAST_WEEK;
        }else if(type.equals("BLOCK_TYPE_EARLIER")) {
            return AddTimeTypeConstants.EARLIER;
        }
        return 0;
    }

    /**
     * Does nothing unless the view's layout params carry margins; requestLayout applies the new
     * values.
     */
    public void setMargins (View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Shows the empty page and then decides which login widgets appear, based on mEmptyState, the
     * login state and the activity's login bean. For example, when logged out with action 40, the
     * quick-login line, text, button, other-way and protocol widgets show, the text is the user
     * name and the button uses the phone string, and one exposure pingback is sent if the flag is
     * set.
     */
    private void handleEmptyPage() {
        mEmptyPage.setVisibility(View.VISIBLE);
        // State 1 uses the filter-specific hint whatever the login state; any other state picks
        // the hint by login.
        if (mEmptyState == 1) {
            mHintInEmptyPage.setText(R.string.my_main_empty_text_login_online);
        } else {
            if (Util.isLogin()) {
                mHintInEmptyPage.setText(R.string.my_main_empty_text_login);
            } else {
                mHintInEmptyPage.setText(R.string.phone_my_record_login_tips);
            }
        }
        // The login widgets appear only for a logged-out user whose activity holds a login bean;
        // otherwise the else branch hides every one of them, including the plain login button.
        if (!Util.isLogin() && null != mActivity && null != mActivity.mLoginBean) {
            int action = mActivity.mLoginBean.getLoginAction();
            // Action 10 shows only the plain login button; every other action shows the
            // quick-login group instead.
            if (action == 10) {
                mLoginBtnInEmptyPage.setVisibility(View.VISIBLE);
                mQuicklyLoginLine.setVisibility(View.GONE);
                mQuicklyLoginText.setVisibility(View.GONE);
                mQuicklyLoginBtn.setVisibility(View.GONE);
                mQuicklyLoginOtherWay.setVisibility(View.GONE);
                mQuicklyLoginProtocol.setVisibility(View.GONE);
                if (mShowPingbackFlag) {
                    DeliverHelper.sendPingback(QyContext.sAppContext, "22", "history-immediately", "", "");
                }
            } else {
                mLoginBtnInEmptyPage.setVisibility(View.GONE);
                mQuicklyLoginLine.setVisibility(View.VISIBLE);
                mQuicklyLoginText.setVisibility(View.VISIBLE);
                mQuicklyLoginBtn.setVisibility(View.VISIBLE);
                mQuicklyLoginOtherWay.setVisibility(View.VISIBLE);
                mQuicklyLoginProtocol.setVisibility(View.VISIBLE);
                // The protocol text from the bean is turned into link text in the given green.
                Util.buildLinkText(mQuicklyLoginProtocol, mActivity.mLoginBean.getProtocol(), Color.parseColor("#23d41e"));
                // Actions 40 and 35 show the user name as is, while 27 and 28 format it into
                // use_some_login_way; other actions leave the text and button labels as they were.
                if (action == 40) {
                    mQuicklyLoginText.setText(mActivity.mLoginBean.getUserName());
                    mQuicklyLoginBtn.setText(mActivity.getString(R.string.quickly_login_by_phone));
                    if (mShowPingbackFlag) {
                        DeliverHelper.sendPingback(QyContext.sAppContext, "22", "history-oc_phone", "", "");
                    }
                } else if (action == 35) {
                    mQuicklyLoginText.setText(mActivity.mLoginBean.getUserName());
                    mQuicklyLoginBtn.setText(R.string.bottom_tips_quickly_login_by_fingerprint);
                    if (mShowPingbackFlag) {
                        DeliverHelper.sendPingback(QyContext.sAppContext, "22", "history-oc_fingerprint", "", "");
                    }
                } else if (action == 27) {
                    mQuicklyLoginText.setText(String.format(mActivity.getString(R.string.use_some_login_way), mActivity.mLoginBean.getUserName()));
                    mQuicklyLoginBtn.setText(R.string.bottom_tips_quickly_login_by_weixin);
                    if (mShowPingbackFlag) {
                        DeliverHelper.sendPingback(QyContext.sAppContext, "22", "history-oc_thirdparty", "", "");
                    }
                } else if (action == 28) {
                    mQuicklyLoginText.setText(String.format(mActivity.getString(R.string.use_some_login_way), mActivity.mLoginBean.getUserName()));
                    mQuicklyLoginBtn.setText(R.string.bottom_tips_quickly_login_by_qq);
                    if (mShowPingbackFlag) {
                        DeliverHelper.sendPingback(QyContext.sAppContext, "22", "history-oc_thirdparty", "", "");
                    }
                }
            }

            // While the empty page shows its own login controls, the bottom login popup is hidden.
            if (mBottomTips != null) {
                mBottomTips.hideBottomLoginTips();
            }

            // Cleared after the branch above so later redraws in the same visible period send no
            // second exposure pingback; onResume, setUserVisibleHint and update set it again.
            if (mShowPingbackFlag) {
                mShowPingbackFlag = false;
            }
        } else {
            mLoginBtnInEmptyPage.setVisibility(View.GONE);
            mQuicklyLoginLine.setVisibility(View.GONE);
            mQuicklyLoginText.setVisibility(View.GONE);
            mQuicklyLoginBtn.setVisibility(View.GONE);
            mQuicklyLoginOtherWay.setVisibility(View.GONE);
            mQuicklyLoginProtocol.setVisibility(View.GONE);
        }
    }

    /**
     * An adapter count above one counts as content: the empty page is hidden, the edit button
     * shown on the history tab, the login popup scheduled and the filter row restored. With one
     * item or none, the empty page is shown, state 2 when no filter is on (filter and ad rows
     * hidden, empty-page ad loaded) or state 1 when a filter is on (filter row kept visible so its
     * checkboxes stay reachable).
     */
    private void showEmpty(String from) {
        // from is used only in the log line.
        DebugLog.d(TAG, "showEmpty from ", from);
        if (mAdapter != null && mAdapter.getCount() > 1) {
            mEmptyPage.setVisibility(View.GONE);
            if (PhoneCloudRecordActivity.sInViewHistoryFragment) {
                mActivity.showEditBtn(true);
            }

            DebugLog.d(TAG, "showBottomLoginPopup invoked from showEmpty");
            showBottomLoginPopup();
            setFilterLayoutState();
        } else {
            if (!ViewHistoryUtils.ifFilterDoneLive(mActivity) && !ViewHistoryUtils.ifFilterShortVideo(mActivity)) {
                if (mAdapter != null) {
                    mAdapter.setHideFilterAndAd(true, true);
                }
                mEmptyState = 2;
                DebugLog.d(TAG, "handleEmptyPage invoked from showEmpty");
                handleEmptyPage();
                loadAdViewInEmptyPage();
            } else {
                if (mAdapter != null) {
                    mAdapter.setHideFilterAndAd(false, false);
                    mAdapter.setFilterShortVideo(ViewHistoryUtils.ifFilterShortVideo(mActivity));
                    mAdapter.setFilterDoneLive(ViewHistoryUtils.ifFilterDoneLive(mActivity));
                }
                mEmptyState = 1;
                DebugLog.d(TAG, "handleEmptyPage invoked from showEmpty");
                handleEmptyPage();
            }
            // Pulling is disabled in both empty cases; setRefreshModeByLoginStatus is what enables
            // it again.
            mPtr.setPullLoadEnable(false);
            mPtr.setPullRefreshEnable(false);
            if (PhoneCloudRecordActivity.sInViewHistoryFragment) {
                mActivity.showEditBtn(false);
            }
        }
    }

    /**
     * Runs only when logged out, not editing and the activity holds a login bean. It shifts the
     * list bottom by the footer height, gives the handler a weak reference to the bean (the
     * activity keeps the strong one), and posts MSG_SHOW_LOGIN_TIPS 100 ms later.
     */
    private void showBottomLoginPopup() {
        if (!Util.isLogin() && !mDeletedState && null != mActivity && null != mActivity.mLoginBean) {
            mPtr.moveBottomUp(mFootViewHeight);
            mHandler.setLoginBean(new WeakReference<>(mActivity.mLoginBean));
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_LOGIN_TIPS, 100L);
        }
    }

    @Override
    public void update(LoginBean loginBean) {
        // 底部登录提示更新
        DebugLog.d(TAG, "update invoked in PhoneViewHistoryUi");
        if (PhoneCloudRecordActivity.sInViewHistoryFragment) {
            mShowPingbackFlag = true;
            // Same count-above-one test as showEmpty: a popup already on screen is updated in
            // place, otherwise a new one is scheduled, and an empty list redraws the empty page.
            if (mAdapter != null && mAdapter.getCount() > 1) {
                if (mBottomTips != null && mBottomTips.isLoginPopupShowing()) {
                    DebugLog.d(TAG, "updateLoginPopup invoked in update");
                    mBottomTips.updateLoginPopup(0, loginBean);
                } else {
                    DebugLog.d(TAG, "showBottomLoginPopup invoked from update");
                    showBottomLoginPopup();
                }
            } else {
                DebugLog.d(TAG, "handleEmptyPage invoked from update");
                handleEmptyPage();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Returns before the login bean is read, because the bean lives on the activity.
        if (mActivity == null) {
            return;
        }
        LoginBean loginBean;
        if (null == mActivity.mLoginBean) {
            loginBean = Util.mockNormalLoginBean();
        } else {
            loginBean = mActivity.mLoginBean;
        }
        if (id == R.id.login_button || id == R.id.quickly_login_button) { //立即登录
            Util.login(getContext(), loginBean.getLoginAction());
            // The click pingback follows the login action; actions 27 and 28 share one tag and any
            // other action uses the immediate-login tag.
            if (loginBean.getLoginAction() == 40) {
                DeliverHelper.sendPingback(QyContext.sAppContext, "21", "history-oc_phone", "",
                        "history-oc_phone-n-s");
            } else if (loginBean.getLoginAction() == 35) {
                DeliverHelper.sendPingback(QyContext.sAppContext, "21", "history-oc_fingerprint", "",
                        "history-oc_fingerprint-n-s");
            } else if (loginBean.getLoginAction() == 27 || loginBean.getLoginAction() == 28) {
                DeliverHelper.sendPingback(QyContext.sAppContext, "21", "history-oc_thirdparty", "",
                        "history-oc_thirdparty-n-s");
            } else {
                DeliverHelper.sendPingback(QyContext.sAppContext, "21", "history-immediately", "",
                        "history-immediately-n-s");
            }
        } else if (id == R.id.other_login_btn) { //切换登录方式
            // Uses the bean's alternative action rather than its main one.
            Util.login(getContext(), loginBean.getOtherLoginAction());
            DeliverHelper.sendPingback(QyContext.sAppContext, "20", "playrecord", "",
                    "history-switch-n");
        } else if (id == R.id.phoneTitleLayout) { //title
            mPtr.scrollToFirstItem(true);
            DeliverHelper.sendPingback(mActivity, "20", "playrecord", "", "top_bar");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.d(TAG, "onPause");
        mShowPingbackFlag = false;
        if (mBottomTips != null) {
            mBottomTips.hideBottomLoginTips();
            mPtr.moveBottomUp(0);
        }
        mPhoneViewHistoryPresenter.onPause();
        mPtr.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.d(TAG, "onResume");
        if (!PhoneCloudRecordActivity.sInViewHistoryFragment) {
            DebugLog.d(TAG, "onResume return");
            return;
        }
        mShowPingbackFlag = true;
        mPhoneViewHistoryPresenter.onResume();
        if (!mDeletedState) {
            mPhoneViewHistoryPresenter.loadData(mLastLogin);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        DebugLog.log(TAG, "onAttach");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        DebugLog.d(TAG, "setUserVisibleHint: isVisibleToUser = ", isVisibleToUser);
        if(mIsFromVideoHall && isVisibleToUser){
            DeliverHelper.sendPingback(mActivity, "22", "fyt_playrecord", "", "");
        }
        // Always return when fragment not created.
        if (!mFragmentCreated) {
            DebugLog.d(TAG, "setUserVisibleHint return, mFragmentCreated  = ", mFragmentCreated);
            return;
        }

        // When shown, the edit button and the popup-or-empty-page choice follow the
        // count-above-one rule, then data is reloaded. When hidden, the popup and bottom shift are
        // removed.
        if (isVisibleToUser) {
            mShowPingbackFlag = true;
            if (mAdapter != null) {
                if (null != mActivity) {
                    mActivity.showEditBtn(mAdapter.getCount() > 1);
                }
                if (mAdapter.getCount() > 1) {
                    DebugLog.d(TAG, "showBottomLoginPopup invoked from setUserVisibleHint");
                    showBottomLoginPopup();
                } else {
                    DebugLog.d(TAG, "handleEmptyPage invoked from setUserVisibleHint");
                    handleEmptyPage();
                }
                mPhoneViewHistoryPresenter.loadData(mLastLogin);
            }
        } else {
            mShowPingbackFlag = false;
            if (mBottomTips != null) {
                mBottomTips.hideBottomLoginTips();
                mPtr.moveBottomUp(0);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        DebugLog.d("PhoneViewHistoryAdapter#onCheckedChanged");
        if (compoundButton.getId() == R.id.filter_short_video_checkbox) {
            ViewHistoryUtils.setFilterShortVideo(mActivity, isChecked);
        } else if (compoundButton.getId() == R.id.filter_done_live_checkbox) {
            ViewHistoryUtils.setFilterDoneLive(mActivity, isChecked);
        }
        mPhoneViewHistoryPresenter.onCheckedChanged(compoundButton, isChecked);
    }

    @Override
    public boolean onLongClick(View view) {
        mPhoneViewHistoryPresenter.sendPingback("20", "playrecord", "playrecord_press_edit", "playrecord_content");
        PhoneCloudRecordActivity.sInEditedState = true;
        enterDeleteState();
        Object object = view.getTag();
        if (object instanceof PhoneViewHistoryAdapter.ViewHolder) {
            PhoneViewHistoryAdapter.ViewHolder viewHolder = (PhoneViewHistoryAdapter.ViewHolder) object;
            viewHolder.content.performClick();
        }
        return true;
    }

    @Override
    public void exitDeleteState(boolean sendPingback, boolean directEnterFromClearAll) {
        if (mDeletedState) {
            if (sendPingback && null != mPhoneViewHistoryPresenter) {
                mPhoneViewHistoryPresenter.sendPingback("20", "playrecord", "playrecord_edit_cancel", "top_edit");
            }
            if (null != mActivity && null != mPtr && null != mAdapter && null != mBottomTips) {

                mDeletedState = false;
                PhoneCloudRecordActivity.sInEditedState = false;
                mAdapter.setInEditedState(mDeletedState);
                mAdapter.resetItemsDeleteStatus();
                setRefreshModeByLoginStatus();
                mActivity.resumeTabs();
                mPtr.moveBottomUp(0);
                mBottomTips.hideBottomDeleteTips();

                setFilterLayoutState();

                mAdapter.setCheckboxEnable(true);

                // The login popup returns only if the list is non-empty and the exit did not come
                // straight from clear-all.
                if (mAdapter != null && mAdapter.getCount() > 1 && !directEnterFromClearAll) {
                    DebugLog.d(TAG, "showBottomLoginPopup invoked from exitDeleteState");
                    showBottomLoginPopup();
                }
            }
        }
    }

    @Override
    public void onGetViewHistorySuccess(List<ViewHistory> historyList, boolean selectAll) {
        if (selectAll) {
            mAdapter.selectAll();
        }
        if (null != mPtr) {
            if (StringUtils.isEmptyList(historyList)) {
                mPtr.stopWithMessage(mActivity.getString(R.string.pulltorefresh_no_more), 500);
            } else {
                mPtr.stop();
            }
        }
    }

    @Override
    public boolean isFromVideoHall() {
        return mIsFromVideoHall;
    }

    /**
     * Cancels the pending request and stops the indicator, hides the load view, shifts the bottom
     * for the delete bar, and keeps load-more (per login) while disabling refresh. Only if the
     * activity, tips and adapter exist are the flags set, the title bar switched, the delete bar
     * shown with this as listener, row checkboxes disabled and faded in.
     */
    public void enterDeleteState() {
        if (!mDeletedState) {
            if (mPhoneViewHistoryPresenter != null) {
                mPhoneViewHistoryPresenter.cancelLastRequest();
                mPhoneViewHistoryPresenter.sendPingback("20", "playrecord", "playrecord_edit", "top_edit");
            }

            if (mPtr != null) {
                mPtr.stop();
                mPtr.getLoadView().setVisibility(View.INVISIBLE);
                mPtr.moveBottomUp(mFootViewHeight);
                mPtr.setPullLoadEnable(Util.isLogin());
                mPtr.setPullRefreshEnable(false);
            }

            if (null != mActivity && mBottomTips != null && mAdapter != null) {

                mDeletedState = true;
                PhoneCloudRecordActivity.sInEditedState = true;
                mActivity.handleTitleBar(1);
                mBottomTips.showBottomDeleteTips(mIncludeView, this);

                mAdapter.setInEditedState(mDeletedState);
                mAdapter.setCheckboxEnable(false);

                checkboxFadeIAnAnimation();
            }
        }
    }

    @Override
    public void onGetRCData(List<ViewHistory> list) {
        mPhoneViewHistoryPresenter.onGetRCData(list);
    }

    /** 点击删除 */
    @Override
    public void onDeleteClick() {
        DebugLog.d(TAG, "onDeleteClick");
        deleteData(false);
    }

    /** 点击清空 */
    @Override
    public void onClearClick() {
        DebugLog.d(TAG, "onClearClick");
        showClearAllDialog();
    }

    /** 点击全选 */
    @Override
    public void onSelectAllClick() {
        DebugLog.log(TAG, "onSelectAllClick");
        mPhoneViewHistoryPresenter.sendPingback("20", "playrecord", "playrecord_edit_all", "bottom_edit");
        mAdapter.selectAll();
    }

    /** 点击取消全选 */
    @Override
    public void onUnselectAllClick() {
        DebugLog.log(TAG, "onUnselectAllClick");
        mPhoneViewHistoryPresenter.sendPingback("20", "playrecord", "playrecord_edit_nall", "bottom_edit");
        mAdapter.cancelSelectAll();
    }

    /**
     * The message differs for logged-in and logged-out users; confirming deletes everything and
     * dismisses the dialog, while the cancel button gets no listener.
     */
    private void showClearAllDialog() {
        int messageId = Util.isLogin() ?
                R.string.phone_play_record_clear_dialog_content : R.string.phone_play_record_clear_dialog_content_for_unloginin;
        new CustomDialog.Builder(getActivity())
                .setTitle(getString(R.string.phone_view_history_clear))
                .setMessage(getString(messageId))
                .setPositiveButton(mActivity.getString(R.string.phone_view_history_clear),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                deleteData(true);
                                if (dialogInterface != null) {
                                    dialogInterface.dismiss();
                                }
                            }
                        })
                .setNegativeButton(mActivity.getString(R.string.phone_play_record_clear_dialog_positive), null)
                .showDialog();
    }

    /**
     * Passes the whole adapter data set along with the all-or-selected flag to the presenter.
     */
    private void deleteData(boolean deleteAll) {
        if (null != mPhoneViewHistoryPresenter) {
            mPhoneViewHistoryPresenter.deleteData(mAdapter.getData(), deleteAll);
        }
    }

    /**
     * Static so pending messages hold no strong reference to the fragment; every target is weakly
     * referenced. handleMessage calls get() on these references without null-checking them, so
     * each setter must run before its message type arrives: findView sets the adapter, tips and
     * root, and showBottomLoginPopup sets the bean before posting.
     */
    private static class CustomHandler extends Handler {
        private WeakReference<PhoneViewHistoryUi> mFragment;
        private WeakReference<CloudRecordBottomTips> mBottomTips;
        private WeakReference<PhoneViewHistoryAdapter> mViewHistoryAdapter;
        private WeakReference<LoginBean> mLoginBean;
        private WeakReference<View> mRootView;

        CustomHandler(PhoneViewHistoryUi fragment) {
            mFragment = new WeakReference<PhoneViewHistoryUi>(fragment);
        }

        void setLoginBean(WeakReference<LoginBean> loginBean) {
            DebugLog.d("PhoneViewHistoryUi", "CustomHandler#setLoginBean:", loginBean.toString());
            mLoginBean = loginBean;
        }

        void setRootView(View view) {
            mRootView = new WeakReference<>(view);
        }

        void setBottomTips(CloudRecordBottomTips bottomTips) {
            mBottomTips = new WeakReference<>(bottomTips);
        }

        void setViewHistoryAdapter(PhoneViewHistoryAdapter adapter) {
            mViewHistoryAdapter = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null != msg) {
                switch (msg.what) {
                    case MSG_UPDATE_DELETE_COUNT:
                        // Counts stay 0 if the adapter has been collected. With 3 of 10 rows
                        // selected, the bar receives updateDeleteTips(3, 10, true).
                        int deleteCount = 0;
                        int totalCount = 0;
                        if (null != mViewHistoryAdapter.get()) {
                            deleteCount = mViewHistoryAdapter.get().getDeleteCount();
                            totalCount = mViewHistoryAdapter.get().getRCCount();
                        }

                        if (null != mBottomTips.get()) {
                            mBottomTips.get().updateDeleteTips(deleteCount, totalCount, true);
                        }
                        break;
                    case MSG_LOAD_AD_VIEW:
                        // The ad is dropped if the fragment is already gone.
                        if (mFragment.get() != null) {
                            BannerAdObject object = (BannerAdObject)msg.obj;
                            mFragment.get().loadAdView(object);
                        }
                        break;
                    case MSG_SHOW_LOGIN_TIPS:
                        // The popup is shown only while the tips, root view and bean all still
                        // exist. A click sends a pingback chosen by login type, then starts login
                        // from the fragment's activity, or with null when the fragment is gone.
                        if (null != mBottomTips.get() && null != mRootView.get() && null != mLoginBean.get()) {
                            DebugLog.d("PhoneViewHistoryUi", "MSG_SHOW_LOGIN_TIPS: showBottomLoginTips");

                            mBottomTips.get().showBottomLoginTips(mRootView.get(), 0, mLoginBean.get(),
                                    new BottomLoginPopup.BottomLoginPopupListener() {
                                        @Override
                                        public void onPopupClickListener(int action, LoginType type) {
                                            DebugLog.d("PhoneViewHistoryUi", "onPopupClickListener:loginType=", type);
                                            if (type == LoginType.PHONE) {
                                                DeliverHelper.sendPingback(QyContext.sAppContext, "21", "history-oc_phone",
                                                        null, "history-oc_phone-s");
                                            } else if (type == LoginType.FINGERPRINT) {
                                                DeliverHelper.sendPingback(QyContext.sAppContext, "21", "history-oc_fingerprint",
                                                        null, "history-oc_fingerprint-s");
                                            } else if (type == LoginType.WEIXIN || type == LoginType.QQ) {
                                                DeliverHelper.sendPingback(QyContext.sAppContext, "21", "history-oc_thirdparty",
                                                        null, "history-oc_thirdparty-s");
                                            } else if (type == LoginType.NORMAL) {
                                                DeliverHelper.sendPingback(QyContext.sAppContext, "21", "history-immediately",
                                                        null, "history-immediately-s");
                                            }

                                            Util.login(mFragment.get() != null ? mFragment.get().getActivity() : null, action);
                                        }

                                        @Override
                                        public void onProtocolClickListener(String protocol) {
                                            Util.openProtocol(protocol);
                                        }
                                    });

                            // Exposure pingback for the popup, sent right after it is shown.
                            DeliverHelper.sendPingback(QyContext.sAppContext, "21", "playrecord", "login_tips", "");
                        }
                        break;
                }
            }
        }
    }

    @Override
    public boolean isAllSelected() {
        int selectDeleteCount = mAdapter == null ? 0 : mAdapter.getDeleteCount();
        int allDeleteCount = mAdapter == null ? 0 : mAdapter.getRCCount();
        return selectDeleteCount == allDeleteCount && selectDeleteCount > 0;
    }

    @Override
    public void deleteCell(final List<Integer> poses) {
        final List<Integer> childPoses = new ArrayList<>();
        for (Integer pos : poses) {
            if (pos >= ((ListView) mPtr.getContentView()).getFirstVisiblePosition() && pos <= ((ListView) mPtr.getContentView()).getLastVisiblePosition()) {
                childPoses.add(pos - ((ListView) mPtr.getContentView()).getFirstVisiblePosition());
            }
        }
        if (!StringUtils.isEmpty(childPoses)) {
            for (int position = 0; position < childPoses.size(); position++) {
                int childIndex = childPoses.get(position);
                DebugLog.d(TAG, "deleteCell: position= ", position, ", childIndex= ", childIndex);
                View view = ((ListView) mPtr.getContentView()).getChildAt(childIndex);

                View timeLayout = view.findViewById(R.id.phone_play_record_time_title);
                // When the row shows its time title, only the content part collapses, so the group
                // title stays.
                if (timeLayout != null && timeLayout.getVisibility() == View.VISIBLE) {
                    view = view.findViewById(R.id.phone_play_record_item_content_layout);
                }

                final int finalPosition = position;
                deleteCell(view, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        DebugLog.log(TAG, "onAnimationEnd: position= ", finalPosition);
                        // All collapses start together with the same 300 ms length, so only the
                        // first one's end resets the list, reloads local data and leaves edit mode
                        // once.
                        if (finalPosition == 0) {
                            mPtr.setVisibility(View.VISIBLE);
                            // Re-attaching the adapter makes the list rebuild its rows instead of
                            // reusing the collapsed views.
                            mPtr.setAdapter(mAdapter);
                            mPhoneViewHistoryPresenter.showLocalData(false);
                            exitDeleteState(false, false);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        } else {
            // If no deleted row was on screen, the list is reloaded and edit mode left right away,
            // without animation.
            mPhoneViewHistoryPresenter.showLocalData(false);
            exitDeleteState(false, false);
        }
    }

    /**
     * Collapses the row over 300 ms and reports to the listener.
     */
    private void deleteCell(View v, Animation.AnimationListener listener) {
        AnimationHelper.collapseAnimation(v, listener, 300L);
    }

    @Override
    public void getLocalDataSuccess(List<ItemEntity> data) {
        if (mAdapter != null) {
            mAdapter.setData(data);
        }
        showEmpty("getLocalDataSuccess");

        DebugLog.d("VIEW_HISTORY", TAG, " # empty page is visible? ", (mEmptyPage.getVisibility() == View.VISIBLE));
    }

    /**
     * 可见条目的勾选框产生淡入动画效果
     */
    private void checkboxFadeIAnAnimation() {
        AnimationSet animationSet = new AnimationSet(false);
        Animation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setDuration(800);
        animationSet.addAnimation(alphaAnimation);
        View checkbox = null;
        ListView listView = (ListView) mPtr.getContentView();

        for (int i = 0; i <= (listView.getLastVisiblePosition() - listView.getFirstVisiblePosition()); i++) {
            if (null != listView.getChildAt(i)) {
                checkbox = listView.getChildAt(i).findViewById(R.id.phone_play_record_item_delete_check);
            }
            if (null != checkbox) {
                checkbox.startAnimation(animationSet);
            }
        }
    }

    /**
     * Keeps the ad, gives it to the adapter's ad row, then re-runs showEmpty so an empty page can
     * also show it.
     */
    public void loadAdView(BannerAdObject object) {
        mAdObject = object;

        mAdapter.setAdvertise(mAdObject);
        showEmpty("loadAdView");
    }

    /**
     * Sends nothing without an ad and creative, or once the adapter has recorded the ad load; both
     * image callbacks send their pingback before setting that mark, so the result is reported
     * once.
     */
    public void sendAdPingback(CreativeEvent creativeEvent, AdEvent adEvent) {
        if (mAdObject == null || mAdObject.getCreativeObject() == null) {
            return;
        }

        if (mAdapter != null && !mAdapter.getAdLoad()) {
            ADTool.deliverAd(mAdObject.getAdId(), creativeEvent, -1, mAdObject.getCreativeObject().getUrl(), adEvent);
        }
    }

    /**
     * Hides the ad area when there is no ad or creative. Otherwise it shows the area, reports
     * loading, loads the creative image and shows the badge only when its flag string equals
     * "true", which must be non-null.
     */
    private void loadAdViewInEmptyPage() {
        if (null == mAdObject || mAdObject.getCreativeObject() == null) {
            mAdLayoutInEmptyPage.setVisibility(View.GONE);
            return;
        }

        DebugLog.d(TAG, "loadAdViewInEmptyPage");

        mAdLayoutInEmptyPage.setVisibility(View.VISIBLE);
        sendAdPingback(CreativeEvent.CREATIVE_LOADING, null);
        // The URL is set as the image view's tag right before the load call, which takes no URL
        // argument.
        mAdImageInEmptyPage.setTag(mAdObject.getCreativeObject().getUrl());
        DebugLog.d(TAG, "loadAdViewInEmptyPage: ad url = ", mAdObject.getCreativeObject().getUrl());
        ImageLoader.loadImage(
                mAdImageInEmptyPage, new AbstractImageLoader.ImageListener(){
                    @Override
                    public void onErrorResponse(int errorCode) {
                        // Both callbacks do nothing if no ad object is held when they run; failure
                        // hides the ad area, success reports start, and both mark the ad as
                        // loaded.
                        if (mAdObject == null) {
                            return;
                        }

                        DebugLog.i(TAG, "loadAdViewInEmptyPage : load ad image error! ", "error code = ", errorCode);
                        sendAdPingback(CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, null);

                        if (mAdLayoutInEmptyPage != null) {
                            mAdLayoutInEmptyPage.setVisibility(View.GONE);
                        }

                        mAdapter.setAdLoad(true);
                    }

                    @Override
                    public void onSuccessResponse(Bitmap response, String url) {
                        if (mAdObject == null) {
                            return;
                        }

                        DebugLog.d(TAG, "loadAdViewInEmptyPage: load ad image success!");
                        sendAdPingback(CreativeEvent.CREATIVE_SUCCESS, AdEvent.AD_EVENT_START);

                        mAdapter.setAdLoad(true);
                    }
                });
        mAdImageInEmptyPage.setOnClickListener(mAdClickListener);

        if (mAdObject.getCreativeObject().getNeedAdBadge().equals("true")) {
            mAdTipInEmptyPage.setVisibility(View.VISIBLE);
        } else {
            mAdTipInEmptyPage.setVisibility(View.GONE);
        }
    }
    /**
     * Written only by loadAdView and read by the pingback helper, the empty-page loader and the
     * click listener.
     */
    private BannerAdObject mAdObject;
    /**
     * Shared by the adapter's ad row and the empty-page image. It ignores clicks without a
     * click-through URL, sends a click pingback, and sends type "67" through ActivityRouter; any
     * other type opens the ad activity with the creative's play source, or an empty one.
     */
    private View.OnClickListener mAdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DebugLog.d(TAG, "Ad Image Click");
            if (mAdObject == null || StringUtils.isEmpty(mAdObject.getClickThroughUrl())) {
                return;
            }

            ADTool.deliverAd(mAdObject.getAdId(), null, -1, null, AdEvent.AD_EVENT_CLICK);

            DebugLog.d(TAG, "mAdObject.getClickThroughType() = ", mAdObject.getClickThroughType(),
                    ", mAdObject.getClickThroughUrl() = ", mAdObject.getClickThroughUrl());

            if (TextUtils.equals(mAdObject.getClickThroughType(), "67")) {
                ActivityRouter.getInstance().start(mActivity, mAdObject.getClickThroughUrl());
            } else {
                String playSource = mAdObject.getCreativeObject() != null ? mAdObject.getCreativeObject().getPlaySource() : "";
                ADTool.lauchADActivity(QyContext.sAppContext, mAdObject.getClickThroughUrl(),
                        mAdObject.getAdId(), playSource);
            }
        }
    };

    @Override
    public void onError() {
        if (null != mPtr) {
            mPtr.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUserTracker.stopTracking();
        DebugLog.log(TAG, "onDestroyView");
        HistoryController.removeOnRCDataChangedListener(this);
        mIncludeView = null;
        mBottomTips = null;
        QYSkinManager.getInstance().unregister(TAG);
    }

    @Override
    public void onDestroy() {
        DebugLog.log(TAG, "onDestroy");
        // The presenter is destroyed before the framework teardown.
        mPhoneViewHistoryPresenter.onDestroy();
        super.onDestroy();
    }

    /**
     * Syncs the adapter's filter checkboxes with the stored choices and shows the filter and ad
     * rows again.
     */
    private void setFilterLayoutState() {
        mAdapter.setFilterShortVideo(ViewHistoryUtils.ifFilterShortVideo(mActivity));
        mAdapter.setFilterDoneLive(ViewHistoryUtils.ifFilterDoneLive(mActivity));
        mAdapter.setHideFilterAndAd(false, false);
    }
}
