/*
 * Holds one mutable, process-wide string, qiso, which starts empty.
 */
package org.velreren.video.initlogin;

public class OutsideContext {
	public static String qiso = "";
}
