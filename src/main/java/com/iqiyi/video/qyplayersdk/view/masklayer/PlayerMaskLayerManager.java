/*
 * Manages the mask layers shown over the player video view. A MaskLayerPresenterFactory creates
 * one presenter per request, and the most recent one becomes mMaskLayerPresenter, which receives
 * show, hide, lifecycle and animation calls. mLayerShowList works as a stack of visible layer
 * types with the newest at the front, and getCurrentMaskLayerType() and the update methods read
 * that front entry. The isPipMode flag, set by onPipModeChanged(), picks between the normal and
 * picture-in-picture presenter calls, so the flag in effect when a layer is shown decides which
 * calls it receives.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import org.velreren.android.corejar.debug.DebugLog;

import java.util.LinkedList;

public class PlayerMaskLayerManager implements MaskLayerManager {

	private static final String TAG = "PlayerMaskLayerManager";

	/**
	 * 更新围剧消息
	 */
	public static final int UPDATE_COMMAND_WEI_JU = 1;

	/**
	 * 取消自动点击
	 */
	public static final int REMOVE_AUTO_CLICK_RUNNABLE = 2;

	/**
	 * 更新登录浮层UI
	 */
	public static final int UPDATE_LOGIN_UI = 3;

	private Context mContext;
	private QYVideoView mQYVideoView;

	private QYPlayerMaskLayerConfig mQYPlayerMaskLayerConfig;
	/**
	 * The front entry is the current layer. Duplicates are allowed, because showing adds a new
	 * entry while hiding removes only the first match. For example, showing 5 then 7 gives [7, 5],
	 * and hiding 7 leaves [5].
	 */
	private LinkedList<Integer> mLayerShowList;

	private MaskLayerPresenterFactory mMaskLayerPresenterFactory;
	private MaskLayerPresenter mMaskLayerPresenter;

	private boolean isPipMode;

	public PlayerMaskLayerManager(Context context, QYVideoView qyVideoView) {

		mContext = context;
		mQYVideoView = qyVideoView;
		mMaskLayerPresenterFactory = new MaskLayerPresenterFactory(qyVideoView);
		mLayerShowList = new LinkedList<>();
	}

	/**
	 * Callers assign and null-check mMaskLayerPresenter before reaching this method.
	 */
	private void hideLayer(int layerType) {
		mLayerShowList.removeFirstOccurrence(layerType);
		if(isPipMode) {
			mMaskLayerPresenter.hideInPipMode();
		} else {
			mMaskLayerPresenter.hide();
		}
	}

	/**
	 * Pushes layerType to the front so it becomes the current type, then shows and renders the
	 * presenter. In pip mode the pip variants are used instead.
	 */
	private void showLayer(int layerType) {
		mLayerShowList.addFirst(layerType);
		if(isPipMode) {
			mMaskLayerPresenter.showInPipMode();
			mMaskLayerPresenter.renderInPipMode();
		} else {
			mMaskLayerPresenter.show();
			mMaskLayerPresenter.renderWithData();
		}
	}

	public void setMaskLayerPresenterFactory(MaskLayerPresenterFactory factory){
		mMaskLayerPresenterFactory = factory;
	}

	@Override
	public void addCustomMaskLayerOnPlayer(int layerType, boolean isShow, ViewGroup parent, RelativeLayout layout) {
		// A null result still replaces mMaskLayerPresenter, so the null-guarded calls elsewhere do
		// nothing until another presenter is created.
		mMaskLayerPresenter = mMaskLayerPresenterFactory.createCustomPresenter(layerType, parent, layout, mQYPlayerMaskLayerConfig);
		if (mMaskLayerPresenter == null) {
			return;
		}
		if (isShow) {
			mLayerShowList.addFirst(layerType);
			if(isPipMode) {
				mMaskLayerPresenter.showInPipMode();
				mMaskLayerPresenter.renderInPipMode();
			} else {
				mMaskLayerPresenter.show();
				mMaskLayerPresenter.renderWithData();
			}
		} else {
			mLayerShowList.removeFirstOccurrence(layerType);
			if(isPipMode) {
				mMaskLayerPresenter.hideInPipMode();
			} else {
				mMaskLayerPresenter.hide();
			}
		}
	}

	@Override
	public void addCustomViewOnMaskLayer(@Deprecated int extraFlag, View view, RelativeLayout.LayoutParams params) {
		if (mMaskLayerPresenterFactory != null) {
			mMaskLayerPresenterFactory.addCustomView(view, params);
		}
	}

	@Override
	public void addCustomViewOnMaskLayerSet(int layerType, @Deprecated int extraFlag, View view, RelativeLayout.LayoutParams params) {
		if (mMaskLayerPresenterFactory != null) {
			mMaskLayerPresenterFactory.addCustomViewToLayerSet(layerType, view, params);
		}
	}

	@Override
	public void configureMaskLayer(QYPlayerMaskLayerConfig QYPlayerMaskLayerConfig) {
		mQYPlayerMaskLayerConfig = QYPlayerMaskLayerConfig;
		if(mMaskLayerPresenter != null && mMaskLayerPresenter instanceof ConfigurableMaskLayerPresenter) {
			((ConfigurableMaskLayerPresenter) mMaskLayerPresenter).setMaskLayerConfig(QYPlayerMaskLayerConfig);
		}
	}

	@Override
	public int getCurrentMaskLayerType() {
		// Returns 0 when no layer is recorded, for example right after release() or
		// resetLayerTypeList().
		if (null != mLayerShowList && mLayerShowList.size() > 0) {
			return mLayerShowList.getFirst();
		}
		return 0;
	}

	@Override
	public void hideMaskLayer() {
		if (mMaskLayerPresenterFactory != null) {
			mMaskLayerPresenterFactory.hideMaskLayers(mLayerShowList);
		}
	}

	@Override
	public void hideMaskLayer(int layerType) {
		mLayerShowList.removeFirstOccurrence(layerType);
		// Looks the presenter up by type instead of using mMaskLayerPresenter, and calls hide()
		// whether or not pip mode is on.
		MaskLayerPresenter mask = mMaskLayerPresenterFactory.getPresenter(layerType);
		if (mask != null) {
			mask.hide();
		}
	}

	@Override
	public boolean isMakerLayerShow() {
		// Reflects only the most recently created presenter, not every layer in the stack.
		if (mMaskLayerPresenter != null) {
			return mMaskLayerPresenter.isShowing();
		}
		return false;
	}

	public void onActivityPause() {
		if (mMaskLayerPresenter != null) {
			mMaskLayerPresenter.onActivityPause();
		}
	}

	public void onActivityResume() {
		if (mMaskLayerPresenter != null) {
			mMaskLayerPresenter.onActivityResume();
		}
	}

	public void onAnimationUpdate(boolean isFull, int percent, int offset) {
        if (mMaskLayerPresenter != null) {
            mMaskLayerPresenter.onAnimationUpdate(isFull, percent, offset);
        }
    }

	@Override
	public void onPipModeChanged(boolean isPipMode) {
		// Entering pip only sets the flag for later show and hide calls. Leaving pip also notifies
		// the current presenter through onPipModeExit().
		if(isPipMode) {
			this.isPipMode = true;
		} else {
			this.isPipMode = false;
			if(mMaskLayerPresenter != null) {
				mMaskLayerPresenter.onPipModeExit();
			}
		}
	}

	@Override
	public void onScreenChanged(boolean isFull, int percent, int offset) {
		mMaskLayerPresenterFactory.onScreenChanged(isFull, percent, offset);
	}

	public void onSplitScreenAnimationStart(boolean isOpen) {
        if (mMaskLayerPresenter != null) {
            mMaskLayerPresenter.onSplitScreenAnimationStart(isOpen);
        }
    }

    public void onSplitScreenModeCloseAnimationEnd() {
        if (mMaskLayerPresenter != null) {
            mMaskLayerPresenter.onSplitScreenModeCloseAnimationEnd();
        }
    }

	@Override
	public void release() {
		mLayerShowList.clear();
		mMaskLayerPresenterFactory.release();
	}

	@Override
	public void resetLayerTypeList() {
		if (null != mLayerShowList) {
			mLayerShowList.clear();
		}
	}

	public void updateCastIconInMask(boolean isHasCast) {
        mMaskLayerPresenterFactory.updateCastIcon(isHasCast);
    }

	@Override
	public void updateMaskLayerWithData(int messageType, int delayMillis, String key) {

		// Acts only when messageType is the current front layer. For example, with [7, 5], type 7
		// is updated and type 5 is ignored.
		if (mLayerShowList.size() > 0 && mLayerShowList.getFirst() == messageType) {
			if (mMaskLayerPresenter != null) {
				mMaskLayerPresenter.updateWithData(delayMillis, key);
			}
		}
	}

	@Override
	public void updatePlayerMaskLayer(int layerType) {
		// Only type 22 is re-rendered here, and only while it is the front layer.
		if (layerType == 22) {
			if (mLayerShowList.size() > 0 && mLayerShowList.getFirst() == 22) {
				if (mMaskLayerPresenter != null) {
					mMaskLayerPresenter.renderWithData();
				}
			}
		}
	}

	public void showPlayerMaskLayer(int layerType, ViewGroup parent,
									boolean isShow, MaskLayerCallback callback, MaskLayerActionListener listener) {
		// Defaults needStatistics to true.
		showPlayerMaskLayer(layerType, parent, isShow, callback, listener, true);
	}

	@Override
	public void showPlayerMaskLayer(int layerType, ViewGroup parent,
									boolean isShow, MaskLayerCallback callback, MaskLayerActionListener listener, boolean needStatistics) {
		// Each call creates a presenter and replaces mMaskLayerPresenter before the show or hide
		// decision is made.
		mMaskLayerPresenter = mMaskLayerPresenterFactory.createPresenter(layerType, parent, listener, mQYPlayerMaskLayerConfig, needStatistics);
		if (mMaskLayerPresenter == null) {
			DebugLog.d(TAG, " showPlayerMaskLayer mMaskLayerPresenter = null");
			return;
		}
		if(DebugLog.isDebug()) {
			DebugLog.d(TAG, " showPlayerMaskLayer layerType = ", layerType, ", isPipMode = ", isPipMode, ", isShow = " ,isShow);
		}
		mMaskLayerPresenter.setMaskLayerCallback(callback);
		// Type 23 hides every layer and empties the stack first, so when it is shown it becomes
		// the only entry.
		if (layerType == 23) {
			// 清空所有已显示的浮层
			mMaskLayerPresenterFactory.hideAllLayers();
			mLayerShowList.clear();
		}
		if(layerType == 22) {
			if(isShow) {
				// When 22 is already current it is not pushed again, which avoids a duplicate
				// entry, and in pip mode it is only re-rendered. Both show branches for type 22
				// return without calling renderWithData(), and a hide request for 22 falls through
				// to hideLayer().
				if(mLayerShowList.size() > 0 && mLayerShowList.getFirst() == 22) {
					if(isPipMode) {
						mMaskLayerPresenter.renderInPipMode();
					} else {
						mMaskLayerPresenter.show();
					}
				} else {
					mLayerShowList.addFirst(layerType);
					if (isPipMode) {
						mMaskLayerPresenter.showInPipMode();
					} else {
						mMaskLayerPresenter.show();
					}
				}
				return;
			}
		}
		if (isShow) {
			showLayer(layerType);
		} else {
			hideLayer(layerType);
		}
	}
}
