/*
 * Shows one image that fills the widget and is configured through JSON props. It applies the
 * source, corner radius and scale mode it is given and opens a link when tapped. An updateProps
 * call only changes the values it sets, so an empty source, or a radius or scale of zero, keeps
 * the earlier setting. The lifecycle, attach and size hooks of the widget interface are empty; the
 * view reports only its widget index and a fixed view id.
 */
package player.webnative;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velreren.baselib.utils.StringUtils2;

import app.talneno.TalneNo;

import org.json.JSONObject;
import org.velreren.basecore.widget.QiyiDraweeView;

import viewutil.RoundCornerHelper;

/**
 * The lint check is suppressed because the only constructor takes an index instead of the standard
 * attribute set, so this view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class WebNativeCoverView extends FrameLayout implements TalneNo {
    private final QiyiDraweeView coverImage;
    /**
     * Index passed at construction and returned unchanged by getWidgetIndex.
     */
    private final int widgetIndex;

    @Override // app.talneno.TalneNo
    public View getNativeView() {
        return this;
    }

    @Override // app.talneno.TalneNo
    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override // app.talneno.TalneNo
    public void onDestroy() {
    }

    @Override // app.talneno.TalneNo
    public void onPause() {
    }

    @Override // app.talneno.TalneNo
    public void onResume() {
    }

    public WebNativeCoverView(Context context, int i) {
        super(context);
        this.widgetIndex = i;
        this.coverImage = new QiyiDraweeView(context);
        // MATCH_PARENT on both axes, so the image covers the whole widget.
        addView(this.coverImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Maps the numeric scale-type prop to an ImageView ScaleType: for example, 3 gives FIT_CENTER
     * and 6 gives CENTER_CROP, and an unknown value such as 8 falls back to CENTER_CROP.
     */
    private ImageView.ScaleType toScaleType(int i) {
        switch (i) {
            case 1:
                return ImageView.ScaleType.FIT_XY;
            case 2:
                return ImageView.ScaleType.FIT_START;
            case 3:
                return ImageView.ScaleType.FIT_CENTER;
            case 4:
                return ImageView.ScaleType.FIT_END;
            case 5:
                return ImageView.ScaleType.CENTER;
            case 6:
                return ImageView.ScaleType.CENTER_CROP;
            case 7:
                return ImageView.ScaleType.CENTER_INSIDE;
            default:
                return ImageView.ScaleType.CENTER_CROP;
        }
    }

    @Override // app.talneno.TalneNo
    public void updateProps(JSONObject props) {
        // optString and optInt return an empty string or 0 for missing keys, and the checks below
        // treat those as not set.
        String src = props.optString("src");
        String action = props.optString("action");
        int scaleType = props.optInt("scale-type");
        int radius = props.optInt("radius");
        if (StringUtils2.isNotEmpty(src)) {
            this.coverImage.setImageURI(src);
        }
        // A radius of 0 or less leaves the corners as they were; it does not reset them to square.
        if (radius > 0) {
            RoundCornerHelper.setCornerRadius(this.coverImage, radius);
        }
        // Zero, the result for a missing key, is skipped, so toScaleType's default only applies to
        // values above 7.
        if (scaleType > 0) {
            this.coverImage.setScaleType(toScaleType(scaleType));
        }
        if (!StringUtils2.isNotEmpty(action)) {
            // Without an action the cover still consumes clicks
            setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                }
            });
            return;
        }
        // Parsed once per update, so each tap reuses the same Uri.
        final Uri actionUri = Uri.parse(action);
        setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // A VIEW intent in the BROWSABLE category, tagged with this app's package name
                // under the browser application-id extra.
                Intent intent = new Intent("android.intent.action.VIEW", actionUri);
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.putExtra("com.android.browser.application_id", WebNativeCoverView.this.getContext().getPackageName());
                try {
                    WebNativeCoverView.this.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this link, so the tap does nothing.
                }
            }
        });
    }

    @Override // app.talneno.TalneNo
    public void attach() {
    }

    @Override // app.talneno.TalneNo
    public void detach() {
    }

    @Override // app.talneno.TalneNo
    public void onSizeChanged(int w, int h) {
    }

    @Override // app.talneno.TalneNo
    public int getWidgetIndex() {
        return this.widgetIndex;
    }

    /**
     * Fixed id, the same for every instance whatever its widget index.
     */
    @Override // app.talneno.TalneNo
    public String getViewId() {
        return "web_native_cover_image";
    }
}
