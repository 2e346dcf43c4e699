/*
 * Holds the player core's mutable runtime state, such as library-load outcomes, the active kernel
 * type, the codec and the area mode. The fields are written directly by other code, and getters
 * are provided for reading. Both library-load flags start true, the area mode starts at -1, and
 * the kernel type starts as the SYSTEM_CORE value.
 */
package org.velreren.android.coreplayer.pridavia;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class PlayerCoreRuntimeStatus extends PridaViaConfig {
	boolean livepartLoadSoSuccess;
	public boolean isSetWoFlowParams;
	/**
	 * 页面是否开启了Epg实时 查询
	 */
	public int isOpenEpg;
	public boolean mLoadCupidLibSuccess = true;
	public boolean mLoadMptcpLibSuccess = true;
	public String mCoreLibLoadError;
	public boolean isSupportHWDecodeUseNative;
	public boolean isInitializeIQiyiPlayer = false;
	/**
	 * A copy-on-write list lets one thread read it while another adds names. The getter hands out
	 * this live list, so changes made by callers show up here.
	 */
	public List<String>	mCurrentLoadLib = new CopyOnWriteArrayList<String>();

	/**
	 * Kernel ids are strings, so compare them with mCurrentKernelType using equals, not ==.
	 */
	public final static String TP_PLAYKERNEL_ID = "1";
	public final static String SYSTEM_CORE = "4";
	public final static String TP_SIMPLIFIED_PLAYKERNEL_ID = "5";
	public String mCurrentKernelType = "4";

	public int mCodecType = 0;

	public int mCurrentCoreAreaMode = -1;

	public String mAdVersion = "";

	public int mServerBlockCount = 0;

	JSONObject statusJson = new JSONObject();

	public boolean isLivepartLoadSoSuccess() {
		return livepartLoadSoSuccess;
	}

	public boolean isSetWoFlowParams() {
		return isSetWoFlowParams;
	}

	public int getIsOpenEpg() {
		return isOpenEpg;
	}

	public boolean isLoadCupidLibSuccess() {
		return mLoadCupidLibSuccess;
	}
	public boolean isLoadMptcpLibSuccess() {
		return mLoadMptcpLibSuccess;
	}

	public String getCoreLibLoadError() {
		return mCoreLibLoadError;
	}

	public boolean isSupportHWDecodeUseNative() {
		return isSupportHWDecodeUseNative;
	}

	public boolean isInitializeIQiyiPlayer() {
		return isInitializeIQiyiPlayer;
	}

	public List<String> getCurrentLoadLib() {
		return mCurrentLoadLib;
	}

	public String getCurrentKernelType() {
		return mCurrentKernelType;
	}

	public int getCodecType() {
		return mCodecType;
	}

	public int getCurrentCoreAreaMode() {
		return mCurrentCoreAreaMode;
	}

	public String getAdVersion() {
		return mAdVersion;
	}

	public int getServerBlockCount() {
		return mServerBlockCount;
	}
}
