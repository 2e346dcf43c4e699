package placeholder;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.masklayer2.AbsPlayerMaskLayer;

/** A mask layer that only holds its place over the player: an empty container, nothing drawn. */
public class PlaceholderView extends AbsPlayerMaskLayer<PlaceholderView> {

    public PlaceholderView(ViewGroup parent) {
        super(parent, null);
    }

    @Override
    public void initViews() {
        layoutContainer = new RelativeLayout(context);
    }

    @Override
    public PlaceholderView createView() {
        return this;
    }
}
