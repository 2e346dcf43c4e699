/*
 * Mutable holder that pairs an Android Network handle with an integer network type. Both fields
 * stay null and 0 until their setters run, and toString prints both values.
 */
package network3;

import android.net.Network;

/**
 * 通过网络类型和网络信息封装外部使用的Network 对象。
 */
public class TurboNetwork {
    private Network network;
    private int netType;

    public int getNetType() {
        return netType;
    }

    public Network getNetwork() {
        return network;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    @Override
    public String toString() {
        return "TurboNetwork{" +
                "netType=" + netType +
                ", network=" + network +
                '}';
    }
}
