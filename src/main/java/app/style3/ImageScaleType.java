/*
 * A final style type whose value is an ImageView.ScaleType; it declares nothing further.
 */
package app.style3;

import android.widget.ImageView;

import com.velreren.qyui.style.AbsStyle;

public final class ImageScaleType extends AbsStyle<ImageView.ScaleType> {
}
