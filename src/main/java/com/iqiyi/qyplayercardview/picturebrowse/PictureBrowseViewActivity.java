/*
 * Full-screen browser for a feed's pictures, opened with intent extras: the URL list, the clicked
 * URL, optional shapes, and the wall and feed ids. onCreate reads them, picks the starting page
 * and builds the pager with a PictureAdapter, whose tap closes the activity. The save button
 * downloads the current page's URL through DownloadHelper once write-storage permission is
 * granted. When permission is missing, the request is made and the download resumes in
 * onRequestPermissionsResult. currentViewPosition is the shared index for both the counter text
 * and saving.
 */
package com.iqiyi.qyplayercardview.picturebrowse;

import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.widget.FixedViewPager;
import org.velreren.basecore.widget.ToastUtils;

public class PictureBrowseViewActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * These keys name the intent extras, though onCreate reads the same literal strings directly.
     */
    public static final String CURRENTURL = "currentUrl";
    public static final String FEED_ID = "feedId";
    public static final String FEED_IMGURLS = "urls";
    public static final String FEED_IMG_SHAPE = "shape";
    public static final String FEED_WALLID = "wallId";
    private Button mBtnSave;
    private String mCurrentClickUrl;
    private ArrayList<String> mImagePathList;
    private List<String> mImageShapes;
    private PictureAdapter mPictureAdapter;
    private TextView mTextViewCurrentViewPosition;
    private ViewPager mViewPager;
    private int currentViewPosition;
    private String mWallId;
    private String mFeedId;

    public PictureBrowseViewActivity() {
        super();
        this.mImagePathList = new ArrayList<String>();
        // Defaults that onCreate replaces with intent values before any view exists.
        this.currentViewPosition = 0;
        this.mWallId = "";
        this.mFeedId = "";
    }

    private boolean checkPermission() {
        // 0 is PackageManager.PERMISSION_GRANTED. Otherwise the request goes out with request code
        // 4, and returning false tells the caller to wait for the result callback.
        if(ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 4);
        return false;
    }

    private void dowloadResource(String url) {
        // The position becomes part of the saved file name, so each page of a feed saves to its
        // own file.
        DownloadHelper.downloadPicture(this, currentViewPosition, mWallId, mFeedId, url);
    }

    private void initView() {
        setContentView(R.layout.player_portrait_picturebrowse);
        this.getWindow().setBackgroundDrawable(null);
        this.mViewPager = (FixedViewPager) this.findViewById(R.id.view_pager);
        this.mTextViewCurrentViewPosition = (TextView) this.findViewById(R.id.image_which);
        this.mBtnSave = (Button) this.findViewById(R.id.savebtn);
        this.mBtnSave.setOnClickListener(this);
        this.mPictureAdapter = new PictureAdapter(this, mImagePathList, this.mImageShapes, false);
        this.mPictureAdapter.setListener(new PictureAdapter.IPhotoFeedListener() {
            @Override
            public void onFeedClick() {
                PictureBrowseViewActivity.this.finish();
            }
        });
        this.mViewPager.setAdapter(this.mPictureAdapter);
        // Only multi-page lists track page changes, so a single picture keeps its counter at 1/1.
        if(this.mImagePathList.size() > 1) {
            this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageScrollStateChanged(int state) {
                }

                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                public void onPageSelected(int position) {
                    PictureBrowseViewActivity.this.currentViewPosition = position;
                    // Example: page index 2 of five pictures shows "3/5".
                    PictureBrowseViewActivity.this.mTextViewCurrentViewPosition.setText(String.valueOf(
                            PictureBrowseViewActivity.this.currentViewPosition + 1) + "/" +
                            PictureBrowseViewActivity.this.mImagePathList.size());
                }
            });
        }

        this.mViewPager.setCurrentItem(this.currentViewPosition, false);
        this.mTextViewCurrentViewPosition.setText((this.currentViewPosition + 1) + "/" + this.mImagePathList.size());
    }

    public void onClick(View v) {
        if(v.getId() == R.id.savebtn) {
            if(!this.checkPermission()) {
                return;
            }

            // Guards against an empty list or an out-of-range index before the URL is read.
            if(this.currentViewPosition < 0 || this.mImagePathList.size() <= this.currentViewPosition) {
                return;
            }

            this.dowloadResource(this.mImagePathList.get(this.currentViewPosition));
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        this.mWallId = this.getIntent().getStringExtra("wallId");
        this.mFeedId = this.getIntent().getStringExtra("feedId");
        this.mImagePathList = this.getIntent().getStringArrayListExtra("urls");
        this.mCurrentClickUrl = this.getIntent().getStringExtra("currentUrl");
        // indexOf gives -1 when the clicked URL is not in the list; the pager then starts at the
        // first picture.
        this.currentViewPosition = this.mImagePathList.indexOf(this.mCurrentClickUrl);
        if(this.currentViewPosition < 0 && !this.mImagePathList.isEmpty()) {
            this.currentViewPosition = 0;
        }
        // Shapes are read before initView, which hands them to the adapter.
        this.mImageShapes = this.getIntent().getStringArrayListExtra("shape");
        this.initView();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any request code is handled the same way. A non-zero grant result shows the storage
        // toast and stops. Otherwise the same range check as onClick applies, and an empty URL is
        // also skipped, before downloading.
        if(permissions != null && permissions.length > 0 && grantResults != null && grantResults.length > 0) {
            boolean retSucc = true;
            for(int result : grantResults) {
                if(result != 0) {
                    retSucc = false;
                }
            }

            if((!retSucc && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                    "android.permission.WRITE_EXTERNAL_STORAGE")) || !retSucc) {
                ToastUtils.defaultToast(this, this.getResources().getString(R.string.sdcard_fail), 0);
                return;
            }

            if(this.currentViewPosition < 0 || this.mImagePathList.size() <= this.currentViewPosition) {
                return;
            }

            if(TextUtils.isEmpty(this.mImagePathList.get(this.currentViewPosition))) {
                return;
            }

            this.dowloadResource(this.mImagePathList.get(this.currentViewPosition));
        }
    }
}
