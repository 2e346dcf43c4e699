package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binding for the function bar under a chat reply: card paging, regenerate, feedback and share items.
 */
public final class FunctionLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View functionLayout;

  @NonNull
  public final View functionContainer;

  @NonNull
  public final View pageNavLayout;

  @NonNull
  public final View prevButton;

  @NonNull
  public final View nextButton;

  @NonNull
  public final ImageView prevArrow;

  @NonNull
  public final ImageView nextArrow;

  @NonNull
  public final TextView pageIndicator;

  @NonNull
  public final View indexView;

  @NonNull
  public final View riddleView;

  @NonNull
  public final View modeHint;

  @NonNull
  public final View regenerateContainer;

  @NonNull
  public final View regenerateButton;

  @NonNull
  public final View feedbackButtons;

  @NonNull
  public final View likeButton;

  @NonNull
  public final View dislikeButton;

  @NonNull
  public final TextView labelView;

  @NonNull
  public final View likeContainer;

  @NonNull
  public final ImageView likeIcon;

  @NonNull
  public final View commentContainer;

  @NonNull
  public final ImageView commentIcon;

  @NonNull
  public final View shareContainer;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final View moreContainer;

  private FunctionLayoutBinding(@NonNull View rootView, @NonNull View functionLayout, @NonNull View functionContainer, @NonNull View pageNavLayout, @NonNull View prevButton, @NonNull View nextButton, @NonNull ImageView prevArrow, @NonNull ImageView nextArrow, @NonNull TextView pageIndicator, @NonNull View indexView, @NonNull View riddleView, @NonNull View modeHint, @NonNull View regenerateContainer, @NonNull View regenerateButton, @NonNull View feedbackButtons, @NonNull View likeButton, @NonNull View dislikeButton, @NonNull TextView labelView, @NonNull View likeContainer, @NonNull ImageView likeIcon, @NonNull View commentContainer, @NonNull ImageView commentIcon, @NonNull View shareContainer, @NonNull ImageView shareIcon, @NonNull View moreContainer) {
    this.rootView = rootView;
    this.functionLayout = functionLayout;
    this.functionContainer = functionContainer;
    this.pageNavLayout = pageNavLayout;
    this.prevButton = prevButton;
    this.nextButton = nextButton;
    this.prevArrow = prevArrow;
    this.nextArrow = nextArrow;
    this.pageIndicator = pageIndicator;
    this.indexView = indexView;
    this.riddleView = riddleView;
    this.modeHint = modeHint;
    this.regenerateContainer = regenerateContainer;
    this.regenerateButton = regenerateButton;
    this.feedbackButtons = feedbackButtons;
    this.likeButton = likeButton;
    this.dislikeButton = dislikeButton;
    this.labelView = labelView;
    this.likeContainer = likeContainer;
    this.likeIcon = likeIcon;
    this.commentContainer = commentContainer;
    this.commentIcon = commentIcon;
    this.shareContainer = shareContainer;
    this.shareIcon = shareIcon;
    this.moreContainer = moreContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FunctionLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.function_layout;
      View functionLayout = ViewBindings.findChildViewById(rootView, id);
      if (functionLayout == null) {
        break missingId;
      }

      id = R.id.function_container;
      View functionContainer = ViewBindings.findChildViewById(rootView, id);
      if (functionContainer == null) {
        break missingId;
      }

      id = R.id.page_nav_layout;
      View pageNavLayout = ViewBindings.findChildViewById(rootView, id);
      if (pageNavLayout == null) {
        break missingId;
      }

      id = R.id.prev_button;
      View prevButton = ViewBindings.findChildViewById(rootView, id);
      if (prevButton == null) {
        break missingId;
      }

      id = R.id.next_button;
      View nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.prev_arrow;
      ImageView prevArrow = ViewBindings.findChildViewById(rootView, id);
      if (prevArrow == null) {
        break missingId;
      }

      id = R.id.next_arrow;
      ImageView nextArrow = ViewBindings.findChildViewById(rootView, id);
      if (nextArrow == null) {
        break missingId;
      }

      id = R.id.page_indicator;
      TextView pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.index_view;
      View indexView = ViewBindings.findChildViewById(rootView, id);
      if (indexView == null) {
        break missingId;
      }

      id = R.id.riddle_view;
      View riddleView = ViewBindings.findChildViewById(rootView, id);
      if (riddleView == null) {
        break missingId;
      }

      id = R.id.mode_hint;
      View modeHint = ViewBindings.findChildViewById(rootView, id);
      if (modeHint == null) {
        break missingId;
      }

      id = R.id.regenerate_container;
      View regenerateContainer = ViewBindings.findChildViewById(rootView, id);
      if (regenerateContainer == null) {
        break missingId;
      }

      id = R.id.regenerate_button;
      View regenerateButton = ViewBindings.findChildViewById(rootView, id);
      if (regenerateButton == null) {
        break missingId;
      }

      id = R.id.feedback_buttons;
      View feedbackButtons = ViewBindings.findChildViewById(rootView, id);
      if (feedbackButtons == null) {
        break missingId;
      }

      id = R.id.like_button;
      View likeButton = ViewBindings.findChildViewById(rootView, id);
      if (likeButton == null) {
        break missingId;
      }

      id = R.id.dislike_button;
      View dislikeButton = ViewBindings.findChildViewById(rootView, id);
      if (dislikeButton == null) {
        break missingId;
      }

      id = R.id.label_view;
      TextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.like_container;
      View likeContainer = ViewBindings.findChildViewById(rootView, id);
      if (likeContainer == null) {
        break missingId;
      }

      id = R.id.like_icon;
      ImageView likeIcon = ViewBindings.findChildViewById(rootView, id);
      if (likeIcon == null) {
        break missingId;
      }

      id = R.id.comment_container;
      View commentContainer = ViewBindings.findChildViewById(rootView, id);
      if (commentContainer == null) {
        break missingId;
      }

      id = R.id.comment_icon;
      ImageView commentIcon = ViewBindings.findChildViewById(rootView, id);
      if (commentIcon == null) {
        break missingId;
      }

      id = R.id.share_container;
      View shareContainer = ViewBindings.findChildViewById(rootView, id);
      if (shareContainer == null) {
        break missingId;
      }

      id = R.id.share_icon;
      ImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = R.id.more_container;
      View moreContainer = ViewBindings.findChildViewById(rootView, id);
      if (moreContainer == null) {
        break missingId;
      }

      return new FunctionLayoutBinding(rootView, functionLayout, functionContainer, pageNavLayout, prevButton, nextButton, prevArrow, nextArrow, pageIndicator, indexView, riddleView, modeHint, regenerateContainer, regenerateButton, feedbackButtons, likeButton, dislikeButton, labelView, likeContainer, likeIcon, commentContainer, commentIcon, shareContainer, shareIcon, moreContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
