/*
 * Binds the scroll_content layout: a RelativeLayout root with an ImageView, an
 * ObservableScrollView and two LinearLayouts. inflate creates the tree and bind finds the four
 * children in order, returning a binding only when each exists and throwing NullPointerException
 * with the first missing id's name otherwise.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velreren.jalronia.ui.view.ObservableScrollView;

import res.IdRes;
import res.LayoutRes;

public final class ScrollContentBinding implements ViewBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final ObservableScrollView scrollView;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  private final RelativeLayout rootView;

  private ScrollContentBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageView,
      @NonNull LinearLayout firstLayout, @NonNull ObservableScrollView scrollView,
      @NonNull LinearLayout secondLayout) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.firstLayout = firstLayout;
    this.scrollView = scrollView;
    this.secondLayout = secondLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added below only on request; a null parent with attachToParent true
    // fails at addView.
    View root = inflater.inflate(LayoutRes.scroll_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = IdRes.scroll_image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = IdRes.container_layout;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = IdRes.scroll_view;
      // The found view is assigned as ObservableScrollView without a prior type test, so a view of
      // another class under scroll_view throws ClassCastException here rather than breaking out.
      ObservableScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = IdRes.scroll_second_layout;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      // The root cast to RelativeLayout happens last, after all four children are located.
      return new ScrollContentBinding((RelativeLayout) rootView, imageView, firstLayout, scrollView,
          secondLayout);
    }
    // For example, if scroll_second_layout alone is missing, id equals IdRes.scroll_second_layout
    // and its name ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
