/*
 * Set of state variables that holds only InstanceID once constructed.
 */
package dlna.avtransport;

import java.util.HashSet;

class InstanceIdSetL extends HashSet<StateVariable> {
    InstanceIdSetL() {
        super();
        add(StateVariable.InstanceID);
    }
}
