package globalvar;

import android.os.Bundle;

import org.velreren.context.QyContext;

/**
 * Values shared across processes through the global variable provider: "de", the pingback
 * session id of the process that hosts the provider.
 */
public class GlobalVariableHelper {

    public static Bundle getDeBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("de", QyContext.getSid());
        return bundle;
    }
}
