/*
 * Gives typed access to the views of the expanded_item layout, so callers avoid repeated lookups.
 * Instances come only from bind. bind looks up each required id in a fixed order, wraps three
 * included sections in their own binding types, and passes everything to the private constructor.
 * inflate only creates the layout and then calls bind. The first id that cannot be found ends the
 * search and is reported by name in a NullPointerException, so a built object never holds a null
 * view. The root must be a RelativeLayout, and containerLayout is that same root object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import org.velreren.basecore.widget.QiyiDraweeView;

import app.R;

/**
 * Immutable once built: every field is final and is set exactly once by the private constructor.
 */
public final class ExpandedItemBinding implements ViewBinding {
  /**
   * The root passed to bind and returned by getRoot. containerLayout refers to this same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Field names do not follow the ids: this TextView is the one with id ad_badge, so check bind
   * before renaming a field or changing its id.
   */
  @NonNull
  public final TextView titleView;

  @NonNull
  public final QiyiDraweeView coverImage;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final RelativeLayout frameLayout;

  @NonNull
  public final ImageView iconView;

  /**
   * Nested binding built from the view with id ad_layout_1. Reach the views inside that include
   * through this object.
   */
  @NonNull
  public final FunctionLayoutBinding headerBinding;

  @NonNull
  public final LikedIconBinding footerBinding;

  /**
   * Not a child view: bind sets this to the root itself, so it is the same object getRoot returns.
   */
  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final ActionBarBinding actionBarBinding;

  /**
   * leftLayout is the view with id ad_small_layout, and rightLayout is the one with id
   * ad_title_layout.
   */
  @NonNull
  public final RelativeLayout leftLayout;

  @NonNull
  public final RelativeLayout rightLayout;

  @NonNull
  public final QiyiDraweeView thumbnailImage;

  /**
   * bind only finds this RecyclerView under ad_menu_img. Nothing in this class gives it an
   * adapter.
   */
  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final TextView priceView;

  @NonNull
  public final TextView countView;

  @NonNull
  public final RelativeLayout extraLayout;

  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView detailView;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TextView tagView;

  @NonNull
  public final LottieAnimationView playAnimation;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final TextView durationView;

  /**
   * Private, so bind is the only way to build an instance, which keeps every field non-null.
   * Arguments must follow the field order. Seven of them are TextViews, so swapping two would
   * still compile but would wire the wrong views.
   */
  private ExpandedItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView titleView,
      @NonNull QiyiDraweeView coverImage, @NonNull TextView subtitleView,
      @NonNull RelativeLayout frameLayout, @NonNull ImageView iconView,
      @NonNull FunctionLayoutBinding headerBinding, @NonNull LikedIconBinding footerBinding,
      @NonNull RelativeLayout containerLayout, @NonNull ActionBarBinding actionBarBinding,
      @NonNull RelativeLayout leftLayout, @NonNull RelativeLayout rightLayout,
      @NonNull QiyiDraweeView thumbnailImage, @NonNull RecyclerView itemList,
      @NonNull TextView priceView, @NonNull TextView countView,
      @NonNull RelativeLayout extraLayout, @NonNull View dividerView,
      @NonNull TextView detailView, @NonNull LinearLayout infoLayout,
      @NonNull TextView tagView, @NonNull LottieAnimationView playAnimation,
      @NonNull ImageView playIcon, @NonNull LottieAnimationView loadingAnimation,
      @NonNull ImageView closeIcon, @NonNull TextView durationView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.coverImage = coverImage;
    this.subtitleView = subtitleView;
    this.frameLayout = frameLayout;
    this.iconView = iconView;
    this.headerBinding = headerBinding;
    this.footerBinding = footerBinding;
    this.containerLayout = containerLayout;
    this.actionBarBinding = actionBarBinding;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.thumbnailImage = thumbnailImage;
    this.itemList = itemList;
    this.priceView = priceView;
    this.countView = countView;
    this.extraLayout = extraLayout;
    this.dividerView = dividerView;
    this.detailView = detailView;
    this.infoLayout = infoLayout;
    this.tagView = tagView;
    this.playAnimation = playAnimation;
    this.playIcon = playIcon;
    this.loadingAnimation = loadingAnimation;
    this.closeIcon = closeIcon;
    this.durationView = durationView;
  }

  /**
   * Narrows the View return type of ViewBinding to RelativeLayout, so callers get the concrete
   * root without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is used directly to add the
   * view.
   */
  @NonNull
  public static ExpandedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the new root rather than parent, while parent still
    // supplies layout parameters. The view is attached afterwards only if the caller asked for it.
    View root = inflater.inflate(R.layout.expanded_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A required id missing from the inflated layout surfaces here as the NullPointerException
    // thrown by bind.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree matches expanded_item, whether it was inflated here or
   * elsewhere.
   */
  @NonNull
  public static ExpandedItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Any break out of this block skips the return and falls through to the error path below, with
    // id still holding the lookup that failed. Only a full pass reaches the constructor.
    missingId: {
      // Lookup order decides which id is reported when several are missing. For example, if both
      // ad_badge and ad_desc are absent, the error names ad_badge.
      id = R.id.ad_badge;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.ad_cover_img;
      QiyiDraweeView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.ad_desc;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.ad_exp;
      // The generic result is cast to the declared type on assignment. A view with this id but of
      // a different type throws ClassCastException, not the missing-view error.
      RelativeLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.ad_icon_img;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.ad_layout_1;
      View layoutView = ViewBindings.findChildViewById(rootView, id);
      if (layoutView == null) {
        break missingId;
      }
      // The header include is checked only for presence by ad_layout_1. Its contents are left to
      // FunctionLayoutBinding.bind.
      FunctionLayoutBinding headerBinding = FunctionLayoutBinding.bind(layoutView);

      id = R.id.ad_layout_2;
      View layoutView2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutView2 == null) {
        break missingId;
      }
      // As with the header, only the presence of ad_layout_2 is checked here. Any exception from
      // LikedIconBinding.bind passes straight through, because nothing in this method catches it.
      LikedIconBinding footerBinding = LikedIconBinding.bind(layoutView2);

      // The cast happens before the remaining lookups. A root that is not a RelativeLayout
      // therefore fails here with ClassCastException, even if later ids are also missing.
      RelativeLayout containerLayout = (RelativeLayout) rootView;

      id = R.id.ad_middle_layout;
      View layoutView3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutView3 == null) {
        break missingId;
      }
      // The nested binding is built at once. Anything it throws comes before ad_small_layout and
      // the later ids are checked.
      ActionBarBinding actionBarBinding = ActionBarBinding.bind(layoutView3);

      id = R.id.ad_small_layout;
      RelativeLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.ad_title_layout;
      RelativeLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.adapter_ad_avatar;
      QiyiDraweeView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.ad_menu_img;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView countView = ViewBindings.findChildViewById(rootView, id);
      if (countView == null) {
        break missingId;
      }

      id = R.id.ad_rl_description;
      RelativeLayout extraLayout = ViewBindings.findChildViewById(rootView, id);
      if (extraLayout == null) {
        break missingId;
      }

      id = R.id.ad_view_underline;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.ad_rl_description_txt;
      TextView detailView = ViewBindings.findChildViewById(rootView, id);
      if (detailView == null) {
        break missingId;
      }

      id = R.id.ad_rl_video;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.ad_rl_video_txt;
      TextView tagView = ViewBindings.findChildViewById(rootView, id);
      if (tagView == null) {
        break missingId;
      }

      id = R.id.ad_video_lav_center;
      LottieAnimationView playAnimation = ViewBindings.findChildViewById(rootView, id);
      if (playAnimation == null) {
        break missingId;
      }

      id = R.id.ad_video_play;
      ImageView playIcon = ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      id = R.id.ad_video_progress;
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = R.id.ad_video_small_close;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.ad_video_small_time;
      TextView durationView = ViewBindings.findChildViewById(rootView, id);
      if (durationView == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded. The root is cast again and passed as
      // rootView, the same object as containerLayout.
      return new ExpandedItemBinding((RelativeLayout) rootView, titleView, coverImage, subtitleView,
          frameLayout, iconView, headerBinding, footerBinding, containerLayout, actionBarBinding,
          leftLayout, rightLayout, thumbnailImage, itemList, priceView, countView, extraLayout,
          dividerView, detailView, infoLayout, tagView, playAnimation, playIcon, loadingAnimation,
          closeIcon, durationView);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Neither bind nor inflate catches this, so it reaches whoever started the binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
