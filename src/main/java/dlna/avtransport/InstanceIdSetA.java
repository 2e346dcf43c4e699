/*
 * Set of state variables that holds only InstanceID once constructed.
 */
package dlna.avtransport;

import java.util.HashSet;

class InstanceIdSetA extends HashSet<StateVariable> {
    InstanceIdSetA() {
        super();
        add(StateVariable.InstanceID);
    }
}
