/*
 * Set of state variables that holds only InstanceID once constructed.
 */
package dlna.avtransport;

import java.util.HashSet;

class InstanceIdSetK extends HashSet<StateVariable> {
    InstanceIdSetK() {
        super();
        add(StateVariable.InstanceID);
    }
}
