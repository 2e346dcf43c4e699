/*
 * Static lookup tables that link each kernel id to the zip ids it is packaged in, and each zip id
 * to the comma-separated .so names inside that zip. The static block fills both LinkedHashMaps
 * once, when the class loads, and they keep insertion order. The two getters split the stored
 * strings into arrays, and LibraryPersistenceOperator chains them to go from a kernel to its
 * library files.
 */
package org.velreren.android.coreplayer.pridavia.update;

import com.velreren.baselib.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * mapping table for kernel and separate components
 */
public class PlayKernelLibrarysMapping extends UseConstants {

    /**
     * LIBLIVENET6_SO is a compile-time constant, so its value is inlined here even though it is
     * declared further down. A field that was not a constant would still be null at this point.
     */
    private static final String LIBS_TP_PLAYKERNEL = (new StringBuilder().append("libmcto_media_player.so").append(",").
            append("libcupid.so").append(",").
            append("libmctocurl.so").append(",").
            append(PlayKernelLibrarysMapping.LIBLIVENET6_SO).append(",").
            append("librtmp.so").append(",").
            append("libgnustl_shared.so").append(",").
            append("libqtpclient.so")).toString();
    private static final String LIBS_TP_HCDN = (new StringBuilder().append("libHCDNClientNet.so").append(",").
            append("libvodnet.so").append(",").
            append("libCube.so").append(",").
            append("libnetdoc.so").append(",").
            append("libWasabiJni.so").append(",").
            append("libaudio3d_jni.so").append(",").
            append("libdolby_n.so").append(",").
            append("libdolbyottcontrol.so")).toString();
    private static final String LIBS_TP_PLAYKERNEL_FFMPEG_ARMV7 = (new StringBuilder().append("libmctoffmpeg.so")).toString();
    private static final String LIBS_TP_HCDN_LIVENET6 = (new StringBuilder().append(PlayKernelLibrarysMapping.LIBLIVENET6_SO)).toString();
    private static final String LIBS_TP_PLAYKERNEL_RTMP = (new StringBuilder().append("libhcdnlivenet.so")).toString();
    private static final String LIBS_TP_PLAYKERNEL_PPQ = (new StringBuilder().append("libppqffmpeg_neon.so").append(",").
            append("libppqvideoeditor_neon.so")).toString();

    public static final String LIBLIVENET6_SO = "liblivenet6.so";

    /**
     * Kernel ids and zip ids are separate key spaces: kernel "5" lists zips "5" and "7", while zip
     * "5" names the seven core player libraries.
     */
    public static final String TP_PLAYKERNEL_ID = "1";
    public static final String TP_PARTIAL_ID = "610";
    public static final String SYSTEM_CORE = "4";
    /**kernel native*/
    public static final String NATIVE_KERNEL_ID = "5";

    /**kernel simplified regular version*/
    public static final String TP_SIMPLIFIED_PLAYKERNEL_ID = "5";

    private static final Map<String, String> ZIPID_LIBS_MAPPING=new LinkedHashMap<String, String>();;
    private static final Map<String, String> PLAY_KERNEL_MAPPING= new LinkedHashMap<String, String>();

    static {

        ZIPID_LIBS_MAPPING.put("5",PlayKernelLibrarysMapping.LIBS_TP_PLAYKERNEL);
        //HCDN
        ZIPID_LIBS_MAPPING.put("6", PlayKernelLibrarysMapping.LIBS_TP_HCDN);
        ZIPID_LIBS_MAPPING.put("7", PlayKernelLibrarysMapping.LIBS_TP_PLAYKERNEL_FFMPEG_ARMV7);
        // No kernel entry below includes zip "9", so it can be reached only by asking for that zip
        // id directly.
        ZIPID_LIBS_MAPPING.put("9", PlayKernelLibrarysMapping.LIBS_TP_HCDN_LIVENET6);
        ZIPID_LIBS_MAPPING.put("10", PlayKernelLibrarysMapping.LIBS_TP_PLAYKERNEL_RTMP);
        ZIPID_LIBS_MAPPING.put("11", LIBS_TP_PLAYKERNEL_PPQ);

        // kernel mapping
        PLAY_KERNEL_MAPPING.put(TP_PLAYKERNEL_ID,new StringBuilder().append("6").append(",").append("5").append(",").append("7").append(",").append("10").append(",").append("11").toString());
        // This uses the same key as NATIVE_KERNEL_ID, so both names resolve to zips "5" and "7".
        PLAY_KERNEL_MAPPING.put(TP_SIMPLIFIED_PLAYKERNEL_ID,new StringBuilder().append("5").append(",").append("7").toString());

        // partial kernel: zips 6 and 10
        PLAY_KERNEL_MAPPING.put(TP_PARTIAL_ID,new StringBuilder().append("6").append(",").append("10").toString());
    }


    /**
     * Each call splits the stored list afresh, so callers can modify the returned array without
     * changing the table.
     */
    static String[] getLibNamesByZipId(String temp) {
       String mLibs = ZIPID_LIBS_MAPPING.get(temp);

        if(StringUtils.isEmptyArray(mLibs)){
            return null;
        }
        return mLibs.split(",");
    }

    /**
     * Example: kernel "1" gives ["6","5","7","10","11"] in that order, and an id with no entry or
     * an empty entry gives null.
     */
    public static String[] getZipIdArrayByKernelId(String kernel) {
        String ret = PLAY_KERNEL_MAPPING.get(kernel);
        if(StringUtils.isEmpty(ret)){
            return null;
        }
        return ret.split(",");
    }

}
