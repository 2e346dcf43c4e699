// Stand-in for a UPnP stack's listener list: a list that holds each listener once.
package org.cybergarage.util;

import java.util.Vector;

public class ListenerList extends Vector<Object> {
    @Override
    public synchronized boolean add(Object listener) {
        if (contains(listener)) {
            return false;
        }
        return super.add(listener);
    }
}
