/*
 * A GLSurfaceView that shows a depth image through a DepthRenderer and tilts it in response to
 * touch drags or device rotation. loadAssets and loadUrl produce a preview bitmap and an origin
 * bitmap. dataBind makes a chain task wait for both, build the mesh in the shared maker, and then
 * hand off to a UI task that calls onDataLoaded, which notifies the renderer on the GL thread.
 * When the surface is created, loadImage decodes the origin again as a texture, but only if no
 * load is in progress. Three flags (sensor enabled, bitmaps valid, window attached) feed a
 * CompositeState whose listener registers the rotation sensor on success and unregisters it
 * otherwise. While a touch is active, sensor readings are ignored.
 */
package org.velreren.basecore.widget.depthimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.task.Task;
import org.velreren.basecore.task.TaskManager;
import org.velreren.basecore.task.TaskTracer;
import org.velreren.basecore.widget.depthimage.render.DepthImage;
import org.velreren.basecore.widget.depthimage.render.DepthRenderer;
import org.velreren.basecore.widget.depthimage.render.RenderHost;
import org.velreren.basecore.widget.depthimage.render.RenderProgram;
import org.velreren.basecore.widget.depthimage.util.CompositeState;
import org.velreren.basecore.widget.depthimage.util.DepthMeshMaker;
import org.velreren.basecore.widget.depthimage.util.RotationSensor;
import org.velreren.basecore.widget.depthimage.util.SurfaceLevelHelper;

public class GLImageView extends GLSurfaceView
		implements RenderHost, RotationSensor.RotationListener {
	private final String TAG = "GLImageView";
	/**
	 * Slot indices into sensorState, which is created with exactly three slots.
	 */
	private static final int INDEX_SENSOR_ENABLE = 0;
	private static final int INDEX_BITMAP_VALID = 1;
	private static final int INDEX_WINDOW_ATTACHED = 2;

	/**
	 * Values of loadType; a comparison against TYPE_ASSETS is also passed as a boolean to
	 * updateTexture and maker.make.
	 */
	private static final int TYPE_ASSETS = 0;
	private static final int TYPE_URL = 1;

	DepthRenderer mCurrentRenderer;

	/**
	 * Previous sensor values[2] after unwrapping, used to detect a jump across the ±π boundary.
	 */
	float lastVar;

	/**
	 * Radians-per-pixel factors for touch drags; they stay 1 until the first onLayout recomputes
	 * them.
	 */
	double touchRotateY = 1;
	double touchRotateX = 1;

	/**
	 * Shared with the renderer; the chain task in dataBind fills it on a worker thread.
	 */
	DepthMeshMaker maker = new DepthMeshMaker(8);

	RenderProgram renderProgram;

	DepthImage depthImage;

	// 触摸事件
	float dx;
	/**
	 * Position of the last ACTION_DOWN; drag offsets are measured from it.
	 */
	float dy;
	// touch mode 对抗 sensor mode
	private boolean touchMode;

	/**
	 * When false, touches go straight to the superclass and touchMode is never set, so sensor
	 * rotation keeps running.
	 */
	private boolean isTouchModeEnabled = true;

	/**
	 * Null means no surface level is applied or reset on attach and detach.
	 */
	private Integer surfaceLevel = null;

	private CompositeState sensorState;

	/**
	 * Adapts the image loader so that an error arrives as onBitmapLoaded(null).
	 */
	static abstract class BitmapCallback implements AbstractImageLoader.ImageListener {
		@Override
		public void onErrorResponse(int code) {
			onBitmapLoaded(null);
		}

		public abstract void onBitmapLoaded(Bitmap image);

		@Override
		public void onSuccessResponse(Bitmap arg0, String arg1) {
			onBitmapLoaded(arg0);
		}
	}

	/**
	 * Stores the loaded bitmap, or null on error, under a task id so that the dependent chain task
	 * can read it with getData.
	 */
	static class TextureCallback extends BitmapCallback {
		int textureId;

		public TextureCallback(int textureId) {
			this.textureId = textureId;
		}

		@Override
		public void onBitmapLoaded(Bitmap image) {
			TaskManager.putTaskData(textureId, image);
		}
	}

	/**
	 * Set by loadAssets and loadUrl, and cleared only in onDataLoaded after a successful chain;
	 * while it is set, loadImage does nothing.
	 */
	private boolean onLoading;

	// 是否已注册sensor
	private boolean isSensoreReigistered;

	// 供loadImage调用
	private String origilUrl;

	/**
	 * Origin path or URL kept for loadImage to reload after the surface is recreated.
	 */
	private int loadType;

	public GLImageView(Context context) {
		super(context);
		init();
	}

	public GLImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Clamps val into [min, max]; with (0, 15), an input of 20 gives 15, -3 gives 0 and 7 stays 7.
	 */
	private float assetMax(float val, float min, float max) {
		float v = val;
		if (val < min) {
			v = min;
		} else if (val > max) {
			v = max;
		}
		return v;
	}

	/**
	 * Here min is the upper bound and max the lower bound; with (0, -15), an input of 5 gives 0,
	 * -20 gives -15 and -7 stays -7.
	 */
	private float assetMin(float val, float min, float max) {
		float v = val;
		if (val > min) {
			v = min;
		} else if (val < max) {
			v = max;
		}
		return v;
	}

	/**
	 * The texture upload has to run on the GL thread, so it is queued; the renderer is checked
	 * again inside the runnable because it runs later.
	 */
	private void bindTexture(final Bitmap bitmap) {
		if (mCurrentRenderer != null && bitmap != null) {
			queueEvent(new Runnable() {
				@Override
				public void run() {
					if (mCurrentRenderer != null) {
						mCurrentRenderer.updateTexture(bitmap, loadType == TYPE_ASSETS);
						requestRender();
					}
				}
			});
		}
	}

	private void dataBind(Task target1, Task target2,
					   final int photo1TaskId, final int photo2TaskId, final int reqWidth, final int reqHeight) {
		// Clears the bitmap-valid flag before the new pair of bitmaps exists.
		sensorState.setState(INDEX_BITMAP_VALID , false);

		Task chainTask = new Task() {

			@Override
			public void doTask() {

				TaskTracer.trace(photo1TaskId, photo2TaskId);

				Bitmap photo1 = getData(photo1TaskId, Bitmap.class);
				Bitmap photo2 = getData(photo2TaskId, Bitmap.class);

				DebugLog.e(TAG, " on make chain  "
						+ (photo2 == null) + "  " + (photo1 == null));

				// Valid only when both bitmaps loaded, yet the mesh is built whenever the origin
				// (photo2) exists, even without a preview.
				boolean isValid = photo2 != null && photo1 != null;

				sensorState.setState(INDEX_BITMAP_VALID , isValid);

				// True only when the mesh was made; finishTask reads this value.
				Boolean success = false;
				if (photo2 != null) {
					maker.make(photo2, photo1,
							reqWidth, reqHeight, 200, loadType == TYPE_ASSETS);
					success = true;
				}
				putData(success);
			}
		};

		Task[] dependences = {
				target1,
				target2};
		// The URL path passes null tasks, so the chain depends on bare ids that TextureCallback
		// fills through TaskManager.putTaskData.
		if (target1 == null || target2 == null) {
			chainTask.dependOn(new int[] {photo1TaskId, photo2TaskId});
		} else {
			chainTask.dependOn(dependences);
		}
		chainTask.postAsync();

		final int chainTaskId = chainTask.getTaskId();

		// Runs on the UI thread; if the result is false or missing, onDataLoaded is not called and
		// onLoading stays true.
		Task
				finishTask = new Task() {
			@Override
			public void doTask() {
				Boolean result = getData(chainTaskId, Boolean.class);
				if (result != null && result) {
					onDataLoaded();
				}
			}
		};

		Task[] chain = {chainTask};
		finishTask.dependOn(chain).postUI();
	}

	/**
	 * Returns null if the asset cannot be opened or cannot be decoded.
	 */
	private Bitmap decodeAssetsFile(Context context, String fileName) {
		Bitmap bitmap = null;

		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (is != null) {
			bitmap = BitmapFactory.decodeStream(is);
		}
		if (bitmap != null) {
			DebugLog.d(TAG, fileName + " decode success");
		}
		return bitmap;
	}

	private void decodeRemoteBitmap(String url, BitmapCallback callback) {
		Context mCtx = getContext();
		// With no context, nothing loads and the callback is never called.
		if (mCtx != null) {
			ImageLoader.loadImage(mCtx, url, callback);
		}
	}

	/**
	 * The renderer's collaborators must exist before setRenderer, and GLSurfaceView only accepts
	 * setRenderMode after setRenderer.
	 */
	private void init() {
		renderProgram = new RenderProgram(this);
		depthImage = new DepthImage(renderProgram);
		depthImage.setRenderHost(this);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);

		mLastValidCenter = new PointF();

		mCurrentRenderer = new DepthRenderer(
				renderProgram, depthImage, maker);
		setRenderer(mCurrentRenderer);
		setRenderMode(RENDERMODE_WHEN_DIRTY);

		requestRender();

		// The listener can fire on a worker thread, because the chain task sets a state there, so
		// sensor registration is moved to the main thread.
		sensorState = new CompositeState(3);
		sensorState.setListener(new CompositeState.Listener() {
			@Override
			public void onStateChanged(final boolean isSucc) {
				if (Looper.myLooper() == Looper.getMainLooper()) {
					updateSensorState(isSucc);
				} else {
					GLImageView.this.post(new Runnable() {
						@Override
						public void run() {
							updateSensorState(isSucc);
						}
					});
				}
			}
		});
	}

	/**
	 * Called from surfaceCreated; assets are decoded in an async task, while URLs go through the
	 * image loader, and both paths end in bindTexture.
	 */
	private void loadImage() {
		if (!onLoading) {
			if (origilUrl != null && origilUrl.length() > 0) {

				if (loadType == TYPE_ASSETS) {
					Task mImageTask = new Task() {
						@Override
						public void doTask() {
							Context mCtx = GLImageView.this.getContext();
							if (mCtx != null) {
								Bitmap bitmap = decodeAssetsFile(mCtx, origilUrl);
								bindTexture(bitmap);
							}
						}
					};
					mImageTask.postAsync();

				} else if (loadType == TYPE_URL) {
					decodeRemoteBitmap(origilUrl, new BitmapCallback() {
						@Override
						public void onBitmapLoaded(Bitmap image) {
							bindTexture(image);
						}
					});
				}
			}
		}
	}

	private void registerSensor() {
		// The guard makes repeated calls register only once.
		if (!isSensoreReigistered) {
			DebugLog.d(TAG, "try register sensor");
			RotationSensor
					.register(getContext(), this);
		}
		isSensoreReigistered = true;
	}

	private void updateCurrentAngle(
			float x, float y, int state) {
		// The X offset is inverted relative to Y. For example, on a 1080-px-wide view, cx = 540
		// and touchRotateX = 0.1745/540, so a 100-px drag to the right gives -100 × 0.000323 ≈
		// -0.032 rad.
		float offset_x = dx - x;
		float offset_y = y - dy;

		DebugLog.d(TAG, offset_x + " " + offset_y);

		// State 0 is down, 1 is move and 2 is up or cancel; a redraw is requested only when rotate
		// returns true.
		if (mCurrentRenderer != null && mCurrentRenderer.rotate(
				offset_x * touchRotateX, offset_y * touchRotateY, state)) {
			requestRender();
		}
	}

	private void updateSensorState(boolean isSucc) {
		if (isSucc) {
			registerSensor();
		} else {
			unRegisterSensor();
		}
	}

	// gl线程post
	public void glPost(Runnable task) {
		// Runs the task on the GL thread.
		queueEvent(task);
	}

	public void loadAssets(String previewPath, String originPath) {
		// A required size of -1 is the default when none is given.
		loadAssets(previewPath, originPath, -1, -1);
	}

	public void loadAssets(final String previewPath,
			final String originPath, int prevReqWidth, int prevReqHeight) {
		origilUrl = originPath;
		loadType = TYPE_ASSETS;
		onLoading = true;
		Task previewTask = new Task() {
			@Override
			public void doTask() {
				Context mCtx = GLImageView.this.getContext();
				if (mCtx != null) {
					Bitmap bitmap = decodeAssetsFile(mCtx, previewPath);
					putData(bitmap);
				}
			}
		};

		Task originTask = new Task() {
			@Override
			public void doTask() {
				Context mCtx = GLImageView.this.getContext();
				if (mCtx != null) {
					Bitmap bitmap = decodeAssetsFile(mCtx, originPath);
					putData(bitmap);
				}
			}
		};

		// The chain's dependencies are registered before the two decode tasks are posted.
		dataBind(previewTask, originTask,
				previewTask.getTaskId(), originTask.getTaskId(), prevReqWidth, prevReqHeight);

		previewTask.postAsync();
		originTask.postAsync();
	}

	public void loadUrl(String previewUrl, String originUrl) {
		loadUrl(previewUrl, originUrl, -1, -1);
	}

	public void loadUrl(String previewUrl, String originUrl,
			int prevReqWidth, int prevReqHeight) {
		origilUrl = originUrl;
		loadType = TYPE_URL;
		onLoading = true;

		// No Task objects exist on this path; TextureCallback stores the bitmaps under these ids.
		int previewTaskId = TaskManager.newTaskId();
		int originTaskId = TaskManager.newTaskId();

		dataBind(null, null, previewTaskId, originTaskId, prevReqWidth, prevReqHeight);

		decodeRemoteBitmap(previewUrl, new TextureCallback(
				previewTaskId));
		decodeRemoteBitmap(originUrl, new TextureCallback(
				originTaskId));
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Attaching sets one of the three flags that gate the sensor.
		sensorState.setState(INDEX_WINDOW_ATTACHED, true);
		if (surfaceLevel != null) {
			SurfaceLevelHelper.applyLevel(this, surfaceLevel);
		}
	}

	/**
	 * Reached from finishTask on the UI thread; the renderer is notified on the GL thread.
	 */
	public void onDataLoaded() {
		onLoading = false;
		DebugLog.d(TAG, "onDataLoaded called ");
		queueEvent(new Runnable() {
			@Override
			public void run() {
				if (mCurrentRenderer != null) {
					mCurrentRenderer.onDataReady();
				}
				requestRender();
			}
		});
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		sensorState.setState(INDEX_WINDOW_ATTACHED, false);
		if (surfaceLevel != null) {
			SurfaceLevelHelper.resetLevel(this, surfaceLevel);
		}
	}

	@Override
	public void onDeviceRoationChange(float[] values) {
		// While a touch is active, sensor readings are dropped so the two inputs don't compete.
		if (!touchMode) {
			// Unwraps angle jumps. For example, lastVar = 3.0 and a new value of -3.0 give a
			// difference of -6.0, which is below -1.5π, so 2π is added and the value becomes
			// 3.283, keeping the motion continuous. The caller's array is modified.
			float diffrence = values[2] - lastVar;
			if (diffrence > PI_15) {
				values[2] -= PI_2;
			} else if (diffrence < -PI_15) {
				values[2] += PI_2;
			}
			lastVar = values[2];
			// State 3 marks rotations that come from the sensor rather than from touch.
			if (mCurrentRenderer != null && mCurrentRenderer.rotate(
					values[2], values[1], 3)) {
				requestRender();
			}
		}
	}

	float cx, cy;
	final float PI_15 = 1.5f * (float) Math.PI;
	final float PI_2 = 2.0f * (float) Math.PI;

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Half the width and height, computed by shifting right one bit.
		cx = getWidth() >> 1;
		cy = getHeight() >> 1;

		// offset
		touchRotateX = Math.toRadians(10) / (cx);
		touchRotateY = Math.toRadians(15) / (cy * 0.55);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isTouchModeEnabled) {
			int action = event.getAction();

			float x = event.getX();
			float y = event.getY();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				touchMode = true;

				dx = x;
				dy = y;
				updateCurrentAngle(x, y, 0);
				break;

			case MotionEvent.ACTION_MOVE:
				updateCurrentAngle(x, y, 1);
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				updateCurrentAngle(x, y, 2);
				touchMode = false;
				break;
			}
			// Returns true whatever the superclass returns, so that move and up events keep
			// arriving.
			super.onTouchEvent(event);
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	public void setAnitiShakeEnabled(boolean isEnabled) {
		if (depthImage != null) {
			depthImage.setAntiShakeEnabled(isEnabled);
		}
	}

	public void setFocusDepth(float depth) {
		if (depthImage != null) {
			depthImage.setFocusDepth(depth);
		}
	}

	public void setHidenAreaPortion(float portionX, float portionY) {
		if (maker != null) {
			maker.setHiddenAreaPortion(portionX, portionY);
		}
	}

	/**
	 * @param degree
	 * @category UP & DOWN rotate check
	 */
	public void setMaxX(float degree) {
		// The degree value is clamped to [0, 15] and then converted to radians.
		float rotateDegree = assetMax(degree, 0f, 15f);
		if (depthImage != null) {
			depthImage.setMaxX((float) Math.toRadians((double) rotateDegree));
		}
	}

	/**
	 * @param degree
	 * @category right & left rotate check
	 */
	public void setMaxY(float degree) {
		float rotateDegree = assetMax(degree, 0f, 15f);
		if (depthImage != null) {
			depthImage.setMaxY((float) Math.toRadians((double) rotateDegree));
		}
	}

	/**
	 * @param degree
	 * @category right & left rotate check
	 */
	public void setMinY(float degree) {
		// The degree value is clamped to [-15, 0] and then converted to radians.
		float rotateDegree = assetMin(degree, 0f, -15f);
		if (depthImage != null) {
			depthImage.setMinY((float) Math.toRadians((double) rotateDegree));
		}
	}

	/**
	 * @param degree
	 * @category UP & DOWN rotate check
	 */
	public void setMinx(float degree) {
		float rotateDegree = assetMin(degree, 0f, -15f);
		if (depthImage != null) {
			depthImage.setMinx((float) Math.toRadians((double) rotateDegree));
		}
	}

	PointF mLastValidCenter;

	/**
	 * Bitmaps decoded here are handed over with shouldRecycle set to true.
	 */
	public void setPlaceHolderImage(int resId) {
		Bitmap icon = BitmapFactory
				.decodeResource(getContext().getResources(), resId);
		mCurrentRenderer.setPlaceHolderImage(
				icon, ImageView.ScaleType.CENTER_INSIDE, true);
	}

	public void setPlaceHolderImage(int icon, ImageView.ScaleType type) {
		Bitmap bitmap = BitmapFactory.decodeResource(getContext()
				.getResources(), icon);
		mCurrentRenderer.setPlaceHolderImage(bitmap, type, true);
	}

	public void setPlaceHolderImage(Bitmap icon, ImageView.ScaleType type,
			boolean shouldRecycle) {
		mCurrentRenderer.setPlaceHolderImage(icon, type, shouldRecycle);
	}

	public void setPlaceHolderImage(Bitmap icon, boolean shouldRecycle) {
		mCurrentRenderer.setPlaceHolderImage(
				icon, ImageView.ScaleType.CENTER_INSIDE, shouldRecycle);
	}

	public void setRotationParams(float minX, float maxX, float minY, float maxY,
			float focusDepth) {
		if (depthImage != null) {
			// Minimum bounds are clamped to [-15, 0] and maximum bounds to [0, 15]; focusDepth is
			// passed through unchanged.
			float minX_ = assetMin(minX, 0f, -15f);
			float minY_ = assetMin(minY, 0f, -15f);
			float maxX_ = assetMax(maxX, 0f, 15f);
			float maxY_ = assetMax(maxY, 0f, 15f);
			depthImage.setRotationParams(minX_, maxX_, minY_, maxY_, focusDepth);
		}
	}

	// 当surface 和 sensor都准备好的时候调用
	public void setSensorEnabled(boolean isEnabled) {
		// The sensor registers only once the CompositeState reports success for all of its inputs.
		sensorState.setState(INDEX_SENSOR_ENABLE, isEnabled);
	}

	public void setSensorLevel(int level) {
		// A static call on RotationSensor rather than a per-view setting.
		RotationSensor.setLevel(level);
	}

	public void setSurfaceLevel(int level) {
		// Takes effect only at the next attach or detach.
		surfaceLevel = level;
	}

	public void setTouchModeEnabled(boolean isTouchModeEnabled) {
		this.isTouchModeEnabled = isTouchModeEnabled;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		// The image is reloaded after super has set up the surface.
		loadImage();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		if (mCurrentRenderer != null) {
			mCurrentRenderer.onSurfaceDestroyed();
		}
	}

	public void unRegisterSensor() {
		// The guard makes repeated calls unregister only once.
		if (isSensoreReigistered) {
			DebugLog.d(TAG, "try un-register sensor");
			RotationSensor
					.unregister(this);
		}
		isSensoreReigistered = false;
	}
}
