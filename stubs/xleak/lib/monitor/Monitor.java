// Stand-in for a native leak monitor's checker kinds.
package xleak.lib.monitor;

public abstract class Monitor {
    public enum Type {
        RUNTIME_OOM,
        NATIVE_OOM,
        NATIVE_FDLEAKS,
        NATIVE_MEMLEAKS,
        NATIVE_MEMASAN
    }
}
