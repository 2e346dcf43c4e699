package toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import org.velreren.basecore.widget.ToastUtils;

/** Builds the app's plain text toast: light text on a dark rounded box, or the system toast. */
public class ToastBuilder {
    private final Context context;
    private CharSequence text;
    private int duration = Toast.LENGTH_SHORT;
    private float textSize;
    private boolean systemShow;
    private int gravity = -1;
    private String posterId;

    public ToastBuilder(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public ToastBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public ToastBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /** In sp; 0 keeps the default size. */
    public ToastBuilder setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public ToastBuilder setSystemShow(boolean systemShow) {
        this.systemShow = systemShow;
        return this;
    }

    public ToastBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /** Who posts the toast; kept as the toast view's tag. */
    public ToastBuilder setPosterId(String posterId) {
        this.posterId = posterId;
        return this;
    }

    public Toast build() {
        if (systemShow) {
            Toast toast = Toast.makeText(context, text, duration);
            if (gravity != -1) {
                toast.setGravity(gravity, 0, 0);
            }
            return toast;
        }
        float density = context.getResources().getDisplayMetrics().density;
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize > 0 ? textSize : 15);
        view.setGravity(Gravity.CENTER);
        int padH = (int) (16 * density);
        int padV = (int) (10 * density);
        view.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(6 * density);
        view.setBackground(background);
        view.setTag(posterId);
        Toast toast = ToastUtils.newToast(context);
        toast.setView(view);
        toast.setDuration(duration);
        if (gravity != -1) {
            toast.setGravity(gravity, 0, 0);
        }
        return toast;
    }
}
