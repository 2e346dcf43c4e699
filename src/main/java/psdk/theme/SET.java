/*
 * Themed edit text with two optional tweaks. The first is a font-size change read from debug
 * config, applied at construction when the XML flag asks for it. The second is a text and hint
 * color pass from the current theme when apply is called. Context-menu actions are passed to a
 * shared callback holder.
 */
package psdk.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.iqiyi.passportsdk.utils.PassportDebugConfig;

import androidx.annotation.Keep;

import app.theme.ThemeColors;
import app.theme.ThemeManager;

import res.ResourceIds;

import account.litecallback.LiteAccountCallbackHolder;

import ui.view.Applicable;

@Keep
public class SET extends EditText implements Applicable {

    public SET(Context context) {
        super(context);
    }

    public SET(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public SET(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public SET(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, ResourceIds.editTextAttrs, defStyleAttr, defStyleRes);
        boolean needResizeText = attributes.getBoolean(ResourceIds.editTextResizeFont, false);
        // The resize needs both the XML attribute, which defaults to false, and the debug
        // base-font-size switch.
        if (needResizeText && PassportDebugConfig.isBaseFontSizeEnabled()) {
            setTextSize();
        }
        attributes.recycle();
    }

    private void setTextSize() {
        // A value of zero or below leaves the size from XML or the style; a positive value is set
        // in dip units.
        final float textSize = PassportDebugConfig.getFloatValue("base_font_size_7-2");
        if (textSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
    }

    @Override
    public void apply() {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so both
        // theme fields must hold valid color strings.
        ThemeColors theme = ThemeManager.getInstance().getTheme();
        setTextColor(Color.parseColor(theme.shadowStrong));
        setHintTextColor(Color.parseColor(theme.shadowWeak));
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        return LiteAccountCallbackHolder.getInstance().handleResultCode(id, getContext());
    }
}
