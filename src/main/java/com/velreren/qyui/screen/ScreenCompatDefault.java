/*
 * Caches screen size and density and converts design values, which assume a reference density of
 * 2.0, into pixels. init reads the real display metrics once, registers a ComponentCallbacks that
 * clears isInited and re-runs init when the configuration changes, and marks the cache valid only
 * when width and height are both positive. Until then the width, height and density getters
 * re-read the system on every call. The size and density fields are volatile so reads from other
 * threads see the latest values.
 */
package com.velreren.qyui.screen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import org.velreren.android.corejar.debug.DebugLog;

class ScreenCompatDefault {
  private static final String TAG = "ScreenCompatDefault";
  final float DEFAULT_REFERENCE_DENSITY = 2.0F;
  /**
   * Filled on the first getDisplayMetrics call and returned as that same object afterwards.
   */
  private volatile DisplayMetrics displayMetrics;
  private float mScreenDensity = DEFAULT_REFERENCE_DENSITY;
  private ComponentCallbacks sComponentCallbacks;
  private volatile int mDensityDpi;
  private volatile long timeStamp;
  private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;
  private volatile int mScreenWidth;
  private volatile int mScreenHeight;
  private Application mApplication;
  /**
   * Reused scratch metrics shared by getDisplayWidth, getDisplayHeight and onInit, each of which
   * overwrites it.
   */
  private DisplayMetrics dm;
  private WindowManager wm;
  /**
   * Returned directly by getScreenSize, so each call overwrites the array a previous caller
   * received.
   */
  private int[] screenSize = new int[2];
  private Point mPoint;

  private volatile boolean isInited = false;

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  private int getHeight(Activity activity) {
    if (activity == null) {
      return getScreenHeight();
    }
    try {
      int measuredHeight = activity.getWindow().getDecorView().getMeasuredHeight();
      if (measuredHeight > 0) {
        return measuredHeight;
      }
    } catch (Exception e) {
      DebugLog.e(TAG, e);
    }
    return getScreenHeight();
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  private int getWidth(Activity activity) {
    if (activity == null) {
      return getScreenWidth();
    }
    try {
      int measuredWidth = activity.getWindow().getDecorView().getMeasuredWidth();
      if (measuredWidth > 0) {
        return measuredWidth;
      }
    } catch (Exception e) {
      DebugLog.e(TAG, e);
    }
    return getScreenWidth();
  }

  public float pxToPx(float pxValueFloat) {
    return pxToPxInt(pxValueFloat);
  }

  /**
   * Truncating after the +0.5 added in pxToPxInt rounds to nearest: 31 at density 3.0 gives
   * 15.5*3+0.5 = 47.0, so 47. The float overload returns the biased value untruncated.
   */
  public int pxToPx(int pxValueInt) {
    return (int) pxToPxInt(pxValueInt);
  }

  public int getWidth(Context context) {
    if (context instanceof Activity) {
      return getWidth((Activity) context);
    }
    return getScreenWidth();
  }

  public int getHeight(Context context) {
    if (context instanceof Activity) {
      return getHeight((Activity) context);
    }
    return getScreenHeight();
  }

  ScreenCompatDefault() {
  }

  /**
   * Re-reads density only while not initialised; after a successful onInit it returns the value
   * stored there. When the read fails the previous value is kept, 2.0 at first.
   */
  private float readScreenDensity() {
    try {
      if (!isInited) {
        DisplayMetrics dm = getDisplayMetrics();
        if (dm != null) {
          mScreenDensity = dm.density;
        }
      }
    } catch (Exception e) {
      DebugLog.e(TAG, e);
    }
    return mScreenDensity;
  }

  /**
   * Same caching rule as readScreenDensity, but reads Resources.getSystem() directly; the dpi
   * stays 0 until a read or onInit sets it.
   */
  private float readScreenDensityDpi() {
    if (!isInited) {
      DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
      if (dm != null) {
        mDensityDpi = dm.densityDpi;
      }
    }
    return mDensityDpi;
  }

  /**
   * Scales a value given at reference density 2.0 to this screen and adds 0.5 for later rounding;
   * 1 and 0 pass through unchanged, so hairlines and zero gaps survive. Example: 30 at density 3.0
   * gives 15*3+0.5 = 45.5.
   */
  private float pxToPxInt(float value) {
    if (value == 1.0f) {
      return 1.0f;
    }
    if (value == 0.0f) {
      return 0.0f;
    }
    return (value / 2) * getScreenDensity() + 0.5f;
  }


  /**
   * Rounds half up for positive values: 10 dip at density 2.75 gives 27.5+0.5 = 28.
   */
  public int dip2Px(float dipValue) {
    return (int) (dipValue * getScreenDensity() + 0.5);
  }

  public float dipToPx(float dipValue) {
    return dipValue * getScreenDensity();
  }

  /**
   * Same scaling as pxToPxInt without the 0.5 bias: 30 at density 3.0 gives 45.
   */
  public float fontPxToPxInt(float ftValue) {
    if (ftValue == 1.0f) {
      return 1.0f;
    } else if (ftValue == 0.0f) {
      return 0.0f;
    } else {
      return (ftValue / 2) * getScreenDensity();
    }
  }

  public ComponentCallbacks getComponentCallbacks() {
    return sComponentCallbacks;
  }

  public long getConfigChangeTimeStamp() {
    return timeStamp;
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  int getDisplayHeight(Context context) {
    try {
      if (wm == null) {
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      }
      if (dm == null) {
        dm = new DisplayMetrics();
      }
      wm.getDefaultDisplay().getRealMetrics(dm);
      return dm.heightPixels;
    } catch (Exception e) {

    }
    return 0;
  }

  public DisplayMetrics getDisplayMetrics() {
    try {
      if (displayMetrics == null) {
        displayMetrics = Resources.getSystem().getDisplayMetrics();
      }
    } catch (Exception e) {
      DebugLog.e(TAG, e);
    }
    return displayMetrics;
  }

  /**
   * Like getDisplayHeight, but a failure inside the try is rethrown as ScreenException when
   * DebugLog reports a debug build, and gives 0 otherwise.
   */
  int getDisplayWidth(Context context) {
    if (wm == null) {
      wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
    try {
      if (dm == null) {
        dm = new DisplayMetrics();
      }
      wm.getDefaultDisplay().getRealMetrics(dm);
      DebugLog.log(TAG, "getDisplayWidth get from displayMetrics:", dm.widthPixels);
      return dm.widthPixels;
    } catch (Exception e) {
      if (org.velreren.android.corejar.debug.DebugLog.isDebug()) {
        throw new ScreenException(e);
      }
    }
    return 0;
  }

  float getScreenDensity() {
    return ScreenDensityAccessor.screenDensityOf(this);
  }

  float getScreenDensityDpi() {
    return ScreenDensityAccessor.screenDensityDpiOf(this);
  }

  /**
   * Re-reads while not initialised or while the cached value is 0, using the Application from init
   * if set and otherwise core.AppContext.getContext().
   */
  public int getScreenHeight() {
    if (!isInited || mScreenHeight == 0) {
      mScreenHeight = getDisplayHeight(mApplication == null ? core.AppContext.getContext() : mApplication); //使用DiplayMetrics
    }
    return mScreenHeight;
  }

  /**
   * Uses Display.getSize into the reused mPoint; on failure returns the last stored values, which
   * start as 0,0.
   */
  int[] getScreenSize(Context context) {
    try {
      if (wm == null) {
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      }
      Display defaultDisplay = wm.getDefaultDisplay();
      if (mPoint == null) {
        mPoint = new Point();
      }
      defaultDisplay.getSize(mPoint);
      screenSize[0] = mPoint.x;
      screenSize[1] = mPoint.y;

    } catch (Exception e) {
      DebugLog.e(TAG, e);
    }
    return screenSize;
  }


  public int getScreenWidth() {
    if (!isInited || mScreenWidth == 0) {
      mScreenWidth = getDisplayWidth(mApplication == null ? core.AppContext.getContext() : mApplication); //使用DiplayMetrics
    }
    return mScreenWidth;
  }

  /**
   * Ignored once initialised or for a null application; the configuration callback clears isInited
   * first so that its call gets through.
   */
  public void init(Application application) {
    if (isInited) {
      return;
    }
    if (application == null) {
      return;
    }
    mApplication = application;
    onInit(application);
  }

  public boolean isLandscapeActivity(Activity act) {
    return act != null && Configuration.ORIENTATION_LANDSCAPE == act.getResources().getConfiguration().orientation;
  }

  Application.ActivityLifecycleCallbacks onCreateActivityCallBack() {
    return null;
  }

  protected ComponentCallbacks onCreateComponentCallbacks(final Application application) {
    return sComponentCallbacks = new ComponentCallbacks() {
      Configuration lastConfig;

      @Override
      public void onConfigurationChanged(Configuration newConfig) {
        // The first change always counts because lastConfig starts null; a configuration equal to
        // the last one is skipped.
        if (lastConfig == null || !lastConfig.equals(newConfig)) {
          timeStamp = SystemClock.uptimeMillis();
          isInited = false; // 设为false，getScreenHeight和getScreenWidth会重读
          ScreenCompatDefault.this.init(application); //UI configuration更新后，主要更新ScreenDensity数值
          if (lastConfig == null) {
            // Kept as a copy so the next comparison uses this snapshot rather than the caller's
            // object.
            lastConfig = new Configuration(newConfig);
          } else {
            lastConfig.setTo(newConfig);
          }
        }
      }

      @Override
      public void onLowMemory() {
      }
    };
  }

  protected void onInit(Application application) {
    // onCreateActivityCallBack returns null here, so only the component callbacks get registered
    // unless a subclass overrides it.
    if (sComponentCallbacks == null) { //如果sComponentCallbacks不为null，说明不需要重新注册监听器
      sComponentCallbacks = onCreateComponentCallbacks(application);
      mActivityLifecycleCallbacks = onCreateActivityCallBack();
      application.registerComponentCallbacks(sComponentCallbacks);

      if (mActivityLifecycleCallbacks != null) {
        application.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
      }
    }
    try {
      if (dm == null) {
        dm = new DisplayMetrics();
      }
      //重新更新其它数据，例如屏幕宽高等
      if (wm == null) {
        wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
      }
      wm.getDefaultDisplay().getRealMetrics(dm);
      mScreenWidth = dm.widthPixels;
      mScreenHeight = dm.heightPixels;
      mScreenDensity = dm.density;
      mDensityDpi = dm.densityDpi;

      //横屏时，使用较大值当做为mScreenHeight
      if ("com.velreren.video".equals(application.getPackageName())
          && mScreenWidth > mScreenHeight) {
        // For that package a landscape reading is swapped, so mScreenWidth holds the shorter side:
        // 2400x1080 becomes width 1080 and height 2400.
        int tempWidth = mScreenWidth;
        mScreenWidth = mScreenHeight;
        mScreenHeight = tempWidth;
      }

      if (mScreenWidth > 0 && mScreenHeight > 0) { //只有宽和高都不为0才算初始化成功
        isInited = true;
      }
    } catch (Exception e) {
      if (org.velreren.android.corejar.debug.DebugLog.isDebug()) {
        throw new ScreenException(e);
      }
    }
  }

  public float px2PxF(float pxValueInt) {
    if (pxValueInt == 1.0f) {
      return 1.0f;
    }
    if (pxValueInt == 0.0f) {
      return 0.0f;
    }
    return (pxValueInt / 2) * getScreenDensity();
  }

  /**
   * Inverse of dip2Px: 28 px at density 2.75 gives 27.5/2.75 = 10; a density of 0 or less falls
   * back to 2.0.
   */
  public float pxToDp(float pxValueFloat) {
    if (pxValueFloat == 1.0f) {
      return 1.0f;
    }
    if (pxValueFloat == 0.0f) {
      return 0.0f;
    }
    float screenDensity = getScreenDensity();
    return (pxValueFloat - 0.5f) / (screenDensity <= 0.0f ? 2.0f : screenDensity);
  }

  static class ScreenException extends RuntimeException {

    public ScreenException(Exception e) {
      super(e);
    }
  }

  /**
   * Lets getScreenDensity and getScreenDensityDpi reach the private readers through a static entry
   * point.
   */
  public static class ScreenDensityAccessor {
    static float screenDensityOf(ScreenCompatDefault sc) {
      return sc.readScreenDensity();
    }

    static float screenDensityDpiOf(ScreenCompatDefault sc) {
      return sc.readScreenDensityDpi();
    }
  }
}
