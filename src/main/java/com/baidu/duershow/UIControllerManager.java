/*
 * Process-wide singleton in front of UIControllerBusiness that also remembers the last payload
 * sent. The business object exists only when BuildConfigUtils.isChannelKeyTwo() holds at
 * construction, and each send or clear checks that flag again, so nothing is sent on other
 * channels. updateUIController stores the payload after handing it on, clearUIController drops it,
 * updateCurrentPayload resends whatever is stored, and setCurrentPayload changes the stored value
 * without sending.
 */
package com.baidu.duershow;

import com.baidu.duershow.zentafen.model.uicontrol.UIControlData;
import com.baidu.duershow.zentafen.model.uicontrol.UIControlHyperUtterace;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import java.util.Map;

import app.stats2.ResourceDisposer;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.speaker.util.BuildConfigUtils;

public class UIControllerManager {

    private static final String TAG = "UIControllerManager";

    private static volatile UIControllerManager mInstance;
    private UIControllerBusiness mBusiness;
    private UIControlData mPayload;

    private UIControllerManager() {
        // The business object is created, and its directive listener registered, only on this
        // channel.
        if (BuildConfigUtils.isChannelKeyTwo()) {
            mBusiness = new UIControllerBusiness();
            mBusiness.init();
        }
    }

    public static synchronized UIControllerManager getInstance() {
        if (mInstance == null) {
            synchronized (UIControllerManager.class) {
                if (mInstance == null) {
                    mInstance = new UIControllerManager();
                }
            }
        }
        return mInstance;
    }

	/**
	 * Builds a JSON-like string for logging only: one object per entry with type, name, index and
	 * url, and a missing key prints as "null" in quotes. Example: a button named Play with no URL
	 * gives {"type":"button","name":"Play","index":"null","url":"null"}. Returns null for a null
	 * payload or, outside debug builds, after an exception.
	 */
	private String output(UIControlData payload) {
		if (payload != null) {
			try {
				StringBuffer sb = new StringBuffer("UIControllerClientContextPayload\n{");
				if (!CollectionUtils.isCollectionEmpty(payload.hyperUtterances)) {
					sb.append("\"hyperUtterace\":[");
					for (int i = 0; i < payload.hyperUtterances.size(); i++) {
						UIControlHyperUtterace utterace = payload.hyperUtterances.get(i);
						sb.append("{");
						sb.append("\"type\":").append("\"" + utterace.getType() + "\",");
						sb.append("\"name\":").append("\"" + (utterace.params != null && utterace.params.containsKey(BaseUtterace.NAME) ? utterace.params
								.get(BaseUtterace.NAME) : null) + "\",");
						sb.append("\"index\":").append("\"" + (utterace.params != null && utterace.params.containsKey(BaseUtterace.INDEX) ? utterace.params
								.get(BaseUtterace.INDEX) : null) + "\",");
						sb.append("\"url\":").append("\"" + utterace.url + "\"");
						sb.append("}");
						// Comma between entries but not after the last one.
						if (i != payload.hyperUtterances.size() - 1) {
							sb.append(",");
						}
					}
					sb.append("]");
				}
				sb.append("}");
				return sb.toString();
			} catch (Exception e) {
				if (DebugLog.isDebug()) {
					throw e;
				} else {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

    public void clearUIController() {
        try {
            DebugLog.i(TAG, "clearUIController");
            if (!BuildConfigUtils.isChannelKeyTwo()) {
                return;
            }
            if (mBusiness != null) {
                mBusiness.clearUIController();
                // Forgotten only when a clear was actually handed to the business object.
                mPayload = null;
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    public UIControlData getCurrentPayload() {
        return mPayload;
    }

    public void setCurrentPayload(UIControlData payload) {
        mPayload = payload;
    }

    public void setSchemeDisposer(ResourceDisposer schemeDisposer) {
        if (mBusiness != null) {
            mBusiness.setSchemeDisposer(schemeDisposer);
        }
    }

    public void updateCurrentPayload() {
        DebugLog.i(TAG, "clearUIController");
        if (!BuildConfigUtils.isChannelKeyTwo()) {
            return;
        }
        if (mBusiness != null) {
            // Resends the stored payload as it is; unlike the other senders, this call has no
            // catch.
            mBusiness.updateUIController(mPayload);
        }
    }

    public void updateUIController(UIControlData payload) {
        try {
            DebugLog.i(TAG, "updateUIController, payload = " + output(payload));
            if (!BuildConfigUtils.isChannelKeyTwo()) {
                return;
            }
            if (mBusiness != null) {
                mBusiness.updateUIController(payload);
                // Stored after the send call returns, so an exception leaves the previous payload
                // in place.
                mPayload = payload;
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
                return;
            }
        }
    }
}
