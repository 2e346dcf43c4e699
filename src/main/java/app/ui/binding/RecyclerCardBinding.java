/*
 * Gives typed access to the views of the recycler_card layout, including three included sections
 * wrapped in FunctionLayoutBinding, LikedIconBinding and ActionBarBinding. bind looks up each id
 * in a fixed order and builds each nested binding as soon as its include is found. It then either
 * returns the complete object or throws a NullPointerException naming the first absent id. inflate
 * only creates the layout and calls bind. containerLayout is the root itself, not a child.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.velreren.basecore.widget.QiyiDraweeView;

import app.R;

public final class RecyclerCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Comes from ad_cover_img. The image from adapter_ad_avatar is held in rightThumbnail.
   */
  @NonNull
  public final QiyiDraweeView thumbnailImage;

  /**
   * This TextView is the view with id ad_desc.
   */
  @NonNull
  public final TextView titleView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final FunctionLayoutBinding headerBinding;

  @NonNull
  public final LikedIconBinding footerBinding;

  /**
   * Set by bind to the root view itself, so it is identical to getRoot().
   */
  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final ActionBarBinding actionBarBinding;

  /**
   * The view with id ad_title_layout.
   */
  @NonNull
  public final RelativeLayout leftLayout;

  @NonNull
  public final QiyiDraweeView rightThumbnail;

  /**
   * Only located by bind. Configuring the list is left to whoever holds the binding.
   */
  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final TextView priceView;

  @NonNull
  public final TextView countView;

  /**
   * Private; bind is the only caller, so each field is guaranteed non-null. Two QiyiDraweeView
   * arguments and three TextView arguments share types, so their order must match the fields
   * exactly.
   */
  private RecyclerCardBinding(@NonNull RelativeLayout rootView,
      @NonNull QiyiDraweeView thumbnailImage, @NonNull TextView titleView,
      @NonNull ImageView iconView, @NonNull FunctionLayoutBinding headerBinding,
      @NonNull LikedIconBinding footerBinding, @NonNull RelativeLayout containerLayout,
      @NonNull ActionBarBinding actionBarBinding, @NonNull RelativeLayout leftLayout,
      @NonNull QiyiDraweeView rightThumbnail, @NonNull RecyclerView itemList,
      @NonNull TextView priceView, @NonNull TextView countView) {
    this.rootView = rootView;
    this.thumbnailImage = thumbnailImage;
    this.titleView = titleView;
    this.iconView = iconView;
    this.headerBinding = headerBinding;
    this.footerBinding = footerBinding;
    this.containerLayout = containerLayout;
    this.actionBarBinding = actionBarBinding;
    this.leftLayout = leftLayout;
    this.rightThumbnail = rightThumbnail;
    this.itemList = itemList;
    this.priceView = priceView;
    this.countView = countView;
  }

  /**
   * Covariant override: returns the RelativeLayout root directly.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the card's own root, even when parent is given for layout
    // parameters. Attachment follows through addView only when attachToParent is true.
    View root = inflater.inflate(R.layout.recycler_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerCardBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Every break jumps past the return to the throw below. id then still holds the id whose
    // lookup returned null.
    missingId: {
      // Order matters for reporting: if ad_cover_img and textView2 are both missing, only
      // ad_cover_img is named.
      id = R.id.ad_cover_img;
      QiyiDraweeView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.ad_desc;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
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
      // Only the presence of ad_layout_1 is checked here. Any exception FunctionLayoutBinding.bind
      // raises passes through unchanged, since nothing here catches it.
      FunctionLayoutBinding headerBinding = FunctionLayoutBinding.bind(layoutView);

      id = R.id.ad_layout_2;
      View layoutView2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutView2 == null) {
        break missingId;
      }
      LikedIconBinding footerBinding = LikedIconBinding.bind(layoutView2);

      // Cast before the later lookups. A root that is not a RelativeLayout throws
      // ClassCastException here, before ad_middle_layout is checked.
      RelativeLayout containerLayout = (RelativeLayout) rootView;

      id = R.id.ad_middle_layout;
      View layoutView3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutView3 == null) {
        break missingId;
      }
      ActionBarBinding actionBarBinding = ActionBarBinding.bind(layoutView3);

      id = R.id.ad_title_layout;
      RelativeLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.adapter_ad_avatar;
      QiyiDraweeView rightThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (rightThumbnail == null) {
        break missingId;
      }

      // Assigning to RecyclerView casts the result, so a different view type under ad_menu_img
      // gives ClassCastException.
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

      // Reached only after all lookups succeed. rootView and containerLayout are the same object.
      return new RecyclerCardBinding((RelativeLayout) rootView, thumbnailImage, titleView, iconView,
          headerBinding, footerBinding, containerLayout, actionBarBinding, leftLayout,
          rightThumbnail, itemList, priceView, countView);
    }
    // Turns the numeric id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
