package adn;

/** One ad that a network delivered, until it is released. */
public class NativeAdData {
    private SplashAdShowListener showListener;
    private boolean released;

    public void setShowListener(SplashAdShowListener listener) {
        this.showListener = listener;
    }

    public boolean isValid() {
        return !released;
    }

    public void release() {
        released = true;
        showListener = null;
    }

    public interface SplashAdShowListener {
        void onAdShow();
    }
}
