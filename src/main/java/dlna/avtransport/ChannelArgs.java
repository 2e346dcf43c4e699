/*
 * Set of state variables holding InstanceID and Channel, filled by the constructor.
 */
package dlna.avtransport;

import java.util.HashSet;

class ChannelArgs extends HashSet<StateVariable> {
    ChannelArgs() {
        add(StateVariable.InstanceID);
        add(StateVariable.Channel);
    }
}
