/*
 * Final AttrIds subtype for Task elements that always passes false to its superclass.
 */
package dispatch;

import coroutine.core.AttrIds;

public final class ThreadPoolDispatcher extends AttrIds<Task> {
    public ThreadPoolDispatcher() {
        super(false);
    }
}
