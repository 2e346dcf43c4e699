/*
 * Binds the lottie_state layout, whose RelativeLayout root holds three text views and a
 * LottieAnimationView. inflate builds the tree and bind looks up those four children in order.
 * contentLayout is not searched but set to the root itself, so it and getRoot return the same
 * object. A missing child stops bind with a NullPointerException naming that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import res.IdRes;
import res.LayoutRes;

public final class LottieStateBinding implements ViewBinding {
  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final TextView thirdTextView;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  private final RelativeLayout rootView;

  /**
   * rootView and contentLayout always receive the same reference from bind.
   */
  private LottieStateBinding(@NonNull RelativeLayout rootView, @NonNull TextView firstTextView,
      @NonNull LottieAnimationView animationView, @NonNull TextView secondTextView,
      @NonNull TextView thirdTextView, @NonNull RelativeLayout contentLayout) {
    this.rootView = rootView;
    this.firstTextView = firstTextView;
    this.animationView = animationView;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LottieStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so the layout's own root is returned; the branch below
    // attaches it, which requires a non-null parent.
    View root = inflater.inflate(LayoutRes.lottie_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LottieStateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // text_view is also the id TextItemBinding reads; lookups run per root, so each layout
      // resolves it separately.
      id = IdRes.text_view;
      TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = IdRes.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = IdRes.state_second_text_view;
      TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = IdRes.state_third_text_view;
      TextView thirdTextView = ViewBindings.findChildViewById(rootView, id);
      if (thirdTextView == null) {
        break missingId;
      }

      // No lookup here: findChildViewById searches only the children of rootView, so the root
      // cannot be found by its own id and is cast directly; a root that is not a RelativeLayout
      // throws ClassCastException.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      return new LottieStateBinding((RelativeLayout) rootView, firstTextView, animationView,
          secondTextView, thirdTextView, contentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
