/*
 * A view reports through this whether a pull refresh or a load-more may start.
 */
package org.velreren.basecore.widget.ptr.internal;

public interface RefreshStateChecker {

    boolean canRefresh();

    boolean canLoadMore();
}
