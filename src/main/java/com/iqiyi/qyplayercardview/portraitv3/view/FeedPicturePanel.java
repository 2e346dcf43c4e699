/*
 * A picture-browsing panel. show(PictureParam) puts a PictureAdapter over the param's image paths
 * into a ViewPager, opens at the clicked URL, and shows an "n/total" counter when there is more
 * than one picture. Each page change updates the position, the counter and the param's current
 * URL. The save button downloads that URL after a storage permission check. A pull-down gesture or
 * a tap on a picture asks the presenter to hide the panel, and release drops the listeners and
 * references.
 */
package com.iqiyi.qyplayercardview.portraitv3.view;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.picturebrowse.DownloadHelper;
import com.iqiyi.qyplayercardview.picturebrowse.PictureAdapter;
import com.iqiyi.qyplayercardview.portraitv3.contracts.IFeedPictureContracts;
import com.iqiyi.qyplayercardview.portraitv3.model.feed.PictureParam;

import java.util.List;

import org.velreren.basecore.widget.VerticalPullDownLayoutView;

/**
 * 图片浏览面板页面
 */
public class FeedPicturePanel extends AbstractFloatPanel implements  View.OnClickListener,IFeedPictureContracts.IView {
    private ViewPager mViewPager;
    //图片索引信息展示
    private TextView mNum;
    //保存按钮
    private Button mSaveBtn;

    private IFeedPictureContracts.IPresenter mPresenter;
    private VerticalPullDownLayoutView mPullDownLayoutView;

    private int currentViewPosition = 0;
    private PictureParam mPictureParam;


    /**
     * initView looks up children in mContentView, so it runs only after the superclass
     * constructor.
     */
    public FeedPicturePanel(Activity activity){
        super(activity);
        initView();
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(mActivity).inflate(R.layout.player_portrait_panel_picturebrowse, null);
    }

    private void initView(){
        mViewPager = (ViewPager) mContentView.findViewById(R.id.view_pager);
        mNum = (TextView) mContentView.findViewById(R.id.image_which);
        mSaveBtn = (Button) mContentView.findViewById(R.id.savebtn);
        mSaveBtn.setOnClickListener(this);
        mPullDownLayoutView = (VerticalPullDownLayoutView) mContentView.findViewById(R.id.pull_view);
        VerticalPullDownLayoutView.PullDownListener pullDownListener = new VerticalPullDownLayoutView.PullDownListener() {
            @Override
            public void onTriggered() {
                if (mPresenter != null) {
                    mPresenter.hidePanel();
                }
            }
        };
        mPullDownLayoutView.setTriggerListener(pullDownListener);
    }

    /**
     * Returns true only when write-storage permission is already granted. Otherwise it requests
     * the permission with request code 4 and returns false, so that save attempt downloads
     * nothing; this method does not retry by itself.
     */
    private boolean checkPermission() {
        boolean hasPermission = ActivityCompat.checkSelfPermission(mActivity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(mActivity, permissions, 4);
        } else {
           return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mSaveBtn.getId()) {
            savePicture();
        }
    }

    /**
     * Downloads the currently shown URL, passing the page position and the wall and feed ids along
     * with it.
     */
    private void dowloadResource() {
        DownloadHelper.downloadPicture(mActivity, currentViewPosition, mPictureParam.getWallId(), mPictureParam.getFeedId(), mPictureParam.getCurrentClickUrl());
    }

    /**
     * Permission is checked first. Only then are a missing param or an empty current URL treated
     * as nothing to save.
     */
    public void savePicture() {
        if (checkPermission()) {
            if (mPictureParam == null) return;
            String originPicutrePath = mPictureParam.getCurrentClickUrl();
            if (TextUtils.isEmpty(originPicutrePath)){
                return;
            }
            dowloadResource();
        }
    }


    @Override
    public void setPresenter(IFeedPictureContracts.IPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void show(PictureParam param) {
        super.show();
        mPictureParam = param;
        // indexOf returns -1 when the clicked URL is not in the list. In that case the panel falls
        // back to the first image and stores it as the current URL, but only when the list is not
        // empty.
        currentViewPosition = param.getImagePaths().indexOf(param.getCurrentClickUrl());
        if (currentViewPosition < 0 && !param.getImagePaths().isEmpty()) {
            currentViewPosition = 0;
            param.setCurrentClickUrl(param.getImagePaths().get(0));
        }
        PictureAdapter mPictureAdapter = new PictureAdapter(mActivity, param.getImagePaths(), param.getImageShapes(), true);
        mPictureAdapter.setListener(mPhotoFeedListener);
        mViewPager.setAdapter(mPictureAdapter);
        // The counter and page listener are used only for multiple pictures; for example, position
        // 2 of 5 shows "3/5".
        if (param.getImagePaths().size() > 1) {
            mViewPager.addOnPageChangeListener(mPageChangeListener);
            mNum.setText((currentViewPosition + 1) + "/" + param.getImagePaths().size());
            mNum.setVisibility(View.VISIBLE);
        } else {
            mNum.setVisibility(View.GONE);
        }
        // Jumps straight to the starting picture without animation.
        mViewPager.setCurrentItem(currentViewPosition, false);
    }

    @Override
    public void release(){
        // References are dropped after the superclass release so the panel no longer holds the
        // presenter, the param or the listeners.
        super.release();
        mPageChangeListener = null;
        mPhotoFeedListener = null;
        mPresenter = null;
        mPictureParam = null;
        if (mPullDownLayoutView != null) {
            mPullDownLayoutView.setTriggerListener(null);
            mPullDownLayoutView = null;
        }
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        // Keeps mPictureParam's current URL in step with the visible page, so savePicture
        // downloads the picture on screen.
        @Override
        public void onPageSelected(int position) {
            currentViewPosition = position;

            mNum.setText((currentViewPosition + 1) + "/" + mPictureParam.getImagePaths().size());
            List<String> urls = mPictureParam.getImagePaths();
            mPictureParam.setCurrentClickUrl(urls.get(currentViewPosition));
            mNum.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Tapping a picture hides the panel through the presenter; nothing happens once release has
     * cleared the presenter.
     */
    private PictureAdapter.IPhotoFeedListener mPhotoFeedListener = new PictureAdapter.IPhotoFeedListener(){
        @Override
        public void onFeedClick() {
            if (mPresenter != null) {
                mPresenter.hidePanel();
            }
        }
    };
}
