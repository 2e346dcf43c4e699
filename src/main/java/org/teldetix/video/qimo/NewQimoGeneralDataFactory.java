package org.teldetix.video.qimo;

import org.teldetix.video.qimo.parameterdata.QimoGeneralData;

/**
 * Makes the empty key/value bag that a cast action sends: its keys are the ones the action reads.
 */
public final class NewQimoGeneralDataFactory {
    /** Checks the caller's token. */
    private static final int ACTION_CHECK_TOKEN = 9094;

    private NewQimoGeneralDataFactory() {
    }

    /** Null for an action that sends no key/value data. */
    public static QimoGeneralData getData(int actionId) {
        switch (actionId) {
            case ACTION_CHECK_TOKEN:
                return new QimoGeneralData("pluginid");
            default:
                return null;
        }
    }
}
