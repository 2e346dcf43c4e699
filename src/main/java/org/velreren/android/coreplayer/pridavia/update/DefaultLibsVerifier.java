/*
 * Checks a downloaded library zip in stages. verify compares the zip's CRC with the item's
 * crcValue, unzips the zip beside itself, and then has isUnzipDirValid check the extracted folder.
 * That check needs the library names mapped to the zipId, plus a crc.cfg whose signature file
 * passes RSAUtils. Each mapped name must also match a file in the folder that passes
 * Tools.isFileVerified against crc.cfg's properties. Any failed stage gives false.
 */
package org.velreren.android.coreplayer.pridavia.update;

import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.utils.RSAUtils;

public class DefaultLibsVerifier implements IDLFileVerifier {
	private static final String TAG = "IDLFileVerifier";


	static boolean isUnzipDirValid(File unzipDir,String zipId){

		if (!StringUtils.isEmpty(zipId) && unzipDir.exists() && unzipDir.isDirectory()) {

			String[] needLoadLibs = PlayKernelLibrarysMapping.getLibNamesByZipId(zipId);
			if (StringUtils.isEmpty(needLoadLibs)) {
				return false;
			}
			//check库：
			File[] needLoadFiles = unzipDir.listFiles();
			if (needLoadFiles == null || needLoadFiles.length < 1) {
				return false;
			}

			String crcPath = unzipDir.getAbsolutePath() + File.separator + "crc.cfg";

			File crcFile = new File(crcPath);
			if (!crcFile.exists()	) {
				return false;
			}

			// 签名校验检查
			String sigPath = unzipDir.getAbsolutePath() + File.separator + "crc.cfg.sig";
			File sigFile  = new File(sigPath);
			if (!sigFile.exists()) {
				DebugLog.d("PLAY_SDK_LOADLIB", TAG, "the crc.cfg.sig file doesn't exist");
				return false;
			}
			// 参数为crc.cfg文件的路径和签名文件的路径
			boolean unmodified = RSAUtils.isCrccfgFileUnmodified(crcPath, sigPath);
			if (!unmodified)
				return false;

			Properties properties = Tools.readPropertisFromFile(crcFile);
			if (properties == null || properties.isEmpty()) {
				return false;
			}
			// recode file into Map;
			Map<String, File> filesMap = new HashMap<>();
			// Files in the folder that are not in the mapped list are ignored. Mapped names are
			// trimmed before lookup, so an entry " a.so" still matches a file named a.so.
			for (File file : needLoadFiles)
				filesMap.put(file.getName(), file);
			for (String item : needLoadLibs) {
				File file = filesMap.get(item.trim());
				if (file == null) {
					DebugLog.d("PLAY_SDK_LOADLIB", TAG, item + " doesn't exists");
					return false;
				}
				if (!Tools.isFileVerified(properties, file))
					return false;
			}
			return true;
		} else {
			return false;
		}
	}
	@Override
	public boolean verify(String zipFilePath, LibraryItem lib, boolean isOverride) {
		if (TextUtils.isEmpty(zipFilePath)
				|| lib == null) {
			return false;
		}
		final File file = new File(zipFilePath);
		if (!file.exists()) {
			return false;
		}

		// 校验ZIP的CRC
		boolean crcResult = Tools.checksumByCRC(file, lib.crcValue);
		DebugLog.d("PLAY_SDK_LOADLIB", TAG, "[CRCAndUnzip]", "zipId:", lib.zipId,
				"，zipFilePath:", zipFilePath, "，ZIP校验CRC值:", Boolean.valueOf(crcResult),
				"，shouldOverride:", Boolean.valueOf(isOverride));

		// 校验通过的处理
		if (crcResult) {
			// isOverride is passed to the unzip step, and DefaultDLDownloadImpl passes true.
			boolean unzipResult = Tools.unzipToSelfPath(zipFilePath, isOverride);
			DebugLog.d("PLAY_SDK_LOADLIB", TAG, "[CRCAndUnzip]", "zipId:", lib.zipId,
					"，zipFilePath:", zipFilePath, "，解压结果:", Boolean.valueOf(unzipResult),
					"，shouldOverride:", Boolean.valueOf(isOverride));
			if (unzipResult) {
				// 解压成功的处理
				File dir = new File(Tools.zipPath2ZipDir(zipFilePath));

				// 这里也需要对解压目录下每个so的坐校验一次。
				boolean unzipDirValid = isUnzipDirValid(dir,lib.zipId);
				String dirPath = dir.getAbsolutePath();

				DebugLog.d("PLAY_SDK_LOADLIB", TAG, "[CRCAndUnzip]", "zipId:", lib.zipId,
						"，zipFilePath:", zipFilePath, "，zipDir:", dirPath,
						"，解压目录下每个so校验结果:", Boolean.valueOf(unzipDirValid),
						"，shouldOverride:", Boolean.valueOf(isOverride));

				// Deletion is attempted only for a folder that unzipped but failed the check; a
				// CRC or unzip failure leaves the disk as it is.
				if (unzipDirValid) {
					return true;
				} else {
					if (dir.exists()) {
						dir.delete();
						DebugLog.d("PLAY_SDK_LOADLIB", TAG, "delete dir:", dirPath);
					}
				}
			}
		}

		return false;
	}
}
