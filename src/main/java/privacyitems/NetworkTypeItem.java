package privacyitems;

/**
 * The network type that the telephony service reports.
 */
public class NetworkTypeItem extends BaseItem {

    private volatile int networkTypeValue;

    public NetworkTypeItem(String methodName, String permission, boolean readWithPermission,
                           int intervalLevel, int defaultValue) {
        super(methodName, permission, readWithPermission, intervalLevel);
        this.networkTypeValue = defaultValue;
    }

    public int getNetworkTypeValue() {
        return networkTypeValue;
    }

    public void setNetworkTypeValue(int value) {
        networkTypeValue = value;
    }
}
