/*
 * A Serializable holder of one enabled flag, false by default and with no setter.
 */
package com.iqiyi.videoview.player;

import java.io.Serializable;

public class VideoViewPropertyConfig implements Serializable {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

}
