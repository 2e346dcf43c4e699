/*
 * On each draw, decides whether the BulletEngine masks danmaku with the config's mask bitmap.
 * Masking is turned off when the bitmap is missing, has a zero dimension, or no video size is
 * known. Otherwise the layout is recalculated when needed and the bitmap is passed on with source
 * and destination rects. initEngine must have run first, because engine is dereferenced whenever a
 * bitmap exists.
 */
package danmaku.render;

import android.content.Context;
import android.graphics.Bitmap;

import com.velreren.danmaku.bullet.BulletEngine;

import app.danmaku.cache.AppContext;

import danmaku.model.DrawCanvas;

import maskapi.DanmakuMask;

/**
 * Passes the mask bitmap to the BulletEngine and enables or disables it
 * depending on whether a usable mask bitmap and video size are available.
 */
public class DanmakuLayer extends BaseRenderer {
	private BulletEngine bulletEngine;
	private AppContext currentScene;

	public DanmakuLayer(DanmakuMask config, Context ctx, BulletEngine engine) {
		super(config, ctx);
		this.bulletEngine = engine;
	}

	@Override
	public void draw(DrawCanvas<?> drawCanvas) {
		Bitmap source = config.getMaskBitmap();
		if (source == null) {
			if (this.bulletEngine != null) {
				this.bulletEngine.setMaskEnabled(false);
				return;
			}
		} else if (source.getHeight() == 0 || source.getWidth() == 0 || !engine.hasVideoSize()) {
			if (this.bulletEngine != null) {
				this.bulletEngine.setMaskEnabled(false);
				return;
			}
		} else {
			// The scene is refreshed before updateLayout so that it can redraw against the new
			// rects.
			if (engine.needsRecalculate()) {
				if (this.currentScene != null) {
					this.currentScene.refresh();
				}

				engine.updateLayout(source, null);
			}

			if (this.bulletEngine != null) {
				this.bulletEngine.setMaskEnabled(true);
				this.bulletEngine.updateMask(source, engine.getSrcRect(), engine.getDstRect());
			}
		}
	}

	public void setScene(AppContext context) {
		this.currentScene = context;
	}
}
