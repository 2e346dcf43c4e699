package coverview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONObject;

import app.talneno.TalneNo;

/**
 * A native block laid over a web page ("custom-cover-view"): a plain surface in the page's
 * colour ("background-color", CSS hex) with rounded corners ("radius", px). It takes the taps on
 * it, so the page below does not get them.
 */
@SuppressLint("ViewConstructor")
public class CoverViewWidget extends FrameLayout implements TalneNo {
    private final int widgetIndex;
    private final GradientDrawable background = new GradientDrawable();

    public CoverViewWidget(Context context, int widgetIndex) {
        super(context);
        this.widgetIndex = widgetIndex;
        background.setColor(Color.TRANSPARENT);
        setBackground(background);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void updateProps(JSONObject props) {
        if (props == null) {
            return;
        }
        String color = props.optString("background-color");
        if (!color.isEmpty()) {
            try {
                background.setColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                // not a colour: keep the current one
            }
        }
        int radius = props.optInt("radius");
        if (radius > 0) {
            background.setCornerRadius(radius);
        }
        invalidate();
    }

    @Override
    public View getNativeView() {
        return this;
    }

    @Override
    public int getWidgetIndex() {
        return widgetIndex;
    }

    @Override
    public String getViewId() {
        return "web_native_cover_view";
    }

    @Override
    public void attach() {
    }

    @Override
    public void detach() {
    }

    @Override
    public void onSizeChanged(int w, int h) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }
}
