package beltera.util;

/**
 * 空的占位类
 */
public final class ReservedMarker {
}
