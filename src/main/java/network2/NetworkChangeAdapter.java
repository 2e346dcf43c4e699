package network2;

/**
 * A network listener that is also told the network type, through one callback per kind of change;
 * every callback does nothing unless overridden.
 */
public abstract class NetworkChangeAdapter implements NetworkChangeListener {

    /** Set by the receiver: whether this adapter asked for the periodic network check. */
    public boolean enabled;

    @Override
    public void onNetworkChange(boolean isConnected) {
    }

    public void onNetworkResumed(NetworkType networkType) {
    }

    public void onNetworkSuspended(NetworkType networkType) {
    }

    public void onNetworkReconnected(NetworkType networkType) {
    }

    public void onMobileConnected(NetworkType networkType) {
    }

    public void onNetworkLost(NetworkType networkType) {
    }

    public void onMobile3GConnected(NetworkType networkType) {
    }

    public void onNetworkSwitched(NetworkType networkType) {
    }

    public void onNetworkTypeChanged(NetworkType networkType) {
    }

    public void onNetworkAvailable(NetworkType networkType) {
    }

    public void onNetworkUnavailable(NetworkType networkType) {
    }
}
