/*
 * A serializable map from string keys to BlackDevice entries, which starts empty rather than null.
 */
package app.config2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BlackDevices implements Serializable {

    private static final long serialVersionUID = 1L;

    public Map<String, BlackDevice> items = new HashMap<>();

}
