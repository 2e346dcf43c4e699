package subtitle;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.player.PlayerController2;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

/**
 * Text subtitles in a TextView at the bottom centre of the video's container; the view is added on
 * the first subtitle. Hidden in picture-in-picture.
 */
public class SubTitlePresenterImpl implements SubTitlePresenter {
    private static final int DEFAULT_BOTTOM_DP = 24;

    private final ViewGroup container;
    private final Context context;
    private TextView textView;
    private String current = "";
    private int bottomOffset = -1;
    private int surfaceHeight;
    private boolean pip;

    public SubTitlePresenterImpl(ViewGroup container, PlayerHandler playerHandler, Context context,
            PlayerController2 player) {
        this.container = container;
        this.context = context != null ? context : container.getContext();
    }

    @Override
    public void showSubTitle(final String subTitle, int subType, SubtitleInfo subtitleInfo) {
        current = subTitle == null ? "" : subTitle;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ensureView();
                apply();
            }
        });
    }

    @Override
    public void clear() {
        current = "";
        runOnUi(new Runnable() {
            @Override
            public void run() {
                apply();
            }
        });
    }

    @Override
    public void refresh() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                apply();
            }
        });
    }

    @Override
    public void setBottomOffset(int offset) {
        bottomOffset = offset;
        refresh();
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        surfaceHeight = height;
        refresh();
    }

    @Override
    public void switchToPip(boolean pip) {
        this.pip = pip;
        refresh();
    }

    @Override
    public void release() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (textView != null && container != null) {
                    container.removeView(textView);
                }
                textView = null;
            }
        });
    }

    private void ensureView() {
        if (textView != null || container == null) {
            return;
        }
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setShadowLayer(3f, 0f, 1f, Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        container.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** Text, size and place follow the last subtitle, the surface height and the bottom offset. */
    private void apply() {
        if (textView == null) {
            return;
        }
        textView.setText(current);
        textView.setVisibility(pip || TextUtils.isEmpty(current) ? View.GONE : View.VISIBLE);
        float density = context.getResources().getDisplayMetrics().density;
        int height = surfaceHeight > 0 ? surfaceHeight : container.getHeight();
        float sizePx = height > 0 ? Math.max(12 * density, height / 18f) : 18 * density;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).bottomMargin = bottomOffset >= 0 ? bottomOffset
                    : (int) (DEFAULT_BOTTOM_DP * density);
            textView.setLayoutParams(lp);
        }
    }

    private void runOnUi(Runnable action) {
        if (container != null) {
            container.post(action);
        }
    }
}
