/*
 * Gives typed access to the image-card layout: inflate() builds and optionally attaches the view
 * tree, and bind() resolves the title, icon, photo and badge views by id before the private
 * constructor stores them. bodyLayout is not a separate child but the root itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.velreren.basecore.widget.QiyiDraweeView;

import res.R;

public final class ImageCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final RelativeLayout bodyLayout;

  @NonNull
  public final QiyiDraweeView photoImage;

  @NonNull
  public final ImageView badgeImage;

  private ImageCardBinding(@NonNull RelativeLayout rootView, @NonNull TextView titleText,
      @NonNull ImageView iconImage, @NonNull RelativeLayout bodyLayout,
      @NonNull QiyiDraweeView photoImage, @NonNull ImageView badgeImage) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.bodyLayout = bodyLayout;
    this.photoImage = photoImage;
    this.badgeImage = badgeImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here; the root is attached by addView below, and only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_microblog_image_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // Reuses the root without a lookup, so bodyLayout and getRoot() return the same
      // RelativeLayout and this step can never fail.
      RelativeLayout bodyLayout = (RelativeLayout) rootView;

      // The lookup is scoped to this root's tree, so the drawee_image id that other layouts also
      // use finds the photo inside this card.
      id = R.id.drawee_image;
      QiyiDraweeView photoImage = ViewBindings.findChildViewById(rootView, id);
      if (photoImage == null) {
        break missingId;
      }

      id = R.id.badge_image;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      return new ImageCardBinding((RelativeLayout) rootView, titleText, iconImage, bodyLayout,
          photoImage, badgeImage);
    }
    // Reached only after a break, with id naming the last view tried; for example, a card without
    // its badge is reported by the badge_image name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
