/*
 * Binds the refresh_list layout, whose RelativeLayout root contains a SwipeRefreshLayout, a
 * RecyclerView, a LottieAnimationView, two text views and two LinearLayouts. inflate produces the
 * tree and bind resolves the seven children by id, one after another, creating the binding only
 * after the last lookup succeeds. If any id has no matching child, bind throws
 * NullPointerException with that resource's name, so callers never receive a binding with an unset
 * field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import res.IdRes;
import res.LayoutRes;

public final class RefreshListBinding implements ViewBinding {
  @NonNull
  public final TextView titleView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final TextView textView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  private final RelativeLayout rootView;

  /**
   * Only bind calls this, so each argument has already been found non-null.
   */
  private RefreshListBinding(@NonNull RelativeLayout rootView, @NonNull TextView titleView,
      @NonNull LottieAnimationView animationView, @NonNull LinearLayout firstLayout,
      @NonNull TextView textView, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull LinearLayout secondLayout, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.animationView = animationView;
    this.firstLayout = firstLayout;
    this.textView = textView;
    this.refreshLayout = refreshLayout;
    this.secondLayout = secondLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, leaving the root detached and without container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RefreshListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the returned root is the layout's root rather than parent; a
    // true flag needs a non-null parent for the add below.
    View root = inflater.inflate(LayoutRes.refresh_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = IdRes.list_title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = IdRes.list_animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = IdRes.list_first_layout;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = IdRes.list_text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = IdRes.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // secondLayout is found under container_layout, an id that ScrollContentBinding reads into
      // its firstLayout.
      id = IdRes.container_layout;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      // recyclerView comes from msg_recycler_view and is typed as RecyclerView, so any
      // RecyclerView subclass with that id is accepted.
      id = IdRes.msg_recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new RefreshListBinding((RelativeLayout) rootView, titleView, animationView,
          firstLayout, textView, refreshLayout, secondLayout, recyclerView);
    }
    // id still holds the failed lookup's id, e.g. IdRes.list_text_view if the first three children
    // exist but that one does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
