/*
 * Set of state variables holding InstanceID, Channel and DesiredVolume, filled by the constructor.
 */
package dlna.avtransport;

import java.util.HashSet;

class VolumeArgs extends HashSet<StateVariable> {
    VolumeArgs() {
        add(StateVariable.InstanceID);
        add(StateVariable.Channel);
        add(StateVariable.DesiredVolume);
    }
}
