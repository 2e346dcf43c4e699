/*
 * Shows a progress bar with a text label, a divider and three circle images, each moved by its
 * left margin so it is centred over the point the current progress reaches. Callers set max,
 * progress, the side paddings and the label text. init inflates the layout and posts one run that
 * reads the real widths after layout and places every marker through getTextCenter. max must be
 * set to a positive value first, since setProgress ignores values until then.
 */
package org.velreren.card.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.video.card.R;

public class MyVipProgressBar extends RelativeLayout
{
	/**
	 * Pixel insets at each end of the bar; the progress point is mapped into the width between
	 * them when the markers are placed.
	 */
	private int rightPadding;
	private int leftPadding;

	public MyVipProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public MyVipProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Maps progress/max onto the bar width minus both paddings, then adds the left padding.
	 * Example: progress 30, max 100, width 500, left 20, right 30 gives 0.3 × 450 = 135, plus 20 =
	 * 155. With max 0 the ratio is 1, so the point is at the right end.
	 */
	private int getTextCenter()
	{
		float percent;
		if (max == 0)
		{
			percent = 1;
		}
		else
		{
			percent = progress / (float) max;
		}

		int barWidth = progressBar.getWidth();
		int result = (int) (percent * (barWidth - leftPadding - rightPadding));
		return result+leftPadding;
	}

	private int max;
	private int progress;

	private void init()
	{
		View v = View.inflate(getContext(), R.layout.my_vip_progress_bar_new, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		addView(v, params);

		progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
		progressValue = (TextView) v.findViewById(R.id.progress_value);
		divider = v.findViewById(R.id.divider);
		circle3 = (ImageView) v.findViewById(R.id.circle3);
		circle2 = (ImageView) v.findViewById(R.id.circle2);
		circle1 = (ImageView) v.findViewById(R.id.circle1);

		// Posted so that the widths read below come from a finished layout rather than the zeros a
		// view has before it is measured.
		v.post(new Runnable()
		{
			@Override
			public void run()
			{
				// The cast requires these views to be laid out inside a RelativeLayout in the
				// inflated layout.
				LayoutParams params = (LayoutParams) progressValue.getLayoutParams();
				int value = getTextCenter() - progressValue.getWidth() / 2;
				params.setMargins(value, params.topMargin, params.rightMargin, params.bottomMargin);

				progressValue.setLayoutParams(params);

				setViewLayoutParams(divider);
				setViewLayoutParams(circle1);
				setViewLayoutParams(circle2);
				setViewLayoutParams(circle3);
			}
		});
	}

	public void setLeftPadding(int padding)
	{
		this.leftPadding = padding;
	}

	public void setRightPadding(int padding)
	{
		this.rightPadding = padding;
	}

	public void setMax(int max)
	{
		this.max = max;
		if (max > 0)
		{
			progressBar.setMax(max);
		}

	}

	public void setProgress(int progress)
	{
		if (max > 0)
		{
			this.progress = progress;
			progressBar.setProgress(progress);
		}
	}

	public void setProgressDrawable(Drawable d)
	{
		progressBar.setProgressDrawable(d);
	}

	public void setProgressDirectionValue(int value)
	{
		progressValue.setText(value + "");
	}

	private void setViewLayoutParams(View v)
	{
		LayoutParams params;
		params = (LayoutParams) v.getLayoutParams();
		int value = getTextCenter() - v.getWidth() / 2;
		params.setMargins(value, params.topMargin, params.rightMargin, params.bottomMargin);
		v.setLayoutParams(params);
	}

	public void setProgressTipsText(String text)
	{
		progressValue.setText(text);
	}

	private ProgressBar progressBar;
	private TextView progressValue;
	private View divider;
	private ImageView circle3, circle2, circle1;
}
