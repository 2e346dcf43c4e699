/*
 * Set of state variables that holds only InstanceID once constructed.
 */
package dlna.avtransport;

import java.util.HashSet;

class InstanceIdSetG extends HashSet<StateVariable> {
    InstanceIdSetG() {
        super();
        add(StateVariable.InstanceID);
    }
}
