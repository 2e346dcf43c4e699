/*
 * Hosts a danmaku overlay on a GLSurfaceView. A dispatcher running on a looper thread drives
 * timing and data, while a BulletEngine draws on the GL thread through the inner Renderer.
 * setDataSource or startPlaying builds the dispatcher and engine through initEngine, and
 * startPlaying then starts the engine and a once-a-second frame request; stop and release tear
 * both down through releaseEngine. onDrawFrame holds the view's monitor for a whole frame, and
 * releaseEngine and the surface callbacks take the same monitor, so teardown and surface loss wait
 * for a frame in progress. When the static wide-gamut flag is set at construction, the EGL classes
 * at the bottom re-check the display's extensions and pick either a 16-bit-per-channel
 * configuration or an 8-bit one.
 */
package com.velreren.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.velreren.danmaku.bullet.BulletEngine;

import app.danmaku2.BitmapUtils;
import app.danmaku2.Clock;
import app.danmaku2.Logger2;
import app.danmaku.cache.AppContext;
import app.danmaku.render.DanmakuDispatcher;
import app.danmaku.render.DanmakuView2;
import app.danmaku.render.DanmakuLooperThread;
import app.danmaku.render.PerformanceMonitor;
import app.danmaku.render.TouchControl;
import app.image.DrawableTask;
import app.log3.DisplayUtil;
import danmaku.model.BaseDanmaku;
import danmaku.model.DanmakuList;
import danmaku.render.DanmakuLayer;
import touch.DanmakuClickHandler;
import touch.TouchHandler;
import maskapi.DanmakuMask;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class BulletGLSurfaceView extends GLSurfaceView implements DanmakuView2, TouchControl {
   private AppContext config;
   private DrawableTask dataSource;
   private BulletEngine engine;
   private Renderer renderer;
   private DanmakuView2.ClickListener clickListener;
   private ClickCallback clickCallback;
   private TouchHandler touchHelper;
   private DanmakuDispatcher.DispatchCallback dispatchCallback;
   /**
    * Read only when the dispatcher is built: createLooper maps 1 to the main looper, 2 and 3 to a
    * new thread at priority -8 or 19, and any other value to a new thread at priority 0.
    */
   protected int drawingThreadType = 0;
   private DanmakuDispatcher danmakuHandler;
   private LinkedList<Long> frameTimes;
   private DanmakuLayer danmakuMask;
   /**
    * Set both by the renderer's onSurfaceCreated and by surfaceCreated, and cleared in
    * surfaceDestroyed; clear() does nothing while it is false.
    */
   private volatile boolean surfaceReady;
   private SurfaceHolder surfaceHolder;
   private boolean cacheEnabled;
   private boolean shown;
   private boolean touchEnabled;
   /**
    * Allocated on the first capture from the size known at that moment and reused by every later
    * capture.
    */
   private ByteBuffer pixelBuffer;
   private Bitmap screenshotBitmap;
   /**
    * Last size reported by onSurfaceChanged; a capture is dropped while either dimension is 0.
    */
   private int viewWidth;
   private int viewHeight;
   /**
    * Thread that owns the dispatcher's looper; it stays null when the main looper is used.
    */
   private HandlerThread drawThread;
   /**
    * Milliseconds the last engine draw took, returned by checkDrawTimeout; it starts at 16 until a
    * frame has been measured.
    */
   private long frameCost;
   /**
    * Marks a pending clear; onDrawFrame honours it only while the view is hidden, and otherwise
    * draws normally.
    */
   private boolean needsClear;
   private Runnable frameTask;
   /**
    * True from construction, and again after releaseEngine, until startPlaying starts the engine;
    * onDrawFrame, onTouchEvent and runEngineLoop leave the engine alone while it is true.
    */
   private volatile boolean engineNotStarted;
   /**
    * False until onDrawFrame hands the holder's surface to the engine; surface destruction and
    * engine release reset it, so the next frame attaches again.
    */
   private volatile boolean surfaceAttached;
   /**
    * Set by checkDrawTimeout and cleared by every drawn frame, so finding it still set at the next
    * check means no frame was drawn in between.
    */
   private boolean stallWarned;
   /**
    * Keeps the stall stack trace to a single log entry for the life of the view.
    */
   private boolean stackDumped;
   /**
    * captureRequested asks the next frame for a readback; captureInProgress stays true while the
    * worker copies pixels, and no new capture starts until it clears.
    */
   private volatile boolean captureRequested;
   private volatile boolean captureInProgress;
   /**
    * Both counters appear only in the stall log: frames requested by checkDrawTimeout against
    * frames actually drawn.
    */
   private long frameCount;
   private long drawnFrames;
   private boolean debugEnabled;
   
   /**
    * Runs on the GL thread. onDrawFrame holds the view's monitor for the whole frame, so
    * releaseEngine and surfaceDestroyed cannot release the engine or drop the surface in the
    * middle of a draw.
    */
   private class Renderer implements GLSurfaceView.Renderer {
      @Override
      public void onSurfaceCreated(GL10 gl, EGLConfig config) {
         BulletGLSurfaceView.this.surfaceReady = true;
         // checkDrawTimeout finds the GL thread by this exact name when it dumps a stall stack.
         Thread.currentThread().setName("DanmakuGLThread");
      }
      
      @Override
      public void onSurfaceChanged(GL10 gl, int width, int height) {
         if (BulletGLSurfaceView.this.engine != null) {
            BulletGLSurfaceView.this.engine.setViewport(0, 0, width, height);
         }
         
         // The click callback is told about size changes only when DisplayUtil does not report
         // portrait.
         if (BulletGLSurfaceView.this.clickCallback != null && !DisplayUtil.isPortrait(BulletGLSurfaceView.this.getContext())) {
            BulletGLSurfaceView.this.clickCallback.onChanged();
         }
         
         // Kept for the capture path, which sizes both its buffer and its bitmap from these
         // values.
         BulletGLSurfaceView.this.viewWidth = width;
         BulletGLSurfaceView.this.viewHeight = height;
      }
      
      /**
       * Queued by releaseEngine; it flushes the engine about every 10 ms until the engine is
       * stopped or gone. The check is repeated under the monitor because releaseEngine can set
       * engineNotStarted between the loop test and the flush.
       */
      public void runEngineLoop() {
         while (!BulletGLSurfaceView.this.engineNotStarted && BulletGLSurfaceView.this.engine != null) {
            synchronized (BulletGLSurfaceView.this) {
               if (!BulletGLSurfaceView.this.engineNotStarted && BulletGLSurfaceView.this.engine != null) {
                  BulletGLSurfaceView.this.engine.flush();
               }
            }
            
            try {
               // An interrupt is only printed; the loop keeps going until its exit condition
               // holds.
               Thread.sleep(10L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }
      }
      
      @Override
      public void onDrawFrame(GL10 gl) {
         synchronized (BulletGLSurfaceView.this) {
            // Evaluated once per frame so that alpha, mask and readback all agree. While a
            // previous copy is still running, a new request waits for a later frame.
            boolean wantCapture = BulletGLSurfaceView.this.captureRequested && !BulletGLSurfaceView.this.captureInProgress;
            
            BulletGLSurfaceView.this.drawnFrames++;
            // Proof for checkDrawTimeout that the GL thread is still producing frames.
            BulletGLSurfaceView.this.stallWarned = false;
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GLES20.glClear(16384);
            
            if (BulletGLSurfaceView.this.danmakuHandler != null) {
               PerformanceMonitor perfMon = BulletGLSurfaceView.this.danmakuHandler.getPerformanceMonitor();
               if (perfMon != null) {
                  perfMon.recordFrameTime(System.nanoTime());
               }
            }
            
            // The surface is handed to the engine on the first frame after a start or a surface
            // loss; it is the holder field that surfaceCreated last stored.
            if (!BulletGLSurfaceView.this.surfaceAttached && BulletGLSurfaceView.this.engine != null) {
               BulletGLSurfaceView.this.engine.attachSurface(BulletGLSurfaceView.this.surfaceHolder.getSurface());
               BulletGLSurfaceView.this.surfaceAttached = true;
            }
            
            // Draws unless a clear is pending while the view is hidden; in that case the else
            // branch clears instead of drawing.
            if (!BulletGLSurfaceView.this.needsClear || BulletGLSurfaceView.this.isShown()) {
               if (!BulletGLSurfaceView.this.engineNotStarted && BulletGLSurfaceView.this.engine != null) {
                  long startTime = Clock.getElapsedRealtime();
                  boolean maskMode = false;
                  AppContext cfg = BulletGLSurfaceView.this.getConfig();
                  
                  if (cfg != null) {
                     // The configured alpha is clamped to the maximum. For example, alpha 255 with
                     // a maximum of 178 gives 178, which becomes 178/255 ≈ 0.70 below.
                     int alpha = cfg.getAlpha();
                     if (alpha > cfg.getMaxAlpha()) {
                        alpha = cfg.getMaxAlpha();
                     }
                     
                     // A capture frame uses the unclamped alpha, so 255 stays 255 and becomes an
                     // opacity of 1.0.
                     if (wantCapture) {
                        alpha = cfg.getAlpha();
                     }
                     
                     // In display mode 1 the separate mask layer is skipped and the engine's own
                     // mask is turned off.
                     if (cfg.getDisplayMode() == 1) {
                        maskMode = true;
                     }
                     
                     // Converts the 0–255 integer to the 0–1 float the engine takes.
                     BulletGLSurfaceView.this.engine.setAlpha((float)alpha / 255.0F);
                     BulletGLSurfaceView.this.engine.setSpeedScale(cfg.getSpeedScale());
                  }
                  
                  // The mask layer draws before the engine's frame.
                  if (BulletGLSurfaceView.this.danmakuMask != null && !maskMode) {
                     BulletGLSurfaceView.this.danmakuMask.draw(null);
                  } else if (maskMode && BulletGLSurfaceView.this.engine != null) {
                     BulletGLSurfaceView.this.engine.setMaskEnabled(false);
                  }
                  
                  // Capture frames are read back without the engine mask.
                  if (wantCapture) {
                     BulletGLSurfaceView.this.engine.setMaskEnabled(false);
                  }
                  
                  BulletGLSurfaceView.this.engine.drawFrame();
                  // Only the engine draw is timed; the clear and the readback are excluded.
                  BulletGLSurfaceView.this.frameCost = Clock.getElapsedRealtime() - startTime;
                  
                  // Reads the drawn frame back into a bitmap on a worker thread.
                  if (wantCapture) {
                     // Clearing the request here means it is not retried once the size becomes
                     // known; the caller has to ask again.
                     if (BulletGLSurfaceView.this.viewHeight == 0 || BulletGLSurfaceView.this.viewWidth == 0) {
                        BulletGLSurfaceView.this.captureRequested = false;
                        return;
                     }
                     
                     // The buffer holds 4 bytes per pixel, doubled in wide gamut. For example,
                     // 1080×1920 needs 8,294,400 bytes, or 16,588,800 in wide gamut.
                     if (BulletGLSurfaceView.this.pixelBuffer == null) {
                        int channels = AppContext.wideGamutEnabled ? 2 : 1;
                        BulletGLSurfaceView.this.pixelBuffer = ByteBuffer
                           .allocate(BulletGLSurfaceView.this.viewWidth * BulletGLSurfaceView.this.viewHeight * 4 * channels);
                     }
                     
                     try {
                        // The bitmap is created once. If allocation runs out of memory it stays
                        // null; the readback still happens, but the worker skips the copy.
                        if (BulletGLSurfaceView.this.screenshotBitmap == null) {
                           Bitmap.Config bmpConfig = Bitmap.Config.ARGB_8888;
                           // Half-float pixels are used only in wide gamut and only on API 33 or
                           // newer; otherwise ARGB_8888.
                           if (AppContext.wideGamutEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                              bmpConfig = Bitmap.Config.RGBA_F16;
                           }
                           
                           BulletGLSurfaceView.this.screenshotBitmap = Bitmap.createBitmap(BulletGLSurfaceView.this.viewWidth,
                              BulletGLSurfaceView.this.viewHeight, bmpConfig);
                        }
                     } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                     }
                     
                     // Rewound so the read starts filling the buffer at offset 0 on every capture.
                     BulletGLSurfaceView.this.pixelBuffer.rewind();
                     // The read has to happen here on the GL thread, right after drawFrame, while
                     // the context is current.
                     GLES20.glReadPixels(0, 0, BulletGLSurfaceView.this.viewWidth, BulletGLSurfaceView.this.viewHeight, 6408,
                        AppContext.wideGamutEnabled ? 5131 : 5121, BulletGLSurfaceView.this.pixelBuffer);
                     
                     BulletGLSurfaceView.this.captureRequested = false;
                     // Schedules another frame, so the screen is redrawn with normal alpha and
                     // mask after the capture frame.
                     BulletGLSurfaceView.this.requestRender();
                     // Set before the worker starts, so the next frame sees the copy as busy.
                     BulletGLSurfaceView.this.captureInProgress = true;
                     
                     (new Thread(new Runnable() {
                        @Override
                        public void run() {
                           try {
                              if (BulletGLSurfaceView.this.screenshotBitmap != null) {
                                 // Rewound again because copyPixelsFromBuffer reads from the
                                 // buffer's current position.
                                 BulletGLSurfaceView.this.pixelBuffer.rewind();
                                 BulletGLSurfaceView.this.screenshotBitmap.copyPixelsFromBuffer(BulletGLSurfaceView.this.pixelBuffer);
                              }
                           } catch (Exception e) {
                              e.printStackTrace();
                           } finally {
                              // Cleared in finally, so a failed copy does not block every later
                              // capture.
                              BulletGLSurfaceView.this.captureInProgress = false;
                           }
                        }
                     })).start();
                  }
               }
            } else {
               // clear() sets needsClear again, requests a render and clears the engine; resetting
               // the flag afterwards lets the next frame draw normally.
               BulletGLSurfaceView.this.clear();
               BulletGLSurfaceView.this.needsClear = false;
            }
         }
      }
   }
   
   /**
    * Both constructors set the same defaults before initView; the engine counts as not started and
    * no surface is attached.
    */
   public BulletGLSurfaceView(Context context) {
      super(context);
      this.drawingThreadType = 0;
      this.cacheEnabled = true;
      this.shown = true;
      this.touchEnabled = true;
      this.frameCost = 16L;
      this.needsClear = false;
      this.engineNotStarted = true;
      this.surfaceAttached = false;
      this.stallWarned = false;
      this.stackDumped = false;
      this.captureRequested = false;
      this.captureInProgress = false;
      this.initView();
   }
   
   public BulletGLSurfaceView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.drawingThreadType = 0;
      this.cacheEnabled = true;
      this.shown = true;
      this.touchEnabled = true;
      this.frameCost = 16L;
      this.needsClear = false;
      this.engineNotStarted = true;
      this.surfaceAttached = false;
      this.stallWarned = false;
      this.stackDumped = false;
      this.captureRequested = false;
      this.captureInProgress = false;
      this.initView();
   }
   
   public View getView() {
      return this;
   }
   
   @Override
   public boolean isHardwareAccelerated() {
      return false;
   }
   
   private void initView() {
      // Sets this surface view as a media overlay and turns off its drawing cache.
      this.setZOrderMediaOverlay(true);
      this.setWillNotCacheDrawing(true);
      this.setDrawingCacheEnabled(false);
      
      // Wide gamut asks for ES 3, a 16-bit-per-channel chooser and a surface factory; otherwise ES
      // 2 with 8-bit channels, depth 16 and no stencil. The chooser can still switch the static
      // flag off later.
      if (AppContext.wideGamutEnabled) {
         this.setEGLContextClientVersion(3);
         this.setEGLConfigChooser(new ConfigChooser(16, 16, 16, 16, 16, 0));
         this.setEGLWindowSurfaceFactory(new WindowSurfaceFactory());
      } else {
         this.setEGLContextClientVersion(2);
         this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
      }
      
      this.getHolder().setFormat(-2);
      this.renderer = new Renderer();
      // GLSurfaceView requires the client version, config chooser and surface factory to be set
      // before setRenderer, and the render mode after it, so this order matters.
      this.setRenderer(this.renderer);
      // Starts in mode 0; addDanmaku switches to 1 once the dispatcher is active, and
      // resumeDrawing switches 1 back to 0.
      this.setRenderMode(0);
      this.surfaceHolder = this.getHolder();
   }
   
   /**
    * Builds the dispatcher once, on a looper chosen by drawingThreadType. On every call it pushes
    * the current engine, config, data source and callback into the dispatcher and recreates
    * frameTask.
    */
   private void initEngine() {
      if (this.danmakuHandler == null) {
         this.danmakuHandler = new DanmakuDispatcher(this.createLooper(this.drawingThreadType), this, this.shown);
         this.danmakuHandler.init(null);
      }
      
      // An engine is built only when a GL config is present. One that reports not ready is
      // dropped, so the dispatcher then gets a null engine and startPlaying neither posts
      // frameTask nor starts it.
      if (this.engine == null && this.config != null && this.config.getGlConfig() != null) {
         String fontPath = this.config.getGlConfig().getFontPath();
         String scriptPath = this.config.getGlConfig().getScriptPath();
         boolean wideGamut = this.config.isWideGamut();
         
         this.engine = new BulletEngine(this.getContext(), fontPath, scriptPath, wideGamut, this.config);
         if (!this.engine.isReady()) {
            this.engine = null;
         }
      }
      
      this.danmakuHandler.setEngine(this.engine);
      this.danmakuHandler.setConfig(this.config);
      this.danmakuHandler.setDataSource(this.dataSource);
      this.danmakuHandler.setCallback(this.dispatchCallback);
      this.danmakuHandler.prepare();
      // Reposts itself every 1000 ms while a dispatcher exists. It asks for a frame only when the
      // view is shown and a surface is attached; releaseEngine removes it.
      this.frameTask = new Runnable() {
         @Override
         public void run() {
            if (BulletGLSurfaceView.this.isShown() && BulletGLSurfaceView.this.surfaceAttached) {
               BulletGLSurfaceView.this.requestFrame();
            }
            
            if (BulletGLSurfaceView.this.danmakuHandler != null) {
               BulletGLSurfaceView.this.danmakuHandler.postDelayed(this, 1000L);
            }
         }
      };
   }
   
   /**
    * Tears down in this order: the periodic frame task, then the engine (stopped, then released),
    * then the dispatcher and its looper. After it, startPlaying rebuilds everything through
    * initEngine.
    */
   private void releaseEngine() {
      if (this.frameTask != null && this.danmakuHandler != null) {
         this.danmakuHandler.removeCallbacks(this.frameTask);
      }
      
      if (this.engine != null) {
         // Queued before the stop, so the GL thread keeps flushing until engineNotStarted is set
         // below; a loop queued after that exits on its first check.
         this.queueEvent(new Runnable() {
            @Override
            public void run() {
               BulletGLSurfaceView.this.renderer.runEngineLoop();
            }
         });
         // The stop and the release each run under the monitor so neither overlaps a frame or a
         // runEngineLoop flush.
         synchronized (this) {
            this.engine.stop();
            this.engineNotStarted = true;
         }
         
         synchronized (this) {
            this.engine.release();
            this.engine = null;
            this.surfaceAttached = false;
         }
         
         this.touchHelper = null;
      }
      
      if (this.danmakuHandler != null) {
         // A dead draw thread cannot run the dispatcher's own release, so its looper thread is
         // quit and the pending messages are removed directly instead.
         if (this.drawThread == null || this.drawThread.isAlive()) {
            this.danmakuHandler.release();
         } else {
            DanmakuLooperThread t = this.danmakuHandler.looperThread;
            if (t != null) {
               t.quit();
               this.danmakuHandler.looperThread = null;
            }
            
            this.danmakuHandler.removeCallbacksAndMessages((Object)null);
         }
         
         // Nulled under the monitor because onDrawFrame reads the dispatcher while holding it.
         synchronized (this) {
            this.danmakuHandler = null;
         }
      }
      
      if (this.drawThread != null) {
         this.drawThread = null;
      }
   }
   
   private void requestFrame() {
      if (this.danmakuHandler != null) {
         this.danmakuHandler.requestFrame();
      }
   }
   
   protected Looper createLooper(int threadType) {
      // Quits any earlier thread so that repeated builds do not leave loopers running.
      if (this.drawThread != null) {
         this.drawThread.quit();
         this.drawThread = null;
      }
      
      Looper looper;
      if (threadType == 1) {
         looper = Looper.getMainLooper();
      } else {
         int priority = 0;
         
         if (threadType == 2) {
            priority = -8;
         } else if (threadType == 3) {
            priority = 19;
         }
         
         // The name carries the priority, for example "DFM Handler Thread #-8" for type 2.
         String name = "DFM Handler Thread #" + priority;
         this.drawThread = new HandlerThread(name, priority);
         this.drawThread.start();
         looper = this.drawThread.getLooper();
      }
      
      return looper;
   }
   
   /**
    * Resets the config when one exists and returns false in every case.
    */
   public boolean resetConfig() {
      if (this.config != null) {
         this.config.reset();
      }
      
      return false;
   }
   
   /**
    * A full teardown and rebuild: stop releases the engine and dispatcher, and start recreates
    * them and plays from 0.
    */
   public void restart() {
      this.stop();
      this.start();
   }
   
   @Override
   public void addDanmaku(BaseDanmaku item) {
      // The render mode changes only once the dispatcher is active; the item is queued in either
      // case.
      if (this.isPrepared()) {
         this.setRenderMode(1);
      }
      
      if (this.danmakuHandler != null) {
         this.danmakuHandler.addDanmaku(item);
      }
   }
   
   @Override
   public void resumeAt(Long time) {
      if (this.danmakuHandler != null) {
         // The looper thread is paused before the seek; the engine is then resumed and made
         // visible, and its drawn items are cleared before a refresh.
         if (this.danmakuHandler.looperThread != null) {
            this.danmakuHandler.looperThread.setPaused(true);
         }
         
         this.danmakuHandler.seekTo(time);
      }
      
      if (this.engine != null) {
         this.engine.resume();
         this.engine.setVisible(true);
         this.engine.clear();
         this.engine.refresh();
      }
   }
   
   @Override
   public boolean isPrepared() {
      return this.danmakuHandler != null ? this.danmakuHandler.isActive() : false;
   }
   
   @Override
   public void clear() {
      // Does nothing until a surface exists. Otherwise it marks the clear for the GL thread,
      // requests a frame and clears the engine at once.
      if (this.isSurfaceReady() && this.surfaceHolder != null) {
         this.needsClear = true;
         this.requestRender();
         
         if (this.engine != null) {
            this.engine.clear();
         }
      }
   }
   
   @Override
   public void setDanmakuFrozen(boolean frozen) {
      if (this.danmakuHandler != null) {
         this.danmakuHandler.setFrozen(frozen);
      }
   }
   
   @Override
   public void setVisibleDanmakus(DanmakuList items) {
      if (this.danmakuHandler != null) {
         this.danmakuHandler.setVisible(items);
      }
   }
   
   @Override
   public void resumeDrawing() {
      // With no dispatcher at all, this rebuilds through restart rather than resuming.
      if (this.getRenderMode() == 1) {
         this.setRenderMode(0);
      }
      
      if (this.danmakuHandler != null && this.danmakuHandler.isRunning()) {
         this.danmakuHandler.resume();
      } else if (this.danmakuHandler == null) {
         this.restart();
      }
      
      if (this.engine != null) {
         this.engine.resume();
      }
   }
   
   @Override
   public void setDataSource(DrawableTask data, AppContext scene) {
      // Stores the pair before initEngine, which reads both fields; a mask set earlier then
      // receives the new config.
      this.config = scene;
      this.dataSource = data;
      this.initEngine();
      
      if (this.danmakuMask != null) {
         this.danmakuMask.setScene(scene);
      }
   }
   
   public int getClickStatusHeight() {
      return this.clickCallback != null ? this.clickCallback.getStatusHeight() : 0;
   }
   
   /**
    * Returns the config the dispatcher holds, not the field, so it is null until initEngine has
    * run.
    */
   public AppContext getConfig() {
      return this.danmakuHandler == null ? null : this.danmakuHandler.getConfig();
   }
   
   public long getCurrentTime() {
      return this.danmakuHandler != null ? this.danmakuHandler.getPosition() : 0L;
   }
   
   @Override
   public DanmakuList getCurrentVisibleDanmakus() {
      return this.danmakuHandler != null ? this.danmakuHandler.getVisibleDanmakus() : null;
   }
   
   public Thread getDrawThread() {
      return this.drawThread;
   }
   
   @Override
   public DanmakuView2.ClickListener getOnDanmakuClickListener() {
      return this.clickListener;
   }
   
   public PerformanceMonitor getPerformanceMonitor() {
      return this.danmakuHandler != null ? this.danmakuHandler.getPerformanceMonitor() : null;
   }
   
   public TouchHandler getTouchHelper() {
      // Touch handling is hidden from callers while the view is not shown.
      return this.isShown() ? this.touchHelper : null;
   }
   
   @Override
   public void setMaskSize(int width, int height) {
      // The mask comes with setDanmakuMask once the danmaku is prepared; the anchor's layout may
      // report a size before that.
      if (this.danmakuMask != null) {
         this.danmakuMask.updateSize(width, height);
      }
   }
   
   @Override
   public void resetDanmakus() {
      if (this.danmakuHandler != null) {
         this.danmakuHandler.clearDanmakus();
      }
      
      if (this.engine != null) {
         this.engine.clear();
      }
   }
   
   @Override
   public boolean isSurfaceReady() {
      return this.surfaceReady;
   }
   
   @Override
   public void setCacheEnabled(boolean cache) {
      this.cacheEnabled = cache;
   }
   
   @Override
   public boolean onTouchEvent(MotionEvent event) {
      if (this.shown && this.touchEnabled) {
         // The touch helper gets the event only while the view is shown, touch is enabled and the
         // engine has started; an unhandled event falls through to the superclass.
         boolean handled = this.touchHelper != null && this.engine != null && !this.engineNotStarted ? this.touchHelper.onTouchEvent(event) : false;
         return handled ? handled : super.onTouchEvent(event);
      } else {
         return super.onTouchEvent(event);
      }
   }
   
   @Override
   public boolean isCacheEnabled() {
      return this.cacheEnabled;
   }
   
   @Override
   public void pause() {
      if (this.danmakuHandler != null) {
         this.danmakuHandler.pause();
      }
      
      if (this.engine != null) {
         this.engine.pause();
      }
   }
   
   /**
    * Releases everything through stop, then empties the frame-time list and the shared bitmap
    * cache.
    */
   @Override
   public void release() {
      this.stop();
      
      if (this.frameTimes != null) {
         this.frameTimes.clear();
      }
      
      BitmapUtils.clearCache();
   }
   
   @Override
   public void setCallback(DanmakuDispatcher.DispatchCallback callback) {
      this.dispatchCallback = callback;
      
      // Kept in a field so that a dispatcher built later by initEngine also gets it.
      if (this.danmakuHandler != null) {
         this.danmakuHandler.setCallback(callback);
      }
   }
   
   public void setClickCallback(ClickCallback callback) {
      this.clickCallback = callback;
   }
   
   @Override
   public void setDanmakuMask(DanmakuMask mask) {
      // The layer is bound to whatever engine exists now, which is null if this runs before
      // initEngine.
      this.danmakuMask = new DanmakuLayer(mask, this.getContext(), this.engine);
      this.danmakuMask.initEngine();
      
      if (this.config != null) {
         this.danmakuMask.setScene(this.config);
      }
   }
   
   public void setDisplayerAlpha(float alpha) {
      // Sets the transparency on the dispatcher's config and redraws; nothing happens before the
      // dispatcher exists.
      if (this.getConfig() != null) {
         this.getConfig().setTransparency(alpha);
         this.requestRender();
      }
   }
   
   @Override
   public boolean isPaused() {
      // With no dispatcher the view counts as paused.
      return this.danmakuHandler == null || this.danmakuHandler.isPaused();
   }

   @Override
   public void setDebugEnabled(boolean enabled) {
      this.debugEnabled = enabled;
   }

   /**
    * While the handler plays, a tap switches this view to continuous drawing so the tapped item's
    * response shows at once.
    */
   @Override
   public boolean needsContinuousRender() {
      return this.danmakuHandler != null && this.danmakuHandler.isRunning() && !this.danmakuHandler.isPaused();
   }

   public void setDrawingThreadType(int type) {
      this.drawingThreadType = type;
   }
   
   @Override
   public void setOnDanmakuClickListener(DanmakuView2.ClickListener listener) {
      this.clickListener = listener;
   }
   
   public void setRealSpeed(float speed) {
      if (this.engine != null) {
         this.engine.setRealSpeed(speed);
      }
   }
   
   @Override
   public void setTouchFlag(boolean enabled) {
      this.touchEnabled = enabled;
   }
   
   @Override
   public void setViewId(int id) {
      this.setId(id);
   }
   
   @Override
   public void show() {
      this.showAt((Long)null);
   }
   
   @Override
   public void start() {
      // Always starts from time 0.
      this.startPlaying(0L);
   }
   
   @Override
   public void stop() {
      this.releaseEngine();
   }
   
   @Override
   public void startPlaying(long time) {
      // Builds the dispatcher on first use. If it is already running on a ready surface, its
      // queued messages are dropped before the new start is sent.
      if (this.danmakuHandler == null) {
         this.initEngine();
      } else if (this.surfaceReady && this.danmakuHandler.isRunning()) {
         this.danmakuHandler.removeCallbacksAndMessages((Object)null);
      }
      
      // Message 1 carries the start time to the dispatcher.
      this.danmakuHandler.obtainMessage(1, time).sendToTarget();
      if (this.engine != null) {
         this.danmakuHandler.post(this.frameTask);
      }
      
      // The engine is started, and the touch helper created, only once per start cycle;
      // releaseEngine resets the flag.
      if (this.engine != null && this.engineNotStarted) {
         this.engine.start();
         if (this.touchHelper == null) {
            this.touchHelper = DanmakuClickHandler.create(this, this.engine);
         }
         
         this.engineNotStarted = false;
      }
   }
   
   @Override
   public void hide() {
      // Hides without pausing the engine, and passes false so the dispatcher does not capture the
      // time.
      this.shown = false;
      if (this.danmakuHandler != null) {
         this.danmakuHandler.hideAndCaptureTime(false);
         if (this.engine != null) {
            this.engine.setVisible(false);
         }
      }
   }
   
   @Override
   public long hideAndCaptureTime() {
      // Unlike hide, this also pauses the engine and returns the dispatcher's captured time, or 0
      // when there is no dispatcher.
      this.shown = false;
      if (this.danmakuHandler == null) {
         return 0L;
      } else {
         if (this.engine != null) {
            this.engine.setVisible(false);
            this.engine.pause();
         }
         
         return this.danmakuHandler.hideAndCaptureTime(true);
      }
   }
   
   @Override
   public boolean isShown() {
      // Combines the show/hide flag with the View's own visibility, so the flag alone cannot make
      // a detached view count as shown.
      return this.shown && super.isShown();
   }
   
   @Override
   public long checkDrawTimeout() {
      // Returns -1 while hidden. Otherwise it requests a render, runs the stall check and returns
      // the last draw cost in milliseconds.
      if (!this.isShown()) {
         return -1L;
      } else {
         this.requestRender();
         // Every 600 requests, logs the GL thread's stack once if no frame was drawn since the last check.
         if (this.frameCount % 600L == 0L) {
            if (this.stallWarned && !this.stackDumped) {
               StringBuilder stackBuf = new StringBuilder();
               
               // The GL thread is found by the name the renderer set in onSurfaceCreated; only the
               // first thread with that name is dumped.
               for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                  if ("DanmakuGLThread".equals(entry.getKey().getName())) {
                     for (StackTraceElement item : entry.getValue()) {
                        stackBuf.append(item.getClassName() + "." + item.getMethodName() + "(" + item.getFileName() + ":" + item.getLineNumber() + ")\n");
                     }
                     break;
                  }
               }
               
               this.stackDumped = true;
               Logger2.logVerbose("BulletGLView", "danmaku stuck, request %d frames, draw %d frames, stack %s", this.frameCount,
                  this.drawnFrames, stackBuf.toString());
            }
            
            this.stallWarned = true;
         }
         
         ++this.frameCount;
         return this.frameCost;
      }
   }
   
   @Override
   public void showAt(Long time) {
      // Sets the flag first, so isShown is true even without a dispatcher; the dispatcher and
      // engine are updated only when they exist.
      this.shown = true;
      if (this.danmakuHandler != null) {
         this.danmakuHandler.showAt(time);
         if (this.engine != null) {
            this.engine.setVisible(true);
         }
      }
   }
   
   @Override
   public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      super.surfaceChanged(holder, format, width, height);
      // Held under the monitor so the size update does not overlap a frame or a teardown.
      synchronized (this) {
         if (this.danmakuHandler != null) {
            this.danmakuHandler.updateSize(width, height);
         }
      }
   }
   
   @Override
   public void surfaceCreated(SurfaceHolder holder) {
      super.surfaceCreated(holder);
      // This holder replaces the one stored in initView, and onDrawFrame attaches its surface.
      this.surfaceReady = true;
      this.surfaceHolder = holder;
      
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && holder != null && holder.getSurface() != null) {
         // On API 30 and newer, asks for 60 fps on the new surface.
         this.surfaceHolder.getSurface().setFrameRate(60.0F, 1);
      }
   }
   
   @Override
   public void surfaceDestroyed(SurfaceHolder holder) {
      super.surfaceDestroyed(holder);
      this.surfaceReady = false;
      // Forces the next frame after a new surface appears to attach it to the engine again.
      this.surfaceAttached = false;
      
      synchronized (this) {
         // waits until a frame being drawn has finished
      }
   }
   
   /**
    * onChanged is called from onSurfaceChanged when the screen is not portrait; getStatusHeight
    * feeds getClickStatusHeight.
    */
   public interface ClickCallback {
      void onChanged();
      
      int getStatusHeight();
   }
   
   /**
    * Passes extra surface attributes only in wide gamut. An IllegalArgumentException from EGL
    * becomes a null surface.
    */
   private static class WindowSurfaceFactory implements EGLWindowSurfaceFactory {
      @Override
      public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
         try {
            int[] colorSpecAttribs = AppContext.wideGamutEnabled ? new int[] { 12445, 13456, 12344 } : null;
            return egl.eglCreateWindowSurface(display, config, nativeWindow, colorSpecAttribs);
         } catch (IllegalArgumentException e) {
            return null;
         }
      }
      
      @Override
      public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
         egl.eglDestroySurface(display, surface);
      }
   }
   
   /**
    * Matches requested channel, depth and stencil sizes against the configs that chooseConfig gets
    * from EGL.
    */
   private class ConfigChooser extends BaseConfigChooser {
      private int[] attribValue;
      protected int redSize;
      protected int greenSize;
      protected int blueSize;
      protected int alphaSize;
      protected int depthSize;
      protected int stencilSize;
      
      public ConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
         // The primary spec pairs the requested sizes with their keys. The fallback spec uses the
         // same keys with fixed values equal to the 8,8,8,8,16,0 used in initView's non-wide-gamut
         // path.
         super(new int[] { 12339, 4, 12352, 64, 12324, r, 12323, g, 12322, b, 12321, a, 12325, depth, 12326, stencil, 13113, 13115, 12344 },
            new int[] { 12324, 8, 12323, 8, 12322, 8, 12321, 8, 12325, 16, 12326, 0, 12344 });
         this.attribValue = new int[1];
         this.redSize = r;
         this.greenSize = g;
         this.blueSize = b;
         this.alphaSize = a;
         this.depthSize = depth;
         this.stencilSize = stencil;
      }
      
      private int getAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
         // Returns the default when EGL cannot answer the query; the one-element array is reused
         // for every query.
         return egl.eglGetConfigAttrib(display, config, attribute, this.attribValue) ? this.attribValue[0] : defaultValue;
      }
      
      @Override
      public EGLConfig selectConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
         // chooseConfig may switch wide gamut off after construction, and the fallback spec then
         // yields 8-bit channels, so the exact-match targets drop to 8.
         if (!AppContext.wideGamutEnabled) {
            this.redSize = 8;
            this.greenSize = 8;
            this.blueSize = 8;
            this.alphaSize = 8;
         }
         
         // Picks the first config with at least the requested depth and stencil and exactly the
         // requested channel sizes. For example, with a 16 depth target, a config with depth 24
         // passes but one with 10-bit red fails.
         for (EGLConfig config : configs) {
            int d = this.getAttrib(egl, display, config, 12325, 0);
            int s = this.getAttrib(egl, display, config, 12326, 0);
            if (d >= this.depthSize && s >= this.stencilSize) {
               int r = this.getAttrib(egl, display, config, 12324, 0);
               int g = this.getAttrib(egl, display, config, 12323, 0);
               int b = this.getAttrib(egl, display, config, 12322, 0);
               int a = this.getAttrib(egl, display, config, 12321, 0);
               if (r == this.redSize && g == this.greenSize && b == this.blueSize && a == this.alphaSize) {
                  return config;
               }
            }
         }
         
         // Returning null makes chooseConfig throw "No config chosen".
         return null;
      }
   }
   
   private abstract class BaseConfigChooser implements EGLConfigChooser {
      protected int[] configSpec;
      protected int[] fallbackSpec;
      
      public BaseConfigChooser(int[] configSpec, int[] fallbackSpec) {
         this.configSpec = configSpec;
         this.fallbackSpec = fallbackSpec;
      }
      
      /**
       * Inserts one extra key/value pair before the spec's final terminator. A 13-entry spec
       * becomes 15 entries: the first 12 copied, the pair at 12 and 13, and the terminator at 14.
       * Any type other than 2 or 3 returns the spec unchanged.
       */
      private int[] withRenderableType(int[] spec, int renderableType) {
         if (renderableType != 2 && renderableType != 3) {
            return spec;
         } else {
            int[] newSpec = new int[spec.length + 2];
            int n = spec.length - 1;
            System.arraycopy(spec, 0, newSpec, 0, n);
            newSpec[n] = 12352;
            if (renderableType == 2) {
               newSpec[n + 1] = 4;
            } else {
               newSpec[n + 1] = 64;
            }
            
            newSpec[n + 2] = 12344;
            return newSpec;
         }
      }
      
      abstract EGLConfig selectConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs);
      
      // Uses the Display P3 wide-gamut specification when the display supports it.
      @Override
      public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
         // Overwrites the static wide-gamut flag from the display's extension string; the surface
         // factory, selectConfig and the capture path all read it afterwards.
         String exts = egl.eglQueryString(display, 12373);
         AppContext.wideGamutEnabled = exts.contains("EGL_KHR_gl_colorspace") && exts.contains("GL_EXT_gl_colorspace_display_p3_passthrough");
         
         if (!AppContext.wideGamutEnabled) {
            // Without the extensions, the fixed fallback spec is used and configSpec is replaced,
            // so a second call starts from the fallback as well.
            this.configSpec = this.withRenderableType(this.fallbackSpec, 2);
         } else {
            this.configSpec = this.withRenderableType(this.configSpec, 3);
         }
         
         // EGL is asked twice: first only for the number of matches, then to fill an array of that
         // size. Any failure throws IllegalArgumentException.
         int[] numConfig = new int[1];
         if (!egl.eglChooseConfig(display, this.configSpec, (EGLConfig[])null, 0, numConfig)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
         } else {
            int numConfigs = numConfig[0];
            if (numConfigs <= 0) {
               throw new IllegalArgumentException("No configs match configSpec");
            } else {
               EGLConfig[] configs = new EGLConfig[numConfigs];
               if (!egl.eglChooseConfig(display, this.configSpec, configs, numConfigs, numConfig)) {
                  throw new IllegalArgumentException("eglChooseConfig#2 failed");
               } else {
                  EGLConfig config = this.selectConfig(egl, display, configs);
                  if (config == null) {
                     throw new IllegalArgumentException("No config chosen");
                  } else {
                     return config;
                  }
               }
            }
         }
      }
   }
}
