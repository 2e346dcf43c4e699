/*
 * Styles the base sliding tab strip with a two-color gradient for tab text and the indicator, 22dp
 * text, a 20dp by 4dp indicator and 45dp side padding. Position 0 uses one color pair and every
 * other position a second pair, swapped in whenever the base class asks for indicator or text
 * colors.
 */
package com.iqiyi.pay.qrcode.zalrivel.view;

import android.content.Context;
import android.util.AttributeSet;

import color.ColorUtils;

import com.iqiyi.passportclient.R;

import io.DensityUtils;

import org.velreren.basecore.widget.PagerSlidingTabStrip;

public final class ZalriVelPagerSlidingTabStrip extends PagerSlidingTabStrip
{

	/**
	 * First pair, used for position 0 and as the initial default.
	 */
	private final int gradientEnd = ColorUtils.parseColor("#D8A561");

	private final int gradientStart = ColorUtils.parseColor("#F3CFA0");

	/**
	 * Second pair, used for every position other than 0.
	 */
	private final int selectedEnd = ColorUtils.parseColor("#D3B4A1");

	private final int selectedStart = ColorUtils.parseColor("#FFE7D4");

	public ZalriVelPagerSlidingTabStrip(Context context, AttributeSet attributeset)
	{
		super(context, attributeset);
		// Field initializers have run by this point, so init sees the parsed colors.
		init();
	}

	public ZalriVelPagerSlidingTabStrip(Context context, AttributeSet attributeset, int i)
	{
		super(context, attributeset, i);
		init();
	}

	public final void init()
	{
		mDefaultTabGradientColor = (new int[] {
			gradientStart, gradientEnd
		});
		setEnableTabGradientColor(true);
		setEnableIndicatorGradientColor(true);
		setIndicatorGradientStartColor(gradientStart);
		setIndicatorGradientEndColor(gradientEnd);
		setTextSize(DensityUtils.dipToPx(getContext(), 22F));
		setDefaultSelectedTabTextSize(DensityUtils.dipToPx(getContext(), 22F));
		setTextColorResource(R.color.pay_vip_title_default);
		setIndicatorWidth(DensityUtils.dipToPx(getContext(), 20F));
		setIndicatorHeight(DensityUtils.dipToPx(getContext(), 4F));
		setTabPaddingLeftRight(DensityUtils.dipToPx(getContext(), 45F));
	}

	@Override
	protected void setIndicatorLineColor()
	{
		super.setIndicatorLineColor();
		// Position 0 keeps the first pair; any other selected position switches the indicator to
		// the second pair.
		if (mCurrentSelectedPosition == 0)
		{
			setIndicatorGradientStartColor(gradientStart);
			setIndicatorGradientEndColor(gradientEnd);
			return;
		} else
		{
			setIndicatorGradientStartColor(selectedStart);
			setIndicatorGradientEndColor(selectedEnd);
			return;
		}
	}

	@Override
	protected void setTextGradientColor(int i)
	{
		int ai[];
		if (i == 0)
		{
			ai = (new int[] {
				gradientStart, gradientEnd
			});
		} else
		{
			ai = (new int[] {
				selectedStart, selectedEnd
			});
		}
		// Stored before the base call so that the base implementation finds the pair chosen for
		// index i.
		mDefaultTabGradientColor = ai;
		super.setTextGradientColor(i);
	}
}
