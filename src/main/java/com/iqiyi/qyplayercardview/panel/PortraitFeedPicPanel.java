/*
 * Browses the photos of a feed card item page by page and can save the current one. initData reads
 * the photo URLs, shapes, feed id and wall id from the item and starts at the page whose URL was
 * clicked. initView sets up a ViewPager with PictureAdapter and, when there is more than one
 * picture, an "n/total" counter. A page listener keeps the position and URL in step with that
 * counter. The save button checks write-storage permission and downloads the current picture
 * through DownloadHelper. Tapping a picture sends a click statistic and closes the panel, and a
 * back key always closes it.
 */
package com.iqiyi.qyplayercardview.panel;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.IOutterEventListener;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.picturebrowse.DownloadHelper;
import com.iqiyi.qyplayercardview.picturebrowse.PictureAdapter;
import com.iqiyi.qyplayercardview.util.FeedCardDataUtils;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.constants.LongyuanPingbackConstants;
import org.teldetix.video.statistic.StatisticsAnchorTool;
import org.velreren.basecore.card.model.item._B;

public class PortraitFeedPicPanel extends AbstractFloatPanel implements View.OnClickListener, IOutterEventListener {

    private ViewPager mViewPager;
    private TextView mNum;
    private List<String> mImagePathList = new ArrayList<>();
    private Button mSaveBtn;
    private PictureAdapter mPictureAdapter;
    /**
     * Index into mImagePathList of the picture on screen; it is -1 only when the list is empty and
     * the clicked URL was not found.
     */
    private int currentViewPosition = 0;
    private String mCurrentClickUrl;
    /**
     * Both ids default to "" and are passed unchanged to DownloadHelper on save.
     */
    private String wallId = "";
    private String feedId = "";
    private List<String> mImageShapes;

    public PortraitFeedPicPanel(Activity activity, int panelType, _B item) {
        super(activity, panelType);
        initData(item);
        initView();
    }

    private boolean checkPermission() {
        // When access is granted this returns true. Otherwise it asks for the permission with
        // request code 0x04 and returns false, so that save tap downloads nothing and the user
        // must tap again after granting.
        int hasPermission = ActivityCompat.checkSelfPermission(mActivity.getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
        if (hasPermission != 0) {
            return true;
        } else {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(mActivity, permissions, 0x04);
            return false;
        }
    }

    private void dowloadResource(String pictureUrl) {
        DownloadHelper.downloadPicture(mActivity, currentViewPosition, wallId, feedId, pictureUrl);
    }

    private void initData(_B item) {
        // Without an item or card nothing is read, so the list stays empty and the position stays
        // 0.
        if (item == null || item.card == null) {
            return;
        }
        mCurrentClickUrl = "";
        if (item.click_event != null && item.click_event.data != null) {
            mCurrentClickUrl = item.click_event.data.url;
        }
        if (item.card.feedData != null) {
            feedId = item.card.feedData._id;
            if (item.card.feedData.other != null) {
                wallId = item.card.feedData.other.get("wallId");
            }
        }
        if (item.card.photoUrls != null) {
            mImagePathList = item.card.photoUrls;
        }
        mImageShapes = item.card.photoShapes;

        // indexOf gives -1 when the clicked URL is not among the photos. The viewer then starts
        // at the first photo.
        currentViewPosition = mImagePathList.indexOf(mCurrentClickUrl);
        // If the list is empty the -1 from indexOf is kept, and savePicture's bounds check then
        // skips the download.
        if (currentViewPosition < 0 && !mImagePathList.isEmpty()) {
            currentViewPosition = 0;
        }
    }

    private void initView() {
        mViewPager = (ViewPager) mView.findViewById(R.id.view_pager);
        mNum = (TextView) mView.findViewById(R.id.image_which);
        mSaveBtn = (Button) mView.findViewById(R.id.savebtn);
        mSaveBtn.setOnClickListener(this);
        mPictureAdapter = new PictureAdapter(mActivity, mImagePathList, mImageShapes, true);
        mPictureAdapter.setListener(new PictureAdapter.IPhotoFeedListener() {
            @Override
            public void onFeedClick() {
                // The rpage is the half-play value when the current feed tab is 0, and
                // "paopao_tab" otherwise.
                StatisticsAnchorTool.onStatisticsClickFeedPicPanel
                        (FeedCardDataUtils.getCurrentTab() == 0 ? LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY : "paopao_tab");
                dismiss();
            }
        });
        mViewPager.setAdapter(mPictureAdapter);
        // The counter and page listener are set up only for two or more pictures; a single picture
        // hides the counter.
        if (mImagePathList.size() > 1) {
            mNum.setVisibility(View.VISIBLE);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Updating the position here makes savePicture download the picture now
                    // visible.
                    currentViewPosition = i;
                    mNum.setText((currentViewPosition + 1) + "/" + mImagePathList.size());
                    mCurrentClickUrl = mImagePathList.get(currentViewPosition);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        } else if (mImagePathList.size() == 1) {
            mNum.setVisibility(View.GONE);
        }
        // false jumps without animation. The counter is set once here; for example, start index 2
        // of 5 pictures shows "3/5".
        mViewPager.setCurrentItem(currentViewPosition, false);
        mNum.setText((currentViewPosition + 1) + "/" + mImagePathList.size());
    }


    @Override
    protected View createView() {
        return LayoutInflater.from(mActivity).inflate(R.layout.player_portrait_panel_picturebrowse, null);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onShow(boolean isShow) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.savebtn) {
            savePicture();
        }
    }

    @Override
    public boolean onOutterEvent(LocalEventConstants.Event event, Object object) {
        switch (event) {
            // Back always dismisses and is consumed, even when the panel is not showing.
            case KEY_EVENT_BACK: {
                dismiss();
                return true;
            }
        }
        return false;
    }

    @Override
    public void release() {
        // References are nulled before the base release, so nothing on this panel should be used
        // afterwards.
        mImagePathList = null;
        mImageShapes = null;
        mActivity = null;
        mView = null;
        mPictureAdapter = null;
        mCurrentClickUrl = null;
        super.release();
    }


    public void savePicture() {
        if (checkPermission()) {
            // Guards against -1 or a position past the end of the list before reading the URL.
            if (currentViewPosition >= 0 && mImagePathList.size() > currentViewPosition) {
                dowloadResource(mImagePathList.get(currentViewPosition));
            }
        }
    }
}
