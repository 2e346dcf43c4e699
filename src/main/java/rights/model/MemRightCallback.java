package rights.model;

/**
 * The outcome of claiming the membership rights offered with a login.
 */
public abstract class MemRightCallback {
    public abstract void onSuccess();

    public abstract void onFailure();
}
