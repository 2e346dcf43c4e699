package selector;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import network3.TurboNetwork;

import org.velreren.context.QyContext;

/**
 * Picks the network a multilink download goes over: the mobile network beside a Wi-Fi connection
 * (the secondary network, type 2) once the system has brought it up, else the active network (the
 * main network, type 1), or null when there is none.
 */
public class NetworkSelectorManager {

    public static final int NET_TYPE_MAIN = 1;
    public static final int NET_TYPE_SECONDARY = 2;

    private static volatile NetworkSelectorManager sInstance;

    private final ConnectivityManager connectivityManager;
    private volatile Network cellularNetwork;

    private NetworkSelectorManager(Context context) {
        connectivityManager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        requestCellular();
    }

    public static NetworkSelectorManager getInstance() {
        if (sInstance == null) {
            synchronized (NetworkSelectorManager.class) {
                if (sInstance == null) {
                    sInstance = new NetworkSelectorManager(QyContext.getAppContext());
                }
            }
        }
        return sInstance;
    }

    /** Asks the system to keep the mobile network up beside Wi-Fi, and follows it. */
    private void requestCellular() {
        if (connectivityManager == null) {
            return;
        }
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();
        try {
            connectivityManager.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    cellularNetwork = network;
                }

                @Override
                public void onLost(Network network) {
                    if (network.equals(cellularNetwork)) {
                        cellularNetwork = null;
                    }
                }
            });
        } catch (RuntimeException e) {
            // no permission to change the network state: only the main network is used
            cellularNetwork = null;
        }
    }

    /** The network to download over now, or null when no network is up. */
    public TurboNetwork getTurboNetwork() {
        if (connectivityManager == null) {
            return null;
        }
        Network active = connectivityManager.getActiveNetwork();
        Network cellular = cellularNetwork;
        if (active != null && cellular != null && !cellular.equals(active) && isWifi(active)) {
            return newTurboNetwork(cellular, NET_TYPE_SECONDARY);
        }
        if (active != null) {
            return newTurboNetwork(active, NET_TYPE_MAIN);
        }
        return null;
    }

    private boolean isWifi(Network network) {
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    private static TurboNetwork newTurboNetwork(Network network, int type) {
        TurboNetwork turboNetwork = new TurboNetwork();
        turboNetwork.setNetwork(network);
        turboNetwork.setNetType(type);
        return turboNetwork;
    }
}
