/*
 * Maps a native library source entry to its so file path under a base directory.
 */
package nativelib.files;

import android.text.TextUtils;

import java.io.File;

import org.velreren.video.nativelib.model.SoSource;

public class SoFileLocator {
    /**
     * 解析指定的元素的so文件
     */
    public static File resolveSoFile(File dir, SoSource element) {
        final String category = element.category;
        final String version = element.version;
        final String grayVersion = element.grayVersion;
        final String abi = element.abiType;
        String filepath;
        // With category "c", version "1" and abi "x", an empty grayVersion gives "/c/1/x" and
        // grayVersion "g" gives "/c/1/g/x".
        if (TextUtils.isEmpty(grayVersion))
            filepath = String.format("/%s/%s/%s", category, version, abi);
        else
            filepath = String.format("/%s/%s/%s/%s", category, version, grayVersion, abi);
        return new File(dir, filepath);
    }
}
