package psdk.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The title bar of a passport page: a back button on the left and the title in the middle. */
public class PTB extends RelativeLayout {
    private final TextView leftBackImgView;
    private final TextView centerTv;

    public PTB(Context context) {
        this(context, null);
    }

    public PTB(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftBackImgView = new TextView(context);
        leftBackImgView.setText("<");
        leftBackImgView.setGravity(Gravity.CENTER);
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(leftBackImgView, backParams);

        centerTv = new TextView(context);
        centerTv.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(centerTv, titleParams);
    }

    /** The back button, a text view. */
    public TextView getLeftBackImgView() {
        return leftBackImgView;
    }

    public TextView getCenterTv() {
        return centerTv;
    }
}
