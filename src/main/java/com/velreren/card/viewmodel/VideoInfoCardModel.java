/*
 * Builds a video detail card from the first item: a blurred background behind the poster anchor,
 * the poster and its marks, a five-star score, an optional buy button, up to five meta lines and
 * an expandable profile text. bindViewData calls private helpers in a fixed order, and each helper
 * fills one area of the ViewHolder. The background image arrives asynchronously, so the background
 * is reset first and replaced later in the image callback. The score comes from the last meta
 * entry; if it cannot be read, the score view is hidden.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.calc.BitmapUtils;
import com.velreren.card.R;
import com.velreren.card.view.ExpandTextView;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 视频简介
 */
public class VideoInfoCardModel extends AbstractCardItem<VideoInfoCardModel.ViewHolder> {
  /**
   * Key in the item's other map whose value fills the expandable profile text.
   */
  private static final String MODEL_VIDEO_PROFILE_KEY = "video_detail";

  static class ViewHolder extends AbstractCardModel.ViewHolder {
    /**
     * These initializers run after the super constructor returns, in declaration order. That is
     * why mScoreView is already set when mSubViewHolder is built from it. Declaring mSubViewHolder
     * above mScoreView would pass it null.
     */
    private final RelativeLayout mAnchorView = (RelativeLayout) findViewById("video_info_poster_anchor");
    private final QiyiDraweeView mPoster = (QiyiDraweeView) findViewById("poster");
    private final TextView mMeta0 = (TextView) findViewById("video_info_meta0");
    private final TextView mMeta1 = (TextView) findViewById("video_info_meta1");
    private final TextView mMeta2 = (TextView) findViewById("video_info_meta2");
    private final TextView mMeta3 = (TextView) findViewById("video_info_meta3");
    private final TextView mMeta4 = (TextView) findViewById("video_info_meta4");
    private final View mScoreView = (View) findViewById("video_info_score_view");
    private final Button mBuyButton = (Button) findViewById("video_info_buy_button");
    private final PentagramSubViewHolder mSubViewHolder = new PentagramSubViewHolder(mScoreView);
    private final ExpandTextView mProfileText = (ExpandTextView) findViewById("video_info_profile");

    /**
     * An inner class, so its lookups can go through the outer holder's two-argument findViewById,
     * scoped to the score view.
     */
    class PentagramSubViewHolder {
      private static final int PENTAGRAM_COUNT = 5;
      private final ImageView[] mPentagramViews = new ImageView[PENTAGRAM_COUNT];
      private final TextView mScoreText;

      PentagramSubViewHolder(final View root){
        mScoreText = (TextView) ViewHolder.this.findViewById(root, "video_info_score_text");
        // Star views come from ids "video_info_score_img0" to "video_info_score_img4" and fill
        // slots 0 to 4.
        for(int i=0; i<PENTAGRAM_COUNT; ++i){
          mPentagramViews[i] = (ImageView) ViewHolder.this.findViewById(root,
              "video_info_score_img"+i);
        }
      }
    }

    public ViewHolder(View root, ResourcesToolForPlugin resourceTool) {
      super(root, resourceTool);
    }

  }

  public VideoInfoCardModel(CardStatistics statistics, List<_B> bList, CardModelHolder cardModelHolder) {
    super(statistics, bList, cardModelHolder);
  }


  private void setBackground(final Context context, final VideoInfoCardModel.ViewHolder viewHolder) {
    // Reset first, so a reused holder does not keep another card's background while the new image
    // loads, or when this card has no bg_img.
    viewHolder.mAnchorView.setBackgroundColor(Color.TRANSPARENT);
    if (mCardModelHolder.mCard.style == null || TextUtils.isEmpty(mCardModelHolder.mCard.style.bg_img)) {
      return;
    }
    ImageLoader.loadImage(context, mCardModelHolder.mCard.style.bg_img, new AbstractImageLoader.SimpleImageListener() {
      @Override
      public void onSuccessResponse(Bitmap bitmap, String s) {


        // The loaded bitmap is blurred with argument 20 and masked with a fixed colour, then
        // wrapped as the anchor's background drawable.
        Bitmap newBitmap = BitmapUtils.createBlurBitmap(bitmap, 20);
        BitmapUtils.addMask(newBitmap, 0x99000000);
        if (newBitmap != null) {
          BitmapDrawable newBD = new BitmapDrawable(context.getResources(), newBitmap);
          viewHolder.mAnchorView.setBackgroundDrawable(newBD);

        } else {
          viewHolder.mAnchorView.setBackgroundColor(Color.TRANSPARENT);
        }
      }
    }, true);
  }

  private void setClickEvent(final _B item, final VideoInfoCardModel.ViewHolder holder) {
    // The poster always gets click data 0. The buy button is hidden unless the item has an extra
    // event under "button"; that event's txt becomes the button label.
    holder.bindClickData(holder.mPoster, getClickData(0));
    holder.mBuyButton.setVisibility(View.GONE);
    if (item.extra_events != null) {
      final EventData eventData = new EventData(this, item);
      final EVENT event = item.extra_events.get("button");
      if (event != null) {
        eventData.event = event;
        holder.mBuyButton.setText(event.txt);
        holder.mBuyButton.setVisibility(View.VISIBLE);
        holder.bindClickData(holder.mBuyButton, eventData);
      }
    }
  }

  private void setScore(final Context context, double score, final VideoInfoCardModel.ViewHolder holder) {
    final VideoInfoCardModel.ViewHolder.PentagramSubViewHolder holder1 = holder.mSubViewHolder;
    // Every two points make one full star, capped at four so the partial star's index stays within
    // the five views. For 7.3: floor gives 7, 7/2 gives 3 full stars, and the remainder 1.3 gives
    // a half star at index 3, with index 4 empty. For 10.0: the cap gives four full stars, and the
    // remainder 2.0 makes the fifth star full.
    final int intScore = Math.min(((int) Math.floor(score)) / 2, 4);
    int i = 0;
    for (; i < intScore; i++) {
      holder1.mPentagramViews[i].setImageResource(R.drawable.pentagram_full);
    }
    double remainder = score - intScore * 2;
    // A remainder up to 0.6 gives an empty star, above 0.6 up to 1.4 a half star, and above 1.4 a
    // full star.
    if (remainder - 0.6 <= 0.0) {
      holder1.mPentagramViews[i].setImageResource(R.drawable.pentagram_empty);
    } else if (remainder > 0.6 && remainder <= 1.4) {
      holder1.mPentagramViews[i].setImageResource(R.drawable.pentagram_half);
    } else {
      holder1.mPentagramViews[i].setImageResource(R.drawable.pentagram_full);
    }
    for (i++; i < 5; i++) {
      holder1.mPentagramViews[i].setImageResource(R.drawable.pentagram_empty);
    }
    // The raw double is formatted into the video_info_score string, for example 7.3.
    holder.mSubViewHolder.mScoreText.setText(context.getString(R.string.video_info_score, String.valueOf(score)));
  }

  private void setVideoScore(final Context context, final _B item, final VideoInfoCardModel.ViewHolder holder) {
    boolean success = false;
    final List<TEXT> metas = item.meta;
    if (!CollectionUtils.isNullOrEmpty(metas)) {
      try {
        // Only the last meta entry is checked, and only when its extra_type is 20. Its text must
        // then parse as a double.
        final TEXT text = metas.get(metas.size() - 1);
        if (text.extra_type == 20) {
          setScore(context, Double.parseDouble(text.text), holder);
          holder.mScoreView.setVisibility(View.VISIBLE);
          success = true;
        }
      } catch (final Exception ignore) {
      }
    }
    if (!success) {
      holder.mScoreView.setVisibility(View.GONE);
    }
  }

  @Override
  public void bindViewData(final Context context, final VideoInfoCardModel.ViewHolder holder, final ResourcesToolForPlugin resourceToolForPlugin, final IDependenceHandler dependence) {
    super.bindViewData(context, holder, resourceToolForPlugin, dependence);
    // With no items, the method returns before any helper runs, so none of the card-specific views
    // are updated.
    if (StringUtils.isEmpty(mBList)) {
      return;
    }

    final _B item = mBList.get(0);
    setBackground(context, holder);
    setPoster(item, holder.mPoster);
    setMarks(this, holder, item, holder.mAnchorView, holder.mPoster, resourceToolForPlugin, dependence);
    setVideoScore(context, item, holder);
    setClickEvent(item, holder);
    setMeta(item, resourceToolForPlugin, holder.mMeta0, holder.mMeta1, holder.mMeta2, holder.mMeta3, holder.mMeta4);
    holder.mProfileText.setText(item.other.get(MODEL_VIDEO_PROFILE_KEY));
  }

  @Override
  public View createView(ViewGroup parentLayout, ResourcesToolForPlugin resourceTool) {
    return inflateView(parentLayout, resourceTool, "card_video_info");
  }

  @Override
  public int getModelType() {
    return 78;
  }

  @Override
  public AbstractCardModel.ViewHolder onCreateViewHolder(View root, ResourcesToolForPlugin resourceTool) {
    return new VideoInfoCardModel.ViewHolder(root, resourceTool);
  }
}
