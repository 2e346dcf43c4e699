/*
 * Mutable holder for one surface layout; aspectRatio defaults to -1, offsets to zero.
 */
package player.surface;

import android.view.ViewGroup;

/**
 * surface 布局信息
 */
public class SurfaceLayout {
      public float aspectRatio = -1.f;
      public int scaleType = 0;
      public ViewGroup.MarginLayoutParams marginLayoutParams;
      public float offsetX = 0f;
      public float offsetY = 0f;
}
