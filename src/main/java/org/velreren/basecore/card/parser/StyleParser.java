/*
 * Turns a card style JSON object into a STYLE. Color strings become int colors through ColorUtils,
 * and image, icon, text and skin fields are copied as strings. Each color is applied only when its
 * key is present with a non-empty value, so otherwise the element keeps any color it already had.
 * The string fields are always overwritten. The background color is the one value combined with a
 * separate alpha and used to set a transparency flag.
 */
package org.velreren.basecore.card.parser;

import android.graphics.Color;
import android.text.TextUtils;

import com.velreren.baselib.utils.color.ColorUtils;

import org.json.JSONObject;
import com.velreren.video.speaker.galroto.v2.bean.STYLE;

public class StyleParser<T extends STYLE> extends JsonParser<T>{

	public StyleParser(ParserHolder parserHolder) {
		super(parserHolder);
	}

	@Override
	public STYLE newInstance() {
		return new STYLE();
	}

	@Override
	public STYLE parse(T element, JSONObject object, Object extra) {
		// Returns null when the element is not a STYLE or there is no JSON, so the caller gets no
		// style at all rather than a default one.
		if(element instanceof STYLE && object != null){
			STYLE style = (STYLE)element;
			// The key must exist and its value must be non-empty; an empty string leaves bg_color
			// and bg_transparent untouched.
			if(object.has("bg_color")){
            	String colorstr = object.optString("bg_color");
            	if (!TextUtils.isEmpty(colorstr)) {
            		int color = ColorUtils.parseColor(colorstr);
            		// Full opacity unless "bg_color_alpha" supplies another value.
            		float alpha = 1.0f;
            		if (object.has("bg_color_alpha")) {
            			String alphastr = object.optString("bg_color_alpha");
                		// The alpha arrives as a string and goes through Float.parseFloat; a
                		// non-numeric value such as "half" throws NumberFormatException, which
                		// this method does not catch.
                		if (!TextUtils.isEmpty(alphastr))
                			alpha = Float.parseFloat(alphastr);
            		}
            		style.bg_color = ColorUtils.applyAlpha(alpha, color);
            		// Color.alpha reads the top byte (0 to 255), so this is true only when the
            		// combined color's alpha byte is 0, as in 0x00FFFFFF.
            		style.bg_transparent = (Color.alpha(style.bg_color)<=0);
            	}
			}
			if(object.has("card_name_color")) {
                String colorstr = object.optString("card_name_color");
                if (!TextUtils.isEmpty(colorstr)) {
                    int color = ColorUtils.parseColor(colorstr);
                    style.card_name_color = color;
                }
            }
			// optString gives an empty string when the key is missing, so this and the other plain
			// string fields below replace any earlier value, unlike the color fields.
			style.bg_img = object.optString("bg_img");
			if(object.has("btn_color")) {
            	String colorstr = object.optString("btn_color");
            	if (!TextUtils.isEmpty(colorstr)) {
            		int color = ColorUtils.parseColor(colorstr);
            		style.btn_color = color;
            	}
            }
			if(object.has("btn_selected_color")) {
            	String colorstr = object.optString("btn_selected_color");
            	if (!TextUtils.isEmpty(colorstr)) {
            		int color = ColorUtils.parseColor(colorstr);
            		style.btn_selected_color = color;
            	}
            }
			style.btn_icon = object.optString("btn_icon");
			style.btn_selected_icon = object.optString("btn_selected_icon");
			style.btn_text = object.optString("btn_text");
			style.btn_selected_text = object.optString("btn_selected_text");
			if(object.has("timeline_color")) {
            	String colorstr = object.optString("timeline_color");
            	if (!TextUtils.isEmpty(colorstr)) {
            		int color = ColorUtils.parseColor(colorstr);
            		style.timeline_color = color;
            	}
            }
			if(object.has("btn_text_selected_color")) {
            	String colorstr = object.optString("btn_text_selected_color");
            	if (!TextUtils.isEmpty(colorstr)) {
            		int color = ColorUtils.parseColor(colorstr);
            		style.btn_text_selected_color = color;
            	}
            }
			if(object.has("btn_text_color")) {
            	String colorstr = object.optString("btn_text_color");
            	if (!TextUtils.isEmpty(colorstr)) {
            		int color = ColorUtils.parseColor(colorstr);
            		style.btn_text_color = color;
            	}
            }
			if(object.has("point_color")) {
            	String colorstr = object.optString("point_color");
            	if (!TextUtils.isEmpty(colorstr)) {
            		int color = ColorUtils.parseColor(colorstr);
            		style.point_color = color;
            	}
            }
			if(object.has("divider_color")) {
            	String colorstr = object.optString("divider_color");
            	if (!TextUtils.isEmpty(colorstr)) {
            		int color = ColorUtils.parseColor(colorstr);
            		style.divider_color = color;
            		// divider_transparent is only ever set to true here; a non-zero color leaves
            		// whatever value the field already had.
            		if (style.divider_color == 0) {
            			// A zero color marks the divider as transparent
            			style.divider_transparent = true;
            		}
            	}
            }
			// Copied as a raw string with no parsing, and empty when the key is absent.
			style.skin = object.optString("skin");
			return style;
		}
		return null;
	}
	
}
