package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binding for the rated-reply icon of a chat reply.
 */
public final class LikedIconBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView feedbackIcon;

  private LikedIconBinding(@NonNull View rootView, @NonNull ImageView feedbackIcon) {
    this.rootView = rootView;
    this.feedbackIcon = feedbackIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LikedIconBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.feedback_icon;
      ImageView feedbackIcon = ViewBindings.findChildViewById(rootView, id);
      if (feedbackIcon == null) {
        break missingId;
      }

      return new LikedIconBinding(rootView, feedbackIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
