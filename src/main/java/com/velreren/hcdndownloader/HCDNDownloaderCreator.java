/*
 * Wraps a native download and cube library behind instance and static Java methods. Most of them
 * first compute the interface version through GetInterfaceVersion and forward to a private native
 * counterpart only when that version meets a threshold of 2.2, 2.3 or 2.4. Otherwise they return
 * false, null, -1 or an empty string, or do nothing. Native methods resolve only after a library
 * has been loaded, through LoadCubeSharedLib or SystemLoadCube. Versions are compared as
 * dot-separated integers by CompareVersion. The threshold checks call the native version query
 * again on every call, and nothing caches its result.
 */
package com.velreren.hcdndownloader;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class HCDNDownloaderCreator {
	private Context mcontext = null;
	/**
	 * Read and set only by SystemLoadCube while it holds the class lock, so that method loads a
	 * library at most once per process. LoadCubeSharedLib neither checks nor sets this flag.
	 */
	private static boolean isCubeLoaded = false;
	public final static boolean CALL_CLEAN_ASSISTANT = true;
	// cube 支持的版本
	private static String strCubeSupportVersion = "16.1.1.56";
       public static int CompareVersion(String v1,String v2)
    	   {
    	        String []vals1 = v1.split("\\.");
    	        String []vals2 = v2.split("\\.");
    	        int count = Math.min(vals1.length, vals2.length);
    	        int result = 0;
    	  
    	        //compare ordinals one by one, return the difference of the first non-equal one
    	        for (int i = 0; i < count; i++)
    	         {
    	              result = Integer.parseInt(vals1[i]) - Integer.parseInt(vals2[i]);
    	              if (result != 0) {
    	                  return result;
    	              }
	   	        }

    	          return result;
    	}
       public static String GetCubeSupportVersion()
       { 
    	   return strCubeSupportVersion;
       }
	public static native String GetVersion();

	//底层版本高于 10.1.1.41 时由 native 提供接口版本，否则按 2.0 处理
	public static String GetInterfaceVersion() {
		return (CompareVersion(GetVersion(), "10.1.1.41") > 0) ? GetInterfaceVersionNative() : ("2.0");
	}

	// 先加载依赖库，最后加载 cube 库
	public static boolean LoadCubeSharedLib(String strCubeLibPath, String strDependLibPath, String strBaseLibPath)
	{
	    // Only the cube path is required; with a null or empty cube path nothing is loaded and
	    // false is returned. System.load throws UnsatisfiedLinkError on a bad path, so true means
	    // every requested load completed.
	    if (strCubeLibPath != null && !strCubeLibPath.isEmpty()) {
	        if (strBaseLibPath != null && !strBaseLibPath.isEmpty()) {
	            System.load(strBaseLibPath);
	        }
	        if (strDependLibPath != null && !strDependLibPath.isEmpty()) {
	            System.load(strDependLibPath);
	        }
	        System.load(strCubeLibPath);
	        return true;
	    }
	    else{
	        return false;
	    }
	}
	
	private native boolean InitHCDNDownloaderCreatorNative(int appid, int iVersion, int iPlatformId, String strAnid, String strAppVersion, String strUserToken);
	/**
	 * Needs interface 2.3 or later. Each call logs the version at error level before deciding.
	 */
	public boolean InitHCDNDownloaderCreator(int appid, int iVersion, int iPlatformId, String strAnid, String strAppVersion, String strUserToken)
	{
	    String lib_version = GetInterfaceVersion();
	    Log.e("HCDNDownloaderCreator", "version:" + lib_version);
	    if (HCDNDownloaderCreator.CompareVersion(lib_version, "2.3") >= 0) {
	        return InitHCDNDownloaderCreatorNative(appid, iVersion, iPlatformId, strAnid, strAppVersion, strUserToken);
	    }else {
	    return false;
	    }
	}
	private native boolean InitCubeCreatorNative(int appid, int iVersion, int iPlatformId, String strAnid, String strAppVersion, String strUserToken, String strLibCubePath, String strConfigFilePath, String strPccdnRootPath);
	/**
	 * Same 2.3 gate as InitHCDNDownloaderCreator, with three extra path arguments passed through
	 * unchanged.
	 */
	public boolean InitCubeCreator(int appid, int iVersion, int iPlatformId, String strAnid, String strAppVersion, String strUserToken, String strLibCubePath, String strConfigFilePath, String strPccdnRootPath)
	{
	    String lib_version = GetInterfaceVersion();
	    Log.e("HCDNDownloaderCreator", "version:" + lib_version);
	    if (HCDNDownloaderCreator.CompareVersion(lib_version, "2.3") >= 0) {
	        return InitCubeCreatorNative(appid, iVersion, iPlatformId, strAnid, strAppVersion, strUserToken, strLibCubePath, strConfigFilePath, strPccdnRootPath);
       }
	    else{
              return false;
        }
	}

	private native boolean StartCubeNative();
	/**
	 * Gated at 2.2, one step lower than the init and destroy calls.
	 */
	public boolean StartCube()
	{
        String lib_version = GetInterfaceVersion();
	    Log.e("HCDNDownloaderCreator", "version:" + lib_version);
	    if (HCDNDownloaderCreator.CompareVersion(lib_version, "2.2") >= 0) {
             return StartCubeNative();
	    }
	    else{
	    return false;
         }
	}
	
	private native boolean StopCubeNative();
	/**
	 * Same 2.2 gate as StartCube, but nothing is logged.
	 */
	public boolean StopCube()
	{
        String lib_version = GetInterfaceVersion();
        if (HCDNDownloaderCreator.CompareVersion(lib_version, "2.2") >= 0) {
            return StopCubeNative();
        }
        else{
            return false;
        }	
    }	

	private native boolean DestroyHCDNDownloaderCreatorNative();
    public boolean DestroyHCDNDownloaderCreator(){
    	String lib_version = GetInterfaceVersion();
        if (HCDNDownloaderCreator.CompareVersion(lib_version, "2.3") >= 0) {
           return DestroyHCDNDownloaderCreatorNative();
        }
        else{
           return false;
       }
    }
	
	private native int SetParamNative(String key, String value);
    /**
     * Returns -1 when the interface is below 2.3; otherwise it returns whatever int the native
     * side gives.
     */
    public int SetParam(String key, String value) {
        String lib_version = GetInterfaceVersion();
        if (HCDNDownloaderCreator.CompareVersion(lib_version, "2.3") >= 0) {
            return SetParamNative(key, value);
        } else {
            return -1;
        }
    }

    /**
     * The null/empty and file-exists checks run before the loaded flag is tested. So even after a
     * successful load, an empty path still throws NullPointerException and a missing file throws
     * UnsatisfiedLinkError. The flag is set only after System.load returns, so a failed load
     * leaves it false and a later call tries again.
     */
    public static void SystemLoadCube(String strLibPath) {
        synchronized (HCDNDownloaderCreator.class) {
            Log.e("HCDNDownloaderCreator", "SystemLoadCube, isCubeLoaded: " + isCubeLoaded);
            if (strLibPath == null || strLibPath.isEmpty()) {
                throw new NullPointerException();
            }

            File file = new File(strLibPath);
            if (!file.exists()) {
                throw new UnsatisfiedLinkError();
            }
            Log.e("HCDNDownloaderCreator", "SystemLoadCube, filename: " + strLibPath);
            if (!isCubeLoaded) {
                System.load(strLibPath);
                isCubeLoaded = true;
            }
        }
    }
    
    private native HCDNDownloaderTask CreateNormalTaskNative(String strUrl, String strDownloadFullPath, String strTaskName, String strTaskMD5, String strPage, String strDefination, boolean bRemplace);
    /**
     * Uses the highest threshold in this class, 2.4. An interface at 2.3 therefore can create
     * tasks through CreateTask but gets null here.
     */
    public HCDNDownloaderTask CreateNormalTask(String strUrl, String strDownloadFullPath, String strTaskName, String strTaskMD5, String strPage, String strDefination, boolean bRemplace)
    {
     	String lib_version = GetInterfaceVersion();
         if (HCDNDownloaderCreator.CompareVersion(lib_version, "2.4") >= 0) {
             return CreateNormalTaskNative(strUrl, strDownloadFullPath, strTaskName, strTaskMD5, strPage, strDefination, bRemplace);
         }
         else{
             return null;
        }
    }

    private native HCDNDownloaderTask CreateTaskByUrlNative(String strUrl, String strDownloadFullPath, String strTaskName, String strTaskMD5, String strPage, String strDefination);
    /**
     * Returns null when the interface is below 2.3, the same result a caller would see from a
     * native failure that returns null.
     */
    public HCDNDownloaderTask CreateTaskByUrl(String strUrl, String strDownloadFullPath, String strTaskName, String strTaskMD5, String strPage, String strDefination)
    {
        
       String lib_version = GetInterfaceVersion();
        if (HCDNDownloaderCreator.CompareVersion(lib_version, "2.3") >= 0) {
            return CreateTaskByUrlNative(strUrl, strDownloadFullPath, strTaskName, strTaskMD5, strPage, strDefination);
        }
        else{
           return null;
       }   
        
        
    }
    
    private native HCDNDownloaderTask CreateTaskNative(String strUrl, String strDownloadFullPath, String strTaskName, String strTaskMD5, String strPage, String strDefination, String strExt, String strContext, boolean bRemplace);
    /**
     * Gated at 2.3; the extra strExt, strContext and bRemplace arguments are passed straight
     * through.
     */
    public HCDNDownloaderTask CreateTask(String strUrl, String strDownloadFullPath, String strTaskName, String strTaskMD5, String strPage, String strDefination, String strExt, String strContext, boolean bRemplace)
    {
        
        String lib_version = GetInterfaceVersion();
        if (HCDNDownloaderCreator.CompareVersion(lib_version, "2.3") >= 0) {
            return CreateTaskNative(strUrl, strDownloadFullPath, strTaskName, strTaskMD5, strPage, strDefination, strExt, strContext, bRemplace);
        }
        else{
           return null;
       }   
    }

    private native HCDNDownloaderTask CreateTaskWithADNative(String strUrl, String strDownloadFullPath, String strTaskName, String strTaskMD5, String strPage, String strDefination, String strExt, String strContext, boolean bRemplace,
            int iAdFirst, int iAdSecond, int iAdThird, boolean bAdFirst, boolean bAdSecond, int iAdFourth, int iAdFifth, int iAdSixth);
    /**
     * All six ints and two booleans are forwarded in the same order to the native call; nothing
     * here checks or changes them.
     */
    public HCDNDownloaderTask CreateTaskWithAD(String strUrl, String strDownloadFullPath, String strTaskName, String strTaskMD5, String strPage, String strDefination, String strExt, String strContext, boolean bRemplace,
            int iAdFirst, int iAdSecond, int iAdThird, boolean bAdFirst, boolean bAdSecond, int iAdFourth, int iAdFifth, int iAdSixth)
    {
        String lib_version = GetInterfaceVersion();
        if (HCDNDownloaderCreator.CompareVersion(lib_version, "2.3") >= 0) {
            return CreateTaskWithADNative(strUrl, strDownloadFullPath, strTaskName, strTaskMD5, strPage, strDefination, strExt, strContext, bRemplace,
                    iAdFirst, iAdSecond, iAdThird, bAdFirst, bAdSecond, iAdFourth, iAdFifth, iAdSixth);
        }
        else{
           return null;
       }
    }
    
    private native boolean DestroryTaskNative(HCDNDownloaderTask HDTask);
    /**
     * Returns false when the interface is below 2.3, without calling native code.
     */
    public boolean DestroryTask(HCDNDownloaderTask HDTask)
    {
        String lib_version = GetInterfaceVersion();
        if (HCDNDownloaderCreator.CompareVersion(lib_version, "2.3") >= 0) {
            return DestroryTaskNative(HDTask);
        }
        else{
           return false;
       }
    }
    
    private static native void SetCubeParamNative(String strKey, String strValue);
    /**
     * Below 2.3 the parameter is dropped silently; the void return gives the caller no sign of it.
     */
    public  static void SetCubeParam(String strKey, String strValue)
    {
    	String lib_version = GetInterfaceVersion();
        if (HCDNDownloaderCreator.CompareVersion(lib_version, "2.3") >=0) {
            SetCubeParamNative(strKey, strValue);
    	}
    }

    private native String GetParamNative(String strKey);
    /**
     * Below 2.3 this returns "", which a caller cannot tell apart from a native empty value.
     */
    public  String GetParam(String strKey)
    {
        String lib_version = GetInterfaceVersion();
        if (HCDNDownloaderCreator.CompareVersion(lib_version, "2.3") >= 0) {
            return GetParamNative(strKey);
        }
        else{
            return "";
        }
    }
    
    /**
     * Reached only through GetInterfaceVersion, and only when GetVersion reports above 10.1.1.41.
     */
    private static native String GetInterfaceVersionNative(); 
    /**
     * Stores the context on this instance only; the static methods cannot reach it.
     */
    public void SetContext(Context context) {
        mcontext = context;
    }

}
