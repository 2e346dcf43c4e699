/*
 * Set of state variables that holds only InstanceID once constructed.
 */
package dlna.avtransport;

import java.util.HashSet;

class InstanceIdSetB extends HashSet<StateVariable> {
    InstanceIdSetB() {
        super();
        add(StateVariable.InstanceID);
    }
}
