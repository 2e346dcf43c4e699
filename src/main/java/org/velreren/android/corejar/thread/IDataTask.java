package org.velreren.android.corejar.thread;

import java.util.Hashtable;

/**
 * A request for data whose outcome goes to an AbsOnAnyTimeCallBack.
 */
public interface IDataTask {

    /** Headers to send with the request; tasks that send headers keep them. */
    default void setRequestHeader(Hashtable<String, String> header) {
    }

    /** Gets the parsed result of a request, or the exception that stopped it. */
    abstract class AbsOnAnyTimeCallBack {

        public abstract void onPostExecuteCallBack(Object... args);

        public void onNetWorkException(Object... args) {
        }
    }
}
