package psdk.theme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.iqiyi.passportsdk.bean.Region;

import java.util.ArrayList;
import java.util.List;

import app.theme.ThemeColors;
import app.theme.ThemeManager;

import passport.settings.PassportUtils;

/**
 * Side bar of section letters for the region list. Touching a letter shows it in the hint view
 * and scrolls the list to the first region of that section after the hot block.
 */
public class IndexBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Region> sourceDatas = new ArrayList<>();
    private List<Region> hotDatas = new ArrayList<>();
    private List<String> sections = new ArrayList<>();
    private TextView pressedShowTextView;
    private LinearLayoutManager layoutManager;
    private boolean isLite;
    private int pressedIndex = -1;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** The list's regions in adapter order, its hot block, and the section letters to show. */
    public IndexBar setmSourceDatas(List<Region> datas, List<Region> hotRegions, List<String> sectionList) {
        sourceDatas = datas != null ? datas : new ArrayList<Region>();
        hotDatas = hotRegions != null ? hotRegions : new ArrayList<Region>();
        sections = sectionList != null ? sectionList : new ArrayList<String>();
        return this;
    }

    /** Lite pages show the pressed letter in their text colour rather than the accent. */
    public IndexBar setIsLite(boolean lite) {
        isLite = lite;
        return this;
    }

    public IndexBar setmPressedShowTextView(TextView textView) {
        pressedShowTextView = textView;
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager manager) {
        layoutManager = manager;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sections.isEmpty()) {
            return;
        }
        ThemeColors theme = ThemeManager.getInstance().getTheme();
        float cellHeight = (float) getHeight() / sections.size();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baselineOffset = (cellHeight - metrics.bottom - metrics.top) / 2;
        for (int i = 0; i < sections.size(); i++) {
            String color = i != pressedIndex ? theme.shadowWeak : isLite ? theme.shadowStrong : theme.accentGreen;
            paint.setColor(PassportUtils.getColorOrZero(color));
            canvas.drawText(sections.get(i), getWidth() / 2f, i * cellHeight + baselineOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sections.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = (int) (event.getY() / getHeight() * sections.size());
                index = Math.max(0, Math.min(sections.size() - 1, index));
                if (index != pressedIndex) {
                    pressedIndex = index;
                    onSectionPressed(sections.get(index));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedIndex = -1;
                if (pressedShowTextView != null) {
                    pressedShowTextView.setVisibility(View.GONE);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void onSectionPressed(String section) {
        if (pressedShowTextView != null) {
            pressedShowTextView.setVisibility(View.VISIBLE);
            pressedShowTextView.setText(section);
        }
        int position = getSectionPosition(section);
        if (position >= 0 && layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    /** The first region of the section after the hot block, whose regions also carry letters. */
    private int getSectionPosition(String section) {
        int start = 0;
        if (!hotDatas.isEmpty()) {
            start = sourceDatas.lastIndexOf(hotDatas.get(hotDatas.size() - 1)) + 1;
        }
        for (int i = start; i < sourceDatas.size(); i++) {
            Region region = sourceDatas.get(i);
            if (region != null && section.equals(region.letters)) {
                return i;
            }
        }
        return -1;
    }
}
