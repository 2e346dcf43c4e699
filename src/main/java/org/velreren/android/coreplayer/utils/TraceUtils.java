package org.velreren.android.coreplayer.utils;

import adsupport.PerfTrace;

/**
 * Named sections in the system trace, under the player core's name (see PerfTrace).
 */
public class TraceUtils extends PerfTrace {
}
