/*
 * Set of state variables holding InstanceID and Speed, filled by the constructor.
 */
package dlna.avtransport;

import java.util.HashSet;

class SpeedArgs extends HashSet<StateVariable> {
    SpeedArgs() {
        add(StateVariable.InstanceID);
        add(StateVariable.Speed);
    }
}
