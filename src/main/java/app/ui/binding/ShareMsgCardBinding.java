/*
 * Gives typed access to the share-message card layout. inflate() builds and optionally attaches
 * the tree, and bind() resolves the share card, header, title, footer and grid views by id before
 * the private constructor stores them. bodyLayout is the root itself rather than a looked-up
 * child. A one-argument inflate() covers the case with no parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velreren.jalronia.ui.sharemsg.ShareMsgCard;

import res.R;

public final class ShareMsgCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ShareMsgCard shareCard;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final RelativeLayout bodyLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final GridView gridList;

  private ShareMsgCardBinding(@NonNull RelativeLayout rootView, @NonNull ShareMsgCard shareCard,
      @NonNull LinearLayout headerLayout, @NonNull RelativeLayout bodyLayout,
      @NonNull TextView titleText, @NonNull LinearLayout footerLayout,
      @NonNull GridView gridList) {
    this.rootView = rootView;
    this.shareCard = shareCard;
    this.headerLayout = headerLayout;
    this.bodyLayout = bodyLayout;
    this.titleText = titleText;
    this.footerLayout = footerLayout;
    this.gridList = gridList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareMsgCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no LayoutParams come from a parent and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareMsgCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returning the root rather than the parent depends on attach being false here. Attaching is
    // done by addView below, which needs a non-null parent when requested.
    View root = inflater.inflate(R.layout.layout_microblog_sharemsg_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareMsgCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.share_card;
      ShareMsgCard shareCard = ViewBindings.findChildViewById(rootView, id);
      if (shareCard == null) {
        break missingId;
      }

      id = R.id.share_header;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so this step has no null check and cannot break out
      // of the block.
      RelativeLayout bodyLayout = (RelativeLayout) rootView;

      id = R.id.share_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.share_footer;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.share_grid;
      GridView gridList = ViewBindings.findChildViewById(rootView, id);
      if (gridList == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout; any other root type throws ClassCastException even
      // after every child was found.
      return new ShareMsgCardBinding((RelativeLayout) rootView, shareCard, headerLayout, bodyLayout,
          titleText, footerLayout, gridList);
    }
    // Reached only through a break, with id naming the first missing view, for example one ending
    // in id/share_grid when only the grid was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
