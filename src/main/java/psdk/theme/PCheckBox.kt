/*
 * Check box that re-applies a themed background each time its checked state is set, choosing the
 * checked or unchecked drawable and colour pair through PassportUtils.
 */
package psdk.theme

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import passport.res.DrawableRes
import passport.settings.PassportUtils

class PCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) :
    AppCompatCheckBox(context, attrs, defStyleAttr) {

    override fun setChecked(checked: Boolean) {
        // The superclass updates the state first, and the themed background is applied afterwards
        // for the new value.
        super.setChecked(checked)
        if (checked) {
            PassportUtils.setCheckBoxBackgroundByTheme(
                this,
                DrawableRes.CHECKED_DRAWABLE,
                DrawableRes.CHECKED_COLOR
            )
        } else {
            PassportUtils.setCheckBoxBackgroundByTheme(
                this,
                DrawableRes.UNCHECKED_DRAWABLE,
                DrawableRes.UNCHECKED_COLOR
            )
        }
    }
}
