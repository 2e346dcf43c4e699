/*
 * Set of state variables that holds only InstanceID once constructed.
 */
package dlna.avtransport;

import java.util.HashSet;

class InstanceIdSetN extends HashSet<StateVariable> {
    InstanceIdSetN() {
        super();
        add(StateVariable.InstanceID);
    }
}
