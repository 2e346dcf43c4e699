/*
 * Gives typed access to the feed-card layout's children: inflate() builds and optionally attaches
 * the view tree, then bind() resolves each child by id in a fixed order before the private
 * constructor stores them. Three included sub-layouts are first found as plain views and then
 * wrapped by their own binding classes' bind(). The card therefore exposes nested bindings for the
 * function area, the liked icon and the action bar. bottomLayout is never looked up; it is the
 * root view itself, so it and getRoot() return the same object.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import org.velreren.basecore.widget.QiyiDraweeView;

import res.R;

public final class FeedCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final QiyiDraweeView coverImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final ImageView iconImage;

  /**
   * Wraps the view found under R.id.function_layout; the nested bind() resolves that sub-layout's
   * children relative to it, not to the card root.
   */
  @NonNull
  public final FunctionLayoutBinding headerBinding;

  @NonNull
  public final LikedIconBinding footerBinding;

  /**
   * Holds the root view itself rather than a child, so layout changes made through it apply to the
   * whole card.
   */
  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final ActionBarBinding toolbarBinding;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final QiyiDraweeView bannerImage;

  @NonNull
  public final RecyclerView recyclerList;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView subCountText;

  @NonNull
  public final RelativeLayout actionLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final LinearLayout tagLayout;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final ImageView heartIcon;

  @NonNull
  public final LottieAnimationView effectAnimation;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final TextView extraText;

  /**
   * The constructor only stores references and all checking happens in bind(), which is why it is
   * private and reached only from there.
   */
  private FeedCardBinding(@NonNull RelativeLayout rootView, @NonNull QiyiDraweeView coverImage,
      @NonNull TextView titleText, @NonNull RelativeLayout headerLayout,
      @NonNull ImageView iconImage, @NonNull FunctionLayoutBinding headerBinding,
      @NonNull LikedIconBinding footerBinding, @NonNull RelativeLayout bottomLayout,
      @NonNull ActionBarBinding toolbarBinding, @NonNull RelativeLayout contentLayout,
      @NonNull QiyiDraweeView bannerImage, @NonNull RecyclerView recyclerList,
      @NonNull TextView countText, @NonNull TextView subCountText,
      @NonNull RelativeLayout actionLayout, @NonNull View divider, @NonNull TextView statusText,
      @NonNull LinearLayout tagLayout, @NonNull TextView priceText,
      @NonNull LottieAnimationView animationView, @NonNull ImageView heartIcon,
      @NonNull LottieAnimationView effectAnimation, @NonNull ImageView shareIcon,
      @NonNull TextView extraText) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.titleText = titleText;
    this.headerLayout = headerLayout;
    this.iconImage = iconImage;
    this.headerBinding = headerBinding;
    this.footerBinding = footerBinding;
    this.bottomLayout = bottomLayout;
    this.toolbarBinding = toolbarBinding;
    this.contentLayout = contentLayout;
    this.bannerImage = bannerImage;
    this.recyclerList = recyclerList;
    this.countText = countText;
    this.subCountText = subCountText;
    this.actionLayout = actionLayout;
    this.divider = divider;
    this.statusText = statusText;
    this.tagLayout = tagLayout;
    this.priceText = priceText;
    this.animationView = animationView;
    this.heartIcon = heartIcon;
    this.effectAnimation = effectAnimation;
    this.shareIcon = shareIcon;
    this.extraText = extraText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedCardBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater derive the root's LayoutParams
    // from it while still returning the root. Adding the root to the parent is left to the check
    // below.
    View root = inflater.inflate(R.layout.layout_microblog_feed_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Any failed lookup breaks out with id holding the id just tried, so the code after this block
    // runs only for a missing view and can name it.
    missingId: {
      id = R.id.cover_image;
      QiyiDraweeView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.header_layout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.function_layout;
      // Looking the include up as a plain View first means its absence is reported here as
      // R.id.function_layout, before any nested bind() runs.
      View headerBinding = ViewBindings.findChildViewById(rootView, id);
      if (headerBinding == null) {
        break missingId;
      }
      // Only the wrapping binding, not the raw view, is passed to the constructor; the same
      // pattern follows for the liked icon and the action bar.
      FunctionLayoutBinding headerBinding1 = FunctionLayoutBinding.bind(headerBinding);

      id = R.id.liked_icon;
      View footerBinding = ViewBindings.findChildViewById(rootView, id);
      if (footerBinding == null) {
        break missingId;
      }
      LikedIconBinding footerBinding1 = LikedIconBinding.bind(footerBinding);

      // No lookup and no null check here: the root is reused, so this step can never break out of
      // the block.
      RelativeLayout bottomLayout = (RelativeLayout) rootView;

      id = R.id.action_bar;
      // A missing action bar stops binding here, after the function-layout and liked-icon bindings
      // were already built; those local objects are then discarded with the exception.
      View toolbarBinding = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBinding == null) {
        break missingId;
      }
      ActionBarBinding toolbarBinding1 = ActionBarBinding.bind(toolbarBinding);

      id = R.id.content_layout;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The search covers only this card's view tree, so the same id in other layouts does not
      // clash; inside the tree, the first view found with this id is taken.
      id = R.id.drawee_image;
      QiyiDraweeView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.recycler_list;
      RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerList == null) {
        break missingId;
      }

      id = R.id.count_text;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.sub_count_text;
      TextView subCountText = ViewBindings.findChildViewById(rootView, id);
      if (subCountText == null) {
        break missingId;
      }

      id = R.id.action_layout;
      RelativeLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      // Typed as a plain View, so any view class under this id is accepted.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.tag_layout;
      LinearLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagLayout == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.heart_icon;
      ImageView heartIcon = ViewBindings.findChildViewById(rootView, id);
      if (heartIcon == null) {
        break missingId;
      }

      id = R.id.effect_animation;
      LottieAnimationView effectAnimation = ViewBindings.findChildViewById(rootView, id);
      if (effectAnimation == null) {
        break missingId;
      }

      id = R.id.share_icon;
      ImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = R.id.extra_text;
      TextView extraText = ViewBindings.findChildViewById(rootView, id);
      if (extraText == null) {
        break missingId;
      }

      // The root must itself be a RelativeLayout; another root type fails this cast with
      // ClassCastException even after every child was found.
      return new FeedCardBinding((RelativeLayout) rootView, coverImage, titleText, headerLayout,
          iconImage, headerBinding1, footerBinding1, bottomLayout, toolbarBinding1, contentLayout,
          bannerImage, recyclerList, countText, subCountText, actionLayout, divider, statusText,
          tagLayout, priceText, animationView, heartIcon, effectAnimation, shareIcon, extraText);
    }
    // getResourceName gives the package:id/name form, so, for example, a card without its heart
    // view is reported with a name ending in id/heart_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
