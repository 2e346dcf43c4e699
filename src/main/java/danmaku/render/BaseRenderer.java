package danmaku.render;

import android.content.Context;

import danmaku.model.DrawCanvas;

import maskapi.DanmakuMask;

/**
 * Base renderer for the danmaku mask layer.
 * Holds the mask configuration and a VideoSizeHelper and
 * provides common draw/size/init methods.
 */
public class BaseRenderer {
	protected VideoSizeHelper engine;
	protected DanmakuMask config;

	public BaseRenderer(DanmakuMask config, Context ctx) {
		this.config = config;
	}

	public void draw(DrawCanvas<?> drawCanvas) {
	}

	public void initEngine() {
		this.engine = new VideoSizeHelper();
		this.engine.initRects();
	}

	public void updateSize(int width, int height) {
		this.engine.setVideoSize(width, height);
	}
}
