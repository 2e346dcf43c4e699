/*
 * A single process-wide instance holds a weak reference to an overlay view, so storing the view
 * here does not stop it from being garbage collected.
 */
package ad.util2;

import java.lang.ref.WeakReference;

import ad.overlay.CommonOverlayView;

/**
 * 弱引用的监听器持有者
 */
public class WeakListenerHolder {

    private WeakReference<CommonOverlayView> listenerRef;

    private WeakListenerHolder() {
    }

    public static WeakListenerHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setListener(CommonOverlayView listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    private static class SingletonHolder {
        /**
         * Created when SingletonHolder is first loaded, which is on the first getInstance call.
         */
        private static final WeakListenerHolder INSTANCE = new WeakListenerHolder();
    }
}
