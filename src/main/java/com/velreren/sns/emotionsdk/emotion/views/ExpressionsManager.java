package com.velreren.sns.emotionsdk.emotion.views;

import java.util.Map;

/**
 * Hands the expression (emoji) set to the views of this package. No expression source is bundled
 * with this app, so every request is answered with null: text views show plain text and the
 * expression panels keep their empty view.
 */
public final class ExpressionsManager {

    private static final ExpressionsManager INSTANCE = new ExpressionsManager();

    private ExpressionsManager() {
    }

    public static ExpressionsManager getInstance() {
        return INSTANCE;
    }

    /** Answers with the loaded expressions (an Expression[] or a list of them), or null. */
    public void requestExpressions(Callback callback) {
        if (callback != null) {
            callback.onCallback(null);
        }
    }

    /** Retry from a layout's empty view: loads again and answers like {@link #requestExpressions}. */
    public void reloadExpressions(ExpressionsLayoutBase layout, Callback callback) {
        if (layout != null) {
            layout.setLoadingVisible(false);
        }
        requestExpressions(callback);
    }

    /** Tracking settings for expression clicks; null when no page has set them, as here. */
    public PingbackConfig getPingbackConfig() {
        return null;
    }

    public interface Callback {
        void onCallback(Object obj);
    }

    /** Where an expression click is reported: ce, rpage, block, rseat and extra parameters. */
    public interface PingbackConfig {
        String getCe();

        Map<String, String> getExtraParams();

        String getRseat();

        String getRpage();

        String getBlock();
    }
}
