/*
 * Binds the item_header layout: inflate builds the tree and bind looks up four required children
 * in order. bind constructs the binding only when all four are present and otherwise throws
 * NullPointerException with the resource name of the first missing id. The root must be a
 * RelativeLayout, since bind casts it to one for getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.IdRes;
import res.LayoutRes;

public final class ItemHeaderBinding implements ViewBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RelativeLayout firstLayout;

  @NonNull
  public final TextView textView;

  @NonNull
  public final RelativeLayout secondLayout;

  @NonNull
  private final RelativeLayout rootView;

  /**
   * Reachable only from bind, which has already checked each argument.
   */
  private ItemHeaderBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageView,
      @NonNull RelativeLayout firstLayout, @NonNull TextView textView,
      @NonNull RelativeLayout secondLayout) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.firstLayout = firstLayout;
    this.textView = textView;
    this.secondLayout = secondLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent supply layout params while leaving the
    // add to the branch below; a true flag with a null parent fails at addView.
    View root = inflater.inflate(LayoutRes.item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = IdRes.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = IdRes.title_bar;
      // firstLayout is found under the title_bar id and must be a RelativeLayout in this layout,
      // or the assignment throws ClassCastException.
      RelativeLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = IdRes.header_text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = IdRes.header_second_layout;
      RelativeLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      return new ItemHeaderBinding((RelativeLayout) rootView, imageView, firstLayout, textView,
          secondLayout);
    }
    // On this path id is the last value assigned before the break, e.g. IdRes.header_text_view
    // when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
