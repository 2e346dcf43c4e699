// Stand-in for a native leak monitor's network flow listener.
package xleak.lib.listener;

public interface NetworkFlowListener {
    void onTrigger(String info);
}
