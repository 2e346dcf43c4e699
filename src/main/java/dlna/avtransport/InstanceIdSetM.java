/*
 * Set of state variables that holds only InstanceID once constructed.
 */
package dlna.avtransport;

import java.util.HashSet;

class InstanceIdSetM extends HashSet<StateVariable> {
    InstanceIdSetM() {
        super();
        add(StateVariable.InstanceID);
    }
}
