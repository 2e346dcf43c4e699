/*
 * Drives a loading, error and empty overlay inside a caller-supplied root view, switching child
 * visibility, tip text and a looping Lottie animation according to a LOAD_STATE. The constructor
 * looks up the progress bar and EmptyView in the root and wires the click handlers. showLoadState
 * then records the state and rearranges the views. Clicks on the root or the empty view report the
 * current state to the single registered IClickCallBack, so the callback sees whatever state the
 * last showLoadState call set. The animation plays only in error and empty-data states, and it is
 * cancelled whenever the overlay or empty view is no longer visible.
 */
package com.iqiyi.qyplayercardview.commonview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.qyplayercardview.R;

import org.velreren.android.network.share.ipv6.common.NetworkStatus;
import org.velreren.android.network.share.ipv6.common.utils.NetworkTypeUtils;
import org.velreren.basecore.widget.EmptyView;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class LoadingView
{
    /**
     * States handled by showLoadState; each constant has its own branch there, except LOADING and
     * INIT, which share one.
     */
    public enum LOAD_STATE {
        INIT,
        LOADING,
        NET_BUSY,// 网络是连接状态，但网络告忙
        NET_ERROR,// 网络没有连接
        UNKNOWN_ERROR,// 未知异常
        COMPLETE,
        EMPTY_DATA,
        TIP
    }

    private View mView;

    private View mProgressBar;

    private TextView mLoadingTips;

    private EmptyView mPlayerEmptyView;

    /**
     * Starts as INIT and is replaced on every showLoadState call, even when mView is null.
     */
    private LOAD_STATE mCurState;

    /**
     * Only one listener is held, so registering again replaces the previous one; clicks before any
     * registration are ignored.
     */
    private IClickCallBack mListener;


    public LoadingView(Context context, View rootView)
    {
        mView = rootView;
        mCurState = LOAD_STATE.INIT;
        // findView must run first, because initView attaches a listener to mPlayerEmptyView, which
        // findView assigns.
        findView();
        initView();
    }

    private LottieAnimationView lottieView;

    private void findView()
    {
        mProgressBar = mView.findViewById(R.id.progress);
        mPlayerEmptyView = (EmptyView) mView.findViewById(R.id.tips_image);
        mLoadingTips = mPlayerEmptyView.getTextView();
        // Taps on the tip text are handled here by opening the network error tips route, rather
        // than being passed to mListener.
        mLoadingTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QYIntent qyIntent = new QYIntent("iqiyi://router/net_error_tips");
                ActivityRouter.getInstance().start(mView.getContext(), qyIntent);
            }
        });

        lottieView = mPlayerEmptyView.getLottieView();
        lottieView.setAnimation("empty_animation.json");
        lottieView.setImageAssetsFolder("images/");
        lottieView.loop(true);
        // Runs on every animation frame and stops the loop once either the root or the empty view
        // is not VISIBLE, so a hidden overlay does not keep animating.
        lottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (null == mView
                        || View.VISIBLE != mView.getVisibility()
                        || null == mPlayerEmptyView
                        || View.VISIBLE != mPlayerEmptyView.getVisibility())
                {
                    if(lottieView != null && lottieView.isAnimating())
                    {
                        lottieView.cancelAnimation();
                    }
                }
            }
        });

    }

    private void initView()
    {
        // Taps anywhere on the root forward the current state without the network check that the
        // empty view's handler performs.
        mView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if (mListener != null)
                {
                    mListener.onClick(mCurState);
                }
            }
        });

        mPlayerEmptyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 无网络连接时提示，否则交给回调处理
                if (NetworkStatus.OFF == NetworkTypeUtils.getNetworkStatusFor4G(mView.getContext()))
                {
                    // With no connection a toast is shown and the callback is skipped, so the
                    // caller is not asked to reload while offline.
                    ToastUtils.defaultToast(mView.getContext(), R.string.net_no_connect);
                }
                else
                {
                    if (mListener != null)
                    {
                        mListener.onClick(mCurState);
                    }
                }
            }
        });
    }

    public LOAD_STATE getCurState()
    {
        return mCurState;
    }

    public static interface IClickCallBack
    {
        public void onClick(LOAD_STATE state);
    }

    public void registerListener(IClickCallBack onClickCallBack)
    {
        mListener = onClickCallBack;
    }

    // 如果resourceId传进来是0,则显示默认文案
    public void showLoadState(LOAD_STATE loadState)
    {
        showLoadState(loadState, 0);
    }

    /**
     * A resourceId of 0 selects each state's default string, and any other value is used as the
     * string resource to show. For example, showLoadState(NET_BUSY, 0) sets R.string.net_busy,
     * hides the progress bar, shows the empty view and starts the animation.
     */
    public void showLoadState(LOAD_STATE loadState, int resourceId)
    {
        mCurState = loadState;

        // The state is stored before this check, so getCurState reports it even when there is no
        // view to update.
        if (mView != null)
        {
            switch (mCurState)
            {
            case UNKNOWN_ERROR:
                mView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mLoadingTips.setText(resourceId == 0 ? R.string.unknown_error : resourceId);
                mLoadingTips.setVisibility(View.VISIBLE);
                mPlayerEmptyView.setVisibility(View.VISIBLE);

                lottieView.playAnimation();
                break;
            case NET_BUSY:
                mView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mLoadingTips.setText(resourceId == 0 ? R.string.net_busy : resourceId);
                mLoadingTips.setVisibility(View.VISIBLE);
                mPlayerEmptyView.setVisibility(View.VISIBLE);

                lottieView.playAnimation();
                break;
            case TIP:  // 只显示提示文案
                mView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mLoadingTips.setText(resourceId == 0 ? R.string.empty_data : resourceId);
                mLoadingTips.setVisibility(View.VISIBLE);
                // TIP shows only the text: the empty view is hidden and its animation is stopped.
                mPlayerEmptyView.setVisibility(View.GONE);
                lottieView.cancelAnimation();

                break;
            case NET_ERROR:
                mView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mLoadingTips.setText(resourceId == 0 ? R.string.net_error : resourceId);
                // Flags the empty view as a network error before it is made visible.
                mPlayerEmptyView.setNetError(true);
                mLoadingTips.setVisibility(View.VISIBLE);
                mPlayerEmptyView.setVisibility(View.VISIBLE);

                lottieView.playAnimation();

                break;
            // LOADING and INIT show the spinner. Tip text appears only for a nonzero resourceId:
            // for example, showLoadState(LOADING, id) shows the spinner together with that text,
            // while the empty view stays hidden either way.
            case LOADING:
            case INIT:
                mView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                if (resourceId == 0)
                {
                    mLoadingTips.setVisibility(View.GONE);
                    mPlayerEmptyView.setVisibility(View.GONE);
                }
                else
                {
                    mLoadingTips.setVisibility(View.VISIBLE);
                    mLoadingTips.setText(resourceId);
                    mPlayerEmptyView.setVisibility(View.GONE);
                }
                lottieView.cancelAnimation();

                break;
            case COMPLETE:  // 显示为数据加载完成的状态
                // Hiding the root hides the whole overlay. The children keep whatever visibility
                // the previous state gave them, so the next showLoadState call must set them
                // again.
                mView.setVisibility(View.GONE);
                lottieView.cancelAnimation();
                break;
            case EMPTY_DATA:  // 显示为没有回调数据的状态
                mView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mLoadingTips.setText(resourceId == 0 ? R.string.empty_data : resourceId);
                mLoadingTips.setVisibility(View.VISIBLE);
                mPlayerEmptyView.setVisibility(View.VISIBLE);
                lottieView.playAnimation();
                break;
            default:
                break;
            }
        }
    }

}
