package org.velreren.android.video.ui.account.verify;

import java.lang.ref.WeakReference;

import app.login.sms.CountdownHandler;

/**
 * The resend countdown of an sms code page: message 1 starts it (one tick a second, countDown
 * with the seconds left, then reCount), message 2 stops it (reCount). The page is held weakly.
 */
public class ReceiveSmsHandler extends CountdownHandler {

    /** The page that shows the countdown. */
    public interface IUI {
        void countDown(int second);

        void reCount();
    }

    private static class UiListener implements CountdownListener {
        private final WeakReference<IUI> uiRef;

        UiListener(IUI ui) {
            uiRef = new WeakReference<>(ui);
        }

        @Override
        public void onCountdownFinished() {
            IUI ui = uiRef.get();
            if (ui != null) {
                ui.reCount();
            }
        }

        @Override
        public void onCountdownTick(int remaining) {
            IUI ui = uiRef.get();
            if (ui != null) {
                ui.countDown(remaining);
            }
        }
    }

    // CountdownHandler keeps its listener weakly; this reference keeps it alive with the handler.
    private final UiListener listener;

    public ReceiveSmsHandler(IUI ui) {
        this(new UiListener(ui));
    }

    private ReceiveSmsHandler(UiListener listener) {
        super(listener);
        this.listener = listener;
    }
}
