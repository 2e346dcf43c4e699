/*
 * Set of state variables holding InstanceID, CurrentURI and CurrentURIMetaData, filled by the
 * constructor.
 */
package dlna.avtransport;

import java.util.HashSet;

class UriArgs extends HashSet<StateVariable> {
    UriArgs() {
        add(StateVariable.InstanceID);
        add(StateVariable.CurrentURI);
        add(StateVariable.CurrentURIMetaData);
    }
}
