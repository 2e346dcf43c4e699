/*
 * Gives typed access to the zoomable photo item layout. inflate() builds the tree unattached,
 * optionally adds it to the parent, and then calls bind(). bind() checks four child IDs in order
 * and either returns a holder with every field non-null or throws naming the first ID not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velreren.jalronia.R;
import com.velreren.jalronia.ui.view.ZoomableImageView;

import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * View holder for R.layout.zoom_photo_item. getRoot() returns the root, which bind() casts to
 * RelativeLayout, so the layout's root must be one.
 */
public final class ZoomPhotoItemBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView imageView;

  public final ZoomableImageView zoomImageView;

  public final QiyiDraweeView draweeView;

  public final TextView textView;

  private ZoomPhotoItemBinding(RelativeLayout rootView, ImageView imageView,
      ZoomableImageView zoomImageView, QiyiDraweeView draweeView,
      TextView textView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.zoomImageView = zoomImageView;
    this.draweeView = draweeView;
    this.textView = textView;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The parent must be non-null when attachToParent is true, because addView is called on it
   * directly.
   */
  public static ZoomPhotoItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.zoom_photo_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ZoomPhotoItemBinding bind(View rootView) {
    int id;
    missingId: {
      // imageView is bound to the iv_gif ID; field names here differ from their IDs, so look up by
      // ID when editing the layout.
      id = R.id.iv_gif;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.photo_view;
      ZoomableImageView zoomImageView = (ZoomableImageView) ViewBindings.findChildViewById(rootView, id);
      if (zoomImageView == null) {
        break missingId;
      }

      // draweeView comes from the pic_load_progress ID and textView from progress_text; a view
      // found with the wrong class fails at the cast, not on the missing-view path.
      id = R.id.pic_load_progress;
      QiyiDraweeView draweeView = (QiyiDraweeView) ViewBindings.findChildViewById(rootView, id);
      if (draweeView == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root cast runs last, after every child was found.
      return new ZoomPhotoItemBinding((RelativeLayout) rootView, imageView, zoomImageView,
          draweeView, textView);
    }
    // Reached only through a break, with id still holding the failed lookup's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
