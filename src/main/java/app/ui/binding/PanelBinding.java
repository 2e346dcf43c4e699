/*
 * Binds the panel layout, a LinearLayout root holding an ImageView, a RecyclerView, two text
 * views, a RelativeLayout and a QiyiDraweeView. Either inflate overload builds the tree and calls
 * bind, which looks up the six children in a fixed order and builds the binding only when all are
 * found. Otherwise it throws NullPointerException naming the first missing id, and no binding is
 * returned.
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

import org.velreren.basecore.widget.QiyiDraweeView;

import res.IdRes;
import res.LayoutRes;

public final class PanelBinding implements ViewBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final QiyiDraweeView draweeView;

  @NonNull
  private final LinearLayout rootView;

  private PanelBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView,
      @NonNull RecyclerView recyclerView, @NonNull TextView firstTextView,
      @NonNull RelativeLayout footerLayout, @NonNull TextView secondTextView,
      @NonNull QiyiDraweeView draweeView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.recyclerView = recyclerView;
    this.firstTextView = firstTextView;
    this.footerLayout = footerLayout;
    this.secondTextView = secondTextView;
    this.draweeView = draweeView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PanelBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root stays detached and keeps no layout params derived from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater gets parent only to build layout params; attaching is left to the branch below,
    // which needs parent non-null when attachToParent is true.
    View root = inflater.inflate(LayoutRes.panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PanelBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = IdRes.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = IdRes.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = IdRes.panel_text_view;
      TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      // footerLayout is read from the title_bar id, so it must be a RelativeLayout in this layout
      // or the assignment throws ClassCastException.
      id = IdRes.title_bar;
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // secondTextView uses last_text_view, the same id CardDetailBinding reads into its
      // lastTextView; each search stays within its own root.
      id = IdRes.last_text_view;
      TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = IdRes.panel_drawee_view;
      QiyiDraweeView draweeView = ViewBindings.findChildViewById(rootView, id);
      if (draweeView == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; the cast runs only after all six lookups pass.
      return new PanelBinding((LinearLayout) rootView, imageView, recyclerView, firstTextView,
          footerLayout, secondTextView, draweeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
