/*
 * Holds a mutable map, and getValues returns the same live instance held in the field.
 */
package app.store;

import java.util.HashMap;

public class ParamStore {

    private HashMap<String, Object> values = new HashMap<>();

    public HashMap<String, Object> getValues() {
        return values;
    }
}
