/*
 * Gives typed access to the views of the recycler_item layout, with three included sections
 * wrapped in nested bindings. bind looks up each required id in a fixed order. It builds each
 * nested binding as soon as its include is found, and stops at the first absent id with a
 * NullPointerException naming it. inflate just creates the layout and hands it to bind. Only bind
 * calls the private constructor, so a returned binding always has every view present.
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

/**
 * Instances are immutable: fields are final and assigned once by the constructor.
 */
public final class RecyclerItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * From id ad_badge. subtitleView is the view with id ad_desc.
   */
  @NonNull
  public final TextView titleView;

  @NonNull
  public final QiyiDraweeView coverImage;

  @NonNull
  public final TextView subtitleView;

  /**
   * From ad_icon_img. The avatar image is held in thumbnailImage.
   */
  @NonNull
  public final ImageView iconView;

  @NonNull
  public final FunctionLayoutBinding headerBinding;

  @NonNull
  public final LikedIconBinding footerBinding;

  /**
   * bind assigns the root itself here, so this equals getRoot() rather than naming a child.
   */
  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final ActionBarBinding actionBarBinding;

  /**
   * leftLayout comes from ad_small_layout and rightLayout from ad_title_layout.
   */
  @NonNull
  public final RelativeLayout leftLayout;

  @NonNull
  public final RelativeLayout rightLayout;

  @NonNull
  public final QiyiDraweeView thumbnailImage;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final TextView priceView;

  @NonNull
  public final TextView countView;

  /**
   * Private, so every instance comes from bind with all views found. Four TextViews and two
   * QiyiDraweeViews are passed positionally, so reordering arguments silently wires the wrong
   * views.
   */
  private RecyclerItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView titleView,
      @NonNull QiyiDraweeView coverImage, @NonNull TextView subtitleView,
      @NonNull ImageView iconView, @NonNull FunctionLayoutBinding headerBinding,
      @NonNull LikedIconBinding footerBinding, @NonNull RelativeLayout containerLayout,
      @NonNull ActionBarBinding actionBarBinding, @NonNull RelativeLayout leftLayout,
      @NonNull RelativeLayout rightLayout, @NonNull QiyiDraweeView thumbnailImage,
      @NonNull RecyclerView itemList, @NonNull TextView priceView, @NonNull TextView countView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.coverImage = coverImage;
    this.subtitleView = subtitleView;
    this.iconView = iconView;
    this.headerBinding = headerBinding;
    this.footerBinding = footerBinding;
    this.containerLayout = containerLayout;
    this.actionBarBinding = actionBarBinding;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.thumbnailImage = thumbnailImage;
    this.itemList = itemList;
    this.priceView = priceView;
    this.countView = countView;
  }

  /**
   * Returns the root typed as RelativeLayout instead of View.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view as the item root rather than parent. addView attaches it only
    // when attachToParent is true, and in that case parent must be non-null.
    View root = inflater.inflate(R.layout.recycler_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // A break leaves this block and skips the return, so control reaches the throw with id holding
    // the failed lookup.
    missingId: {
      // The first missing id in this order is the one reported. With both ad_badge and textView
      // missing, the error names ad_badge.
      id = R.id.ad_badge;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.ad_cover_img;
      QiyiDraweeView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.ad_desc;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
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
      // Only the presence of ad_layout_1 is checked here. If it is absent, the error names
      // ad_layout_1. The view found is passed whole to FunctionLayoutBinding.bind.
      FunctionLayoutBinding headerBinding = FunctionLayoutBinding.bind(layoutView);

      id = R.id.ad_layout_2;
      View layoutView2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutView2 == null) {
        break missingId;
      }
      // Only presence of ad_layout_2 is checked here. Anything LikedIconBinding.bind throws is not
      // caught and propagates to the caller.
      LikedIconBinding footerBinding = LikedIconBinding.bind(layoutView2);

      // Cast before ad_middle_layout and the later ids are looked up. A root of another type
      // throws ClassCastException here instead of a missing-view error.
      RelativeLayout containerLayout = (RelativeLayout) rootView;

      id = R.id.ad_middle_layout;
      View layoutView3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutView3 == null) {
        break missingId;
      }
      ActionBarBinding actionBarBinding = ActionBarBinding.bind(layoutView3);

      id = R.id.ad_small_layout;
      RelativeLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.ad_title_layout;
      RelativeLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.adapter_ad_avatar;
      QiyiDraweeView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      // Assignment casts the lookup result to RecyclerView, so another view type under ad_menu_img
      // throws ClassCastException.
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

      // Reached only when all lookups succeed. The cast root is passed both as rootView and,
      // through containerLayout, as a field.
      return new RecyclerItemBinding((RelativeLayout) rootView, titleView, coverImage, subtitleView,
          iconView, headerBinding, footerBinding, containerLayout, actionBarBinding, leftLayout,
          rightLayout, thumbnailImage, itemList, priceView, countView);
    }
    // getResourceName converts the failing numeric id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
