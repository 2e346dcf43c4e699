/*
 * Helpers for keeping native libraries up to date: they convert library records to and from
 * "~~"-joined strings, check that the app's extracted .so files include a required set, verify a
 * file by CRC32 and length against a properties entry, unzip an archive flat into a folder next to
 * it, and delete folders recursively. The class extends UseConstants, so it uses the package's
 * naming constants, separator and FLAG_SUCCESS without qualifying them. The usual order is
 * unzipToSelfPath, then isFileVerified on each extracted file using properties from
 * readPropertisFromFile.
 */
package org.velreren.android.coreplayer.pridavia.update;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.velreren.android.corejar.debug.DebugLog;

public class Tools extends UseConstants {
    /**
     * Reads fields in the order kernelId, zipId, version, crcValue, fileSize. It returns null for
     * empty input or fewer than five fields, and ignores any fields after the fifth.
     */
    static LibraryItem str2libObject(String libString) {
        if (StringUtils.isEmpty(libString)) {
            return null;
        }
        String[] array = libString.split(LIBSPLIT);
        if (StringUtils.isEmptyArray(array)) {
            return null;
        }
        if (array.length < 5) {
            return null;
        }
        LibraryItem item = new LibraryItem();
        item.kernelId = StringUtils.toStr(array[0], "");
        item.zipId = StringUtils.toStr(array[1], "");
        item.version = StringUtils.toStr(array[2], "");
        item.crcValue = StringUtils.toStr(array[3], "");
        item.fileSize = StringUtils.toLong(array[4], 0);
        return item;
    }

    /**
     * Writes the fields in the order str2libObject reads them, each followed by LIBSPLIT, the last
     * included, e.g. "k~~z~~1~~ABCD~~2048~~". String.split drops the trailing empty piece, so
     * str2libObject gets back exactly five fields.
     */
    static String libObject2String(LibraryItem libItem) {
        if (null == libItem) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(StringUtils.toStr(libItem.kernelId, "")).append(LIBSPLIT);
        sb.append(StringUtils.toStr(libItem.zipId, "")).append(LIBSPLIT);
        sb.append(StringUtils.toStr(libItem.version, "")).append(LIBSPLIT);
        sb.append(StringUtils.toStr(libItem.crcValue, "")).append(LIBSPLIT);
        sb.append(StringUtils.toStr(libItem.fileSize, "")).append(LIBSPLIT);

        return sb.toString();
    }


    /**
     * Turns a file name into its bare library name, e.g. "libfoo.so" → "foo". It returns "" when
     * the prefix or suffix is missing.
     */
    static String libsPath2LoadFormat(String libsPath) {
        if (StringUtils.isEmpty(libsPath)) {
            return "";
        }
        if (!libsPath.startsWith(LIBPREFIX) || !libsPath.endsWith(LIBPSUFFIX)) {
            return "";
        }
        return libsPath.substring(LIBPREFIX.length(), libsPath.length() - LIBPSUFFIX.length());
    }

    /**
     * Each value is followed by split, the last included, e.g. {"a","b"} with "~~" gives "a~~b~~".
     */
    public static String arrayToString(String[] arrays, String split) {
        StringBuilder sb = new StringBuilder();
        for (String value : arrays) {
            sb.append(value).append(split);
        }
        return sb.toString();
    }


    /**
     * 判断已经解压出来的so库和期望值是否相等
     */
    public static boolean checkExistNativeLibsOfAPK(Context context, String[] libsArr) {
        // The separator is added so that the logged path reads as a folder.
        String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir + File.separator;
        DebugLog.i(TAG, LOAD_LIB_PRINT, "so path = ", nativeLibraryDir);
        String[] libList = new File(nativeLibraryDir).list();
        if (StringUtils.isEmptyArray(libList)) {
            DebugLog.i(TAG, LOAD_LIB_PRINT, nativeLibraryDir, " no so files ");
            return false;
        }

        // The map serves only as a set of file names; its values are never read.
        Map<String, String> latestSo = new HashMap<>();
        for (String s : libList) {
            latestSo.put(s, "1");
            DebugLog.i(TAG, LOAD_LIB_PRINT, " so = ", s);
        }

        if (libsArr != null) {
            for (String lib : libsArr) {
                DebugLog.i(TAG, LOAD_LIB_PRINT, "need so = ", lib);
                // Required names are bare, so "foo" is looked up as "libfoo.so", and
                // LIBNAMENOVERIFY is skipped. The first missing library ends the check with false.
                // A null libsArr passes, provided the folder is not empty.
                if (!LIBNAMENOVERIFY.equals(lib) && !latestSo.containsKey(LIBPREFIX + lib + LIBPSUFFIX)) {
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Returns the part after the last separator, e.g. "a/b/c.so" with "/" gives "c.so".
     */
    private static String getFromLastIndexToEnd(String oriString, String splitstr, boolean isBehindIndex) {
        return cutStringOfLastIndex(oriString, splitstr, isBehindIndex, false);
    }

    /**
     * With needSplit it keeps the head: "a/b/c" gives "a/b/" when isBehindIndex is set, else
     * "a/b". Without it, it keeps the tail: "/c" when isBehindIndex is set, else "c".
     */
    static String cutStringOfLastIndex(String oriString, String splitstr, boolean isBehindIndex, boolean needSplit) {
        if (StringUtils.isEmpty(oriString)) {
            return null;
        }

        int inx = oriString.lastIndexOf(splitstr);
        // A missing separator (-1) and a separator at index 0 both give null.
        if (inx < 1) {
            return null;
        }

        String retris = null;
        if (needSplit) {
            retris = oriString.substring(0, isBehindIndex ? inx + 1 : inx);
        } else {
            retris = oriString.substring(isBehindIndex ? inx : inx + 1);
        }

        return retris;
    }

    static boolean isLengthMatch(long length, File file) {
        return length == file.length();
    }

    /**
     * The property value for the file name is expected as "crc,length".
     */
    static boolean isFileVerified(Properties checksumProps, File targetFile) {
        // The lookup key is the bare file name, not its path.
        String targetFileName = targetFile.getName();

        String crcAndLength = checksumProps.getProperty(targetFileName, "");
        if (StringUtils.isEmpty(crcAndLength)) {
            return false;
        }

        String[] array = crcAndLength.split(",");
        if (StringUtils.isEmptyArray(array)) {
            return false;
        }

        String crc = array[0];
        // The file passes only when both the CRC and the length match.
        if (!checksumByCRC(targetFile, crc) || !isLengthMatch(StringUtils.toLong(array[1], 0), targetFile)) {
            return false;
        }

        return true;
    }

    static boolean checksumByCRC(File targetFile, String checkSessionString) {
        if (StringUtils.isEmpty(checkSessionString)) {
            return false;
        }

        // The CRC is taken over a 1024-byte buffer. A shorter file is hashed with zero padding
        // after its bytes, so expected values must be computed the same way.
        int byteLength = 1024;
        byte[] fileBytes = getBytesBySize(targetFile, byteLength);
        if (null == fileBytes) {
            return false;
        }

        CRC32 crc32 = new CRC32();
        crc32.update(fileBytes);
        // Gives uppercase hex with no leading zeros, e.g. 0x0000ABCD → "ABCD", and the stored
        // value must be written in that same form.
        String actualValue = Long.toHexString(crc32.getValue()).toUpperCase();
        String expectedValue = StringUtils.toStr(actualValue, "");
        boolean result = expectedValue.equals(checkSessionString);
        return result;

    }

    private static byte[] getBytesBySize(File file, int size) {
        // Sizes above 1024 are refused. It returns null for a missing or unreadable file, or when
        // the first read gets no bytes.
        if (null == file || !file.exists() || !file.canRead() || size > 1024) {
            return null;
        }

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            // Any bytes the read does not fill stay zero and are returned as part of the buffer.
            byte[] bytes = new byte[size];
            int readLengthInt = inputStream.read(bytes);
            if (readLengthInt <= 0) {
                return null;
            }

            return bytes;
        } catch (IOException ee) {
            ee.printStackTrace();
            return null;
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException exx) {
                    exx.printStackTrace();
                }
            }
        }
    }

    /**
     * 终点目录情况，直接进行zip名字的截断
     */
    public static String zipPath2ZipDir(String toZipFilePath) {
        return zipPath2ZipDir(toZipFilePath, true);
    }

    /**
     * 当 isAddSplitPath == true, 加上文件分隔符
     * 终点目录情况，直接进行zip名字的截断
     */
    public static String zipPath2ZipDir(String toZipFilePath, boolean isAddSplitPath) {
        // Removes the last ZIP.length() characters without checking the suffix, e.g.
        // "/data/x/pkg.zip" → "/data/x/pkg/".
        String path = toZipFilePath.substring(0, toZipFilePath.length() - ZIP.length());
        path = StringUtils.toStr(path, "");
        path = path + (isAddSplitPath ? File.separator : "");
        return path;
    }

    /**
     * Extracts into the folder named after the archive. It returns true only when every entry
     * succeeds or is skipped.
     */
    public static boolean unzipToSelfPath(String toZipFilePath, boolean isCoverage) {
        if (StringUtils.isEmpty(toZipFilePath)) {
            return false;
        }

        String unzipPath = zipPath2ZipDir(toZipFilePath);
        boolean errorFlag = unzip(toZipFilePath, unzipPath, isCoverage);

        return errorFlag;
    }

    public static boolean unzip(String toZipFilePath, String unzipPath, boolean isCoverage) {
        if (StringUtils.isEmpty(toZipFilePath) || StringUtils.isEmpty(unzipPath)) {
            return false;
        }

        File zip = new File(toZipFilePath);
        if (!zip.exists()) {
            return false;
        }

        File toPathDir = new File(unzipPath);
        if (!toPathDir.exists()) {
            // mkdir creates only the last folder level, and its result is not checked. A missing
            // parent surfaces later as a write failure.
            toPathDir.mkdir();
        }

        boolean unzipResult = true;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zip);
            Enumeration<? extends  ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                // Entries are processed in order, and a failing entry does not stop the ones after
                // it.
                int fileUnzipResultInt = unzipAndWriteOneFile(zipFile, entries.nextElement(), unzipPath, isCoverage);
                // -1 (entry without a file name) is not treated as a failure
                if (fileUnzipResultInt < -1) {
                    unzipResult = false;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            unzipResult = false;
        } finally {
            if (null != zipFile) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return unzipResult;
    }

    /**
     * Returns FLAG_SUCCESS on success or when the file exists and is not overridden,
     * -1 when the entry has no file name, -2 on a null entry or a write error.
     */
    private static int unzipAndWriteOneFile(ZipFile zip, ZipEntry zipEntry, String unzipPath, boolean isCoverage) {
        // The default of -2 is returned both for a null entry and for any exception during the
        // write.
        int unzipResult = -2;
        DebugLog.i(TAG, "unzipAndWriteOneFile unzipPath = " + unzipPath + " shouldOverride = " + isCoverage);
        if (null == zipEntry) {
            return unzipResult;
        }

        // Only the last path segment is kept, so all entries land flat in unzipPath. Folder
        // entries such as "dir/" and root entries with no "/" give an empty name, return -1 and
        // are not written.
        String fileName = StringUtils.toStr(getFromLastIndexToEnd(zipEntry.getName(), "/", false), "");
        if (StringUtils.isEmpty(fileName)) {
            return -1;
        }

        BufferedOutputStream bufferedOutputStream = null;
        FileOutputStream fileOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            // unzipPath must end with a separator, as zipPath2ZipDir with isAddSplitPath set
            // provides.
            String absoluteFileName = unzipPath + fileName;
            File file = new File(absoluteFileName);
            // When not overriding, an existing file is left as it is and counts as success.
            if (!isCoverage && file.exists()) {
                DebugLog.i(TAG, new Object[]{" unzipAndWriteOneFile file exists pathname = ", absoluteFileName});
                return FLAG_SUCCESS;
            }

            bufferedInputStream = new BufferedInputStream(zip.getInputStream(zipEntry));
            int amount = 8192;
            fileOutputStream = new FileOutputStream(file);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream, amount);
            byte[] ach = new byte[amount];
            int n = -1;
            while ((n = bufferedInputStream.read(ach, 0, amount)) != -1) {
                bufferedOutputStream.write(ach, 0, n);
            }
            bufferedOutputStream.flush();
            return FLAG_SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            return unzipResult;
        } finally {
            // The buffered stream is closed first so that any remaining buffered bytes reach the
            // file before the underlying stream closes.
            if (null != bufferedOutputStream) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException exx) {
                    exx.printStackTrace();
                }
            }

            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (IOException exx) {
                    exx.printStackTrace();
                }
            }

            if (null != bufferedInputStream) {
                try {
                    bufferedInputStream.close();
                } catch (IOException exx) {
                    exx.printStackTrace();
                }
            }

        }
    }

    /**
     * Returns null on any failure, never a partly loaded or empty Properties.
     */
    public static Properties readPropertisFromFile(File propertyFile) {
        Properties prop = new Properties();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(propertyFile);
            prop.load(inputStream);
            return prop;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void deleteDirectory(File file) {
        if (null == file || !file.exists()) {
            return;
        }

        // Children are removed first because File.delete fails on a non-empty folder. Failures are
        // only logged, so a leftover child makes the final delete fail without an error.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File childFile : files) {
                    if (null != childFile) {
                        if (childFile.isDirectory()) {
                            deleteDirectory(childFile);
                        } else {
                            boolean delResult = childFile.delete();
                            DebugLog.i(TAG, "delete file ", childFile.getAbsolutePath(), " , result = ", delResult);
                        }
                    }
                }
            }
        }

        boolean delResult = file.delete();
        DebugLog.i(TAG, "delete file ", file.getAbsolutePath(), " , result = ", delResult);
    }

}
