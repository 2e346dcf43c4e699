// Stand-in for the TV-cast SDK's listener for messages a connected device sends.
package qimosdk;

public interface QimoNotifyListener {
    void onNotifyMessage(String message);
}
