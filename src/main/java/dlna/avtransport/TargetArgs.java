/*
 * Set of state variables holding InstanceID, Unit and Target, filled by the constructor.
 */
package dlna.avtransport;

import java.util.HashSet;

class TargetArgs extends HashSet<StateVariable> {
    TargetArgs() {
        add(StateVariable.InstanceID);
        add(StateVariable.Unit);
        add(StateVariable.Target);
    }
}
