/*
 * Static helpers that turn LibraryItem records into file names, storage paths and native library
 * lists. PlayKernelLibrarysMapping supplies the steps from kernel id to zip ids and from zip id to
 * .so names. A zip's save path is the libs base directory plus a name built from its zip id,
 * version, CRC and size, and librarysToPathsList expands each saved zip into the full paths of its
 * libraries. Items can also be flattened to "~~"-separated text and parsed back.
 */
package org.velreren.android.coreplayer.pridavia.update;

import android.content.Context;
import androidx.annotation.NonNull;

import com.velreren.baselib.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class LibraryPersistenceOperator {

    public static final String KEY_USE_KERNEL="_KERNEL_ID";
    public static final String KEY_NATIVE_LIBS="_NATIVE_LIBS";

    private static final String SP_KEY_CURREN_READY_KERNELID_AND_CLIENTVERSION = "SP_KEY_CURRENT_KERNELID_AND_CLIENTVERSION";
    private static final String SP_KEY_CURRENT_READY_KERNEL_CONFIG = "SP_KEY_CURRENT_KERNEL_CONFIG";

    private static final String TAG = "LibraryPersistenceOperator";

    /**
     * Private and empty, because every member is static.
     */
    private LibraryPersistenceOperator(@NonNull Context context) {}

    // libs-5_1_22dfg_1443_
    static String buildLibNamePrefix(@NonNull LibraryItem libObj) {
        // we don't need kernelId only zipId
        StringBuffer sb = new StringBuffer();
        // The kernel id is left out, so a zip shared by two kernels maps to one file name. Every
        // field is followed by an underscore, the last one included.
        sb.append("libs-").append(libObj.zipId);
        sb.append('_').append(libObj.version);
        sb.append('_').append(libObj.crcValue);
        sb.append('_').append(libObj.fileSize);
        sb.append('_');
        return sb.toString();
    }

    static String buildZipFileName(LibraryItem libObj) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildLibNamePrefix(libObj).toString());
        sb.append(".zip");
        return sb.toString();
    }

    /**
     * Return new array, elements contain full path
     * @return If invalid return null
     */
    public static String[] getLibsArrayFullPathByZipId(final String zipId, final String zipDirectory) {
        // The lookup splits a stored string on every call and so returns a fresh array, which lets
        // this loop prefix the elements in place without altering the mapping table.
        String[] basicLibs = PlayKernelLibrarysMapping.getLibNamesByZipId(zipId);
        if(StringUtils.isEmptyArray(basicLibs)) {
            return null;
        }

         // zipDirectory is concatenated as is, so it must end with a separator: zip id "7" with
         // directory "/x/" gives "/x/libmctoffmpeg.so".
         for(int i = 0; i < basicLibs.length; i++) {
             basicLibs[i] = zipDirectory + basicLibs[i];
         }
        return basicLibs;
    }

    public static String getLibsBaseDir(Context context) {
        // When playback runs in another process, a fixed absolute path is returned without
        // consulting the context.
        if(PlayerStrategy.getInstance().isOtherProcessPlay()){
            return "/data/data/com.velreren.video/files/app/player/fullso/";
        }
        File file = context.getApplicationContext().getFilesDir();
        StringBuffer path = new StringBuffer();
        if (file != null) {
            path.append(file.getAbsolutePath());
        } else {
            path.append("/data/data/" + context.getPackageName() + "/files/app/player/fullso/");
        }
        // The usual result is the files directory followed by "/app/player/fullso/"; every branch
        // ends with a separator, so file names can be appended directly.
        path.append(File.separator);
        path.append("app/player/fullso/");
        return path.toString();
    }

    /**
     * Returns the load names of the kernel's libraries whose zip is not in loadedLibsMap.
     * @return null if the kernel or one of its zips has no libraries
     */
    public static String[] getNeedLoadNativeLibsNameListByKernelId(final String kernelId, final Map<String, String[]> loadedLibsMap) {
        // Example: kernel "5" has zips "5" and "7". If loadedLibsMap already holds "5", only the
        // library of zip "7" is converted. A null map counts as nothing loaded, and when every zip
        // is already loaded the result is an empty array rather than null.
        String[] mZipIdArray = PlayKernelLibrarysMapping.getZipIdArrayByKernelId(kernelId);
        if(StringUtils.isEmptyArray(mZipIdArray))
            return null;
        List<String> result = new ArrayList<String>();
        for(String zipId: mZipIdArray){
            if(loadedLibsMap==null || !loadedLibsMap.containsKey(zipId)){
                String[] tempLibs = PlayKernelLibrarysMapping.getLibNamesByZipId(zipId);
                // A single zip without a library list aborts the whole lookup and discards any
                // names already collected.
                if(StringUtils.isEmptyArray(tempLibs)) {
                    return null;
                }
                for(String lib:tempLibs){
                    result.add(Tools.libsPath2LoadFormat(lib));
                }
            }
        }

        return result.toArray(new String[result.size()]);
    }

    public static String getZipFileSavePath(Context context, LibraryItem itemVo) {
        StringBuilder sb = new StringBuilder();
            sb.append(LibraryPersistenceOperator.getLibsBaseDir(context));
            sb.append(buildZipFileName(itemVo));

        return sb.toString();
    }


    /**
     * Each field, the last one included, is followed by "~~", and null fields become empty text.
     * Kernel "1", zip "5", version "2", CRC "ab" and size 100 give "1~~5~~2~~ab~~100~~".
     */
    private static String libObject2String(LibraryItem libObj) {
        if (null == libObj) {
            return null;
        }
        StringBuffer ret = new StringBuffer();
        ret.append(StringUtils.toStr(libObj.kernelId, "")).append("~~")
                .append(StringUtils.toStr(libObj.zipId, "")).append("~~")
                .append(StringUtils.toStr(libObj.version, "")).append("~~")
                .append(StringUtils.toStr(libObj.crcValue, "")).append("~~")
                .append(StringUtils.toStr(libObj.fileSize, "")).append("~~");
        return ret.toString();
    }

    public static List<String> librarysToPathsList(final Context context, List<LibraryItem> libs) {
        // A null context or an empty list gives a new empty list, never null.
        if(StringUtils.isEmpty(libs) || context == null) {
            return new ArrayList<String>();
        }
        List<String> result = new ArrayList<String>();
        for(LibraryItem item:libs) {
            String path = getZipFileSavePath(context, item);
            String zipDir = Tools.zipPath2ZipDir(path);
            String[] libsInfo = getLibsArrayFullPathByZipId(item.zipId, zipDir);
            if(!StringUtils.isEmpty(libsInfo)) {
                for(String lib:libsInfo){
                    result.add(lib);
                }
            }
        }
        return result;
    }

    /**
     * Strips the "lib" prefix and the ".so" suffix to get the load form, so "libcupid.so" becomes
     * "cupid". Any name lacking either part gives an empty string.
     */
    public static String libsPath2LoadFormat(String libPath) {

        if(!StringUtils.isEmpty(libPath) && libPath.startsWith("lib")
                && libPath.endsWith(".so")){

            return libPath.substring("lib".length(), libPath.length() - ".so".length() );
        }
        return "";
    }

    private static void print(LinkedHashMap<String, String[]> libMappingInfo){

        if(StringUtils.isEmptyMap(libMappingInfo)){
            DebugLog.d("PLAY_SDK_LOADLIB",TAG," [getLibrarysPathForPlay]","result null.");
            return;
        }

        for(Map.Entry<String, String[]> entry: libMappingInfo.entrySet()){

            String zipId = entry.getKey();
            String[] libs = entry.getValue();

            // Entries with an empty zip id or an empty library list are skipped rather than
            // logged.
            if(StringUtils.isEmpty(zipId) || StringUtils.isEmptyArray(libs))
                continue;
            DebugLog.d("PLAY_SDK_LOADLIB",TAG," [getLibrarysPathForPlay]","key: "+zipId+",value:"+ Tools.arrayToString(libs, ","));
        }

    }

    private static void setKernekConfig(Context context, List<LibraryItem> kernals, String spKey) {

        // An empty list writes nothing, which also keeps the last-character removal below from
        // running on an empty buffer.
        if(StringUtils.isEmptyList(kernals)){
            return;
        }

        StringBuffer sb = new StringBuffer();
        for(LibraryItem eachK: kernals){

            sb.append(StringUtils.toStr(libObject2String(eachK), ""));
            sb.append("@@");
        }

        sb.deleteCharAt(sb.length()-1);
        SharedPreferencesFactory.set(context, spKey, sb.toString(), true);
    }

    private static LibraryItem str2libObject(String v){

        if(StringUtils.isEmpty(v)){
            return null;
        }

        // String.split drops trailing empty strings, so the trailing "~~" adds no element. A
        // record whose size field is empty therefore splits into only four parts.
        String[] vArr = v.split("~~");

        if(StringUtils.isEmptyArray(vArr)){
            return null;
        }

        // Fewer than five fields is not a full record, so "1~~5~~2~~ab" gives null.
        if(vArr.length < 5){
            return null;
        }

        LibraryItem item = new LibraryItem();
        item.kernelId = StringUtils.toStr(vArr[0],"");
        item.zipId= StringUtils.toStr(vArr[1],"");
        item.version= StringUtils.toStr(vArr[2],"");
        item.crcValue= StringUtils.toStr(vArr[3],"");
        item.fileSize = StringUtils.toLong(vArr[4],0);

        return item;
    }

}
