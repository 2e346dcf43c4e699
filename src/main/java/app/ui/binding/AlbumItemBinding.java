package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.video.speaker.R;

/**
 * Holds typed references to the views of the square_album_item layout: one role of an album on
 * the square page.
 */
public final class AlbumItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView avatarImage;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView chatCountView;

  private AlbumItemBinding(@NonNull LinearLayout rootView, @NonNull SimpleDraweeView avatarImage,
      @NonNull TextView nameView, @NonNull TextView subtitleView, @NonNull TextView chatCountView) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.nameView = nameView;
    this.subtitleView = subtitleView;
    this.chatCountView = chatCountView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbumItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbumItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.square_album_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbumItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.square_album_item_avatar;
      SimpleDraweeView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }
      id = R.id.square_album_item_name;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }
      id = R.id.square_album_item_subtitle;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }
      id = R.id.square_album_item_chat_count;
      TextView chatCountView = ViewBindings.findChildViewById(rootView, id);
      if (chatCountView == null) {
        break missingId;
      }
      return new AlbumItemBinding((LinearLayout) rootView, avatarImage, nameView, subtitleView,
          chatCountView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
