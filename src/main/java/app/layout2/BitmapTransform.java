/*
 * Abstract hook that maps one bitmap to another; subclasses define the mapping.
 */
package app.layout2;

import android.graphics.Bitmap;

public abstract class BitmapTransform {
  public abstract Bitmap transform(Bitmap bitmap);
}
