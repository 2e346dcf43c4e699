package com.iqiyi.qyplayercardview.portraitv3.view;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.request.MovieRatingInfoRequest;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

/**
 * The card of the user's rating that is shared: the movie's poster, title, tags and the user's
 * score, the user's icon and name, and the address of the video. It is laid into the rating
 * result view of the rate panel; the poster, once loaded, is handed to the caller (which blurs it
 * for the background).
 */
public class RatingMovieInfoCard {
    private final View mAllContent;
    private final String mPlayerAddress;

    public interface IGotPosterBitmap {
        void onGotPosterBitmap(Bitmap posterBitmap);
    }

    public RatingMovieInfoCard(View root, String playerAddress) {
        mPlayerAddress = playerAddress;
        if (root instanceof ViewGroup) {
            mAllContent = LayoutInflater.from(root.getContext())
                    .inflate(R.layout.player_rating_movie_info_card, (ViewGroup) root, false);
            ((ViewGroup) root).addView(mAllContent);
        } else {
            mAllContent = root;
        }
    }

    /** The whole card, as it is captured for the share picture. */
    public View getAllContent() {
        return mAllContent;
    }

    /**
     * Fills the card. The poster is loaded from the video's big poster url (else the small one);
     * the callback gets the bitmap, or null when there is none or it failed.
     */
    public void renderWithData(MovieRatingInfoRequest.ResponseBean data, String userIcon, String userName,
                               final IGotPosterBitmap callback) {
        if (data == null || mAllContent == null) {
            if (callback != null) {
                callback.onGotPosterBitmap(null);
            }
            return;
        }
        MovieRatingInfoRequest.ResponseBean.Video video = data.getVideo();
        MovieRatingInfoRequest.ResponseBean.Score score = data.getScore();
        setText(R.id.rating_info_title, video != null ? video.getTitle() : "");
        setText(R.id.rating_info_tags, video != null && video.getTags() != null ? TextUtils.join(" / ", video.getTags()) : "");
        setText(R.id.rating_info_score, score != null ? String.valueOf(score.getUserMovieScore()) : "");
        setText(R.id.rating_info_user_name, userName);
        setText(R.id.rating_info_address, mPlayerAddress);

        ImageView iconView = mAllContent.findViewById(R.id.rating_info_user_icon);
        if (iconView != null && !TextUtils.isEmpty(userIcon)) {
            iconView.setTag(userIcon);
            ImageLoader.loadImage(iconView);
        }

        final ImageView posterView = mAllContent.findViewById(R.id.rating_info_poster);
        String posterUrl = null;
        if (video != null) {
            posterUrl = !TextUtils.isEmpty(video.getPosterUrlBig()) ? video.getPosterUrlBig() : video.getPosterUrlSmall();
        }
        if (TextUtils.isEmpty(posterUrl)) {
            if (callback != null) {
                callback.onGotPosterBitmap(null);
            }
            return;
        }
        ImageLoader.loadImage(mAllContent.getContext(), posterUrl, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String url) {
                if (posterView != null && bitmap != null) {
                    posterView.setImageBitmap(bitmap);
                }
                if (callback != null) {
                    callback.onGotPosterBitmap(bitmap);
                }
            }

            @Override
            public void onErrorResponse(int errorCode) {
                if (callback != null) {
                    callback.onGotPosterBitmap(null);
                }
            }
        });
    }

    private void setText(int id, String text) {
        View view = mAllContent.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text == null ? "" : text);
        }
    }
}
