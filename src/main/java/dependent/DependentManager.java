package dependent;

import delegate.DependentDelegate;

/** Holds the app's delegate for the web container. */
public class DependentManager {
    private static final DependentManager INSTANCE = new DependentManager();
    private volatile DependentDelegate delegate;

    public static DependentManager getInstance() {
        return INSTANCE;
    }

    public void setDelegate(DependentDelegate delegate) {
        this.delegate = delegate;
    }

    public DependentDelegate getDelegate() {
        return delegate;
    }
}
