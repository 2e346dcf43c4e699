/*
 * Loads a font from the assets path fonts/<type>.ttf and caches each loaded Typeface by type in a
 * lazily created static map, so type "x" is read from fonts/x.ttf once and later calls get it from
 * the map. When CardContext.isDebug() is true failures are rethrown; otherwise they are logged and
 * null is returned.
 */
package org.velreren.basecard.common.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;

import org.velreren.basecard.common.statics.CardContext;

/**
 * 特殊编码本地自定义字体显示
 */
public class CardFontFamily {
	private static final String TAG = "CardFontFamily";


	private CardFontFamily(){};

	/**
	 * 本地缓存已经设置的字体内容
	 */
	private static HashMap<String, Typeface> localType ;

	/***
	 * 获取字体类型
	 * @param context
	 * @param type
	 * @return
	 */
	public static Typeface getTypeFace(Context context, String type){
		try {
			Typeface typeface = null;

			if (localType!=null){
				typeface = localType.get(type);
			}

			if (typeface == null){
				typeface = Typeface.createFromAsset(
						context.getAssets(), "fonts" + File.separator + type + ".ttf");
				if (typeface!=null){
					if (localType == null){
						localType = new HashMap<>();
					}
					localType.put(type, typeface);
				}
			}
			return typeface;
		} catch (Exception e) {
			if(CardContext.isDebug())
			{
				throw e;
			}
			CardLog.e(TAG, e);
		}
		return null;
	}
}
