// Stand-in for a native leak monitor's low memory listener.
package xleak.lib.listener;

public interface LowMemoryListener {
}
