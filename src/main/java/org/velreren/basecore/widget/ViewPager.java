/*
 * Wraps the androidx ViewPager so that an exception while drawing children is rethrown in debug
 * builds and otherwise swallowed, logged and reported together with the values given to setTags.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.CommonInteractUtils;

public class ViewPager extends androidx.viewpager.widget.ViewPager{

	private Object[] tags;
	
	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	// 绘制异常在调试模式下抛出，否则带上 tags 信息上报
	protected void dispatchDraw(android.graphics.Canvas canvas) 
	{
		try
		{
			super.dispatchDraw(canvas);
		}
		catch (Exception e)
		{
			if (DebugLog.isDebug())
			{
				throw e;
			}
			else
			{
				// Tags are appended by their string form with no separator; a null tag adds "null"
				// and an unset array adds nothing.
				StringBuilder adapterInfo = new StringBuilder();
				if (tags != null)
				{
					for(Object tag : tags)
					{
						adapterInfo.append(tag);
					}
				}
				DebugLog.log("S_ViewPager", e);
				CommonInteractUtils.reportBizError(e, "S_ViewPager", "S_ViewPager", "3", adapterInfo.toString());
			}
		}
		
	}
	
	public void setTags(Object... tags)
	{
		this.tags = tags;
	}
}
