/*
 * Set of state variables that holds only InstanceID once constructed.
 */
package dlna.avtransport;

import java.util.HashSet;

class InstanceIdSetH extends HashSet<StateVariable> {
    InstanceIdSetH() {
        super();
        add(StateVariable.InstanceID);
    }
}
