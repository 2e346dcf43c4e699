/*
 * Holds the parameters of one home-tab quality record as public fields. The two enums give each
 * lifecycle state and each preload outcome a fixed int code in value.
 */
package org.velreren.android.analytics.model;

import androidx.annotation.Keep;

@Keep
public class HomeTabQosParams implements Cloneable {
    public boolean lowDevice;
    public String bizId;
    public String subBizId;
    /**
     * New records start as CREATE with NO_PRELOAD until a caller changes them.
     */
    public QosState state = QosState.CREATE;
    public PreloadStrategy strategy = PreloadStrategy.NO_PRELOAD;

    @Keep
    public enum QosState {
        CREATE(0),
        SELECTED(1);
        public int value;

        QosState(int i) {
            value = i;
        }
    }

    @Keep
    public enum PreloadStrategy {
        NO_PRELOAD(0),
        FAIL_PRELOAD(1),//preloadfail
        SUC_PRELOAD(2);
        public int value;

        PreloadStrategy(int i) {
            value = i;
        }
    }

    @Override
    public String toString() {
        // Prints the enum names, not their value codes.
        return "HomeTabQosParams{" +
                "bizId='" + bizId + '\'' +
                ", subBizId='" + subBizId + '\'' +
                ", state=" + state +
                ", strategy=" + strategy +
                ", lowDevice=" + lowDevice +
                '}';
    }
}
