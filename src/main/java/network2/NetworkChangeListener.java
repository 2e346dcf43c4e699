package network2;

/**
 * Told whether a network is connected after each network change.
 */
public interface NetworkChangeListener {
    void onNetworkChange(boolean isConnected);
}
