/*
 * Holds the views of the grid_item layout, each looked up once by bind and kept in a final field.
 * inflate creates the layout and delegates to bind. bind checks every required id in order. It
 * then either returns a fully populated binding or throws a NullPointerException naming the first
 * id it could not find. There are no nested bindings: every field is a plain view found directly
 * by id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Fields are public final, so callers read the views directly but cannot reassign them.
 */
public final class GridItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Slot numbers do not match the ids: slot3Layout comes from ad_base4_layout, slot4Layout from
   * ad_base5_layout, and slot5Layout from ad_base6_layout.
   */
  @NonNull
  public final FrameLayout slot1Layout;

  @NonNull
  public final FrameLayout slot2Layout;

  /**
   * Found under ad_base3_layout. It is a LinearLayout, while every other ad_base id here is a
   * FrameLayout.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final FrameLayout slot3Layout;

  @NonNull
  public final FrameLayout slot4Layout;

  @NonNull
  public final FrameLayout slot5Layout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ImageView secondIconView;

  /**
   * labelView and valueView come from first_base_info3_text and second_base_info3_text. valueIcon
   * comes from base_info4_icon.
   */
  @NonNull
  public final TextView labelView;

  @NonNull
  public final ImageView labelIcon;

  @NonNull
  public final TextView valueView;

  @NonNull
  public final ImageView valueIcon;

  /**
   * footerView is base_info5_text. footerIcon and footerTextView both come from the base_info6
   * pair.
   */
  @NonNull
  public final TextView footerView;

  @NonNull
  public final ImageView footerIcon;

  @NonNull
  public final TextView footerTextView;

  /**
   * Private; only bind calls it, so no instance holds a null view. Five FrameLayouts, five
   * TextViews and five ImageViews are passed positionally, so the argument order must match the
   * field order exactly. A swap still compiles but wires the wrong view.
   */
  private GridItemBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout slot1Layout,
      @NonNull FrameLayout slot2Layout, @NonNull LinearLayout linearLayout,
      @NonNull FrameLayout slot3Layout, @NonNull FrameLayout slot4Layout,
      @NonNull FrameLayout slot5Layout, @NonNull TextView titleView, @NonNull ImageView iconView,
      @NonNull ImageView secondIconView, @NonNull TextView labelView, @NonNull ImageView labelIcon,
      @NonNull TextView valueView, @NonNull ImageView valueIcon, @NonNull TextView footerView,
      @NonNull ImageView footerIcon, @NonNull TextView footerTextView) {
    this.rootView = rootView;
    this.slot1Layout = slot1Layout;
    this.slot2Layout = slot2Layout;
    this.linearLayout = linearLayout;
    this.slot3Layout = slot3Layout;
    this.slot4Layout = slot4Layout;
    this.slot5Layout = slot5Layout;
    this.titleView = titleView;
    this.iconView = iconView;
    this.secondIconView = secondIconView;
    this.labelView = labelView;
    this.labelIcon = labelIcon;
    this.valueView = valueView;
    this.valueIcon = valueIcon;
    this.footerView = footerView;
    this.footerIcon = footerIcon;
    this.footerTextView = footerTextView;
  }

  /**
   * Returns the root as a RelativeLayout, narrowing the View type declared by ViewBinding.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With false, inflate returns the grid_item root itself, not parent, which is what bind needs.
    // Attaching is done separately by addView, and only then is a non-null parent required.
    View root = inflater.inflate(R.layout.grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Breaking out of this block bypasses the return and falls through to the throw, with id left
    // at the lookup that failed.
    missingId: {
      id = R.id.ad_base1_layout;
      FrameLayout slot1Layout = ViewBindings.findChildViewById(rootView, id);
      if (slot1Layout == null) {
        break missingId;
      }

      id = R.id.ad_base2_layout;
      FrameLayout slot2Layout = ViewBindings.findChildViewById(rootView, id);
      if (slot2Layout == null) {
        break missingId;
      }

      // The declared LinearLayout type is enforced when the result is assigned. A view of another
      // type under this id would throw ClassCastException.
      id = R.id.ad_base3_layout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.ad_base4_layout;
      FrameLayout slot3Layout = ViewBindings.findChildViewById(rootView, id);
      if (slot3Layout == null) {
        break missingId;
      }

      id = R.id.ad_base5_layout;
      FrameLayout slot4Layout = ViewBindings.findChildViewById(rootView, id);
      if (slot4Layout == null) {
        break missingId;
      }

      id = R.id.ad_base6_layout;
      FrameLayout slot5Layout = ViewBindings.findChildViewById(rootView, id);
      if (slot5Layout == null) {
        break missingId;
      }

      id = R.id.base_info1_text;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.base_info1_icon;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.base_info2_icon;
      ImageView secondIconView = ViewBindings.findChildViewById(rootView, id);
      if (secondIconView == null) {
        break missingId;
      }

      id = R.id.first_base_info3_text;
      TextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.base_info3_icon;
      ImageView labelIcon = ViewBindings.findChildViewById(rootView, id);
      if (labelIcon == null) {
        break missingId;
      }

      id = R.id.second_base_info3_text;
      TextView valueView = ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }

      id = R.id.base_info4_icon;
      ImageView valueIcon = ViewBindings.findChildViewById(rootView, id);
      if (valueIcon == null) {
        break missingId;
      }

      id = R.id.base_info5_text;
      TextView footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      id = R.id.base_info6_icon;
      ImageView footerIcon = ViewBindings.findChildViewById(rootView, id);
      if (footerIcon == null) {
        break missingId;
      }

      id = R.id.base_info6_text;
      TextView footerTextView = ViewBindings.findChildViewById(rootView, id);
      if (footerTextView == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups. A root that is not a RelativeLayout but has
      // every id therefore fails at this point with ClassCastException.
      return new GridItemBinding((RelativeLayout) rootView, slot1Layout, slot2Layout, linearLayout,
          slot3Layout, slot4Layout, slot5Layout, titleView, iconView, secondIconView, labelView,
          labelIcon, valueView, valueIcon, footerView, footerIcon, footerTextView);
    }
    // Converts the failing numeric id to its resource name, so the message shows which id is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
