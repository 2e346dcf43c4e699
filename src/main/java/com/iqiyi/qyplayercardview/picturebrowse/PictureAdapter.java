/*
 * Supplies the ViewPager pages of a picture browser, one page per URL. Each page inflates a layout
 * holding a progress view, a PhotoView and a ZoomableDraweeView. It shows one of the two image
 * views according to the shape string at the same position, loads the image into it and hides the
 * progress view when loading ends. Taps on either view go to the single IPhotoFeedListener set
 * with setListener. The inflated view itself is the page key, which isViewFromObject compares and
 * destroyItem removes.
 */
package com.iqiyi.qyplayercardview.picturebrowse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import androidx.viewpager.widget.PagerAdapter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.iqiyi.qyplayercardview.R;
import org.velreren.basecore.widget.ZoomableDraweeView;
import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.CircleLoadingView;

public class PictureAdapter extends PagerAdapter {
    private Context mContext;
    private IPhotoFeedListener mListener;
    private boolean misPanel;
    private List<String> urlList;
    private LayoutInflater inflater;
    /**
     * Parallel to urlList: when not null, it needs an entry for every position, and each entry is
     * parsed as an integer shape.
     */
    private List<String> shapes;

    public PictureAdapter(Context context, List<String> urlList, List<String> shapes, boolean isPanel) {
        super();
        this.urlList = urlList;
        this.shapes = shapes;
        mContext = context;
        inflater = LayoutInflater.from(context);
        misPanel = isPanel;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((View) object));
    }

    @Override
    public int getCount() {
        // The page count comes from urlList alone, which must not be null.
        return urlList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.player_portrait_picturebrowse_item, null);
        final CircleLoadingView progress = (CircleLoadingView) view.findViewById(R.id.progress);
        final PhotoView photoView = (PhotoView) view.findViewById(R.id.feed_full_image);
        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
        photoView.setScaleType(scaleType);
        final ZoomableDraweeView gifView = (ZoomableDraweeView) view.findViewById(R.id.feed_gif_image);
        // A missing shapes list, or an entry that toInt turns into its default, leaves -1, which
        // takes the photo view branch.
        int pic_shape = -1;
        if(shapes != null) {
            pic_shape = StringUtils.toInt(shapes.get(position), -1);
        }

        // Shapes 7 and 8 are shown in the drawee view, all others in the photo view
        if(7 == pic_shape || 8 == pic_shape) {
            photoView.setVisibility(View.GONE);
            gifView.setVisibility(View.VISIBLE);
            gifView.setImageURI(Uri.parse(urlList.get(position)), new BaseControllerListener() {
                @Override
                public void onFailure(String id, Throwable throwable) {
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    progress.setVisibility(View.GONE);
                }
            });
            // Returning true from onDoubleTapEvent consumes double taps here. A confirmed single
            // tap reports onFeedClick when a listener is set.
            gifView.setTapListener(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTapEvent(MotionEvent event) {
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent event) {
                    if(mListener != null) {
                        mListener.onFeedClick();
                    }
                    return true;
                }
            });
        } else {
            photoView.setVisibility(View.VISIBLE);
            gifView.setVisibility(View.GONE);
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    if(mListener != null) {
                        mListener.onFeedClick();
                    }
                }
            });

            // Panel pages get a DefaultOnDoubleTapListener built with needDoubleTap false, so its
            // double tap returns false while single taps still reach the photo and view tap
            // listeners. Other pages pass null.
            photoView.setOnDoubleTapListener(misPanel
                    ? new DefaultOnDoubleTapListener(photoView.getIPhotoViewImplementation(), false)
                    : null);

            ImageLoader.loadImage(mContext, urlList.get(position), new AbstractImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(int errCode) {
                    progress.setVisibility(View.GONE);
                    photoView.setImageResource(R.drawable.player_feed_default_image_bg);
                }

                @Override
                public void onSuccessResponse(Bitmap bitmap, String url) {
                    // A null bitmap leaves the progress view showing.
                    if(bitmap == null) {
                        return;
                    }

                    // Scale down bitmaps with a side larger than 4096 px
                    if(bitmap.getHeight() > 4096 || bitmap.getWidth() > 4096) {
                        // Example: an 8192 by 2048 bitmap gives ratios 0.5 and 2. The larger
                        // ratio, 2, is used, so the copy is 4096 by 1024 and keeps its aspect
                        // ratio.
                        float ratio = (float) bitmap.getWidth() * 1f / 4096;
                        ratio = Math.max((float) bitmap.getHeight() * 1f / 4096, ratio);
                        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / ratio),
                                (int) (bitmap.getHeight() / ratio), true);
                    }
                    progress.setVisibility(View.GONE);
                    photoView.setImageBitmap(bitmap);
                }
            }, true);
        }
        container.addView(view);
        return view;


    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setListener(IPhotoFeedListener feedlistener) {
        // A null argument is ignored, so a listener once set stays in place.
        if(feedlistener != null) {
            mListener = feedlistener;
        }
    }

    public interface IPhotoFeedListener {
        void onFeedClick();
    }

}
