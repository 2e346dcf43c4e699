/*
 * Shows the signed-in or guest user's liked videos in a pull-to-refresh list grouped into today,
 * last-week and earlier blocks, with an edit mode for deleting some or all entries and login
 * prompts for guests. Every display path goes through loadLocalData, which reads the model's local
 * list, regroups it with classifyByTime, hands it to the adapter and then picks the empty page or
 * the bottom login popup. Remote fetches run through loadRemoteData and GetLikeVideoCallBack,
 * which on success reload the local list rather than using the response directly. Edit mode is
 * entered by long click and left after deletion, toggling refresh, footer spacing and the bottom
 * delete bar. CustomHandler carries delete-count updates from the adapter and delayed login-popup
 * requests back onto the main thread.
 */
package org.velreren.video.like;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.CustomDialog;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.bottomtips.BottomLoginPopup;
import org.velreren.basecore.widget.bottomtips.LoginBean;
import org.velreren.basecore.widget.bottomtips.LoginType;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.WrapScrollListener;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;
import org.velreren.context.QyContext;
import org.velreren.net.HttpManager;
import org.velreren.video.PhoneCloudRecordActivity;
import org.velreren.video.like.model.LikesVideoModel;
import org.velreren.video.like.model.bean.LikeVideo;
import org.velreren.video.like.model.callback.IDeleteLikeCallback;
import org.velreren.video.like.model.callback.IDownloadLikeCallback;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.playrecord.utils.AddTimeTypeConstants;
import org.velreren.video.qycloudrecord.R;
import org.velreren.video.utils.AnimationHelper;
import org.velreren.video.utils.DeliverHelper;
import org.velreren.video.utils.Util;
import org.velreren.video.views.CloudRecordBottomTips;
import org.velreren.video.views.IUpdateLoginPopup;
import org.velreren.video.views.OnBottomDelViewClickListener;

public class PhoneLikeFragment extends Fragment implements View.OnClickListener, PtrAbstractLayout.OnRefreshListener, PhoneLikeAdapter.IItemLongClickListener, IUpdateLoginPopup, OnBottomDelViewClickListener {
    /**
     * Message code the adapter posts through mHandler; arg1 holds the number of items currently
     * selected for deletion.
     */
    public static final int MSG_UPDATE_DELETE_COUNT = 1;
    /**
     * Message code posted with a delay by showBottomLoginPopup; handling it needs the login bean
     * set through CustomHandler.setBean first.
     */
    public static final int MSG_SHOW_LOGIN_TIPS = 2;
    public final String TAG = "PhoneLikeFragment";
    private PhoneLikeAdapter mLikeAdapter;
    private List<LikeVideo> mLikeVideoList;
    /**
     * True while the list is in delete-selection mode; lifecycle reloads, pull refresh and the
     * login popup all check it so a selection is not wiped or covered.
     */
    private boolean mEditState = false;
    private View mRootView;
    private PtrSimpleRecyclerView mPtr;
    private UserTracker mUserTracker;
    private CloudRecordBottomTips mBottomTips;
    private TextView mSuspensionHeader;
    private CustomHandler mHandler;
    /**
     * Set once the view exists; setUserVisibleHint can arrive before onViewCreated, when none of
     * the views or the list are built yet.
     */
    private boolean mIfCreated = false;
    /**
     * Cleared on a download error and set again on success, so load-more stops asking for pages
     * after a failed request.
     */
    private boolean mCanLoadNextPage = true;
    /**
     * Last page confirmed by a successful download; onLoadMore treats 2 or more as the end of the
     * data.
     */
    private int mPage = 1;
    private PhoneCloudRecordActivity mActivity;
    private View mEmptyPage;
    private TextView mLoginBtnInEmptyPage;
    private TextView mHintInEmptyPage;
    private TextView mQuicklyLoginBtn;
    private View mQuicklyLoginLine;
    private TextView mQuicklyLoginText;
    private TextView mQuicklyLoginOtherWay;
    private TextView mQuicklyLoginProtocol;
    /**
     * Height added below the list (40dp converted to pixels in initView) so the bottom delete bar
     * or login popup does not cover the last rows.
     */
    private int mFootViewHeight;
    private final String RPAGE = "likerecord";
    /**
     * Tag of the last remote request, kept so cancelLastRequest can cancel it by the same value.
     */
    private String mLastRequestUrl;
    /**
     * Set on resume, on becoming visible and on update, and cleared after handleEmptyPage sends
     * its show pingback, so the empty-page pingback fires once per appearance.
     */
    private boolean mShowPingback = false;

    /**
     * Receives remote page results; it holds the fragment weakly so a response arriving after the
     * fragment is gone is dropped instead of touching released views.
     */
    public static class GetLikeVideoCallBack implements IDownloadLikeCallback<LikeVideo> {
        private WeakReference<PhoneLikeFragment> mView;
        private int page;

        public GetLikeVideoCallBack(PhoneLikeFragment my, int page) {
            this.mView = new WeakReference<>(my);
            this.page = page;
        }

        @Override
        public void onDownloadError(String msg) {
            PhoneLikeFragment my = mView.get();
            if (my == null) {
                return;
            }
            ToastUtils.defaultToast(my.getContext(), R.string.phone_my_record_toast_load_data_fail, Toast.LENGTH_SHORT);
            // Stop the refresh/load spinner and block further load-more until a later request
            // succeeds.
            my.mPtr.stop();
            my.mCanLoadNextPage = false;
        }

        @Override
        public void onDownloadSuccess(List<LikeVideo> result) {
            PhoneLikeFragment my = mView.get();
            if (result == null || my == null) {
                return;
            }

            // Page 1 and page 2 always count as having more (page 2 gives 200 <= 200). From page 3
            // on the first two tests fail and the limit 200 - (page - 1) * 100 is 0 or less, so a
            // list size can never be below it and the result is false.
            boolean hasMoreData = (page == 1) || ((page * 100 <= 200) || (result.size() < (200 - (page - 1) * 100)));

            my.mPage = page;
            // The displayed list comes from the model's local store via loadLocalData; the result
            // list itself is only used here for the null check.
            my.loadLocalData();
            my.getRemoteDataSuccess(hasMoreData);
            my.mCanLoadNextPage = true;
        }
    }

    /**
     * Fills the empty page: the hint text follows login state, and for a guest the login widgets
     * follow the login action of the activity's login bean. The bottom login popup is hidden for
     * guests because the empty page already shows a login entry.
     */
    private void handleEmptyPage() {
        mEmptyPage.setVisibility(View.VISIBLE);
        if (!Util.isLogin()) {
            mHintInEmptyPage.setText(getResources().getString(R.string.phone_like_videos_login_tips_when_login_out));
            if (null != mBottomTips) {
                mBottomTips.hideBottomLoginTips();
            }
        } else {
            mHintInEmptyPage.setText(getResources().getString(R.string.phone_like_videos_empty_tips_when_login_in));
        }

        if (!Util.isLogin() && null != mActivity && null != mActivity.mLoginBean) {
            int action = mActivity.mLoginBean.getLoginAction();

            // Action 10 shows only the plain login button; any other action shows the quick-login
            // line, text, button, other-way link and protocol instead.
            if (action == 10) {
                mLoginBtnInEmptyPage.setVisibility(View.VISIBLE);
                mQuicklyLoginLine.setVisibility(View.GONE);
                mQuicklyLoginText.setVisibility(View.GONE);
                mQuicklyLoginBtn.setVisibility(View.GONE);
                mQuicklyLoginOtherWay.setVisibility(View.GONE);
                mQuicklyLoginProtocol.setVisibility(View.GONE);

                if (mShowPingback) {
                    DeliverHelper.sendPingback(mActivity, "22", "like-immediately", "", null);
                }
            } else {
                mLoginBtnInEmptyPage.setVisibility(View.GONE);
                mQuicklyLoginLine.setVisibility(View.VISIBLE);
                mQuicklyLoginText.setVisibility(View.VISIBLE);
                mQuicklyLoginBtn.setVisibility(View.VISIBLE);
                mQuicklyLoginOtherWay.setVisibility(View.VISIBLE);
                mQuicklyLoginProtocol.setVisibility(View.VISIBLE);

                Util.buildLinkText(mQuicklyLoginProtocol, mActivity.mLoginBean.getProtocol(), Color.parseColor("#23d41e"));
                // Each of 40, 35, 27 and 28 sets its own name text, button text and pingback
                // block, with 27 and 28 sharing one block. Other action values show the
                // quick-login views with their text unchanged.
                if (action == 40) {
                    mQuicklyLoginText.setText(mActivity.mLoginBean.getUserName());
                    mQuicklyLoginBtn.setText(mActivity.getString(R.string.quickly_login_by_phone));

                    if (mShowPingback) {
                        DeliverHelper.sendPingback(mActivity, "22", "like-oc_phone", "", null);
                    }
                } else if (action == 35) {
                    mQuicklyLoginText.setText(mActivity.mLoginBean.getUserName());
                    mQuicklyLoginBtn.setText(R.string.bottom_tips_quickly_login_by_fingerprint);

                    if (mShowPingback) {
                        DeliverHelper.sendPingback(mActivity, "22", "like-oc_fingerprint", "", null);
                    }
                } else if (action == 27) {
                    mQuicklyLoginText.setText(String.format(mActivity.getString(R.string.use_some_login_way), mActivity.mLoginBean.getUserName()));
                    mQuicklyLoginBtn.setText(R.string.bottom_tips_quickly_login_by_weixin);

                    if (mShowPingback) {
                        DeliverHelper.sendPingback(mActivity, "22", "like-oc_thirdparty", "", null);
                    }
                } else if (action == 28) {
                    mQuicklyLoginText.setText(String.format(mActivity.getString(R.string.use_some_login_way), mActivity.mLoginBean.getUserName()));
                    mQuicklyLoginBtn.setText(R.string.bottom_tips_quickly_login_by_qq);

                    if (mShowPingback) {
                        DeliverHelper.sendPingback(mActivity, "22", "like-oc_thirdparty", "", null);
                    }
                }
            }

            // Clear the flag so later calls before the next resume, visibility change or update do
            // not repeat the show pingback.
            if (mShowPingback) {
                mShowPingback = false;
            }
        } else {
            // Logged in, or no login bean available: hide every login widget on the empty page.
            mLoginBtnInEmptyPage.setVisibility(View.GONE);
            mQuicklyLoginLine.setVisibility(View.GONE);
            mQuicklyLoginText.setVisibility(View.GONE);
            mQuicklyLoginBtn.setVisibility(View.GONE);
            mQuicklyLoginOtherWay.setVisibility(View.GONE);
            mQuicklyLoginProtocol.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the list, adapter, scroll-driven floating block header and empty-page widgets. It
     * needs mActivity, mHandler and mRootView, so onViewCreated must set those before calling it.
     */
    private void initView() {
        mSuspensionHeader = (TextView) mRootView.findViewById(R.id.phone_likes_suspension_header);
        mPtr = (PtrSimpleRecyclerView) mRootView.findViewById(R.id.likes_list_view);
        mPtr.setLayoutManager(new LinearLayoutManager(mActivity));
        mLikeAdapter = new PhoneLikeAdapter(mActivity, mHandler);
        mLikeAdapter.setItemClickListener(this);

        mPtr.setAdapter(mLikeAdapter);
        mPtr.setOnRefreshListener(this);
        // Keeps the floating header showing the block title of the first visible row while the
        // list scrolls.
        mPtr.addOnScrollListener(new WrapScrollListener<RecyclerView>() {
            @Override
            public void onScroll(RecyclerView recyclerView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                DebugLog.d(TAG, "firstVisibleItem = ", firstVisibleItem, ", visibleItemCount = ", visibleItemCount, ", totalItemCount = ", totalItemCount);
                int[] locationOfViewPager = new int[2];
                // The ViewPager's top on screen is the reference line: the header stays hidden
                // while the first row's top has not yet scrolled above it.
                mActivity.mViewPager.getLocationOnScreen(locationOfViewPager);


                if (firstVisibleItem < 0 || mLikeAdapter.getItemCount() <= firstVisibleItem) {
                    mSuspensionHeader.setVisibility(View.GONE);
                    return;
                } else {
                    View childView = ((RecyclerView) mPtr.getContentView()).getChildAt(0);
                    int[] location = new int[2];
                    // If there is no child view, location stays {0, 0} and the comparison below
                    // uses a top of 0.
                    if (null != childView) {
                        childView.getLocationOnScreen(location);
                    }
                    DebugLog.d(TAG, "locationOfViewPager[1] = ", locationOfViewPager[1], ", location[1] = ", location[1]);

                    // At position 0 with the first row at or below the ViewPager's top, that row's
                    // own title is still visible, so a floating copy would duplicate it.
                    if (0 == firstVisibleItem && location[1] >= locationOfViewPager[1]) {
                        mSuspensionHeader.setVisibility(View.GONE);
                        return;
                    }

                    // Every item passed through classifyByTime has a block type set, which
                    // getSuspensionTitle needs because it calls equals on it.
                    LikeVideo bean = mLikeAdapter.getData().get(firstVisibleItem);
                    if (null != bean) {
                        mSuspensionHeader.setVisibility(View.VISIBLE);
                        mSuspensionHeader.setText(getSuspensionTitle(bean.getBlockType()));
                    } else {
                        mSuspensionHeader.setVisibility(View.GONE);
                    }

                    return;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                DebugLog.d(TAG, "onScrollStateChanged: scrollState = " + newState);
            }
        });

        mEmptyPage = mRootView.findViewById(R.id.no_login_layout);
        mLoginBtnInEmptyPage = (TextView) mEmptyPage.findViewById(R.id.login_button);
        mHintInEmptyPage = (TextView) mEmptyPage.findViewById(R.id.new_empty_text);
        mQuicklyLoginLine = mEmptyPage.findViewById(R.id.line);
        mQuicklyLoginText = (TextView) mEmptyPage.findViewById(R.id.quickly_login_text);
        mQuicklyLoginBtn = (TextView) mEmptyPage.findViewById(R.id.quickly_login_button);
        mQuicklyLoginOtherWay = (TextView) mEmptyPage.findViewById(R.id.other_login_btn);
        mQuicklyLoginProtocol = (TextView) mEmptyPage.findViewById(R.id.bottom_protocol_btn);

        // Initial empty-page state from login state alone; handleEmptyPage later refines it with
        // the login bean's action.
        if (Util.isLogin()) {
            mLoginBtnInEmptyPage.setVisibility(View.GONE);
            mHintInEmptyPage.setText(getResources().getText(R.string.phone_like_videos_empty_tips_when_login_in));
        } else {
            mLoginBtnInEmptyPage.setVisibility(View.VISIBLE);
            mHintInEmptyPage.setText(getResources().getText(R.string.phone_like_videos_login_tips_when_login_out));
        }
        mLoginBtnInEmptyPage.setOnClickListener(this);

        mQuicklyLoginBtn.setOnClickListener(this);
        mQuicklyLoginOtherWay.setOnClickListener(this);
        mQuicklyLoginProtocol.setOnClickListener(this);

        mFootViewHeight = UIUtils.dip2px(mActivity, 40f);
        // Give the handler the adapter so MSG_UPDATE_DELETE_COUNT can read the total item count.
        mHandler.setLikeAdapterAdapter(mLikeAdapter);
    }

    /**
     * Requests one page of likes from the model. With no network it only shows a toast and stops
     * the spinner, so mPage and mLastRequestUrl keep their old values.
     */
    private void loadRemoteData(boolean isRefresh, int page) {
        if (NetWorkTypeUtils.getAvailableNetWorkInfo(mActivity) == null) {
            ToastUtils.defaultToast(mActivity, R.string.no_net);
            mPtr.stop();
            return;
        }

        if (isRefresh) {
            // A refresh restarts paging; the success callback sets mPage to the requested page.
            mPage = 1;
        }
        // The tag is built from mPage, which during load-more still holds the previous page
        // because the callback updates it only on success.
        mLastRequestUrl = LikesVideoModel.getDownloadUrl(mActivity, mPage);
        LikesVideoModel.getRemoteLikeVideos(getContext(), page, new GetLikeVideoCallBack(this, page));
    }

    /**
     * Shows the stored likes at once, then refreshes page 1 from the server, which reloads local
     * data again when it succeeds.
     */
    private void loadData(String from) {
        DebugLog.d(TAG, "loadData from ", from);
        loadLocalData();

        loadRemoteData(true, 1);
    }

    /**
     * Sorts the given list in place into today, last-week and earlier blocks, keeping the order
     * within each block, and marks the first and last item of each block for the adapter. Null
     * entries are dropped. The three buckets are filled before the clear below because
     * loadLocalData passes mLikeVideoList itself as dataList.
     */
    private void classifyByTime(List<LikeVideo> dataList) {
        List<LikeVideo> todayList = new ArrayList<>();
        List<LikeVideo> weekList = new ArrayList<>();
        List<LikeVideo> farTimeList = new ArrayList<>();

        for (LikeVideo bean : dataList) {
            if (bean == null) {
                continue;
            }
            // A timestamp that cannot be parsed becomes 0L, an instant far in the past, so that
            // item lands in the earlier block.
            int recordTimeRange = getRCTimeRange(StringUtils.toLong(bean.timestamp, 0L));
            if (recordTimeRange == 0) {
                bean.setBlockType("BLOCK_TODAY_STATE");
                todayList.add(bean);
            } else if (recordTimeRange == -1) {
                bean.setBlockType("BLOCK_LAST_WEEK_STATE");
                weekList.add(bean);
            } else {
                bean.setBlockType("BLOCK_TYPE_EARLIER");
                farTimeList.add(bean);
            }
        }

        // Only one block's begin and end flags are set here; a block with one item gets both on
        // the same bean.
        if (!StringUtils.isEmptyList(todayList)) {
            todayList.get(0).setBlockBegin(true);
            todayList.get(todayList.size() - 1).setBlockEnd(true);
        }
        if (!StringUtils.isEmptyList(weekList)) {
            weekList.get(0).setBlockBegin(true);
            weekList.get(weekList.size() - 1).setBlockEnd(true);
        }
        if (!StringUtils.isEmptyList(farTimeList)) {
            farTimeList.get(0).setBlockBegin(true);
            farTimeList.get(farTimeList.size() - 1).setBlockEnd(true);
        }

        mLikeVideoList.clear();
        mLikeVideoList.addAll(todayList);
        mLikeVideoList.addAll(weekList);
        mLikeVideoList.addAll(farTimeList);
    }

    /**
     * Returns 0 for the current calendar day, -1 for times after this same moment seven days ago,
     * and -2 otherwise. For example, a like from three days ago gives -1 and one from ten days ago
     * gives -2; the week test compares full timestamps, not calendar days.
     */
    private int getRCTimeRange(long time) {
        Calendar today = Calendar.getInstance();
        today.add(Calendar.DATE, 0);

        Calendar lastWeek = Calendar.getInstance();
        lastWeek.add(Calendar.DATE, -7);

        Calendar recordCalendar = Calendar.getInstance();
        recordCalendar.setTime(new Date(time));

        // 判断是否是今天的历史播放数据
        if (recordCalendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && recordCalendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
                ) {
            return 0;
        } else if (recordCalendar.compareTo(lastWeek) > 0) {
            return -1;
        } else {
            return -2;
        }
    }

    /**
     * Replaces mLikeVideoList with the model's local list, so the adapter and later callers see
     * the new list object. If every item was selected in edit mode, all reloaded items are marked
     * for deletion again so the all-selected state carries over to newly loaded items.
     */
    private void loadLocalData() {
        mLikeVideoList.clear();
        mLikeVideoList = LikesVideoModel.getLocalLikeVideos();
        if (mEditState) {
            if (isAllSelected()) {
                for (LikeVideo likeVideo : mLikeVideoList) {
                    likeVideo.inDelete = true;
                }

                mLikeAdapter.setEditState(true);
                // Resets the adapter's delete count to match the reloaded size so the delete bar
                // stays consistent.
                mLikeAdapter.setDeleteCount(mLikeVideoList.size());
            }
        }

        if (!StringUtils.isEmptyList(mLikeVideoList)) {
            classifyByTime(mLikeVideoList);
        }
        mLikeAdapter.setData(mLikeVideoList);
        showEmptyPage();
    }

    /**
     * Switches between the empty page and the list. The edit button and login popup are only
     * touched when the activity's static flag says the history tab is not the active one, since
     * that tab owns the shared title bar then.
     */
    private void showEmptyPage() {
        if (mLikeVideoList.isEmpty()) {
            mSuspensionHeader.setVisibility(View.GONE);

            if (!PhoneCloudRecordActivity.sInViewHistoryFragment) {
                mActivity.showEditBtn(false);
            }

            DebugLog.d(TAG, "handleEmptyPage invoked in showEmptyPage");
            handleEmptyPage();
        } else {
            mEmptyPage.setVisibility(View.GONE);

            if (!PhoneCloudRecordActivity.sInViewHistoryFragment) {
                mActivity.showEditBtn(true);
            }

            if (!PhoneCloudRecordActivity.sInViewHistoryFragment) {
                DebugLog.d(TAG, "showBottomLoginPopup invoked in showEmptyPage");
                showBottomLoginPopup();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.d(TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        DebugLog.d(TAG, "onCreateView");
        return inflater.inflate(R.layout.likes_main_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DebugLog.d(TAG, "onViewCreated");
        mIfCreated = true;
        mRootView = view;
        mActivity = (PhoneCloudRecordActivity) getActivity();

        mUserTracker = new UserTracker() {
            @Override
            protected void onCurrentUserChanged(UserInfo oldUserInfo, UserInfo currentUserInfo) {
                DebugLog.d(TAG, "mUserTracker.onCurrentUserChanged");
                // Hide the bottom login tips when the previous user had been logged in, so a stale
                // prompt does not stay after an account change.
                if (oldUserInfo.getUserStatus() == UserInfo.USER_STATUS.LOGIN) {
                    mBottomTips.hideBottomLoginTips();
                }
            }
        };
        mBottomTips = new CloudRecordBottomTips(mActivity);
        mHandler = new CustomHandler(mActivity, mRootView, mBottomTips);
        mLikeVideoList = new ArrayList<>();
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        DebugLog.d(TAG, "setUserVisibleHint: isVisibleToUser = ", isVisibleToUser);

        if (!mIfCreated) {
            DebugLog.d(TAG, "setUserVisibleHint return, mIfCreated  = ", mIfCreated);
            return;
        }

        if (isVisibleToUser) {
            mShowPingback = true;
            if (null != mActivity) {
                // The edit button is offered only when there is something to delete.
                mActivity.showEditBtn(!mLikeVideoList.isEmpty());
            }

            if (!mLikeVideoList.isEmpty()) {
                DebugLog.d(TAG, "showBottomLoginPopup invoked in setUserVisibleHint");
                showBottomLoginPopup();
            }

            loadData("setUserVisibleHint");
            DeliverHelper.sendPingback(mActivity, "22", RPAGE, "", "");
        } else {
            mShowPingback = false;
            if (null != mBottomTips) {
                mBottomTips.hideBottomLoginTips();
                mPtr.moveBottomUp(0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.d(TAG, "onResume");
        // The activity's static flag says the history tab is showing, so this fragment skips its
        // pingback and reload while hidden behind it.
        if (PhoneCloudRecordActivity.sInViewHistoryFragment) {
            DebugLog.d(TAG, "onResume return");
            return;
        }

        mShowPingback = true;
        DeliverHelper.deliverNewShowPingback(mActivity, RPAGE, "0");

        // A reload during edit mode would replace the list and lose the current selection.
        if (!mEditState) {
            loadData("onResume");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.d(TAG, "onPause");
        // Hide the popup and remove the bottom spacing so they are not left over when returning;
        // stop any running refresh animation.
        mShowPingback = false;
        if (null != mBottomTips) {
            mBottomTips.hideBottomLoginTips();
            mPtr.moveBottomUp(0);
        }

        mPtr.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DebugLog.d(TAG, "onDestroyView");

        mUserTracker.stopTracking();
        // After this, mBottomTips is null. Callers null-check it.
        mRootView = null;
        mBottomTips = null;
    }

    /**
     * Handles the empty page's login buttons and the title bar. A missing activity login bean
     * falls back to a mock one so a login action is always available. Login clicks pick the
     * pingback block from the same action codes as handleEmptyPage; ids not listed return without
     * a pingback.
     */
    @Override
    public void onClick(View v) {
        if (null == mActivity) {
            return;
        }

        String rseat = "";
        String block = "";
        String rpage = "";
        Context context = QyContext.sAppContext;

        int id = v.getId();
        LoginBean bean = mActivity.mLoginBean;

        if (null == bean) {
            bean = Util.mockNormalLoginBean();
        }

        if (id == R.id.login_button || id == R.id.quickly_login_button) {
            Util.login(getContext(), bean.getLoginAction());
            rpage = "21";

            if (bean.getLoginAction() == 40) {
                block = "like-oc_phone";
                rseat = "like-oc_phone-n-s";
            } else if (bean.getLoginAction() == 35) {
                block = "like-oc_fingerprint";
                rseat = "like-oc_fingerprint-n-s";
            } else if (bean.getLoginAction() == 27 || bean.getLoginAction() == 28) {
                block = "like-oc_thirdparty";
                rseat = "like-oc_thirdparty-n-s";
            } else {
                block = "like-immediately";
                rseat = "like-immediately-n-s";
            }
        } else if (id == R.id.other_login_btn) {
            Util.login(getContext(), bean.getOtherLoginAction());
            rpage = "20";
            block = RPAGE;
            rseat = "like-switch-n";
        } else if (id == R.id.phoneTitleLayout) {
            mPtr.scrollToFirstItem(true);
            // The title bar pingback is sent with the activity as context; the login paths use the
            // application context.
            context = mActivity;
            rpage = "20";
            block = RPAGE;
            rseat = "top_bar";
        } else {
            return;
        }
        DeliverHelper.sendPingback(context, rpage, block, "", rseat);
    }

    /**
     * Switches into delete-selection mode; calling it while already editing does nothing. The last
     * request is cancelled because its success callback would reload the list under the user's
     * selection. Pull refresh is disabled and the footer space is added for the delete bar.
     */
    public void enterEditState() {
        if (!mEditState) {
            mEditState = true;
            PhoneCloudRecordActivity.sInEditedState = true;

            if (null != mActivity) {
                mActivity.handleTitleBar(0);
            }

            cancelLastRequest();
            if (null != mPtr) {
                mPtr.stop();
                mPtr.getLoadView().setVisibility(View.INVISIBLE);
                mPtr.moveBottomUp(mFootViewHeight);
                mPtr.setPullRefreshEnable(false);
            }

            if (null != mLikeAdapter) {
                mLikeAdapter.setEditState(mEditState);
            }
            if (null != mBottomTips) {
                mBottomTips.showBottomDeleteTips(mRootView, this);
            }
        }
    }

    /**
     * Unlike enterEditState(), this calls mLikeAdapter and mPtr directly, so it must run while the
     * fragment still holds them.
     */
    public void exitEditState() {
        if (mEditState) {
            mEditState = false;
            PhoneCloudRecordActivity.sInEditedState = false;

            if (null != mActivity) {
                // Exiting edit mode re-enables pull refresh and load-more and clears every row's
                // delete mark through the adapter before the bottom space is removed.
                mActivity.resumeTabs();
            }

            mLikeAdapter.setEditState(false);
            mPtr.setPullLoadEnable(true);
            mPtr.setPullRefreshEnable(true);
            mLikeAdapter.resetRecyclerViewDeleteStatus();
            mPtr.moveBottomUp(0);
            if (null != mBottomTips) {
                mBottomTips.hideBottomDeleteTips();
            }

            // In edit mode showBottomLoginPopup does nothing, so the popup has to be requested
            // again here now that editing is over.
            if (!mLikeVideoList.isEmpty()) {
                DebugLog.d(TAG, "showBottomLoginPopup invoked in exitEditState");
                showBottomLoginPopup();
            }
        }
    }

    @Override
    public void onItemLongClicked(View view, int position) {
        enterEditState();
    }

    @Override
    public void onSelectAllClick() {
        DeliverHelper.sendPingback(mActivity, "20", RPAGE, null, "deleall");
        mLikeAdapter.selectOrCancelAll(true);
    }

    @Override
    public void onUnselectAllClick() {
        mLikeAdapter.selectOrCancelAll(false);
    }

    @Override
    public void onDeleteClick() {
        // The pingback carries the adapter's current selected count before the deletion starts.
        DeliverHelper.sendPingbackWithMcnt(mActivity, "20", RPAGE, null, "delete", StringUtils.toStr(mLikeAdapter.getDeleteCount(), ""));
        deleteData(false);
    }

    @Override
    public void onClearClick() {
        showClearAllDialog();
    }

    /**
     * Runs UI updates posted by the adapter and by showBottomLoginPopup. Every target is held
     * weakly so a queued or delayed message does not keep the activity or views alive; each branch
     * skips its work when a target is already gone.
     */
    private static class CustomHandler extends Handler {
        private WeakReference<PhoneLikeAdapter> mLikeAdapter;
        private WeakReference<View> mView;
        private WeakReference<LoginBean> mBean;
        private WeakReference<CloudRecordBottomTips> mBottomTips;
        private WeakReference<PhoneCloudRecordActivity> mActivity;

        public CustomHandler(PhoneCloudRecordActivity activity, View view, CloudRecordBottomTips tips) {
            this.mView = new WeakReference<View>(view);
            this.mBottomTips = new WeakReference<CloudRecordBottomTips>(tips);
            this.mActivity = new WeakReference<PhoneCloudRecordActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == msg) {
                return;
            }
            int what = msg.what;
            switch (what) {
                case MSG_UPDATE_DELETE_COUNT:
                    int count = 0;
                    int totalCount = 0;
                    // If the adapter has been collected, both counts stay 0 and the delete bar is
                    // updated with zeros.
                    if (null != mLikeAdapter.get()) {
                        count = (int) msg.arg1;
                        totalCount = mLikeAdapter.get().getItemCount();
                    }

                    if (null != mBottomTips.get()) {
                        mBottomTips.get().updateDeleteTips(count, totalCount, true);
                    }
                    break;
                case MSG_SHOW_LOGIN_TIPS:
                    if (null != mBottomTips.get() && null != mView.get() && null != mBean.get()) {
                        // The activity context is captured once here and used when the popup's
                        // login button is pressed.
                        final Context context = mActivity.get();
                        mBottomTips.get().showBottomLoginTips(mView.get(), 1, mBean.get(), new BottomLoginPopup.BottomLoginPopupListener() {
                            @Override
                            public void onPopupClickListener(int action, LoginType loginType) {
                                if (loginType == LoginType.PHONE) {
                                    DeliverHelper.sendPingback(QyContext.sAppContext, "21", "like-oc_phone", "", "like-oc_phone-s");
                                } else if (loginType == LoginType.FINGERPRINT) {
                                    DeliverHelper.sendPingback(QyContext.sAppContext, "21", "like-oc_fingerprint", "", "like-oc_fingerprint-s");
                                } else if (loginType == LoginType.WEIXIN || loginType == LoginType.QQ) {
                                    DeliverHelper.sendPingback(QyContext.sAppContext, "21", "like-oc_thirdparty", "", "like-oc_thirdparty-s");
                                } else if (loginType == LoginType.NORMAL) {
                                    DeliverHelper.sendPingback(QyContext.sAppContext, "21", "like-immediately", "", "like-immediately-s");
                                }
                                // After the pingback matching the login type, login starts with
                                // the action the popup reports.
                                Util.login(context, action);
                            }

                            @Override
                            public void onProtocolClickListener(String content) {
                                Util.openProtocol(content);
                            }
                        });

                        DeliverHelper.sendPingback(QyContext.sAppContext, "21", "likerecord", "login_tips", "");
                    }
                    break;
            }
        }

        /**
         * Must be called before MSG_SHOW_LOGIN_TIPS is handled; showBottomLoginPopup sets the bean
         * just before posting that message.
         */
        public void setBean(WeakReference<LoginBean> weakBean) {
            this.mBean = weakBean;
        }

        public void setLikeAdapterAdapter(PhoneLikeAdapter adapter) {
            this.mLikeAdapter = new WeakReference<>(adapter);
        }
    }

    /**
     * True only when the selected count equals the adapter's item count and is above zero, so an
     * empty list is never all selected. For example, 5 selected of 5 items gives true and 0 of 0
     * gives false.
     */
    public boolean isAllSelected() {
        int deleteCount = (null == mLikeAdapter ? 0 : (int) mLikeAdapter.getDeleteCount());
        int count = (null == mLikeAdapter ? 0 : mLikeAdapter.getItemCount());

        boolean isAllSelected = (deleteCount == count) && deleteCount > 0;
        return isAllSelected;
    }

    /**
     * Only for a logged-out user outside edit mode: reserves footer space now and shows the popup
     * 100 milliseconds later through the handler, using the activity's current login bean.
     */
    private void showBottomLoginPopup() {
        if (!Util.isLogin() && !mEditState) {
            mPtr.moveBottomUp(mFootViewHeight);
            mHandler.setBean(new WeakReference<>(mActivity.mLoginBean));
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_LOGIN_TIPS, 100);
        }
    }

    /**
     * Maps a block type set by classifyByTime to its time-label constant; any other string gives
     * 0. A null type throws, because equals is called on it.
     */
    public static int getSuspensionTitle(String weekType) {
        if (weekType.equals("BLOCK_TODAY_STATE")) {
            return AddTimeTypeConstants.TODAY;
        } else if (weekType.equals("BLOCK_LAST_WEEK_STATE")) {
            return AddTimeTypeConstants.LAST_WEEK;
        } else if (weekType.equals("BLOCK_TYPE_EARLIER")) {
            return AddTimeTypeConstants.EARLIER;
        }
        return 0;
    }

    /**
     * Collects every non-null item (delete all) or only the items marked inDelete with their
     * adapter positions, then asks the model to delete them. Nothing selected gives a toast and no
     * request. On success a partial delete animates the removed rows, while delete-all leaves edit
     * mode and reloads at once. On error nothing changes and edit mode stays on.
     */
    private void deleteData(final boolean isDeleteAll) {
        final List<LikeVideo> toDeleteList = new ArrayList<>();
        List<Integer> indexes = new ArrayList<>();

        List<LikeVideo> lists = mLikeAdapter.getData();
        for (int i = 0; i < lists.size(); i++) {
            LikeVideo bean = lists.get(i);
            if (bean == null) {
                continue;
            }
            if (isDeleteAll) {
                toDeleteList.add(bean);
            } else {
                if (bean.inDelete) {
                    toDeleteList.add(bean);
                    indexes.add(i);
                }
            }
        }
        // The positions are copied into a final list so the anonymous callback can use them.
        final List<Integer> positionsToDelete = new ArrayList<>();
        positionsToDelete.addAll(indexes);

        if (StringUtils.isEmptyList(toDeleteList)) {
            ToastUtils.defaultToast(mActivity, R.string.phone_download_no_choose_data);
        } else {
            LikesVideoModel.deleteLikeVideos(getContext(), isDeleteAll, toDeleteList, new IDeleteLikeCallback() {
                @Override
                public void onDeleteSuccess() {
                    if (!isDeleteAll) {
                        deleteCell(positionsToDelete);
                    } else {
                        exitEditState();
                        loadLocalData();
                    }
                }

                @Override
                public void onDeleteError(String errorMsg) {
                }
            });
        }
    }

    /**
     * Turns adapter positions into child indexes of the visible RecyclerView and collapses those
     * rows; rows off screen are skipped because they have no child view. For example, positions
     * [3, 5, 12] with visible range 2 to 8 give child indexes [1, 3]. Only the animation started
     * first (loop index 0) resets the adapter, exits edit mode and reloads the list; if no row is
     * visible that happens at once.
     */
    public void deleteCell(List<Integer> indexes) {
        List<Integer> childIndexes = new ArrayList<>();
        for (int i : indexes) {
            if (i < mPtr.getFirstVisiblePosition() || i > mPtr.getLastVisiblePosition()) {
                DebugLog.d(TAG, " mPtr.getFirstVisiblePosition() = ", mPtr.getFirstVisiblePosition(), ", mPtr.getLastVisiblePosition()", mPtr.getLastVisiblePosition());
                continue;
            }

            childIndexes.add(i - mPtr.getFirstVisiblePosition());
        }

        if (!StringUtils.isEmpty(childIndexes)) {
            for (int i = 0; i < childIndexes.size(); i++) {
                int childIndex = childIndexes.get(i);

                DebugLog.d(TAG, "deleteCell = ", i, " ,childIndex = ", childIndex);
                final int position = i;
                final View view = ((RecyclerView) mPtr.getContentView()).getChildAt(childIndex);
                // When a row also shows a block title, only its video part collapses so the title
                // remains visible during the animation.
                final View childView = view.findViewById(R.id.phone_classify_by_time_title);
                View childView2 = view;
                if (null != childView && childView.getVisibility() == View.VISIBLE) {
                    childView2 = view.findViewById(R.id.phone_video_item_layout);
                }
                AnimationHelper.collapseAnimation(childView2, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) { }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        DebugLog.d(TAG, "onAnimationEnd = " + position);

                        if (position == 0) {
                            mPtr.setVisibility(View.VISIBLE);
                            // Setting the adapter again rebinds every row, undoing the collapsed
                            // heights before the reload.
                            mPtr.setAdapter(mLikeAdapter);

                            exitEditState();
                            loadLocalData();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                }, 300);
            }
        } else {
            exitEditState();
            loadLocalData();
        }
    }

    /**
     * Asks for confirmation before removing every like; the message differs for logged-in and
     * guest users. Only the positive button deletes, via deleteData(true).
     */
    private void showClearAllDialog() {
        String rseat = "deleall_alert";
        DeliverHelper.sendPingback(mActivity, "21", RPAGE, rseat, null);

        String message = getString(Util.isLogin() ? R.string.phone_like_videos_clear_dialog_content : R.string.phone_like_videos_clear_dialog_content_for_unloginin);
        new CustomDialog.Builder(getActivity())
                .setTitle(getString(R.string.phone_view_history_clear))
                .setMessage(message)
                .setPositiveButton(QyContext.sAppContext.getString(R.string.phone_view_history_clear), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String rseat = "deleall_y";
                        int count = mLikeAdapter.getItemCount();
                        DeliverHelper.sendPingbackWithMcnt(mActivity, "20", RPAGE, null, rseat, StringUtils.toStr(count, ""));

                        deleteData(true);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .setNegativeButton(QyContext.sAppContext.getString(R.string.phone_play_record_clear_dialog_positive), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String rseat = "deleall_n";
                        DeliverHelper.sendPingback(mActivity, "20", RPAGE, null, rseat);
                    }
                }).showDialog();
    }

    @Override
    public void update(LoginBean bean) {
        DebugLog.d(TAG, "update invoked in PhoneLikeFragment");

        if (PhoneCloudRecordActivity.sInViewHistoryFragment) {
            return;
        }

        mShowPingback = true;
        if (mLikeVideoList.isEmpty()) {
            DebugLog.d(TAG, "handleEmptyPage invoked in update");
            handleEmptyPage();
        } else if (null != mBottomTips && mBottomTips.isLoginPopupShowing()) {
            DebugLog.d(TAG, "updateLoginPopup invoked in update");
            mBottomTips.updateLoginPopup(1, bean);
        } else {
            DebugLog.d(TAG, "showBottomLoginPopup invoked in update");
            showBottomLoginPopup();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        DebugLog.d(TAG, "onHiddenChanged: hidden = ", hidden);
    }

    /**
     * False stops the loader with the no-more message shown for the 500 passed in; true just stops
     * it.
     */
    public void getRemoteDataSuccess(boolean mHasMoreData) {
        if (mPtr != null) {
            if (!mHasMoreData) {
                mPtr.stopWithMessage(QyContext.sAppContext.getString(R.string.pulltorefresh_no_more), 500);
            } else {
                mPtr.stop();
            }
        }
    }

    @Override
    public void onRefresh() {
        DebugLog.d(TAG, "onRefresh");
        DeliverHelper.deliverNewShowPingback(mActivity, RPAGE, "2");
        loadRemoteData(true, 1);
    }

    @Override
    public void onLoadMore() {
        mPtr.getLoadView().setVisibility(View.VISIBLE);
        if (mPage >= 2) {
            getRemoteDataSuccess(false);
        } else {
            if (mCanLoadNextPage) {
                cancelLastRequest();
                loadRemoteData(false, mPage + 1);
            }
        }
    }

    /**
     * Cancels the in-flight request whose tag was stored by loadRemoteData; without a stored tag
     * there is nothing to cancel.
     */
    public void cancelLastRequest() {
        if (!StringUtils.isEmpty(mLastRequestUrl)) {
            HttpManager.getInstance().cancelRequestByTag(mLastRequestUrl);
        }
    }

}
