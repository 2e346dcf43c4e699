/*
 * Gives typed access to the pager screen layout: inflate() builds the view tree, optionally
 * attaches it, and passes it to bind(). bind() resolves each child by id and then calls the
 * private constructor. A one-argument inflate() covers the case with no parent. bottomLayout is
 * the root itself rather than a looked-up child, and the root must be a RelativeLayout for bind()
 * to succeed.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import res.R;

public final class PagerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final LinearLayout tabLayout;

  @NonNull
  public final RelativeLayout footerLayout;

  private PagerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iconImage,
      @NonNull TextView titleText, @NonNull ViewPager2 pager,
      @NonNull RelativeLayout contentLayout, @NonNull RelativeLayout bottomLayout,
      @NonNull TextView statusText, @NonNull LinearLayout tabLayout,
      @NonNull RelativeLayout footerLayout) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.pager = pager;
    this.contentLayout = contentLayout;
    this.bottomLayout = bottomLayout;
    this.statusText = statusText;
    this.tabLayout = tabLayout;
    this.footerLayout = footerLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to derive LayoutParams from, and attach is
    // false, so addView is never reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is always false here so that the inflater returns the root itself. Attaching, when
    // asked, is done by addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_microblog_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // The panel-list layout uses the same icon id; since the search is limited to this root's
      // tree, the two layouts do not interfere.
      id = R.id.icon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.pager_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.pager_content;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // Taken from the root with no lookup or null check, so this step can never break out of the
      // block.
      RelativeLayout bottomLayout = (RelativeLayout) rootView;

      id = R.id.pager_status;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      LinearLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.pager_footer;
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // Casting the root fails with ClassCastException if the layout's top view is not a
      // RelativeLayout, even after every child was found.
      return new PagerBinding((RelativeLayout) rootView, iconImage, titleText, pager, contentLayout,
          bottomLayout, statusText, tabLayout, footerLayout);
    }
    // Reached only through a break; id then names the first missing view, such as one ending in
    // id/pager_footer when only the footer was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
