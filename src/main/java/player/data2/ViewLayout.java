/*
 * Holder pairing a view with the RelativeLayout parameters and integer position to place it with;
 * the constructor sets all three fields, and afterwards they are only read.
 */
package player.data2;

import android.view.View;
import android.widget.RelativeLayout;

public class ViewLayout {
	private int position;
	private View view;
	private RelativeLayout.LayoutParams layoutParams;

	public ViewLayout(int position, View view, RelativeLayout.LayoutParams layoutParams) {
		this.position = position;
		this.view = view;
		this.layoutParams = layoutParams;
	}

	public RelativeLayout.LayoutParams getLayoutParams() {
		return layoutParams;
	}

	public int getPosition() {
		return position;
	}

	public View getView() {
		return view;
	}
}
