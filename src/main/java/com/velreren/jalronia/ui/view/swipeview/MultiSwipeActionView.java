/*
 * A LinearLayout, horizontal by default, with only the two constructors that take attributes; it
 * adds no behaviour of its own.
 */
package com.velreren.jalronia.ui.view.swipeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public final class MultiSwipeActionView extends LinearLayout {

  public MultiSwipeActionView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public MultiSwipeActionView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
