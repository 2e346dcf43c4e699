/*
 * Shows a time offset with an up or down arrow inside a parent view group, as a standalone overlay
 * that keeps its own visible flag. The constructor inflates the layout and adds it so it fills the
 * parent. updateTime then sets the arrow and writes the seconds split into hour, minute and second
 * parts.
 */
package player.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;
import com.iqiyi.videoview.util.ContextResolver;

public class TimeDisplayView {

    int secondsPerHour = 3600;
    int secondsPerMinute = 60;
    private View rootView;
    private ImageView upIcon, downIcon;
    private ViewGroup parent;
    private TextView timeText;
    private boolean visible;

    public TimeDisplayView(ViewGroup parent) {
        this.parent = parent;
        initViews();
    }

    private void initViews() {
        Context context = ContextResolver.getOriginalOrGlobalContext(parent.getContext());
        rootView = View.inflate(context, LayoutResIds.layoutUpperG, null);
        timeText = (TextView) rootView.findViewById(IdResIds.idLowerJ2);
        upIcon = (ImageView) rootView.findViewById(IdResIds.idUpperW2);
        downIcon = (ImageView) rootView.findViewById(IdResIds.idUpperV2);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(rootView, params);
    }

    public void hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        visible = false;
    }

    public boolean isVisible() {
        return visible;
    }

    public void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
        visible = true;
    }

    public void updateTime(int seconds, boolean add) {
        // The arrow not chosen is INVISIBLE, keeping its space so the text does not move.
        if (add) {
            upIcon.setVisibility(View.VISIBLE);
            downIcon.setVisibility(View.INVISIBLE);
        } else {
            upIcon.setVisibility(View.INVISIBLE);
            downIcon.setVisibility(View.VISIBLE);
        }
        // Builds "<h>\u5c0f\u65f6<m>\u5206<s>\u79d2", leaving out zero parts.
        int count = 0;
        String text = "";
        int deltaSeconds = seconds;

        // Example: 3725 seconds gives 1 hour, leaving 125, then 2 minutes, leaving 5, so all three
        // parts appear; 3600 gives only the hour part.
        if (deltaSeconds >= secondsPerHour) {
            count = deltaSeconds / secondsPerHour;
            text = text + count + "\u5c0f\u65f6";
            deltaSeconds -= count * secondsPerHour;
        }

        if (deltaSeconds >= secondsPerMinute) {
            count = deltaSeconds / secondsPerMinute;
            text = text + count + "\u5206";
            deltaSeconds -= count * secondsPerMinute;
        }

        // Zero seconds are omitted, so an input of 0 or any negative value leaves the text empty.
        if (deltaSeconds > 0) {
            text = text + deltaSeconds + "\u79d2";
        }

        timeText.setText(text);
    }
}
