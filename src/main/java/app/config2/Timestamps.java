/*
 * A serializable pair of long timestamps, both zero until they are set or deserialized.
 */
package app.config2;

import java.io.Serializable;

public class Timestamps implements Serializable {

    private static final long serialVersionUID = 1L;

    public long firstTime;
    public long lastTime;
}
