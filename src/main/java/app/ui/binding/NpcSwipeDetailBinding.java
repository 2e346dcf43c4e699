/*
 * Wraps the NPC swipe detail layout in a holder whose fields give typed access to its scroll view,
 * layouts, labels and swipe action views. Both inflate() and bind() end in the same ordered lookup
 * chain. That chain either returns a holder in which every field is non-null or throws naming the
 * first view it could not find. Callers keep the holder and read its fields in place of repeated
 * findViewById calls.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velreren.jalronia.R;
import com.velreren.jalronia.ui.view.swipeview.NPCSwipeActionView;

/**
 * View holder for R.layout.npc_swipe_detail: a scroll view, two layouts, seven labels and three
 * NPCSwipeActionView items. getRoot() returns the root RelativeLayout.
 */
public final class NpcSwipeDetailBinding implements ViewBinding {
  /**
   * Private and typed as RelativeLayout, so getRoot() needs no cast at the call site.
   */
  private final RelativeLayout rootView;

  public final ScrollView scrollView;

  public final TextView titleText;

  public final RelativeLayout contentLayout;

  public final RelativeLayout bottomLayout;

  public final TextView leftLabel;

  public final TextView rightLabel;

  public final TextView timeLabel;

  public final TextView priceLabel;

  public final TextView countLabel;

  public final TextView statusLabel;

  public final NPCSwipeActionView firstSwipeView;

  public final NPCSwipeActionView secondSwipeView;

  public final NPCSwipeActionView thirdSwipeView;

  /**
   * Private, so the only path to an instance is bind(), which passes a constructor argument only
   * after its lookup returned non-null.
   */
  private NpcSwipeDetailBinding(RelativeLayout rootView, ScrollView scrollView,
      TextView titleText, RelativeLayout contentLayout,
      RelativeLayout bottomLayout, TextView leftLabel,
      TextView rightLabel, TextView timeLabel, TextView priceLabel,
      TextView countLabel, TextView statusLabel,
      NPCSwipeActionView firstSwipeView, NPCSwipeActionView secondSwipeView,
      NPCSwipeActionView thirdSwipeView) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.bottomLayout = bottomLayout;
    this.leftLabel = leftLabel;
    this.rightLabel = rightLabel;
    this.timeLabel = timeLabel;
    this.priceLabel = priceLabel;
    this.countLabel = countLabel;
    this.statusLabel = statusLabel;
    this.firstSwipeView = firstSwipeView;
    this.secondSwipeView = secondSwipeView;
    this.thirdSwipeView = thirdSwipeView;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false so the parent supplies layout params without the inflater
   * attaching the view, then attaches manually. A null parent with attachToParent true fails at
   * addView.
   */
  public static NpcSwipeDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.npc_swipe_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NpcSwipeDetailBinding bind(View rootView) {
    // Outside the labeled block so the error path after a break can still read the ID that failed.
    int id;
    // Every null lookup breaks here; the return at the block's end is the only normal exit.
    missingId: {
      // Lookups run in field order, so when several views are absent only the first, starting with
      // the scroll view, is reported.
      id = R.id.scrollView;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // titleText is bound to the back_title ID; changing either name means updating this pairing.
      id = R.id.back_title;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // contentLayout is taken from the bodyLayout ID, not an ID named after the field.
      id = R.id.bodyLayout;
      RelativeLayout contentLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      RelativeLayout bottomLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      // The six TextView lookups share a type, so a wrong ID here compiles and only shows as a
      // label showing the wrong text.
      id = R.id.tv_leftLabel;
      TextView leftLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (leftLabel == null) {
        break missingId;
      }

      id = R.id.tv_rightLabel;
      TextView rightLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rightLabel == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView timeLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      id = R.id.npc_price;
      TextView priceLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (priceLabel == null) {
        break missingId;
      }

      id = R.id.npc_count;
      TextView countLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (countLabel == null) {
        break missingId;
      }

      // statusLabel comes from the npc_text ID.
      id = R.id.npc_text;
      TextView statusLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusLabel == null) {
        break missingId;
      }

      // All three swipe views share one class, so swapping their IDs would compile and silently
      // change which view each field holds.
      id = R.id.firstView;
      NPCSwipeActionView firstSwipeView = (NPCSwipeActionView) ViewBindings.findChildViewById(rootView, id);
      if (firstSwipeView == null) {
        break missingId;
      }

      id = R.id.secondView;
      NPCSwipeActionView secondSwipeView = (NPCSwipeActionView) ViewBindings.findChildViewById(rootView, id);
      if (secondSwipeView == null) {
        break missingId;
      }

      id = R.id.thirdView;
      NPCSwipeActionView thirdSwipeView = (NPCSwipeActionView) ViewBindings.findChildViewById(rootView, id);
      if (thirdSwipeView == null) {
        break missingId;
      }

      // The root cast happens only after all thirteen children were found, so a non-RelativeLayout
      // root fails here with ClassCastException.
      return new NpcSwipeDetailBinding((RelativeLayout) rootView, scrollView, titleText,
          contentLayout, bottomLayout, leftLabel, rightLabel, timeLabel, priceLabel, countLabel,
          statusLabel, firstSwipeView, secondSwipeView, thirdSwipeView);
    }
    // Reached only through a break; the numeric ID is turned into its resource name so the
    // exception says which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
