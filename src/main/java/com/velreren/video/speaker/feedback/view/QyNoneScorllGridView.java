/*
 * A GridView that, while enableWrap is true and the adapter has items, replaces the incoming
 * height spec with an EXACTLY height covering every row. Each row is taken to be as tall as
 * adapter item 0, which is measured once and cached in childHeiht. isLayoutChanged records the
 * last width and height, so item 0 is measured again only when the spec size changes, the height
 * size is 0, or the column count changes. With no adapter, no items or no resolved column count,
 * the original spec passes through.
 */
package com.velreren.video.speaker.feedback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;

public class QyNoneScorllGridView extends GridView
{

	/**
	 * The measured height of adapter item 0 plus its top and bottom margins, reused for every row
	 * until a re-measure is triggered.
	 */
	private int childHeiht;
	/**
	 * lastwd and lastht start at -1, so the first measure pass always counts as a change.
	 */
	int numCols, lastwd = -1, lastht = -1;
	protected boolean enableWrap = true;

	public QyNoneScorllGridView(Context context)
	{
		super(context);
	}

	public QyNoneScorllGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Returns the grid view's default vertical spacing.
	 */
	@Override
	public int getVerticalSpacing()
	{
		int spacing = super.getVerticalSpacing();

		return spacing;
	}

	private boolean isLayoutChanged(int widthMeasureSpec, int heightMeasureSpec)
	{
		int wd = MeasureSpec.getSize(widthMeasureSpec);
		int ht = MeasureSpec.getSize(heightMeasureSpec);
		// A zero height size forces a re-measure on every pass, since it can never match a cached
		// value.
		if (ht == 0 || lastht != ht || lastwd != wd)
		{
			lastwd = wd;
			lastht = ht;
			return true;
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		Adapter adapter = getAdapter();
		int numColumns = getNumColumns();
		if (enableWrap && numColumns > 0 && adapter != null && adapter.getCount() > 0)
		{
			boolean changed = isLayoutChanged(widthMeasureSpec, heightMeasureSpec);
			if (changed || numCols != numColumns)
			{
				numCols = numColumns;
				// A null convertView makes the adapter build a fresh view, which is used only for
				// measuring and is never attached.
				View itm = adapter.getView(0, null, this);
				if (itm.getLayoutParams() == null)
					itm.setLayoutParams(new AbsListView.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
				measureChild(itm, widthMeasureSpec, heightMeasureSpec);
				childHeiht = itm.getMeasuredHeight();
				if (itm.getLayoutParams() instanceof MarginLayoutParams)
					childHeiht += ((MarginLayoutParams) itm.getLayoutParams()).topMargin
							+ ((MarginLayoutParams) itm.getLayoutParams()).bottomMargin;
			}
			int cnt = adapter.getCount();
			// Ceiling division gives the row count: 7 items in 3 columns are 2 full rows plus 1
			// partial row, so 3 rows.
			cnt = cnt / numColumns + (cnt % numColumns > 0 ? 1 : 0);
			int spc = getVerticalSpacing();
			// The count is at least 1 here, so (cnt - 1) is never negative; a child height of 100,
			// 3 rows and spacing of 10 give 100*3 + 2*10 = 320.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeiht * cnt + (cnt - 1) * spc,
					MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
