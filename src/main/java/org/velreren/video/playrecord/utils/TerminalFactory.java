/*
 * Defines fixed id-and-name pairs for the terminals a record can come from. A static initializer
 * registers each of them in terminalMap, keyed by id. Names repeat across ids, so only the id
 * identifies a terminal. Every id put into the map is distinct, so no entry overwrites another.
 */
package org.velreren.video.playrecord.utils;

import android.util.SparseArray;

/**
* 终端
**/
public class TerminalFactory
{
	/**
	 * 避免被误实例化
	 */
	private TerminalFactory()
	{
		throw new IllegalStateException("Utility class");
	}

	public static class Terminal
	{
		public int id;
		public String name;

		public Terminal(int id, String name)
		{
			this.id = id;
			this.name = name;
		}

	}

	// 电脑 为11
	public static final Terminal PC = new Terminal(11, "电脑");

	// 电脑 客户端为12
	public static final Terminal PC_CLIENT = new Terminal(12, "电脑");

	// 平板电脑 pad为21
	public static final Terminal IPAD = new Terminal(21, "平板电脑");

	// 平板电脑 客户端为22
	public static final Terminal IPAD_CLIENT = new Terminal(22, "平板电脑");

	// 手机 为31
	public static final Terminal IPHONE = new Terminal(31, "手机");

	// 手机 客户端为222
	public static final Terminal IPHONE_CLIENT = new Terminal(222, "手机");

	// 电视 为51
	public static final Terminal TV = new Terminal(51, "电视");

	// 手机 客户端
	public static final Terminal IPHONE_CLIENT_1 = new Terminal(32, "手机");

	// 电视 客户端为52
	public static final Terminal TV_CLIENT = new Terminal(52, "电视");

	// xbox one为61
	public static final Terminal XBOX = new Terminal(61, "Xbox One");
	
	 //Xbox One客户端 为62
	public static final Terminal XBOX_CLIENT = new Terminal(62, "Xbox One");

	/**
	 * The three-digit ids below reuse the tablet and phone names of the two-digit entries above
	 * and are registered in the map the same way.
	 */
	public static final Terminal TID_IPAD = new Terminal(211, "平板电脑");
	
	public static final Terminal TID_GPAD = new Terminal(212, "平板电脑");
	
	public static final Terminal TID_WINPAD = new Terminal(214, "平板电脑");
	
	public static final Terminal TID_IPHONE = new Terminal(221, "手机");
	
	public static final Terminal TID_WINPHONE = new Terminal(224, "手机");

	/**
	 * A lookup by an id that is not registered here returns null from SparseArray.get, so callers
	 * need a fallback for unknown terminals.
	 */
	public static SparseArray<Terminal> terminalMap = new SparseArray<Terminal>();

	/**
	 * Runs once when the class is loaded, after the constants above it are created, so every put
	 * sees a non-null Terminal.
	 */
	static
	{
		terminalMap.put(PC.id, PC);
		terminalMap.put(PC_CLIENT.id, PC_CLIENT);
		terminalMap.put(IPAD.id, IPAD);
		terminalMap.put(IPAD_CLIENT.id, IPAD_CLIENT);
		terminalMap.put(IPHONE.id, IPHONE);
		terminalMap.put(IPHONE_CLIENT.id, IPHONE_CLIENT);
		terminalMap.put(TV.id, TV);
		terminalMap.put(IPHONE_CLIENT_1.id, IPHONE_CLIENT_1);
		terminalMap.put(TV_CLIENT.id, TV_CLIENT);
		terminalMap.put(XBOX.id, XBOX);
		terminalMap.put(XBOX_CLIENT.id, XBOX_CLIENT);
		
		terminalMap.put(TID_IPAD.id, TID_IPAD);
		terminalMap.put(TID_GPAD.id, TID_GPAD);
		terminalMap.put(TID_WINPAD.id, TID_WINPAD);
		terminalMap.put(TID_IPHONE.id, TID_IPHONE);
		terminalMap.put(TID_WINPHONE.id, TID_WINPHONE);
	}
}
