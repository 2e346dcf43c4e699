/*
 * An image view that reads a light and a dark drawable id from its layout attributes and lets
 * PassportUtils.setImageByTheme choose between them; an attribute that is absent is passed as 0.
 */
package psdk.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import res.ResourceIds;

import passport.settings.PassportUtils;

public class PDLIMG extends AppCompatImageView {

    public PDLIMG(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    /**
     * Both constructors run this, with defStyleRes 0.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.imageAttrs, defStyleAttr, defStyleRes);
        int lightRes = ta.getResourceId(ResourceIds.imageLightSrc, 0);
        int darkRes = ta.getResourceId(ResourceIds.imageDarkSrc, 0);
        PassportUtils.setImageByTheme(this, lightRes, darkRes);
        ta.recycle();
    }

    public PDLIMG(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

}
