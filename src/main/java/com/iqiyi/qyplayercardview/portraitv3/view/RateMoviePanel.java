/*
 * Drives a floating panel where the viewer sees a movie's aggregate score, picks and submits their
 * own rating, and then shares a rating card as an image. The presenter pushes a score response
 * into renderContent, which fills one of two stub headers and the user's rating row. Rating bar
 * changes arrive through onRatingChanged and toggle the submit button's selected state, which
 * onClick treats as the sign that a rating was chosen. showSharingContent, called through the view
 * contract, swaps the rating view for the sharing view and loads a blurred poster background.
 * Share clicks render an off-screen card to a PNG in the cache folder as a posted job, then hand
 * the file path back through View.post to a per-channel callback that calls the presenter.
 */
package com.iqiyi.qyplayercardview.portraitv3.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.portraitv3.contracts.IRateMovieContracts;
import com.iqiyi.qyplayercardview.portraitv3.utils.MovieScoreUtils;
import com.iqiyi.qyplayercardview.request.MovieRatingInfoRequest;
import com.iqiyi.qyplayercardview.view.BetterRatingBar;
import com.iqiyi.qyplayercardview.view.SimpleStripView;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.calc.BitmapUtils;
import com.velreren.baselib.utils.ui.ScreenTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.statistic.StatisticsAnchorTool;
import org.teldetix.video.utils.StorageUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;

/**
 * Acts as the view side of the rate-movie contract and also listens to its own buttons and to the
 * user rating bar, so all clicks and rating changes arrive in onClick and onRatingChanged.
 */
public class RateMoviePanel extends AbstractFloatPanel implements View.OnClickListener, IRateMovieContracts.IView, BetterRatingBar.OnRatingChangeListener {

    private static final String TAG = "RateMoviePanel";

    private View mRatingContent;
    private View mRatingCloseBtn;
    
    private View mLoadingMask;
    
    private ViewStub mHeaderWithDetail, mHeaderWithoutDetail;
    
    private TextView mCurrentRate;
    private BetterRatingBar mCurrentRatedBar;
    private TextView mCurrentRateUserNum;
    private SimpleStripView mOverNineStrip;
    private TextView mOverNinePercent;
    private SimpleStripView mOverSevenStrip;
    private TextView mOverSevenPercent;
    private SimpleStripView mOverFiveStrip;
    private TextView mOverFivePercent;
    private SimpleStripView mOverThreeStrip;
    private TextView mOverThreePercent;
    private SimpleStripView mOverOneStrip;
    private TextView mOverOnePercent;
    
    private PlayerDraweView mRatingUserAvatar;
    private TextView mRatingMovieIndex;
    private TextView mRatingValue;
    private BetterRatingBar mCurrentRatingBar;

    private View mSubmitRatingBtn;
    /**
     * Holds the last response given to renderContent; onClick writes the user's new score and
     * rated flag into it, and showSharingContent renders the share card from it, so both rely on a
     * successful render first.
     */
    private MovieRatingInfoRequest.ResponseBean mRenderData;

    private String mPlayerAddress;
    private IRateMovieContracts.IPresenter mPresenter;
    private String mVideoC1;
    private String mVideoAId;

    private View mSharingContent;
    private View mSharingCloseBtn;
    private ImageView mSharingContentBg;
    private TextView mShareToWechatFriend;
    private TextView mShareToWechatMoment;
    private View mGeneratingShareImgLoading;

    private static final String SHARE_IMG_FILE_NAME = "my_movie_rating.png";
    /**
     * One fixed path under the app cache folder, so each share overwrites the previous image file.
     */
    private String mShareImgFilePath;
    private RatingMovieInfoCard mRatingMovieInfoCard;

    /**
     * The web URL is read before initView because initView passes mPlayerAddress to the
     * RatingMovieInfoCard constructor; it stays null when there is no current video object.
     */
    public RateMoviePanel(Activity activity, int playerId, IRateMovieContracts.IPresenter presenter) {
        super(activity);
        PlayerVideoInfo currentPlayVideoTObj = PlayerDataCenter.getInstance(playerId).getCurrentPlayVideoTObj();
        if (currentPlayVideoTObj != null) {
            mPlayerAddress = currentPlayVideoTObj.getWebUrl();
        }
        initView();
        this.mPresenter = presenter;

        // The category, album and tv ids are captured once here and sent with the submit
        // statistics and every share request.
        mVideoC1 = String.valueOf(PlayerDataCenter.getInstance(playerId).getCurrentPlayVideoCid());
        mVideoAId = PlayerDataCenter.getInstance(playerId).getCurrentPlayVideoAlbumId();
        mVideoTvId = PlayerDataCenter.getInstance(playerId).getCurrentPlayVideoTvId();

        mShareImgFilePath = StorageUtils.getCacheFolderPath(activity) + File.separator
                + "app" + File.separator
                + "player" + File.separator
                + "sharepics" + File.separator + SHARE_IMG_FILE_NAME;
    }

    @Override
    protected View createView() {
        // Inflated with a null root, so the layout's root attributes are not resolved against any
        // parent at this point.
        return LayoutInflater.from(mActivity).inflate(R.layout.panel_rate_movie, null, false);
    }

    /**
     * Generic lookup in the panel's content view; the result is cast to the type of the receiving
     * field, so an id bound to a different view class fails with ClassCastException at that
     * assignment.
     */
    private <T extends View> T findViewById(int viewId) {
        return mContentView.findViewById(viewId);
    }

    /**
     * Only one of the two header stubs is used per call, chosen by whether the score carries a
     * star breakdown.
     */
    private void initHeader(boolean withRateDetail) {
        if (withRateDetail) {
            // A ViewStub loses its parent once inflated and a second inflate throws, so the parent
            // check lets renderContent run more than once; the lookups below find the already
            // inflated views either way.
            if (mHeaderWithDetail.getParent() != null) {
                mHeaderWithDetail.inflate();
            }
            mCurrentRate = findViewById(R.id.movie_rate_num_with_detail);
            mCurrentRatedBar = findViewById(R.id.movie_rate_current_rating);
            mCurrentRateUserNum = findViewById(R.id.movie_rate_user_count);
            mOverNineStrip = findViewById(R.id.movie_rate_over_nine_strip);
            mOverNinePercent = findViewById(R.id.movie_rate_over_nine_percent);
            mOverSevenStrip = findViewById(R.id.movie_rate_over_seven_strip);
            mOverSevenPercent = findViewById(R.id.movie_rate_over_seven_percent);
            mOverFiveStrip = findViewById(R.id.movie_rate_over_five_strip);
            mOverFivePercent = findViewById(R.id.movie_rate_over_five_percent);
            mOverThreeStrip = findViewById(R.id.movie_rate_over_three_strip);
            mOverThreePercent = findViewById(R.id.movie_rate_over_three_percent);
            mOverOneStrip = findViewById(R.id.movie_rate_over_one_strip);
            mOverOnePercent = findViewById(R.id.movie_rate_over_one_percent);
        } else {
            if (mHeaderWithoutDetail.getParent() != null) {
                mHeaderWithoutDetail.inflate();
            }
            // Without detail only the score text exists, so the breakdown fields stay null and
            // renderContent touches them only under isWithDetail.
            mCurrentRate = findViewById(R.id.movie_rate_num_without_detail);
        }
    }

    /**
     * Binds the views that exist from the start; header views live inside stubs and are bound
     * later by initHeader.
     */
    private void initView() {
        mRatingContent = findViewById(R.id.rating_content);
        mRatingCloseBtn = findViewById(R.id.panel_close_btn);
        mLoadingMask = findViewById(R.id.panel_loading_mask);
        
        mHeaderWithDetail = findViewById(R.id.panel_header_rate_movie_with_detail);
        mHeaderWithoutDetail = findViewById(R.id.panel_header_rate_movie_without_detail);

        mRatingUserAvatar = findViewById(R.id.movie_rate_user_avatar);
        mRatingMovieIndex = findViewById(R.id.movie_rate_text_next_to_avatar);
        mRatingValue = findViewById(R.id.movie_rate_rating_text);
        mCurrentRatingBar = findViewById(R.id.movie_rate_rating_bar);
        mSubmitRatingBtn = findViewById(R.id.movie_rate_submit_btn);
        
        mRatingCloseBtn.setOnClickListener(this);
        mSubmitRatingBtn.setOnClickListener(this);

        mCurrentRatingBar.setIOnRating(this);
        mCurrentRatingBar.setEnableSwipeRate(true);

        mSharingContent = findViewById(R.id.rating_result);        
        mSharingCloseBtn = findViewById(R.id.movie_rate_share_content_close_btn);
        mSharingContentBg = findViewById(R.id.movie_rate_share_blur_bg);
        // The info card receives the sharing container and the player web URL; it is later drawn
        // into the share image.
        mRatingMovieInfoCard = new RatingMovieInfoCard(mSharingContent, mPlayerAddress);
        mShareToWechatFriend = findViewById(R.id.share_to_wechat_friend);
        mShareToWechatMoment = findViewById(R.id.share_to_wechat_moment);
        mGeneratingShareImgLoading = findViewById(R.id.generating_share_img_mask);

        mSharingCloseBtn.setOnClickListener(this);
        mShareToWechatFriend.setOnClickListener(this);
        mShareToWechatMoment.setOnClickListener(this);
        // Setting a listener makes the loading mask clickable, and onClick has no branch for it,
        // so taps on the mask do nothing instead of reaching the share buttons beneath it.
        mGeneratingShareImgLoading.setOnClickListener(this);
    }

    /**
     * Rounds the share to one decimal place: for 37 of 120 votes, 1000 * 37 / 120 is 308.33,
     * rounded to 308, divided by 10 gives 30.8. The returned value lets the caller derive the last
     * bucket.
     */
    private float renderStripPercent(long number, long totalNumber, SimpleStripView strip, TextView percentText) {
        float percent = Math.round(1000f * number / totalNumber) / 10f;
        strip.setPercent(percent);
        percentText.setText(mActivity.getString(R.string.movie_rating_rate_percent, percent));
        return percent;
    }

    private void showGetContentFailed() {
    }

    @Override
    public void renderContent(MovieRatingInfoRequest.ResponseBean response) {
        // Stops responses that arrive after the panel was released from touching its views.
        if (isReleased()) {
            return;
        }

        // A null or non-OK response, or a missing activity, goes to showGetContentFailed and
        // returns before any view or mRenderData is changed.
        if (response == null || !response.isOK() || mActivity == null) {
            showGetContentFailed();
            return;
        }

        mRenderData = response;

        // 设置顶部区域
        initHeader(mRenderData.getScore().isWithDetail());
        if (mRenderData.getScore().isWithDetail()) {
            // The aggregate score is truncated to an int for the bar, so 8.7 fills 8 units while
            // the text further down shows the full value.
            mCurrentRatedBar.setCurrentRating((int) mRenderData.getScore().getSnsScore());
            mCurrentRateUserNum.setText(mActivity.getString(R.string.movie_rating_rated_user_count, mRenderData.getScore().getStarNumberInfo().getStarTotalNumFormat()));
            MovieRatingInfoRequest.ResponseBean.Score.StarNumberInfo starNumberInfo = mRenderData.getScore().getStarNumberInfo();
            // Star counts map to score ranges: five stars to over nine, four to over seven, three
            // to over five, two to over three.
            float moreThanNineScore = renderStripPercent(starNumberInfo.getFiveStarNum(), starNumberInfo.getStarTotalNum(), mOverNineStrip, mOverNinePercent);
            float moreThanSevenScore = renderStripPercent(starNumberInfo.getFourStarNum(), starNumberInfo.getStarTotalNum(), mOverSevenStrip, mOverSevenPercent);
            float moreTahnFiveScore = renderStripPercent(starNumberInfo.getThreeStarNum(), starNumberInfo.getStarTotalNum(), mOverFiveStrip, mOverFivePercent);
            float moreThanThreeScore = renderStripPercent(starNumberInfo.getTwoStarNum(), starNumberInfo.getStarTotalNum(), mOverThreeStrip, mOverThreePercent);
            // The lowest bucket is whatever the four rounded shares leave, so the five strips add
            // up to 100: with 30.8, 25.0, 20.1 and 14.6 it gets 9.5.
            float moreThanOneScore = 100 - moreThanNineScore - moreThanSevenScore - moreTahnFiveScore - moreThanThreeScore;
            mOverOneStrip.setPercent(moreThanOneScore);
            mOverOnePercent.setText(mActivity.getString(R.string.movie_rating_rate_percent, moreThanOneScore));
        }
        // mCurrentRate is bound by initHeader in both branches, so this line depends on the header
        // step above running first.
        mCurrentRate.setText(mActivity.getString(R.string.movie_rating_rate_value, mRenderData.getScore().getSnsScore()));

        mRatingUserAvatar.setImageURI(PlayerPassportUtils.getUserIcon());
        if (mRenderData.getScore().isUserFirstRate()) {
            mRatingMovieIndex.setText(mActivity.getString(R.string.movie_rating_user_first_rate_count));
        } else {
            mRatingMovieIndex.setText(mActivity.getString(R.string.movie_rating_user_rate_count, mRenderData.getScore().getUserScoreCount()));
        }

        // Prefills the user's own bar with their previous score truncated to an int; a score above
        // zero also switches the button to the update label.
        mCurrentRatingBar.setCurrentRating((int) mRenderData.getScore().getUserMovieScore());
        mLoadingMask.setVisibility(View.GONE);
        if (mRenderData.getScore().getUserMovieScore() > 0) {
            ((TextView)mSubmitRatingBtn).setText(R.string.land_score_movie_update);
        } else {
            ((TextView)mSubmitRatingBtn).setText(R.string.movie_rating_submit_text);
        }
        // Reset last, after the bar is prefilled, so a submit needs a rating change reported
        // through onRatingChanged after this render.
        mSubmitRatingBtn.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        // The selected flag, set only by onRatingChanged, and the network are checked first; only
        // then is the shared bean updated and announced before the request goes out.
        if (v == mSubmitRatingBtn) { // 提交评分
            if (!mSubmitRatingBtn.isSelected()) {
                ToastUtils.defaultToast(mActivity, R.string.movie_rating_you_didnt_rate_yet, Toast.LENGTH_LONG);
                return;
            }

            // 已选择评分，先检查网络状况
            if (!NetWorkTypeUtils.isNetAvailable(mActivity)) {
                ToastUtils.defaultToast(mActivity, R.string.movie_rating_your_rate_failed, Toast.LENGTH_LONG);
                return;
            }

            // The score is written into mRenderData so the listeners notified below and the share
            // card later see the new value.
            int userMovieScore = mCurrentRatingBar.getCurrentRating();
            mRenderData.getScore().setUserMovieScore(userMovieScore);
            mRenderData.setHasRatedThis(true);

            // 提交之前先通知外界数据
            mPresenter.notifyOutsideNewBean(mRenderData);
            // 提交评分，网络请求
            mPresenter.submitMyRating(mRenderData.getVideo().getTvId(), mCurrentRatingBar.getCurrentRating());

            // 提交后的反馈
            if (MovieScoreUtils.isFirstDoneRatingMovieTaskOneDay(mActivity)) {
                ToastUtils.defaultToast(mActivity, R.string.movie_rating_your_rate_success_day_first, Toast.LENGTH_LONG);
            } else {
                ToastUtils.defaultToast(mActivity, R.string.movie_rating_your_rate_success, Toast.LENGTH_LONG);
            }
            StatisticsAnchorTool.onClickMovieRatingSubmit();
            StatisticsAnchorTool.onClickMovieRatingSubmitRecommend(false, userMovieScore, mVideoC1, mVideoAId, mVideoTvId);
        } else if (v == mRatingCloseBtn || v == mSharingCloseBtn) { // 关闭面板
            mPresenter.hidePanel();
            StatisticsAnchorTool.onClickMovieRatingClose();
        } else if (v == mShareToWechatFriend) { // 分享给微信好友
            // The loading mask fades in first; the matching callback fades it out once the image
            // path comes back.
            showOrHideShareImgGeneratingLoading(true);
            generateShareImgPath(mGotShareImgForWechatFriend, mSharingContentBg.getDrawable());
        } else if (v == mShareToWechatMoment) { // 分享到微信朋友圈
            showOrHideShareImgGeneratingLoading(true);
            generateShareImgPath(mGotShareImgForWechatMoment, mSharingContentBg.getDrawable());
        }
    }

    @Override
    public void onRatingChanged(int currentIndex, int rateVal) {
        // Any positive value marks the submit button selected, which onClick uses as the rated
        // flag; zero or less clears it.
        if (rateVal > 0) {
            mSubmitRatingBtn.setSelected(true);
            String desc = "";
            // Values 1-2, 3-4 and 5-6 share a star label, while 7, 8, 9 and 10 each get their own;
            // rateVal 5 uses the three-star text, and a value above 10 leaves desc empty.
            if (rateVal <= 2) {
                desc = mActivity.getString(R.string.movie_rating_one_star);
            } else if (2 < rateVal && rateVal <= 4) {
                desc = mActivity.getString(R.string.movie_rating_two_star);
            } else if (4 < rateVal && rateVal <= 6) {
                desc = mActivity.getString(R.string.movie_rating_three_star);
            } else if (6 < rateVal && rateVal <= 7) {
                desc = mActivity.getString(R.string.movie_rating_seven_score);
            } else if (7 < rateVal && rateVal <= 8) {
                desc = mActivity.getString(R.string.movie_rating_eight_score);
            } else if (8 < rateVal && rateVal <= 9) {
                desc = mActivity.getString(R.string.movie_rating_nine_score);
            } else if (9 < rateVal && rateVal <= 10) {
                desc = mActivity.getString(R.string.movie_rating_ten_score);
            }
            // Value text and label are joined by two spaces; size and color switch between the
            // rated and unrated styles.
            mRatingValue.setText(mActivity.getString(R.string.movie_rating_user_rate_value, rateVal) + "  " + desc);
            mRatingValue.setTextSize(18f);
            mRatingValue.setTextColor(Color.parseColor("#ff7646"));
        } else {
            mSubmitRatingBtn.setSelected(false);
            mRatingValue.setText(mActivity.getString(R.string.movie_rating_no_value));
            mRatingValue.setTextSize(12f);
            mRatingValue.setTextColor(Color.parseColor("#f6bc41"));
        }
    }

    @Override
    public void showLoading() {
        // Same release guard as renderContent; the mask is hidden again only by a successful
        // render.
        if (isReleased()) {
            return;
        }
        mLoadingMask.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the share image in a job posted through JobManagerUtils under TAG and reports the
     * path back through View.post on the sharing view.
     */
    private void generateShareImgPath(final IGotShareImg callback, final Drawable blurDrawable) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                // 1．处理毛玻璃背景图片
                View shareContent = LayoutInflater.from(mSharingContent.getContext())
                        .inflate(R.layout.share_card_movie_rating, null, false);
                // The share card is inflated without a parent and never attached; it exists only
                // to be measured, laid out and drawn into a bitmap.
                ImageView blurBgIv = shareContent.findViewById(R.id.share_card_movie_rating_blur_bg);
                blurBgIv.setImageDrawable(blurDrawable);

                // 对评分信息卡片截图
                View info = mRatingMovieInfoCard.getAllContent();
                // Snapshots the info card at its current on-screen size, so it must already be
                // laid out; a zero width or height makes createBitmap throw
                // IllegalArgumentException.
                Bitmap infoBm = Bitmap.createBitmap(info.getWidth(), info.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas infoCanvas = new Canvas(infoBm);
                info.draw(infoCanvas);
                ((ImageView)shareContent.findViewById(R.id.share_card_info)).setImageBitmap(infoBm);

                // 2．对分享的视图截图，并保存
                int screenWidth = ScreenTool.getWidth(QyContext.sAppContext);
                int screenHeight = ScreenTool.getHeight(QyContext.sAppContext);
                Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas(bm);
                // An unattached view has no size until measured, so it is forced to exactly screen
                // width and height before layout and draw.
                shareContent.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.EXACTLY));
                shareContent.layout(0, 0, screenWidth, screenHeight);
                shareContent.draw(bitmapCanvas);
                FileOutputStream fosToShareFile = null;
                try {
                    File file = new File(mShareImgFilePath);
                    File dirFile = file.getParentFile();
                    // Creates the sharepics directory chain on first use and deletes any older
                    // image so the new PNG replaces it.
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                    if (file.exists()) {
                        file.delete();
                    }
                    fosToShareFile = new FileOutputStream(mShareImgFilePath);
                    // PNG is lossless, so the quality argument 95 has no effect on the output.
                    bm.compress(Bitmap.CompressFormat.PNG, 95, fosToShareFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (fosToShareFile != null) {
                        try {
                            fosToShareFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The callback is posted whether or not the write succeeded, so the presenter
                // receives the path and the mask fades out even after a FileNotFoundException.
                mSharingContent.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onGotShareImgPath(mShareImgFilePath);
                    }
                });
            }
        }, TAG);
    }

    /**
     * Both directions animate alpha over 300 ms on the view's shared ViewPropertyAnimator.
     */
    private void showOrHideShareImgGeneratingLoading(boolean show) {
        DebugLog.i(TAG, "ShareImgGeneratingLoading ", show, " ", System.currentTimeMillis(), " ");
        ViewPropertyAnimator alphaAnimator;
        if (show) {
            mGeneratingShareImgLoading.setVisibility(View.VISIBLE);
            alphaAnimator = mGeneratingShareImgLoading.animate().alpha(1).setDuration(300);
            // Clears a hide listener left by an earlier call, which would otherwise set the mask
            // GONE at the end of this fade-in.
            alphaAnimator.setListener(null);
        } else {
            alphaAnimator = mGeneratingShareImgLoading.animate().alpha(0).setDuration(300);
            // Visibility becomes GONE only after the fade-out ends, so the mask stays on screen
            // during the 300 ms.
            alphaAnimator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mGeneratingShareImgLoading.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Receives the saved share image path; the implementations in this class forward it to the
     * presenter with a channel code.
     */
    public interface IGotShareImg {
        void onGotShareImgPath(String path);
    }

    @Override
    public void showSharingContent() {
        if (isReleased()) {
            return;
        }
        // The card reports the poster through a callback; the visibility switch below does not
        // wait for it.
        mRatingMovieInfoCard.renderWithData(mRenderData, PlayerPassportUtils.getUserIcon(), PlayerPassportUtils.getUserName(), new RatingMovieInfoCard.IGotPosterBitmap() {
            @Override
            public void onGotPosterBitmap(final Bitmap posterBitmap) {
                if (posterBitmap != null) {
                    JobManagerUtils.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            int w = posterBitmap.getWidth();
                            int h = posterBitmap.getHeight();
                            Matrix matrix = new Matrix();
                            // Scales to a 160 by 90 bitmap so the blur with radius 50 runs on a
                            // small fixed size: a 640 by 360 poster gets factors 0.25 and 0.25.
                            matrix.postScale((float) 160/w, (float) 90/h);
                            final Bitmap blurBitmap = BitmapUtils.createBlurBitmap(Bitmap.createBitmap(posterBitmap, 0, 0, w, h, matrix, true), 50);
                            // The ImageView is updated through View.post so the drawable is set on
                            // the UI thread.
                            mSharingContentBg.post(new Runnable() {
                                @Override
                                public void run() {
                                    mSharingContentBg.setImageDrawable(new BitmapDrawable(mSharingContentBg.getResources(), blurBitmap));
                                }
                            });
                        }
                    }, TAG);
                }
            }
        });

        // Swapping visibility replaces the rating view with the sharing view in the same panel.
        mSharingContent.setVisibility(View.VISIBLE);
        mRatingContent.setVisibility(View.GONE);
    }

    private String mVideoTvId;

    /**
     * The three callbacks differ only in the code passed to shareMyRating; each also fades the
     * loading mask out.
     */
    private IGotShareImg mGotShareImgForPaopao = new IGotShareImg() {
        @Override
        public void onGotShareImgPath(String path) {
            mPresenter.shareMyRating(path, 0, mVideoC1, mVideoAId, mVideoTvId);
            showOrHideShareImgGeneratingLoading(false);
        }
    };

    private IGotShareImg mGotShareImgForWechatFriend = new IGotShareImg() {
        @Override
        public void onGotShareImgPath(String path) {
            mPresenter.shareMyRating(path, 1, mVideoC1, mVideoAId, mVideoTvId);
            showOrHideShareImgGeneratingLoading(false);
        }
    };

    private IGotShareImg mGotShareImgForWechatMoment = new IGotShareImg() {
        @Override
        public void onGotShareImgPath(String path) {
            mPresenter.shareMyRating(path, 2, mVideoC1, mVideoAId, mVideoTvId);
            showOrHideShareImgGeneratingLoading(false);
        }
    };
}
