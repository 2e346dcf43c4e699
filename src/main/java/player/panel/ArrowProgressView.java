/*
 * Shows a seek-style overlay inside a given container. The constructor inflates a layout, finds
 * three text views and two arrow images, applies one asset font to the texts and adds the layout
 * so it fills the container. Callers then push values through setValue, which fills the third
 * text, or through setValueAndArrow, which fills the first text and picks which arrow is shown.
 * Showing and hiding come from the OverlayView base.
 */
package player.panel;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;
import com.iqiyi.videoview.util.ContextResolver;
import com.velreren.baselib.utils.StringUtils2;

public class ArrowProgressView extends OverlayView {

    private TextView primaryText, secondaryText, tertiaryText;
    private ImageView upArrow, downArrow;

    public ArrowProgressView(ViewGroup container) {
        super(container);
        initViews();
    }

    private void initViews() {
        Context context = ContextResolver.getOriginalOrGlobalContext(container.getContext());
        // Assigning the inherited anchorView is what lets OverlayView.show and hide toggle this
        // layout.
        anchorView = View.inflate(context, LayoutResIds.layoutUpperF, null);
        primaryText = (TextView) anchorView.findViewById(IdResIds.idLowerJ2);
        secondaryText = (TextView) anchorView.findViewById(IdResIds.idLowerL2);
        tertiaryText = (TextView) anchorView.findViewById(IdResIds.idLowerK2);
        upArrow = (ImageView) anchorView.findViewById(IdResIds.idUpperW2);
        downArrow = (ImageView) anchorView.findViewById(IdResIds.idUpperV2);
        // The typeface may be null when the font asset cannot be loaded.
        Typeface typeface = loadTypeface("avenirnext-medium");
        primaryText.setTypeface(typeface);
        secondaryText.setTypeface(typeface);
        tertiaryText.setTypeface(typeface);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(anchorView, params);
    }

    @Override
    public void setValue(int value) {
        tertiaryText.setText(StringUtils2.stringForTime(value));
    }

    @Override
    public void setValueAndArrow(int value, boolean arrow) {
        // INVISIBLE rather than GONE keeps the hidden arrow's space, so the layout does not shift
        // when the direction flips.
        if (arrow) {
            upArrow.setVisibility(View.VISIBLE);
            downArrow.setVisibility(View.INVISIBLE);
        } else {
            upArrow.setVisibility(View.INVISIBLE);
            downArrow.setVisibility(View.VISIBLE);
        }
        primaryText.setText(StringUtils2.stringForTime(value));
    }
}
