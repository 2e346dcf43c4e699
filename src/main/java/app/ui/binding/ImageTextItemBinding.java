/*
 * Binds the five child views of image_text_item to final fields, so callers can set them without
 * repeated lookups. inflate creates the layout and passes it to bind. bind checks the ids in a
 * fixed order and either builds the binding or throws a NullPointerException naming the first id
 * that was absent.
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

import app.R;

public final class ImageTextItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final ImageView badgeIcon;

  /**
   * Only bind calls this, so every field of a built instance is non-null.
   */
  private ImageTextItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iconView,
      @NonNull TextView titleView, @NonNull TextView subtitleView,
      @NonNull RelativeLayout contentLayout, @NonNull ImageView badgeIcon) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.contentLayout = contentLayout;
    this.badgeIcon = badgeIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view as the new root rather than parent. addView attaches it
    // afterwards when requested, and parent must then be non-null.
    View root = inflater.inflate(R.layout.image_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTextItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // A break exits this block to the error path, with id naming the lookup that returned null.
    missingId: {
      // Ids differ from field names: avatar fills iconView, expand_clickable_area fills
      // contentLayout, and expand_selected fills badgeIcon.
      id = R.id.avatar;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.expand_title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.expand_subtitle;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.expand_clickable_area;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.expand_selected;
      ImageView badgeIcon = ViewBindings.findChildViewById(rootView, id);
      if (badgeIcon == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all five lookups succeed.
      return new ImageTextItemBinding((RelativeLayout) rootView, iconView, titleView, subtitleView,
          contentLayout, badgeIcon);
    }
    // getResourceName gives the id's readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
