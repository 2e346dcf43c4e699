package dmrmodel;

import java.util.Hashtable;

import dlna.avtransport.ActionName;
import dlna.avtransport.StateVariable;

/** A DLNA renderer action to invoke, with the values of its arguments. */
public class ActionRequest {
    private final ActionName action;
    private final Hashtable<StateVariable, String> argumentValues;

    public ActionRequest(ActionName action, Hashtable<StateVariable, String> argumentValues) {
        this.action = action;
        this.argumentValues = argumentValues;
    }

    public ActionName getAction() {
        return action;
    }

    public Hashtable<StateVariable, String> getArgumentValues() {
        return argumentValues;
    }
}
