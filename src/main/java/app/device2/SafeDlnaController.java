/*
 * Forwards each playback call unchanged to the wrapped DlnaController inside a try/catch. When
 * Logger reports that it is enabled the exception is rethrown to the caller; otherwise its stack
 * trace is printed and the call returns normally. In that case the callback may never be answered.
 */
package app.device2;

import com.velreren.plugin.qimo.QimoService;

import org.teldetix.video.qimo.listener.IQimoResultListener;

/**
 * 功能：Dlna控制封装
 * <P/>
 */
public class SafeDlnaController {

    private final DlnaController dlnaController;
    /**
     * Stored by the constructor but not read by any method shown here.
     */
    private final QimoService qimoService;

    public SafeDlnaController(QimoService qimoService, DlnaController dlnaController) {
        this.qimoService = qimoService;
        this.dlnaController = dlnaController;
    }

    public void getPosition(IQimoResultListener callback) {
        try {
            dlnaController.getPosition(callback);
        } catch (Exception ex) {
            // Rethrowing the caught Exception compiles without a throws clause because the try
            // body can only throw unchecked exceptions.
            if (Logger.isEnabled()) {
                throw ex;
            } else {
                // The exception is swallowed, so the caller sees a normal return and the listener
                // may get no result.
                ex.printStackTrace();
            }
        }
    }

    public void getState(IQimoResultListener callback) {
        try {
            dlnaController.getState(callback);
        } catch (Exception ex) {
            if (Logger.isEnabled()) {
                throw ex;
            } else {
                ex.printStackTrace();
            }
        }
    }

    public void pause(IQimoResultListener callback) {
        try {
            dlnaController.pause(callback);
        } catch (Exception ex) {
            if (Logger.isEnabled()) {
                throw ex;
            } else {
                ex.printStackTrace();
            }
        }
    }

    public void play(IQimoResultListener callback) {
        try {
            dlnaController.play(callback);
        } catch (Exception ex) {
            if (Logger.isEnabled()) {
                throw ex;
            } else {
                ex.printStackTrace();
            }
        }
    }

    public void pushUrl(String tvID, String videlID, String url, String name, int type, IQimoResultListener callback) {
        try {
            dlnaController.pushUrl(tvID, videlID, url, name, type, callback);
        } catch (Exception ex) {
            if (Logger.isEnabled()) {
                throw ex;
            } else {
                ex.printStackTrace();
            }
        }
    }

    public void seek(int pos, IQimoResultListener callback) {
        try {
            dlnaController.seek(pos, callback);
        } catch (Exception ex) {
            if (Logger.isEnabled()) {
                throw ex;
            } else {
                ex.printStackTrace();
            }
        }
    }

    public void setVolume(int vol, IQimoResultListener callback) {
        try {
            dlnaController.setVolume(vol, callback);
        } catch (Exception ex) {
            if (Logger.isEnabled()) {
                throw ex;
            } else {
                ex.printStackTrace();
            }
        }
    }

    public void stop(IQimoResultListener callback) {
        try {
            dlnaController.stop(callback);
        } catch (Exception ex) {
            if (Logger.isEnabled()) {
                throw ex;
            } else {
                ex.printStackTrace();
            }
        }
    }
}
