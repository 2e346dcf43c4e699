/*
 * Holds one shared InitAppNew instance, created when the class loads.
 */
package org.velreren.video.initlogin;

public class InitLoginDataManager {

	public static InitAppNew initAppNew = new InitAppNew();

}
