/*
 * Draws section headers and dividers for a region list whose layout positions index directly into
 * regions. Position 0 is a leading item with no header, positions from 1 to pinnedRegions.size()
 * form the pinned block, and the rest are grouped by their group field. getItemOffsets reserves
 * headerHeight above the first pinned row, above the first row after the pinned block, and above
 * each row whose group differs from the previous row. onDraw paints dividers and writes header
 * text on those same rows. onDrawOver paints a sticky header at the top, which is pushed up as the
 * last row of a group scrolls away.
 */
package ui.region;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.ThemeColors;
import app.theme.ThemeManager;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.utils.PassportDebugConfig;

import passport.settings.PassportUtils;

import java.util.List;

import res.DimenRes;
import res.StringRes;

public class RegionItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gives the x position of the header text; a quarter of it is also added to the text baseline.
     */
    private float headerMargin;
    private Paint paint;
    private Rect textBounds;
    private int headerTextSize;// px
    private int dividerHeightBase;// px
    /**
     * Height of the gap reserved above a header row: 20dp plus dividerHeightBase, so 34dp normally
     * and 41dp in large-text mode.
     */
    private int headerHeight;
    private Drawable divider;

    private List<Region> regions;
    private List<Region> pinnedRegions;

    private Context context;

    private boolean nightMode;

    private int textColor;

    public RegionItemDecoration(Context context, List<Region> regions, List<Region> pinnedRegions, boolean nightMode) {
        this.context = context;
        ThemeColors theme = ThemeManager.getInstance().getTheme();
        textColor = PassportUtils.getColorOrZero(theme.shadowWeak);

        this.regions = regions;
        this.pinnedRegions = pinnedRegions;

        headerMargin = context.getResources().getDimension(DimenRes.headerMargin);
        paint = new Paint();
        textBounds = new Rect();

        // Both sizes are converted from dp and truncated to whole pixels; for example, 14dp at
        // density 2.75 gives 38.5, which is stored as 38.
        headerTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        dividerHeightBase = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PassportDebugConfig.isLargeTextMode() ? 21 : 14, context.getResources().getDisplayMetrics());
        headerHeight = headerTextSize + dividerHeightBase;

        String dividerColor = nightMode ? theme.bgSecondary : theme.bgPrimary;
        divider = new ColorDrawable(PassportUtils.getColorOrZero(dividerColor));

        // The header text size reuses dividerHeightBase (14dp or 21dp), not headerTextSize.
        paint.setTextSize(dividerHeightBase);
        paint.setAntiAlias(true);

        this.nightMode = nightMode;
    }

    /**
     * The text is the row's group, except at position 1, which shows the pinned-section title. The
     * baseline sits a quarter of headerMargin below the child's top edge, measured without its top
     * margin.
     */
    private void drawHeaderText(Canvas c, int left, int right, View child, RecyclerView.LayoutParams params, int position) {
        // paint is shared with onDrawOver, which switches it to the band color, so the color is
        // set again before each use.
        paint.setColor(textColor);

        String text = regions.get(position).group;
        if (position == 1) {
            text = context.getResources().getString(StringRes.pinnedRegionsTitle);
        }
        paint.getTextBounds(text, 0, text.length(), textBounds);
        c.drawText(text, headerMargin, child.getTop() - params.topMargin  + headerMargin/4, paint);
    }

    /**
     * Number of leading positions before the pinned block; every position check below is relative
     * to this value of 1.
     */
    private int getHeaderCount() {
        return 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // Position 0, positions past the end of regions, and a null or empty list get no offset.
        if (regions == null || regions.isEmpty() || pos > regions.size() - 1 || pos <= 0 ) {
            return;
        }
        // Position 1 is the first pinned row and always opens the pinned section.
        if (pos == getHeaderCount()) {
            outRect.set(0, headerHeight, 0, 0);
            return;
        }

        // The remaining pinned rows share that one header; with 3 pinned regions, positions 2 and
        // 3 get no gap.
        if (pos < pinnedRegions.size() + getHeaderCount()) {
            return;
        }

        // The first row after the pinned block (position 4 in that example) opens the grouped
        // list. After it, a header appears only where the group changes from the previous row, and
        // a row with a null group never opens one.
        if ((pos == pinnedRegions.size() + getHeaderCount())
            || (regions.get(pos).group != null && !regions.get(pos).group.equals(regions.get(pos-1).group))) {
            outRect.set(0, headerHeight, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Dividers are drawn under every attached child, including position 0 and the pinned
            // rows, before any position check is made.
            int dividerTop = child.getBottom() + params.bottomMargin;
            int dividerBottom = dividerTop + divider.getIntrinsicHeight();
            divider.setBounds(left, dividerTop, right, dividerBottom);
            divider.draw(c);

            int position = params.getViewLayoutPosition();

            // These are the same position rules as in getItemOffsets, so header text lands only on
            // rows that were given a gap.
            if (regions == null || regions.isEmpty() || position > regions.size() - 1 || position < 1) {
                continue;
            }

            if (position == getHeaderCount()) {
                drawHeaderText(c, left, right, child, params, position);
                continue;
            }
            if (position < pinnedRegions.size() + getHeaderCount()) {
                continue;
            }
            if (position == pinnedRegions.size() + getHeaderCount()) {
                drawHeaderText(c, left, right, child, params, position);
            } else if (regions.get(position).group != null && !regions.get(position).group.equals(regions.get(position-1).group)) {
                drawHeaderText(c, left, right, child, params, position);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Requires a LinearLayoutManager; the first visible position decides which header sticks
        // at the top.
        int pos = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        // Nothing sticks while position 0 is the first visible row, or while the list is empty or
        // the position is out of range.
        if (regions == null || regions.isEmpty() || pos > regions.size() - 1 || pos < getHeaderCount()) {
            return;
        }

        String tag = regions.get(pos).group;
        View child = parent.findViewHolderForLayoutPosition(pos).itemView;

        boolean flag = false;
        // When the top row is the last of its group and its bottom edge has risen above
        // headerHeight, the whole header is shifted up. For example, with headerHeight 94px and
        // the child's bottom at 60px, the canvas moves by 60-94 = -34px, so the next header
        // appears to push this one out.
        if (pos + 1 < regions.size()
            && pos >= pinnedRegions.size()
            && !PassportUtils.isEmpty(tag)
            && !tag.equals(regions.get(pos+1).group)
            && (child.getHeight() + child.getTop()) < headerHeight) {

            // This save is paired with the restore at the end only when the translate was applied.
            c.save();
            flag = true;
            c.translate(0, child.getHeight() + child.getTop() - headerHeight);
        }

        // The band covers the header area across the padded width and hides rows that scroll
        // beneath it. Its color follows night mode, as in the constructor, but is read fresh from
        // the current theme.
        ThemeColors theme = ThemeManager.getInstance().getTheme();
        String dividerColor = nightMode ? theme.bgSecondary : theme.bgPrimary;
        paint.setColor(PassportUtils.getColorOrZero(dividerColor));
        c.drawRect(parent.getPaddingLeft(),
                parent.getPaddingTop(),
                parent.getRight() - parent.getPaddingRight(),
                parent.getPaddingTop() + headerHeight,
                paint);

        paint.setColor(textColor);
        // While the top row is inside the pinned block, the sticky header shows the pinned title
        // instead of the row's group.
        if (pos < pinnedRegions.size() + getHeaderCount()) {
            tag = context.getResources().getString(StringRes.pinnedRegionsTitle);
        }
        paint.getTextBounds(tag, 0, tag.length(), textBounds);
        // The baseline is headerHeight plus headerMargin/4 below the top padding, raised by half
        // the band height minus half the text height. For example, headerHeight 94, text height 30
        // and headerMargin 40 give 94+10-(47-15) = 72px below the padding.
        c.drawText(tag, headerMargin, parent.getPaddingTop() + headerHeight + headerMargin/4 - (headerHeight/2.0F - textBounds.height()/2.0F), paint);

        if (flag) {
            c.restore();
        }
    }
}
