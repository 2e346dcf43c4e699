/*
 * Gives typed access to the second recycler-card layout. inflate() builds the tree, optionally
 * attaches it and calls bind(), which resolves ten children by id and then calls the private
 * constructor. footerLayout is the one field that is not looked up; it reuses the root. Two image
 * fields use the drawee view type and two divider fields accept any View. Lookups run in field
 * declaration order and stop at the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;

import res.R;

public final class RecyclerCardBinding2 implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SimpleDraweeView avatarImage;

  /**
   * Typed as a plain View, so any view class under top_divider is accepted; bottomDivider below
   * works the same way.
   */
  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final RelativeLayout sectionLayout;

  @NonNull
  public final TextView sectionTitle;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final LinearLayout actionsLayout;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final SimpleDraweeView thumbImage;

  private RecyclerCardBinding2(@NonNull RelativeLayout rootView,
      @NonNull SimpleDraweeView avatarImage, @NonNull View topDivider,
      @NonNull View bottomDivider, @NonNull RecyclerView listView,
      @NonNull RelativeLayout sectionLayout, @NonNull TextView sectionTitle,
      @NonNull RelativeLayout headerLayout, @NonNull LinearLayout actionsLayout,
      @NonNull RelativeLayout footerLayout, @NonNull TextView footerText,
      @NonNull SimpleDraweeView thumbImage) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.listView = listView;
    this.sectionLayout = sectionLayout;
    this.sectionTitle = sectionTitle;
    this.headerLayout = headerLayout;
    this.actionsLayout = actionsLayout;
    this.footerLayout = footerLayout;
    this.footerText = footerText;
    this.thumbImage = thumbImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerCardBinding2 inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The parent is used only for LayoutParams during inflation; the root is added to it
    // separately, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_microblog_recycler_card_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerCardBinding2 bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // id always holds the id being looked up, so a break leaves it pointing at the first missing
    // view.
    missingId: {
      id = R.id.avatar_image;
      SimpleDraweeView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.top_divider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.list_view;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.section_layout;
      RelativeLayout sectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (sectionLayout == null) {
        break missingId;
      }

      id = R.id.section_title;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      // The field is headerLayout but the id is card_header; renaming the id in the layout means
      // changing this line to match.
      id = R.id.card_header;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.actions_layout;
      LinearLayout actionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionsLayout == null) {
        break missingId;
      }

      // Reuses the root instead of a lookup, so footerLayout and getRoot() return the same object
      // and this step cannot break out.
      RelativeLayout footerLayout = (RelativeLayout) rootView;

      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.thumb_image;
      SimpleDraweeView thumbImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbImage == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout; a layout whose top view has another type fails here
      // with ClassCastException.
      return new RecyclerCardBinding2((RelativeLayout) rootView, avatarImage, topDivider,
          bottomDivider, listView, sectionLayout, sectionTitle, headerLayout, actionsLayout,
          footerLayout, footerText, thumbImage);
    }
    // Produces the package:id/name form of the missing id, for example one ending in
    // id/thumb_image when only the last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
